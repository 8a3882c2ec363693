/*
 * The stars the user guards, each with its guard details.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.data.GuardStar;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class MyGuardStarListResult extends BaseResult {
    @SerializedName("data")
    private List<GuardStar> data;

    public List<GuardStar> getDataList() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    /**
     * Returns the same lazily created list as getDataList, so both names give one shared, non-null
     * list and a change made through either shows in the other.
     */
    public List<GuardStar> getData_2() {
        return getDataList();
    }
}
