/*
 * A typed DataResult whose Data payload carries an application status code and an email.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ApplyStatusResult extends DataResult<ApplyStatusResult.Data> {
	private static final long serialVersionUID = -1541276581745399618L;

	public static class Data implements Serializable {
		/**
		 * status defaults to 0 when the key is absent, so a real 0 cannot be told apart from a
		 * missing value.
		 */
		@SerializedName("status")
		private int status;
		@SerializedName("email")
		private String mEmail;

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getEmail() {
			return mEmail;
		}
	}

}
