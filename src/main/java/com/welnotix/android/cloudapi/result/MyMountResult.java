/*
 * Wraps a reply whose "data" object holds a user id and two maps, car and custom_car. Gson fills
 * these into the nested Data, and callers reach them through getData() and then the map getters; a
 * getter returns null when its key was absent from the reply.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.HashMap;

public class MyMountResult extends BaseResult {
    private static final long serialVersionUID = -8044004089055174884L;
    @SerializedName("data")
    private Data              mData;

    public Data getData() {
        return mData;
    }

    public static class Data implements Serializable {
        @SerializedName("_id")
        private long mUserId;
        @SerializedName("car")
        private HashMap<String, Long> mCars;
        @SerializedName("custom_car")
        private HashMap<String, String> mCustomCar;

        public long getUserId() {
            return mUserId;
        }

        public HashMap<String, Long> getCars() {
            return mCars;
        }

        public HashMap<String, String> getCustomCar() {
            return mCustomCar;
        }
    }
}
