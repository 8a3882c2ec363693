/*
 * One star dynamic in detail (the item a share or report is made about).
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

public class StarDynamicInfoResult extends BaseResult {

    private DynamicData data;

    public DynamicData getData() {
        if (data == null) data = new DynamicData();
        return data;
    }

    public void setData(DynamicData data) { this.data = data; }

    /** The same fields as an item of a dynamics page. */
    public static class DynamicData extends StarDynamicResult.DynamicData {
    }
}
