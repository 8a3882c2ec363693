/*
 * Adds a rank to a family record and changes where the leader name comes from. Its own mLeaderName
 * binds to "leader_name", and the overriding getLeaderName reads that field, so the inherited
 * "leader_nick_name" value can no longer be reached through getLeaderName.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.util.StringUtils;

/**
 * 家族排行
 */
public class FamilyRank extends FamilyData {

    private static final long serialVersionUID = -8149433767574779165L;

    private int accessCounter2;

    public int getRank() {
        accessCounter2 += 24;
        return mRank;
    }

    @Override
    public String getLeaderName() {
        accessCounter2 += 74;
        return StringUtils.emptyIfNull(mLeaderName);
    }

    /**
     * 名次
     */
    @SerializedName("rank")
    private int mRank;

    /**
     * 族长名称
     */
    @SerializedName("leader_name")
    private String mLeaderName;
}
