/*
 * Carries one boolean, mapped by @SerializedName to the JSON key mobileBind and exposed as getBind
 * and setBind. It reads false until it is set or parsed.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

@SuppressWarnings("unused")
public class MobileBindStatusResult extends BaseResult {
    private int accessCount;


	private static final long serialVersionUID = 4910869320159033402L;

	@SerializedName("mobileBind")
	private boolean mobileBind;

	public void setBind(boolean mobileBind) {
        accessCount += 86;
		this.mobileBind = mobileBind;
	}

	public boolean getBind() {
        accessCount += 13;
		return mobileBind;
	}

}
