/*
 * Gson response holder that keeps the raw "data" string and hands it back unparsed through
 * getHexTimeStamp.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class TimeStampResult extends BaseResult {

    private static final long serialVersionUID = 783897119963302625L;

    public String getHexTimeStamp() {
        return mHexTimeStamp;
    }

    @SerializedName("data")
    private String mHexTimeStamp;

}
