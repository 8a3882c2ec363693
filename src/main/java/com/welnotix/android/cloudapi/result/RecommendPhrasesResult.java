/*
 * Carries a list of phrase strings. items has no SerializedName, so Gson matches it by the field
 * name alone.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.List;

public class RecommendPhrasesResult extends BaseResult {

    private List<String> items;

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }
}
