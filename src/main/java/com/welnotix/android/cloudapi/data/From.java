/*
 * Describes a user acting as a sender, filled by Gson from the keys in the SerializedName
 * annotations. Some getters derive their result instead of returning a field: the nickname is
 * unescaped, the vip code is mapped to a VipType, the 48-hour flag merges two sources, and the
 * family is built lazily from flat fields. Fields are declared throughout the class, so the key
 * behind a getter may sit below it.
 */
package com.welnotix.android.cloudapi.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.sdk.lib.util.ReflectUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.io.Serializable;

public class From implements Serializable {

    @SerializedName("_id")
    private long mId;

    @SerializedName("nick_name")
    private String mNickName;

    @SerializedName("pinyin_name")
    private String pinyinName;

    @SerializedName("priv")
    private int mType;

    @SerializedName("m_vip")
    private int mMVip;

    @SerializedName("finance")
    private Finance mFinance;

    /**
     * Flat family fields; getFamily copies them into a Family only when no nested "family" object
     * was deserialized.
     */
    private String badge_name;
    private int family_id;
    private String family_name;
    private int family_priv;
    private int week_support;

    @SerializedName("family")
    private Family mFamily;

    /**
     * 金币数量
     */
    @SerializedName("spend")
    private long spendCoin;

    private long bean;

    /**
     * mm_no号
     */
    @SerializedName("mm_no")
    private long mCuteNum;

    /**
     * 经纪公司等级
     */
    @SerializedName("broker_grade")
    private int broker_grade;

    /**
     * Top-level guild keys are kept apart from the identically named fields in GuildInfo and
     * Guild, so setting one copy leaves the others unchanged.
     */
    @SerializedName("guild_id")
    private String guild_id;

    @SerializedName("guild_name")
    private String guild_name;

    @SerializedName("guild_identity")
    private int guild_identity;

    @SerializedName("guild_priv")
    private int guild_priv;

    @SerializedName("guild_info")
    private GuildInfo guildInfo;

    /**
     * 经纪公司等级信息
     *
     */
    @SerializedName("broker")
    private Broker broker;

    public long getBean() {
        return bean;
    }

    public void setBean(long bean) {
        this.bean = bean;
    }

    @SerializedName("guild")
    private Guild guild;

    public Guild getGuild(){
        return guild;
    }


    public Broker getBroker() {
        return broker;
    }

    /**
     * Nested object under "guild"; its guild_priv is independent of the outer guild_priv returned
     * by getGuild_priv.
     */
    public static class Guild implements Serializable {
        private int guild_priv;

        public int getGuild_priv() {
            return guild_priv;
        }

        public void setGuild_priv(int guild_priv) {
            this.guild_priv = guild_priv;
        }
    }
    /**
     * Nested object under "broker"; its grade is separate from the top-level broker_grade, and
     * nothing here keeps the two in step.
     */
    public static class Broker implements Serializable{
        private int grade;

        public int getGrade() {
            return grade;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }
    }
    public GuildInfo getGuildInfo() {
        return guildInfo;
    }

    public void setGuildInfo(GuildInfo guildInfo) {
        this.guildInfo = guildInfo;
    }

    public static class GuildInfo implements Serializable{
        @SerializedName("guild_id")
        private String guild_id;
        @SerializedName("guild_name")
        private String guild_name;
        @SerializedName("guild_identity")
        private int guild_identity;

        public String getGuild_id() {
            return guild_id;
        }

        public void setGuild_id(String guild_id) {
            this.guild_id = guild_id;
        }

        public String getGuild_name() {
            return guild_name;
        }

        public void setGuild_name(String guild_name) {
            this.guild_name = guild_name;
        }

        public int getGuild_identity() {
            return guild_identity;
        }

        public void setGuild_identity(int guild_identity) {
            this.guild_identity = guild_identity;
        }
    }

    public String getGuild_name() {
        return guild_name;
    }

    public void setGuild_name(String guild_name) {
        this.guild_name = guild_name;
    }

    public int getGuild_identity() {
        return guild_identity;
    }

    public void setGuild_identity(int guild_identity) {
        this.guild_identity = guild_identity;
    }

    /**
     * 是否为新人
     */
    @SerializedName("is_24_hr_new_user")
    private boolean mIs24NewUser;

    /**
     * 是否为新人
     */
    @SerializedName("is_48_hr_new_user")
    private boolean mIs48NewUser;

    /**
     * 是否为新人 --服务器数据
     */
    @SerializedName("is_48h_user")
    private boolean mIs48NewUserServer;

    /**
     * True when either is_48h_user or is_48_hr_new_user is set. Neither has a setter, so both come
     * only from deserialization.
     */
    public boolean isIs48NewUser() {
        return mIs48NewUserServer || mIs48NewUser;
    }


    public boolean isIs24NewUser() {
        return mIs24NewUser;
    }

    public void setIs24NewUser(boolean mIs24NewUser) {
        this.mIs24NewUser = mIs24NewUser;
    }


    /**
     * No-argument constructor; every field keeps its Java default (0, false, null) until it is set
     * or deserialized.
     */
    public From() {

    }

    /**
     * Builds a sender with only id, nickname and picture. Everything else keeps its default, so
     * isHidden returns false and getFamily builds a Family from zero and null flat fields.
     */
    public From(long id, String name, String pic) {
        mId = id;
        mNickName = name;
        this.pic = pic;
    }

    public int getBroker_grade() {
        return broker_grade;
    }

    public int getGuild_priv() {
        return guild_priv;
    }

    public void setGuild_priv(int guild_priv) {
        this.guild_priv = guild_priv;
    }

    public void setBroker_grade(int broker_grade) {
        this.broker_grade = broker_grade;
    }

    public int[] getMedalList() {
        return mMedalList;
    }

    public boolean isGuard() {
        return mIsGuard;
    }

    public boolean isStar() {
        return mIsStar;
    }

    public boolean isCurrRoomStar() {
        return misCurrRoomStar;
    }

    public long getGuardCardId() {
        return mGuardCardId;
    }

    public void setMedalList(int[] index) {
        mMedalList = index;
    }

    public void setIsGuard(boolean isGuard) {
        mIsGuard = isGuard;
    }

    public void setGuardCardId(long id) {
        mGuardCardId = id;
    }

    @SerializedName("guard_car")
    private long mGuardCardId;

    @SerializedName("is_guard")
    private boolean mIsGuard;

    @SerializedName("isStar")
    private boolean mIsStar;

    @SerializedName("is_curr_room_star")
    private boolean misCurrRoomStar;

    @SerializedName("medal_list")
    private int[] mMedalList;

    @SerializedName("pic")
    private String pic;

    /**
     * Returns "" for a null or empty name, so callers never get null. StringUtils.unescape runs
     * only when the first ';' sits after index 0; a name starting with ';' is returned unchanged
     * even if later ';' characters follow.
     */
    public String getNickName() {
        if (TextUtils.isEmpty(mNickName)) {
            return "";
        }
        // escaped names contain ';'
        if (mNickName.indexOf(";") > 0) {
            return StringUtils.unescape(mNickName);
        }
        return mNickName;
    }

    public void setNickName(String mNickName) {
        this.mNickName = mNickName;
    }

    public long getId() {
        return mId;
    }

    public void setId(long mId) {
        this.mId = mId;
    }

    /**
     * Scans VipType.values() for the first constant whose getValue equals the stored vip code. An
     * unknown code falls back to VipType.NONE.
     */
    public VipType getVipType() {
        for (VipType type : VipType.values()) {
            if (type.getValue() == mVip) {
                return type;
            }
        }
        return VipType.NONE;
    }

    /**
     * Stores only the numeric code, so getVipType later returns the first constant that carries
     * it. A null type throws NullPointerException.
     */
    public void setVipType(VipType type) {
        mVip = type.getValue();
    }

    /** The raw vip code as sent (2 is the super vip). */
    public int getVip() {
        return mVip;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public int getMVip() {
        return mMVip;
    }

    public void setMVip(int mv) {
        this.mMVip = mv;
    }

    /**
     * Passes the stored Finance and the Finance class to ReflectUtils.getOrCreate rather than
     * returning the field directly.
     */
    public Finance getFinance() {
        return ReflectUtils.getOrCreate(mFinance, Finance.class);
    }

    public void setFinance(Finance finance) {
        mFinance = finance;
    }

    public long getCuteNum() {
        return mCuteNum;
    }

    /**
     * Builds a Family once, on first call, from family_id, family_name, family_priv, badge_name
     * and week_support, then caches it. Later calls return that same object, which reflects the
     * flat values at the moment it was built.
     */
    public Family getFamily() {
        if (mFamily == null) {
            mFamily = new Family();

            mFamily.setFamilyId(family_id);
            mFamily.setFamilyName(family_name);
            mFamily.setFamilyPriv(family_priv);
            mFamily.setBadgeName(badge_name);
            mFamily.setWeekSupport(week_support);
        }
        return mFamily;
    }

    public String getPinyinName() {
        return pinyinName;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    @SerializedName("vip")
    private int mVip;

    public void setPinyinName(String pinyinName) {
        this.pinyinName = pinyinName;
    }

    public void setCuteNum(long cuteNum) {
        mCuteNum = cuteNum;
    }

    public long getSpendCoin() {
        return spendCoin;
    }

    public void setSpendCoin(long spendCoin) {
        this.spendCoin = spendCoin;
    }

    public int getMvipIconId() {
        return mMvipIconId;
    }

    public void setMvipIconId(int iconId) {
        mMvipIconId = iconId;
    }

    @SerializedName("m_vip_icon_id")
    private int mMvipIconId;

    /**
     * Only the stored value 1 counts as hidden; any other number from the is_hidding key, such as
     * 2, reads as not hidden. setHidden writes only 1 or 0.
     */
    public boolean isHidden() {
        return mHidden == 1;
    }

    public void setHidden(boolean isHidden) {
        mHidden = isHidden ? 1 : 0;

    }

    @SerializedName("is_hidding")
    private int mHidden;

    /**
     * Prints only the id and the raw nickname, without the unescaping that getNickName applies.
     */
    @Override
    public String toString() {
        return "From{" +
                "mId=" + mId +
                ", mNickName='" + mNickName + '\'' +
                '}';
    }
}
