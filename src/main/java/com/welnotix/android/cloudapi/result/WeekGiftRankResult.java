/*
 * Models a weekly gift ranking: the data key holds a list of gifts, each with count, coin values,
 * pictures, name, star limit, a finance record and a rank list whose first element is the top user
 * for that gift. Getters hand back non-null fallbacks for the list and the top user, but these
 * fallbacks are fresh objects that are not stored in the result. MostUser can nest another
 * MostUser through most_user together with real_count, both read by field name rather than
 * @SerializedName.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WeekGiftRankResult extends BaseResult {
    private static final long serialVersionUID = 3054334753857697816L;
    @SerializedName("data")
    private List<WeekGift> mGiftWeekList;

    /**
     * On a null list, returns a new empty ArrayList each call without storing it, so adding to it
     * does not change this result; when the list exists, the stored list itself is returned and
     * edits do stick.
     */
    public List<WeekGift> getGiftWeekList() {
        return mGiftWeekList == null ? new ArrayList<WeekGift>() : mGiftWeekList;
    }

    public void setGiftWeekList(List<WeekGift> giftWeekList) {
        this.mGiftWeekList = giftWeekList;
    }

    public static class WeekGift implements Serializable {

        private static final long serialVersionUID = 5860263029179221778L;

        /**
         * _id and gift_id are separate keys, so getId/getmId and getGift_id may return different
         * numbers.
         */
        @SerializedName("_id")
        private long mId;
        @SerializedName("count")
        private long mCount;
        /**
         * coins and coin_price are separate keys read into mCoin and coinPrice; this class does
         * not derive one from the other.
         */
        @SerializedName("coins")
        private long mCoin;
        @SerializedName("pic_url")
        private String mGiftPicUrl;
        /**
         * pic_url and pic are distinct keys, stored as mGiftPicUrl and mStarPic.
         */
        @SerializedName("pic")
        private String mStarPic;
        @SerializedName("name")
        private String mGiftName;
        @SerializedName("star_limit")
        private long mStarLimit;
        @SerializedName("nick_name")
        private String nickName;
        @SerializedName("finance")
        private Finance mFinance;
        @SerializedName("coin_price")
        private long coinPrice;
        @SerializedName("gift_id")
        private long gift_id;

        /**
         * No annotation, so the JSON key must be named rank.
         */
        private List<MostUser> rank; // 礼物周榜排名第一的用户属性信息

        /**
         * Count has no setter, so it is filled by deserialization.
         */
        public long getCount() {
            return mCount;
        }

        public long getCoinPrice() {
            return coinPrice;
        }

        public void setCoinPrice(long coinPrice) {
            this.coinPrice = coinPrice;
        }

        public long getmId() {
            return mId;
        }

        public void setmId(long mId) {
            this.mId = mId;
        }

        public long getmCoin() {
            return mCoin;
        }

        public void setmCoin(long mCoin) {
            this.mCoin = mCoin;
        }

        public String getmGiftPicUrl() {
            return mGiftPicUrl;
        }

        public void setmGiftPicUrl(String mGiftPicUrl) {
            this.mGiftPicUrl = mGiftPicUrl;
        }

        public String getmStarPic() {
            return mStarPic;
        }

        public void setmStarPic(String mStarPic) {
            this.mStarPic = mStarPic;
        }

        public String getGiftName() {
            return mGiftName;
        }

        public void setGiftName(String giftName) {
            this.mGiftName = giftName;
        }

        public long getmStarLimit() {
            return mStarLimit;
        }

        public void setmStarLimit(long mStarLimit) {
            this.mStarLimit = mStarLimit;
        }

        public long getGift_id() {
            return gift_id;
        }

        public void setGift_id(long gift_id) {
            this.gift_id = gift_id;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public Finance getmFinance() {
            return mFinance;
        }

        public void setmFinance(Finance mFinance) {
            this.mFinance = mFinance;
        }

        /**
         * Picks rank.get(0): a rank of [A, B] yields A, while null or an empty list yields a new
         * MostUser with 0 and null fields, created on each call and not stored.
         */
        public MostUser getmMostUser() {
            if (rank == null || rank.size() < 1) {
                return new MostUser();
            }
            return rank.get(0);
        }

        /**
         * Returns the same mId as getmId.
         */
        public long getId() {
            return mId;
        }

        public String getGiftPicUrl() {
            return mGiftPicUrl;
        }

        /**
         * Returns the star limit as text via StringUtils.formatNumber, while getmStarLimit gives
         * the raw long.
         */
        public String getStarLimit() {
            return StringUtils.formatNumber(mStarLimit);
        }

    }

    public static class MostUser implements Serializable {
        private static final long serialVersionUID = 5812563029179221778L;
        @SerializedName("most_user_count")
        private long mMostUserCount;
        @SerializedName("_id")
        private long mId;
        @SerializedName("mm_no")
        private long mMM_No;
        @SerializedName("pic")
        private String pic;
        @SerializedName("nickname")
        private String mNickName;
        @SerializedName("finance")
        private Finance mFinance;

        /**
         * Same type as the enclosing class, so the JSON may nest a MostUser inside a MostUser; it
         * is null when the key is absent.
         */
        private MostUser most_user; // 单个礼物周榜的数据
        private long real_count; // 单个礼物周榜数据的送出数量

        public long getmMostUserCount() {
            return mMostUserCount;
        }

        public void setmMostUserCount(long mMostUserCount) {
            this.mMostUserCount = mMostUserCount;
        }

        public long getmId() {
            return mId;
        }

        public void setmId(long mId) {
            this.mId = mId;
        }

        public long getmMM_No() {
            return mMM_No;
        }

        public void setmMM_No(long mMM_No) {
            this.mMM_No = mMM_No;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getmNickName() {
            return mNickName;
        }

        public void setmNickName(String mNickName) {
            this.mNickName = mNickName;
        }

        public Finance getmFinance() {
            return mFinance;
        }

        public void setmFinance(Finance mFinance) {
            this.mFinance = mFinance;
        }

        public MostUser getMost_user() {
            return most_user;
        }

        public void setMost_user(MostUser most_user) {
            this.most_user = most_user;
        }

        public long getReal_count() {
            return real_count;
        }

        public void setReal_count(long real_count) {
            this.real_count = real_count;
        }

    }

}
