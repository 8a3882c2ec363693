/*
 * Gson response that exposes the server's "tn" field as the order id, exactly as parsed.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class UnionpayOrderNumberResult extends BaseResult {

    public String getOrderId() {
        return mOrderId;
    }

    @SerializedName("tn")
    private String mOrderId;
}
