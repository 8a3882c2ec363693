/*
 * A response listing help entries, each a HelpBean with a title, link, order, type, status flag
 * and timestamp. The list is mapped from the "data" array through the @SerializedName keys. Both
 * the result and its entries implement Serializable.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.List;

public class HelpListResult extends BaseResult implements Serializable {
    private static final long serialVersionUID = 4969847919024380950L;
    public static class HelpBean implements Serializable {
        /**
         * The JSON key is "id", but the field is _id with accessors get_id and set_id; the
         * annotation key, not the field name, drives mapping.
         */
        @SerializedName("id")
        private int _id;
        @SerializedName("click_url")
        private String click_url;
        /**
         * order is carried as received, and no sorting by it happens here.
         */
        @SerializedName("order")
        private int order;
        /**
         * A boolean flag from JSON that stays false when absent.
         */
        @SerializedName("status")
        private boolean status;
        @SerializedName("timestamp")
        private long timestamp;
        @SerializedName("title")
        private String title;
        @SerializedName("type")
        private int type;

        public int get_id() {
            return _id;
        }

        public void set_id(int _id) {
            this._id = _id;
        }

        public String getClick_url() {
            return click_url;
        }

        public void setClick_url(String click_url) {
            this.click_url = click_url;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public boolean isStatus() {
            return status;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * The entry class declares its own serialVersionUID, separate from the outer class's, so
         * each can change independently.
         */
        private static final long serialVersionUID = -2679811468912471047L;
    }
    @SerializedName("data")
    private List<HelpBean> data;

    public List<HelpBean> getData() {
        return data;
    }

    public void setData(List<HelpBean> data) {
        this.data = data;
    }
}
