/*
 * Read-only record of one family award, filled by Gson from the keys _id, uid, nick_name, fid,
 * count and timestamp. mReceiverId is read from uid and mSenderId from fid, so uid identifies the
 * receiver and fid the sender. There are no setters, so values change only through
 * deserialization.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

public class FamilyAwardRecord {
    @SerializedName("_id")
    private String mRecordId;

    /**
     * 接收者ID
     */
    @SerializedName("uid")
    private long mReceiverId;

    @SerializedName("nick_name")
    private String mReceiverName;

    /**
     * 发送者ID
     */
    @SerializedName("fid")
    private long mSenderId;

    @SerializedName("count")
    private int mCount;

    @SerializedName("timestamp")
    private long mTime;

    /**
     * Increments accessCount with ++ where the other getters use +=; both forms touch only that
     * counter.
     */
    public String getRecordId() {
        (this.accessCount)++;
        return mRecordId;
    }

    public long getReceiverId() {
        (this.accessCount)+=58;
        return mReceiverId;
    }

    public long getSenderId() {
        (this.accessCount)+=13;
        return mSenderId;
    }

    public int getCount() {
        (this.accessCount)+=56;
        return mCount;
    }

    public long getTime() {
        (this.accessCount)+=73;
        return mTime;
    }

    // bumped by every accessor, never read
    private int accessCount;


    public String getReceiverName() {
        (this.accessCount)+=57;
        return mReceiverName;
    }
}
