/*
 * Injects fake private chat lines from the current room's star into the live message stream, drawn
 * at random from three groups of texts read from cached public properties. scheduleReply is the
 * entry point: canReply gates it and records the room, then a main-thread Handler runs sendReply
 * for group 0, which chains group 1 thirty seconds later and group 2 sixty seconds after that.
 * Each line is serialised into a Message.ReceiveModel and handed to LiveMessageParseUtils as if it
 * had been received. Per-user state (rooms used, line indexes sent per group) is saved through
 * Cache and cleared once per calendar day. Sending stops after nine lines.
 */
package com.welnotix.android.framework.modules.live;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welnotix.android.cloudapi.data.AutoReplyMessage;
import com.welnotix.android.cloudapi.data.From;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.data.To;
import com.welnotix.android.cloudapi.result.JsonObjectSerializable;
import com.welnotix.android.cloudapi.result.RoomStarResult;
import com.welnotix.android.framework.R;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.storage.cache.ObjectCacheID;
import com.welnotix.android.framework.storage.environment.Preferences;
import com.welnotix.android.framework.utils.CommandMapBuilder;
import com.welnotix.android.framework.utils.LevelUtils;
import com.welnotix.android.framework.utils.LiveMessageParseUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * 自动回复消息管理类
 */
public class RobotChatManager {

    private static final String TAG = RobotChatManager.class.getSimpleName();

    /**
     * Persisted state for the logged-in user; reloaded from Cache whenever canReply sees a
     * different user id.
     */
    private User currentUser;
    /**
     * User id from the last successful canReply; the three-room cap is enforced only while the
     * same user stays logged in.
     */
    private long lastUserId = 0;
    /**
     * Room of the latest scheduleReply; sendReply drops a run whose recorded newRoomId no longer
     * matches it.
     */
    private volatile long currentRoomId;//第一回复房间ID

    /**
     * No shown code sets this back to true, so once disabled this instance sends nothing more.
     */
    private volatile boolean enabled = true;

    private AutoReplyMessage autoReplyMessage;//自动回复队列

    /**
     * Main-looper handler, so replies run on the UI thread; removeCallbacksAndMessages(null)
     * cancels every pending reply at once.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Saved indexes from loadUserState plus one per send; reaching 9 disables sending.
     */
    private volatile int sentMessageCount;

    private final SimpleDateFormat dateFormat;

    private final Random random;

    /**
     * Group constants index both the three message lists and the three lists in
     * User.sendMessageIndex.
     */
    private static final int GROUP_FIRST = 0;

    private static final int GROUP_SECOND = 1;

    private static final int GROUP_THIRD = 2;

    public RobotChatManager() {
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // checkLoginDate runs before loadUserState, while currentUser is still null, so a new-day
        // write stores that null before the cache is read.
        checkLoginDate();
        loadUserState();
        random = new Random();
        loadAutoReplyMessage();
        CommandMapBuilder.of(this)
                .register(CommandID.LEAVE_ROOM, "leaveRoom")
                .build();
    }


    /**
     * Without a cached user of the logged-in id, builds a fresh one with three empty index lists
     * and no rooms. Otherwise the saved indexes are counted, e.g. lists of sizes 3, 3 and 3 give 9
     * and disable sending.
     */
    private void loadUserState() {
        sentMessageCount = 0;
        currentUser = Cache.getRobotChatUser();
        if (currentUser == null || currentUser.id != UserUtils.getUserId()) {
            currentUser = new User();
            currentUser.sendMessageIndex = new ArrayList<List<Integer>>(3);
            currentUser.sendMessageIndex.add(new ArrayList<Integer>(3));
            currentUser.sendMessageIndex.add(new ArrayList<Integer>(3));
            currentUser.sendMessageIndex.add(new ArrayList<Integer>(3));
            currentUser.roomIds = new ArrayList<Long>(3);
            currentUser.id = UserUtils.getUserId();
        } else {
            if (currentUser.sendMessageIndex != null) {
                for (List<Integer> messages : currentUser.sendMessageIndex) {
                    sentMessageCount += messages.size();
                }
            }

            // 已发送满9条后不再发送
            if (sentMessageCount >= 9) {
                this.enabled = false;
            }
        }
    }

    /**
     * Compares today's yyyy-MM-dd string with the stored one, so the reset happens only on the
     * first construction of each day; the new date is always written back.
     */
    private void checkLoginDate() {
        long nowDate = System.currentTimeMillis();
        String lastLoginDate = Preferences.getString("user_last_login_time", "");
        String today = dateFormat.format(new Date(nowDate));
        if (!today.equals(lastLoginDate)) {
            Cache.setRobotChatUser(currentUser);
        }
        Preferences.edit().putString("user_last_login_time", today).commit();
    }

    /**
     * Disables sending for good and drops pending replies; a second call only logs.
     */
    public void stopAll() {
        LogUtils.logDebug(TAG, " all stop");
        if (!enabled) return;
        enabled = false;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Drops pending replies but leaves the manager enabled, so a later scheduleReply can start
     * again.
     */
    public void cancelScheduled() {
        if (enabled) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 初次检查是触发第一机器人消息
     */
    public void scheduleReply(final Context context) {
        if (!canReply()) return;
        // First reply waits 5 s. If the last scheduled room differs from this one, it waits 65 s
        // instead, e.g. currentRoomId 100 and a new room 200 give 65000 ms.
        long delay = 5000L;
        if (currentRoomId != 0 && currentRoomId != LiveCommonData.getRoomId()) {
            delay = 60 * 1000L + 5000L;
            LogUtils.logDebug(TAG, "room change time add 60s");
        }
        // Updated after the comparison so the next call compares against this room.
        currentRoomId = LiveCommonData.getRoomId();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendReply(context, GROUP_FIRST);
            }
        }, delay);
    }

    /**
     * Reads the auto_reply_message field of the cached public-properties JSON. A missing cache
     * entry or a parse failure leaves an empty AutoReplyMessage and disables sending.
     */
    public void loadAutoReplyMessage() {
        JsonObjectSerializable jsonObjectSerializable = Cache.getJsonObject(ObjectCacheID.PROPERTIES_PUBLIC.name());
        String message;
        if (jsonObjectSerializable != null && !StringUtils.isEmpty(jsonObjectSerializable.getString())) {
            try {
                JSONObject jsonObject = new JSONObject(jsonObjectSerializable.getString());
                message = jsonObject.optString("auto_reply_message");
                autoReplyMessage = JSONUtils.fromJson(message, AutoReplyMessage.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (autoReplyMessage == null) {
            autoReplyMessage = new AutoReplyMessage();
            enabled = false;
        }
    }

    /**
     * 随机选一种消息
     */
    private String pickMessage(int index) {
        List<String> messageList = null;
        if (GROUP_FIRST == index) {
            messageList = autoReplyMessage.getMessageList0();
        } else if (GROUP_SECOND == index) {
            messageList = autoReplyMessage.getMessageList1();
        } else if (GROUP_THIRD == index) {
            messageList = autoReplyMessage.getMessageList2();
        }

        // Indexes already sent for this group, shared with currentUser and therefore persisted
        // when sendReply saves the user.
        List<Integer> messageIndex = getSendMessageIndex(index);
        int idx = 0;
        int tryTime = 0;

        // 最多尝试20次选出未发送过的消息
        do {
            tryTime++;
            idx = random.nextInt(messageList.size());
            if (messageIndex == null || !messageIndex.contains(idx)) {
                messageIndex.add(idx);
                break;
            }
        } while (tryTime < 20);

        String item = messageList.get(idx);
        currentUser.newMessage = item;
        return item;
    }

    public void sendReply(Context context, int index) {
        // Guards: still enabled, still live, and still in the room that canReply approved.
        if (!enabled || !LiveCommonData.isLiving() || autoReplyMessage == null) return;
        if (currentUser.newRoomId != currentRoomId) return;
        RoomStarResult roomStarResult = LiveCommonData.getRoomStarResult();
        // Skips when the star data belongs to a different star than LiveCommonData reports, so the
        // sender shown is never stale.
        if (roomStarResult == null || roomStarResult.getData().getUser().getId() != LiveCommonData.getStarId())
            return;
        Message.ReceiveModel receiveModel = new Message.ReceiveModel();
        receiveModel.setLevel(LevelUtils.getLevelInfo(roomStarResult.getData().getUser().getFinance()).getLevel());
        From from = new From();
        from.setNickName(roomStarResult.getData().getUser().getNickName());
        from.setId(roomStarResult.getData().getUser().getId());
        from.setVipType(roomStarResult.getData().getUser().getVipType());
        from.setCuteNum(roomStarResult.getData().getUser().getCuteNum());
        receiveModel.setFrom(from);
        To to = new To();
        // Receiver is shown as "you"; a guest gets id 0 and no level.
        to.setNickName(context.getString(R.string.you));
        if (UserUtils.isLogin()) {
            to.setId(UserUtils.getUserInfo().getData_2().getId());
            to.setCuteNum(UserUtils.getUserInfo().getData_2().getCuteNum());
            to.setLevel(LevelUtils.getLevelInfo(UserUtils.getUserInfo().getData_2().getFinance()).getLevel());
        } else {
            to.setId(0L);
        }
        // Marked private so it appears as a private message to the viewer.
        to.setPrivate(true);
        to.setPrivateSave(true);
        receiveModel.setTo(to);
        receiveModel.setContent(pickMessage(index));
        receiveModel.setRoomId(roomStarResult.getData().getUser().getStar().getRoomId());
        try {
            // Round-trips through JSON so the fake line takes the same parsing path as real
            // incoming messages.
            JSONObject jsonObject = new JSONObject(JSONUtils.toJson(receiveModel));
            LiveMessageParseUtils.parseMessage(jsonObject);
            currentUser.sendTime = System.currentTimeMillis();
            // Saves the user, including the new sent index, before chaining, so a restart does not
            // repeat this line.
            Cache.setRobotChatUser(currentUser);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure stops the chain, and nothing further is scheduled for this room.
            return;
        }
        scheduleNextReply(context, index);
    }

    /**
     * 调度第二第三机器人延时(30s和60s)
     */
    private void scheduleNextReply(final Context context, final int index) {
        sentMessageCount++;
        if (sentMessageCount >= 9) {
            this.enabled = false;
            return;
        }

        if (index == GROUP_FIRST) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendReply(context, GROUP_SECOND);
                }
            }, 30 * 1000L);
        } else if (index == GROUP_SECOND) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendReply(context, GROUP_THIRD);
                }
            }, 60 * 1000L);
        }
    }

    /**
     * Each rejection also cancels pending replies. A room already used, or a third room for the
     * same user, or a viewer who is a star, admin, or in a private or official room, is refused.
     * On success the room is recorded and earlier pending replies are cleared.
     */
    private boolean canReply() {
        if (!this.enabled) {
            return false;
        }
        long currentUserId = UserUtils.getUserId();
        // A login change reloads that user's cached state before the room checks.
        if (currentUserId != currentUser.id) {
            loadUserState();
        }
        if (currentUser.roomIds.contains(LiveCommonData.getRoomId())) {
            handler.removeCallbacksAndMessages(null);
            return false;
        }

        if (currentUserId == lastUserId) {
            if (currentUser.roomIds.size() >= 3) {
                handler.removeCallbacksAndMessages(null);
                return false;
            }
        }

        if (UserUtils.isStar() || LiveCommonData.isAdmin() || LiveCommonData.isPrivateRoom() || LiveCommonData.isOfficialLive()) {
            handler.removeCallbacksAndMessages(null);
            return false;
        }
        currentUser.roomIds.add(LiveCommonData.getRoomId());
        currentUser.newRoomId = LiveCommonData.getRoomId();
        handler.removeCallbacksAndMessages(null);
        lastUserId = currentUserId;
        return true;
    }

    /**
     * Returns null when the user has no index lists.
     */
    private List<Integer> getSendMessageIndex(int index) {
        return currentUser.sendMessageIndex == null ? null : currentUser.sendMessageIndex.get(index);
    }

    /**
     * Serialised into Cache; the fixed serialVersionUID keeps previously cached objects readable.
     */
    public static class User implements Serializable {
        private static final long serialVersionUID = 5392791363838771373L;

        public long id;
        public List<Long> roomIds;
        public List<List<Integer>> sendMessageIndex;
        public String newMessage;
        public long newRoomId;
        public long sendTime;

        @Override
        public String toString() {
            return "User{" +
                    "id=" + id +
                    ", roomIds=" + roomIds +
                    ", sendMessageIndex=" + sendMessageIndex +
                    ", newMessage='" + newMessage + '\'' +
                    ", newRoomId=" + newRoomId +
                    '}';
        }
    }
}
