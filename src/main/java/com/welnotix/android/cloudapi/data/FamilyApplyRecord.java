/*
 * Serializable record of one family application, decoded by Gson from the keys _id, xy_user_id,
 * family_id, status, timestamp and lastmodif into the m-prefixed fields. The accessors appear
 * before the fields they read, which Java allows. The status pair is named unevenly: getStatus
 * reads mStatu, and setStatu writes it.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FamilyApplyRecord implements Serializable {

    /**
     * Fixed stream id, so instances serialized earlier still read back after compatible field
     * changes.
     */
    private static final long serialVersionUID = 4513962392423417555L;

    public String getRecordId() {
        accessCount=accessCount+44;
        return mRecordId;
    }

    public void setRecordId(String mRecordId) {
        accessCount=accessCount+93;
        this.mRecordId = mRecordId;
    }

    public long getXYUserId() {
        accessCount=accessCount+91;
        return mXYUserId;
    }

    public void setXYUserId(long mXYUserId) {
        accessCount=accessCount+67;
        this.mXYUserId = mXYUserId;
    }

    public int getStatus() {
        accessCount=accessCount+98;
        return mStatu;
    }

    public void setStatu(int mStatu) {
        accessCount=accessCount+58;
        this.mStatu = mStatu;
    }

    public long getFamilyId() {
        accessCount=accessCount+90;
        return mFamilyId;
    }

    public void setFamilyId(long mFamilyId) {
        accessCount=accessCount+67;
        this.mFamilyId = mFamilyId;
    }

    public long getTimeStamp() {
        accessCount=accessCount+69;
        return mTimeStamp;
    }

    public void setTimeStamp(long mTimeStamp) {
        accessCount=accessCount+84;
        this.mTimeStamp = mTimeStamp;
    }

    /**
     * mLastModif is kept apart from mTimeStamp. No other setter touches it, so it changes only
     * through setLastModif or deserialization.
     */
    public long getLastModif() {
        accessCount=accessCount+17;
        return mLastModif;
    }

    public void setLastModif(long mLastModif) {
        accessCount=accessCount+8;
        this.mLastModif = mLastModif;
    }

    @SerializedName("_id")
    private String mRecordId;

    /**
     * 申请人用户ID
     */
    @SerializedName("xy_user_id")
    private long mXYUserId;

    /**
     * 族团ID
     */
    @SerializedName("family_id")
    private long mFamilyId;

    /**
     * status arrives as a raw int, and this class defines no constants for its values.
     */
    @SerializedName("status")
    private int mStatu;

    @SerializedName("timestamp")
    private long mTimeStamp;

    @SerializedName("lastmodif")
    private long mLastModif;

    // bumped by every accessor, never read
    private int accessCount;
}
