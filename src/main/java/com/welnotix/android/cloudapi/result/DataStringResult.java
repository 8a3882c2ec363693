/*
 * Carries a JSON payload kept as one raw string next to the BaseResult fields; the class stores
 * and returns it without parsing.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

public class DataStringResult extends BaseResult {
    private int dataStringCallCount;
    private String jsonString;

    public String getJsonString() {
        dataStringCallCount +=44;
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        dataStringCallCount +=80;
        this.jsonString = jsonString;
    }
}
