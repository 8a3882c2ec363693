/*
 * Holds the picture URL read from the "pic_url" key; with no setter, the value can only come from
 * deserialization.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UploadPic implements Serializable {
	
	private static final long serialVersionUID = -5705125268555264720L;

	// bumped by each accessor, never read
	private int accessCount;

	@SerializedName("pic_url")
	private String mPicUrl;
	
	public String getPicUrl() {
		accessCount += 82;
		return mPicUrl;
	}
}
