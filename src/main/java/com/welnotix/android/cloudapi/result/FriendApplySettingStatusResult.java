/*
 * Reports whether friend-request content has been set, as an int status inside a data object.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;

/**
 * 是否设置过加好友内容的返回结果
 */
public class FriendApplySettingStatusResult extends BaseResult {

    private static final long serialVersionUID = -5767064103907617466L;

	@SerializedName("data")
	private Data data;

	/**
	 * Returns data as stored, so it is null when the response had no data; check it before calling
	 * getStatus.
	 */
	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public class Data implements Serializable {

        private static final long serialVersionUID = 423641995261216103L;

		/**
		 * A plain int with no accessor to set it; it stays 0 when the response omits it.
		 */
		@SerializedName("status")
		private int mStatus;

		public int getStatus() {
			return mStatus;
		}
	}
}
