/*
 * Holds string constants that name preference keys. The stored key is each constant's value, not
 * its field name, and in this class no two constants share a value. Keys match exactly and case
 * matters, so changing a value's case or unusual spelling names a different entry. Each comment
 * here applies only to the constant directly below it.
 */
package com.welnotix.android.framework.storage.environment;

/**
 * preference key
 */
public class SharedPreferenceKey {
	/// 第一次注册时间戳
	public static final String FIRST_REGEDIT_TIME = "first_regedit_time";
	/// 自动播放片头视频
	public static final String AUTO_PLAY_ENTRY_VIDEO = "auto_play_entry_video";
	/// 首次运行
	public static final String IS_FIRST_ENTRY_NEW_APP = "is_first_entry_new_app";
	/// 收藏明星用得着
	public static final String IS_FIRST_ENTRY_NEW_APP_FAV = "is_first_entry_new_app_FAV";
	/// 在线明星个数
	public static final String MOBILE_LIVE_STARS_NUM = "mobile_live_stars_num";
	/// 上次登录省份
	public static final String LAST_PROVINCE = "last_province";
	/**
	 * LAST_COUNTRY through LAST_FREQUENT_LOGIN_TIME form a block without their own comments; the
	 * comment above covers LAST_PROVINCE alone.
	 */
	public static final String LAST_COUNTRY = "last_country";
	public static final String LAST_FULL_PROVINCE_NAME = "last_full_province_name";
	public static final String LAST_CITY = "last_city";
	/**
	 * The value keeps the spelling "adress"; correcting it would point to a different key.
	 */
	public static final String LAST_FULL_ADRESS = "last_full_adress";
	public static final String LAST_DISTRICT = "last_district";
	public static final String LAST_LATITUDE = "last_latitude";
	public static final String LAST_LONGITUDE = "last_longitude";
	public static final String LAST_STAR_ID = "last_star_id";
	public static final String LAST_STAR_NAME = "last_star_name";
	public static final String LAST_FREQUENT_LOGIN_TIME = "last_frequent_login_time";

	/**
	 * One of several marquee keys; SHOW_BROADCAST_MARQUEE, SHOW_GIFT_MARQUEE and SEND_GIFT_MARQUEE
	 * further down are separate entries.
	 */
	public static final String SHOW_TEXT_MARQUEE = "show_text_marquee";

	//拒绝私信
	public static final String SHIELD_PRIVATE_CHAT_TYPE = "shield_private_chat_type";

	/// 推送的ClientID
	public static final String PUSH_CLIENT_ID = "push_client_id";
	/**
	 * Sits under the client ID comment but is its own key, not part of PUSH_CLIENT_ID.
	 */
	public static final String ONE_PUSH_CLIENT_PLATFORM = "one_push_client_platform";
	/// 冲榜礼物ID
	public static final String SEND_GIFT_ID = "send_gift_id";
	/// 通用礼物ID
	public static final String SEND_CATEGORY_ID = "send_category_id";
	/// 通用礼物数量
	public static final String SEND_GIFT_COUNT = "send_gift_count";
	/// 冲榜礼物ID
	public static final String SEND_MOBILE_GIFT_ID = "send_mobile_gift_id";
	/// 通用礼物ID
	public static final String SEND_MOBILE_CATEGORY_ID = "send_mobile_category_id";

	/// 新增好友通知
	public static final String FRIEND_APPLY_NOTIFY = "friend_apply_notify";
	/// 消息中心主题
	public static final String THEME = "theme";
	/**
	 * Differs from THEME only by its suffix, so the two are independent entries.
	 */
	public static final String THEME_TRANSPARENT = "theme_transparent";

	/**详情、私信、群界面切换主匙面*/
	public static final String THEME_SLIDEBACK = "theme_slideback";

	/**开启悬浮窗主题*/
	public static final String THEME_WINDOW_OVERLAY = "theme_window_overlay";

	/// 享心表情版本号
	public static final String XIANGXIN_STICKER_VERSION = "xiangxin_sticker_version";
	/// 保存私信最后一条发送的消息
	public static final String SEND_MESSAGE_GIFT_CONT = "send_message_gift_cont";
	public static final String SEND_QUICK_SPEAK_CONT = "send_quick_speak_cont";//快速喊话
	/// 记录首次登陆房间开启红包的帐号
	public static final String FIRST_ENTER_REDPACKET_IDS = "first_enter_redpacket_ids";
	/// 记录房间推荐更多房间
	public static final String RECOMMEND_FOR_YOU_IN_LIVE_IDS = "recommend_for_you_in_live_ids";
	/// 记录敏感词
	public static final String SENSITIVE_SPEECH = "sensitive_speech";

	/**
	 * The value keeps the spelling "offitial", which is part of the key.
	 */
	public static final String HAS_SHOW_OFFITIAL_TIP = "has_show_offitial_tip";

	/**
	 * The value keeps the spelling "spreded", which is part of the key.
	 */
	public static final String BROKER_LIST_VIEW_SPREDED = "broker_list_view_spreded";

	public static final String USER_LAST_LOGIN_TIME = "user_last_login_time";

	/**
	 * The FIRST_CHARGE_DIALOG keys (count, room IDs, last time) share a stem, as do the
	 * SECOND_CHARGE_DIALOG keys below. Each is a separate entry, so keeping them consistent is
	 * left to the code that writes them.
	 */
	public static final String FIRST_CHARGE_DIALOG_COUNT = "first_charge_dialog_count";

	public static final String FIRST_CHARGE_DIALOG_ROOM_IDS = "first_charge_dialog_room_ids";

	public static final String FIRST_CHARGE_DIALOG_LAST_TIME = "first_charge_dialog_last_time";

	public static final String SECOND_CHARGE_DIALOG_LAST_TIME = "second_charge_dialog_last_time";

	public static final String SECOND_CHARGE_DIALOG_COUNT = "second_charge_dialog_count";

	public static final String SHOW_SMALLGIFT_ROSE_ALERT = "show_smallgift_rose_alert";

	/**
	 * The value keeps the spelling "cloase", which is part of the key.
	 */
	public static final String STAR_DYNAMIC_FIRST_CLOASE = "star_dynamic_first_cloase";

	public static final String SHOW_NEWUSER_BOX_ALERT = "show_newuser_box_alert";

	public static final String SHOW_SENDGIFT_CHARGE_ALERT = "show_sendgift_charge_alert";

	/**
	 * The value ends in "roomId" with a capital I, unlike the all-lowercase
	 * SHOW_SENDGIFT_CHARGE_ALERT above; the two are separate keys.
	 */
	public static final String SHOW_SENDGIFT_CHARGE_ALERT_ROOMID = "show_sendgift_charge_alert_roomId";

	public static final String USER_FIRST_LAUNCHER = "user_first_launcher";

	/**
	 * USER_TASK_CHAT_COUNT and USER_TASK_WATCH_SPAN each have a companion _SAVE_TIME key that is
	 * stored as its own entry.
	 */
	public static final String USER_TASK_CHAT_COUNT = "user_task_chat_count";

	public static final String USER_TASK_CHAT_COUNT_SAVE_TIME = "user_task_chat_count_save_time";

	public static final String USER_TASK_WATCH_SPAN = "user_task_watch_span";

	public static final String USER_TASK_WATCH_SPAN_SAVE_TIME = "user_task_watch_span_save_time";

	public static final String USER_TASK_WATCH_SPAN_REPORTED = "user_task_watch_span_reported";

	public static final String SHOW_GUIDE_SEND_MSG_TIME = "show_guide_send_msg_time";

	//聊天设置
	public static final String FRIEND_MESSAGE_NOTIFY = "friend_message_notify";
	public static final String NEW_MESSAGE_SYSTEM_NOTIFY = "new_message_system_notify";
	public static final String NEW_MESSAGE_NOTICE_VOICE = "new_message_notice_voice";
	public static final String NEW_MESSAGE_VIBRATE = "new_message_vibrate";
	public static final String SET_NOBODY_ADD_FRIEND = "set_nobody_add_friend";

	public static final String RECOMM_STAR_VISIBILITY_STATE = "recomm_star_visibility_state";

	public static final String STAR_ROOM_ID_SHARE_RECORD = "star_room_id_share_record";

	public static final String KEYBOARD_HIDE_HEIGHT = "keyboard_hide_height";
	public static final String KEYBOARD_SHOW_HEIGHT = "keyboard_show_height";

	public static final String FIRST_USER_NO_LOGIN_CID = "first_user_no_login_cid";

	public static final String DOWNLOAD_EMOTION_NUM = "download_emotion_num";

	public static final String CHANNEL_ID = "channel_id";

	public static final String ROOM_STYLE_MODEL = "room_style_model";
	public static final String LOVE_GROUP_NAME = "love_group_name";
	public static final String LOVE_GROUP_DESC = "love_group_desc";
	public static final String LOVE_GROUP_STATE = "love_group_state";

	public static final String ENTER_TIME = "enter_time";
	public static final String THIRTY_TIME = "thirty_time";
	public static final String FIRST_GIFT_TIME = "first_gift_time";
	public static final String FIRST_TALK_TIME = "first_talk_time";
	/**
	 * The only value here ending in an underscore, so a suffix can be appended to form one key per
	 * item. The bare prefix is itself a key distinct from any of those composites.
	 */
	public static final String LOVE_GROUP_USER_FREE_GIFT = "love_group_user_free_gift_";
	public static final String TINKER_ERROR_ID = "tinker_error_id";
	public static final String TINKER_DOWN_ERROR = "tinker_down_error";

	public static final String ROOM_NOTICE_IDS = "room_notice_ids";

	public static final String USER_GUIDE_CONT = "user_guide_cont";

	public static final String FIRST_SEND_MSG_INFO = "first_send_msg_info";

	/**
	 * From here on, many values are upper case and equal the field name, while earlier ones are
	 * lower case; only the value decides the stored key.
	 */
	public static final String HAS_BAG_OFFLINE_GIFT = "HAS_BAG_OFFLINE_GIFT";
	public static final String SHOWTIME_BAG_NEW_GIFT_POP = "SHOWTIME_BAG_NEW_GIFT_POP";

	//新用户抽奖弹窗
	public static final String IS_SHOW_NEW_USER_LUCKY_DIALOG = "IS_SHOW_NEW_USER_LUCKY_DIALOG";

	//新用户抽关注主播房间信息点
	public static final String IS_SHOW_NEW_USER_FOLLOW_MSG = "IS_SHOW_NEW_USER_FOLLOW_MSG";

	//新用户抽奖后送礼物
	public static final String IS_SHOW_SEND_GIFT = "IS_SHOW_SEND_GIFT";

	public static final String LAST_UNLOCK_BOX_INDEX = "LAST_UNLOCK_BOX_INDEX";

	public static final String IS_SHOW_SEND_GIFT_DIALOG = "IS_SHOW_SEND_GIFT_DIALOG";

	public static final String CURRENT_GET_GIFT_ID = "CURRENT_GET_GIFT_ID";

	public static final String SHOW_THREE_LEFT = "SHOW_THREE_LEFT";

	/**
	 * The NEW_UER_ keys keep "UER" in both field and value, and the _2 variant below is a separate
	 * entry.
	 */
	public static final String NEW_UER_LEAVE_DIALOG_SHOW_TIME = "NEW_UER_LEAVE_DIALOG_SHOW_TIME";

	public static final String NEW_UER_LEAVE_DIALOG_SHOW_TIME_2 = "NEW_UER_LEAVE_DIALOG_SHOW_TIME_2";

	public static final String OLD_UER_LEAVE_DIALOG_SHOW_TIME = "OLD_UER_LEAVE_DIALOG_SHOW_TIME";


	//青少年 40
	public static final String YOUNGTH_MODE_40_DELAY_TIME_STAMP = "YOUNGTH_MODE_40_DELAY_TIME_STAMP";

	//青少年 推出时间戳
	public static final String YOUNGTH_MODE_EXIT_TIME_STAMP = "YOUNGTH_MODE_EXIT_TIME_STAMP";

	/**
	 * The value ends in "PERID" as spelled; it shares a stem with YOUNGTH_MODE_EXIT_TIME_STAMP but
	 * is a separate key.
	 */
	public static final String YOUNGTH_MODE_EXIT_TIME_STAMP_PERID  = "YOUNGTH_MODE_EXIT_TIME_STAMP_PERID";

	public static final String IS_USER_SCROLL_ROOM = "IS_USER_SCROLL_ROOM";

	public static final String IS_EVERY_DAY_FIRST_LOGIN = "IS_EVERY_DAY_FIRST_LOGIN";

	public static final String HAS_CHANNEL_TOROOM = "HAS_CHANNEL_TOROOM";

	public static final String ASSISTANT_REMIND = "assistant_remind";

	/*预加载 -> 赠送礼物 */
	public static final String 	LAST_PRE_DOWN_GIFT_TIME = "LAST_PRE_DOWN_GIFT_TIME";

	public static final String LAUNCH_HAS_REQUEST_PERMISSION = "LAUNCH_HAS_REQUEST_PERMISSION";

	public static final String FIRST_OPEN_MESSAGE_PANEL = "FIRST_OPEN_MESSAGE_PANEL";

	//新用户游戏公会活动弹框的显示时机，登陆展示一次
	public static final String NEW_USER_GAME_GUILD = "new_user_game_guild";

	//直播间礼物内存管理内存开启与否
	public static final String GIFT_RAM_ON = "gift_ram_on";

	//首页虚拟主播房间指引，首次点击内缓存
	public static final String HAS_CLICK_STAR_HEAD_ITEM = "HAS_CLICK_STAR_HEAD_ITEM";
	//IM主播指引，首次点击内缓存
	public static final String HAS_CLICK_IM_LIVE_HEAD_ITEM = "HAS_CLICK_IM_LIVE_HEAD_ITEM";

	//通过SndMsgPutView方式发消息
	public static final String SEND_MSG_BY_SNDMSGPUTVIEW = "send_msg_by_SndMsgPutView";

	/**
	 * SHOW_SIGN_DIALOG_TIME and FLASH_BAG_COUNTDOWN_INFO have no comment; the one below them
	 * belongs to FLASH_BAG_SHOW_INFO.
	 */
	public static final String SHOW_SIGN_DIALOG_TIME = "show_sign_dialog_time";
	public static final String FLASH_BAG_COUNTDOWN_INFO = "flash_bag_countdown_info";

	//房间内闪光背包弹框展示时机
	public static final String FLASH_BAG_SHOW_INFO = "flash_bag_show_info";

  /**
   * A_DAY_TIME has no comment of its own; the comment below it belongs to
   * SHOW_GUIDE_BAG_GIFT_TIME.
   */
  public static final String A_DAY_TIME = "a_day_time";
	//指引点击背包里的礼物发送
	public static final String SHOW_GUIDE_BAG_GIFT_TIME="show_guide_bag_gift_time";

	public static final String SHOW_SHAKE_NUMBER="show_shake_number";
	public static final String IS_CLICK_GIFT="is_click_gift";

	//跟随到房间指引
	public static final String FOLLOW_GUIDE_INFO = "follow_guide_info";

	public static String SHOW_MEME_NEWUSER_GROUP_DIALOG = "show_meme_newuser_group_dialog";
	public static String SHOW_GAME_GUIDE = "show_game_guide";
	public static String SHOW_GAME_INFO_GUIDE = "show_game_info_guide";
	public static String SHOW_EQUIP_GUIDE = "show_equip_guide";
	public static String SHOW_REDEMPTION_EQUIP_GUIDE = "show_redemption_equip_guide";
	//游戏战斗指引
	public static final String GAME_FIGHT_GUIDE = "game_fight_guide";

	//游戏战斗退出
	public static final String GAME_FIGHT_EXIT = "game_fight_exit";

	//游戏战斗广播提醒
	public static final String GAME_FIGHT_ALARM = "game_fight_alarm";

	//是否展示青少年模式弹框
	public static final String SHOW_YONG_MODE_DIALOG = "show_yong_mode_dialog";

	//青少年指引下滑装备栏次数
	public static final String PULL_DOWN_EQUIPHEAD_COUNT = "pull_down_equiphead_count";

	//进游戏g跳首页或者按钮指引地址存储
	public static final String GAME_GUIDE_PAGE = "GAME_GUIDE_PAGE";


	/**
	 * The value is "agreement_Version" with a capital V; an all-lowercase form would be a
	 * different key.
	 */
	public static final String AGREEMENT_VERSION = "agreement_Version";

	public static final String USER_FIRST_HAS_LOGIN = "user_first_has_login";

	public static final String USER_FIRST_GUILD_MINE = "user_first_guild_mine";

	/**
	 * The trailing 2 makes this a key separate from USER_FIRST_GUILD_MINE.
	 */
	public static final String USER_FIRST_GUILD_MINE2 = "user_first_guild_mine2";
	/**
	 * Upper-case value, unlike its lower-case neighbours, and matched exactly as written.
	 */
	public static final String USER_AGREE_AGREEMENT = "USER_AGREE_AGREEMENT";

	//完成全部徒弟任务
	public static final String USER_COMPLETE_ALL_DISCIPLETASK = "user_complete_all_discipleTask";

	public static final String HAS_OPEN_PRIVATE_PUSH = "HAS_OPEN_PRIVATE_PUSH";

	public static final String HAS_OPEN_CLIP_READ = "HAS_OPEN_CLIP_READ";

	public static final String HAS_SEND_GIFT_GUILD = "HAS_SEND_GIFT_GUILD";

	/**
	 * The _FROM_H5 suffix makes this a key distinct from HAS_SEND_GIFT_GUILD above.
	 */
	public static final String HAS_SEND_GIFT_GUILD_FROM_H5 = "HAS_SEND_GIFT_GUILD_FROM_H5";

	public static final String OPEN_FLOATING_WINDOW = "OPEN_FLOATING_WINDOW";

	/**
	 * HASCLICK has no separator in either the field name or the value.
	 */
	public static final String HASCLICK_HOME_VIDEO_BUT = "HASCLICK_HOME_VIDEO_BUT";
	//美颜app版本号
	public static final String BEAUTY_APP_VERSION = "BEAUTY_APP_VERSION";
	//首页相亲推荐标记
	public static final String FATE_RECOMM_FLAG = "FATE_RECOMM_FLAG";

	//首次上传交友故事
	public static final String SUBMIT_LOVE_STORY_FRIST = "SUBMIT_LOVE_STORY_FRIST";

	//关注的主播上播提醒
	public static final String FAVORITE_STAR_ONLINE_HINT = "favorite_star_online_hint";

	//上次检测升级的时间
	public static final String PREVIOUS_CHECK_UPDATE_TIME = "previous_check_update_time";

	//是否需要升级
	public static final String IS_NEED_UPDATE = "is_need_update";

	//上次连接的服务器类型
	public static final String LAST_CONNECT_SERVER_TYPE_KEY = "last_connect_server_type_key";

	/**
	 * These three keys follow the server-type key and have no comments of their own; the comment
	 * above applies only to LAST_CONNECT_SERVER_TYPE_KEY.
	 */
	public static final String LAST_CONNECT_SERVER_API_HOST = "last_connect_server_api_host";
	public static final String LATEST_LOGIN_REQUEST_TIME = "latest_login_request_time";
	public static final String LOGIN_USER_INFO = "login_user_info";

	public static final String HAS_SHORTCUT = "has_shortcut";

	//wifi网络切换提示
	public static final String WIFI_TIP_DONE = "wifi_tip_done";
	//第一次显示"通讯录授权弹窗"
	public static final String AUTHORIZE_INFO = "authorize_info";

	//首页新手指引
	public static final String SHOW_MAIN_PAGE_NEW_GUIDE = "show_main_page_new_guide";

	//直播间新手指引
	public static final String SHOW_LIVE_PAGE_NEW_GUIDE = "show_live_page_new_guide";

	//直播间广播跑马灯
	public static final String SHOW_BROADCAST_MARQUEE = "show_broadcast_marquee";

	//直播间礼物跑马灯
	public static final String SHOW_GIFT_MARQUEE = "show_gift_marquee";
	//直播间进出场信息
	public static final String SHOW_ENTER_MESSAGE = "show_enter_message";

	//直播间当前是黑夜还是白天皮肤模式
	public static final String LIVE_THEME_TYPE = "live_theme_type";

	//如果开启 则全局屏蔽游戏礼物弹出动画
	public static final String GIFT_EFFECT_ON = "gift_effect_on";
	//座驾特效开关
	public static final String MOUNT_EFFECT_ON = "mount_effect_on";


	//直播间礼物跑马灯
	public static final String SEND_GIFT_MARQUEE = "send_gift_marquee";

	/**
	 * The value keeps "mills" as spelled and ends in "_key", unlike the other values.
	 */
	public static final String DAY_TIME_MILLS_KEY = "day_time_mills_key";

	//过期欧气提醒
	public static final String NOTIFY_BOX_OUT_OF_DATE = "notify_box_out_of_date";

	//欧气盲盒新手指引
	public static final String SHOW_BOX_NEW_GUIDE = "show_box_new_guide";

}
