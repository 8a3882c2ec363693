/*
 * A reply holding a count and an action string. It is Serializable, so it can be stored or passed
 * as a whole.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;

public class PayCountResult extends BaseResult implements Serializable {
    private static final long serialVersionUID = 4344688870699955795L;
    @SerializedName("count")
    private int               count;

    private String            action;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
