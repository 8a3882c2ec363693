package com.welnotix.android.sdk.lib.request;

/**
 * Result that carries a single token string.
 */
public class GiftTokenResult extends BaseResult
{
    private String token;

    public String getToken()
    {
        return token;
    }

    public void setToken(String token)
    {
        this.token = token;
    }
}
