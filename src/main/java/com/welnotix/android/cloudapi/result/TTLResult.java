/*
 * Reads a single "ttl" number from the response's "data" object. getData() returns null when
 * "data" was absent.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class TTLResult extends BaseResult {

    @SerializedName("data")
    private Data mData;


    public Data getData() {
        return mData;
    }


    public static class Data {

        /**
         * A missing "ttl" key reads as 0.
         */
        @SerializedName("ttl")
        private long mTTL;


        public long getTTL() {
            return mTTL;
        }

    }


}
