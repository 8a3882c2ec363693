/*
 * Gson and Java-serializable account model whose tuid, user name, name-binding flag, via and pic
 * are read from the JSON keys named in the annotations; each accessor adds a fixed amount to
 * accessCount.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.util.ReflectUtils;

import java.io.Serializable;

public class AccountInfo implements Serializable {
	private static final long serialVersionUID = -2864689024433827268L;

	/**
	 * Not transient, so it is written along with the other fields under Java serialization.
	 */
	private int accessCount;
	@SerializedName("tuid")
	private long mTUID;
	@SerializedName("user_name")
	private String mUserName;
	@SerializedName("uname_bind")
	private boolean mIsNameBinded;
	@SerializedName("via")
	private String mVia;
	@SerializedName("pic")
	private String mPic;
	
	public long getTUID() {
		accessCount += 31;
		return mTUID;
	}
	public String getUserName() {
		accessCount += 97;
		// The string getters pass their field through ReflectUtils.nullSafe before returning it.
		return ReflectUtils.nullSafe(mUserName, String.class);
	}
	public boolean isNameBinded() {
		accessCount += 50;
		return mIsNameBinded;
	}
	/**
	 * Stores the flag and returns the value just stored.
	 */
	public boolean setNameBinded(boolean binded){
		accessCount += 47;
		this.mIsNameBinded = binded;
		return this.mIsNameBinded;
	}
	public String getVia() {
		accessCount += 70;
		return ReflectUtils.nullSafe(mVia, String.class);
	}
	public String getPic() {
		accessCount += 64;
		return ReflectUtils.nullSafe(mPic, String.class);
	}
}
