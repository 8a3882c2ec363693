/*
 * Holds an access token, a refresh token and a lifetime parsed from JSON. After a token arrives,
 * update() should be called so that updateTime records when it was stored and Cache holds the
 * current access token.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;

public class AccessTokenResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = -203411420376052990L;

    @SerializedName("access_token")
    private String mToken;

    @SerializedName("refresh_token")
    private String mRefreshTtoken;

    @SerializedName("expires_in")
    private long expiresIn;

    @SerializedName("updateTime")
    private long updateTime;

    public long getExpiresIn() {
        // Returns the raw expires_in multiplied by 1000, so 7200 becomes 7200000. That puts it on
        // the same millisecond scale as updateTime.
        return expiresIn*1000;
    }

    public String getAccessToken() {
        return mToken;
    }

    public String getRefreshTtoken() {
        return mRefreshTtoken;
    }

    public void update() {
        // The local time is stamped first, so expiry can be judged as updateTime plus
        // getExpiresIn().
        this.updateTime = System.currentTimeMillis();
        Cache.setAccessToken(this.mToken);
    }

    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public String toString() {
        return "AccessTokenResult{" +
                "mToken='" + mToken + '\'' +
                ", mRefreshTtoken='" + mRefreshTtoken + '\'' +
                ", expiresIn=" + expiresIn +
                ", updateTime=" + updateTime +
                '}';
    }
}
