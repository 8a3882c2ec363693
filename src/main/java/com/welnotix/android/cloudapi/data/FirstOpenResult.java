/*
 * Wraps a FirstOpen object under the data key; getData returns null when the response lacks it.
 */
package com.welnotix.android.cloudapi.data;

import com.welnotix.android.sdk.lib.request.BaseResult;

public class FirstOpenResult extends BaseResult {
    private FirstOpen data;

    public FirstOpen getData() {
        return data;
    }

    public void setData(FirstOpen data) {
        this.data = data;
    }
}
