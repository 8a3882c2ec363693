/*
 * Routes taps on daily user tasks either to actions inside the current live room or to opening a
 * room, tracks chat and watch-time progress in per-user preferences, and passes task-list results
 * on to registered listeners. Nearly every click handler branches on taskActive. When it is true,
 * the user is already in a room, so the handler broadcasts DataChangeNotification keys that the
 * room UI reacts to. When it is false, the handler calls openLiveRoomForTask, which gets a target
 * from findLiveRoom and launches it with a flag for that task. Watch time is accumulated by
 * saveWatchSpan and read back by getRemainingWatchSpan against watchSpanMinutes, which the
 * constructor loads once from the cached public config.
 */
package com.welnotix.android.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.valmenix.yuanquan.R;
import com.welnotix.android.activity.MainActivity;
import com.welnotix.android.cloudapi.config.SmsCodeType;
import com.welnotix.android.cloudapi.data.FavStar;
import com.welnotix.android.cloudapi.data.PlazaData;
import com.welnotix.android.cloudapi.data.UserTaskData;
import com.welnotix.android.cloudapi.result.FavStarListResult;
import com.welnotix.android.cloudapi.result.JsonObjectSerializable;
import com.welnotix.android.cloudapi.result.LiveRoomInfo;
import com.welnotix.android.cloudapi.result.PayMoneyBean;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.cloudapi.result.TaskListResult;
import com.welnotix.android.cloudapi.result.UserArchiveResult;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.storage.cache.ObjectCacheID;
import com.welnotix.android.framework.storage.environment.Preferences;
import com.welnotix.android.framework.support.im.ChatInfoManager;
import com.welnotix.android.framework.utils.CheckUtils;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.pay_platform.PayActivity;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.Singleton;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.sdk.lib.util.TimeUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.widget.dialog.VerifyMobileDialog;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 用户任务管理器 单例模式
 *
 */
public class UserTaskManager {

    // 任务状态 0=未完成，1=可领取，2=已领取
    public static final int STATUS_NOT_FINISHED = 0;
    /**
     * getTaskColorRes and getTaskStatusText compare against the raw values 0, 1 and 2, so
     * renumbering these constants would not change those methods.
     */
    public static final int STATUS_CAN_CLAIM = 1;
    public static final int STATUS_CLAIMED = 2;

    // 任务类型标识
    public static final String TASK_SIGN_IN = "QIAN_DAO";        // 签到
    /**
     * openLiveRoomForTask switches on these exact strings; a type with no case there, such as
     * WATCH or H5_TOROOM, opens the room with no extra panel flag set.
     */
    public static final String TASK_WATCH = "WATCH";           // 观看直播
    public static final String TASK_CHAT = "CHAT";            // 发言
    public static final String TASK_BOX = "BAOXIANG";         // 宝箱
    public static final String TASK_RED_PACKET = "RED_PACKET";     // 红包
    public static final String TASK_SEND_GIFT = "SEND_GIFT";      // 送礼物
    public static final String TASK_PAY = "PAY";             // 充值
    public static final String TASK_BIND_MOBILE = "COMPLETE_MOBILE"; // 绑定手机
    public static final String TASK_FOLLOW_STAR = "FOLLOW_STAR";   // 关注主播
    public static final String TASK_H5_TO_ROOM = "H5_TOROOM";     // H5跳转直播间
    /**
     * Used by onWithNewClick; openLiveRoomForTask maps it to setShowWithNew on the room info.
     */
    public static final String TASK_WITH_NEW = "WITHNEW";

    public long taskTime;
    private String logTag = "UserTaskManager";
    /**
     * The constructor always overwrites both of these fields, because loadUserTaskData never
     * returns null, so the effective defaults are whatever UserTaskData carries; chatLimit caps
     * the daily count in reportChatCount.
     */
    private int chatLimit = 3;
    /**
     * Daily watch target in minutes; getRemainingWatchSpan turns it into seconds, so 15 becomes
     * 900.
     */
    private int watchSpanMinutes = 15;
    // 是否处于任务模式
    private boolean taskActive = false;
    /**
     * Created lazily on the first in-room chat click and bound to the main looper, so the delayed
     * notification posted through it runs on the UI thread.
     */
    private Handler mainHandler;

    /**
     * 获取任务时间
     */
    public long getTaskTime() {
        return taskTime;
    }

    /**
     * 设置任务时间
     */
    public void setTaskTime(long taskTime) {
        this.taskTime = taskTime;
    }

    /**
     * 获取任务模式状态
     * @return 当前是否处于任务模式
     */
    public boolean getTaskActive() {
        return taskActive;
    }

    /**
     * 设置任务模式状态并发出事件通知
     * @param taskActive 是否处于任务模式
     */
    public void setTaskActive(boolean taskActive) {
        // The field is written before observers of ISSUE_NOTIFY_USERTASK_STATUS are told, so a
        // getTaskActive call made from their callback already sees the new value.
        this.taskActive = taskActive;
        DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_NOTIFY_USERTASK_STATUS);
    }

    /**
     * 设置任务模式状态（静默写入，不发出事件通知）
     * @param taskActive 是否处于任务模式
     */
    public void setTaskActiveQuietly(boolean taskActive) {
        // Same write as setTaskActive, but no observer is notified, so UI bound to the flag keeps
        // its old state until something else refreshes it.
        this.taskActive = taskActive;
    }

    private UserTaskManager() {
        // The listener list is declared further down with no initializer, so it is created here;
        // addTaskChangeListener and removeTaskChangeListener rely on it being non-null.
        if (taskChangeListeners == null) {
            taskChangeListeners = new ArrayList<>();
        }
        // loadUserTaskData falls back to a fresh UserTaskData on every failure, so this branch is
        // always taken and the config values replace the field initializers.
        UserTaskData taskData = this.loadUserTaskData();
        if (taskData != null) {
            watchSpanMinutes = taskData.getWatchSpan();
            chatLimit = taskData.getChatCount();
        }
    }

    /**
     * The first getInstance call runs the constructor, so the task config is read from the cache
     * only once; later cache updates do not reach chatLimit or watchSpanMinutes.
     */
    private static final Singleton<UserTaskManager> instanceHolder = new Singleton<UserTaskManager>() {
        @Override
        protected UserTaskManager create() {
            return new UserTaskManager();
        }
    };

    public static UserTaskManager getInstance() {
        return instanceHolder.get();
    }

    /**
     * 刷新任务列表（发出事件通知 + 回调）
     */
    public void refreshTaskList() {
        // The finish pop-up notification is sent first and unconditionally; the listeners hear
        // nothing until requestTaskList calls back, and then each one gets the same
        // TaskListResult.
        DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_USER_TASK_SHOW_FINISH_POP);
        if (taskChangeListeners != null) {
            getInstance().requestTaskList(new OnGetTaskListListener() {
                @Override
                public void onTaskListLoaded(TaskListResult result) {
                    for (UserTaskChangeListener listener : taskChangeListeners) {
                        listener.onTaskListChanged(result);
                    }
                }
            });
        }
    }

    /**
     * 发言任务
     */
    public void onChatTaskClick(Context context) {
        // In a room, the task dialog is dismissed and INPUT_METHOD_OPENED follows 400 ms later,
        // which gives the dialog time to close before the chat input is opened.
        if (getInstance().getTaskActive()) {
            DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_USER_TASK_DIALOG_DISMISS);
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.postDelayed(new Runnable() {
                // preRunMethod and sufRunMethod bracket the notification for the instrumentation
                // hooks, and both are skipped when inspect is null.
                public NBSRunnableInspect inspect = new NBSRunnableInspect();
                public void run() {
                    if (inspect != null) {
                        inspect.preRunMethod();
                    }
                    DataChangeNotification.getInstance().notifyChanged(IssueKey.INPUT_METHOD_OPENED);
                    if (inspect != null) {
                        inspect.sufRunMethod();
                    }
                }
            }, 400);
        } else {
            // Outside a room, TASK_CHAT makes openLiveRoomForTask set setShowChatInput, so the
            // chat input is requested when the room opens.
            openLiveRoomForTask(context, TASK_CHAT);
        }
    }

    /**
     * 读取任务模式状态
     * @param context 上下文
     */
    public void checkTaskActive(Context context) {
        getInstance().getTaskActive();
    }

    /**
     * 观看直播任务
     */
    public void onWatchTaskClick(Context context) {
        // In a room, only the task dialog is dismissed; outside a room, a room opens with no panel
        // flag, because WATCH has no case in openLiveRoomForTask.
        if (getInstance().getTaskActive()) {
            DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_USER_TASK_DIALOG_DISMISS);
        } else {
            openLiveRoomForTask(context, TASK_WATCH);
        }
    }

    /**
     * 切换到首页
     */
    public void onMainTabClick(Context context) {
        if (getInstance().getTaskActive()) {
            DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_USER_TASK_DIALOG_DISMISS);
        } else {
            // Tab index 0 is broadcast to ISSUE_SWITCH_MAIN_TAB observers before MainActivity is
            // started.
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SWITCH_MAIN_TAB, Integer.valueOf(0));
            context.startActivity(new Intent(context, MainActivity.class));
        }
    }

    /**
     * 宝箱任务
     */
    public void onBoxTaskClick(Context context) {
        // The in-room key ISSUE_USER_TASK_SHOW_FREE_GIFT_DIALOG matches the setShowFreeGift flag
        // used on the room-entry path, so both paths lead to the same panel; the red-packet and
        // send-gift handlers below follow the same pairing.
        if (getInstance().getTaskActive()) {
            DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_USER_TASK_DIALOG_DISMISS);
            DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_USER_TASK_SHOW_FREE_GIFT_DIALOG);
        } else {
            openLiveRoomForTask(context, TASK_BOX);
        }
    }

    /**
     * 红包任务
     */
    public void onRedPacketClick(Context context) {
        if (getInstance().getTaskActive()) {
            DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_USER_TASK_DIALOG_DISMISS);
            DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_USER_TASK_SHOW_RED_PACKET_DIALOG);
        } else {
            openLiveRoomForTask(context, TASK_RED_PACKET);
        }
    }

    /**
     * 送礼任务
     */
    public void onSendGiftClick(Context context) {
        if (getInstance().getTaskActive()) {
            DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_USER_TASK_DIALOG_DISMISS);
            DataChangeNotification.getInstance().notifyChanged(IssueKey.SELECT_SEND_GIFT);
        } else {
            openLiveRoomForTask(context, TASK_SEND_GIFT);
        }
    }

    /**
     * 进入直播间（任务模式）
     * @param context 上下文
     * @param taskType 任务类型标识
     */
    private void openLiveRoomForTask(Context context, String taskType) {
        // Returns silently when findLiveRoom gives null or a room id that is not positive, so in
        // that case the click has no visible effect.
        LiveRoomInfo liveRoomInfo = getInstance().findLiveRoom();
        if (liveRoomInfo == null) {
            return;
        }
        long uid = liveRoomInfo.getLiveRoomId();
        if (uid <= 0) {
            return;
        }
        // The room id fills both id arguments, and the only other value carried over from the room
        // info is whether it is a GM room; every remaining field is empty, null or zero.
        StarRoomInfo starRoomInfo = new StarRoomInfo(true, uid, uid, null, "", null,
            0, 0, "", 0, 0, 0L, 0,
            liveRoomInfo.isGmRoom() ? LiveCommonData.LIVE_TYPE_GM : 0, null);
        // Each case turns on the single panel flag the room should open with; unlisted types leave
        // every flag unset.
        switch (taskType) {
            case TASK_WITH_NEW:
                starRoomInfo.setShowWithNew(true);
                break;
            case TASK_CHAT:
                starRoomInfo.setShowChatInput(true);
                break;
            case TASK_RED_PACKET:
                starRoomInfo.setShowRedPacket(true);
                break;
            case TASK_SEND_GIFT:
                starRoomInfo.setShowSendGift(true);
                break;
            case TASK_BOX:
                starRoomInfo.setShowFreeGift(true);
                break;
            default:
                break;
        }
        // getLiveType() was set above to LIVE_TYPE_GM or 0, and the global flag is set to true
        // only when that value equals 5.
        LiveCommonData.setLiveTypeFlag(starRoomInfo.getLiveType() == 5);
        // The prepared room info is handed to ShowUtils.requestNetworkPermission, which takes over
        // launching the room.
        ShowUtils.requestNetworkPermission(context, starRoomInfo);
    }

    /**
     * 充值任务
     */
    public void onPayClick(Context context) {
        if (getInstance().getTaskActive()) {
            DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_USER_TASK_DIALOG_DISMISS);
            // A PayMoneyBean of 0 asks the room to show its pay dialog; outside a room,
            // PayActivity is started instead.
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_LIVE_PAY_DLG, new PayMoneyBean(0L));
        } else {
            context.startActivity(new Intent(context, PayActivity.class));
        }
    }

    /**
     * 绑定手机任务（完成手机验证）
     */
    public void onMobileVerifyClick(Context context) {
        // The dismissal is sent even when the dialog below is not shown.
        if (getInstance().getTaskActive()) {
            DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_USER_TASK_DIALOG_DISMISS);
        }
        Activity activity = ActivityManager.getActivityFromContext(context);
        // The dialog is shown only when the activity holding the context has window focus and is
        // not finishing; otherwise the method returns with nothing shown.
        if (activity == null || !activity.hasWindowFocus() || activity.isFinishing()) {
            return;
        }
        VerifyMobileDialog dialog = new VerifyMobileDialog(context);
        dialog.setType(SmsCodeType.VERIFY_MOBILE);
        dialog.setBindHintText("完成手机验证即可完成此任务");
        dialog.show();
    }

    /**
     * 发言任务计数
     */
    public void reportChatCount() {
        // Counts on top of the stored count when the stored timestamp is today; a missing timestamp
        // defaults to 0, which is not today, so in that case counting restarts at 1 from now.
        if (TimeUtils.isToday(Preferences.getLong("user_task_chat_count_save_time" + UserUtils.getUserId(), 0))) {
            int currentCount = Preferences.getInt("user_task_chat_count" + UserUtils.getUserId(), 0);
            // Once the per-user count read from preferences reaches chatLimit, the method returns
            // before counting.
            if (currentCount >= chatLimit) {
                return;
            }
            currentCount++;
            Preferences.edit().putInt("user_task_chat_count" + UserUtils.getUserId(), currentCount).apply();
            LogUtils.logDebug(logTag, "发言次数达到了 " + currentCount + " 次");
        } else {
            Preferences.edit().putLong("user_task_chat_count_save_time" + UserUtils.getUserId(), System.currentTimeMillis())
                    .putInt("user_task_chat_count" + UserUtils.getUserId(), 1).apply();
        }
    }

    /**
     * 获取剩余观看时长
     * @return 剩余秒数
     */
    public long getRemainingWatchSpan() {
        // A missing save time defaults to now, which is today, so a user with no history is
        // treated as same-day with 0 seconds stored.
        boolean withinSaveTime = TimeUtils.isToday(Preferences.getLong("user_task_watch_span_save_time" + UserUtils.getUserId(), System.currentTimeMillis()));
        boolean reported = Preferences.getBoolean("user_task_watch_span_reported" + UserUtils.getUserId(), false);

        if (withinSaveTime) {
            if (reported) {
                // When the reported flag is set today, no watch time is owed.
                return 0;
            }
            // The result is not clamped: 1000 stored seconds against a 15-minute target gives 900
            // - 1000 = -100.
            return watchSpanMinutes * 60 - Preferences.getLong("user_task_watch_span" + UserUtils.getUserId(), 0);
        }

        // On a new day, the reported flag and the stored span are both reset, so the full target
        // is returned, for example 900 seconds for 15 minutes.
        Preferences.edit().putBoolean("user_task_watch_span_reported" + UserUtils.getUserId(), false).apply();
        Preferences.edit().putLong("user_task_watch_span" + UserUtils.getUserId(), 0).apply();
        return watchSpanMinutes * 60 - Preferences.getLong("user_task_watch_span" + UserUtils.getUserId(), 0);
    }

    /**
     * 保存观看时长
     */
    public void saveWatchSpan() {
        // Elapsed time is measured from the last stored save time; with none stored, the default
        // is now, so the first call adds about 0 seconds.
        long saveTime = Preferences.getLong("user_task_watch_span_save_time" + UserUtils.getUserId(), System.currentTimeMillis());
        boolean withinSaveTime = TimeUtils.isToday(saveTime);
        boolean reported = Preferences.getBoolean("user_task_watch_span_reported" + UserUtils.getUserId(), false);

        if (withinSaveTime) {
            if (reported) {
                // Once the task is reported today, the save time is not refreshed either.
                return;
            }
        } else {
            Preferences.edit().putBoolean("user_task_watch_span_reported" + UserUtils.getUserId(), false).apply();
            Preferences.edit().putLong("user_task_watch_span" + UserUtils.getUserId(), 0).apply();
        }

        // Example: last save at 10:00:00 and now 10:02:30 gives 150 seconds; with 300 already
        // stored the same day, 450 is written.
        long elapsed = withinSaveTime ? TimeUtils.millisToSeconds(System.currentTimeMillis() - saveTime) : 0;
        // On a new day, the stored span was just zeroed, and no time is counted from the old save
        // time.
        long previousSpan = withinSaveTime ? Preferences.getLong("user_task_watch_span" + UserUtils.getUserId(), 0) : 0;
        LogUtils.logDebug(logTag, "本次观看了 " + elapsed + "秒，观看时长累积达到了 " + (previousSpan + elapsed) + " 秒");
        Preferences.edit().putLong("user_task_watch_span" + UserUtils.getUserId(), previousSpan + elapsed).apply();
        // Writing now as the new save time makes the next call count only the time after this one.
        Preferences.edit().putLong("user_task_watch_span_save_time" + UserUtils.getUserId(), System.currentTimeMillis()).apply();
    }

    public LiveRoomInfo findLiveRoom() {
        // Users for whom UserUtils.isWithinTwoDays holds always get a plaza room and never a
        // followed star's room.
        if (UserUtils.isWithinTwoDays()) {
            return pickPlazaRoom();
        }

        FavStarListResult favStarListResult = Cache.getFavStarList();
        List<LiveRoomInfo> onlineRooms = new ArrayList<>();
        boolean hasOnline = false;

        if (favStarListResult != null) {
            FavStar favStar = favStarListResult.getData_2();
            if (favStar != null) {
                List<FavStar.StarInfo> starInfoList = favStar.getStarInfoList();
                // Only followed stars whose room is live are collected, and each StarInfo is added
                // directly as a LiveRoomInfo.
                for (int i = 0; i < starInfoList.size(); i++) {
                    FavStar.StarInfo starInfo = starInfoList.get(i);
                    if (starInfo.getRoom().isLive()) {
                        onlineRooms.add(starInfoList.get(i));
                        hasOnline = true;
                    }
                }
            }
        }

        try {
            if (hasOnline) {
                // Math.random() lies in [0, 1), so the index stays within 0 to size-1; for
                // example, 3 rooms and 0.7 give index 2.
                return onlineRooms.get((int) (Math.random() * onlineRooms.size()));
            }
            return pickPlazaRoom();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private LiveRoomInfo pickPlazaRoom() {
        // The first GM room wins. Otherwise the first recommended room whose corner id is 100 is
        // taken, and failing that a random recommended room. The result is null when no plaza data
        // is cached or the recommended list is empty.
        PlazaData plazaData = Cache.getPlazaData();
        if (plazaData != null) {
            if (!plazaData.getGMRoom().isEmpty()) {
                return plazaData.getGMRoom().get(0);
            }
            List<RoomListResult.Data> dataList = plazaData.getRecommandRoomList();
            if (CheckUtils.isEmpty(dataList)) {
                return null;
            }
            for (RoomListResult.Data data : dataList) {
                if (data.getCorner().getId() == 100) {
                    return data;
                }
            }
            return dataList.get((int) (Math.random() * dataList.size()));
        }
        return null;
    }

    /**
     * 从公共配置缓存中读取任务配置，读取失败时返回默认配置
     */
    private UserTaskData loadUserTaskData() {
        // Parses the cached public properties as JSON and maps its user_task_data field. A missing
        // cache entry, an empty string, a parse error or a null mapping all produce a default
        // UserTaskData, so this method never returns null.
        JsonObjectSerializable serializable = Cache.getJsonObject(ObjectCacheID.PROPERTIES_PUBLIC.name());
        if (serializable != null && !StringUtils.isEmpty(serializable.getString())) {
            try {
                UserTaskData taskData = JSONUtils.fromJson(new JSONObject(serializable.getString()).optString("user_task_data"),
                        UserTaskData.class);
                return taskData == null ? new UserTaskData() : taskData;
            } catch (Exception e) {
                return new UserTaskData();
            }
        }
        return new UserTaskData();
    }

    /**
     * 获取任务列表请求回调
     */
    public interface OnGetTaskListListener {
        /**
         * refreshTaskList passes this result on to every registered UserTaskChangeListener.
         */
        void onTaskListLoaded(TaskListResult result);
    }

    /**
     * 领取任务奖励回调
     */
    public interface OnGetAwardListener {
        void onAwardReceived();
    }

    /**
     * 请求任务列表
     */
    public void requestTaskList(final OnGetTaskListListener listener) {
    }

    /**
     * 领取任务奖励
     * @param taskType 任务类型
     * @param context 上下文
     * @param listener 领取结果回调
     */
    public void getAward(final int taskType, final Context context, final OnGetAwardListener listener) {
    }

    /**
     * 任务状态变更监听器 - 支持多个监听者
     */
    public interface UserTaskChangeListener {
        /**
         * 任务列表变更回调
         * @param taskListResult 最新的任务列表
         */
        void onTaskListChanged(TaskListResult taskListResult);
    }

    /**
     * A plain ArrayList; refreshTaskList iterates it with for-each, so adding or removing a
     * listener from inside onTaskListChanged can throw ConcurrentModificationException.
     */
    private List<UserTaskChangeListener> taskChangeListeners;

    /**
     * 添加任务变更监听器
     */
    public void addTaskChangeListener(UserTaskChangeListener taskChangeListener) {
        // Duplicates are not checked, so a listener added twice receives each result twice.
        taskChangeListeners.add(taskChangeListener);
    }

    /**
     * 移除任务变更监听器
     */
    public void removeTaskChangeListener(UserTaskChangeListener taskChangeListener) {
        // Removes only the first occurrence matched by equals.
        taskChangeListeners.remove(taskChangeListener);
    }

    /**
     * 获取任务状态对应的颜色资源ID
     * 0=未完成，1=可领取，2=已领取
     */
    public int getTaskColorRes(int status) {
        int colorResId;
        // Only status 1 gets colorWhite; 0, 2 and any other value share white_color_60.
        if (status == 0) {
            // 未完成
            colorResId = R.color.white_color_60;
        } else if (status == 1) {
            // 可领取 - 白色
            colorResId = com.faceunity.R.color.colorWhite;
        } else {
            // 已领取
            colorResId = R.color.white_color_60;
        }
        return colorResId;
    }

    /**
     * 获取任务状态文字
     * @param status 0=未完成，1=可领取，2=已领取
     * @return 状态文字
     */
    public String getTaskStatusText(int status) {
        if (status == 0) return "未完成";
        if (status == 1) return "领取";
        if (status == 2) return "已领取";
        // Unknown statuses read the same as 0.
        return "未完成";
    }

    /**
     * 根据任务类型跳转到对应功能页面
     * @param context 上下文
     * @param taskType 任务类型
     * @param matchId 匹配ID
     * @param matchTitle 匹配标题
     */
    public void jumpToTask(Context context, String taskType, String matchId, String matchTitle) {
    }

    /**
     * 清除任务状态
     */
    public void clearTaskState() {
    }

    /**
     * H5 跳转直播间
     */

    public void onH5ToRoomClick(Context context) {
        // Does nothing while in a room; outside a room, it opens one with no panel flag, since
        // H5_TOROOM has no case in openLiveRoomForTask.
        if (!getInstance().getTaskActive()) {
            openLiveRoomForTask(context, UserTaskManager.TASK_H5_TO_ROOM);
        }
    }

    /**
     * 任务页面打开通知
     */

    public void onTaskPageOpened(Context context) {
        getInstance().getTaskActive();
    }

    /**
     * 新人任务
     */

    public void onWithNewClick(Context context) {
        if (getInstance().getTaskActive()) {
            // In a room, only ISSUE_TASK_WITH_NEW is sent, without the dialog dismissal that the
            // other handlers send first.
            DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_TASK_WITH_NEW);
        } else {
            openLiveRoomForTask(context, UserTaskManager.TASK_WITH_NEW);
        }
    }

    /**
     * 任务模式下打开私聊，否则跳转到任务页面
     */

    public void handleTaskClick(Context context, String chatType, String receiverId, String userId) {
        // In a room, the web view close is sent before the chat opens, and receiverId and chatType
        // go to openPrivateChat as its receiverId and userId; outside a room, all four values go
        // to jumpToTask.
        if (getInstance().getTaskActive()) {
            DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_NATIVE_CLOSE_WEBVIEW);
            openPrivateChat(receiverId, chatType);
        } else {
            jumpToTask(context, chatType, receiverId, userId);
        }
    }

    /**
     * 打开私聊页面
     * @param receiverId 接收者ID
     * @param userId 用户ID
     */
    public void openPrivateChat(String receiverId, String userId) {
        UserArchiveResult result = ChatInfoManager.getUserArchive(receiverId, userId);
        // A chat is added and announced only when the fetched archive has a positive id. The
        // current room id is recorded with it, and then ISSUE_OPEN_PRIVATE_CHAT observers receive
        // the archive.
        if (result.getData().getId() > 0) {
            ChatInfoManager.INSTANCE.addChat(result, String.valueOf(LiveCommonData.getRoomId()));
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_PRIVATE_CHAT, result);
        }
    }

    /**
     * 弹出手机绑定对话框
     */

    public void showBindMobileDialog(Context context) {
        // The dialog is shown before any listener is attached. In a room, the web view closes at
        // once; outside a room, it closes only when the user moves on to SMS or finishes binding.
        VerifyMobileDialog dialog = new VerifyMobileDialog(context);
        dialog.setType(SmsCodeType.BIND_MOBILE);
        dialog.setBindHintText("完成手机绑定即可完成此任务");
        dialog.show();
        if (getInstance().getTaskActive()) {
            DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_NATIVE_CLOSE_WEBVIEW);
        } else {
            dialog.setOnMobileBindListener(new VerifyMobileDialog.OnMobileBindListener() {
                @Override
                public void toSms() {
                    DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_NATIVE_CLOSE_WEBVIEW);
                }

                @Override
                public void onBind(boolean isFinishBind) {
                    // A bind that does not finish leaves the web view open.
                    if (isFinishBind) {
                        DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_NATIVE_CLOSE_WEBVIEW);
                    }
                }
            });
        }
    }

    /**
     * 充值命令
     */

    public void onRechargeClick(Context context) {
        // Unlike onPayClick, this sends no dialog dismissal and always sends the web view close,
        // whichever branch ran.
        if (getInstance().getTaskActive()) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_LIVE_PAY_DLG, new PayMoneyBean(0L));
        } else {
            context.startActivity(new Intent(context, PayActivity.class));
        }
        DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_NATIVE_CLOSE_WEBVIEW);
    }

    /**
     * 功能点拦截是否可弹出视频菜单
     * @return 如果被拦截返回true，否则返回false
     */
    public static boolean isChatRestrictedInRoom() {
        // Returns true, after showing a toast, whenever task mode is on; callers use true to block
        // the video menu.
        if (getInstance().getTaskActive()) {
            PromptUtils.showToast("直播间内不能视频聊天哦！");
            return true;
        }
        return false;
    }

}
