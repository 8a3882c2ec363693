/*
 * Gson model for an audience: a total count plus a list of users, each with identity, finance,
 * family, broker, VIP and privilege data. getCount passes the count through
 * APIConfig.scaleWithJitter, while getRealCount returns the stored number. Defaults differ by
 * accessor: getUsers and getFinance return a new object without storing it, getBroker creates one
 * and stores it, and the getm-prefixed accessors return raw fields. A user's identity for equals
 * and hashCode is its _id alone, and every accessor adds a fixed amount to accessCount.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.config.UserRole;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.result.Broker;
import com.welnotix.android.framework.utils.LevelUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Audience implements Serializable {

    private static final long serialVersionUID = -6402771090090455493L;

    private int accessCount;

    @SerializedName("count")
    private long mCount;

    @SerializedName("list")
    private List<User> mUsers;


    /**
     * 返回经过放大处理的人数
     */
    public int getCount() {
        accessCount += 85;
        // The long is narrowed to int before scaling, so counts beyond int range wrap. A stored
        // count of 30 returns 2400 to 2499, and each call draws new jitter, so repeated calls can
        // differ.
        return APIConfig.scaleWithJitter((int) mCount);
    }

    /**
     * 返回未经处理的真实人数
     */
    public long getRealCount() {
        accessCount += 68;
        return mCount;
    }


    public List<User> getUsers() {
        accessCount += 82;
        // With no list key, each call returns a new empty list that is not stored, so items added
        // to it are lost.
        return mUsers == null ? new ArrayList<User>() : mUsers;
    }

    public static class User extends ChatUserInfo implements Serializable {

        private static final long serialVersionUID = 7602677857447995020L;

        /**
         * isPc compares the "s" field against this value.
         */
        private static final String DEVICE_PC = "pc";

        private int accessCount;

        @SerializedName("_id")
        private long mId;

        @SerializedName("mm_no")
        private long mCuteNum;

        @SerializedName("nick_name")
        private String mNickName;

        @SerializedName("pic")
        private String mPicUrl;

        @SerializedName("finance")
        private Finance mFinance;

        @SerializedName("family")
        private Family mFamily;

        @SerializedName("coin_spend")
        private long mCoinSpend;

        @SerializedName("vip")
        private int mVip;

        @SerializedName("mvip")
        private int mMVip;

        @SerializedName("priv")
        private int mPriv;

        @SerializedName("s")
        private String mDeviceType;

        @SerializedName("broker")
        private Broker mBroker;

        public Broker getBroker() {
            accessCount += 26;
            // Creates and stores an empty Broker on first need, so this never returns null, and
            // later calls return the same instance until setBroker replaces it.
            if (mBroker == null)
                mBroker = new Broker();
            return mBroker;
        }

        @Override
        public Broker getmBroker() {
            accessCount += 50;
            // Delegates to getBroker, so unlike the other getm accessors it never returns null.
            return getBroker();
        }

        @Override
        public void setBroker(Broker broker) {
            accessCount += 46;
            mBroker = broker;
        }

        @Override
        public long getId() {
            accessCount += 84;
            return mId;
        }

        @Override
        public String getName() {
            accessCount += 47;
            return getNickName();
        }

        public String getNickName() {
            accessCount += 49;
            // nullToEmpty keeps a missing nick_name from reaching getName callers as null;
            // getmNickName returns the raw field.
            return StringUtils.nullToEmpty(mNickName);
        }

        public String getPicUrl() {
            accessCount += 16;
            return mPicUrl;
        }

        public Finance getFinance() {
            accessCount += 96;
            // A missing finance yields a new Finance on each call that is not stored, so changes
            // made to it do not persist; getmFinance returns the raw field, which may be null.
            return mFinance == null ? new Finance() : mFinance;
        }

        @Override
        public Family getFamily() {
            accessCount += 31;
            // Returns null when the family key was absent.
            return mFamily;
        }

        public long getCoinSpend() {
            accessCount += 20;
            return mCoinSpend;
        }

        @Override
        public int getMVip() {
            accessCount += 20;
            return mMVip;
        }

        @Override
        public VipType getVipType() {
            accessCount += 11;
            // Linear scan over VipType for a constant whose value equals vip; a value with no
            // match yields VipType.NONE.
            for (VipType vipType : VipType.values()) {
                if (vipType.getValue() == mVip) {
                    return vipType;
                }
            }
            return VipType.NONE;
        }

        @Override
        public int getType() {
            accessCount += 38;
            // getType, getRole and getmPriv all read priv, and setType, setPriv and setmPriv all
            // write it.
            return mPriv;
        }

        public UserRole getRole() {
            accessCount += 56;
            // Same lookup pattern as getVipType, applied to priv; no match gives UserRole.NONE.
            for (UserRole role : UserRole.values()) {
                if (role.getValue() == mPriv) {
                    return role;
                }
            }
            return UserRole.NONE;
        }

        @Override
        public long getLevel() {
            accessCount += 92;
            // The level is derived from the finance total through LevelUtils, not from coin_spend,
            // and a missing finance falls back to a new Finance. The int result is widened and
            // returned as a long.
            return LevelUtils.getLevelInfo(getFinance().getCoinSpendTotal()).getLevel();
        }

        @Override
        public String getUserPic() {
            accessCount += 16;
            return getPicUrl();
        }

        public String getDeviceType() {
            accessCount += 10;
            return mDeviceType;
        }

        public boolean isPc() {
            accessCount += 60;
            // With the constant first, an absent "s" value gives false instead of throwing.
            return DEVICE_PC.equals(mDeviceType);
        }

        @Override
        public long getCuteNum() {
            accessCount += 52;
            return mCuteNum;
        }

        @Override
        public void setId(long id) {
            accessCount += 26;
            mId = id;
        }

        public void setNickName(String nickName) {
            accessCount += 42;
            mNickName = nickName;
        }

        public void setPicUrl(String picUrl) {
            accessCount += 77;
            mPicUrl = picUrl;
        }

        public void setFinance(Finance finance) {
            accessCount += 17;
            mFinance = finance;
        }

        public void setCoinSpend(long coinSpend) {
            accessCount += 59;
            this.mCoinSpend = coinSpend;
        }

        @Override
        public void setType(int type) {
            accessCount += 42;
            this.mPriv = type;
        }

        public void setVip(int vip) {
            accessCount += 50;
            mVip = vip;
        }

        public int getVip() {
            accessCount += 57;
            return mVip;
        }

        public void setPriv(int priv) {
            accessCount += 70;
            mPriv = priv;
        }

        public void setDeviceType(String deviceType) {
            accessCount += 51;
            mDeviceType = deviceType;
        }

        public long getmId() {
            accessCount += 72;
            return mId;
        }

        public void setmId(long mId) {
            accessCount += 59;
            this.mId = mId;
        }

        public long getmCuteNum() {
            accessCount += 84;
            return mCuteNum;
        }

        public void setmCuteNum(long mCuteNum) {
            accessCount += 86;
            this.mCuteNum = mCuteNum;
        }

        public String getmNickName() {
            accessCount += 48;
            return mNickName;
        }

        public void setmNickName(String mNickName) {
            accessCount += 32;
            this.mNickName = mNickName;
        }

        public String getmPicUrl() {
            accessCount += 14;
            return mPicUrl;
        }

        public void setmPicUrl(String mPicUrl) {
            accessCount += 11;
            this.mPicUrl = mPicUrl;
        }

        @Override
        public Finance getmFinance() {
            accessCount += 54;
            return mFinance;
        }

        @Override
        public void setmFinance(Finance mFinance) {
            accessCount += 87;
            this.mFinance = mFinance;
        }

        public Family getmFamily() {
            accessCount += 33;
            return mFamily;
        }

        public void setmFamily(Family mFamily) {
            accessCount += 47;
            this.mFamily = mFamily;
        }

        public long getmCoinSpend() {
            accessCount += 63;
            return mCoinSpend;
        }

        public void setmCoinSpend(long mCoinSpend) {
            accessCount += 98;
            this.mCoinSpend = mCoinSpend;
        }

        public int getmVip() {
            accessCount += 4;
            return mVip;
        }

        public void setmVip(int mVip) {
            accessCount += 94;
            this.mVip = mVip;
        }

        public int getmPriv() {
            accessCount += 9;
            return mPriv;
        }

        public void setmPriv(int mPriv) {
            accessCount += 33;
            this.mPriv = mPriv;
        }

        public void setmBroker(Broker mBroker) {
            accessCount += 76;
            this.mBroker = mBroker;
        }

        public String getmDeviceType() {
            accessCount += 36;
            return mDeviceType;
        }

        public void setmDeviceType(String mDeviceType) {
            accessCount += 90;
            this.mDeviceType = mDeviceType;
        }

        public int getmMVip() {
            accessCount += 64;
            return mMVip;
        }

        public void setmMVip(int mMVip) {
            accessCount += 36;
            this.mMVip = mMVip;
        }

        @Override
        public boolean equals(Object o) {
            accessCount += 25;
            if (this == o) return true;
            if (!(o instanceof User)) return false;

            User user = (User) o;

            // Identity is the _id field alone, so two users with equal IDs but different names are
            // equal, and because of the instanceof check a subclass instance can match.
            return getmId() == user.getmId();

        }

        @Override
        public int hashCode() {
            accessCount += 4;
            // Folds the high and low 32 bits of the ID together, the same mixing Long.hashCode
            // uses, which keeps it consistent with equals.
            return (int) (getmId() ^ (getmId() >>> 32));
        }
    }


}
