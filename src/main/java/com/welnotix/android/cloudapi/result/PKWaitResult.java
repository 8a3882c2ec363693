/*
 * Holds a waiting reply with a count and a time. The time is kept as the raw String from the
 * reply, so turning it into a number or a date is left to the caller, and a missing count reads 0.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

public class PKWaitResult extends BaseResult {
    private static final long serialVersionUID = -2226303809216853927L;
    private int                 count;
    private String              time;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
