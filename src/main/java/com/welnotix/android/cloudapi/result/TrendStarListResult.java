/*
 * Gson response whose "data" object is parsed into a LableListResult and held unchanged behind a
 * getter and setter named list.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class TrendStarListResult extends BaseResult {
    public void setList(LableListResult list) {
        this.list = list;
    }

    public LableListResult getList() {
        return list;
    }
    @SerializedName("data")
    private LableListResult list;
}
