/*
 * Shared constants: key strings for encryption and signing, string names used as keys, a version
 * number, and two small type holders for the PK and LianMai modes. Interface fields are implicitly
 * public static final, and nested classes are implicitly static.
 */
package com.welnotix.android.framework.utils;

public interface Constants {
	// 加密解密key
	String ENCRYPTION_KEY = "YOUR_ENCRYPTION_KEY";
	// 签名
	String SIGNING_KEY = "YOUR_SIGNING_KEY";
	// IssueKey
	String ISSUE_KEY_NAME = "issuekey_key";
	String ISSUE_KEY_VALUE_NAME = "issuekey_value";

	String FAMILY_ID = "FAMILY_ID";

	String RED_PACKET_ID = "RED_PACKET_ID";

	int VERSION_CODE = 505003;

	final class PkType {
		public static final String PK_VALUE = "TIMING_PK";
		public static final String ANNIVERSARY19_VALUE = "TIMING_ANNIVERSARY19";/** 19周年活动PK类型 */

		/**
		 * Only PK_VALUE counts. ANNIVERSARY19_VALUE and null give false, because equals is called
		 * on the constant.
		 */
		public static final boolean isPk(String pkType) {
            return PK_VALUE.equals(pkType);
        }
	}
	
	final class LianMaiType {
		public static final String LIAN_MAI_VALUE = "LIAN_MAI";
		public static final String MATCH_VALUE = "MATCH";
		
		/**
		 * Only LIAN_MAI_VALUE counts; MATCH_VALUE and null give false.
		 */
		public static final boolean isLianMai(String lianMaiType) {
			return LIAN_MAI_VALUE.equals(lianMaiType);
		}
	}

	public static final String IS_SEND_GIFT = "IS_SEND_GIFT";
	public static final String SELECT_IDS = "SELECT_IDS";
	public static final String IS_TRANSFER_PATRIARCH = "isTransferPatriarch";  //转让族长
	public static final String IS_CHAT = "isChat";				//群聊
	public static final String IS_GAMES = "isGames";

	public static final String IS_GAMES_MULTIPLE = "isGamesMultiple";
	public static final String EXTRA = "extra";
	public static final String SELECT_MEMBER_LIST = "SELECT_MEMBER_LIST";
	public static final String IS_FIRST_JOIN = "IS_FIRST_JOIN";
}
