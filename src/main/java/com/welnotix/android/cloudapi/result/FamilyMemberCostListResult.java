/*
 * Carries a family member contribution response: a data object that holds the current ranking list
 * (curr_rank) and the previous one (last_rank), matched by their Gson names. Every getter builds
 * an empty object or list the first time its field is null and keeps it, so callers never get null
 * and can iterate at once.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.data.FamilyMemberCostData;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 家族成员贡献使用
 */
public class FamilyMemberCostListResult extends BaseResult {
    private static final long serialVersionUID = -2788385691545467650L;

    @SerializedName("data")
    private Data mData;

    /**
     * When the response had no data, this creates an empty Data once and stores it, so later calls
     * return the same object.
     */
    public Data getData() {
        if (mData == null) {
            mData = new Data();
        }
        return mData;
    }


    public static class Data implements Serializable {
        private static final long serialVersionUID = -1162194180913469998L;

        @SerializedName("curr_rank")
        private List<FamilyMemberCostData> mCurList;
        @SerializedName("last_rank")
        private List<FamilyMemberCostData> mLastList;


        public List<FamilyMemberCostData> getCurList() {
            if (mCurList == null) {
                mCurList = new ArrayList<>();
            }
            return mCurList;
        }

        public List<FamilyMemberCostData> getLastList() {
            if (mLastList == null) {
                mLastList = new ArrayList<>();
            }
            return mLastList;
        }
    }
}
