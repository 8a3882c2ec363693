/*
 * Builds unsent GET requests for live-room endpoints: audience and contribution ranks, admins and
 * signed stars, room info, kick and mute TTL lookups, cover edits, starting and stopping a
 * broadcast, debug and extra-info reports, and the user's free gifts. Each method starts from
 * APIConfig.getMainApiUrl() with a path constant, adds path segments and params, and returns the
 * request for the caller to run. liveOn is the most involved: it may read the last stored location
 * from SecretFileUtil and wraps device details in a MobileExtraData string.
 */
package com.welnotix.android.cloudapi;

import android.os.Build;

import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.config.ExpenseType;
import com.welnotix.android.cloudapi.data.MobileExtraData;
import com.welnotix.android.cloudapi.result.AudienceListResult;
import com.welnotix.android.cloudapi.result.DebugRoomResult;
import com.welnotix.android.cloudapi.result.LiveOnResult;
import com.welnotix.android.cloudapi.result.MyFreeGiftInfoResult;
import com.welnotix.android.cloudapi.result.RankSpendResult;
import com.welnotix.android.cloudapi.result.RoomInfoResult;
import com.welnotix.android.cloudapi.result.RoomStarResult;
import com.welnotix.android.cloudapi.result.TTLResult;
import com.welnotix.android.framework.storage.environment.SecretFileUtil;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.GetMethodRequest;
import com.welnotix.android.sdk.lib.request.Request;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;

/**
 * 直播间相关API
 */
public final class LiveAPI {

    //获取新魅力礼物pk活动受益人列表
    private static final String TIMING_PK_STATUS_PATH = "timing_pk/status";
    //获取新魅瞬间礼物pk活动信息
    private static final String TIMING_PK_INFO_PATH = "timing_pk/info";
    //新魅力礼物pk快照
    private static final String YEARS2018_ROOM_PATH = "years2018/room";
    //游戏优先送红包的房间接口
    private static final String YEARS2018_RED_PACKET_ROOMS_PATH = "years2018/red-packet/rooms";
    //随机连麦
    private static final String MATCH_PATH = "match";
    //随机连麦
    private static final String MATCH_REMAINING_TIME_PATH = "match/remaining_time";
    //取消连麦匹配
    private static final String MATCH_CANCEL_PATH = "match/cancel";
    //显示连麦 话费个数
    private static final String MATCH_COUNT_PATH = "match/count";
    //周二开宝箱
    private static final String TUESDAY_BOX_GRAB_PATH = "tuesday_box/grab_box";
    //周二开宝箱
    private static final String TUESDAY_BOX_OPEN_INFO_PATH = "tuesday_box/open_box_info";
    //周二开宝箱
    private static final String TUESDAY_BOX_ROOM_INFO_PATH = "tuesday_box/room_info";
    /**
     * 查询
     */
    private static final String FREEGIFT_QUERY_PATH = "freegift/query";

    /**
     * 排麦
     */
    private static final String FREEGIFT_GEN_PATH = "freegift/gen/";

    /**
     * 抢麦
     */
    private static final String FREEGIFT_RECEIVE_PATH = "freegift/receive/";


    //充值指令宝箱
    private static final String COMMAND_BOX_PATH = "command-box/";
    //前端判断：在直播间内，检查有无活动红包  春节活动

    private static final String GM_ROOM_PLAN_ACTIVITY_PATH = "gm_room_plan/activity/";
    //春节活动  房间从后台获取
    private static final String GM_ROOM_PLAN_AWARD_PATH = "gm_room_plan/activity/award/";

    //群雄争霸相关post接口
    private static final String PK_ACTIVE_PATH = "qunxiong/active/pk";

    //http请求的区间
    private static final String PAGE_PARAM = "page";    //区间的约定名 当前页码

    /**
     * Paired with PAGE_PARAM for paged lists. roomViewers sends both, while roomUserRank sends
     * only size.
     */
    private static final String SIZE_PARAM = "size";    //区间的约定名 每页个数

    //第一现场贡献接口
    private static final String ROOM_VIEWER_PATH = "public/room_viewer";

    //防刷ttl
    private static final String KICK_TTL_PATH = "user/kick_ttl";
    /**
     * Used in the same way as KICK_TTL_PATH: token then user id as path segments, plus qd.
     */
    private static final String SHUTUP_TTL_PATH = "user/shutup_ttl";

    //获取房间贡献榜接口
    private static final String RANK_PATH = "rank";      //实际接口为rank/xxx (某人在某房间的贡献榜)

    private static final String ROOM_RANKINGS_PATH = "room-rankings";   //房间人气榜

    //公会周贡献榜
    private static final String ROOM_GONGHUI_RANKINGS_PATH = "room-gonghui-rankings";

    //获取签约明星列表接口
    private static final String ROOM_STAR_PATH = "public/room_star";

    //获取房间信息接口
    private static final String ROOM_INFO_PATH = "room/info";

    //获取房间管理员列表
    private static final String ROOM_ADMIN_PATH = "public/room_admin";

    //修改直播封面URL接口
    private static final String EDIT_APP_PIC_URL_PATH = "room/edit_app_pic_url";

    //开启直播接口
    private static final String LIVE_ON_PATH = "live/on";

    //closeRoom
    private static final String LIVE_OFF_PATH = "live/off";

    //debug room(获取直播源)
    private static final String DEBUG_GET_PATH = "debug/get";

    /**
     * Used by liveExt to report device extra data without going through liveOn.
     */
    private static final String LIVE_EXT_PATH = "live/ext";

    /**
     * Used by debugImSocket, which sends one free-form info string.
     */
    private static final String DEBUG_IM_SOCKET_PATH = "debug/im_socket";

    //获取在线管理员列表
    private static final String ONLINE_ADMINS_PATH = "live/online_admins";

    /**
     * Used by myFreeGifts, which sends the token as a query param.
     */
    private static final String MY_FREE_GIFT_PATH = "userfreegift/my_free_gift";

    private static final String SPEAKLOGS_PATH = "speaklogs";

    private static final String SPEAKLOGS_QUERY_PATH = "speaklogs/query_speak_gift";

    private static final String SPEAKLOGS_RECEIVE_PATH = "speaklogs/receive_speak_gift";


    //发起PK
    private static final String PK_INVITE_PATH = "pk/invite";

    //发起PK时查询主播限制信息
    private static final String PK_INVITE_INFO_PATH = "pk/invite_info";

    //查询主播当日PK次数
    private static final String PK_INVITE_COUNT_PATH = "pk/invite_count";

    //PK取消
    private static final String PK_CANCEL_PATH = "pk/cancel";

    //PK同意
    private static final String PK_AGREE_PATH = "pk/argee";

    //PK拒绝
    private static final String PK_REFUSE_PATH = "pk/refuse";

    /**
     * 第一现场贡献
     *
     * @param starId 明星ID
     * @param page   页码
     * @param size   每页个数
     * @return Request
     */
    public static Request<AudienceListResult> roomViewers(long starId, int page, int size) {
        // starId goes into the path and paging into the query. For example, starId 123, page 1,
        // size 20 gives public/room_viewer/123 with page=1 and size=20.
        Request<AudienceListResult> request = new GetMethodRequest<AudienceListResult>(AudienceListResult.class,
                APIConfig.getMainApiUrl(), ROOM_VIEWER_PATH).appendPath(Long.valueOf(starId))
                .addParam(PAGE_PARAM, Integer.valueOf(page)).addParam(SIZE_PARAM, Integer.valueOf(size));
        return request;
    }


    /**
     * 直播间免费礼物贡献榜
     */
    public static Request<RankSpendResult> roomFreeGiftRank(long starId) {
        // The rank kind is a fixed path segment, so the URL becomes
        // rank/room_free_gift_rank/<starId> with no size limit.
        Request<RankSpendResult> request = new GetMethodRequest<RankSpendResult>(RankSpendResult.class, APIConfig.getMainApiUrl(), RANK_PATH)
                .appendPath((Object) "room_free_gift_rank").appendPath(Long.valueOf(starId));
        return request;
    }

    /**
     * 房间榜
     *
     * @param type   消费类型
     * @param starId 明星ID
     * @param size   个数
     * @return Request
     */
    public static Request<RankSpendResult> roomUserRank(ExpenseType type, long starId, int size) {
        // The rank kind comes from the expense type. If getTypeValue() returned "x", the path
        // would be rank/room_user_x/<starId>. A null type throws before any request is built.
        String rankType = "room_user_" + type.getTypeValue();

        Request<RankSpendResult> request = new GetMethodRequest<RankSpendResult>(RankSpendResult.class, APIConfig.getMainApiUrl(), RANK_PATH).appendPath((Object) rankType)
                .appendPath(Long.valueOf(starId)).addParam(SIZE_PARAM, Integer.valueOf(size));
        return request;
    }

    /**
     * 获得房间管理员列表的request
     */
    public static Request<AudienceListResult> roomAdmins(long starId) {
        // Needs only the star id in the path; no token.
        Request<AudienceListResult> request = new GetMethodRequest<AudienceListResult>(AudienceListResult.class,
                APIConfig.getMainApiUrl(), ROOM_ADMIN_PATH).appendPath(Long.valueOf(starId));
        return request;
    }

    public static Request<AudienceListResult> onlineAdmins(String accessToken) {
        // Unlike roomAdmins, this is keyed by the caller's token in the path, not by a star id.
        Request<AudienceListResult> request = new GetMethodRequest<AudienceListResult>(AudienceListResult.class,
                APIConfig.getMainApiUrl(), ONLINE_ADMINS_PATH).appendPath((Object) accessToken);
        return request;
    }

    /**
     * 获得房间内签约明星列表的Request
     *
     * @param starId 明星ID
     * @return Request
     */
    public static Request<RoomStarResult> roomStars(long starId) {
        // The star id is the only path segment after public/room_star.
        Request<RoomStarResult> request = new GetMethodRequest<RoomStarResult>(RoomStarResult.class,
                APIConfig.getMainApiUrl(), ROOM_STAR_PATH).appendPath(Long.valueOf(starId));
        return request;
    }

    public static Request<RoomStarResult> roomStarsAlt(long starId) {

        // Builds exactly the same request as roomStars.
        Request<RoomStarResult> request = new GetMethodRequest<RoomStarResult>(RoomStarResult.class,
                APIConfig.getMainApiUrl(), ROOM_STAR_PATH).appendPath(Long.valueOf(starId));
        return request;
    }

    /**
     * @param accessToken 认证参数
     * @return Request
     */
    public static Request<RoomInfoResult> roomInfo(String accessToken) {
        // Here the token goes as a query param, while most methods in this class put it in the
        // path.
        Request<RoomInfoResult> request = new GetMethodRequest<RoomInfoResult>(RoomInfoResult.class,
                APIConfig.getMainApiUrl(), ROOM_INFO_PATH).addParam("access_token", accessToken);
        return request;
    }

    /**
     * @param accessToken 认证参数
     * @param userId      userId
     * @return Request
     */
    public static Request<TTLResult> kickTtl(String accessToken, long userId) {
        // Token and target user both go into the path, followed by qd.
        Request<TTLResult> request = new GetMethodRequest<TTLResult>(TTLResult.class,
                APIConfig.getMainApiUrl(), KICK_TTL_PATH).appendPath((Object) accessToken).appendPath(Long.valueOf(userId))
                .addParam("qd", EnvironmentUtils.GeneralParameters.getGeneralParams().get("f"));
        return request;
    }

    /**
     * @param accessToken 认证参数
     * @param userId      userId
     * @return Request
     */
    public static Request<TTLResult> shutupTtl(String accessToken, long userId) {
        // Same shape as kickTtl, only the endpoint differs.
        Request<TTLResult> request = new GetMethodRequest<TTLResult>(TTLResult.class,
                APIConfig.getMainApiUrl(), SHUTUP_TTL_PATH).appendPath((Object) accessToken).appendPath(Long.valueOf(userId))
                .addParam("qd", EnvironmentUtils.GeneralParameters.getGeneralParams().get("f"));
        return request;
    }

    /**
     * @param accessToken 认证参数
     * @param room_id     房间ID
     * @param urlPath     图片URL
     * @return Request
     */
    public static Request<BaseResult> editAppPicUrl(String accessToken, long room_id, String urlPath) {
        // Token and room go into the path, and the new cover URL goes in as the app_pic_url query
        // param.
        Request<BaseResult> request = new GetMethodRequest<BaseResult>(BaseResult.class,
                APIConfig.getMainApiUrl(), EDIT_APP_PIC_URL_PATH)
                .appendPath((Object) accessToken).appendPath(Long.valueOf(room_id)).addParam("app_pic_url", urlPath);
        return request;
    }

    /**
     * 开启直播接口
     *
     * @param accessToken       认证参数
     * @param room_id           房间id
     * @param phoneLocationFlag 是否上传手机定位信息
     * @param vType             直播清晰度
     * @param live_cate         直播类型
     * @param rtmp_url          rtmp url
     * @param hls_url           hls url
     * @param flv_url           flv_url
     * @param ext               附加数据
     * @param high_profile      支持高清
     * @return Request
     */
    public static Request<LiveOnResult> liveOn(String accessToken, long room_id, boolean phoneLocationFlag
            , int vType, int live_cate, String rtmp_url, String hls_url, String flv_url
            , String ext, String pushTitle, boolean high_profile) {
        GetMethodRequest<LiveOnResult> request = new GetMethodRequest<LiveOnResult>(LiveOnResult.class,
                APIConfig.getMainApiUrl(), LIVE_ON_PATH);
        // p and live_type are always sent with fixed values. Only v_type, live_cate, the three
        // stream URLs, high_profile and title come from the arguments.
        request.appendPath((Object) accessToken).appendPath(Long.valueOf(room_id)).addParam("p", Integer.valueOf(1))
                .addParam("live_type", Integer.valueOf(2)).addParam("v_type", Integer.valueOf(vType))
                .addParam("live_cate", Integer.valueOf(live_cate)).addParam("rtmp_url", rtmp_url)
                .addParam("hls_url", hls_url).addParam("flv_url", flv_url).addParam("high_profile", Boolean.valueOf(high_profile))
                .addParam("title", pushTitle);
        // Location is attached only when phoneLocationFlag is set. Each value is read from
        // SecretFileUtil and falls back to the given default when absent; longitude goes as
        // coordinate_x and latitude as coordinate_y.
        if (phoneLocationFlag) {
            request.addParam("province", SecretFileUtil.getInstance().getString("last_province", ""));
            request.addParam("city", SecretFileUtil.getInstance().getString("last_city", ""));
            request.addParam("region", SecretFileUtil.getInstance().getString("last_district", ""));
            request.addParam("coordinate_x", SecretFileUtil.getInstance().getString("last_longitude", ""));
            request.addParam("coordinate_y", SecretFileUtil.getInstance().getString("last_latitude", ""));
        }
        // A null ext adds no ext param at all. Otherwise ext is wrapped with the platform,
        // "MODEL/BRAND", "API " plus the SDK level (for example "API 30"), and the app version,
        // and the toString() of that object is sent.
        if (ext != null) {
            request.addParam("ext", new MobileExtraData("Android", Build.MODEL + "/" + Build.BRAND, "API " + Build.VERSION.SDK_INT
                    , EnvironmentUtils.Config.getAppVersion(), ext).toString());
        }
        return request;
    }


    /**
     * close room
     *
     * @param accessToken 认证参数
     * @return Request
     */
    /** Same as liveOn (the start-live call form of the live screens). */
    public static Request<LiveOnResult> startLive(String accessToken, long room_id, boolean phoneLocationFlag
            , int vType, int live_cate, String rtmp_url, String hls_url, String flv_url
            , String ext, String pushTitle, boolean high_profile) {
        return liveOn(accessToken, room_id, phoneLocationFlag, vType, live_cate, rtmp_url, hls_url, flv_url, ext,
                pushTitle, high_profile);
    }

    /** Same as liveOff. */
    public static Request<BaseResult> stopLive(String accessToken, long room_id) {
        return liveOff(accessToken, room_id);
    }

    /** Reports the live settings text (already wrapped by the caller) for the room. */
    public static Request<BaseResult> reportLiveSetting(String accessToken, String settingText) {
        return new GetMethodRequest<BaseResult>(BaseResult.class, APIConfig.getMainApiUrl(), "live/setting")
                .addParam("access_token", accessToken).addParam("ext", settingText);
    }

    public static Request<BaseResult> liveOff(String accessToken, long room_id) {
        // Token and room both go into the path.
        Request<BaseResult> request = new GetMethodRequest<BaseResult>(BaseResult.class,
                APIConfig.getMainApiUrl(), LIVE_OFF_PATH).appendPath((Object) accessToken).appendPath(Long.valueOf(room_id));
        return request;
    }

    /**
     * debug room
     */
    public static Request<DebugRoomResult> debugRoom(long room_id) {
        // Needs no token; the room id is sent under the plain key "id".
        Request<DebugRoomResult> request = new GetMethodRequest<DebugRoomResult>(DebugRoomResult.class,
                APIConfig.getMainApiUrl(), DEBUG_GET_PATH).addParam("id", room_id);
        return request;
    }

    public static Request<BaseResult> liveExt(String accessToken, String ext) {
        // Unlike liveOn, this always builds the MobileExtraData wrapper, even when ext is null,
        // and sends the token as a query param.
        Request<BaseResult> request = new GetMethodRequest<BaseResult>(BaseResult.class,
                APIConfig.getMainApiUrl(), LIVE_EXT_PATH)
                .addParam("access_token", accessToken).addParam("ext", new MobileExtraData("Android", Build.MODEL + "/" + Build.BRAND,"API "+ Build.VERSION.SDK_INT,EnvironmentUtils.Config.getAppVersion(), ext).toString());
        return request;
    }

    public static Request<BaseResult> debugImSocket(String info) {
        // Sends the given info string as its only param, with no token.
        Request<BaseResult> request = new GetMethodRequest<BaseResult>(BaseResult.class,
                APIConfig.getMainApiUrl(), DEBUG_IM_SOCKET_PATH).addParam("info", info);
        return request;
    }


    /**
     * 用户免费礼物
     */
    public static Request<MyFreeGiftInfoResult> myFreeGifts(String accessToken) {
        // The token goes as a query param rather than a path segment.
        Request<MyFreeGiftInfoResult> request = new GetMethodRequest<MyFreeGiftInfoResult>(MyFreeGiftInfoResult.class,
                APIConfig.getMainApiUrl(), MY_FREE_GIFT_PATH).addParam("access_token",
                accessToken);
        return request;
    }


}
