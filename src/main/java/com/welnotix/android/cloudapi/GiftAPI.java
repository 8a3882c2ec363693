/*
 * Builds unsent GET requests for the gift endpoints: gift and bag catalogs, single and
 * multi-recipient sends, barrages, fortune bags, red packets, bell gifts, star ranks, and free and
 * guide gifts. Every method starts from APIConfig.getMainApiUrl() plus a path, then adds path
 * segments, query params and sometimes headers, and returns the Request for the caller to run. The
 * class passed to the constructor picks the result type. Many requests carry "qd", read from
 * EnvironmentUtils general params under key "f", and an "mm-package-qd" header holding the package
 * channel. Which params a send carries depends on shared static state: LiveCommonData.pickTag and
 * ShowConfig.isMarqueeEnabled().
 */
package com.welnotix.android.cloudapi;

import android.text.TextUtils;

import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.data.GiftUserInterface;
import com.welnotix.android.cloudapi.result.BagGiftResult;
import com.welnotix.android.cloudapi.result.BellGiftListResult;
import com.welnotix.android.cloudapi.result.GiftListResult;
import com.welnotix.android.cloudapi.result.MultipleGiftResult;
import com.welnotix.android.cloudapi.result.RecommStarResult;
import com.welnotix.android.cloudapi.result.RedPacketGiftInfoResult;
import com.welnotix.android.cloudapi.result.RedPacketListResult;
import com.welnotix.android.framework.ShowConfig;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.GetMethodRequest;
import com.welnotix.android.sdk.lib.request.RedPacketResult;
import com.welnotix.android.sdk.lib.request.RedPacketStarLiveListResult;
import com.welnotix.android.sdk.lib.request.StarPacketResult;
import com.welnotix.android.sdk.lib.request.Request;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.elvedor.android.base.SmAntiFraudImpl;

import java.util.List;
import java.util.Map;

/**
 * 礼物相关API
 */
public final class GiftAPI {

    public static final String ACCESS_TOKEN = "access_token";

    /**
     * Holds the same header name that the send methods below write as a literal string.
     */
    public static final String PACKAGE_QD_HEADER = "mm-package-qd";

    private static final String GIFT_LIST_PATH = "show/gift_list_v3";//礼物列表

    private static final String SEND_GIFT_PATH = "room/send_gift";//赠送礼物

    private static final String BAG_INFO_PATH = "user/bag_info";  //礼物包

    private static final String BAG_GIFT_PATH = "room/bag_gift";  //使用礼物包

    private static final String SEND_FORTUNE_PATH = "fortune/send_fortune";//赠送福袋

    private static final String STAR_RANK_PATH = "recommstar/star_rank";//明星列表（新礼物分类-拓展功能）

    private static final String PACKET_LIST_PATH = "activity/packet_list";//红包类型列表

    private static final String REDPACKET_SEND_PATH = "redpacket/send";//发红包

    private static final String DRAW_PRIZE_PATH = "redpacket/drawPrize";//领取红包

    private static final String ROOM_PACKET_PATH = "activity/room_packet";//房间红包信息

    private static final String BELL_GIFT_LIST_PATH = "show/bell_gift_list";//闪铃列表

    private static final String BELL_SEND_PATH = "bell/send";  //赠送闪铃

    private static final String SEND_BARRAGE_PATH = "lovegroup/send_barrage";//赠送弹幕

    private static final String SEND_GUIDE_GIFT_PATH = "room/send_guide_gift";//赠送引导礼物

    //送礼参数
    private static final String COUNT = "count"; //礼物数量

    /**
     * Query key for the recipient in bagGift and sendGift, where room and gift go into the path
     * and only recipient and count go into the query.
     */
    private static final String USER_ID = "user_id"; //赠送用户

    /**
     * Sent only on the pickTag branch of sendGift.
     */
    private static final String PICK_TAG = "pick_tag";


    /**
     * Where this constant is used, it is sent only with the value "no". Otherwise the param is
     * left out; no method sends a positive value under it.
     */
    private static final String MARQUEE = "marquee"; //是否显示跑马灯

    //赠送弹幕接口参数
    private static final String FIRST_ID_KEY = "id1";  //房间ID

    /**
     * These keys carry no meaning in their names. sendBarrage fixes the mapping: roomId goes to
     * id1, price to id2, from to id3 and content to id4. Swapping arguments there still compiles
     * but changes what the server receives.
     */
    private static final String SECOND_ID_KEY = "id2"; //弹幕价格

    private static final String THIRD_ID_KEY = "id3";  //弹幕游标

    private static final String FOURTH_ID_KEY = "id4"; //弹幕消息

    //送免费礼物通知服务器消耗相关
    private static final String CONSUME_FREE_GIFT_PATH = "userfreegift/consume_free_gift";

    /**
     * 获取礼物列表
     */
    public static Request<GiftListResult> giftList() {

        // Takes no token or params, so the same request works before login.
        Request<GiftListResult> request = new GetMethodRequest<GiftListResult>(GiftListResult.class,
                APIConfig.getMainApiUrl(), GIFT_LIST_PATH);
        return request;
    }

    /**
     * 我的礼物包
     */
    public static Request<BagGiftResult> bagGifts(String accessToken) {
        // The access token goes in as a path segment, not a query param, so the URL ends in
        // user/bag_info/<token>, with qd added as a query value.
        Request<BagGiftResult> request = new GetMethodRequest<BagGiftResult>(BagGiftResult.class,
                APIConfig.getMainApiUrl(), BAG_INFO_PATH).appendPath((Object) accessToken).addParam("qd", EnvironmentUtils.GeneralParameters.getGeneralParams().get("f"));
        return request;
    }

    /**
     * 使用礼物包送礼
     */
    /** Sends a bag (package) gift in the room to a user; isSingle sends it without marquee. */
    public static Request<BaseResult> consumePackageGift(String accessToken, long roomId, long giftId, long userId,
                                                         int count, boolean isSingle) {
        return bagGift(accessToken, roomId, giftId, userId, count, isSingle);
    }

    public static Request<BaseResult> bagGift(String accessToken, long roomId, long giftId, long userId, long count, boolean isSingle) {
        // Both branches assign this, so null is never returned.
        Request<BaseResult> request = null;
        // The two branches build the same token/room/gift path and the same user_id, count and qd
        // params. The isSingle branch only adds marquee=no on top.
        if (isSingle) {

            request = new GetMethodRequest<BaseResult>(BaseResult.class, APIConfig.getMainApiUrl(), BAG_GIFT_PATH)
                    .appendPath((Object) accessToken).appendPath(Long.valueOf(roomId)).appendPath(Long.valueOf(giftId)).addParam(USER_ID, Long.valueOf(userId))
                    .addParam(COUNT, Long.valueOf(count)).addParam(MARQUEE, "no").addParam("qd", EnvironmentUtils.GeneralParameters.getGeneralParams().get("f")).addHeader("mm-package-qd", EnvironmentUtils.Config.getPackageChannel());
        } else {

            request = new GetMethodRequest<BaseResult>(BaseResult.class, APIConfig.getMainApiUrl(), BAG_GIFT_PATH)
                    .appendPath((Object) accessToken).appendPath(Long.valueOf(roomId)).appendPath(Long.valueOf(giftId)).addParam(USER_ID, Long.valueOf(userId))
                    .addParam(COUNT, Long.valueOf(count)).addParam("qd", EnvironmentUtils.GeneralParameters.getGeneralParams().get("f")).addHeader("mm-package-qd", EnvironmentUtils.Config.getPackageChannel());

        }
        return request;
    }

    /**
     * 送礼
     *
     * @param accessToken 认证参数
     * @param roomId      房间号
     * @param giftId      礼物ID
     * @param userId      用户ID
     * @param count       数量
     * @return Request
     */
    public static Request<BaseResult> sendGift(String accessToken, long roomId, long giftId, long userId, long count, boolean isSingle, boolean pickTag) {
        // Starts null, but each of the three branches assigns it.
        Request<BaseResult> request = null;
        // pickTag is checked first, so when it is true isSingle is ignored and marquee=no is sent
        // anyway. For example, pickTag=true with isSingle=false gives pick_tag plus marquee=no.
        if (pickTag) {
            // pick_tag falls back to "SEND_GIFT" when LiveCommonData.pickTag is null or empty,
            // because TextUtils.isEmpty treats both the same.
            request = new GetMethodRequest<BaseResult>(BaseResult.class, APIConfig.getMainApiUrl(), SEND_GIFT_PATH)
                    .appendPath((Object) accessToken).appendPath(Long.valueOf(roomId)).appendPath(Long.valueOf(giftId)).addParam(COUNT, Long.valueOf(count))
                    .addParam(USER_ID, Long.valueOf(userId)).addParam(PICK_TAG, TextUtils.isEmpty(LiveCommonData.pickTag) ? "SEND_GIFT" : LiveCommonData.pickTag)
                    .addParam(MARQUEE, "no").addHeader("mm-package-qd", EnvironmentUtils.Config.getPackageChannel())
                    .addParam("qd", EnvironmentUtils.GeneralParameters.getGeneralParams().get("f"));
        } else if (isSingle) {

            // Reached only when pickTag is false: this sends marquee=no but no pick_tag.
            request = new GetMethodRequest<BaseResult>(BaseResult.class, APIConfig.getMainApiUrl(), SEND_GIFT_PATH)
                    .appendPath((Object) accessToken).appendPath(Long.valueOf(roomId)).appendPath(Long.valueOf(giftId)).addParam(COUNT, Long.valueOf(count))
                    .addParam(USER_ID, Long.valueOf(userId)).addParam(MARQUEE, "no").addHeader("mm-package-qd", EnvironmentUtils.Config.getPackageChannel())
                    .addParam("qd", EnvironmentUtils.GeneralParameters.getGeneralParams().get("f"));
        } else {

            // Neither flag is set, so both marquee and pick_tag are left out.
            request = new GetMethodRequest<BaseResult>(BaseResult.class, APIConfig.getMainApiUrl(), SEND_GIFT_PATH)
                    .appendPath((Object) accessToken).appendPath(Long.valueOf(roomId)).appendPath(Long.valueOf(giftId)).addParam(COUNT, Long.valueOf(count))
                    .addParam(USER_ID, Long.valueOf(userId)).addHeader("mm-package-qd", EnvironmentUtils.Config.getPackageChannel())
                    .addParam("qd", EnvironmentUtils.GeneralParameters.getGeneralParams().get("f"));
        }
        return request;
    }

    /**
     * 多人-送礼
     *
     * @param accessToken      认证参数
     * @param giftUserList     用户列表
     * @param giftId           礼物ID
     * @param count            数量
     * @param companionRoomId  LiveID
     * @param multiGiftSource  礼物源分类：所有,全麦,任意麦
     * @return Request
     */
    public static Request<MultipleGiftResult> sendMultipleGift(String accessToken, List<GiftUserInterface> giftUserList, long giftId, long count, long companionRoomId, String multiGiftSource) {
        // Joins the recipient ids into one comma-separated star_list value. Ids 11, 22, 33 give
        // "11,22,33", and an empty list gives an empty string. A null list throws at size().
        StringBuilder giftUserListStr = new StringBuilder();
        for (int i = 0; i < giftUserList.size(); i++) {
            long userId = giftUserList.get(i).getGiftUserId();
            giftUserListStr.append(userId);

            // Skips the separator after the last id, so the value never ends with a comma.
            if (i != giftUserList.size() - 1) {
                giftUserListStr.append(",");
            }
        }
        // The marquee rule is reversed from the flag's name: when ShowConfig reports marquee
        // disabled, marquee=no is sent; when it is enabled, the param is omitted. Unlike the
        // single-send methods, every value here is a named query param, including the access
        // token.
        if (!ShowConfig.isMarqueeEnabled()) {
            return new GetMethodRequest<MultipleGiftResult>(MultipleGiftResult.class, APIConfig.getMainApiUrl(), "multireceiver/send_gift.json")
                    .addParam("access_token", accessToken)
                    .addParam("star_list", giftUserListStr.toString())
                    .addParam("marquee", "no")
                    .addParam("gift_id", giftId)
                    .addParam("count", count)
                    .addParam("multi_type", multiGiftSource)
                    .addHeader("mm-package-qd", EnvironmentUtils.Config.getPackageChannel())
                    .addParam("companion_room_id", companionRoomId);

        } else {
            // Same request as the branch above, minus the marquee param.
            return new GetMethodRequest<MultipleGiftResult>(MultipleGiftResult.class, APIConfig.getMainApiUrl(), "multireceiver/send_gift.json")
                    .addParam("access_token", accessToken)
                    .addParam("star_list", giftUserListStr.toString())
                    .addParam("gift_id", giftId)
                    .addParam("count", count)
                    .addParam("multi_type", multiGiftSource)
                    .addHeader("mm-package-qd", EnvironmentUtils.Config.getPackageChannel())
                    .addParam("companion_room_id", companionRoomId);
        }
    }

    /**
     * 多人-送礼 pk版
     *
     * @param accessToken      认证参数
     * @param giftUserList     用户列表
     * @param giftId           礼物ID
     * @param count            数量
     * @param companionRoomId  LiveID
     * @return Request
     */
    public static Request<MultipleGiftResult> sendMultiplePkGift(String accessToken, List<GiftUserInterface> giftUserList, long giftId, long count, long companionRoomId) {
        // Builds the same comma-joined id string as sendMultipleGift.
        StringBuilder giftUserListStr = new StringBuilder();
        for (int i = 0; i < giftUserList.size(); i++) {
            long userId = giftUserList.get(i).getGiftUserId();
            giftUserListStr.append(userId);
            if (i != giftUserList.size() - 1) {
                giftUserListStr.append(",");
            }
        }
        // This PK variant always sends marquee, as a boolean that is true when marquee is
        // enabled, instead of "no" or nothing. multi_type is fixed to "multi_pk", and no
        // mm-package-qd header is added.
        return new GetMethodRequest<MultipleGiftResult>(MultipleGiftResult.class, APIConfig.getMainApiUrl(), "multireceiver/send_gift.json")
                .addParam("access_token", accessToken)
                .addParam("star_list", giftUserListStr.toString())
                .addParam("marquee", ShowConfig.isMarqueeEnabled())
                .addParam("gift_id", giftId)
                .addParam("count", count)
                .addParam("multi_type", "multi_pk")
                .addParam("companion_room_id", companionRoomId);
    }
    /**
     * 多人-我的礼物包礼物
     *
     * @param accessToken      认证参数
     * @param giftUserList     用户列表
     * @param giftId           礼物ID
     * @param count            数量
     * @param companionRoomId  LiveID
     * @param multiGiftSource  礼物源分类：所有/全麦/任意麦
     * @return Request
     */
    public static Request<MultipleGiftResult> bagMultipleGift(String accessToken, List<GiftUserInterface> giftUserList, long giftId, long count, long companionRoomId, String multiGiftSource) {
        // Same comma-joined recipient list as the send variants; only the endpoint differs.
        StringBuilder giftUserListStr = new StringBuilder();
        for (int i = 0; i < giftUserList.size(); i++) {
            long userId = giftUserList.get(i).getGiftUserId();
            giftUserListStr.append(userId);

            if (i != giftUserList.size() - 1) {
                giftUserListStr.append(",");
            }
        }
        // Uses the bag endpoint with the same marquee rule as sendMultipleGift: "no" when
        // ShowConfig reports marquee disabled, omitted otherwise.
        if (!ShowConfig.isMarqueeEnabled()) {
            return new GetMethodRequest<MultipleGiftResult>(MultipleGiftResult.class, APIConfig.getMainApiUrl(), "multireceiver/bag_gift.json")
                    .addParam("access_token", accessToken)
                    .addParam("star_list", giftUserListStr.toString())
                    .addParam("marquee", "no")
                    .addParam("gift_id", giftId)
                    .addParam("count", count)
                    .addParam("multi_type", multiGiftSource)
                    .addHeader("mm-package-qd", EnvironmentUtils.Config.getPackageChannel())
                    .addParam("companion_room_id", companionRoomId);

        } else {
            return new GetMethodRequest<MultipleGiftResult>(MultipleGiftResult.class, APIConfig.getMainApiUrl(), "multireceiver/bag_gift.json")
                    .addParam("access_token", accessToken)
                    .addParam("star_list", giftUserListStr.toString())
                    .addParam("gift_id", giftId)
                    .addParam("count", count)
                    .addParam("multi_type", multiGiftSource)
                    .addHeader("mm-package-qd", EnvironmentUtils.Config.getPackageChannel())
                    .addParam("companion_room_id", companionRoomId);
        }
    }
    /**
     * 多人-我的礼物包礼物 pk版
     *
     * @param accessToken      认证参数
     * @param giftUserList     用户列表
     * @param giftId           礼物ID
     * @param count            数量
     * @param companionRoomId  LiveID
     * @return Request
     */
    public static Request<MultipleGiftResult> bagMultiplePkGift(String accessToken, List<GiftUserInterface> giftUserList, long giftId, long count, long companionRoomId) {
        // Same id joining as the other multi-recipient methods.
        StringBuilder giftUserListStr = new StringBuilder();
        for (int i = 0; i < giftUserList.size(); i++) {
            long userId = giftUserList.get(i).getGiftUserId();
            giftUserListStr.append(userId);

            if (i != giftUserList.size() - 1) {
                giftUserListStr.append(",");
            }
        }
        // Follows the bag marquee rule but fixes multi_type to "multi_pk". Neither branch adds the
        // mm-package-qd header.
        if (!ShowConfig.isMarqueeEnabled()) {
            return new GetMethodRequest<MultipleGiftResult>(MultipleGiftResult.class, APIConfig.getMainApiUrl(), "multireceiver/bag_gift.json")
                    .addParam("access_token", accessToken)
                    .addParam("star_list", giftUserListStr.toString())
                    .addParam("marquee", "no")
                    .addParam("gift_id", giftId)
                    .addParam("count", count)
                    .addParam("multi_type", "multi_pk")
                    .addParam("companion_room_id", companionRoomId);

        } else {
            return new GetMethodRequest<MultipleGiftResult>(MultipleGiftResult.class, APIConfig.getMainApiUrl(), "multireceiver/bag_gift.json")
                    .addParam("access_token", accessToken)
                    .addParam("star_list", giftUserListStr.toString())
                    .addParam("gift_id", giftId)
                    .addParam("count", count)
                    .addParam("multi_type", "multi_pk")
                    .addParam("companion_room_id", companionRoomId);
        }
    }

    /**
     * 赠送弹幕
     *
     * @param from        弹幕游标,0:普通弹幕,1:群聊弹幕
     */
    public static Request<BaseResult> sendBarrage(String accessToken, long roomId, long price, int from, String content) {
        // Sends every value as a query param, with the access token named explicitly. The barrage
        // text travels in id4, so content and price depend on the key order above. No package
        // header is added here.
        Request<BaseResult> request = new GetMethodRequest<BaseResult>(BaseResult.class, APIConfig.getMainApiUrl(), SEND_BARRAGE_PATH)
                .addParam("access_token", accessToken)
                .addParam(FIRST_ID_KEY, roomId).addParam(SECOND_ID_KEY, price).addParam(THIRD_ID_KEY, from)
                .addParam(FOURTH_ID_KEY, content).addParam("qd", EnvironmentUtils.GeneralParameters.getGeneralParams().get("f"));
        return request;
    }



    /**
     * 发送福袋
     */
    public static Request<BaseResult> sendFortune(String accessToken, long roomId, long fortunePrice) {
        // The fortune price goes out under the "count" key, after token and room in the path.
        Request<BaseResult> request = new GetMethodRequest<BaseResult>(BaseResult.class, APIConfig.getMainApiUrl(), SEND_FORTUNE_PATH)
                .appendPath((Object) accessToken).appendPath(Long.valueOf(roomId)).addParam(COUNT, Long.valueOf(fortunePrice))
                .addHeader("mm-package-qd", EnvironmentUtils.Config.getPackageChannel())
                .addParam("qd", EnvironmentUtils.GeneralParameters.getGeneralParams().get("f"));
        return request;
    }


    /**
     * 获取红包列表
     *
     * @return Request
     */
    public static Request<RedPacketListResult> redPacketList() {
        // Takes no token or params; it only lists the available packet types.
        Request<RedPacketListResult> request = new GetMethodRequest<RedPacketListResult>(RedPacketListResult.class,
                APIConfig.getMainApiUrl(), PACKET_LIST_PATH);
        return request;
    }

    /**
     * 发红包
     *
     * @param accessToken 认证参数
     * @param roomId      房间ID
     * @param packetId    红包ID
     * @param packetcount 红包数量
     * @param wishtype    祝福语类型 ：1：自动编号祝福语 ， 2： 自定义祝福语
     * @param costtype    红包消费级别：1：普通，2：高级
     * @return Request
     */
    public static Request<BaseResult> sendRedPacket(String accessToken, long roomId, long packetId
            , int packetcount, int wishtype, int costtype) {
        // Argument names differ from wire names: packetId goes as "id", wishtype as "type",
        // costtype as "praise_type" and packetcount as "count". Only qd is added, with no package
        // header.
        Request<BaseResult> request = new GetMethodRequest<BaseResult>(BaseResult.class, APIConfig.getMainApiUrl(), REDPACKET_SEND_PATH)
                .addParam("access_token", accessToken).addParam("room_id", roomId).addParam("id", packetId).addParam("type", wishtype)
                .addParam("praise_type", costtype).addParam("count", packetcount).addParam("qd", EnvironmentUtils.GeneralParameters.getGeneralParams().get("f"));
        return request;
    }

    /**
     * 获取房间红包信息
     *
     * @param roomId      房间ID
     * @return Request
     */
    public static Request<RedPacketGiftInfoResult> roomPacketGifts(long roomId) {
        // Needs no token; the room id and qd are enough.
        Request<RedPacketGiftInfoResult> request = new GetMethodRequest<RedPacketGiftInfoResult>(RedPacketGiftInfoResult.class,
                APIConfig.getMainApiUrl(), ROOM_PACKET_PATH).addParam("room_id", roomId)
                .addParam("qd", EnvironmentUtils.GeneralParameters.getGeneralParams().get("f"));
        return request;
    }

    /**
     * 取礼物
     *
     * @param accessToken 认证参数
     * @param roomId      房间ID
     * @param s           加密签名
     * @return Request
     */
    public static Request<RedPacketResult> drawRedPacketPrize(String accessToken, long roomId, String s, Map<String, Object> smDeviceData) {
        // The device id is fetched on every call and sent as the x-att-deviceid header, next to
        // the signature value s.
        String deviceID = SmAntiFraudImpl.fetchDeviceId();
        Request<RedPacketResult> request = new GetMethodRequest<RedPacketResult>(RedPacketResult.class, APIConfig.getMainApiUrl(), DRAW_PRIZE_PATH)
                .addParam("access_token", accessToken).addParam("room_id", roomId).addParam("s", s).addHeader("x-att-deviceid", deviceID)
                .addParam("qd", EnvironmentUtils.GeneralParameters.getGeneralParams().get("f"));

        // smDeviceData is optional. When it is null the fixed params stand alone; otherwise each
        // entry is added as one more query param after them.
        if (smDeviceData != null) {
            for (Map.Entry<String, Object> entry : smDeviceData.entrySet()) {
                request.addParam(entry.getKey(), entry.getValue());
            }
        }
        return request;
    }


    /**
     * 获取闪铃列表
     *
     * @return Request
     */
    public static Request<BellGiftListResult> bellGiftList() {
        // Like giftList, this needs no token or params.
        Request<BellGiftListResult> request = new GetMethodRequest<BellGiftListResult>(BellGiftListResult.class,
                APIConfig.getMainApiUrl(), BELL_GIFT_LIST_PATH);
        return request;
    }

    public static Request<BaseResult> sendBellGift(String accessToken, final long roomId, long toId, final long giftId, long count) {
        // The recipient goes as to_id, separate from the room; all values are named query params.
        Request<BaseResult> request = new GetMethodRequest<BaseResult>(BaseResult.class, APIConfig.getMainApiUrl(), BELL_SEND_PATH)
                .addParam("access_token", accessToken).addParam("room_id", roomId).addParam("gift_id", giftId).addParam("to_id", toId)
                .addParam("count", count).addHeader("mm-package-qd", EnvironmentUtils.Config.getPackageChannel())
                .addParam("qd", EnvironmentUtils.GeneralParameters.getGeneralParams().get("f"));
        return request;
    }

    /**
     * 明星列表（新礼物分类-拓展功能）
     */
    public static Request<RecommStarResult> recommStarRank(long roomId) {
        // Writes the room id under the literal "id1", the same key as FIRST_ID_KEY.
        Request<RecommStarResult> request = new GetMethodRequest<RecommStarResult>(RecommStarResult.class, APIConfig.getMainApiUrl(), STAR_RANK_PATH)
                .addParam("id1", roomId).addParam("qd", EnvironmentUtils.GeneralParameters.getGeneralParams().get("f"));
        return request;
    }


    /**
     * 通知服务器免费礼物已经被消耗掉了
     */
    public static Request<BaseResult> consumeFreeGift(String accessToken, long roomId, long userid, long count) {
        // The consumed count goes under the key "comsume_amount", spelled exactly as written here,
        // and the user under "user_id". No qd or header is added.
        Request<BaseResult> request = new GetMethodRequest<BaseResult>(BaseResult.class, APIConfig.getMainApiUrl(), CONSUME_FREE_GIFT_PATH)
                .addParam("access_token", accessToken).addParam("room_id", roomId).addParam("user_id", userid).addParam("comsume_amount", count);
        return request;
    }

    /**
     * 发送引导礼物
     */
    public static Request<BaseResult> sendGuideGift(String accessToken, long roomId) {
        // Carries only the token and room id, with no qd param or package header.
        Request<BaseResult> request = new GetMethodRequest<BaseResult>(BaseResult.class, APIConfig.getMainApiUrl(), SEND_GUIDE_GIFT_PATH)
                .addParam("access_token", accessToken).addParam("room_id", roomId);
        return request;
    }

    /**
     * 全麦送礼: sends count of the gift to every user on mic in the room; bag gifts come from the
     * bag, others are paid with coins.
     */
    public static Request<MultipleGiftResult> sendAllMicGift(String accessToken, long roomId, long giftId, long count, boolean isBag) {
        return new GetMethodRequest<MultipleGiftResult>(MultipleGiftResult.class, APIConfig.getMainApiUrl(),
                isBag ? "multireceiver/bag_gift.json" : "multireceiver/send_gift.json")
                .addParam("access_token", accessToken)
                .addParam("room_id", roomId)
                .addParam("gift_id", giftId)
                .addParam("count", count)
                .addParam("multi_type", "all_mic")
                .addHeader("mm-package-qd", EnvironmentUtils.Config.getPackageChannel())
                .addParam("qd", EnvironmentUtils.GeneralParameters.getGeneralParams().get("f"));
    }

    /**
     * 星球红包列表: the star packets still open in the star's room.
     */
    public static Request<RedPacketStarLiveListResult> starPacketList(long starId) {
        return new GetMethodRequest<RedPacketStarLiveListResult>(RedPacketStarLiveListResult.class, APIConfig.getMainApiUrl(), STAR_PACKET_LIST_PATH)
                .addParam("star_id", starId)
                .addParam("qd", EnvironmentUtils.GeneralParameters.getGeneralParams().get("f"));
    }

    /**
     * 抢星球红包
     */
    public static Request<StarPacketResult> grabStarPacket(String accessToken, long starId, String packetId) {
        return new GetMethodRequest<StarPacketResult>(StarPacketResult.class, APIConfig.getMainApiUrl(), STAR_PACKET_GRAB_PATH)
                .addParam("access_token", accessToken)
                .addParam("star_id", starId)
                .addParam("packet_id", packetId)
                .addParam("qd", EnvironmentUtils.GeneralParameters.getGeneralParams().get("f"));
    }

    private static final String STAR_PACKET_LIST_PATH = "starpacket/list";//星球红包列表

    private static final String STAR_PACKET_GRAB_PATH = "starpacket/grab";//抢星球红包

}
