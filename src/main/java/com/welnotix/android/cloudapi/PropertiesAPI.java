/*
 * Holds string names that other code uses as keys and paths, and picks between two
 * environment-dependent names at run time. Most entries are final constants. hybridLink,
 * flintUpdateConfig, testPublic and publicEnv are mutable statics, and getPublicConfigKey reads
 * the last two on every call, so reassigning them changes its result.
 */
package com.welnotix.android.cloudapi;

import com.welnotix.android.cloudapi.config.APIConfig;

public class PropertiesAPI {

    /**
     * Callers match on the string value, not the field name, so each value must stay exactly as
     * written even where it differs from its field.
     */
    public static final String ppLoginCheck = "pp_login_check";

    public static final String loginCheck = "login_check";

    public static final String videoQualityReport = "video_quality_report";

    public static final String payRebate = "pay_rebate";

    public static final String userTaskData = "user_task_data";

    /**
     * The value "unionApplyUrl" is not the field name; the same holds for youngModeSwitch, whose
     * value is "youngMode".
     */
    public static final String unionApplyUrlConfig = "unionApplyUrl";

    // 系统消息关注
    public static final String followStarMsg = "follow_star_msg";

    // 自动回复消息
    public static final String autoReplyMessage = "auto_reply_message";

    // new user hint
    public static final String newUserTipMessage = "new_user_tip_message";

    /**
     * The value mixes case, "festival_timeStamp"; string matching is case-sensitive, so it cannot
     * be lowercased.
     */
    public static final String festivalTimeStamp = "festival_timeStamp";

    public static final String monsterGame = "monster_game";

    public static final String youngModeSwitch = "youngMode";

    public static final String gameEquipUrl = "gameEquipUrl";

    // 儿童模式切换
    public static final String youngthMode = "youngth_mode";

    public static final String androidPlatform = "android";

    public static final String youthTimeLockMin = "youth_time_lock_min";

    // 渠道跳转房间
    public static final String channelJumpRoom = "channel_jump_room";

    // 渠道支付配置
    public static final String channelPayConfig = "channel_pay_config";

    // 礼物数量输入框 自定义数量
    public static final String giftNumberInputList = "gift_number_input_list";

    public static final String channelJumpConfig = "channel_jump_config";

    public static final String channelJumpMap = "channel_jump_map";

    // 主播实名认证时间
    public static final String anchorIdentityAuthTime = "anchor_identity_auth_time";

    /**
     * The value reads "url_heder_add_deviceid", which differs from the field name; keep the string
     * character for character.
     */
    public static final String urlHeaderAddDeviceId = "url_heder_add_deviceid";

    public static final String memoryThreshold = "memoryThreshold";

    public static final String multiPkStarList = "multi_pk_star_list";

    // 是否使用H265编码
    public static final String useH265List = "use_h265_list";

    public static final String imChatVersionSwitch = "im_chat_version_switch";

    public static final String inviteClipConfig = "invite_clip_config";

    public static final String imPayTipDialog = "im_pay_tip_dialog";

    public static final String imDisableGiftList = "im_disable_giftlist";

    public static final String hideStage = "hide_stage";

    public static final String showFirstChargeDialog = "show_first_charge_dialog";

    public static final String ppAddMemeChannel = "pp_add_meme_channel";

    public static final String giftNumberDecInputList = "gift_number_dec_input_list";

    public static final String byteDanceEffectResource = "byte_dance_effect_resource";

    public static final String androidTinker = "android_tinker";

    /**
     * states is private, so no other class can refer to this name.
     */
    private static final String states = "states";
    public static final String appPublic = "app_public";

    /**
     * These two values contain '/', making them path-style rather than flat underscore names, and
     * both share the meme/ prefix.
     */
    public static final String memeClientPublic = "meme/client_public";
    public static final String qiandaoGiftInfo = "meme/qiandao/qiandaoGiftInfo";

    /**
     * Not final, so any class can reassign hybridLink and flintUpdateConfig at run time.
     */
    public static String hybridLink = "hybrid_link";

    public static String flintUpdateConfig = "flint_update_config";

    /**
     * testPublic and publicEnv are the two possible results of getPublicConfigKey; because they
     * are not final, the returned value follows any reassignment.
     */
    public static String testPublic = "test-public";

    public static String publicEnv = "public";

    /**
     * An environment of 1 or 2 returns publicEnv, "public"; any other value, such as 0 or 3,
     * returns testPublic, "test-public". getEnvironment() may be called twice per invocation.
     */
    public static String getPublicConfigKey() {
        if (APIConfig.getEnvironment() == 1
                || APIConfig.getEnvironment() == 2) {
            return PropertiesAPI.publicEnv;
        } else {
            return PropertiesAPI.testPublic;
        }
    }

    /**
     * A slash path under the spark/ prefix, like spark2018Path below.
     */
    public static final String wordCupPath = "spark/word_cup";

    public static final String redPacketEnable = "red_packet_enable";

    public static final String redPacketJinliEnable = "red_packet_jinli_enable";

    /**
     * The value is "jinl_start_time", which differs from the field name; keep it exactly.
     */
    public static final String jinliStartTime = "jinl_start_time";

    public static final String redPacketNeedLimited = "red_packet_need_limited";

    public static final String redPacketLimitedQd = "red_packet_limited_qd";

    /**
     * The value "wechat_miniProgam" is spelled differently from the field name; match on the
     * string as written.
     */
    public static final String wechatMiniProgram = "wechat_miniProgam";

    public static final String spark2018Path = "spark/2018years";

    public static final String wvActivity = "wv_activity";

    public static final String homePage = "home_page";

    public static final String rank = "rank";

    public static final String newUserShowTitleInPay = "newUser_showTitle_inPay";

    public static final String pkGameBloodInit = "pk_game_blood_init";

    public static final String guideSendMsg = "guide_sendMsg";

    public static final String gameInviteShow = "game_invite_show";

    public static final String howeSwitchClose = "howe_switch_close";

    public static final String howeSwitchCloseNew = "howe_switch_close_new";

    public static final String guildFightingGame = "guild_fighting_game";

    /**
     * The value reads "marqueue" where the field name says Marquee.
     */
    public static final String giftBoardMarqueeVisiblePrice = "gift_board_marqueue_visible_price";

    public static final String hybridMemeyule = "hybrid_memeyule";

    public static final String starTaskEntryToggle = "star_task_entry_toggle";

    /**
     * act2339 and h5Act2339 hold different strings, "act_2339" and "h5_2339", so they are not
     * interchangeable.
     */
    public static final String act2339 = "act_2339";
    public static final String h5Act2339 = "h5_2339";

    public static final String searchConfig = "search_config";
    public static final String pullStreamPrefix = "pullstreamPrefix";

    public static final String socketUrl = "socket_url";

    /**
     * ppKibana is upper-case "PPKibana", and tuhaoRecom below uses a hyphen, "tuhao-recom";
     * neither follows the lowercase underscore pattern, so neither can be derived from its field
     * name.
     */
    public static final String ppKibana = "PPKibana";

    public static final String tuhaoRecom = "tuhao-recom";
}
