/*
 * Builds HTTP request objects for the app's cloud endpoints without sending them. Each static
 * factory picks a result class, a base URL from APIConfig and a path constant, chains addParam and
 * addArgument calls, and returns the Request for the caller to run. Most calls are GETs on the
 * main API base. The terminal-log and accuse calls use form POSTs, and the password-retrieval
 * calls send JSON bodies or GETs to separate v1 and v2 bases. Several factories read device and
 * channel values from EnvironmentUtils and the current user's token or id from UserUtils while the
 * request is built, so those must be ready before the call. All fields are static final constants,
 * so the class keeps no changing state.
 */
package com.welnotix.android.cloudapi;

import android.text.TextUtils;

import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.config.BannerType;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.result.BannerResult;
import com.welnotix.android.cloudapi.result.CityRoomResult;
import com.welnotix.android.cloudapi.result.GuardListResult;
import com.welnotix.android.cloudapi.result.GuardPriceResult;
import com.welnotix.android.cloudapi.result.KeyResult;
import com.welnotix.android.cloudapi.result.MmNoResult;
import com.welnotix.android.cloudapi.result.PublicInformResult;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.cloudapi.result.RuickReplyListResult;
import com.welnotix.android.cloudapi.result.SearchStarResult;
import com.welnotix.android.cloudapi.result.SofaListResult;
import com.welnotix.android.cloudapi.result.SpoofCountResult;
import com.welnotix.android.cloudapi.result.SpoofInfoResult;
import com.welnotix.android.cloudapi.result.StarPhotoListResult;
import com.welnotix.android.cloudapi.result.TimeStampResult;
import com.welnotix.android.cloudapi.result.UploadTokenResult;
import com.welnotix.android.cloudapi.result.UserListResult;
import com.welnotix.android.cloudapi.result.UsersStatusResult;
import com.welnotix.android.cloudapi.result.VideoStreamUrlResult;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.utils.Des;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.GetMethodRequest;
import com.welnotix.android.sdk.lib.request.HasPasswordResult;
import com.welnotix.android.sdk.lib.request.PostJsonRequest;
import com.welnotix.android.sdk.lib.request.PostMethodRequestV2;
import com.welnotix.android.sdk.lib.request.Request;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.SecurityUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Public Api
 */

public final class PublicAPI {

    /**
     * Endpoint paths, each appended to a base URL from APIConfig when a request is built.
     */
    private static final String NOTICE = "public/notice";
    private static final String T_HEX = "public/t_hex";
    private static final String BROADCAST = "room/broadcast";
    private static final String VOICE_TOKEN = "room/voice_token";
    private static final String DAY_LOGIN = "user/day_login";
    private static final String IS_SET_PWD = "user/is_set_pwd";
    private static final String PWD_TIME = "pwd/pwd_time";
    private static final String VERIFY_SMS_CODE = "info/verify_sms_code";
    private static final String POSTER = "public/poster";
    private static final String POSTER_CHARGE = "public/poster_charge";
    private static final String FEEDBACK = "public/feedback";
    private static final String PHOTO_LIST = "zone/photo_list";
    private static final String ROOM_SOFA = "public/room_sofa";
    private static final String HTTP_PULL_URL = "public/http_pull_url";
    private static final String HTTP_PULL_URL_AUDIO = "public/http_pull_url/audio";
    private static final String ROOM_TAG = "public/room_tag";
    private static final String BLACKWORD_LIST_1 = "public/blackword_list/1";
    private static final String BLACKWORD_LIST_0 = "public/blackword_list/0";
    /**
     * INFORM carries its own query string, size=2 and type=2, so requestPublicInform adds no
     * parameters of its own.
     */
    private static final String INFORM = "public/inform?size=2&type=2";
    private static final String ROOM_BY_IDS = "public/room_by_ids";

    private static final String PROPERTIES_LIST = "properties/list";
    private static final String AUTHCODE_FETCH = "authcode/fetch";

    private static final String HOMES = "homes";
    private static final String CATEGORIES = "categories";
    private static final String GM_ROOM_PLAN = "gm_room_plan";
    private static final String CITYS = "app/citys";

    /**
     * Page-size preset for callers of the paged requests. The factories below take size from their
     * caller and do not read this constant.
     */
    public static final int PAGE_SIZE_DEFAULT = 30;

    private static final String QIANDAO = "qiandao";
    private static final String QIANDAO_BLACK_ROOM = "qiandao/black-room";

    private static final String PUBLIC_SEARCH = "public/search";
    private static final String HOME_MSG = "home/msg";

    private static final String LIAN_MAI_ROOMS = "lian_mai/rooms";

    /**
     * Query-parameter names used by the factories. Using a constant keeps the key spelled the same
     * in every request that sends it.
     */
    private static final String SORT_KEY = "sort";
    private static final String PAGE_KEY = "page";
    private static final String SIZE_KEY = "size";
    private static final String LIVE_TYPE_KEY = "live_type";
    private static final String FILTER_KEY = "filter";
    private static final String SEX_KEY = "sex";
    private static final String LIVE_KEY = "live";
    private static final String SBEAN_KEY = "sbean";
    private static final String EBEAN_KEY = "ebean";
    private static final String CONTENT_KEY = "content";
    private static final String HORN_KEY = "horn";
    private static final String CONTACT_KEY = "contact";
    private static final String TYPE_KEY = "type";
    private static final String PLATFORM_KEY = "platform";
    private static final String ID1_KEY = "id1";
    private static final String NICK_NAME_KEY = "nick_name";
    private static final String ROOM_ID_KEY = "room_id";
    private static final String IDS_KEY = "ids";
    private static final String TAG_KEY = "tag";
    private static final String PROVINCE_KEY = "province";
    private static final String ORDER_KEY = "order";

    private static final String ROOM_GUARDS = "public/room_guards";
    private static final String WELCOME_EVENT = "statistic/welcome_event";
    private static final String LOAD_PAGE = "appload/load_page";
    private static final String POSTER_8 = "public/poster/8";
    private static final String STAR_VIDEO_TOKEN = "photo/star_video_token";

    private static final String SEARCH_ROOM_LIST = "search/room_list";
    private static final String ACCUSE = "user/accuse";
    private static final String ADD_ADMIN = "room/add_admin";
    private static final String DEL_ADMIN = "room/del_admin";
    private static final String REPORT_STAR_REPLAY = "chargedrecomm/report_star_replay";
    private static final String REPORT_USER_ENTER = "chargedrecomm/report_user_enter";
    private static final String CSZS_SPOOF = "room/cszs_spoof";
    private static final String CSZS_SPOOF_COUNT = "room/cszs_spoof_count";
    private static final String PUBLIC_CSZS_SPOOF = "public/cszs_spoof";
    private static final String TOP_STARS = "rankings/top-stars";
    private static final String HOUR_STARS = "rankings/hour-stars";
    private static final String USER_TERMINAL_LOG = "public/user_terminal_log";
    private static final String SHOW = "show";

    private static final String QUICK_REPLY = "user/quickReply";
    private static final String NEWCOMERS_ROOMS = "newcomers/rooms";
    private static final String QR_CODE = "wxprogram/qr_code";
    private static final String TREND_LIST = "trend/list";
    private static final String HOT_ROOM_LIST = "hot/room_list";
    private static final String GUESS_LIKE = "recomms/guess_like";
    private static final String QIANDAO_ME = "qiandao/me";
    private static final String QIANDAO_ROOM_OFFICIAL = "qiandao/room-with-official";

    /**
     * Larger page-size preset for callers. Like PAGE_SIZE_DEFAULT, it is not applied inside this
     * class.
     */
    public static final int PAGE_SIZE_LARGE = 50;

    private static final String MASTER_BE_MASTER = "/master/be_master";
    private static final String MASTER_IS_MASTER = "/master/is_master";
    private static final String MASTER_INVITE = "master/invite";
    private static final String MASTER_ACCEPT = "master/accept";
    private static final String MASTER_RECOMMEND = "/master/recommend";
    private static final String MASTER_MISSION_STATUS = "/master/mission_status";

    private static final String REDU_ROOMS = "redu-rooms";
    private static final String JINGXUAN_ROOMS = "jingxuan-rooms";

    private static final String MASTER_RECOMMEND_PHRASES = "master/recommend_phrases";

    private static final String VERIFY_MM_NO = "/verify_code/mm_no";
    private static final String RETRIEVE_PASSWORD_PATH = "/users/retrieves/password";
    private static final String RETRIEVE_USERS_PATH = "users/retrieves/users";

    private static final String GUESS_LIKES = "guess-likes";
    private static final String HEATS_RANKINGS = "heats/rankings";

    private static final String SEARCH = "search";
    private static final String ROOMS_SEARCH = "rooms/search";
    private static final String USERS_SEARCH = "users/search";
    private static final String STARS_SEARCH = "stars/search";
    /**
     * Query key for the user token. Some requests pass the token as a path argument instead:
     * broadcast, day login, and add or remove admin.
     */
    private static final String ACCESS_TOKEN_KEY = "access_token";
    private static final String KEYWORD_KEY = "keyword";

    private static final String USER_ID_KEY = "user_id";
    private static final String CID_KEY = "cid";
    private static final String RECOMM_DATAGRAND_KEY = "recomm_datagrand";
    private static final String COORDINATE_X_KEY = "coordinate_x";
    private static final String COORDINATE_Y_KEY = "coordinate_y";
    private static final String STAR_ID_KEY = "star_id";
    private static final String OFFSET_KEY = "offset";
    private static final String LIMIT_KEY = "limit";
    private static final String UID_KEY = "uid";
    private static final String OPEN_ID_KEY = "open_id";
    private static final String PACKAGE_KEY = "package";
    private static final String CHANNEL_KEY = "channel";
    private static final String CAT_ID_KEY = "cat_id";


    private static final String GUARD_PRICE = "guard/price";
    private static final String KEYWORD_PARAM = "keyword";
    private static final String DEVICES_ACTIVE = "devices/active";
    private static final String LUCKY_DRAW_SUMMARY = "chongzhi/lucky-draw/me/summary";
    private static final String HOT_ROOM_RECOMM = "hot/room_recomm";



    private static final String ZHONGQIU_PREFIX = "zhongqiu/";
    private static final String ZHONGQIU_DRAW_BOX = "zhongqiu/active/draw_box";
    private static final String REDPACKET_ACTIVE_SEND = "redpacket/active_send";
    private static final String BANK_CARDS = "bank-cards";
    private static final String STAR_BANK_CARDS = "bank-cards/star";

    public static final int LIMIT_SMALL = 20;
    public static final int LIMIT_MEDIUM = 20;


    /**
     * Sort codes for the sort parameter. The names follow ordinal position, not value: SORT_FOURTH
     * is 3, and requestRoomListBySortThree sends it for the ranking list.
     */
    public static final int SORT_DEFAULT = 0;
    public static final int SORT_SECOND = 1;
    public static final int SORT_FOURTH = 3;
    public static final int SORT_FIFTH = 4;
    public static final int SORT_SIXTH = 5;

    /**
     * Bean bounds for the sbean/ebean range filters. 106 * 1000 = 106000, which the trailing note
     * writes as 10.6 in units of ten thousand. Likewise 561000 is 56.1 and 1616000 is 161.6.
     */
    private static final int PRICE_106000 = 106 * 1000; // 10.6万
    private static final int PRICE_561000 = 561 * 1000; // 56.1万
    private static final int PRICE_1616000 = 1616 * 1000; // 161.6万

    /**
     * TYPE_ZERO also serves as the lower bean bound of the lowest band in
     * requestRoomListByBeanZero.
     */
    private static final int TYPE_ZERO = 0;
    private static final int TYPE_ONE = 1;
    private static final int TYPE_TWO = 2;
    private static final int TYPE_THREE = 3;

    // =========================================================================================
    // ========================================= Room ==========================================
    // =========================================================================================

    private static final String ROOM_LIST = "public/room_list";
    /**
     * Room-list paths. ROOM_LIST serves the plain, tag, filter, ranking and bean-range queries.
     * NEW_ROOM_LIST serves the personalised and filtered new-room queries.
     */
    private static final String NEAR_ROOM_LIST = "near/room_list";
    private static final String ROOM_CITYS = "public/room_citys";
    private static final String NEW_ROOM_LIST = "public/new_room_list";
    private static final String ROOM_DATAGRAND = "public/room_datagrand";
    private static final String ROOM_FOUND_LATEST = "public/room_found_latest";

    /**
     * 请求房间的守护列表
     */
    public static Request<GuardListResult> requestRoomGuards (long roomId) {
        // The room id goes under the id1 key, not room_id. Nothing else is sent.
        return new GetMethodRequest<>(GuardListResult.class,
                APIConfig.getMainApiUrl(), ROOM_GUARDS)
                .addParam(ID1_KEY, roomId);
    }

    /**
     * 获取可用城市列表
     */
    public static Request<CityRoomResult> requestCityRooms() {
        return new GetMethodRequest<>(CityRoomResult.class, APIConfig.getMainApiUrl(), ROOM_CITYS);
    }

    /**
     * 按省份获取房间
     *
     * @param province 省份
     * @param page     页码
     * @param size     size
     * @return 请求
     */
    public static Request<RoomListResult> requestRoomListByProvince(String province, int page, int size) {
        // This province filter sends the live_province key, unlike requestRoomListFiltered, which
        // uses province. It fixes live_type and sort at 0 and live at the string "true".
        return new GetMethodRequest<>(RoomListResult.class, APIConfig.getMainApiUrl(), ROOM_LIST)
                .addParam("live_province", province)
                .addParam(PAGE_KEY, page)
                .addParam(SIZE_KEY, size)
                .addParam(LIVE_TYPE_KEY, 0)
                .addParam(SORT_KEY, 0)
                .addParam(LIVE_KEY, "true");
    }

    /**
     * 获取房间列表 sort参数为0 int page, int size
     */
    public static Request<RoomListResult> requestRoomList(int page, int size) {
        // Delegates with sort 0, so the result equals requestRoomListBySort(page, size, 0).
        return requestRoomListBySort(page, size, 0);
    }

    /**
     * Base room-list query. It fixes live_type at 0 and live at the string "true", and passes
     * page, size and sort through with no range check.
     */
    public static Request<RoomListResult> requestRoomListBySort(int page, int size, int sort) {
        return new GetMethodRequest<>(RoomListResult.class, APIConfig.getMainApiUrl(), ROOM_LIST)
                .addParam(SORT_KEY, sort)
                .addParam(PAGE_KEY, page)
                .addParam(SIZE_KEY, size)
                .addParam(LIVE_TYPE_KEY, 0)
                .addParam(LIVE_KEY, "true");
    }

    /**
     * 新房间推荐
     */
    public static Request<RoomListResult> requestNewRoomList(long userId, long cid, int coordinateX,
                                                             int page, int size, int liveType) {
        // Sends the user and cid identifiers with sort fixed at 0. live_type comes from the caller
        // instead of being fixed at 0 as in requestRoomListBySort. coordinate_x is the only
        // coordinate sent.
        return new GetMethodRequest<>(RoomListResult.class, APIConfig.getMainApiUrl(), NEW_ROOM_LIST)
                .addParam(SORT_KEY, 0)
                .addParam(COORDINATE_X_KEY, coordinateX)
                .addParam(USER_ID_KEY, userId)
                .addParam(CID_KEY, cid)
                .addParam(PAGE_KEY, page)
                .addParam(SIZE_KEY, size)
                .addParam(LIVE_TYPE_KEY, liveType)
                .addParam(LIVE_KEY, "true");
    }

    /**
     * 新房间推荐 - data_grand推荐
     */
    public static Request<RoomListResult> requestRoomDatagrand(long userId, long cid, int page, int size, int liveType) {
        // Same parameters as requestNewRoomList except coordinate_x, sent to the room_datagrand
        // path instead.
        return new GetMethodRequest<>(RoomListResult.class, APIConfig.getMainApiUrl(), ROOM_DATAGRAND)
                .addParam(SORT_KEY, 0)
                .addParam(USER_ID_KEY, userId)
                .addParam(CID_KEY, cid)
                .addParam(PAGE_KEY, page)
                .addParam(SIZE_KEY, size)
                .addParam(LIVE_TYPE_KEY, liveType)
                .addParam(LIVE_KEY, "true");
    }

    /**
     * 获取对应标签下的房间列表
     */
    public static Request<RoomListResult> requestRoomListByTag(String tagName, int page, int size) {
        // Uses sort 1 and sends neither live nor live_type. This client adds no live-only filter
        // to the tag query.
        return new GetMethodRequest<>(RoomListResult.class, APIConfig.getMainApiUrl(), ROOM_LIST)
                .addParam(SORT_KEY, 1)
                .addParam(TAG_KEY, tagName)
                .addParam(PAGE_KEY, page)
                .addParam(SIZE_KEY, size);
    }

    /**
     * 获取新发现房间数据
     */
    public static Request<RoomListResult> requestFoundLatestRooms(long userId, long cid, int page, int size) {
        // recomm_datagrand is the string "true" and sort is fixed at 1. Page and size come first
        // in the chain, but only the keys matter.
        return new GetMethodRequest<>(RoomListResult.class, APIConfig.getMainApiUrl(), ROOM_FOUND_LATEST)
                .addParam(PAGE_KEY, page)
                .addParam(SIZE_KEY, size)
                .addParam(USER_ID_KEY, userId)
                .addParam(CID_KEY, cid)
                .addParam(RECOMM_DATAGRAND_KEY, "true")
                .addParam(SORT_KEY, 1);
    }

    /**
     * 获取最新的房间数据
     */
    public static Request<RoomListResult> requestNewRoomsByUser(long userId, long cid, int page, int size, int sort) {
        // Passes the caller's sort through. It sends no live, live_type or filter parameter, so
        // only the user, cid and paging narrow the list.
        return new GetMethodRequest<>(RoomListResult.class, APIConfig.getMainApiUrl(), NEW_ROOM_LIST)
                .addParam(USER_ID_KEY, userId)
                .addParam(CID_KEY, cid)
                .addParam(PAGE_KEY, page)
                .addParam(SIZE_KEY, size)
                .addParam(SORT_KEY, sort);
    }

    /**
     * 获取最新的直播房间数据（filter为2）
     */
    public static Request<RoomListResult> requestLiveNewRooms(int page, int size) {
        // live is passed as the boolean true here, while most other factories pass the string
        // "true". filter is fixed at 2.
        return new GetMethodRequest<>(RoomListResult.class, APIConfig.getMainApiUrl(), NEW_ROOM_LIST)
                .addParam(LIVE_TYPE_KEY, 0)
                .addParam(LIVE_KEY, true)
                .addParam(FILTER_KEY, 2)
                .addParam(SORT_KEY, 0)
                .addParam(PAGE_KEY, page)
                .addParam(SIZE_KEY, size);
    }

    /**
     * 获取新发现的直播房间数据（filter为3）
     */
    public static Request<RoomListResult> requestFilteredNewRooms(int page, int size) {
        // Identical to requestLiveNewRooms except that filter is 3.
        return new GetMethodRequest<>(RoomListResult.class, APIConfig.getMainApiUrl(), NEW_ROOM_LIST)
                .addParam(LIVE_TYPE_KEY, 0)
                .addParam(LIVE_KEY, true)
                .addParam(FILTER_KEY, 3)
                .addParam(SORT_KEY, 0)
                .addParam(PAGE_KEY, page)
                .addParam(SIZE_KEY, size);
    }

    private static final String NEW_ROOM_LIST_WITH_FLAG = "public/new_room_list";
    private static final String NEW_ROOM_LIST_ALT = "public/new_room_list";
    private static final String USER_RECOMM_LIST = "public/user_recomm_list";
    private static final String FREE_GIFT_RECOMM_LIST = "public/free_gift_recomm_list";

    /**
     * 获取为你推荐的房间列表
     */
    public static Request<RoomListResult> requestUserRecommList(int page) {
        // Sends only page, with no size parameter.
        return new GetMethodRequest<>(RoomListResult.class, APIConfig.getMainApiUrl(), USER_RECOMM_LIST)
                .addParam(PAGE_KEY, page);
    }

    /**
     * 获取免费礼物推荐列表
     */
    public static Request<RoomListResult> requestFreeGiftRecomm() {
        return new GetMethodRequest<>(RoomListResult.class, APIConfig.getMainApiUrl(), FREE_GIFT_RECOMM_LIST);
    }

    /**
     * 房间列表筛选
     */
    public static Request<RoomListResult> requestRoomListFiltered(String order, String sort, String live,
                                                                  String sex, String province, int page, int size) {
        // All filter values are strings and pass to addParam exactly as given, with no defaults or
        // checks. Callers must supply every value they want sent.
        return new GetMethodRequest<>(RoomListResult.class, APIConfig.getMainApiUrl(), ROOM_LIST)
                .addParam(SIZE_KEY, size)
                .addParam(PAGE_KEY, page)
                .addParam(LIVE_KEY, live)
                .addParam(SEX_KEY, sex)
                .addParam(PROVINCE_KEY, province)
                .addParam(SORT_KEY, sort)
                .addParam(ORDER_KEY, order);
    }

    /**
     * 新发现房间列表筛选
     */
    public static Request<RoomListResult> requestNewRoomListFiltered(long userId, long cid, String order, String sort,
                                                                     String live, String sex, String province,
                                                                     int page, int size, int coordinateX) {
        // Same filters as requestRoomListFiltered plus user id, cid and coordinate_x, sent to the
        // new-room path instead of the plain room list.
        return new GetMethodRequest<>(RoomListResult.class, APIConfig.getMainApiUrl(), NEW_ROOM_LIST)
                .addParam(COORDINATE_X_KEY, coordinateX)
                .addParam(USER_ID_KEY, userId)
                .addParam(CID_KEY, cid)
                .addParam(SIZE_KEY, size)
                .addParam(PAGE_KEY, page)
                .addParam(LIVE_KEY, live)
                .addParam(SEX_KEY, sex)
                .addParam(PROVINCE_KEY, province)
                .addParam(SORT_KEY, sort)
                .addParam(ORDER_KEY, order);
    }

    /**
     * 看秀 房间列表筛选
     */
    public static Request<RoomListResult> requestRoomListByFilter(String sort, String live,
                                                                  String filter, String liveType, int page, int size) {
        // order is fixed at "-1". sort, live, filter and liveType arrive as strings and pass
        // through unchanged.
        return new GetMethodRequest<>(RoomListResult.class, APIConfig.getMainApiUrl(), ROOM_LIST)
                .addParam(SIZE_KEY, size)
                .addParam(PAGE_KEY, page)
                .addParam(LIVE_KEY, live)
                .addParam(FILTER_KEY, filter)
                .addParam(LIVE_TYPE_KEY, liveType)
                .addParam(SORT_KEY, sort)
                .addParam(ORDER_KEY, "-1");
    }


    /**
     * 获取房间列表 sort参数为3 榜单
     */
    public static Request<RoomListResult> requestRoomListBySortThree(int page, int size) {
        // SORT_FOURTH holds 3, the ranking sort the method name refers to. No live filter is
        // added.
        return new GetMethodRequest<>(RoomListResult.class, APIConfig.getMainApiUrl(), ROOM_LIST)
                .addParam(PAGE_KEY, page)
                .addParam(SIZE_KEY, size)
                .addParam(SORT_KEY, SORT_FOURTH);
    }

    /**
     * 查询>161.6万的房间
     */
    public static Request<RoomListResult> requestRoomListByBeanHigh(int page, int size) {
        // Top band: sbean 1616000 up to ebean Integer.MAX_VALUE (2147483647), the largest int, so
        // the band has no practical upper cap.
        return new GetMethodRequest<>(RoomListResult.class, APIConfig.getMainApiUrl(), ROOM_LIST)
                .addParam(PAGE_KEY, page)
                .addParam(SIZE_KEY, size)
                .addParam(SBEAN_KEY, PRICE_1616000)
                .addParam(EBEAN_KEY, Integer.MAX_VALUE);
    }

    /**
     * 查询56.1~161.6之间的房间房间
     */
    public static Request<RoomListResult> requestRoomListByBeanMid(int page, int size) {
        // Middle band: 561000 to 1616000. Neighbouring bands share their boundary values, so this
        // band's start equals the low band's end.
        return new GetMethodRequest<>(RoomListResult.class, APIConfig.getMainApiUrl(), ROOM_LIST)
                .addParam(PAGE_KEY, page)
                .addParam(SIZE_KEY, size)
                .addParam(SBEAN_KEY, PRICE_561000)
                .addParam(EBEAN_KEY, PRICE_1616000);
    }

    /**
     * 查询10.6~56.1之间的房间房间
     */
    public static Request<RoomListResult> requestRoomListByBeanLow(int page, int size) {
        // Lower-middle band: 106000 to 561000.
        return new GetMethodRequest<>(RoomListResult.class, APIConfig.getMainApiUrl(), ROOM_LIST)
                .addParam(PAGE_KEY, page)
                .addParam(SIZE_KEY, size)
                .addParam(SBEAN_KEY, PRICE_106000)
                .addParam(EBEAN_KEY, PRICE_561000);
    }

    /**
     * 查询10.6以下的房间房间
     */
    public static Request<RoomListResult> requestRoomListByBeanZero(int page, int size) {
        // Lowest band: TYPE_ZERO (0) up to PRICE_106000. Together the four bean methods cover 0 to
        // Integer.MAX_VALUE without gaps.
        return new GetMethodRequest<>(RoomListResult.class, APIConfig.getMainApiUrl(), ROOM_LIST)
                .addParam(PAGE_KEY, page)
                .addParam(SIZE_KEY, size)
                .addParam(SBEAN_KEY, TYPE_ZERO)
                .addParam(EBEAN_KEY, PRICE_106000);
    }


    // =========================================================================================
    // ======================================== Common =========================================
    // =========================================================================================

    /**
     * 获取服务器时间
     */
    public static Request<TimeStampResult> requestTimeStamp() {
        // Sends no parameters and uses the T_HEX path only.
        return new GetMethodRequest<>(TimeStampResult.class, APIConfig.getMainApiUrl(), T_HEX);
    }

    // =========================================================================================
    // ========================================= Chat ==========================================
    // =========================================================================================

    /**
     * 小喇叭(广播)
     */
    public static Request<BaseResult> requestBroadcast(String token, long roomId, String content,
                                                       RoomType roomType) {
        // Token and room id are path arguments in that order. horn is fixed at 1. type comes from
        // roomType.getValue(), so a null roomType throws NullPointerException. qd takes the "f"
        // entry of the general parameter map.
        return new GetMethodRequest<>(BaseResult.class, APIConfig.getMainApiUrl(), BROADCAST)
                .addArgument((Object) token)
                .addArgument(roomId)
                .addParam(CONTENT_KEY, content)
                .addParam(HORN_KEY, 1)
                .addParam(TYPE_KEY, roomType.getValue())
                .addParam("qd", EnvironmentUtils.GeneralParameters.getParameterMap().get("f"));
    }

    /**
     * 每日登录
     */
    /** Same as requestBroadcast (the broadcast screen's call form). */
    public static Request<BaseResult> sendBroadcast(String token, long roomId, String content, RoomType roomType) {
        // Delegates unchanged, so both names build the same broadcast request.
        return requestBroadcast(token, roomId, content, roomType);
    }

    /** Same as requestDayLogin. */
    public static Request<BaseResult> dayLogin(String accessToken) {
        // Delegates unchanged to requestDayLogin, including the smid generation.
        return requestDayLogin(accessToken);
    }

    /** How many spoof (disguise) uses the user has left. */
    public static Request<com.welnotix.android.cloudapi.result.SpoofCountResult> requestSpoofCount(String accessToken) {
        // Uses the literal user/spoof_count path and access_token key. requestCszsSpoofCount uses
        // the CSZS_SPOOF_COUNT path instead, and both parse into SpoofCountResult.
        return new GetMethodRequest<>(com.welnotix.android.cloudapi.result.SpoofCountResult.class, APIConfig.getMainApiUrl(),
                "user/spoof_count").addParam("access_token", accessToken);
    }

    /**
     * The token is a path argument. qd, p=1 and the encrypted smid are added first, then the whole
     * general parameter map. removeParam runs last, after addParams, so any device_id from that
     * map is dropped. The device id then travels only inside smid. Calling removeParam before
     * addParams would let the map put device_id back.
     */
    public static Request<BaseResult> requestDayLogin(String accessToken) {
        return new GetMethodRequest<>(BaseResult.class, APIConfig.getMainApiUrl(), DAY_LOGIN)
                .addArgument((Object) accessToken)
                .addParam("qd", EnvironmentUtils.GeneralParameters.getParameterMap().get("f"))
                .addParam("p", 1)
                .addParam("smid", buildSmid())
                .addParams(EnvironmentUtils.GeneralParameters.getParameterMap())
                .removeParam("device_id");
    }

    /**
     * 是否已设置密码
     */
    public static Request<HasPasswordResult> requestPasswordSet(String accessToken) {
        // Sends only the token as a query parameter and parses the reply as HasPasswordResult.
        return new GetMethodRequest<>(HasPasswordResult.class, APIConfig.getMainApiUrl(), IS_SET_PWD)
                .addParam(ACCESS_TOKEN_KEY, accessToken);
    }

    /**
     * 查询密码时间
     */
    public static Request<BaseResult> requestPwdTime(String accessToken) {
        // Goes to the user API base URL, not the main one used by almost every other factory.
        return new GetMethodRequest<>(BaseResult.class, APIConfig.getUserApiUrl(), PWD_TIME)
                .addParam(ACCESS_TOKEN_KEY, accessToken);
    }

    /**
     * 获取海报
     */
    public static Request<BannerResult> requestBanners(BannerType bannerType) {
        // Passes a null category, which requestBannersByCategory treats like an empty one, so no
        // cat_id is sent.
        return requestBannersByCategory(bannerType, null);
    }

    /**
     * 获取海报
     */
    public static Request<BannerResult> requestBannersByCategory(final BannerType type, final String catId) {
        // Channel and package name are read on every call, so each banner request carries the
        // current install's values.
        final String channel = EnvironmentUtils.Config.getChannel();
        final String packageName = EnvironmentUtils.getPackageName();
        // The banner type's value becomes the path argument after the poster path. A null type
        // throws NullPointerException before any request exists.
        final Request<BannerResult> requestBannerResult =
                new GetMethodRequest<>(BannerResult.class, APIConfig.getMainApiUrl(), POSTER)
                        .addArgument(type.getValue())
                        .addParam(PACKAGE_KEY, packageName)
                        .addParam(CHANNEL_KEY, channel);
        // TextUtils.isEmpty is true for both null and "", so cat_id is added only for a non-empty
        // category. The request is changed in place and returned.
        if (!TextUtils.isEmpty(catId)) {
            requestBannerResult.addParam(CAT_ID_KEY, catId);
        }
        return requestBannerResult;
    }

    /**
     * 充值海报
     */
    public static Request<BannerResult> requestPosterCharge() {
        // terminal is fixed at 1. _id is read from UserUtils when the request is built, so it
        // reflects whoever is logged in at that moment.
        return new GetMethodRequest<>(BannerResult.class, APIConfig.getMainApiUrl(), POSTER_CHARGE)
                .addParam("terminal", 1)
                .addParam("_id", UserUtils.getUserId());
    }


    /**
     * 明星相冊
     */
    public static Request<StarPhotoListResult> requestStarPhotos(long id, int page, int size) {
        // The star id is a path argument, while page and size go in the query.
        return new GetMethodRequest<>(StarPhotoListResult.class, APIConfig.getMainApiUrl(), PHOTO_LIST)
                .addArgument(id)
                .addParam(PAGE_KEY, page)
                .addParam(SIZE_KEY, size);
    }

    /**
     * 沙发列表
     */
    public static Request<SofaListResult> requestSofaList(final long roomId) {
        // The room id is the only value and is passed as a path argument.
        return new GetMethodRequest<>(SofaListResult.class, APIConfig.getMainApiUrl(), ROOM_SOFA)
                .addArgument(roomId);
    }

    /**
     * 获取拉流地址
     */
    public static Request<VideoStreamUrlResult> requestHttpPullUrl(long roomId) {
        // The room id is a path argument. The reply is parsed as VideoStreamUrlResult.
        return new GetMethodRequest<>(VideoStreamUrlResult.class, APIConfig.getMainApiUrl(), HTTP_PULL_URL)
                .addArgument(roomId);
    }

    /**
     * 获取公告
     */
    public static Request<PublicInformResult> requestPublicInform() {
        return new GetMethodRequest<>(PublicInformResult.class, APIConfig.getMainApiUrl(), INFORM);
    }

    // =========================================================================================
    // ======================================= Live Show =======================================
    // =========================================================================================

    /**
     * 根据房间ID获取直播房间信息，多个ID用半角逗号隔开，例如：123,456,678
     */
    public static Request<RoomListResult> requestRoomsByIds(final String ids) {
        // The ids string is sent as a single value. No splitting, trimming or validation happens
        // here.
        return new GetMethodRequest<>(RoomListResult.class, APIConfig.getMainApiUrl(), ROOM_BY_IDS)
                .addParam(IDS_KEY, ids);
    }

    /**
     * 获取收藏用户的状态信息
     */
    public static Request<UsersStatusResult> requestUsersStatus(final long id) {
        return new GetMethodRequest<>(UsersStatusResult.class, APIConfig.getMainApiUrl(), ROOM_BY_IDS)
                .addParam(IDS_KEY, id);
    }

    /**
     * 获取上传的token
     */
    public static Request<UploadTokenResult> requestUploadToken(String token) {
        return new GetMethodRequest<>(UploadTokenResult.class, APIConfig.getMainApiUrl(), STAR_VIDEO_TOKEN)
                .addParam(ACCESS_TOKEN_KEY, token);
    }

    /**
     * Form POST. The violate value goes under the type key, and platform is fixed at 2. pics[]
     * carries only the list's first entry, or null when the list is null or empty, so later
     * pictures are not sent. qd takes the general map's "f" entry, as in the broadcast and
     * day-login requests.
     */
    public static Request<BaseResult> requestAccuse(String token, long reportedId,
                                                    String violate, String desc, List<String> pics) {
        return new PostMethodRequestV2<>(BaseResult.class, APIConfig.getMainApiUrl(), ACCUSE)
                .addParam(ACCESS_TOKEN_KEY, token)
                .addParam(ID1_KEY, reportedId)
                .addParam(TYPE_KEY, violate)
                .addParam(PLATFORM_KEY, 2)
                .addParam("desc", desc)
                .addParam("pics[]", pics != null && pics.size() > 0 ? pics.get(0) : null)
                .addParam("qd", EnvironmentUtils.GeneralParameters.getParameterMap().get("f"));
    }

    /**
     * 生成RC4加密的smid（设备标识,包名,时间戳），失败时返回空串
     */
    public static String buildSmid() {
        // Starts as the empty string, so any failure below returns "" instead of throwing to the
        // caller.
        String smid = "";
        try {
            // The plaintext is device id, package name and current milliseconds joined by commas.
            // The timestamp makes the result differ on every call.
            String s = EnvironmentUtils.GeneralParameters.getDeviceId() + "," + BaseApplication.getApplication().getPackageName() + "," + System.currentTimeMillis();
            // Any exception from building the parts or from the RC4 step is swallowed, leaving
            // smid at its initial value.
            smid = SecurityUtils.RC4.encrypt(s);
        } catch (Exception e) {
            //ignore
        }
        return smid;
    }

    /**
     * 添加房管
     */
    public static Request<BaseResult> requestAddAdmin(String token, long roomId, long uid) {
        // Token, room id and user id are path arguments, added in this order. Reordering the calls
        // changes the arguments passed.
        return new GetMethodRequest<>(BaseResult.class, APIConfig.getMainApiUrl(), ADD_ADMIN)
                .addArgument((Object) token)
                .addArgument(roomId)
                .addArgument(uid);
    }

    /**
     * 取消房管
     */
    public static Request<BaseResult> requestDelAdmin(String token, long roomId, long uid) {
        // Same argument order and shape as requestAddAdmin, on the remove-admin path.
        return new GetMethodRequest<>(BaseResult.class, APIConfig.getMainApiUrl(), DEL_ADMIN)
                .addArgument((Object) token)
                .addArgument(roomId)
                .addArgument(uid);
    }

    /**
     * Both ids go as query parameters. The method takes userId first, but the chain adds star_id
     * first; only the keys tell them apart.
     */
    public static Request<BaseResult> requestReportStarReplay(long userId, long starId) {
        return new GetMethodRequest<>(BaseResult.class, APIConfig.getMainApiUrl(), REPORT_STAR_REPLAY)
                .addParam(STAR_ID_KEY, starId)
                .addParam(USER_ID_KEY, userId);
    }

    /**
     * Same shape as requestReportStarReplay, sent to the user-enter path.
     */
    public static Request<BaseResult> requestReportUserEnter(long userId, long starId) {
        return new GetMethodRequest<>(BaseResult.class, APIConfig.getMainApiUrl(), REPORT_USER_ENTER)
                .addParam(STAR_ID_KEY, starId)
                .addParam(USER_ID_KEY, userId);
    }

    /**
     * 创世之手
     */
    public static Request<BaseResult> requestCszsSpoof(long roomId, String token) {
        // Room id and token both go in the query. The token is not a path argument here.
        return new GetMethodRequest<>(BaseResult.class, APIConfig.getMainApiUrl(), CSZS_SPOOF)
                .addParam(ROOM_ID_KEY, roomId)
                .addParam(ACCESS_TOKEN_KEY, token);
    }

    /**
     * 创世之手的剩余使用量
     */
    public static Request<SpoofCountResult> requestCszsSpoofCount(String token) {
        // Token-only query. The reply parses into SpoofCountResult, like requestSpoofCount.
        return new GetMethodRequest<>(SpoofCountResult.class, APIConfig.getMainApiUrl(), CSZS_SPOOF_COUNT)
                .addParam(ACCESS_TOKEN_KEY, token);
    }

    /**
     * 沙漏信息
     */
    public static Request<SpoofInfoResult> requestCszsSpoofInfo(long roomId) {
        // Needs only the room id and no token, and uses the public spoof path.
        return new GetMethodRequest<>(SpoofInfoResult.class, APIConfig.getMainApiUrl(), PUBLIC_CSZS_SPOOF)
                .addParam(ROOM_ID_KEY, roomId);
    }

    /**
     * 上传日志
     *
     * @param packageName       包名
     * @param packageVersionDes 版本号
     * @param osDes             操作系统
     * @param osVersionDes      操作系统版本
     * @param wlanstateDes      网络状态
     * @param device            设备
     * @param deviceId          设备id
     * @param cc                country code 国家码
     * @param channelName       渠道名
     * @param packageList       已安装程序包名
     * @param uid               用户id号，为0时不上传
     * @return Request<BaseResult>s
     */
    public static Request<BaseResult> requestTerminalLog(String packageName, String packageVersionDes,
                                                         String osDes, String osVersionDes, String wlanstateDes,
                                                         String device, String deviceId, String cc, String channelName,
                                                         String packageList, long uid) {
        // Both branches send the same ten fields. Only a non-zero uid adds mm_id, so any change to
        // the field list must be made in both branches to keep them matching.
        if (uid != 0) {
            return new PostMethodRequestV2<>(BaseResult.class, APIConfig.getMainApiUrl(), USER_TERMINAL_LOG)
                    .addParam("pkg_name", packageName)
                    .addParam("pkg_version", packageVersionDes)
                    .addParam("os", osDes)
                    .addParam("os_version", osVersionDes)
                    .addParam("wlan", wlanstateDes)
                    .addParam("device_producer", device)
                    .addParam("device_id", deviceId)
                    .addParam("cc", cc)
                    .addParam("channel", channelName)
                    .addParam("app_list", packageList)
                    .addParam("mm_id", uid);
        } else {
            return new PostMethodRequestV2<>(BaseResult.class, APIConfig.getMainApiUrl(), USER_TERMINAL_LOG)
                    .addParam("pkg_name", packageName)
                    .addParam("pkg_version", packageVersionDes)
                    .addParam("os", osDes)
                    .addParam("os_version", osVersionDes)
                    .addParam("wlan", wlanstateDes)
                    .addParam("device_producer", device)
                    .addParam("device_id", deviceId)
                    .addParam("cc", cc)
                    .addParam("channel", channelName)
                    .addParam("app_list", packageList);
        }
    }

    public static Request<GuardPriceResult> requestGuardPrice(String token) {
        // Token-only query. The reply parses into GuardPriceResult.
        return new GetMethodRequest<>(GuardPriceResult.class, APIConfig.getMainApiUrl(), GUARD_PRICE)
                .addParam(ACCESS_TOKEN_KEY, token);
    }

    /**
     * 判断是否首次登陆
     */
    public static boolean isFirstLogin() {
        // The && short-circuits, so getUserInfoResult() runs only when a user is logged in. A
        // logged-out user gets false without any user info being read.
        return UserUtils.isLoggedIn() && UserUtils.getUserInfoResult().getData_2().getFirstLogin();
    }

    /**
     * 快捷回复
     */
    public static Request<RuickReplyListResult> requestQuickReplies(String token) {
        // Token-only query. The reply parses into RuickReplyListResult.
        return new GetMethodRequest<>(RuickReplyListResult.class, APIConfig.getMainApiUrl(), QUICK_REPLY)
                .addParam(ACCESS_TOKEN_KEY, token);
    }

    /**
     * 搜索明星
     */
    public static Request<SearchStarResult> requestSearchStar(String nickName) {
        // The nickname is sent under the keyword key. No other filter or paging is added.
        return new GetMethodRequest<>(SearchStarResult.class, APIConfig.getMainApiUrl(), PUBLIC_SEARCH)
                .addParam(KEYWORD_PARAM, nickName);
    }

    /**
     * JSON POST to the v2 base with VERIFY_MM_NO joined directly onto it. The three captcha fields
     * are copied only when the map is non-null. A key missing from the map gives null, which
     * JSONObject.put treats as removing that field.
     */
    public static Request<MmNoResult> requestMmNoVerify(String mm_no, Map<String, Object> geetestParams) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("mm_no", mm_no);
            if (geetestParams != null) {
                jsonObject.put("geetest_challenge", geetestParams.get("geetest_challenge"));
                jsonObject.put("geetest_validate", geetestParams.get("geetest_validate"));
                jsonObject.put("geetest_seccode", geetestParams.get("geetest_seccode"));
            }
        } catch (Exception e) {
            // A JSON error is only printed. The request is still built with whatever fields were
            // already set.
            e.printStackTrace();
        }
        // The access token is read from UserUtils when the request is built and is added as a
        // parameter alongside the JSON body.
        return new PostJsonRequest<>(MmNoResult.class, APIConfig.getAmberApiV2Url() + VERIFY_MM_NO, jsonObject)
                .addParam("access_token", UserUtils.getAccessToken());
    }

    /**
     * Password and mobile are DES-encrypted with the same key before going into the body. uid
     * carries mmNo, and key carries the retrieval key from an earlier step.
     */
    public static Request<BaseResult> requestResetPassword(String mmNo, String password, String key, String mobile) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("pwd", Des.encrypt(password, "DES_KEY_PLACEHOLDER"));
            jsonObject.put("uid", mmNo);
            jsonObject.put("key", key);
            jsonObject.put("mobile", Des.encrypt(mobile, "DES_KEY_PLACEHOLDER"));
        } catch (Exception e) {
            // If encryption throws, the exception is printed and the body keeps only the fields
            // set before the failure.
            e.printStackTrace();
        }
        return new PostJsonRequest<>(BaseResult.class, APIConfig.getAmberApiV2Url() + RETRIEVE_PASSWORD_PATH, jsonObject)
                .addParam("access_token", UserUtils.getAccessToken());
    }

    public static Request<KeyResult> requestRetrieveKey(String authCode, String mobile) {
        // Here the path is joined onto the v1 base as one string, while requestRetrieveUsers
        // passes base and path separately.
        return new GetMethodRequest<>(KeyResult.class, APIConfig.getAmberApiV1Url() + RETRIEVE_PASSWORD_PATH)
                .addParam("access_token", UserUtils.getAccessToken())
                .addParam("mobile", mobile)
                .addParam("code", authCode);
    }

    public static Request<UserListResult> requestRetrieveUsers(String authCode, String mobile) {
        // GET on the v1 base that sends the current token, the mobile number and the auth code.
        return new GetMethodRequest<>(UserListResult.class, APIConfig.getAmberApiV1Url(), RETRIEVE_USERS_PATH)
                .addParam("access_token", UserUtils.getAccessToken())
                .addParam("mobile", mobile)
                .addParam("key", authCode);
    }



}
