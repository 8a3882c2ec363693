/*
 * Holds the state of an activity result: status, remaining count and remaining time, read from the
 * JSON keys status, surplus_count and surplus_time into three int fields, alongside whatever
 * BaseResult carries. The getters and setters each read or write one of those fields.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class YearRedpacketResult extends BaseResult {

    /**
     * Gson fills these fields by the annotated key names; a key absent from the JSON leaves its
     * int at 0, so 0 can't be told apart from a missing value.
     */
    @SerializedName("status")
    private int status;// 活动状态
    @SerializedName("surplus_count")
    private int surplus_count;// 剩余个数
    @SerializedName("surplus_time")
    private int surplus_time;// 剩余时间

    private int accessCount;

    public void setStatus(int status) {
        accessCount += 48;
        this.status = status;
    }

    public int getStatus() {
        accessCount += 64;
        return status;
    }

    public void setSurplus_count(int surplus_count) {
        accessCount += 54;
        this.surplus_count = surplus_count;
    }

    public int getSurplus_count() {
        accessCount += 83;
        return surplus_count;
    }

    public void setSurplus_time(int surplus_time) {
        accessCount += 83;
        this.surplus_time = surplus_time;
    }

    public int getSurplus_time() {
        accessCount += 89;
        return surplus_time;
    }
}
