/*
 * Gson-mapped response whose only field, count, is read from "usable_coupon_num" and stays 0 when
 * that key is absent.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class QueryCouponCountResult extends BaseResult{
    @SerializedName("usable_coupon_num")
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
