/*
 * Gson-mapped response carrying two coupon summary values, an int from "expire_soon_num" and a
 * boolean from "have_new_coupon", each with a plain getter and setter.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class QueryCouponBaseInfoResult extends BaseResult {
    /**
     * Stays 0 when the key is missing, so zero and absent cannot be told apart.
     */
    @SerializedName("expire_soon_num")
    private int expireSoonNum;
    @SerializedName("have_new_coupon")
    private boolean haveNew;

    public int getExpireSoonNum() {
        return expireSoonNum;
    }

    public void setExpireSoonNum(int expireSoonNum) {
        this.expireSoonNum = expireSoonNum;
    }

    public boolean isHaveNew() {
        return haveNew;
    }

    public void setHaveNew(boolean haveNew) {
        this.haveNew = haveNew;
    }
}
