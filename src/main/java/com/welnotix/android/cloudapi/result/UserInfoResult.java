/*
 * User-info response built on DataResult's mData field, which getData returns as UserInfo. getData
 * never returns null, and clone copies the whole result through super.clone.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.cloudapi.data.UserInfo;

public class UserInfoResult extends DataResult<UserInfo> implements Cloneable{
    private static final long serialVersionUID = -1702800769191314999L;

    /**
     * Has a setter but no getter in this class.
     */
    private String mAccessToken;

    public UserInfo getData() {
        // Creates and stores an empty UserInfo when no data was parsed, so repeated calls share
        // one instance; mData holding another type would make the return below throw
        // ClassCastException.
        if (mData == null) {
            mData = new UserInfo();
        }
        return mData;
    }

    /** When a frozen account's ban ends (the error object's banned_end_time; 0 when none). */
    public long getFreezeTime() {
        ErrorObject error = getErrorObject();
        Long end = error == null ? null : error.getBanned_end_time();
        return end == null ? 0L : end;
    }

    /** Same as getData. */
    public UserInfo getUserData() {
        return getData();
    }

    /** Same as getData. */
    public UserInfo getUserInfo() {
        return getData();
    }

    public UserInfo getData_2() {
        return getData();
    }

    public void setAccessToken(String accessToken) {
        this.mAccessToken = accessToken;
    }

    public UserInfoResult clone() {
        // Returns null if super.clone throws CloneNotSupportedException, so callers must check the
        // result.
        try {
            return (UserInfoResult) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }
}
