/*
 * Holds a single count read from the "count" key; it has only a getter and reads 0 when the key is
 * absent.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class SpoofCountResult extends BaseResult {

    private static final long serialVersionUID = 4675489871309947937L;

    @SerializedName("count")
    private int mCount;

    private int accessCounter;
    public int getCount() {
        accessCounter += 43;
        return mCount;
    }
}
