/*
 * Live status of rooms asked for by id: whether each is live and which room type it is, with
 * the server's hex timestamp.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UsersStatusResult extends BaseResult {
    @SerializedName("data")
    private List<Data> data;

    /**
     * Kept as the hex string the server sent; nothing in this class parses it.
     */
    @SerializedName("t_hex")
    private String hexTimeStamp;

    public List<Data> getData() {
        // Delegates so both getters share one lazily created list.
        return getDataList();
    }

    public List<Data> getDataList() {
        // A response without data gets an empty list, stored in the field, so callers never see
        // null and changes made through either getter reach the same list.
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public String getHexTimeStamp() {
        return hexTimeStamp;
    }

    public static class Data implements Serializable {
        @SerializedName("_id")
        private long mId;
        @SerializedName("live")
        private boolean mIsLive;
        @SerializedName("type")
        private int mType;

        public long getId() {
            return mId;
        }

        public boolean ismIsLive() {
            return mIsLive;
        }

        /**
         * Maps the raw type number through RoomType.valueOf on each call; the number itself has no
         * getter.
         */
        public RoomType getRoomType() {
            return RoomType.valueOf(mType);
        }
    }
}
