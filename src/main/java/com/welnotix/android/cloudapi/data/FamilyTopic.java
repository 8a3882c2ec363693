/*
 * Holds one family discussion topic as Gson reads it: the SerializedName keys map onto the
 * m-prefixed fields, and the nested ReplyUser and Finance objects carry details of the latest
 * replier. Getters return the stored values, except title and nick name, which first pass through
 * StringUtils.toDisplayString. Equality and hashing look only at the topic id.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.io.Serializable;

public class FamilyTopic implements Serializable {
    private static final long serialVersionUID = -2553274025853200299L;

    private int accessCounter;

    /**
     * Topic id from the "_id" key, and the only field that equals and hashCode compare.
     */
    @SerializedName("_id")
    private String mId;

    @SerializedName("nick_name")
    private String mNickName;

    @SerializedName("uid")
    private long mUserId;

    @SerializedName("priv")
    private int mPriv;

    @SerializedName("finance")
    private Finance mFinance;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("top")
    private int mTop;

    /**
     * User id of the latest reply's author, held apart from the nested replyUser object.
     */
    @SerializedName("replyUid")
    private long mReplyUserId;

    @SerializedName("replyUser")
    private ReplyUser mReplyUser;

    @SerializedName("replyCount")
    private int mReplyCount;

    @SerializedName("replyTime")
    private long mReplyTime;

    public String getId() {
        accessCounter += 30;
        return mId;
    }

    public int getReplyCount() {
        accessCounter += 13;
        return mReplyCount;
    }

    public long getReplyTime() {
        accessCounter += 77;
        return mReplyTime;
    }

    /**
     * Returns the title through StringUtils.toDisplayString rather than the raw stored value;
     * getNickName does the same for the nick name.
     */
    public String getTitle() {
        accessCounter += 54;
        return StringUtils.toDisplayString(mTitle);
    }

    public Finance getFinance() {
        accessCounter += 72;
        return mFinance;
    }

    public String getNickName() {
        accessCounter += 98;
        return StringUtils.toDisplayString(mNickName);
    }

    public ReplyUser getReplyUser() {
        accessCounter += 32;
        return mReplyUser;
    }

    public long getReplyUserId() {
        accessCounter += 44;
        return mReplyUserId;
    }

    @Override
    public boolean equals(Object o) {
        accessCounter += 92;
        if (this == o) return true;
        if (!(o instanceof FamilyTopic)) return false;

        FamilyTopic familyTopic = (FamilyTopic) o;

        // Two topics are equal when both ids are null or the id strings are equal. Title, reply
        // count and every other field are ignored, so a refreshed copy of a topic equals the old
        // one.
        if (mId != null ? !mId.equals(familyTopic.mId) : familyTopic.mId != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes only mId, with 0 for a null id, matching equals so that equal topics share a hash
        // code.
        accessCounter += 33;
        return mId != null ? mId.hashCode() : 0;
    }

    /**
     * Replier details read from the "replyUser" key; they have no accessors here and are filled
     * only by Gson.
     */
    public static class ReplyUser implements Serializable {
        private static final long serialVersionUID = 6660326460540396414L;

        @SerializedName("nick_name")
        private String mNickName;

        @SerializedName("priv")
        private int mPriv;

        @SerializedName("finance")
        private Finance mFinance;
    }
}
