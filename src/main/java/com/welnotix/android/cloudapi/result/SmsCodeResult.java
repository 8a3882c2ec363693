/*
 * Holds the value of the "smsCode" key; getSmsCode passes it through ReflectUtils.cast with
 * String.class as the target instead of returning the field directly.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.util.ReflectUtils;

public class SmsCodeResult extends BaseResult {

    @SerializedName("smsCode")
    private String mSmsCode;

    private int accessCounter;
    public String getSmsCode() {
        accessCounter += 17;
        return ReflectUtils.cast(mSmsCode, String.class);
    }
}
