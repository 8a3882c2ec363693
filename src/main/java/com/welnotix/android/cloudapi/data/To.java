/*
 * Maps a user record from JSON through Gson, including id, name, level, VIP and guard data,
 * finance and family, and adds client-side state such as mic slot, selection and reminder flags.
 * Getters apply rules on the way out: star status also follows the privilege value, the nickname
 * is transformed only when it contains a semicolon after its first character, and the VIP code is
 * resolved to a VipType enum. The copy constructor carries over only the id, name and private
 * flag.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.config.UserRole;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.sdk.lib.util.ReflectUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.io.Serializable;

public class To implements Serializable {

    // bumped by each accessor, never read
    private int accessCount;

    @SerializedName("_id")
    private long mId;

    @SerializedName("pic")
    private String pic;

    @SerializedName("nick_name")
    private String mNickName;

    /**
     * The "mm_no" key fills mCuteNum.
     */
    @SerializedName("mm_no")
    private long mCuteNum;

    @SerializedName("pinyin_name")
    private String pinyinName;

    @SerializedName("vip")
    private int mVip;

    /**
     * The "guard_car" key fills mGuardCardId.
     */
    @SerializedName("guard_car")
    private long mGuardCardId;

    @SerializedName("finance")
    private Finance mFinance;

    @SerializedName("level")
    private long mLevel;

    /**
     * The "priv" key fills mType; ismStarFlag compares it with the star role.
     */
    @SerializedName("priv")
    private int mType;

    @SerializedName("private")
    private boolean mPrivate;

    @SerializedName("is_guard")
    private boolean mIsGuard;

    @SerializedName("medal_list")
    private int[] mMedalList;

    @SerializedName("family")
    private Family mFamily;

    @SerializedName("m_vip_icon_id")
    private int mMvipIconId;

    @SerializedName("m_vip")
    private int mMVip;

    private boolean mPrivateSave = true;

    @SerializedName("star_flag")
    private boolean mStarFlag;

    private boolean isArtists;

    private int mic_index; // 麦位

    private boolean isSelected; // 是否被选中

    private boolean isRemind; // 是否提醒

    public boolean isSelected() {
        accessCount += 67;
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        accessCount += 74;
        this.isSelected = isSelected;
    }

    public int getMic_index() {
        accessCount += 2;
        return mic_index;
    }

    public void setMic_index(int mic_index) {
        accessCount++;
        this.mic_index = mic_index;
    }

    public boolean isArtists() {
        accessCount += 11;
        return isArtists;
    }

    public void setArtistsType(boolean isArtists) {
        accessCount += 46;
        this.isArtists = isArtists;
    }

    /**
     * Returns true whenever mType equals UserRole.STAR.a(), ignoring mStarFlag; only for other
     * roles is the "star_flag" value returned, so a star-role user with star_flag false still
     * reads as true.
     */
    public boolean ismStarFlag() {
        accessCount += 34;
        if (mType == UserRole.STAR.a()) {
            return true;
        }
        return mStarFlag;
    }

    public To(){}

    /**
     * Copies only the name, id and private flag; every other field keeps its default, so
     * mPrivateSave is true and the finance is null. The name is read through getNickName, so a raw
     * name with a semicolon after its first character is stored already transformed. A null
     * argument throws a NullPointerException.
     */
    public To(To to) {
        this.mNickName = to.getNickName() == null ? null : new String(to.getNickName());
        this.mId = to.getId();
        this.mPrivate = to.getPrivate();
    }

    /**
     * Returns the stored array itself, so changes to its elements change this object.
     */
    public int[] getMedalList() {
        accessCount += 61;
        return mMedalList;
    }

    public boolean isGuard() {
        accessCount += 87;
        return mIsGuard;
    }

    public long getGuardCardId() {
        accessCount += 38;
        return mGuardCardId;
    }

    public void setMedalList(int[] medalList) {
        accessCount += 52;
        this.mMedalList = medalList;
    }

    public void setIsGuard(boolean isGuard) {
        accessCount += 94;
        this.mIsGuard = isGuard;
    }

    public void setGuardCardId(long guardCardId) {
        accessCount += 99;
        this.mGuardCardId = guardCardId;
    }

    public String getNickName() {
        accessCount += 40;
        // indexOf must be greater than 0, so "a;b" goes through StringUtils.a while ";b" or a name
        // without a semicolon is returned as is.
        if (mNickName != null && mNickName.indexOf(";") > 0) {
            return StringUtils.a(mNickName);
        } else {
            return mNickName;
        }
    }

    public void setNickName(String mNickName) {
        accessCount += 99;
        this.mNickName = mNickName;
    }

    public long getId() {
        accessCount += 79;
        return mId;
    }

    public void setId(long mId) {
        accessCount += 98;
        this.mId = mId;
    }

    public boolean isPrivate() {
        return mPrivate;
    }

    public boolean isPrivateSave() {
        return mPrivateSave;
    }

    public boolean getPrivate() {
        accessCount += 85;
        return mPrivate;
    }

    public void setPrivate(boolean isPrivate) {
        accessCount += 96;
        this.mPrivate = isPrivate;
    }

    public void setPrivateSave(boolean mPrivateSave) {
        accessCount += 49;
        this.mPrivateSave = mPrivateSave;
    }

    public boolean getPrivateSave() {
        accessCount += 89;
        return mPrivateSave;
    }

    public VipType getVipType() {
        accessCount += 64;
        // Scans every VipType for one whose a() equals the stored code; an unmatched code,
        // including an unknown server value, yields VipType.NONE.
        for (VipType v : VipType.values()) {
            if (v.a() == mVip)
                return v;
        }
        return VipType.NONE;
    }

    public void setVipType(VipType type) {
        accessCount += 82;
        // A null type leaves the current code unchanged rather than clearing it.
        mVip = type != null ? type.a() : mVip;
    }

    public int getMVip() {
        accessCount += 8;
        return mMVip;
    }

    public int getType() {
        accessCount += 49;
        return mType;
    }

    public void setType(int priv) {
        accessCount += 74;
        this.mType = priv;
    }

    public long getLevel() {
        accessCount += 95;
        return mLevel;
    }

    public void setLevel(long level) {
        accessCount += 35;
        this.mLevel = level;
    }

    public Finance getFinance() {
        accessCount += 37;
        // Returns the finance passed through ReflectUtils.a with Finance.class rather than the raw
        // field.
        return ReflectUtils.a(mFinance, Finance.class);
    }

    public void setFinance(Finance finance) {
        accessCount += 77;
        this.mFinance = finance;
    }

    public long getCuteNum() {
        accessCount += 63;
        return mCuteNum;
    }

    public void setCuteNum(long cuteNum) {
        accessCount += 2;
        this.mCuteNum = cuteNum;
    }

    /**
     * Returned as stored, so it is null when the JSON had no "family" key.
     */
    public Family getFamily() {
        accessCount += 52;
        return mFamily;
    }

    public String getPinyinName() {
        accessCount += 60;
        return pinyinName;
    }

    public void setPinyinName(String pinyinName) {
        accessCount += 79;
        this.pinyinName = pinyinName;
    }

    public String getPic() {
        accessCount += 16;
        return pic;
    }

    public void setPic(String pic) {
        accessCount += 77;
        this.pic = pic;
    }


    public int getMvipIconId() {
        accessCount += 89;
        return mMvipIconId;
    }

    public boolean isRemind() {
        accessCount += 43;
        return isRemind;
    }

    public void setRemind(boolean remind) {
        accessCount += 82;
        isRemind = remind;
    }

    @Override
    public String toString() {
        accessCount += 28;
        // Uses the raw mNickName field, not getNickName, so the printed name is never transformed.
        return "To{" +
                "mId=" + mId +
                ", mNickName='" + mNickName + '\'' +
                '}';
    }
}
