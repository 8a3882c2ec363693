/*
 * Holds app-wide string constants: web page addresses built from the H5 base address, fixed notice
 * and sample addresses, event names and storage keys, plus two mutable static values. All static
 * fields are set once, in declaration order, when the class is first used. Touching any constant
 * therefore also runs APIConfig.getH5BaseUrl() and Application.getInstance(). Pages opened for a
 * given ID take the ID appended directly to the constants that end in an equals sign.
 */
package com.elvedor.android;

import com.welnotix.android.Application;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.data.Photo;

import java.util.ArrayList;

public class PPConstant {

    /**
     * This is an absolute address that does not use the H5 base, so it stays the same whatever
     * getH5BaseUrl returns.
     */
    public static final String NOTICE_URL_10312 = "http://www.live-host.example/mobile/notice/10312";
    /**
     * This holds the same path that CHRISTMAS_URL uses, but it is written separately, so editing
     * one does not change the other.
     */
    public static final String CHRISTMAS_PATH = "app/acts/christmas";
    public static final long NOTIFICATION_ID = 9001;

    /**
     * Not final, so any code may reassign it at runtime. It is also not a compile-time constant,
     * so it cannot serve as a switch case label.
     */
    public static String SHOW_NOTIFICATION_TIME_KEY
            = "PP_SHOW_NOTIFICATION_TIME";

    public static String IS_SHOW_NOTIFICATION_TIME_KEY
            = "PP_IS_SHOW_NOTIFICATION_TIME";

    /**
     * Evaluated once at class initialization. If the base address changes later, this and every
     * other H5-based constant keep the value read at that moment. The concatenation adds no
     * separator between base and path.
     */
    public static final String EVALUATE_URL = APIConfig.getH5BaseUrl() + "app/live/evaluate";

    public static final String FATE_URL = APIConfig.getH5BaseUrl() + "app/acts/fate";
    /** H5 page of the one-tap match (lot matching) entry. */
    public static final String LOT_MATCHING_URL = APIConfig.getH5BaseUrl() + "app/acts/lot_matching";

    public static final String MARRIAGE_URL = APIConfig.getH5BaseUrl() + "app/common/marriage";

    public static final String PRICE_UPDATE_URL = APIConfig.getH5BaseUrl() + "app/my/price_update";

    public static final String DAILY_TASK_URL = APIConfig.getH5BaseUrl() + "app/my/daily_task";

    public static final String PAY_FIRST_URL = APIConfig.getH5BaseUrl() + "app/acts/pay_first";

    public static final String FLOW_DETAIL_URL = APIConfig.getH5BaseUrl() + "app/my/flow_detail";

    public static final String FLOW_URL = APIConfig.getH5BaseUrl() + "app/my/flow";

    public static final String HAPPY_DETAIL_URL = APIConfig.getH5BaseUrl() + "app/games/happy_detail";

    public static final String FAMILY_EDIT_URL = APIConfig.getH5BaseUrl() + "app/family/edit";

    /**
     * Callers append the family id, so FAMILY_DETAIL_URL + 12 gives the base followed by
     * app/family/detail?id=12.
     */
    public static final String FAMILY_DETAIL_URL = APIConfig.getH5BaseUrl() + "app/family/detail?id=";

    public static final String FAMILY_RANK_MEMBER_URL = APIConfig.getH5BaseUrl() + "app/family/rank_member";

    // 开启定位权限事件
    public static final String REQUEST_LOCATION_EVENT = "PP_REQUEST_LOCATION";

    public static final String CASH_OUT_BANKS_URL = APIConfig.getH5BaseUrl() + "app/my/cash_out/banks";

    public static final String DAILY_DATA_URL = APIConfig.getH5BaseUrl() + "app/my/daily_data";

    public static final String UNION_HOME_URL = APIConfig.getH5BaseUrl() + "app/my/union/home";

    public static final String PAY_BACK_URL = APIConfig.getH5BaseUrl() + "app/acts/pay_back";

    public static final String RANK_URL = APIConfig.getH5BaseUrl() + "app/common/rank";

    // 家族金库任务URL
    public static final String TREASURY_TASKS_URL = APIConfig.getH5BaseUrl() + "app/family/treasury_tasks?family_id=";

    // 家族金库分享URL
    public static final String TREASURY_SHARE_URL = APIConfig.getH5BaseUrl() + "app/family/treasury_share?family_id=";

    public static final String NOTICE_URL_10267 = "http://www.live-host.example/mobile/notice/10267";

    public static final String NOTICE_URL_10269 = "http://www.live-host.example/mobile/notice/10269";

    /**
     * The query parameter here is spelled familyId, so the id appended after it must match what
     * this page expects.
     */
    public static final String RANDOM_BOX_URL = APIConfig.getH5BaseUrl() + "app/games/random_box?familyId=";

    public static final String EGG_URL = APIConfig.getH5BaseUrl() + "app/games/egg";

    /**
     * Ends in userId=, so the user id is appended directly; BAN_URL + 7 ends in ban?userId=7.
     */
    public static final String BAN_URL = APIConfig.getH5BaseUrl() + "app/common/ban?userId=";

    public static final String OUT_FILTER_URL = APIConfig.getH5BaseUrl() + "app/family/out_filter?familyId=";

    public static final String CHRISTMAS_URL = APIConfig.getH5BaseUrl() + "app/acts/christmas";

    public static final String DOWNLOAD_SHARE_URL = APIConfig.getH5BaseUrl() + "app/acts/download_share";

    public static final String GAME_FESTIVAL_SHARE_URL = APIConfig.getH5BaseUrl() + "app/acts/game_festival_share";

    public static final String WELFARE_URL = APIConfig.getH5BaseUrl() + "app/my/welfare";

    public static final String INCOME_URL = APIConfig.getH5BaseUrl() + "app/my/income";

    public static final String SIGN_PHONE_URL = APIConfig.getH5BaseUrl() + "app/acts/sign_phone";

    public static final String GODDESS_DETAIL_URL = APIConfig.getH5BaseUrl() + "app/common/goddess/detail";

    public static final String SHARE_AWARD_URL = APIConfig.getH5BaseUrl() + "app/my/share_award";

    /**
     * This is one of the love-house pages that take a targetId appended at the end. The unstart
     * page has both a plain form and a targetId form.
     */
    public static final String LOVE_HOUSE_HOME_URL = APIConfig.getH5BaseUrl() + "app/acts/love_house/home?targetId=";
    // The user's own love house page (no target), opened from the new-user guide.
    public static final String PP_MY_LOVE_HOUSE_HOME = APIConfig.getH5BaseUrl() + "app/acts/love_house/home";
    // LiveEventBus keys of the in-game video invite flow (GameVideoChatHelper).
    public static final String EVENT_CLEAR_PENDING = "event_clear_pending";
    public static final String EVENT_ACCEPT_VIDEO_INVITE = "event_accept_video_invite";
    public static final String EVENT_REFUSE_VIDEO_INVITE = "event_refuse_video_invite";

    public static final String BLIND_BOX_URL = APIConfig.getH5BaseUrl() + "app/acts/blind_box";

    public static final String LOVE_HOUSE_PUNCH_URL = APIConfig.getH5BaseUrl() + "app/acts/love_house/punch?targetId=";

    public static final String LOVE_HOUSE_UNSTART_URL = APIConfig.getH5BaseUrl() + "app/acts/love_house/unstart";

    public static final String LOVE_HOUSE_WISH_URL = APIConfig.getH5BaseUrl() + "app/acts/love_house/wish?targetId=";

    public static final String LOVE_HOUSE_TASK_URL = APIConfig.getH5BaseUrl() + "app/acts/love_house/task?targetId=";

    public static final String LOVE_HOUSE_SHOP_URL = APIConfig.getH5BaseUrl() + "app/acts/love_house/shop?targetId=";

    /**
     * Same path as LOVE_HOUSE_UNSTART_URL, but with a targetId query to append to; the plain form
     * takes no parameter.
     */
    public static final String LOVE_HOUSE_UNSTART_TARGET_URL = APIConfig.getH5BaseUrl() + "app/acts/love_house/unstart?targetId=";

    // 贵族URL
    public static final String NOBLE_URL = APIConfig.getH5BaseUrl() + "app/my/noble";

    public static final String VIP_URL = APIConfig.getH5BaseUrl() + "app/my/vip";

    public static final String PRETTY_STAR_URL = APIConfig.getH5BaseUrl() + "app/common/pretty_star";

    public static final String ATTIRE_URL = APIConfig.getH5BaseUrl() + "app/my/attire";

    public static final String WEEKLY_STAR_URL = APIConfig.getH5BaseUrl() + "app/acts/weekly_star";

    /**
     * Resolves to exactly the same address as EGG_URL. The two are separate fields, so changing
     * one leaves the other untouched.
     */
    public static final String EGG_ALT_URL = APIConfig.getH5BaseUrl() + "app/games/egg";

    public static final String SHARE_COINS_URL = APIConfig.getH5BaseUrl() + "app/acts/share_coins";

    public static final String WEIXIN_HOME_URL = APIConfig.getH5BaseUrl() + "app/my/weixin/home";

    public static final String WALL_URL = APIConfig.getH5BaseUrl() + "app/my/wall";

    public static final String FRAUD_PREVENT_URL = APIConfig.getH5BaseUrl() + "app/acts/fraud_prevent";

    public static final String LOVE_CERTIFICATE_URL = APIConfig.getH5BaseUrl() + "app/common/love_certificate";

    // sampleImage
    public static final String SAMPLE_IMAGE_URL = "https://test-img.media-host.example/23/7/1516764526295.jpg";

    public static final String FATE_GIRLS_URL = APIConfig.getH5BaseUrl() + "app/common/fate_girls";

    public static final String GAME_FESTIVAL_URL = APIConfig.getH5BaseUrl() + "app/acts/game_festival";

    public static final String BEAN_MARKET_URL = APIConfig.getH5BaseUrl() + "app/games/beanMarket";

    public static final String CANCEL_URL = APIConfig.getH5BaseUrl() + "app/my/cancel";

    // 绿色公约
    public static final String GREEN_PACT_URL = APIConfig.getH5BaseUrl() + "app/acts/green_pact";

    // 举报
    public static final String REPORT_CANCEL_URL = APIConfig.getH5BaseUrl() + "app/common/report_cancel?";

    /**
     * Built from the running app's package name at class initialization. If
     * Application.getInstance() returned null at that point, getPackageName would throw and
     * PPConstant would fail to initialize, taking every other constant with it. The value must
     * match the authority under which the file provider is registered.
     */
    public static final String FILE_PROVIDER_AUTHORITY = Application.getInstance().getPackageName() + ".fileprovider";

    // 信用分
    public static final String CREDIT_SCORE_URL = APIConfig.getH5BaseUrl() + "app/common/credit_score/home";

    // 显示消费提示弹窗
    public static final String SHOW_CONSUME_TIP_KEY = "MMKV_KEY_SHOW_CONSUME_TIP";

    // 接收
    public static String EVENT_ACCEPT = "PP_EVENT_ACCEPT";
    // Bus channel the game screen listens on to check the mic state during a game.
    public static String GAME_CHECK_MIC_STATUS = "GAME_CHECK_MIC_STATUS";
    // Posted when the recharge dialog of a call closes and the prices were fetched again: the accept channel, so the call goes on.
    public static String RECHARGE_DISMISS_EVENT = "PP_EVENT_ACCEPT";

    /**
     * A mutable string like the other non-final event names, so reassigning it changes the value
     * every later reader sees.
     */
    public static String EVENT_ACCEPT_IN_OTHER_ACTIVITY = "PP_EVENT_ACCEPT_IN_OTHER_ACTIVITY";

    // 挂断事件
    public static String EVENT_HANG_UP = "PP_EVENT_HANG_UP";

    // 拒绝事件
    public static String EVENT_REFUSE = "PP_EVENT_REFUSE";

    // 拒绝权限事件
    public static String EVENT_REFUSE_PERMISSION = "PP_EVENT_REFUSE_PERMISSION";

    // 回拨视频电话
    public static final String EVENT_CALL_RETURN = "PP_EVENT_CALL_RETURN";

    // 回拨语音电话
    public static final String EVENT_CALL_VOICE_RETURN = "PP_EVENT_CALL_VOICE_RETURN";

    /**
     * Final literal event names like this are compile-time constants that javac copies into
     * calling classes, so changing the text requires recompiling those callers.
     */
    public static final String SHOW_MATCHING_CARD_EVENT = "PP_SHOW_MATCHING_CARD";

    // 关注主播事件
    public static final String EVENT_ATTENTION_USER = "PP_EVENT_ATTENTION_USER";

    // 关注该主播后，该主播关注状态改变
    public static final String EVENT_ATTENTION_CHANGED = "PP_EVENT_ATTENTION_CHANGED";

    // 显示输入框事件
    public static String EVENT_SHOW_INPUT_LAYOUT = "PP_EVENT_SHOW_INPUT_LAYOUT";

    // 显示通知卡片事件
    public static final String SHOW_NOTIFY_CARD_EVENT = "PP_SHOW_NOTIFY_CARD";

    public static final String REQUEST_FLOAT_WINDOW_PERMISSION_EVENT = "PP_REQUEST_FLOAT_WINDOW_PERMISSION";

    public static final String MAKE_MONEY_PERSONAL_DATA_EVENT = "PP_MAKE_MONEY_PERSONAL_DATA";

    public static final String MAKE_MONEY_CHARM_EVENT = "PP_MAKE_MONEY_CHARM";

    // 设置美颜事件
    public static final String SET_FACE_UNITY_EVENT = "PP_SET_FACE_UNITY";

    /**
     * A plain mutable static shared by the whole process. It is not volatile and has no lock, so a
     * write on one thread is not guaranteed to be visible on another without outside
     * synchronization. It starts false in each new process.
     */
    public static boolean IS_NOTIFICATION_SHOWN = false;

    public static final String SHARE_USER_ID_KEY = "SHARE_USER_ID";

    public static final String LAST_SELECT_TAB_KEY = "LAST_SELECT_TAB";

    public static final String IS_SHOW_USER_CARD_KEY = "IS_SHOW_USER_CARD";

    public static final String IS_SHOW_IM_PAY_TIP_KEY = "IS_SHOW_IM_PAY_TIP";

    public static final String IS_SHOW_AUTH_TIP_KEY = "IS_SHOW_AUTH_TIP";

    /**
     * A shared static list with no initializer, so it is null until some code assigns it, and
     * readers must check for null.
     */
    public static ArrayList<Photo> photos;

    // ---- H5 pages and event channels the screens name ----
    public static final String PP_MY_LOVE_RECORD = APIConfig.getH5BaseUrl() + "app/love_house/record";
    public static final String RECHARGE_INFO_URL = APIConfig.getH5BaseUrl() + "app/my/recharge_info";
    public static final String EGGS_GAME_URL = APIConfig.getH5BaseUrl() + "app/games/eggs";
    public static final String BLIND_BOX_GAME_URL = APIConfig.getH5BaseUrl() + "app/games/blind_box";
    public static final String NOBILITY_URL = APIConfig.getH5BaseUrl() + "app/my/nobility";
    public static final String TASK_PAGE_URL = APIConfig.getH5BaseUrl() + "app/my/task";
    public static final String FAMILY_H5_URL = APIConfig.getH5BaseUrl() + "app/family/home";
    public static final String FAMILY_URL = APIConfig.getH5BaseUrl() + "app/family/index";
    public static final String FAMILY_MORE_URL = APIConfig.getH5BaseUrl() + "app/family/more";
    public static final String FAMILY_RANK_URL = APIConfig.getH5BaseUrl() + "app/family/rank";
    public static final String TREASURE_CHEST_URL = APIConfig.getH5BaseUrl() + "app/acts/treasure_chest";
    public static final String TREASURE_CHEST_LOTTERY_URL = APIConfig.getH5BaseUrl() + "app/acts/treasure_chest_lottery";
    public static final String SHOW_VIDEO_WEB_URL = APIConfig.getH5BaseUrl() + "app/common/video";
    public static final String VIP_INFO_URL = APIConfig.getH5BaseUrl() + "app/my/vip_info";
}
