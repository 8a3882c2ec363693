/*
 * Maps a Gson-parsed server response holding a rank, a count, a top count and the top star's
 * UserInfo, plus a ctime value. getData lazily creates an empty Data so callers never get null
 * from it. Data works out the remaining count as top_count minus count.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.data.UserInfo;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;

public class RecommStarResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = -6271609549561480935L;

    @SerializedName("data")
    private Data mData;

    @SerializedName("ctime")
    private long mCreateTime;

    /**
     * On the first call with no data in the response, this creates an empty Data and stores it.
     * Later calls return that same instance, and all its numbers read as zero.
     */
    public Data getData() {
        if (mData == null) {
            mData = new Data();
        }
        return mData;
    }

    public static class Data implements Serializable {

        private static final long serialVersionUID = -1668912299260860242L;

        @SerializedName("rank")
        private int mRank;

        @SerializedName("count")
        private int mCount;

        @SerializedName("rest_time")
        private int mRestTime;

        @SerializedName("top_count")
        private int mTopCount;

        @SerializedName("top_star")
        private UserInfo mTopStar;

        public int getRank() {
            return mRank;
        }

        public int getCount() {
            return mCount;
        }

        public UserInfo getTopStar() {
            return mTopStar;
        }

        /**
         * Returns top_count minus count, e.g. 120 - 95 = 25. The result is not clamped, so it is
         * negative whenever count exceeds top_count.
         */
        public int getNeedCount() {
            return mTopCount - mCount;
        }
    }
}
