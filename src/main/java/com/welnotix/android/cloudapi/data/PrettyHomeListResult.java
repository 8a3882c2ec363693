/*
 * Models a response whose data object wraps a list of profile items. Each item has a picture,
 * nick_name, age, location, height, online value, id, a launch_pick flag and two crbt strings. The
 * outer result extends BaseResult and carries only data, PrettyListResult carries items, and
 * PrettyHomeItem holds the per-entry fields. The only logic is getCrbtFragmentOrCrbt, which picks
 * one of the two crbt strings.
 */
package com.welnotix.android.cloudapi.data;

import android.text.TextUtils;

import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.List;

public class PrettyHomeListResult extends BaseResult {

    /**
     * Null until set or filled; getData does not substitute a default, so callers must check it.
     */
    private PrettyListResult data;

    public PrettyListResult getData() {
        return data;
    }

    public void setData(PrettyListResult data) {
        this.data = data;
    }

    public static class PrettyListResult{

        /**
         * Can be null; unlike the lazy getters elsewhere in this package, getItems returns the
         * field as it is.
         */
        private List<PrettyHomeItem> items;

        public List<PrettyHomeItem> getItems() {
            return items;
        }

        public void setItems(List<PrettyHomeItem> items) {
            this.items = items;
        }
    }

    public static class  PrettyHomeItem{

        private String pic;
        private String nick_name;
        private int age;
        private String location;
        /**
         * Kept as a String rather than a number, so it is passed on as the text received.
         */
        private String height;
        private String crbt;
        private String crbt_fragment;
        private int online;
        private int id;
        private boolean launch_pick;

        public String getCrbt_fragment() {
            return crbt_fragment;
        }

        public void setCrbt_fragment(String crbt_fragment) {
            this.crbt_fragment = crbt_fragment;
        }

        public boolean isLaunch_pick() {
            return launch_pick;
        }

        public void setLaunch_pick(boolean launch_pick) {
            this.launch_pick = launch_pick;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getOnline() {
            return online;
        }

        public void setOnline(int online) {
            this.online = online;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getCrbt() {
            return crbt;
        }

        public void setCrbt(String crbt) {
            this.crbt = crbt;
        }

        /**
         * Prefers crbt_fragment and falls back to crbt when the fragment is null or empty, because
         * TextUtils.isEmpty treats both alike. For example, crbt_fragment "" with crbt "a" returns
         * "a", while any non-empty fragment wins. The result is still null when both are unset.
         */
        public String getCrbtFragmentOrCrbt(){
            if(TextUtils.isEmpty(crbt_fragment)){
                return crbt;
            }else{
                return  crbt_fragment;

            }

        }
    }
}
