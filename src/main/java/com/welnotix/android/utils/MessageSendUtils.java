/*
 * Sends live-room chat messages and small action packets to the room connection, and checks
 * beforehand whether the current user may speak. canSendMessage is the gate: it checks for empty
 * text, mute state, level-based length and send-interval limits. The send methods filter the text,
 * build a Message.SendModel through buildSendModel and setRecipient, and pass it to
 * sendModelToServer, which dispatches a SEND_MESSAGE command. Two static timestamps are shared
 * across calls and rate-limit the gate. Most sends also report a "chat" analytics event. The
 * action helpers at the end serialize a small JSON object with an "action" key and send it through
 * the same command.
 */
package com.welnotix.android.utils;

import android.content.Context;
import android.text.TextUtils;

import com.welnotix.android.cloudapi.GiftAPI;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.data.From;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.data.To;
import com.welnotix.android.cloudapi.data.UserInfo;
import com.welnotix.android.cloudapi.result.PayMoneyBean;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.framework.control.command.Command;
import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.modules.live.RobotChatManager;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.storage.environment.Preferences;
import com.welnotix.android.framework.support.sensors.SensorsConfig;
import com.welnotix.android.framework.support.sensors.SensorsReportHelper;
import com.welnotix.android.framework.support.sensors.SensorsUtils;
import com.welnotix.android.framework.utils.AppUtils;
import com.welnotix.android.framework.utils.AudienceUtils;
import com.welnotix.android.framework.utils.LevelUtils;
import com.welnotix.android.framework.utils.LiveMessageParseUtils;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.request.UserDailySendMsgInfo;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.widget.popwindow.BarrageMenu;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageSendUtils {
    /**
     * Time in epoch milliseconds of the last accepted chat send; it is written only by
     * sendMessageByType's non-barrage path and by sendBarrageMessage, and canSendMessage compares
     * the user's send interval against it; it starts at 0, so the first message is never blocked
     * by the interval.
     */
    private static long lastSendTime;
    /**
     * Time of the last shut-up status request; it is boxed and starts at 0, so the first muted
     * attempt always triggers a request.
     */
    static Long lastShutUpRequestTime = 0L;

    /**
     * Returns true only when every check passes, and shows a prompt or toast for most rejections.
     * The order matters: empty text and the mute state are checked before the exemption, so even
     * exempt users are stopped by them, while the length, permission and interval limits apply
     * only to users who are not exempt.
     */
    public static boolean canSendMessage(Context context, String msg) {

        // The local is filled from LiveCommonData.isPrivateChat(), and the checks below use it
        // under this name.
        boolean isPublic = LiveCommonData.isPrivateChat();
        To targetTo = LiveCommonData.getChatTarget();
        Boolean isShutUpMode = LiveCommonData.isShutUp();

        // Trimming first means a message of only spaces, for example "   ", is rejected the same
        // as an empty one; a null msg would throw here rather than be rejected.
        if (StringUtils.isEmpty(msg.trim())) {
            PromptUtils.showToast(com.valmenix.yuanquan.R.string.message_cant_be_null);
            return false;
        }
        // A private chat with no selected target cannot be addressed, so it is refused before any
        // other limit is checked.
        if (targetTo == null && isPublic) {
            PromptUtils.showPrompt(context.getString(com.valmenix.yuanquan.R.string.all_cant_do_private_chat));
            return false;
        }
        // Unboxing the Boolean means a null mute state would throw here.
        if (isShutUpMode) {
            PromptUtils.showPrompt(context.getString(com.faceunity.R.string.in_shut_up_mode));
            // Muted users are told so on every attempt, but a fresh shut-up status request is sent
            // at most once a minute. For example, a try 30 000 ms after the last request only
            // shows the prompt, while a try 61 000 ms after sends REQUEST_SHUT_UP and resets the
            // timestamp.
            if (System.currentTimeMillis() - lastShutUpRequestTime > 1 * 60 * 1000L) {
                CommandCenter.getInstance().send(new Command(CommandID.REQUEST_SHUT_UP, LiveCommonData.getRoomId(), false));
                lastShutUpRequestTime = System.currentTimeMillis();
            }
            return false;
        }

        if (LiveCommonData.isChatLimitExempt()) {
            return true;
        }

        UserInfoResult userInfoResult = UserUtils.getUserInfoResult();
        if (userInfoResult == null) {
            return false;
        }

        // The total coins spent and the VIP type pick the user's level info, and that info
        // supplies both the maximum message length and the minimum interval between sends.
        long coin = userInfoResult.getUserInfo().getFinance().getCoinSpendTotal();
        LevelUtils.UserLevelInfo info = LevelUtils.getUserLevelInfo(coin,
                userInfoResult.getUserInfo().getVipType());

        int maxLength = info.getMaxInputLength();

        // For example, with a maximum length of 50, a 51-character message is refused and
        // showWordTooLongPrompt picks the toast for the at-least-50 tier.
        if (msg.length() > maxLength) {
            showWordTooLongPrompt(context, maxLength);
            return false;
        }

        // A failed speak-permission check blocks only when the private-chat flag is set; otherwise
        // the method goes on to the interval check.
        if (!AudienceUtils.checkSpeakPermission(isPublic, context)) {
            if (isPublic) {
                return false;
            }
        }

        // For example, with a send interval of 3000 ms and a last send 1500 ms ago, the message is
        // refused with a toast. With an interval of 1000 ms and a last send 500 ms ago, it is
        // refused silently, because the toast only appears for intervals of at least 2000 ms.
        long timeSpan = System.currentTimeMillis() - lastSendTime;

        int delay = info.getSendInterval();
        if (timeSpan < delay) {
            if (delay >= 2 * 1000) {
                PromptUtils.showToast(com.valmenix.yuanquan.R.string.talk_too_fast_system);
            }
            return false;
        }
        return true;
    }

    /**
     * Chooses the toast by the highest threshold the limit reaches, so a limit of 90 shows the
     * at-least-80 message. A limit below 10 matches no branch and shows nothing, although the
     * caller still rejects the message.
     */
    public static void showWordTooLongPrompt(Context context, int MaxCharacterNum) {

        if (MaxCharacterNum >= 200) {
            PromptUtils.showToast(com.valmenix.yuanquan.R.string.word_too_long);
        } else if (MaxCharacterNum >= 100) {
            PromptUtils.showToast(com.valmenix.yuanquan.R.string.word_too_long_to_25);
        } else if (MaxCharacterNum >= 80) {
            PromptUtils.showToast(com.valmenix.yuanquan.R.string.word_too_long_to_24);
        } else if (MaxCharacterNum >= 50) {
            PromptUtils.showToast(com.valmenix.yuanquan.R.string.word_too_long_to_13);
        } else if (MaxCharacterNum >= 30) {
            PromptUtils.showToast(com.valmenix.yuanquan.R.string.word_too_long_to_10);
        } else if (MaxCharacterNum >= 10) {
            PromptUtils.showToast(com.valmenix.yuanquan.R.string.word_too_long_new_player);
        }

    }

    /**
     * Sends a plain MESSAGE using the room's current private-chat flag and room id, without
     * running canSendMessage; callers are expected to have checked first.
     */
    public static void sendChatMessage(Context context, String msg, To targetTo) {
        sendMessageByType(context, msg, targetTo, LiveCommonData.isPrivateChat(), LiveCommonData.getRoomId(), BarrageMenu.BarrageType.MESSAGE);
    }

    /**
     * The first time a user sends through this path, a per-user preference flag keyed by the user
     * id is set to true; after that the write is skipped. The message is then sent with the chosen
     * barrage type.
     */
    public static void sendChatMessageWithType(Context context, String msg, BarrageMenu.BarrageType type, To targetTo) {
        if (!Preferences.getBoolean("send_msg_by_SndMsgPutView" + UserUtils.getUserId(), false)) {
            Preferences.getEditor().putBoolean("send_msg_by_SndMsgPutView" + UserUtils.getUserId(), true).apply();
        }
        sendMessageByType(context, msg, targetTo, LiveCommonData.isPrivateChat(), LiveCommonData.getRoomId(), type);
    }

    /**
     * Returns a string of length asterisks; zero or a negative length gives an empty string.
     */
    private static String buildAsterisks(int length) {
        StringBuilder asterisks = new StringBuilder();
        for (int i = 0; i < length; i++) {
            asterisks.append("*");
        }
        return asterisks.toString();
    }

    /**
     * Routes one message either to the paid barrage API or to the normal chat connection,
     * depending on type. The emoticon filter runs first, but the barrage request and the whisper
     * both send the unfiltered msg.
     */
    public static void sendMessageByType(Context context, String msg, To targetTo, boolean isPublic, long roomId, final BarrageMenu.BarrageType type) {

        String filteredMsg = new StringBuilder(EmoticonUtils.filterForUser(msg)).toString();

        // Users below level 3 who are not exempt are refused when the raw text has too many
        // numerals or contains characters outside the allowed set; logged-out users skip this
        // check.
        if (!LiveCommonData.isChatLimitExempt()) {
            if (UserUtils.isLogin()) {
                if (LevelUtils.getLevelInfoOfUser(UserUtils.getUserInfoResult().getUserInfo()).getLevel() < 3) {
                    if (LoginUtils.hasTooManyNumerals(msg) || !LoginUtils.hasOnlyAllowedChars(msg)) {
                        PromptUtils.showPrompt(context.getString(com.valmenix.yuanquan.R.string.talk_too_number_char));
                        return;
                    }
                }
            }
        }

        int typeCode;
        // The two barrage types go through GiftAPI with the barrage type's code, using target id 0
        // when there is no target. This path never updates lastSendTime, so barrages do not start
        // the canSendMessage interval.
        if (type.equals(BarrageMenu.BarrageType.COM_BARRAGE) ||
                type.equals(BarrageMenu.BarrageType.LOVE_GROUP_BARRAGE)) {
            typeCode = type.getType();
            GiftAPI.sendBarrage(UserUtils.getAccessToken(), LiveCommonData.getRoomId(),
                    targetTo != null ? targetTo.getId() : 0, typeCode, msg)
                    .enqueue(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                        private int failureScore;

                        @Override
                        public void onRequestSuccess(BaseResult result) {
                            this.failureScore += 59;
                        }

                        @Override
                        public void onRequestFailure(BaseResult result) {

                            this.failureScore += 23;

                            // A not-enough-money response raises the live pay dialog through
                            // DataChangeNotification; every other failure code goes to
                            // AppUtils.handleResultCode.
                            if (result.getCode() == ResultCode.NOT_ENOUGH_MONEY.getCode()) {
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_LIVE_PAY_DLG, new PayMoneyBean(10));
                            } else {
                                AppUtils.handleResultCode(result.getCode());
                            }
                        }
                    });
        } else {
            // Ordinary messages go through the shared socket path, and the send time is recorded
            // right after dispatch so canSendMessage measures the next interval from here.
            Message.SendModel sendModel = buildSendModel(targetTo, filteredMsg, null, isPublic);
            if (sendModel != null) {
                sendModelToServer(sendModel, isPublic, roomId);
                lastSendTime = System.currentTimeMillis();
                // When the private-chat flag is set and a target exists, the text is also sent
                // through the whisper API with no callback, so its result is ignored.
                if (isPublic && targetTo != null) {
                    UserSystemAPI.sendWhisper(UserUtils.getAccessToken(), targetTo.getId(), roomId, msg).enqueue(UserUtils.getAccessToken(),
                            null);
                }

                // The analytics properties are optional: ids are added only when positive, the
                // video fields only when non-empty, and any exception only prints a stack trace,
                // because the message has already been sent.
                try {
                    JSONObject properties = new JSONObject();
                    if (UserUtils.getUserId() > 0) {
                        properties.put("user_memeid", String.valueOf(UserUtils.getUserId()));
                    }
                    if (LiveCommonData.getRoomId() > 0) {
                        properties.put("roomId", String.valueOf(LiveCommonData.getRoomId()));
                    }
                    if (LiveCommonData.getStarId() > 0) {
                        properties.put("starId", String.valueOf(LiveCommonData.getStarId()));
                    }

                    properties.put("starName", LiveCommonData.getStarName());
                    if (!TextUtils.isEmpty(SensorsConfig.videoChannel)) {
                        properties.put("videoChannel", SensorsConfig.videoChannel);
                    }
                    if (!TextUtils.isEmpty(SensorsConfig.videoClassify)) {
                        properties.put("videoClassify", SensorsConfig.videoClassify);
                    }
                    properties.put("client_type", "Android");
                    properties.put("roomType", LiveCommonData.getRoomType() == RoomType.MOBILE ? "Mobile" : "PC");
                    properties.put("OS", "Android");
                    properties.put(SensorsConfig.KEY_CONFIG_INFO, EnvironmentUtils.Config.getConfigInfo());
                    properties.put(SensorsConfig.KEY_GENERAL_INFO, EnvironmentUtils.GeneralParameters.getGeneralInfo());
                    SensorsUtils.trackEvent("chat", properties);
                    SensorsUtils.flushEvents();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Does the same as the ordinary branch of sendMessageByType, with filtering, building,
     * dispatch, timestamp, optional whisper and the "chat" event, but without the low-level
     * character check and without any barrage API call.
     */
    public static void sendBarrageMessage(Context context, String msg, To targetTo, boolean isPublic, long roomId, final BarrageMenu.BarrageType type) {
        String filteredMsg = new StringBuilder(EmoticonUtils.filterForUser(msg)).toString();
        Message.SendModel sendModel = buildSendModel(targetTo, filteredMsg, null, isPublic);
        if (sendModel != null) {
            sendModelToServer(sendModel, isPublic, roomId);
            lastSendTime = System.currentTimeMillis();
            if (isPublic && targetTo != null) {
                UserSystemAPI.sendWhisper(UserUtils.getAccessToken(), targetTo.getId(), roomId, msg).enqueue(UserUtils.getAccessToken(), null);
            }

            try {
                JSONObject properties = new JSONObject();
                if (UserUtils.getUserId() > 0) {
                    properties.put("user_memeid", String.valueOf(UserUtils.getUserId()));
                }
                if (LiveCommonData.getRoomId() > 0) {
                    properties.put("roomId", String.valueOf(LiveCommonData.getRoomId()));
                }
                if (LiveCommonData.getStarId() > 0) {
                    properties.put("starId", String.valueOf(LiveCommonData.getStarId()));
                }

                properties.put("starName", LiveCommonData.getStarName());
                if (!TextUtils.isEmpty(SensorsConfig.videoChannel)) {
                    properties.put("videoChannel", SensorsConfig.videoChannel);
                }
                if (!TextUtils.isEmpty(SensorsConfig.videoClassify)) {
                    properties.put("videoClassify", SensorsConfig.videoClassify);
                }
                properties.put("client_type", "Android");
                properties.put("roomType", LiveCommonData.getRoomType() == RoomType.MOBILE ? "Mobile" : "PC");
                properties.put("OS", "Android");
                properties.put(SensorsConfig.KEY_CONFIG_INFO, EnvironmentUtils.Config.getConfigInfo());
                properties.put(SensorsConfig.KEY_GENERAL_INFO, EnvironmentUtils.GeneralParameters.getGeneralInfo());
                SensorsUtils.trackEvent("chat", properties);
                SensorsUtils.flushEvents();
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Sends a message to the current chat target with the private flag off, so there is no whisper
     * and no local echo, and lastSendTime is not updated. Its "chat" event carries the
     * quick-speech success value and the message text, and the events are not flushed here.
     */
    public static void sendFirstChatMessage(String msg) {
        Message.SendModel sendModel = buildSendModel(LiveCommonData.getChatTarget(), msg, null, false);
        if (sendModel != null) {
            sendModelToServer(sendModel, false, LiveCommonData.getRoomId());
            try {
                JSONObject properties = new JSONObject();
                if (UserUtils.getUserId() > 0) {
                    properties.put("user_memeid", String.valueOf(UserUtils.getUserId()));
                }
                String first_chat = SensorsConfig.QuickSpeechType.QUICK_SPEECH_SUCCESS.getValue();
                properties.put("client_type", "Android");
                properties.put("first_chat", first_chat);
                properties.put("first_chat_content", msg);
                properties.put("roomType", LiveCommonData.getRoomType() == RoomType.MOBILE ? "Mobile" : "PC");
                properties.put("OS", "Android");
                properties.put(SensorsConfig.KEY_CONFIG_INFO, EnvironmentUtils.Config.getConfigInfo());
                properties.put(SensorsConfig.KEY_GENERAL_INFO, EnvironmentUtils.GeneralParameters.getGeneralInfo());
                SensorsUtils.trackEvent("chat", properties);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Always returns a new, non-null model. It reads the logged-in user's info for the level and
     * chat frame, so it needs user info to be loaded. The server type is fixed to "rongyun". The
     * voice is stored as given, and null is allowed.
     */
    public static Message.SendModel buildSendModel(To sendTo, String msg, Message.SendModel.Msg.Voice voice, boolean isPublic) {
        Message.SendModel sendModel = new Message.SendModel();
        sendModel.setMsg(new Message.SendModel.Msg());
        sendModel.getMsg().setContent(msg);
        sendModel.getMsg().setServerType("rongyun");
        // The level here comes from coins spent alone, unlike canSendMessage, which also passes
        // the VIP type.
        long level = LevelUtils.getLevelInfo(UserUtils.getUserInfoResult().getUserInfo()
                .getFinance().getCoinSpendTotal()).getLevel();
        sendModel.getMsg().setLevel(level);
        setRecipient(sendTo, isPublic, sendModel);
        sendModel.getMsg().setVoice(voice);
        int hPendantId = UserUtils.getUserInfoResult().getUserInfo().getChatFrame();
        // A chat frame is attached only for positive ids, so 0 or a negative value leaves the
        // field unset.
        if(hPendantId > 0) {
        	sendModel.getMsg().setChatFrame(hPendantId);
        }
        return sendModel;
    }

    /**
     * The recipient is attached only when it has a positive id and a non-empty nickname; otherwise
     * the model keeps no To. The caller's To object is changed in place: its private flag is set
     * from isPublic. When the flag is true, the model's userId is also set to the recipient's id.
     */
    private static void setRecipient(To sendTo, boolean isPublic, Message.SendModel sendModel) {
        if (sendTo != null && sendTo.getId() > 0 && !StringUtils.isEmpty(sendTo.getNickName())) {
            sendTo.setPrivate(isPublic);
            sendModel.getMsg().setTo(sendTo);
            if (isPublic) {
                sendModel.setUserId(sendTo.getId());
            }
        }
    }

    /**
     * Dispatches the model as JSON over the room connection. Any exception inside the try is
     * printed and swallowed, and the first-send check and dialog flags below it still run even
     * when the send fails.
     */
    public static void sendModelToServer(Message.SendModel sendModel, boolean isPublic, long roomId) {
        try {

            // Pending automatic robot-chat messages are stopped before the user's own message goes
            // out.
            CommandCenter.getInstance().send(new Command(CommandID.STOP_SEND_ROBOT_CHAT_MESSAGE));

            String msg = "";
            RobotChatManager.User user = Cache.getRobotChatUser();
            // When the cached robot-chat user is this user, in this room, with a pending robot
            // message, the model is re-addressed to the first current chat target and the robot
            // text is attached. newMessage is then cleared and written back, so each robot message
            // is consumed only once.
            if (user != null && user.id == UserUtils.getUserId() && user.newRoomId == roomId && !TextUtils.isEmpty(user.newMessage)) {
                List<To> tos = LiveCommonData.getChatTargets();
                if (tos != null && tos.size() > 0) {
                    To to = tos.get(0);
                    setRecipient(to, isPublic, sendModel);
                }
                msg = user.newMessage;
                //清空
                user.newMessage = null;
                Cache.setRobotChatUser(user);

                try {
                    // Reports whether the user replied within 10 seconds of the robot's send. For
                    // example, a reply 8000 ms after sendTime reports true and one after 12000 ms
                    // reports false.
                    long replyTime = System.currentTimeMillis() - user.sendTime;
                    new SensorsReportHelper()
                            .put("chat_through_chatbots", (replyTime <= 10 * 1000 ? true : false))
                            .track2("chat");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // The guard flag of the recipient is refreshed from the current guard list just before
            // serialization.
            To to = sendModel.getMsg().getTo();
            if (to != null) {
                to.setIsGuard(AudienceUtils.isGuardUser(to.getId(), LiveCommonData.getGuardListResult()));
            }

            // mRobotMsg stays "" unless a pending robot message was consumed above.
            sendModel.getMsg().setmRobotMsg(msg);
            String message = JSONUtils.toJson(sendModel);
            Command command = new Command(CommandID.SEND_MESSAGE, message);
            CommandCenter.getInstance().send(command);

            // When the private flag is set, a ReceiveModel describing the user's own message is
            // built from the cached user info and passed to LiveMessageParseUtils.parseMessage,
            // the same as an incoming message.
            if (isPublic) {

                final UserInfoResult userInfo = UserUtils.getUserInfoResult();
                Message.ReceiveModel receiveModel = new Message.ReceiveModel();
                final From from = new From();
                from.setIs24NewUser(UserUtils.isWithinOneDay());
                from.setNickName(userInfo.getUserInfo().getNickName());
                from.setId(userInfo.getUserInfo().getId());
                from.setVipType(userInfo.getUserInfo().getVipType());
                from.setType(userInfo.getUserInfo().getPrivType().getValue());
                from.setCuteNum(userInfo.getUserInfo().getCuteNum());
                from.setIsGuard(AudienceUtils.isGuardUser(userInfo.getUserInfo().getId(),
                        LiveCommonData.getGuardListResult()));
                receiveModel.setFrom(from);
                receiveModel.getFrom().setSpendCoin(userInfo.getUserInfo().getFinance().getCoinSpendTotal());

                receiveModel.setTo(to);
                // privateSave is true only when the recipient id equals the current room id.
                to.setPrivateSave(to.getId() == LiveCommonData.getRoomId() ? true : false);

                receiveModel.setContent(sendModel.getMsg().getContent());
                receiveModel.setRoomId(roomId);
                receiveModel.setLevel(sendModel.getMsg().getLevel());
                receiveModel.setRobotMsg(msg);

                JSONObject jsonObject = new JSONObject(JSONUtils.toJson(receiveModel));
                LiveMessageParseUtils.parseMessage(jsonObject);
            }

            // Clears the pending-live flag after a successful dispatch.
            clearPendingLiveFlag();

        } catch (Exception e) {
            e.printStackTrace();
        }

        checkFirstSendMsgInfo();

        // Both dialog flags are one-shot: each is cleared when read, so the send-message gift
        // dialog notification fires at most once for every time the flag is set.
        if (LiveRoomDialogUtils.needShowSendMessageGiftDialog) {
            LiveRoomDialogUtils.needShowSendMessageGiftDialog = false;
            DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_SHOW_SEND_MESSAGE_GIFT_DIALOG);
        }

        if (LiveRoomDialogUtils.pendingMessageFlag) {
            LiveRoomDialogUtils.pendingMessageFlag = false;
        }
    }

    /**
     * Reads the stored first-send record from preferences and calls clearDailySendMsgInfo in three
     * cases: nothing is stored, the current user has no entry, or that entry's time is not today.
     * Parse errors are printed and otherwise ignored.
     */
    private static void checkFirstSendMsgInfo() {

        String user_info = Preferences.getString(
                "first_send_msg_info",
                "");
        if (TextUtils.isEmpty(user_info)) {
            clearDailySendMsgInfo();
        } else {
            try {
                UserDailySendMsgInfo info = JSONUtils.fromJson(user_info, UserDailySendMsgInfo.class);
                if (info != null) {

                    UserDailySendMsgInfo.Data item_ = null;
                    boolean is_find = false;

                    if (info.getData() != null && !info.getData().isEmpty()) {
                        // Only the first entry matching the current user id is used; later
                        // duplicates are ignored.
                        for (UserDailySendMsgInfo.Data item : info.getData()) {
                            if (item.getUserId() == UserUtils.getUserId()) {
                                item_ = item;
                                is_find = true;
                                break;
                            }
                        }
                    }


                    if (!is_find || (is_find && !com.welnotix.android.sdk.lib.util.TimeUtils.isToday(item_.getTime()))) {
                        clearDailySendMsgInfo();
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    private static void clearDailySendMsgInfo() {
    }

    /**
     * Replaces the stored record with a fresh one that holds only the current user and the current
     * time, written synchronously with commit.
     */
    private static void saveFirstSendMsgInfo() {
        UserDailySendMsgInfo info = new UserDailySendMsgInfo();
        UserDailySendMsgInfo.Data item = new UserDailySendMsgInfo.Data();
        item.setTime(System.currentTimeMillis());
        item.setUserId(UserUtils.getUserId());
        info.getData().add(item);
        Preferences.getEditor().putString("first_send_msg_info", JSONUtils.toJson(info)).commit();
    }

    /**
     * Sends {"action":"watch.start"} when watchStart is true and {"action":"watch.end"} otherwise.
     */
    public static void sendWatchAction(boolean watchStart) {

        JSONObject jsonObject = new JSONObject();
        String jsonStr = null;
        try {
            if (watchStart) {
                jsonObject.put("action", "watch.start");
            } else {
                jsonObject.put("action", "watch.end");
            }

            jsonStr = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The command is sent only if building the JSON succeeded; after a JSONException jsonStr
        // stays null and nothing is sent. The same guard is used by the action senders below.
        if (!StringUtils.isEmpty(jsonStr)) {
            Command command = new Command(CommandID.SEND_MESSAGE, jsonStr);
            CommandCenter.getInstance().send(command);
        }


    }

    /**
     * Sends {"action":"many_chat.speaking","data":{"user_id":userId}}.
     */
    public static void sendSpeakingAction(long userId) {
        JSONObject jsonObject = new JSONObject();
        String jsonStr = null;
        try {
            jsonObject.put("action", "many_chat.speaking");
            JSONObject content = new JSONObject();
            content.put("user_id", userId);
            jsonObject.put("data", content);
            jsonStr = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!StringUtils.isEmpty(jsonStr)) {
            Command command = new Command(CommandID.SEND_MESSAGE, jsonStr);
            CommandCenter.getInstance().send(command);
        }
    }

    /**
     * Same shape as sendSpeakingAction, but the caller supplies the action name, and it is sent
     * unchecked, whatever its value.
     */
    public static void sendUserAction(long userId, String action) {
        JSONObject jsonObject = new JSONObject();
        String jsonStr = null;
        try {
            jsonObject.put("action", action);
            JSONObject content = new JSONObject();
            content.put("user_id", userId);
            jsonObject.put("data", content);
            jsonStr = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!StringUtils.isEmpty(jsonStr)) {
            Command command = new Command(CommandID.SEND_MESSAGE, jsonStr);
            CommandCenter.getInstance().send(command);
        }
    }

    /**
     * Sends a seat emoji packet with the seat number, emoji name, status index, the user's level,
     * a "/f" text form and a sender object built from the cached user info, so user info must be
     * loaded.
     */
    public static void sendSeatFaceMessage(String emojiName, int status, int seatNo) {
        JSONObject jsonObject = new JSONObject();
        String jsonStr = null;
        try {
            jsonObject.put("action", "chat_room.seat_face");
            JSONObject content = new JSONObject();
            content.put("seat_no", seatNo);
            content.put("emoji_name", emojiName);
            content.put("status_index", status);
            content.put("level", UserUtils.getUserLevel());


            StringBuilder sb = new StringBuilder("/f");
            // For the two named emoji the status index is appended to the text form, for example
            // emojiName "猜拳" with status 2 gives "/f猜拳2"; for any other emoji, such as "abc", the
            // status is left out and the text is "/fabc".
            if ("摇骰子".equals(emojiName) || "猜拳".equals(emojiName)) {
                sb.append(emojiName).append(status);
            } else {
                sb.append(emojiName);
            }
            content.put("content", sb.toString());

            From from;
            from = new From();
            from.setFinance(UserUtils.getUserInfoResult().getUserInfo().getFinance());
            from.setId(UserUtils.getUserId());
            from.setPic(UserUtils.getUserInfoResult().getUserInfo().getPicUrl());
            from.setVipType(UserUtils.getUserInfoResult().getUserInfo().getVipType());
            from.setMVip(UserUtils.getUserInfoResult().getUserInfo().getMVip());
            from.setType(UserUtils.getUserInfoResult().getUserInfo().getPrivType().getValue());
            // The sender is always marked as not a guard, unlike sendModelToServer, which checks
            // the guard list.
            from.setIsGuard(false);
            from.setNickName(UserUtils.getUserInfoResult().getUserInfo().getNickName());
            from.setCuteNum(UserUtils.getCuteNum2());
            String information = JSONUtils.toJson(from);

            // The From object is serialized with JSONUtils and re-parsed so it nests as a JSON
            // object rather than as a quoted string.
            content.put("from", new JSONObject(information));

            jsonObject.put("data", content);
            jsonStr = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!StringUtils.isEmpty(jsonStr)) {
            Command command = new Command(CommandID.SEND_MESSAGE, jsonStr);
            CommandCenter.getInstance().send(command);
        }
    }

    /**
     * Sends {"action":"history.get"}.
     */
    public static void sendHistoryGetAction() {

        JSONObject jsonObject = new JSONObject();
        String jsonStr = null;
        try {
            jsonObject.put("action", "history.get");
            jsonStr = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!StringUtils.isEmpty(jsonStr)) {
            Command command = new Command(CommandID.SEND_MESSAGE, jsonStr);
            CommandCenter.getInstance().send(command);
        }
    }

    /**
     * Sends {"action":"free_gift.count_down"}, which starts the server's free gift count-down for
     * this connection.
     */
    public static void sendFreeGift() {
        JSONObject jsonObject = new JSONObject();
        String jsonStr = null;
        try {
            jsonObject.put("action", "free_gift.count_down");
            jsonStr = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!StringUtils.isEmpty(jsonStr)) {
            Command command = new Command(CommandID.SEND_MESSAGE, jsonStr);
            CommandCenter.getInstance().send(command);
        }
    }

    /**
     * Sends {"action":"user.update"}.
     */
    public static void sendUserUpdateAction() {

        JSONObject jsonObject = new JSONObject();
        String jsonStr = null;
        try {
            jsonObject.put("action", "user.update");
            jsonStr = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!StringUtils.isEmpty(jsonStr)) {
            Command command = new Command(CommandID.SEND_MESSAGE, jsonStr);
            CommandCenter.getInstance().send(command);
        }
    }

    /**
     * Sends to the current chat target with the private flag forced off, so there is no whisper
     * and no local echo, whatever the room's chat mode.
     */
    public static void sendDefaultMessage(Context context, String msg) {
        sendMessageByType(context, msg, LiveCommonData.getChatTarget(), false, LiveCommonData.getRoomId(), BarrageMenu.BarrageType.MESSAGE);
    }

    private static void clearPendingLiveFlag() {
        if (LiveCommonData.isPendingLiveFlag()) {
            LiveCommonData.setPendingLiveFlag(false);
        }
    }

    /**
     * Announces a level-up in the current room with the star's name in the text and levelUp set.
     * The level comes from coins spent. No recipient is set, and the message is sent with the
     * private flag off.
     */
    public static void sendLevelUpMessage() {

        Message.SendModel sendModel = new Message.SendModel();
        sendModel.setMsg(new Message.SendModel.Msg());
        sendModel.getMsg().setContent("在" + LiveCommonData.getStarName() + "直播间成功升级");
        sendModel.getMsg().setLevelUp(true);

        UserInfo userInfo = UserUtils.getUserInfoResult().getUserInfo();
        long levelForbidSpeakNum = userInfo.getFinance().getCoinSpendTotal();

        sendModel.getMsg().setLevel(LevelUtils.getUserLevel(levelForbidSpeakNum));
        sendModel.getMsg().setNickName(userInfo.getNickName());
        sendModelToServer(sendModel, false, LiveCommonData.getRoomId());

    }
}
