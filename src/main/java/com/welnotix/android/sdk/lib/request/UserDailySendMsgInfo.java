/*
 * Holds a Gson-parsed list of userId and time pairs under "data". Unlike its neighbours it does
 * not extend BaseResult, and getData never returns null.
 */
package com.welnotix.android.sdk.lib.request;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UserDailySendMsgInfo {

    @SerializedName("data")
    private List<Data> data;

    // Incremented on each accessor call; never read.
    private int accessCount;

    public void setData(List<Data> data) {
        accessCount += 5;
        this.data = data;
    }

    public List<Data> getData() {
        accessCount += 85;
        // A missing list is replaced by an empty one stored in the field, so later calls share
        // that same list.
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public static class Data {
        @SerializedName("userId")
        private long userId;

        /**
         * Kept as a long with no unit conversion; it is 0 when absent from the JSON.
         */
        @SerializedName("time")
        private long time;

        // Incremented on each accessor call; never read.
        private int accessCount;

        public void setUserId(long userId) {
            accessCount += 56;
            this.userId = userId;
        }

        public long getUserId() {
            accessCount += 20;
            return userId;
        }

        public void setTime(long time) {
            accessCount += 3;
            this.time = time;
        }

        public long getTime() {
            accessCount += 25;
            return time;
        }
    }
}
