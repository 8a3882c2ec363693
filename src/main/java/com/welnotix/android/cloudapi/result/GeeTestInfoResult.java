/*
 * Holds a "data" object with challenge, gt and success values plus an is_open flag. The outer
 * convenience getters all go through getData, which stores an empty Data when none was parsed, so
 * they return null or 0 instead of throwing.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;

public class GeeTestInfoResult extends BaseResult {

	private static final long serialVersionUID = 8209255967608028411L;

	@SerializedName("data")
	private Data mData;

	/**
	 * The created Data is stored, so any later setter calls on it persist in this result.
	 */
	public Data getData() {
		if (mData == null) {
			mData = new Data();
		}
		return mData;
	}

	public String getChallenge() {
		return getData().getChallenge();
	}

	public String getGt() {
		return getData().getGt();
	}

	/**
	 * Yields 0 when "success" was absent, the int default.
	 */
	public int getSuccess() {
		return getData().getSuccess();
	}


	public static class Data implements Serializable {

		private static final long serialVersionUID = 8385410929456238154L;

		@SerializedName("is_open")
		private boolean isOpen;
		
		@SerializedName("success")
		private int success;
		
		@SerializedName("challenge")
		private String challenge;
		
		@SerializedName("gt")
		private String gt;
		
		/**
		 * isOpen and getIs_open return the same field; the setter is named setIs_open.
		 */
		public boolean isOpen() {
			return isOpen;
		}
		
		public void setIs_open(boolean is_open) {
			this.isOpen = is_open;
		}
		public boolean getIs_open() {
			return isOpen;
		}

		public void setSuccess(int success) {
			this.success = success;
		}
		
		public int getSuccess() {
			return this.success;
		}
		
		public void setChallenge(String challenge) {
			this.challenge = challenge;
		}
		
		public String getChallenge() {
			return this.challenge;
		}
		
		public void setGt(String gt) {
			this.gt = gt;
		}
		
		public String getGt() {
			return this.gt;
		}

	}
}
