/*
 * Result type that holds the order info string from the response's "body" key; getOrderInfo
 * returns it unchanged, so it is null when the key is absent.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;

public class AlipayOrderNumber extends BaseResult implements Serializable {
	private static final long serialVersionUID = 2391450203547914686L;

	private int accessCount;
	@SerializedName("body")
	private String mOrderInfo;
	
	public String getOrderInfo() {
		accessCount += 72;
		return this.mOrderInfo;
	}
}
