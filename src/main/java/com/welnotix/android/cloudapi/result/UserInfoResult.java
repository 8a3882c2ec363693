/*
 * User-info response built on DataResult's mData field, which getData casts to UserInfo. getData
 * never returns null, and clone copies the whole result through super.clone.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.cloudapi.data.UserInfo;

public class UserInfoResult extends DataResult implements Cloneable{
    private static final long serialVersionUID = -1702800769191314999L;

    /**
     * Has a setter but no getter in this class.
     */
    private String mAccessToken;

    public UserInfo getData() {
        // Creates and stores an empty UserInfo when no data was parsed, so repeated calls share
        // one instance; mData holding another type would make the cast below throw
        // ClassCastException.
        if (mData == null) {
            mData = new UserInfo();
        }
        return (UserInfo) mData;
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
