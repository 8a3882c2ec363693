/*
 * Holds a forced-kiss count read from the count field; it has no setter and defaults to 0.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * @Description: 强吻次数
 */
public class ForceKissCountResult extends BaseResult {

    @SerializedName("count")
    private int count;

    public int getCount() {
        return count;
    }
}
