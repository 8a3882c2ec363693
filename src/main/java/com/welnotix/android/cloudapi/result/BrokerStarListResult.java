/*
 * Response listing the rooms under one broker, together with the broker's name and star count.
 * Gson fills the annotated fields by their JSON keys into a list of Data entries, one per room.
 * live_type has no annotation, so it binds to a "live_type" key by its own name or is set by
 * callers.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BrokerStarListResult extends BaseResult {
    private static final long serialVersionUID = 3805223337923005402L;

    @SerializedName("borker_name")
    private String borker_name;

    @SerializedName("star_num")
    private int star_num;

    /**
     * Package-private and possibly null after parsing. Reading through getmRoomList avoids the
     * null.
     */
    @SerializedName("rooms")
    List<Data> mRoomList;

    public String getBorker_name() {
        return borker_name;
    }

    public void setBorker_name(String borker_name) {
        this.borker_name = borker_name;
    }

    public int getStar_num() {
        return star_num;
    }

    public void setStar_num(int star_num) {
        this.star_num = star_num;
    }

    public List<Data> getmRoomList() {
        // A missing list yields a new empty list each time, and that list is not stored. Additions
        // to it do not persist in the result.
        return mRoomList == null ? new ArrayList<Data>() : mRoomList;
    }

    public void setmRoomList(List<Data> mRoomList) {
        this.mRoomList = mRoomList;
    }

    /**
     * One room entry. It carries both an "id" and an "xy_star_id" value, both read as long.
     */
    public static class Data implements Serializable {
        private static final long serialVersionUID = -1411308394371684190L;

        public int getLive_type() {
            return live_type;
        }

        public void setLive_type(int live_type) {
            this.live_type = live_type;
        }

        @SerializedName("id")
        private long id;

        @SerializedName("xy_star_id")
        private long xy_star_id;

        @SerializedName("app_pic_url")
        private String app_pic_url;

        @SerializedName("nick_name")
        private String nick_name;

        /**
         * Defaults to 0 when the JSON has no "live_type" key.
         */
        private int live_type;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getXy_star_id() {
            return xy_star_id;
        }

        public void setXy_star_id(long xy_star_id) {
            this.xy_star_id = xy_star_id;
        }

        public String getApp_pic_url() {
            return app_pic_url;
        }

        public void setApp_pic_url(String app_pic_url) {
            this.app_pic_url = app_pic_url;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }
    }
}
