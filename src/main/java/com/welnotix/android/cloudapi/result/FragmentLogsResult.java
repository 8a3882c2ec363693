/*
 * Holds a list of fragment transaction log entries taken from the items field. getItems replaces a
 * null list with an empty ArrayList and keeps it, so callers can iterate without a null check.
 * setItems can store null again, and the next getItems call replaces it once more. Each LogsEntity
 * is a plain serializable record of the user, room, gift and quantity, the fragment amount, the
 * entry type and title, and the time.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 碎片流水记录结果
 */
public class FragmentLogsResult extends BaseResult {
    @SerializedName("items")
    private List<LogsEntity> items;

    public List<LogsEntity> getItems() {
        if (items == null) {
            items = new ArrayList<LogsEntity>();
        }
        return items;
    }

    public void setItems(List<LogsEntity> items) {
        this.items = items;
    }

    /**
     * These fields carry no SerializedName, so Gson matches them to response keys by their Java
     * names, for example room_id and gift_qty; renaming a field breaks that mapping.
     */
    public static class LogsEntity implements Serializable {
        private int uid;
        private int rid;
        private int room_id;
        private int gift_id;
        private String gift_name;
        private int gift_qty;
        /**
         * type holds the entry kind as a raw string and type_title a separate title string; the
         * code checks neither.
         */
        private String type;
        /**
         * The fragment amount of this entry, kept as a plain int.
         */
        private int fragment;
        /**
         * The time is kept twice, as the long timestamp and as the string created_at. Each is
         * stored as received, and neither is derived from the other.
         */
        private long timestamp;
        private String created_at;
        private String type_title;

        public String getType_title() {
            return type_title;
        }

        public void setType_title(String type_title) {
            this.type_title = type_title;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public int getRid() {
            return rid;
        }

        public void setRid(int rid) {
            this.rid = rid;
        }

        public int getRoom_id() {
            return room_id;
        }

        public void setRoom_id(int room_id) {
            this.room_id = room_id;
        }

        public int getGift_id() {
            return gift_id;
        }

        public void setGift_id(int gift_id) {
            this.gift_id = gift_id;
        }

        public String getGift_name() {
            return gift_name;
        }

        public void setGift_name(String gift_name) {
            this.gift_name = gift_name;
        }

        public int getGift_qty() {
            return gift_qty;
        }

        public void setGift_qty(int gift_qty) {
            this.gift_qty = gift_qty;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getFragment() {
            return fragment;
        }

        public void setFragment(int fragment) {
            this.fragment = fragment;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }
    }
}
