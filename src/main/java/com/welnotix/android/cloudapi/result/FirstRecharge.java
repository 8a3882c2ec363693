/*
 * Whether the user can still get the first-recharge gift, and what it holds.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.data.FirstRechargeData;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class FirstRecharge extends BaseResult {
    @SerializedName("data")
    private FirstRechargeData data;

    public FirstRechargeData getData() {
        return data;
    }
}
