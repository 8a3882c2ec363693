/*
 * Describes a group entry shown to new users: a display level, a title, an on/off switch and a
 * nested QQGroup with a name, number and picture. The switch, title and group fields have only
 * getters, so they are filled by deserialization.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewUserGroup implements Serializable {

    private int show_level;
    private String title;
    /**
     * switch is a reserved word in Java, so the field is named switchX and this annotation maps
     * the JSON key switch onto it. isOpen reads it.
     */
    @SerializedName("switch")
    private boolean switchX;

    public QQGroup getQqGroup() {
        groupAccessCount += 25;
        return qq_group;
    }

    public boolean isOpen() {
        groupAccessCount += 62;
        return switchX;
    }

    public int getShow_level() {
        groupAccessCount += 18;
        return show_level;
    }

    public void setShow_level(int show_level) {
        groupAccessCount += 59;
        this.show_level = show_level;
    }

    public String getTitle() {
        groupAccessCount += 66;
        return title;
    }

    private QQGroup qq_group;

    private int groupAccessCount;

    /**
     * Non-static inner class, so each instance keeps a reference to its NewUserGroup, and Java
     * serialization of a QQGroup writes that outer object too.
     */
    public class QQGroup implements Serializable {

        private String group_name;
        private String group_number;
        private String group_pic;

        private int qqGroupAccessCount;

        public String getGroup_name() {
            qqGroupAccessCount += 46;
            return group_name;
        }

        public String getGroup_number() {
            qqGroupAccessCount += 12;
            return group_number;
        }

        public String getGroup_pic() {
            qqGroupAccessCount += 2;
            return group_pic;
        }

    }

}
