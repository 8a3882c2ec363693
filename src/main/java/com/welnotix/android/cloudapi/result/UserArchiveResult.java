/*
 * Models a user profile response: Gson maps the "data" object into the nested Data class through
 * the @SerializedName keys, and the outer result only wraps it. Callers read and patch the profile
 * through Data's getters and setters. Several getters never return null for missing parts, while
 * others return the raw field. Identity depends only on the user id: equals and hashCode on both
 * classes come down to Data's mId. Data is Serializable, so the profile can be passed or stored as
 * a whole.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.data.Family;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.cloudapi.data.UserInfo;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.io.Serializable;
import java.util.HashMap;

public class UserArchiveResult extends BaseResult {

    private static final long serialVersionUID = 4885370852203704544L;

    public Data getData() {
        return mData;
    }

    public void setData(Data data) {
        mData = data;
    }

    @SerializedName("data")
    private Data mData;

    @Override
    public String toString() {
        // Only shows what Data.toString prints, which is the id and the nickname, not the full
        // profile.
        return "UserArchiveResult{" +
                "mData=" + mData +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UserArchiveResult)) return false;

        UserArchiveResult that = (UserArchiveResult) o;

        // Delegates to Data.equals, which compares only mId, so two results for the same user id
        // are equal even when every other field differs; two results with null data are also
        // equal.
        return mData != null ? mData.equals(that.mData) : that.mData == null;
    }

    @Override
    public int hashCode() {
        // Matches equals by using Data's id-based hash, or 0 when there is no data.
        return mData != null ? mData.hashCode() : 0;
    }

    public static class Data implements Serializable {

        public String getmRank() {
            return mRank;
        }

        private static final long serialVersionUID = 7962190033261911821L;

        /**
         * Filled from "mm_no", a separate number from the "_id" key that mId holds.
         */
        @SerializedName("mm_no")
        private long mCuteNum;

        @SerializedName("live")
        private boolean mLive;

        /**
         * Filled from "m_vip" and kept apart from mVip, which comes from "vip"; getMVip and
         * getVipType read different values.
         */
        @SerializedName("m_vip")
        private int mMVip;

        @SerializedName("title_medals")
        private int[] mMedals;

        @SerializedName("followers")
        private int mFollowers;

        @SerializedName("followings")
        private int mFollowings;

        /**
         * Parsed from the "car" object as a map from key string to a long; getCars returns this
         * map itself, so changes made through it alter the profile.
         */
        @SerializedName("car")
        private HashMap<String, Long> mCars;

        public UserInfo.CategoryInfo getCategoryVerify() {
            return categoryVerify;
        }

        public void setCategoryVerify(UserInfo.CategoryInfo categoryVerify) {
            this.categoryVerify = categoryVerify;
        }

        @SerializedName("category_verify")
        private UserInfo.CategoryInfo categoryVerify;

        public HashMap<String, Long> getCars() {
            return mCars;
        }

        public String getBeanRank() {
            return mBeanRank;
        }

        public void setBeanRank(String beanRank) {
            this.mBeanRank = beanRank;
        }

        public long getId() {
            return mId;
        }

        public String getLocation() {
            return mLocation;
        }

        public void setLocation(String location) {
            this.mLocation = location;
        }

        public int getConstellation() {
            return mConstellation;
        }

        public void setConstellation(int constellation) {
            this.mConstellation = constellation;
        }

        public int getStature() {
            return mStature;
        }

        public void setStature(int stature) {
            this.mStature = stature;
        }

        @SerializedName("location")
        private String mLocation;

        /**
         * The only field used by equals and hashCode; changing it through setId changes this
         * object's hash, which matters if it is already a key in a hash-based collection.
         */
        @SerializedName("_id")
        private long mId;

        public int getPriv() {
            return mPriv;
        }

        @SerializedName("priv")
        private int mPriv;

        public int getSex() {
            return mSex;
        }

        public void setSex(int sex) {
            this.mSex = sex;
        }

        @SerializedName("rank")
        private String mRank;

        /**
         * The 0 defaults here and on mStature, and -1 on mConstellation, survive parsing when the
         * key is missing, because Gson builds Data through its no-argument constructor.
         */
        @SerializedName("sex")
        private int mSex = 0;

        public String getNickName() {
            // Returns mNickName passed through StringUtils.a instead of the raw field; toString
            // prints the raw field.
            return StringUtils.a(mNickName);
        }

        public void setNickName(String nickName) {
            this.mNickName = nickName;
        }

        public void setId(long Id) {
            this.mId = Id;
        }

        public Finance getFinance() {
            // A missing finance yields a new Finance on every call without storing it, so changes
            // made to that returned object are lost.
            return this.mFinance == null ? new Finance() : this.mFinance;
        }

        public String getPicUrl() {
            return mPicUrl;
        }

        public void setPicUrl(String picUrl) {
            this.mPicUrl = picUrl;
        }

        public String getEmailAddress() {
            return mEmailAddress;
        }

        public long getVipExpires() {
            return mVipExpires;
        }

        /**
         * Filled from the "user_name" key; getEmailAddress returns whatever that key held.
         */
        @SerializedName("user_name")
        private String mEmailAddress;

        @SerializedName("nick_name")
        private String mNickName;

        @SerializedName("pic")
        private String mPicUrl;

        @SerializedName("finance")
        private Finance mFinance;

        public VipType getVipType() {
            // Linear search over the VipType constants for one whose a() equals mVip; a value no
            // constant matches, for example one newer than the enum, falls through to NONE.
            for (VipType vipType : VipType.values()) {
                if (vipType.a() == mVip) {
                    return vipType;
                }
            }
            return VipType.NONE;
        }

        public void setVipType(VipType vipType) {
            // Stores only the constant's a() code, so getVipType later finds the first constant
            // with that code; a null argument throws NullPointerException.
            mVip = vipType.a();
        }

        @SerializedName("vip")
        private int mVip;

        @SerializedName("vip_expires")
        private long mVipExpires;

        @SerializedName("family")
        private Family mFamily;

        @SerializedName("constellation")
        private int mConstellation = -1;

        @SerializedName("stature")
        private int mStature = 0;

        @SerializedName("bean_rank")
        private String mBeanRank;

        public Family getFamily() {
            return mFamily;
        }

        public void exitFamily() {
            // Clears the family locally only; getFamily then returns null.
            this.mFamily = null;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "mId=" + mId +
                    ", mNickName='" + mNickName + '\'' +
                    '}';
        }

        public void setFamily(Family family) {
            mFamily = family;
        }

        public long getCuteNum() {
            return mCuteNum;
        }

        public boolean isLive() {
            return mLive;
        }

        public int getMVip() {
            return mMVip;
        }

        /**
         * Alias for getPriv: type and priv are the same stored value, and setType and setmPriv
         * both overwrite it.
         */
        public int getType() {
            return mPriv;
        }

        public void setType(int type) {
            mPriv = type;
        }

        /**
         * Returns the parsed array itself, not a copy, and it is null when "title_medals" was
         * absent.
         */
        public int[] getMedalList() {
            return mMedals;
        }

        public int getFollowers() {
            return mFollowers;
        }

        public int getFollowings() {
            return mFollowings;
        }

        /**
         * The setm-prefixed setters write the same fields as their plain-named twins, such as
         * setLocation and setmLocation, so either can be used.
         */
        public void setmCuteNum(long mCuteNum) {
            this.mCuteNum = mCuteNum;
        }

        public void setmLocation(String mLocation) {
            this.mLocation = mLocation;
        }

        public void setmRank(String mRank) {
            this.mRank = mRank;
        }

        public void setmBeanRank(String mBeanRank) {
            this.mBeanRank = mBeanRank;
        }

        public void setmConstellation(int mConstellation) {
            this.mConstellation = mConstellation;
        }

        public void setmStature(int mStature) {
            this.mStature = mStature;
        }

        public void setmPriv(int mPriv) {
            this.mPriv = mPriv;
        }

        public void setmSex(int mSex) {
            this.mSex = mSex;
        }

        public void setmNickName(String mNickName) {
            this.mNickName = mNickName;
        }

        public void setmPicUrl(String mPicUrl) {
            this.mPicUrl = mPicUrl;
        }

        public void setmFinance(Finance mFinance) {
            this.mFinance = mFinance;
        }

        public void setmEmailAddress(String mEmailAddress) {
            this.mEmailAddress = mEmailAddress;
        }

        public void setmVip(int mVip) {
            this.mVip = mVip;
        }

        public void setmVipExpires(long mVipExpires) {
            this.mVipExpires = mVipExpires;
        }

        public void setmFamily(Family mFamily) {
            this.mFamily = mFamily;
        }

        public void setmLive(boolean mLive) {
            this.mLive = mLive;
        }

        /**
         * Despite the parameter name, this writes mMVip (the "m_vip" value), not mVip.
         */
        public void setmMVip(int mVip) {
            this.mMVip = mVip;
        }

        public void setmMedals(int[] mMedals) {
            this.mMedals = mMedals;
        }

        public void setmFollowers(int mFollowers) {
            this.mFollowers = mFollowers;
        }

        public void setmFollowings(int mFollowings) {
            this.mFollowings = mFollowings;
        }

        public void setmCars(HashMap<String, Long> mCars) {
            this.mCars = mCars;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Data)) return false;

            Data data = (Data) o;

            // Users are equal by id alone, matching the outer class's equality.
            return mId == data.mId;

        }

        @Override
        public int hashCode() {
            // Folds the 64-bit id into an int by XOR of its high and low halves, e.g. mId
            // 4294967301 has high half 1 and low half 5, giving 5 ^ 1 = 4.
            return (int) (mId ^ (mId >>> 32));
        }

    }
}
