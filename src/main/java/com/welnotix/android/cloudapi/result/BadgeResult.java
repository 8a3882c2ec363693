/*
 * Holds every medal entry from "all_medals", using UserBadgeResult.Data as the element type.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.List;

public class BadgeResult extends BaseResult {
    private static final long serialVersionUID = 2390659288487481254L;

    /**
     * The public field and the getter expose the same list, which is null when the key is absent.
     */
    @SerializedName("all_medals")
    public List<UserBadgeResult.Data> medalsList;

    public List<UserBadgeResult.Data> getMedalsList() {
        return medalsList;
    }

    public void setMedalsList(List<UserBadgeResult.Data> medalsList) {
        this.medalsList = medalsList;
    }
}
