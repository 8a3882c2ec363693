/*
 * Wraps a nested data object holding one token string, and getToken reaches through that object.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 *IM token
 *
 */
public class ImTokenResult extends BaseResult {
    private ImTokenMode data;

    public ImTokenMode getData() {
        return data;
    }

    public void setData(ImTokenMode data) {
        this.data = data;
    }

    /**
     * Returns null when data is missing, but an empty string when data exists without a token, so
     * callers must handle both cases.
     */
    public String getToken() {
        if (data != null) {
            return data.getToken();
        }
        return null;
    }

    public static class ImTokenMode {
        private String token;// IM token
        public String getToken() {
            return token == null?"":token;
        }

        public void setToken(String token) {
            this.token = token;
        }

    }
}
