/*
 * Reports whether this is the user's first charge, read from the flag field of the data object.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;

public class FirstChargeResult extends BaseResult {

    @SerializedName("data")
    private Data mData;

    /**
     * Creates an empty Data when none is present, so isFirstCharge then returns false, the boolean
     * default.
     */
    public Data getData() {
        if (mData == null) {
            mData = new Data();
        }
        return mData;
    }

    public static class Data implements Serializable {
        @SerializedName("flag")
        private boolean flag;

        public boolean isFirstCharge() {
            return flag;
        }
    }
}
