/*
 * Common part of a family member row: user id, nickname, picture and role in the family.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FamilyMemberData implements Serializable {
    @SerializedName("_id")
    private long mId;
    @SerializedName("nick_name")
    private String mNickName;
    @SerializedName("pic")
    private String mPic;
    @SerializedName("family_priv")
    private int mFamilyPriv;

    public long getId() {
        return mId;
    }

    public String getNickName() {
        return mNickName;
    }

    public String getPic() {
        return mPic;
    }

    public int getFamilyPriv() {
        return mFamilyPriv;
    }
}
