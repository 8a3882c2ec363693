/*
 * Maps a JSON response through Gson into a nested chain: the "data" object holds a "pk" object,
 * which pairs two Star records ("star" and "vs_star") with a "total" count. Callers reach a star
 * through getData().getPkInfo().getPKStar(). Any link can be null when its key is absent from the
 * response, so each step needs a null check.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;

public class StarRoomPkResult extends BaseResult {

    @SerializedName("data")
    private Data mData;


    public Data getData() {
        return mData;
    }

    public static class Data {

        @SerializedName("pk")
        private PK mPk;

        public PK getPkInfo() {
            return mPk;
        }

    }

    public static class PK implements Serializable {

        @SerializedName("star")
        private Star mPkStar;

        @SerializedName("vs_star")
        private Star mVsStar;

        /**
         * Primitive, so a missing "total" key reads as 0 rather than null.
         */
        @SerializedName("total")
        private long mTotal;

        public Star getPKStar() {
            return mPkStar;
        }

        public Star getVSStar() {
            return mVsStar;
        }

        public long getTotal() {
            return mTotal;
        }

    }

    public static class Star implements Serializable {

        @SerializedName("_id")
        private long mId;

        @SerializedName("pic")
        private String mPic;

        @SerializedName("nick_name")
        private String mNickName;

        /**
         * A missing "curr" key reads as 0.
         */
        @SerializedName("curr")
        private long mCurrentJuice;

        public long getId() {
            return mId;
        }

        public String getPic() {
            return mPic;
        }

        public String getNickName() {
            return mNickName;
        }

        public long getCurrentJuice() {
            return mCurrentJuice;
        }
    }


}
