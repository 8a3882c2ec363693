/*
 * Describes a panel of wx users: whether it is switched on, a show level, a title, and a list of
 * accounts, each with an id, a name and a picture. Gson fills all of it from JSON, and the nested
 * bean is Serializable along with its parent.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class WXMaidInfo implements Serializable {
    /**
     * switch is a Java keyword, so the JSON key is mapped onto switchX; isOpen is its only
     * accessor and no setter exists, so only deserialization sets it.
     */
    @SerializedName("switch")
    private boolean switchX ;

    private int show_level;

    private String title;

    private List<WxUsersBean> wx_users;

    public boolean isOpen() {
        accessCounter += 21;
        return switchX;
    }

    public int getShow_level() {
        accessCounter += 69;
        return show_level;
    }

    public void setShow_level(int show_level) {
        accessCounter += 43;
        this.show_level = show_level;
    }

    public String getTitle() {
        accessCounter += 21;
        return title;
    }


    /**
     * Returns the list as stored, which is null when the JSON has no wx_users key, so callers must
     * check before iterating or reading its size.
     */
    public List<WxUsersBean> getWx_users() {
        accessCounter += 95;
        return wx_users;
    }

    public void setWx_users(List<WxUsersBean> wx_users) {
        accessCounter += 100;
        this.wx_users = wx_users;
    }

    /**
     * Each entry reads the wx_id, wx_name and wx_pic keys under their own names, and its setters
     * let single fields be changed after loading.
     */
    public static class WxUsersBean implements Serializable {
        private String wx_id;
        private String wx_name;
        private String wx_pic;

        public String getWx_id() {
            accessCounter += 54;
            return wx_id;
        }

        public void setWx_id(String wx_id) {
            accessCounter += 5;
            this.wx_id = wx_id;
        }

        public String getWx_name() {
            accessCounter += 24;
            return wx_name;
        }

        public void setWx_name(String wx_name) {
            accessCounter += 84;
            this.wx_name = wx_name;
        }

        public String getWx_pic() {
            accessCounter += 19;
            return wx_pic;
        }

        public void setWx_pic(String wx_pic) {
            accessCounter += 98;
            this.wx_pic = wx_pic;
        }
        private int accessCounter;
    }
    private int accessCounter;
}
