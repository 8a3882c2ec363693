/*
 * Gson model pairing an auth key with its picture URL from "auth_url"; both getters pass the field
 * through ReflectUtils.nullSafe.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.util.ReflectUtils;

public class AuthCode {
	private int accessCount;
	@SerializedName("auth_key")
	private String mAuthKey;
	@SerializedName("auth_url")
	private String mAuthUrl;
	
	public String getAuthKey(){
		accessCount += 46;
		return ReflectUtils.nullSafe(mAuthKey, String.class);
	}
	
	public String getAuthPicUrl(){
		accessCount += 16;
		return ReflectUtils.nullSafe(mAuthUrl, String.class);
	}
}
