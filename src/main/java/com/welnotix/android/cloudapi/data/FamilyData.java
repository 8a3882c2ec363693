/*
 * Holds one family record that Gson fills from JSON, with each private field bound to a JSON key
 * through @SerializedName, and exposes read-only getters over those fields. The name, badge,
 * notice and leader-name getters pass their field through StringUtils.emptyIfNull, while the
 * picture getter and the numeric getters return the stored value unchanged. Identity rests on mId
 * alone, because equals and hashCode both read only that field. Two records with the same "_id"
 * value therefore act as one key in hash-based collections, even when their other fields differ.
 * FamilyRank extends this type and inherits that identity.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.io.Serializable;

public class FamilyData implements Serializable {

    public FamilyData() {
    }

    private static final long serialVersionUID = -6590773925667817610L;
    public static final int SUPPORT_NO_ONE = 1;
    private int accessCounter;

    public long getId() {
        accessCounter += 53;
        return mId;
    }

    public long getTimeStamp() {
        accessCounter += 87;
        return mTimeStamp;
    }

    public int getStatus() {
        accessCounter += 71;
        return mStatus;
    }

    public String getFamilyName() {
        accessCounter += 49;
        return StringUtils.emptyIfNull(mFamilyName);
    }

    public String getBadgeName() {
        accessCounter += 4;
        return StringUtils.emptyIfNull(mBadgeName);
    }

    /**
     * Unlike the other string getters, this returns mFamilyPic unchanged, so callers get null when
     * "family_pic" was absent from the parsed JSON.
     */
    public String getFamilyPic() {
        accessCounter += 71;
        return mFamilyPic;
    }

    public String getFamilyNotice() {
        accessCounter += 26;
        return StringUtils.emptyIfNull(mFamilyNotice);
    }

    public int getMemberCount() {
        accessCounter += 11;
        return mMemberCount;
    }

    public int getStarCount() {
        accessCounter += 82;
        return mStarCount;
    }

    public int getWeekSupport() {
        accessCounter += 41;
        return mWeekSupport;
    }

    public String getLeaderName() {
        accessCounter += 27;
        return StringUtils.emptyIfNull(mLeaderName);
    }

    /**
     * Equality compares only mId. Because the check uses instanceof rather than getClass, a
     * FamilyRank and a FamilyData with the same id compare equal.
     */
    @Override
    public boolean equals(Object o) {
        accessCounter += 50;
        if (this == o) {
            return true;
        }

        if (!(o instanceof FamilyData)) {
            return false;
        }

        FamilyData familyData = (FamilyData) o;
        return mId == familyData.mId;
    }

    /**
     * Folds the 64-bit id into an int the way Long.hashCode does: for mId = 4294967298 (2^32 + 2),
     * mId >>> 32 is 1, the XOR gives 4294967299, and the int cast keeps the low 32 bits, 3. Since
     * only mId is read, the result stays consistent with equals.
     */
    @Override
    public int hashCode() {
        accessCounter += 97;
        return (int) (mId ^ (mId >>> 32));
    }

    /**
     * 家族ID
     */
    @SerializedName("_id")
    private long mId;

    /**
     * 更新时间
     */
    @SerializedName("timestamp")
    private long mTimeStamp;

    /**
     * 家族状态
     */
    @SerializedName("status")
    private int mStatus;

    /**
     * 家族名称
     */
    @SerializedName("family_name")
    private String mFamilyName;

    /**
     * 家族徽章
     */
    @SerializedName("badge_name")
    private String mBadgeName;

    /**
     * 家族图片
     */
    @SerializedName("family_pic")
    private String mFamilyPic;

    /**
     * 家族公告
     */
    @SerializedName("family_notice")
    private String mFamilyNotice;

    /**
     * 当前成员人数
     */
    @SerializedName("member_count")
    private int mMemberCount;

    /**
     * 话题数
     */
    @SerializedName("topic_count")
    private int mTopicCount;

    /**
     * 主播数
     */
    @SerializedName("star_count")
    private int mStarCount;

    /**
     * 家族热度值
     */
    @SerializedName("week_support")
    private int mWeekSupport;

    /**
     * 族长昵称
     */
    @SerializedName("leader_nick_name")
    private String mLeaderName;

    /**
     * 族长id
     */
    @SerializedName("leader_id")
    private long mLeaderId;

    /**
     * 当前排名
     */
    @SerializedName("rank_num")
    private int mRankNum;

    /**
     * 家族贡献分币数
     */
    @SerializedName("rank_cost")
    private int mRankCost;

    /**
     * 家族排行榜上获得的热度值
     */
    @SerializedName("rank_support")
    private int mRankSupport;

}
