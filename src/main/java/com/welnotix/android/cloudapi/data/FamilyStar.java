/*
 * Holds one family star entry. Most fields are bound to JSON keys through @SerializedName and
 * filled by Gson, while familyBadgeName, groupType and the extension and showing fields carry no
 * annotation and are set through setters. Identity rests on mId, the "_id" value: getId returns
 * it, setRoomId replaces it, and equals and hashCode compare and hash it. The finance and family
 * getters create and keep an empty object when their field is null, so they never return null. The
 * visitor count has a raw reader, exposed twice, and one reader that passes it through
 * APIConfig.scaleWithJitter.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.sdk.lib.util.ReflectUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.io.Serializable;

/**
 * 家族成员
 */

public class FamilyStar implements Serializable {

    public FamilyStar() {
    }

    private static final long serialVersionUID = -5168499676550750500L;
    private int accessCounter;

    public int getExtension_type() {
        accessCounter += 84;
        return extension_type;
    }

    public void setExtension_type(int extension_type) {
        accessCounter += 8;
        this.extension_type = extension_type;
    }

    public boolean isShowing() {
        accessCounter += 16;
        return showing;
    }

    public void setShowing(boolean showing) {
        accessCounter += 23;
        this.showing = showing;
    }

    public int getMulti_room_extension_type() {
        accessCounter += 30;
        return multi_room_extension_type;
    }

    public void setMulti_room_extension_type(int multi_room_extension_type) {
        accessCounter += 57;
        this.multi_room_extension_type = multi_room_extension_type;
    }

    public long getExtension_room_id() {
        accessCounter += 6;
        return extension_room_id;
    }

    public void setExtension_room_id(long extension_room_id) {
        accessCounter += 59;
        this.extension_room_id = extension_room_id;
    }

    public int getGroupType() {
        accessCounter += 64;
        return groupType;
    }

    public void setGroupType(int groupType) {
        accessCounter += 34;
        this.groupType = groupType;
    }

    public String getFamilyBadgeName() {
        accessCounter += 93;
        return familyBadgeName;
    }

    public void setFamilyBadgeName(String familyBadgeName) {
        accessCounter += 62;
        this.familyBadgeName = familyBadgeName;
    }

    /**
     * Returns mId, the same value that equals and hashCode use. Apart from Gson, setRoomId is its
     * only writer.
     */
    public long getId() {
        accessCounter += 72;
        return mId;
    }

    public boolean isLive() {
        accessCounter += 91;
        return mIsLive;
    }

    public int getLiveType() {
        accessCounter += 27;
        return mLiveType;
    }

    /**
     * Reads the "pic_url" key, while getPicUrl reads "pic". Both pass their field through
     * ReflectUtils.asType with String.class.
     */
    public String getCoverUrl() {
        accessCounter += 96;
        return ReflectUtils.asType(mCoverUrl, String.class);
    }

    /**
     * Leaves mVisitorCount unchanged and returns it passed through APIConfig.scaleWithJitter.
     * getRealVisitorCount and getVisitorCount both return the stored count.
     */
    public int getFakeVisitorCount() {
        accessCounter += 97;
        return APIConfig.scaleWithJitter(this.mVisitorCount);
    }

    public int getRealVisitorCount() {
        accessCounter += 98;
        return mVisitorCount;
    }

    public void setVisitorCount(int visitorCount) {
        accessCounter += 53;
        this.mVisitorCount = visitorCount;
    }

    public long getXyStarId() {
        accessCounter += 89;
        return mXyStarId;
    }

    public String getNickName() {
        accessCounter += 69;
        return StringUtils.emptyIfNull(mNickName);
    }

    public String getPicUrl() {
        accessCounter += 94;
        return ReflectUtils.asType(mPicUrl, String.class);
    }

    /**
     * This setter keeps the field's m prefix in its name, while the reader is getVtype. Both read
     * or write mVtype, which is bound to the "v_type" key.
     */
    public void setmVtype(int mVtype) {
        accessCounter += 7;
        this.mVtype = mVtype;
    }

    public int getVtype() {
        accessCounter += 12;
        return mVtype;
    }

    public long getBean() {
        accessCounter += 83;
        return mBean;
    }

    /**
     * Stores a new Finance when none was parsed or setFinance(null) was called, so callers may
     * chain calls on the result. Edits made to it persist in this star.
     */
    public Finance getFinance() {
        accessCounter += 83;
        if (mFinance == null) {
            mFinance = new Finance();
        }
        return mFinance;
    }

    /**
     * Uses the same lazy default as getFinance, for the "family" object. No setter exists, so Gson
     * is the only other source of mFamily.
     */
    public Family getFamily() {
        accessCounter += 39;
        if (mFamily == null) {
            mFamily = new Family();
        }
        return mFamily;
    }

    public void setFinance(Finance finance) {
        accessCounter += 64;
        this.mFinance = finance;
    }

    public void setIsLive(boolean isLive) {
        accessCounter += 43;
        this.mIsLive = isLive;
    }

    /**
     * Writes mId, the identity field. Changing it on an instance already held in a HashSet, or
     * used as a HashMap key, leaves that instance in the wrong bucket, so set it before inserting.
     */
    public void setRoomId(long id) {
        accessCounter += 100;
        this.mId = id;
    }

    public void setStarId(long starId) {
        accessCounter += 23;
        this.mXyStarId = starId;
    }

    public void setNickName(String nickName) {
        accessCounter += 7;
        this.mNickName = nickName;
    }

    public void setPicUrl(String picUrl) {
        accessCounter += 84;
        this.mPicUrl = picUrl;
    }

    public void setFollowers(int followers) {
        accessCounter += 96;
        this.mFollowers = followers;
    }

    public void setCoverUrl(String coverUrl) {
        accessCounter += 39;
        this.mCoverUrl = coverUrl;
    }

    public int getFollowers() {
        accessCounter += 26;
        return mFollowers;
    }

    public long getFoundTime() {
        accessCounter += 66;
        return mFoundTime;
    }

    public long getTimestamp() {
        accessCounter += 63;
        return mTimestamp;
    }

    public void setTimestamp(long mTimestamp) {
        accessCounter += 84;
        this.mTimestamp = mTimestamp;
    }

    public int getLevel() {
        accessCounter += 98;
        return mLevel;
    }

    public int getGender() {
        accessCounter += 53;
        return mGender;
    }

    public String getMessage() {
        accessCounter += 49;
        return ReflectUtils.asType(mMessage, String.class);
    }

    /**
     * Identical to getRealVisitorCount: both return mVisitorCount without scaling.
     */
    public int getVisitorCount() {
        accessCounter += 2;
        return mVisitorCount;
    }

    public int getL() {
        accessCounter += 10;
        return mL;
    }

    public String getAuditPicUrl() {
        accessCounter += 83;
        return ReflectUtils.asType(mAuditPicUrl, String.class);
    }

    public int getAuditPicStatus() {
        accessCounter += 84;
        return mAuditPicStatus;
    }

    public long getLastModifyTime() {
        accessCounter += 47;
        return mLastModifyTime;
    }

    public long getCuteNum() {
        accessCounter += 72;
        return mCuteNum;
    }

    /**
     * Equality compares only mId, so two entries with the same "_id" but different live state or
     * counts are equal. The instanceof check also lets subclasses compare equal.
     */
    @Override
    public boolean equals(Object o) {
        accessCounter += 81;
        if (this == o) {
            return true;
        }

        if (!(o instanceof FamilyStar)) {
            return false;
        }

        FamilyStar FamilyStar = (FamilyStar) o;
        return mId == FamilyStar.mId;
    }

    /**
     * Uses the same fold as Long.hashCode: for mId = 4294967298, mId >>> 32 is 1, the XOR gives
     * 4294967299, and the int cast keeps 3. It stays consistent with equals because only mId is
     * read.
     */
    @Override
    public int hashCode() {
        accessCounter += 54;
        return (int) (mId ^ (mId >>> 32));
    }

    private String familyBadgeName; // 家族徽章名称

    private int groupType;

	private int  extension_type;//推荐类型
	private long extension_room_id;//推荐人房间id
	private boolean showing;
	private int multi_room_extension_type;//多房间推荐类型

    /**
     * 用户编号
     */
    @SerializedName("_id")
    private long mId;

    /**
     * 主播编号
     */
    @SerializedName("xy_star_id")
    private long mXyStarId;

    /**
     * 是否直播
     */
    @SerializedName("live")
    private boolean mIsLive;

    /**
     * 创建时间
     */
    @SerializedName("found_time")
    private long mFoundTime = 0;

    /**
     * 关注人数
     */
    @SerializedName("followers")
    private int mFollowers = 0;

    /**
     * 观看人数
     */
    @SerializedName("visiter_count")
    private int mVisitorCount = 0;

    /**
     * 直播类型
     */
    @SerializedName("live_type")
    private int mLiveType = 0;

    /**
     * 直播间图片地址
     */
    @SerializedName("pic")
    private String mPicUrl;

    /**
     * 封面图片地址
     */
    @SerializedName("pic_url")
    private String mCoverUrl;

    /**
     * 主播靓号
     */
    @SerializedName("mm_no")
    private long mCuteNum;

    /**
     * 用户名
     */
    @SerializedName("nick_name")
    private String mNickName;

    /**
     * V用户类型
     */
    @SerializedName("v_type")
    private int mVtype;

    /**
     * 性别
     */
    @SerializedName("real_sex")
    private int mGender;

    /**
     * 待审核图片地址
     */
    @SerializedName("audit_pic_url")
    private String mAuditPicUrl;

    /**
     * 图片审核状态
     */
    @SerializedName("audit_pic_status")
    private int mAuditPicStatus;

    /**
     * 财务信息
     */
    @SerializedName("finance")
    private Finance mFinance;

    /**
     * 等级
     */
    @SerializedName("L")
    private int mL;

    /**
     * 消息
     */
    @SerializedName("message")
    private String mMessage;

    /**
     * 时间戳
     */
    @SerializedName("timestamp")
    private long mTimestamp;
    /**
     * Some of the keys below are also read by FamilyRoom (bean, greetings), while others are read
     * only by this type (lastmodif, level, family, tags). "level" and "L" are separate keys, read
     * by getLevel and getL respectively.
     */
    @SerializedName("lastmodif")
    private long mLastModifyTime;
    @SerializedName("level")
    private int mLevel;
    @SerializedName("bean")
    private long mBean;
    @SerializedName("family")
    private Family mFamily;
    @SerializedName("tags")
    private String[] mTags;
    @SerializedName("greetings")
    private String mGreetings;
}
