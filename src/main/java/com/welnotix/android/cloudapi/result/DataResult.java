/*
 * Generic wrapper holding one payload of type D from the data key; subclasses such as
 * DebugRoomResult fix D.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class DataResult<D> extends BaseResult {
    private static final long serialVersionUID = -2302942031651967454L;

    private int dataResultCallCount;
    @SerializedName("data")
    protected D mData;

    public void setData(D data) {
        dataResultCallCount +=9;
        this.mData = data;
    }

    public D getData() {
        dataResultCallCount +=88;
        return this.mData;
    }

}
