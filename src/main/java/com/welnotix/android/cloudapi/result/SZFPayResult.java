/*
 * Carries a pay response whose payload sits under the "data" key and holds a "msg" string.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.util.ReflectUtils;

public class SZFPayResult extends BaseResult {
    private static final long serialVersionUID = -6633369914451682593L;
    @SerializedName("data")
    private Data mData;

    /**
     * Passes the field and its class to ReflectUtils.ensureInstance and returns that call's
     * result; mData itself is never reassigned here, unlike the lazy getters elsewhere. getMsg
     * below works the same way.
     */
    public Data getData() {
        return ReflectUtils.ensureInstance(mData, Data.class);
    }

    public static class Data {
        @SerializedName("msg")
        private String mMsg;

        public String getMsg() {
            return ReflectUtils.ensureInstance(mMsg, String.class);
        }
    }
}
