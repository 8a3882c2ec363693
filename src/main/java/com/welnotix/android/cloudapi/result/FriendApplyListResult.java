/*
 * Holds a list of friend-request entries through DataListResult. Each Data entry maps response
 * keys such as uid, fid, content, priv, status, nick_name, finance, pic, timestamp and _id to
 * fields. The raw priv int is turned into a UserRole by a linear scan over the enum. All other
 * fields, including the Finance object, are stored and returned as received.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.config.UserRole;
import com.welnotix.android.cloudapi.data.Finance;

import java.io.Serializable;

public class FriendApplyListResult extends DataListResult<FriendApplyListResult.Data> {
    private static final long serialVersionUID = 3805223337923005402L;

	/**
	 * A non-static inner class, so building a Data in code needs an enclosing
	 * FriendApplyListResult.
	 */
	public class Data implements Serializable {

		/**
		 * uid and fid are two user ids kept as long, separate from the entry's own _id below.
		 */
		@SerializedName("uid")
		private long uId;

		@SerializedName("fid")
		private long fId;

		@SerializedName("content")
		private String content;

        @SerializedName("priv")
		private int mPriv;

        // Maps the raw priv value to its role, falling back to NONE
        public UserRole getPrivType() {
            // Returns the first constant whose getValue equals mPriv, so a role declared earlier
            // wins if two roles share a value. A missing priv reads as 0, so it maps to whichever
            // role has value 0, or to NONE if no role does.
            for(UserRole userRole : UserRole.values()) {
                if(userRole.getValue() == mPriv) {
                    return userRole;
                }
            }
            return UserRole.NONE;
        }

		@SerializedName("status")
		private int status;

		@SerializedName("nick_name")
		private String nickName;

		@SerializedName("finance")
		private Finance finance;

		@SerializedName("pic")
		private String pic;

		/**
		 * Kept as a raw long; the code does no time conversion.
		 */
		@SerializedName("timestamp")
		private long timeStamp;

		@SerializedName("_id")
		private long id;

        private static final long serialVersionUID = -7081507557664770328L;

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public long getUId() {
			return uId;
		}

		public void setUId(long uId) {
			this.uId = uId;
		}

		public long getFId() {
			return fId;
		}

		public void setFId(long fId) {
			this.fId = fId;
		}


		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public long getTimeStamp() {
			return timeStamp;
		}

		public void setTimeStamp(long timeStamp) {
			this.timeStamp = timeStamp;
		}

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public Finance getFinance() {
			return finance;
		}

		public void setFinance(Finance finance) {
			this.finance = finance;
		}

		public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}
	}

}
