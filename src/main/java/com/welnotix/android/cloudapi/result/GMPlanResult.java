/*
 * Holds a plan response with a top-level nick_name, app_pic_url and an "items" array, each item
 * describing one scheduled entry: start, end and keep times, a star id, picture, nickname, status
 * and topic. Gson fills these by annotation or by field name. getItems substitutes a stored empty
 * list when the array is absent; every other getter returns the field as parsed, null or 0 when
 * the key is missing.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GMPlanResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = -6015328504664552065L;

    /**
     * May be null right after parsing; read it through getItems, not directly.
     */
    @SerializedName("items")
    private List<Items> items;

    private String nick_name;

    private String app_pic_url;

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getApp_pic_url() {
        return app_pic_url;
    }

    public void setApp_pic_url(String app_pic_url) {
        this.app_pic_url = app_pic_url;
    }

    public void setItems(List<Items> items) {
        this.items = items;
    }

    /**
     * Stores the empty list it creates, so a caller may add to it and see those items on the next
     * call.
     */
    public List<Items> getItems() {
        if (items == null) {
            this.items = new ArrayList<Items>();
        }
        return this.items;
    }

    /**
     * Non-static inner class, so each Items instance is bound to an enclosing GMPlanResult.
     */
    public class Items implements Serializable {

        @SerializedName("start_time")
        private long start_time;

        @SerializedName("end_time")
        private long end_time;

        @SerializedName("pic_url")
        private String pic_url;

        @SerializedName("nick_name")
        private String nick_name;

        @SerializedName("star_id")
        private long star_id;

        /**
         * Parsed separately from start_time and end_time; no getter derives one from the others.
         */
        @SerializedName("keep_time")
        private long keep_time;

        /**
         * Kept as a raw int; nothing here maps it to named states.
         */
        @SerializedName("status")
        private int status;

        @SerializedName("topic")
        private String topic;

        public String getTopic() {
            return topic;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public long getKeep_time() {
            return keep_time;
        }

        public void setKeep_time(long keep_time) {
            this.keep_time = keep_time;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setStar_id(long star_id) {
            this.star_id = star_id;
        }

        public long getStar_id() {
            return star_id;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public String getPic_url() {
            return pic_url;
        }

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

        public long getStart_time() {
            return start_time;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }

        public long getEnd_time() {
            return end_time;
        }
    }
}
