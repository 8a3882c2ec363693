/*
 * The user's gift bag: for each gift id the number held.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.Map;

public class BagGiftResult extends BaseResult {
    @SerializedName("data")
    private Data data;

    /**
     * When "data" is missing or setData(null) was called, this builds an empty Data and stores it,
     * so the result is never null. Later calls return that same object.
     */
    public Data getData() {
        if (data == null) {
            data = new Data();
        }
        return data;
    }

    public Data getData_2() {
        return getData();
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Gson reads the "bag" object's text keys as Long gift ids and its values as the counts held.
     */
    public static class Data implements Serializable {
        @SerializedName("bag")
        private Map<Long, Integer> bagMap;

        /**
         * This getter does not create a map: it returns null when the answer had no "bag" key, so
         * callers must check before iterating.
         */
        public Map<Long, Integer> getBagMap() {
            return bagMap;
        }

        public void setBagMap(Map<Long, Integer> bagMap) {
            this.bagMap = bagMap;
        }
    }
}
