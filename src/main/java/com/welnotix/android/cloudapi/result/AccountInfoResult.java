/*
 * The signed-in account: access token, third-party open id and the account's balances.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.data.AccountInfo;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class AccountInfoResult extends BaseResult {
    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("open_id")
    private String openId;

    @SerializedName("data")
    private AccountInfo data;

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    /**
     * If "data" was absent, this creates an empty AccountInfo and stores it. Every call then
     * returns that same non-null object, so callers need no null check.
     */
    public AccountInfo getData_2() {
        if (data == null) {
            data = new AccountInfo();
        }
        return data;
    }
}
