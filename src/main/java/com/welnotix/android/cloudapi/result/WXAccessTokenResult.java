/*
 * Maps a WeChat OAuth access-token reply: the token, its lifetime, a refresh token, the user's
 * openid and granted scope, plus errcode and errmsg for error replies. Every field is bound to its
 * snake_case key by @SerializedName.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;

public class WXAccessTokenResult extends BaseResult implements Serializable  {
    private static final long serialVersionUID = -497406190186333853L;

    //错误码
    @SerializedName("errcode")
    private long errorCode;

    //错误信息
    @SerializedName("errmsg")
    private String errorMsg;

    //微信返回的access_token值
    @SerializedName("access_token")
    private String accessToken;
    //过期时间,单位秒
    @SerializedName("expires_in")
    private long expiresTime;
    //用来刷新微信的access_token值
    @SerializedName("refresh_token")
    private String refreshToken;
    //用户唯一标识
    @SerializedName("openid")
    private String openId;
    //用户授权的作用域，使用逗号分隔
    @SerializedName("scope")
    private String scope;

    /**
     * Stays 0 when the reply has no errcode key, so 0 cannot tell an explicit zero from an absent
     * key.
     */
    public long getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(long errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Holds a relative lifetime, not a clock time: 7200 means the token lasts 7200 seconds after
     * the reply arrives, and the arrival moment is not recorded here.
     */
    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * Returned as the raw string; callers split on commas themselves.
     */
    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }
}
