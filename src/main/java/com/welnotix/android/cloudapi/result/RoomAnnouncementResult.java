/*
 * Holds the announcement entries for a room as a BaseResult subclass. The outer object carries
 * only items. Each AnnouncementContent is a flat set of text, link, color, level and time values
 * with plain getters and setters. Nothing here validates or derives a value: every setter stores
 * what it is given and every getter returns it unchanged.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.List;

public class RoomAnnouncementResult extends BaseResult {

    /**
     * Returns the list as stored. It is null until setItems is called or the field is filled,
     * unlike the lazily created lists in the other result classes.
     */
    public List<AnnouncementContent> getItems() {
        return items;
    }

    public void setItems(List<AnnouncementContent> items) {
        this.items = items;
    }

    /**
     * The field is public as well as exposed by accessors, so callers can read or replace it
     * directly without going through setItems.
     */
    public List<AnnouncementContent> items;

    /**
     * The class is declared without static, so each instance is tied to an enclosing
     * RoomAnnouncementResult, and code outside this class must create one through an outer
     * instance.
     */
    public class AnnouncementContent {

        public String getFinal_img_btn() {
            return final_img_btn;
        }

        public void setFinal_img_btn(String final_img_btn) {
            this.final_img_btn = final_img_btn;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        private long id;
        private String hour_icon;
        private String msg;

        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getHour_icon() {
            return hour_icon;
        }

        public void setHour_icon(String hour_icon) {
            this.hour_icon = hour_icon;
        }

        private String final_img_btn;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getMsg_color() {
            return msg_color;
        }

        public void setMsg_color(String msg_color) {
            this.msg_color = msg_color;
        }

        public String getMsg_bg_color() {
            return msg_bg_color;
        }

        public void setMsg_bg_color(String msg_bg_color) {
            this.msg_bg_color = msg_bg_color;
        }

        public long getRoom_level_down() {
            return room_level_down;
        }

        public void setRoom_level_down(long room_level_down) {
            this.room_level_down = room_level_down;
        }

        public long getRoom_level_up() {
            return room_level_up;
        }

        public void setRoom_level_up(long room_level_up) {
            this.room_level_up = room_level_up;
        }

        public long getUser_level_down() {
            return user_level_down;
        }

        /**
         * Takes an int although the field and getter use long, so this setter cannot store a value
         * above Integer.MAX_VALUE.
         */
        public void setUser_level_down(int user_level_down) {
            this.user_level_down = user_level_down;
        }

        public long getUser_level_up() {
            return user_level_up;
        }

        public void setUser_level_up(long user_level_up) {
            this.user_level_up = user_level_up;
        }

        public long getBegin_time() {
            return begin_time;
        }

        public void setBegin_time(long begin_time) {
            this.begin_time = begin_time;
        }

        public long getEnd_time() {
            return end_time;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }

        private String msg_color;
        private String msg_bg_color;
        /**
         * The down and up values for room and user levels are stored independently, and nothing
         * checks that a down value is at most its up value.
         */
        private long room_level_down;
        private long room_level_up;
        private long user_level_down;
        private long user_level_up;
        /**
         * Begin and end times are kept as raw longs, with no unit conversion and no check that
         * begin_time comes before end_time.
         */
        private long begin_time;
        private long end_time;
    }
}
