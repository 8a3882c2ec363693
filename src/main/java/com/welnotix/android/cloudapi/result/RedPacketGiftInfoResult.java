/*
 * Maps a red packet gift response whose data object holds the sending user, a timestamp, an expire
 * value, a count and a price. The result-level getters forward straight to Data. getUserId reaches
 * two levels down, to the _id of FromUser. getFromUser falls back through
 * ReflectUtils.instanceOrNew when from_user is absent, and getFromUserId reads through
 * getFromUser.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.util.ReflectUtils;

import java.io.Serializable;

public class RedPacketGiftInfoResult extends BaseResult {

    private static final long serialVersionUID = -6271609549561480935L;

    @SerializedName("data")
    private Data mData;

    /**
     * Returns mData exactly as Gson set it. Unlike getFromUser, there is no fallback object here.
     */
    public Data getData() {
        return mData;
    }


    public long getTimeStamp() {
        return mData.getTimeStamp();
    }

    public long getExpireTime() {
        return mData.getExpireTime();
    }

    public long getCount() {
        return mData.getCount();
    }

    public long getPrice() {
        return mData.getPrice();
    }

    /**
     * Forwards to Data.getFromUserId, so the value is the sender's _id from from_user.
     */
    public long getUserId() {
        return mData.getFromUserId();
    }

    public static class Data implements Serializable {


        @SerializedName("from_user")
        private FromUser mFromUser;

        @SerializedName("timestamp")
        private long mTimeStamp;

        @SerializedName("expire")
        private long mExpire;

        @SerializedName("count")
        private long mCount;

        @SerializedName("price")
        private long mPrice;



        public long getTimeStamp() {
            return mTimeStamp;
        }

        public long getExpireTime() {
            return mExpire;
        }

        public long getCount() {
            return mCount;
        }

        public long getPrice() {
            return mPrice;
        }

        /**
         * Reads through getFromUser, so it returns the parsed _id, or the fallback's when absent.
         */
        public long getFromUserId() {
            return getFromUser().getFromUserId();
        }

        public void setPrice(long price) {
            mPrice = price;
        }

        /**
         * Passes mFromUser and FromUser.class to ReflectUtils.instanceOrNew. mFromUser is not
         * reassigned, so any fallback object is not kept on Data.
         */
        public FromUser getFromUser(){
            return ReflectUtils.instanceOrNew(mFromUser, FromUser.class);
        }

        public static class FromUser implements Serializable {

            /**
             * _id supplies getFromUserId and, through that, RedPacketGiftInfoResult.getUserId.
             */
            @SerializedName("_id")
            private long mId;

            @SerializedName("mm_no")
            private long m_MmNo;

            @SerializedName("nick_name")
            private String mNickName;

            @SerializedName("pic")
            private String mPic;



            public String getNickName() {
                return mNickName;
            }

            public void setNickName(String nickName) {
                this.mNickName = nickName;
            }

            public long getFromUserId() {
                return mId;
            }

            public String getUserPic() {
                return mPic;
            }

            public static class  Finance implements Serializable {
                @SerializedName("coin_spend_total")
                private String mCoinSpendTotal;


                @SerializedName("bean_count_total")
                private String mBeanCountTotal;
            }
        }
    }
}
