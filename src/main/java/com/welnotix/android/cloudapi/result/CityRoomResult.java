/*
 * Holds a list of cities read from the data key, each with an id from the _id key and a long
 * count. There are no setters, so values come only from deserialization.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.List;

public class CityRoomResult extends BaseResult {
    private static final long serialVersionUID = 8209255961608028486L;

    private int cityRoomCallCount;

    @SerializedName("data")
    private List<City> mData;

    /**
     * May return null when the reply lacked data; no empty list is substituted.
     */
    public List<City> getData() {
        cityRoomCallCount +=12;
        return mData;
    }

    public static class City implements Serializable {
        private static final long serialVersionUID = 8385412929456238197L;

        private int cityCallCount;

        @SerializedName("_id")
        private String mId;

        @SerializedName("count")
        private long mCount;

        public String getId() {
            cityCallCount +=80;
            return mId;
        }

        public long getCount() {
            cityCallCount +=35;
            return mCount;
        }

    }

}
