/*
 * A single boolean "data". An absent key leaves false, so it cannot be told apart from a sent
 * false.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

public class MissionStatusResult extends BaseResult {

    private boolean data;

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
