/*
 * A privilege reply whose renderer_privileges payload is kept untyped as an Object. A static
 * jsonString slot holds one JSON string shared across the process through static accessors.
 * ItemInfo describes one privilege entry: display text, icons, position, status, and the VIP and
 * level requirements with their messages. The class itself never converts the payload or the
 * string into ItemInfo objects.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class PrivilegeInfoResult extends BaseResult {
    /**
     * One value for the whole process, shared by every instance and readable by any class. It is
     * null until first set, and whichever call to setJsonString ran last decides what
     * getJsonString returns.
     */
    public static String   jsonString;

    public static String getJsonString(){
        return jsonString;
    }

    public static void setJsonString(String jsonString) {
        PrivilegeInfoResult.jsonString = jsonString;
    }

    /**
     * A non-static inner class, so code creating one needs an enclosing PrivilegeInfoResult
     * (outer.new ItemInfo()), and each instance keeps a reference to that outer object. Its fields
     * carry no annotations, so JSON keys must match the field names exactly.
     */
    public class ItemInfo {
        private String icon_url;//特权的图片
        private int        id;
        private String title;
        private String desc;
        private int status;
        private int order;//特权的位置
        private int type;
        private String active_icon_url;
        private boolean vip_required;
        private int user_level_required;
        private String version;
        private String user_level_msg;
        private String tip_msg;
        private String vip_msg;
        private boolean my_own;

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public int getOrder() {
            return order;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        public void setIcon_url(String icon_url) {
            this.icon_url = icon_url;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setActive_icon_url(String active_icon_url) {
            this.active_icon_url = active_icon_url;
        }

        public String getActive_icon_url() {
            return active_icon_url;
        }

        public void setVip_required(boolean vip_required) {
            this.vip_required = vip_required;
        }

        public boolean getVip_required() {
            return vip_required;
        }

        public void setUser_level_required(int user_level_required) {
            this.user_level_required = user_level_required;
        }

        public int getUser_level_required() {
            return user_level_required;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getVersion() {
            return version;
        }

        public void setUser_level_msg(String user_level_msg) {
            this.user_level_msg = user_level_msg;
        }

        public String getUser_level_msg() {
            return user_level_msg;
        }

        public void setTip_msg(String tip_msg) {
            this.tip_msg = tip_msg;
        }

        public String getTip_msg() {
            return tip_msg;
        }

        public void setVip_msg(String vip_msg) {
            this.vip_msg = vip_msg;
        }

        public String getVip_msg() {
            return vip_msg;
        }

        public void setMy_own(boolean my_own) {
            this.my_own = my_own;
        }

        public boolean getMy_own() {
            return my_own;
        }
    }

    /**
     * Typed as Object, so Gson keeps whatever JSON shape arrives: objects become maps, arrays
     * become lists and numbers become Double. Callers must cast the result, and a missing key
     * leaves null.
     */
    @SerializedName("renderer_privileges")
    private Object renderer_privileges;

    /**
     * The accessor names say "privileges", but they read and write renderer_privileges.
     */
    public void setPrivileges(Object renderer_privileges) {
        this.renderer_privileges = renderer_privileges;
    }

    public Object getPrivileges() {
        return renderer_privileges;
    }

}
