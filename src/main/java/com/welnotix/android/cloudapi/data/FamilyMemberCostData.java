/*
 * Extends the family member record with three contribution fields, read from the JSON keys
 * "mm_no", "family_cost" and "rank". They are exposed only through getters, with no setters, so
 * their values come from deserialization alone.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

/**
 * 家族成员贡献数据
 */

public class FamilyMemberCostData extends FamilyMemberData {

    private static final long serialVersionUID = -6845307147327685504L;

    private int accessCounter4;

    public long getCuteNum() {
        accessCounter4 += 72;
        return mCuteNum;
    }

    public int getFamilyCost() {
        accessCounter4 += 68;
        return mFamilyCost;
    }

    public int getRank() {
        accessCounter4 += 83;
        return mRank;
    }

    /**
     * 用户靓号
     */
    @SerializedName("mm_no")
    private long mCuteNum;

    /**
     * 贡献分币
     */
    @SerializedName("family_cost")
    private int mFamilyCost = 0;

    /**
     * 排行
     */
    @SerializedName("rank")
    private int mRank;

}
