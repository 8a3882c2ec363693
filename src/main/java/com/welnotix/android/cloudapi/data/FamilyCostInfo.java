/*
 * Read-only holder of three ints decoded by Gson from curr_cost, total_cost and last_exp; the
 * getters return them as stored.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 族团上周和本周的比赛积分获取
 */
public class FamilyCostInfo implements Serializable {
    /**
     * Fixed stream id keeps previously serialized instances readable after compatible changes.
     */
    private static final long serialVersionUID = -8496346699285310312L;
    /**
     * 当前周总花费
     */
    @SerializedName("curr_cost")
    private int mCurWeekCost;

    /**
     * 总共花费
     */
    @SerializedName("total_cost")
    private int mTotalCost;

    /**
     * 上周总获得经验
     */
    @SerializedName("last_exp")
    private int mExperienceLastWeek;

    // bumped by every accessor, never read
    private int accessCount;

    public int getCurWeekCost() {   accessCount=accessCount+77;  return mCurWeekCost; }

    public int getTotalCost() {  accessCount=accessCount+83;   return mTotalCost; }

    /**
     * Returns mExperienceLastWeek; the getter orders its words differently from the field name.
     */
    public int getLastWeekExperience() {   accessCount=accessCount+2;   return mExperienceLastWeek; }
}
