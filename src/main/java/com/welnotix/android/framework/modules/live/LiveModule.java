/*
 * Fetches and applies live-room data: commands sent through CommandCenter reach the public methods
 * below by the names registered in registerCommands. Each request method enqueues a LiveAPI or
 * PublicAPI call, and its callback writes results into the static LiveCommonData state. The
 * results are then broadcast as DataChangeNotification issues or follow-up Commands. Callbacks
 * often compare the current room or star id with values captured when the request began, so a
 * reply that arrives after the user switches rooms is dropped. requestStarInfo must succeed first,
 * because it stores the RoomStarResult that addRecentlyViewStar and showStarWelcomeMessage read.
 */
package com.welnotix.android.framework.modules.live;

import android.content.Context;
import android.text.TextUtils;

import com.welnotix.android.cloudapi.LiveAPI;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.data.From;
import com.welnotix.android.cloudapi.data.Location;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.data.To;
import com.welnotix.android.cloudapi.result.AudienceListResult;
import com.welnotix.android.cloudapi.result.RecentlyViewStarListResult;
import com.welnotix.android.cloudapi.result.RoomStarResult;
import com.welnotix.android.cloudapi.result.TTLResult;
import com.welnotix.android.cloudapi.result.TimeStampResult;
import com.welnotix.android.cloudapi.result.UsersStatusResult;
import com.welnotix.android.framework.R;
import com.welnotix.android.framework.base.BaseModule;
import com.welnotix.android.framework.control.command.Command;
import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.framework.modules.ModuleID;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.utils.AppUtils;
import com.welnotix.android.framework.utils.AudienceUtils;
import com.welnotix.android.framework.utils.CommandMapBuilder;
import com.welnotix.android.framework.utils.LevelUtils;
import com.welnotix.android.framework.utils.LiveMessageParseUtils;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Live模块，主要是用来处理直播间数据
 */
public class LiveModule extends BaseModule {

    /**
     * Public live-type constants; the star-info callback compares starVtype against the same
     * literal value as TYPE_AGRO.
     */
    public static final int TYPE_ZEGO = 5;
    public static final int TYPE_AGRO = 9;

    private static final long DEFAULT_LIMIT = 1024000;
    /**
     * These gift fields are static and mutable, so every LiveModule instance and every caller
     * shares one copy of them.
     */
    public static long catEarGiftId = 1028; // 猫耳ID
    public static long catEarGiftCont = 0;  // 猫耳可赠送次数
    public static long freeGiftCont = 0;  // 免费礼物赠送次数
    /**
     * The gift ids searched by isFreeGift; order does not matter because the search is linear.
     */
    public static long[] freeGifts = new long[]{606, 100, 101, 434}; // 免费礼物ID

    /**
     * Owns the scheduled robot chat replies; showRobotChatMessage starts them and
     * stopSendRobotChatMessage stops all of them.
     */
    private RobotChatManager robotChatManager = new RobotChatManager();

    @Override
    protected ModuleID getModuleId() {
        return ModuleID.LIVE;
    }

    @Override
    protected void registerCommands(Map<CommandID,Method> commandMap) throws NoSuchMethodException {
        // Binds each CommandID to a public method of this class by its name string. The method
        // declares NoSuchMethodException, so renaming a method here or in the class without the
        // other breaks registration. A Command's arguments reach these methods as objects, which
        // is why they take boxed Long and Boolean parameters.
        CommandMapBuilder.ofWithMap(this,commandMap)
                .register(CommandID.REQUEST_STAR_INFO, "requestStarInfo")
                .register(CommandID.ADD_RECENTLY_VIEW_STAR, "addRecentlyViewStar")
                .register(CommandID.REQUEST_SHUT_UP, "requestShutUpTTL")
                .register(CommandID.SHOW_STAR_WELCOME_MSG, "showStarWelcomeMessage")
                .register(CommandID.SHOW_ROBOT_CHAT_MSG, "showRobotChatMessage")
                .register(CommandID.STOP_SEND_ROBOT_CHAT_MESSAGE, "stopSendRobotChatMessage")
                .register(CommandID.REQUEST_ROOM_TYPE, "requestRoomType")
                .register(CommandID.REQUEST_SERVER_TIME,"requestServerTime");
    }

    /**
     * Asks for the user status of roomId and answers with a REQUEST_ROOM_TYPE_SUCCESS command
     * carrying the room id, the room type and a live flag.
     */
    public void requestRoomType(final Long roomId) {
        LogUtils.d("LiveModule","requestRoomType,roomId="+roomId);
        PublicAPI.requestUsersStatus(roomId).enqueue(new RequestCallback<BaseResult>() {
            @Override
            public void onRequestSuccess(BaseResult result) {
                onSuccessData((UsersStatusResult) result);
            }

            public void onSuccessData(UsersStatusResult result) {
                // An empty status list sends no command at all, so listeners get no answer in that
                // case.
                if (result.getDataList().size() > 0) {
                    // When the force flag is set, the first entry's live flag is still used, but
                    // the room type is replaced with STAR.
                    if (LiveCommonData.isForceStarRoomType()) {
                        // 强制按主播房间类型处理
                        CommandCenter.getInstance().send(new Command(
                                CommandID.REQUEST_ROOM_TYPE_SUCCESS, roomId, RoomType.STAR, result.getDataList().get(0).ismIsLive()),ModuleID.LIVE);
                    } else {
                        CommandCenter.getInstance().send(new Command(
                                CommandID.REQUEST_ROOM_TYPE_SUCCESS, roomId, result.getDataList().get(0).getRoomType(), result.getDataList().get(0).ismIsLive()),ModuleID.LIVE);
                    }
                }
            }

            @Override
            public void onRequestFailure(BaseResult result) {
                onFailureData((UsersStatusResult) result);
            }

            public void onFailureData(UsersStatusResult result) {
                // A failed request still reports success, falling back to a STAR room that is not
                // live, so callers always get the same command to continue with.
                CommandCenter.getInstance().send(new Command(CommandID.REQUEST_ROOM_TYPE_SUCCESS, roomId, RoomType.STAR, false),ModuleID.LIVE);
            }
        });
    }

    /**
     * Loads the star's room data and copies it into LiveCommonData. isLianMai selects the
     * mixed-stream handling, and isRoomScreenSizeChange is not read here.
     */
    public void requestStarInfo(final Long starId,final Boolean isLianMai,final Boolean isRoomScreenSizeChange) {
        LogUtils.d("LiveModule","requestStarInfo,starId="+starId);
        // The room id is captured before the request so the callback can tell if the user has left
        // for another room meanwhile.
        final long roomIdBefore = LiveCommonData.getRoomId();
        LiveAPI.roomStars(starId).enqueue(new RequestCallback<BaseResult>() {
            @Override
            public void onRequestSuccess(BaseResult result) {
                onSuccessData((RoomStarResult) result);
            }

            public void onSuccessData(RoomStarResult result) {
                // A reply for a different star, or one arriving after a room switch, is dropped
                // before any shared state is touched.
                if(result.getData().getUser().getId() != starId){
                    return;
                }
                if(LiveCommonData.getRoomId() !=  roomIdBefore){
                    return;
                }
                LiveCommonData.setRoomStarResult(result);
                LiveCommonData.setStarLive(result.getData().getRoom().isLive());
                LiveCommonData.setStarVtype(result.getData().getRoom().getStarVtype());
                LiveCommonData.setHeat(result.getData().getRoom().getHeat());
                LiveCommonData.setTotalRankSwitch(result.getData().getRoom().getTotalRankSwitch());

                // A room whose starVtype is 9 (the TYPE_AGRO value) is flagged as the agro type.
                // Any other value clears that flag.
                LiveCommonData.setAgroType(result.getData().getRoom().getStarVtype() == 9);
                LiveCommonData.setHighProfile(result.getData().getRoom().getPullUrls().isHigh_profile());
                if (result.getData().getmGroupInfo() != null) {
                    LiveCommonData.setGroupFansList(LiveCommonData.getRoomId(), result.getData().getmGroupInfo().getFans_list());
                }
                // Updates the vip type on the star's entry in the chat target list so chat shows
                // the star's current vip status. Nothing happens if the star is not in that list.
                To to = AudienceUtils.findTarget(LiveCommonData.getChatTargetList(), LiveCommonData.getStarId());
                if (null != to) {
                    to.setVipType(result.getData().getUser().getVipType());
                }
                String mixStreamId = result.getData().getRoom().getStreamId();

                // While the live type is locked, the value from the server is ignored, so a caller
                // that locked it keeps its choice.
                if(!LiveCommonData.isLiveTypeLocked()) {
                    if(isLianMai && !TextUtils.isEmpty(mixStreamId) && !mixStreamId.contains("audio_mix")
                            || !result.getData().getRoom().isLive()){
                        LiveCommonData.setLiveType(result.getData().getRoom().getLiveType());
                    } else {
                        LiveCommonData.setLiveType(result.getData().getRoom().getLiveType());
                    }
                }
                if (isLianMai) {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ROOM_SCREENSIZE_CHANGE,LiveCommonData.getRoomScreenSize());
                }

                // Both listeners and the recently-viewed command run only after LiveCommonData is
                // filled in above, because addRecentlyViewStar reads those fields.
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS, isLianMai);
                CommandCenter.getInstance().send(new Command(CommandID.ADD_RECENTLY_VIEW_STAR));
                // 房间禁言信息
                RoomStarResult.ShutUp shutUp = result.getData().getShutUp();
                // The shut-up object itself is dereferenced without a check; the notification goes
                // out only when it names a user.
                if(null != shutUp.getUserInfo()) {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SHUTUP_ROOM_MESSAGE, shutUp);
                }
                if( result.getData().getForceKiss() != null ){
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.FORCE_KISS_ING_MESSAGE, result.getData().getForceKiss());
                }
                // In connected-mic mode with a stream id, this builds a start message whose rtmp,
                // flv and hls pull URLs all end with that stream id. The stream id then picks the
                // issue: "audio_mix" is checked before "user2star_lian_mai", and any other id is
                // treated as a video connection.
                if (isLianMai && !TextUtils.isEmpty(mixStreamId)){
                    Message.LianMaiStart mixMsg = new Message.LianMaiStart();
                    mixMsg.getmData().setStream_id(result.getData().getRoom().getStreamId());
                    mixMsg.getmData().getPull_urls().setRtmp_url("rtmp://pull.live.example/streams/" + mixMsg.getmData().getStream_id());
                    mixMsg.getmData().getPull_urls().setFlv_url("http://pull.live.example/streams/" + mixMsg.getmData().getStream_id() + ".flv");
                    mixMsg.getmData().getPull_urls().setHls_url("http://pull.live.example/streams/" + mixMsg.getmData().getStream_id() + ".m3u8");
                    if (mixStreamId.contains("audio_mix")) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_LIANMAI_START_AUDIO, mixMsg);
                    } else if (mixStreamId.contains("user2star_lian_mai")) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LIANMAI_MIXFlow_V3_USERPLAYING, mixMsg);
                    } else {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_LIANMAI_START_VIDEO, mixMsg);
                    }
                }
            }

            @Override
            public void onRequestFailure(BaseResult result) {
                onFailureData((RoomStarResult) result);
            }

            public void onFailureData(RoomStarResult result) {
                // Failure fires the same success issue with no payload, so listeners waiting on it
                // stop waiting either way.
                DataChangeNotification.getInstance().notifyChanged(IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS);
            }
        });
    }

    /**
     * Moves the current star to the front of the cached recently-viewed list, keeping at most 20
     * entries.
     */
    public void addRecentlyViewStar() {
        RecentlyViewStarListResult recentlyViewStarListResult = Cache.getRecentlyViewStarList();
        if (null == recentlyViewStarListResult) {
            // With no cached list yet, a new result is created, and its user list is assumed to be
            // non-null by the loop below.
            recentlyViewStarListResult = new RecentlyViewStarListResult();
        }
        List<RecentlyViewStarListResult.User> userList = recentlyViewStarListResult.getUsers();

        // Removes this star's old entry so it is not listed twice. The loop breaks right after the
        // removal, so the iterator never advances over the changed list.
        for (RecentlyViewStarListResult.User user : userList) {
            if (user.getStarId() == LiveCommonData.getStarId()) {
                userList.remove(user);
                break;
            }
        }

        // The cap is checked before insertion. With 20 entries and no match, the last one is
        // dropped and the new one is added, which keeps the size at 20. With 19 entries, nothing
        // is dropped and the size becomes 20.
        if (userList.size() == 20) {
            userList.remove(19);
        }

        RecentlyViewStarListResult.User newUser = new RecentlyViewStarListResult.User();
        newUser.setStarId(LiveCommonData.getStarId());
        newUser.setRoomId(LiveCommonData.getRoomId());
        newUser.setNickName(LiveCommonData.getStarNickName());
        newUser.setIsLive(LiveCommonData.isStarLive());
        newUser.setLevel(LiveCommonData.getStarLevel());
        newUser.setVisitorCount(LiveCommonData.getVisitorCount());
        newUser.setPicUrl(LiveCommonData.getStarPicUrl());
        newUser.setCoverUrl(LiveCommonData.getCoverUrl());
        newUser.setAppPicUrl(LiveCommonData.getAppPicUrl());
        newUser.setFollowers(LiveCommonData.getFollowers());
        newUser.setLiveType(LiveCommonData.getLiveType());
        // The entry is stamped with the local time in milliseconds at the moment it is added.
        newUser.setTimestamp(System.currentTimeMillis());
        Location location = new Location();
        location.setCity(LiveCommonData.getStarCity());
        newUser.setLocation(location);

        // The newest view goes to index 0, so the list is ordered from most to least recent.
        userList.add(0, newUser);
        recentlyViewStarListResult.setUsers(userList);
        Cache.setRecentlyViewStarList(recentlyViewStarListResult);
    }

    /**
     * Checks whether the logged-in user is currently shut up in roomId. Guests are skipped because
     * there is no access token to send.
     */
    public void requestShutUpTTL(final Long roomId, final Boolean isRecoverPrompt) {
        String accessToken = UserUtils.getAccessToken();
        if (StringUtils.isEmpty(accessToken)) {
            return;
        }
        LiveAPI.shutupTtl(accessToken, roomId).enqueueWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
            @Override
            public void onRequestSuccess(BaseResult result) {
                onSuccessData((TTLResult) result);
            }

            public void onSuccessData(TTLResult result) {
                // A reply for a room the user has already left is ignored.
                if (roomId.longValue() != LiveCommonData.getRoomId()) {
                    return;
                }
                long shutUpTTL = result.getData().getTTL();

                // A positive TTL means the shut-up is still running; its remaining TTL goes to
                // listeners.
                if (shutUpTTL > 0) {
                    LiveCommonData.setShutUp(true);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SHUT_UP, shutUpTTL);
                } else {
                    // isShutUp is read before it is cleared on the next line, so the recovery
                    // toast and RECOVER_SHUT_UP fire only on a change from shut up to free, and
                    // only when the caller asked for the prompt.
                    if (LiveCommonData.isShutUp() && isRecoverPrompt) {
                        PromptUtils.showLongToastResource(R.string.recover_prompt);
                        DataChangeNotification.getInstance().notifyChanged(IssueKey.RECOVER_SHUT_UP);
                    }
                    LiveCommonData.setShutUp(false);
                }
            }

            @Override
            public void onRequestFailure(BaseResult result) {
                onFailureData((TTLResult) result);
            }

            public void onFailureData(TTLResult result) {
                // When handleResultCode does not handle the code, the user gets a network-error
                // toast, the socket is disconnected and the user is sent out of the room.
                if (!AppUtils.handleResultCode(result.getCode())) {
                    PromptUtils.showToastResource(R.string.internet_error);
                    CommandCenter.getInstance().send(new Command(CommandID.DISCONNECT_SOCKET));
                    DataChangeNotification.getInstance().notifyChanged(IssueKey.NOTIFY_KICK_ME_OUT_OF_ROOM);
                }
            }
        });
    }

    /**
     * Checks whether the logged-in user is kicked from roomId. The same token guard and
     * room-switch check apply as in requestShutUpTTL.
     */
    public void requestKickTTL(final Long roomId) {
        String accessToken = UserUtils.getAccessToken();
        if (StringUtils.isEmpty(accessToken)) {
            return;
        }
        LiveAPI.kickTtl(accessToken, roomId).enqueueWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
            @Override
            public void onRequestSuccess(BaseResult result) {
                onSuccessData((TTLResult) result);
            }

            public void onSuccessData(TTLResult result){
                if (roomId.longValue() != LiveCommonData.getRoomId()) {
                    return;
                }
                long kickedTTL = result.getData().getTTL();

                // A positive TTL means the kick is still active. The user is told, the socket is
                // dropped and the room is closed, in the same order as a failed lookup.
                if (kickedTTL > 0) {
                    // 踢人提示
                    PromptUtils.showToastResource(R.string.in_kick_up_mode);
                    CommandCenter.getInstance().send(new Command(CommandID.DISCONNECT_SOCKET));
                    DataChangeNotification.getInstance().notifyChanged(IssueKey.NOTIFY_KICK_ME_OUT_OF_ROOM);
                }
            }

            @Override
            public void onRequestFailure(BaseResult result) {
                onFailureData((TTLResult) result);
            }

            public void onFailureData(TTLResult result) {
                if (!AppUtils.handleResultCode(result.getCode())) {
                    PromptUtils.showToastResource(R.string.internet_error);
                    CommandCenter.getInstance().send(new Command(CommandID.DISCONNECT_SOCKET));
                    DataChangeNotification.getInstance().notifyChanged(IssueKey.NOTIFY_KICK_ME_OUT_OF_ROOM);
                }
            }
        });
    }

    /**
     * Fetches the room's admin list. The request uses the current room id from LiveCommonData,
     * while the callback compares against the roomId argument.
     */
    public void getAdminList(final Long roomId) {
        LiveAPI.roomAdmins(LiveCommonData.getRoomId()).enqueue(new RequestCallback<BaseResult>() {
            @Override
            public void onRequestSuccess(BaseResult result) {
                onSuccessData((AudienceListResult) result);
            }

            public void onSuccessData(AudienceListResult result) {
                // The list is stored only if the argument still equals the current room; otherwise
                // the stored list is cleared.
                if (roomId.longValue() == LiveCommonData.getRoomId()) {
                    LiveCommonData.setAudienceListResult(result);
                } else {
                    LiveCommonData.setAudienceListResult(null);
                }
            }

            @Override
            public void onRequestFailure(BaseResult result) {
                onFailureData((AudienceListResult) result);
            }

            public void onFailureData(AudienceListResult result) {
                LiveCommonData.setAudienceListResult(null);
            }
        });
    }

    /**
     * Same admin-list request, but for the given roomId. The result is stored without any
     * room-switch check.
     */
    public void requestArtists(final Long roomId) {
        LiveAPI.roomAdmins(roomId).enqueue(new RequestCallback<BaseResult>() {
            @Override
            public void onRequestSuccess(BaseResult result) {
                onSuccessData((AudienceListResult) result);
            }

            public void onSuccessData(AudienceListResult result) {
                LiveCommonData.setAudienceListResult(result);
            }

            @Override
            public void onRequestFailure(BaseResult result) {
                onFailureData((AudienceListResult) result);
            }

            public void onFailureData(AudienceListResult result) {
                // On failure the stored audience list is set to null, so readers must handle a
                // missing list.
                LiveCommonData.setAudienceListResult(null);
            }
        });
    }

    /**
     * Builds a private message from the star to the viewer, with the room greeting as its text. It
     * is fed to the regular message parser as JSON, as if it came from the server.
     */
    public void showStarWelcomeMessage(final Context context) {
        RoomStarResult result = LiveCommonData.getRoomStarResult();
        // This runs only once requestStarInfo has stored data for the star currently shown.
        if (null != result && result.getData().getUser().getId() == LiveCommonData.getStarId()) {
            Message.ReceiveModel receiveModel = new Message.ReceiveModel();
            receiveModel.setLevel(LevelUtils.getUserLevelInfo(result.getData().getUser().getFinance()).getLevel());
            From from = new From();
            from.setNickName(result.getData().getUser().getNickName());
            from.setId(result.getData().getUser().getId());
            from.setVipType(result.getData().getUser().getVipType());
            from.setCuteNum(result.getData().getUser().getCuteNum());
            receiveModel.setFrom(from);
            To to = new To();
            to.setNickName(context.getString(R.string.you));
            // A logged-in viewer is addressed by id, cute number and level. A guest is addressed
            // with id 0.
            if (UserUtils.isLoggedIn()) {
                to.setId(UserUtils.getUserInfoResult().getData_2().getId());
                to.setCuteNum(UserUtils.getUserInfoResult().getData_2().getCuteNum());
                to.setLevel(LevelUtils.getUserLevelInfo(UserUtils.getUserInfoResult().getData_2().getFinance()).getLevel());
            } else {
                to.setId(0L);
            }
            to.setPrivate(true);
            to.setPrivateSave(false);
            receiveModel.setTo(to);
            String greeting = result.getData().getRoom().getGreetings();
            // Splits a trailing redirect out of the greeting. For example, "Hi redirectUrl=abc"
            // becomes the content "Hi " with the redirect "abc". If the marker ends the string,
            // the marker is removed but no redirect is set.
            int redirectIndex = greeting.indexOf("redirectUrl=");
            if (redirectIndex > -1) {
                // 去掉"redirectUrl="
                if (greeting.length() > redirectIndex + "redirectUrl=".length()) {
                    receiveModel.setRedirectUrl(greeting.substring(redirectIndex + "redirectUrl=".length()));
                }
                // 去掉跳转地址
                greeting = greeting.substring(0, redirectIndex);
            }
            receiveModel.setContent(greeting);
            receiveModel.setRoomId(result.getData().getUser().getStar().getRoomId());
            // Serialization or parse errors are printed and swallowed, so a bad greeting shows no
            // message instead of crashing.
            try {
                LiveMessageParseUtils.parseMessage(new JSONObject(JSONUtils.toJson(receiveModel)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hands the reply scheduling to RobotChatManager, which needs the context.
     */
    public void showRobotChatMessage(final Context context) {
        robotChatManager.scheduleReply(context);
    }

    public void stopSendRobotChatMessage() {
        robotChatManager.stopAll();
    }

    /**
     * This compares with the static catEarGiftId at call time, so a new value there changes the
     * result.
     */
    public static boolean isCatEarGift(long id) {
        return catEarGiftId == id;
    }

    /**
     * Linear scan of freeGifts. An id that is not listed, including 0, returns false.
     */
    public static boolean isFreeGift(long giftId) {
        for (long freeGiftId : freeGifts) {
            if (giftId == freeGiftId)
                return true;
        }
        return false;
    }

    /**
     * Fetches the server time, retrying up to 3 times. Listeners get either the server time or the
     * local time through a failure issue.
     */
    public void requestServerTime(){
        PublicAPI.requestTimeStamp().setRetryCount(3).enqueue(new RequestCallback<BaseResult>() {
            @Override
            public void onRequestSuccess(BaseResult result) {
                onSuccessData((TimeStampResult) result);
            }

            public void onSuccessData(TimeStampResult result) {
                // A null result is treated like a failure, and the local clock is sent instead.
                if(null == result){
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SERVER_TIME_FAILED,System.currentTimeMillis());
                }else{
                    // The hex value is read as seconds, converted to milliseconds, and 1000 is
                    // added. For example, "a" gives 10*1000+1000 = 11000. A string that is not hex
                    // makes Long.parseLong throw NumberFormatException.
                    long timeStamp = (Long.parseLong(result.getHexTimeStamp(),16)*1000)+1000;
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SERVER_TIME_SUCCESS,timeStamp);
                }
            }

            @Override
            public void onRequestFailure(BaseResult result) {
                onFailureData((TimeStampResult) result);
            }

            public void onFailureData(TimeStampResult result) {
                // Failure sends the local current time, so listeners always get some timestamp.
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SERVER_TIME_FAILED,System.currentTimeMillis());
            }
        });
    }
}
