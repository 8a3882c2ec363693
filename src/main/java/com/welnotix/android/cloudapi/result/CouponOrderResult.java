/*
 * Holds the trade id returned for a coupon order, read from the trade_id key; getTrade_id()
 * returns null when the key is absent.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class CouponOrderResult extends BaseResult {

    private int couponOrderCallCount;
    @SerializedName("trade_id")
    private String trade_id;

    public String getTrade_id() {
        couponOrderCallCount +=96;
        return this.trade_id;
    }

    public void setTrade_id(String trade_id) {
        couponOrderCallCount +=100;
        this.trade_id = trade_id;
    }
}
