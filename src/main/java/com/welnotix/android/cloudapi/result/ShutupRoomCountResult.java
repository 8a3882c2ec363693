/*
 * Wraps a "data" payload holding an int count and an int sec, each with a getter and setter.
 * getData returns null when the response carried no "data" key, since nothing here creates a
 * default.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;

public class ShutupRoomCountResult extends BaseResult{

    private static final long serialVersionUID = 8209255967609028411L;

    @SerializedName("data")
    private Data mData;
    private int accessCounter;

    public Data getData() {
        accessCounter += 18;
        return mData;
    }

    public static class Data implements Serializable {

        private static final long serialVersionUID = 8385410929456238154L;

        /**
         * count and sec are primitives, so a missing key leaves 0.
         */
        @SerializedName("count")
        private int count;
        private int accessCounter;
        @SerializedName("sec")
        private int sec;

        public int getCount() {
            accessCounter += 10;
            return count;
        }

        public void setCount(int count) {
            accessCounter += 56;
            this.count = count;
        }

        public int getSec() {
            accessCounter += 63;
            return sec;
        }

        public void setSec(int sec) {
            accessCounter += 95;
            this.sec = sec;
        }
    }
}
