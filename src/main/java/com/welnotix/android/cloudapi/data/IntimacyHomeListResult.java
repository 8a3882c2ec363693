/*
 * Response model for an intimacy list. BaseResult carries an IntimacyListResult under data, which
 * in turn holds the IntimacyHomeItem rows. No field has @SerializedName, so each JSON key must
 * equal the Java field name exactly, which is why the fields are in snake_case; renaming a field
 * changes the key it binds to.
 */
package com.welnotix.android.cloudapi.data;

import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.List;

public class IntimacyHomeListResult extends BaseResult {
    /**
     * Null when the response has no data object, so callers must check it before reading items.
     */
    public IntimacyListResult getData() {
        return data;
    }

    public void setData(IntimacyListResult data) {
        this.data = data;
    }

    public static class IntimacyListResult {
        /**
         * Null, not empty, when the "items" key is missing.
         */
        public List<IntimacyHomeItem> getItems() {
            return items;
        }

        public void setItems(List<IntimacyHomeItem> items) {
            this.items = items;
        }

        private List<IntimacyHomeItem> items;
    }

    /**
     * One list row describing a user. Booleans default to false and ints to 0 when their keys are
     * absent.
     */
    public static class IntimacyHomeItem {
        public boolean isVip() {
            return vip;
        }

        public void setVip(boolean vip) {
            this.vip = vip;
        }

        public String getNobility_level() {
            return nobility_level;
        }

        public void setNobility_level(String nobility_level) {
            this.nobility_level = nobility_level;
        }

        public String getAutograph() {
            return autograph;
        }

        public void setAutograph(String autograph) {
            this.autograph = autograph;
        }

        /**
         * Stored as an int, so an id above 2147483647 cannot be held in this field.
         */
        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        /**
         * Returned as the raw int from the response; this class attaches no meaning to particular
         * values.
         */
        public int getOnline_status() {
            return online_status;
        }

        public void setOnline_status(int online_status) {
            this.online_status = online_status;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public boolean isReal_person() {
            return real_person;
        }

        public void setReal_person(boolean real_person) {
            this.real_person = real_person;
        }

        public boolean isReal_name() {
            return real_name;
        }

        public void setReal_name(boolean real_name) {
            this.real_name = real_name;
        }

        public boolean isSmall_house() {
            return small_house;
        }

        public void setSmall_house(boolean small_house) {
            this.small_house = small_house;
        }

        /**
         * The keys intimate_friend and intimate are separate ints, and this class never derives
         * one from the other.
         */
        public int getIntimate_friend() {
            return intimate_friend;
        }

        public void setIntimate_friend(int intimate_friend) {
            this.intimate_friend = intimate_friend;
        }

        public int getIntimate() {
            return intimate;
        }

        public void setIntimate(int intimate) {
            this.intimate = intimate;
        }

        private boolean vip;
        private String nobility_level;
        private String autograph;
        private int user_id;
        private int online_status;
        private String nick_name;
        private String pic;
        private boolean real_person;
        private boolean real_name;
        private boolean small_house;
        private int intimate_friend;
        private int intimate;
    }

    private IntimacyListResult data;
}
