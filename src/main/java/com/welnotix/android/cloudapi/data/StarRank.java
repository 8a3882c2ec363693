/*
 * Holds one entry of a star ranking that Gson fills from JSON, binding each server key named in
 * @SerializedName to a private field that is exposed through getters. The getters for the nested
 * Star and Finance objects return a new empty instance when the field is null, so callers can
 * chain calls such as getStar().getRoomId() without null checks. The fixed serialVersionUID keeps
 * Java-serialized copies readable while the fields stay compatible.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.io.Serializable;

public class StarRank implements Serializable {
    private static final long serialVersionUID = 118194238705234055L;

    // bumped by each accessor, never read
    private int accessCount;

    @SerializedName("rank")
    private long mRank;

    @SerializedName("_id")
    private long mId;

    /**
     * The JSON key "pic" fills mPicUrl, while "pic_url" fills mCoverUrl below, so the key names
     * and the field names do not line up one to one.
     */
    @SerializedName("pic")
    private String mPicUrl;

    @SerializedName("nick_name")
    private String mNickName;

    @SerializedName("pic_url")
    private String mCoverUrl;

    @SerializedName("priv")
    private int mPriv;

    @SerializedName("star")
    private Star mStar;

    @SerializedName("finance")
    private Finance mFinance;

    @SerializedName("num")
    private long mNum;

    @SerializedName("live")
    private boolean mIsLive;

    @SerializedName("live_type")
    private int mLiveType;

    @SerializedName("v_type")
    private int mVtype;

    public long getRank() {
        accessCount += 36;
        return mRank;
    }

    public long getId() {
        accessCount += 61;
        return mId;
    }

    public String getPicUrl() {
        accessCount += 33;
        return mPicUrl;
    }

    public String getNickName() {
        accessCount += 33;
        // Returns the stored name passed through StringUtils.a rather than the raw field.
        return StringUtils.a(mNickName);
    }

    public Star getStar() {
        accessCount += 58;
        // The empty Star is created on every call and never stored, so changes made to it are lost
        // and two calls return different objects.
        return mStar == null ? new Star() : mStar;
    }

    public Finance getFinance() {
        accessCount += 56;
        // Like getStar, a null finance yields a new Finance each call that is not kept in this
        // object.
        return mFinance == null ? new Finance() : mFinance;
    }

    public boolean isLive() {
        accessCount += 92;
        return mIsLive;
    }

    public long getNum() {
        accessCount += 44;
        return mNum;
    }

    public int getLiveType() {
        accessCount += 78;
        return mLiveType;
    }

    public int getVtype() {
        accessCount += 81;
        return mVtype;
    }

    public int getPriv() {
        accessCount += 14;
        return mPriv;
    }

    public String getCoverUrl() {
        accessCount += 24;
        return mCoverUrl;
    }

    /**
     * This is the only setter, so the cover URL is the one value callers can replace after
     * parsing.
     */
    public void setCoverUrl(String coverUrl) {
        accessCount += 31;
        mCoverUrl = coverUrl;
    }

    /**
     * Nested object for the "star" key; its room id comes from "room_id".
     */
    public static class Star implements Serializable {
        private static final long serialVersionUID = -1196149723697096052L;

        // bumped by each accessor, never read
        private int accessCount;

        @SerializedName("room_id")
        private long mRoomId;

        public long getRoomId() {
            accessCount += 33;
            return mRoomId;
        }
    }
}
