/*
 * Adds a single first_open boolean to BaseResult's fields; an absent value reads as false.
 */
package com.welnotix.android.cloudapi.data;

import com.welnotix.android.sdk.lib.request.BaseResult;

public class FirstOpen extends BaseResult {
    private boolean first_open;

    public boolean isFirst_open() {
        return first_open;
    }

    public void setFirst_open(boolean first_open) {
        this.first_open = first_open;
    }
}
