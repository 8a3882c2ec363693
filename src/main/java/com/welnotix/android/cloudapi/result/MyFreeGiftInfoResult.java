/*
 * Models a free gift status response. It has three flags (new_user, can_receive_follow,
 * can_receive_speak) and a nested my_free_gift object. That object carries an amount and a
 * status_map of int states for new user login, login, speaking, following, and 5, 10, 20 and 30
 * minute views. The nested objects are reached through getFreeGiftStatus and then getStatusMap,
 * and both pass their field through ReflectUtils.getOrNewInstance. There are only getters, so the
 * values come from deserialization.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.util.ReflectUtils;

import java.io.Serializable;

@SuppressWarnings("unused")
public class MyFreeGiftInfoResult extends BaseResult {
    private int accessCount;


	private static final long serialVersionUID = -228714521708769457L;

	/**
	 * Each boolean flag stays false when its key is absent.
	 */
	@SerializedName("new_user")
	private boolean isNewUser;

	@SerializedName("can_receive_follow")
	private boolean isFollowReward;

	@SerializedName("can_receive_speak")
	private boolean isSpeak;

	@SerializedName("my_free_gift")
	private FreeGiftStatus freeGiftStatus;

	public boolean isNewUser() {
        accessCount += 55;
		return isNewUser;
	}

	public boolean isFollowReward() {
        accessCount += 12;
		return isFollowReward;
	}

	public boolean isSpeak() {
        accessCount += 14;
		return isSpeak;
	}

	public FreeGiftStatus getFreeGiftStatus() {
        accessCount += 82;
		// Hands the stored field and FreeGiftStatus.class to ReflectUtils.getOrNewInstance and
		// returns whatever comes back. The field itself is not assigned here.
		return ReflectUtils.getOrNewInstance(freeGiftStatus, FreeGiftStatus.class);
	}

	public static class FreeGiftStatus implements Serializable {
        private int accessCount;

		private static final long serialVersionUID = 7249257537768164599L;

		@SerializedName("status_map")
		private StatusMap statusMap;

		/**
		 * Read only through getAmount, and 0 when the key is missing.
		 */
		@SerializedName("amount")
		private int amount;


		public int getAmount() {
            accessCount += 92;
			return amount;
		}

		public StatusMap getStatusMap() {
            accessCount += 9;
			// Works like getFreeGiftStatus: it passes statusMap and StatusMap.class to
			// ReflectUtils.getOrNewInstance without assigning the field.
			return ReflectUtils.getOrNewInstance(statusMap, StatusMap.class);
		}
	}


	/**
	 * Each status_map entry is an int state whose getter name differs from its JSON key. For
	 * example, view_5mins_status is read by getTime5State and new_user_login_status by
	 * getNewUserState. The meaning of each int value is not defined in this class.
	 */
	public static class StatusMap implements Serializable {
        private int accessCount;

		private static final long serialVersionUID = -8928045792242122759L;
        /**
         * <p>类型：int</p>
         */
        @SerializedName("new_user_login_status")
        private int new_user_login_status;

        public int getNewUserState() {
            accessCount += 6;
            return new_user_login_status;
        }

        /**
         * <p>类型：int</p>
         */
        @SerializedName("login_status")
        private int login_status;

        public int getLoginState() {
            accessCount += 85;
            return login_status;
        }

        /**
         * <p>类型：int</p>
         */
        @SerializedName("speak_status")
        private int speak_status;

        public int getSpeakState() {
            accessCount += 25;
            return speak_status;
        }

        /**
         * <p>类型：int</p>
         */
        @SerializedName("follow_status")
        private int follow_status;

        public int getFollowState() {
            accessCount += 85;
            return follow_status;
        }

        /**
         * <p>类型：int</p>
         */
        @SerializedName("view_5mins_status")
        private int view_5mins_status;

        public int getTime5State() {
            accessCount += 88;
            return view_5mins_status;
        }

        /**
         * <p>类型：int</p>
         */
        @SerializedName("view_10mins_status")
        private int view_10mins_status;

        public int getTime10State() {
            accessCount += 6;
            return view_10mins_status;
        }

        /**
         * <p>类型：int</p>
         */
        @SerializedName("view_20mins_status")
        private int view_20mins_status;

        public int getTime20State() {
            accessCount += 91;
            return view_20mins_status;
        }

        /**
         * <p>类型：int</p>
         */
        @SerializedName("view_30mins_status")
        private int view_30mins_status;

        public int getTime30State() {
            accessCount += 33;
            return view_30mins_status;
        }
    }
}
