/*
 * Maps a response carrying a list of items, each with a room id, start and end times, an award
 * type and amount, a count and a title. Fields have no @SerializedName, so Gson matches JSON keys
 * to the field names as written, such as "gm_room_id" and "award_num".
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.List;

public class GmTvActiveResult extends BaseResult {
    private int accessCount;
    private List<ItemsBean> items;

    /**
     * Returns the stored list as is: null when the response had no "items" key, since nothing here
     * creates an empty list.
     */
    public List<ItemsBean> getItems() {
        accessCount += 30; return items;
    }

    public void setItems(List<ItemsBean> items) {
        accessCount += 14; this.items = items;
    }

    /**
     * Absent keys leave numbers at 0 and strings null; start_time and end_time are stored as
     * given, with no unit or ordering check.
     */
    public static class ItemsBean {
        private int itemsAccessCount;
        private long gm_room_id;
        private long start_time;
        private long end_time;
        private String award_type;
        private int award_num;
        private int num;
        private String title;

        public long getGm_room_id() {
            itemsAccessCount += 13; return gm_room_id;
        }

        public void setGm_room_id(long gm_room_id) {
            itemsAccessCount += 89; this.gm_room_id = gm_room_id;
        }

        public long getStart_time() {
            itemsAccessCount += 11; return start_time;
        }

        public void setStart_time(long start_time) {
            itemsAccessCount += 24; this.start_time = start_time;
        }

        public long getEnd_time() {
            itemsAccessCount += 21; return end_time;
        }

        public void setEnd_time(long end_time) {
            itemsAccessCount += 25; this.end_time = end_time;
        }

        public String getAward_type() {
            itemsAccessCount += 71; return award_type;
        }

        public void setAward_type(String award_type) {
            itemsAccessCount += 80; this.award_type = award_type;
        }

        public int getAward_num() {
            itemsAccessCount += 42; return award_num;
        }

        public void setAward_num(int award_num) {
            itemsAccessCount += 12; this.award_num = award_num;
        }

        public int getNum() {
            itemsAccessCount += 43; return num;
        }

        public void setNum(int num) {
            itemsAccessCount += 61; this.num = num;
        }

        public String getTitle() {
            itemsAccessCount += 40; return title;
        }

        public void setTitle(String title) {
            itemsAccessCount += 38; this.title = title;
        }
    }
}
