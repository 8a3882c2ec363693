/*
 * Wraps the signed-in user's state behind static helpers, reading most values from Cache and
 * keeping the rest in static fields such as familyId, familyRole and nobilityLevel. Getters answer
 * from the cached UserInfoResult and fall back to -1, 0, null or false when nothing is cached.
 * Per-user switches are stored in Preferences under keys that end in the current user id. When a
 * token expires, processAccessTokenExpired shows a dialog whose retry leads to
 * logoutAndClearCache, which clears caches, preferences and static state and reports the logout.
 * The mobile-binding check keeps a volatile three-state flag that is filled lazily from the cache.
 */
package com.welnotix.android.framework.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.config.UserRole;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.data.EventParam;
import com.welnotix.android.cloudapi.data.GuardStar;
import com.welnotix.android.cloudapi.data.UserInfo;
import com.welnotix.android.cloudapi.result.AccessTokenResult;
import com.welnotix.android.cloudapi.result.LoginInfo;
import com.welnotix.android.cloudapi.result.MobileBindStatusResult;
import com.welnotix.android.cloudapi.result.MyGuardStarListResult;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.framework.ReviewModeManager;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.control.command.Command;
import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.framework.modules.ModuleID;
import com.welnotix.android.framework.modules.usersystem.FamilyMemberRole;
import com.welnotix.android.framework.modules.usersystem.NobilityLevel;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.storage.cache.ObjectCacheID;
import com.welnotix.android.framework.storage.environment.Preferences;
import com.welnotix.android.framework.support.im.RongImHelper;
import com.welnotix.android.framework.utils.report.MemeReporter;
import com.welnotix.android.framework.widget.dialog.LoginFailedDialog;
import com.welnotix.android.sdk.core.download.ThreadManager;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.sdk.lib.util.TimeUtils;
import com.sobot.chat.ZCSobotApi;

import java.util.List;

/**
 * 用户和用户数据获取的静态方法封装
 */

@SuppressWarnings("ALL")
public class UserUtils {
    public static final int DEFAULT_RETRY_LIMIT = 8;
    public static final int MAX_CACHE_SIZE = 20;
    public static boolean cacheLoaded = false;
    /** Whether the user picked to be on TV (pick params be_on_tv), cached by the video wall. */
    public static boolean cachePickSex;

    public static boolean loginInProgress;
    public static void setLoginInProgress(boolean value) { loginInProgress = value; }
    /** Whether the entry screen found a stored access token at start (set by EntryActivity). */
    public static boolean loginState;
    public static void setLoginState(boolean value) { loginState = value; }

    /**
     * Both checks must pass: a cached user profile with no access token, or a token with no
     * profile, counts as logged out.
     */
    public static boolean isLoggedIn() {
        return getUserInfoResult() != null && hasAccessToken();
    }

    public static String getAccessToken() {
        return Cache.getAccessToken();
    }

    public static String getRefreshToken() {
        // Returns null when no token result is cached, so callers must handle a missing refresh
        // token.
        final AccessTokenResult accessTokenResult = Cache.getAccessTokenResult();

        return accessTokenResult != null ? accessTokenResult.getRefreshTtoken() : null;
    }

    public static boolean hasAccessToken() {
        return !TextUtils.isEmpty(getAccessToken());
    }

    /**
     * Delegates to ReviewModeManager and returns its isFuncLimited answer for funcId unchanged.
     */
    public static boolean isInReviewWhitelist(String funcId) {
        return ReviewModeManager.getInstance().isFuncLimited(funcId);
    }

    public static String sessionId;

    public static String getSessionId() {
        return sessionId;
    }

    public static void setSessionId(String sessionId) {
        UserUtils.sessionId = sessionId;
    }

    public static boolean pendingLogout;
    public static boolean needRelogin;
    public static boolean autoRelogin;

    public static boolean isAutoRelogin() {
        return autoRelogin;
    }

    public static void setAutoRelogin(boolean value) {
        autoRelogin = value;
    }

    // The logged-in user's VIP and risk flags, set from the own profile (PPUserGroupData).
    private static boolean vip;
    private static boolean riskUser;

    public static boolean isVip() {
        return vip;
    }

    public static void setVip(boolean value) {
        vip = value;
    }

    /**
     * Private photos open without the paywall dialog for members (VIP or high nobility), whom
     * the dialog would only send to the membership page.
     */
    public static boolean canBuyDirectly() {
        return isVip() || isHighNobility();
    }

    public static boolean isRiskUser() {
        return riskUser;
    }

    public static void setRiskUser(boolean value) {
        riskUser = value;
    }

    /**
     * The family the user belongs to, set from the own profile (setFamilyId) and on a join
     * (setUserId), and when the user joined it. It is 0 while the user has none and after logout.
     */
    private static long familyId;
    private static long joinFamilyTime;

    public static long getFamilyId() {
        return familyId;
    }

    public static void setFamilyId(long value) {
        familyId = value;
    }

    public static long getJoinFamilyTime() {
        return joinFamilyTime;
    }

    public static void setJoinFamilyTime(long value) {
        joinFamilyTime = value;
    }

    /**
     * The token counts as valid while the current millisecond time is below updateTime plus
     * expiresIn; for example, updateTime 1000 and expiresIn 500 are valid until 1500. With no
     * cached result it is always invalid.
     */
    public static boolean isAccessTokenValid() {
        final AccessTokenResult accessTokenResult = Cache.getAccessTokenResult();
        if (accessTokenResult != null) {
            long valid = accessTokenResult.getUpdateTime() + accessTokenResult.getExpiresIn();

            return System.currentTimeMillis() < valid;
        }

        return false;
    }

    /**
     * Static per-session values; resetUserState clears all of them on logout apart from
     * loginFailedDialog, which only tracks the dialog shown by processAccessTokenExpired.
     */
    private static String   nobilityLevel;//贵族等级
    private static String   familyRole;
    private static Long     lastLoginId;
    private static boolean  guardInitialized;
    private static boolean  forceLogout;
    private static boolean  needRefresh;
    private static LoginFailedDialog loginFailedDialog;

    public static VipType getVipType2() {
        return getUserInfoResult() != null ? getUserInfoResult().getData().getVipType() : VipType.NONE;
    }

    public static UserInfoResult getUserInfoResult() {
        return Cache.getUserInfo();
    }

    /** The cached profile, under the name the live and sensors code calls. */
    public static UserInfoResult getUserInfo() {
        return getUserInfoResult();
    }

    public static boolean isLogin() {
        return isLoggedIn();
    }

    public static VipType getVipType() {
        return getVipType2();
    }

    /**
     * The user kind sent with sensors events: "visitor" when logged out, else "star", "vip" or
     * "user", the first that fits.
     */
    public static String getUserProperty() {
        if (!isLoggedIn()) {
            return "visitor";
        }
        if (isStar()) {
            return "star";
        }
        return getVipType() != VipType.NONE ? "vip" : "user";
    }

    /**
     * Returns -1 when no profile is cached, so a logged-out caller gets -1 and not 0.
     */
    public static long getUserId() {
        long userId = -1;
        UserInfoResult userInfoResult = Cache.getUserInfo();
        if (userInfoResult != null) {
            userId = userInfoResult.getData().getId();
        }
        return userId;
    }

    /**
     * Defaults to 0 when either the result or its data is missing; isPickedStar treats only 1 as
     * picked.
     */
    public static Integer getPickStar() {
        UserInfoResult userInfoResult = Cache.getUserInfo();
        Integer pickStar = 0;
        if (userInfoResult != null) {
            UserInfo userInfo = userInfoResult.getData();
            if (userInfo != null) {
                pickStar = userInfo.getPickStar();
            }
        }
        return pickStar;
    }

    /**
     * Returns -1 when the sex is unknown; isFemale and isMale compare against 0 and 1, so -1
     * satisfies neither.
     */
    public static int getSex() {
        UserInfoResult userInfoResult = Cache.getUserInfo();
        int sex = -1;
        if (userInfoResult != null) {
            UserInfo userInfo = userInfoResult.getData();
            if (userInfo != null) {
                sex = userInfo.getSex();
            }
        }
        return sex;
    }

    public static String getAvatarUrl() {
        UserInfoResult userInfoResult = Cache.getUserInfo();
        String avatarUrl = null;
        if (userInfoResult != null) {
            UserInfo userInfo = userInfoResult.getData();
            if (userInfo != null) {
                avatarUrl = userInfo.getPicUrl();
            }
        }
        return avatarUrl;
    }

    /**
     * Only LEVEL_2 and LEVEL_3 count as high; a null level or any other string returns false.
     */
    public static boolean isHighNobility() {
        final boolean lv2 = nobilityLevel != null && nobilityLevel.equals(NobilityLevel.LEVEL_2.getLevel());
        final boolean lv3 = nobilityLevel != null && nobilityLevel.equals(NobilityLevel.LEVEL_3.getLevel());
        return lv2 || lv3;
    }

    public static boolean isFemale() {
        return getSex() == 0;
    }

    public static boolean isMale() {
        return getSex() == 1;
    }

    public static String getNobilityLevel() {
        return nobilityLevel;
    }

    /**
     * Compares id with the user's family id rather than the cached profile. A non-numeric or
     * null id throws inside parseLong, and the catch turns that into false. Patriarch, deputy and
     * elders all count as admin.
     */
    public static boolean isFamilyAdmin(String id) {
        boolean isFamilyAdmin = false;
        try {
            if (familyId == Long.parseLong(id)) {
                boolean isFamilyPatriarch = familyRole != null && familyRole.equals(FamilyMemberRole.PATRIARCH.getRole());
                boolean isFamilyDeputyPatriarch = familyRole != null && familyRole.equals(FamilyMemberRole.DEPUTY.getRole());
                boolean isFamilyElders = familyRole != null && familyRole.equals(FamilyMemberRole.ELDERS.getRole());
                isFamilyAdmin = isFamilyPatriarch || isFamilyDeputyPatriarch || isFamilyElders;
            }
        } catch (Exception ex) {
        }
        return isFamilyAdmin;
    }

    /**
     * Same as isFamilyAdmin, except that elders are left out, so only patriarch and deputy count.
     */
    public static boolean isFamilyManager(String id) {
        boolean isFamilyAdmin = false;
        try {
            if (familyId == Long.parseLong(id)) {
                boolean isFamilyPatriarch = familyRole != null && familyRole.equals(FamilyMemberRole.PATRIARCH.getRole());
                boolean isFamilyDeputyPatriarch = familyRole != null && familyRole.equals(FamilyMemberRole.DEPUTY.getRole());
                isFamilyAdmin = isFamilyPatriarch || isFamilyDeputyPatriarch;
            }
        } catch (Exception ex) {
        }
        return isFamilyAdmin;
    }

    public static void setNobilityLevel(String level) {
        nobilityLevel = level;
    }

    public static String getUserIdText() {
        return String.valueOf(familyId);
    }

    public static boolean isUserIdEmpty() {
        return familyId <= 0;
    }

    public static boolean hasUserId() {
        return !isUserIdEmpty();
    }

    public static void setUserId(long userId) {
        familyId = userId;
    }

    public static void setForceLogout(boolean value) {
        forceLogout = value;
    }

    public static boolean isForceLogout() {
        return forceLogout;
    }

    public static boolean isNeedRefresh() {
        return needRefresh;
    }

    public static void setNeedRefresh(boolean value) {
        needRefresh = value;
    }

    public static boolean isGuardInitialized() {
        return guardInitialized;
    }

    public static void setGuardInitialized(boolean value) {
        guardInitialized = value;
    }

    public static String getFamilyRole() {
        return familyRole;
    }

    public static void setFamilyRole(String value) {
        familyRole = value;
    }

    public static Long getLastLoginId() {
        return lastLoginId;
    }

    public static void setLastLoginId(Long value) {
        lastLoginId = value;
    }

    /**
     * The key ends in getUserId(), so each account keeps its own switch; with no cached profile
     * the key becomes "call_helper_state_-1", one bucket shared by every logged-out session.
     */
    public static void setCallHelperOn(boolean isOn) {
        String key = "call_helper_state_" + getUserId();
        Preferences.edit().putBoolean(key, isOn).apply();
    }

    public static boolean isCallHelperOn() {
        String key = "call_helper_state_" + getUserId();
        return Preferences.getBoolean(key, false);
    }

    /**
     * Per-user key built the same way as the call-helper switch, so it defaults to false for an
     * account that has never set it.
     */
    public static void setTakeOrderOn(boolean isOn) {
        String key = "take_order_state_" + getUserId();
        Preferences.edit().putBoolean(key, isOn).apply();
    }

    public static boolean isTakeOrderOn() {
        String key = "take_order_state_" + getUserId();
        return Preferences.getBoolean(key, false);
    }

    /**
     * Same per-user key pattern; the value is stored with apply, so it is written asynchronously.
     */
    public static void setAuthRealOn(boolean isOn) {
        String key = "auth_real_state_" + getUserId();
        Preferences.edit().putBoolean(key, isOn).apply();
    }

    public static boolean isAuthRealOn() {
        String key = "auth_real_state_" + getUserId();
        return Preferences.getBoolean(key, false);
    }

    public static boolean isPickedStar() {
        return getPickStar() == 1;
    }

    /**
     * Returns -1 when no profile is cached.
     */
    public static long getCuteNum2() {
        long cuteNum = -1;
        UserInfoResult userInfoResult = Cache.getUserInfo();
        if (userInfoResult != null) {
            cuteNum = userInfoResult.getData().getCuteNum();
        }
        return cuteNum;
    }

    /**
     * Requires a login first, so a cached profile without a token never counts as a star even when
     * privType is STAR.
     */
    public static boolean isStar() {
        if (!isLoggedIn()) {
            return false;
        }

        return getUserInfoResult().getData() != null && getUserInfoResult().getData().getPrivType() == UserRole.STAR;
    }

    /**
     * 是否带有守护标示，以及守护未过期
     */
    public static boolean isGuardingRoom(final long roomId) {
        // Only the first entry for roomId decides the answer: an expired first match returns false
        // even if a later entry for the same room has not expired.
        MyGuardStarListResult myGuardStarListResult = Cache.getMyGuardStars();
        if (myGuardStarListResult == null) {
            return false;
        }
        for (GuardStar guardStar : myGuardStarListResult.getDataList()) {
            if (roomId == guardStar.getRoomId()) {
                return guardStar.getExpireTime() > System.currentTimeMillis();
            }
        }
        return false;
    }

    /**
     * 用于获取带有守护标示的对应的GuardStar
     */
    public static GuardStar getGuardStarByRoom(final long roomId) {
        // Unlike isGuardingRoom, the matching entry is returned whether or not it has expired.
        MyGuardStarListResult myGuardStarListResult = Cache.getMyGuardStars();
        if (myGuardStarListResult == null) {
            return null;
        }
        for (GuardStar guardStar : myGuardStarListResult.getDataList()) {
            if (roomId == guardStar.getRoomId()) {
                return guardStar;
            }
        }
        return null;
    }

    /**
     * Linear scan that returns the first entry whose profile id equals id; a null list or no match
     * gives null.
     */
    public static LoginInfo findLoginInfo(List<LoginInfo> loginInfoList, long id) {
        if (loginInfoList != null) {
            for (LoginInfo loginInfo : loginInfoList) {
                if (loginInfo.getUserInfoResult().getData().getId() == id) {
                    return loginInfo;
                }
            }
        }
        return null;
    }

    /**
     * Runs the lookup and save on a ThreadManager worker. The callback is posted to the main
     * handler only when an entry was actually removed, so a null list or an unknown id means the
     * callback never runs.
     */
    public static void removeLoginUser(final long userId, final Runnable callback) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<LoginInfo> loginUserList = Cache.getLoginInfos();
                LoginInfo removedLoginUserInfo = null;

                if (loginUserList != null) {

                    for (LoginInfo loginUserInfo : loginUserList) {
                        if (loginUserInfo.getUserInfoResult().getData().getId() == userId) {
                            removedLoginUserInfo = loginUserInfo;
                            break;
                        }
                    }

                    if (removedLoginUserInfo != null) {
                        loginUserList.remove(removedLoginUserInfo);
                        Cache.setLoginInfos(loginUserList);
                        ThreadManager.getInstance().getMainHandler().post(callback);
                    }
                }
            }
        });
    }

    /**
     * When positive, the retry button of the expiry dialog removes this account from the saved
     * login list; it is reset to 0 only inside the removal callback, that is, after a successful
     * removal.
     */
    public static long pendingRemoveUserId;

    /**
     * Shows at most one expiry dialog at a time, and none while the login screen is already on
     * top. In that case, or when there is no usable activity, it shows a toast instead. The early
     * returns taken while a dialog is showing also skip the report at the end, so repeated
     * expiries while the dialog is up are reported only once.
     */
    public static void processAccessTokenExpired(final int code) {
        try {
            final Activity activity = ActivityManager.getInstance().getTopActivity();

            if (activity != null && !activity.isFinishing() && !"EntryLoginActivity".equals(activity.getClass().getSimpleName())) {
                if (loginFailedDialog != null && loginFailedDialog.isShowing()) {
                    return;
                }

                loginFailedDialog = new LoginFailedDialog(activity);

                String message = "您的身份信息已过期，请重新登录。";
                // The message depends on the code: 1007 gets a text holding the current hour and
                // minute, 1006 gets that code's own description, and any unknown code gets a
                // generic failure text.
                if (code == ResultCode.ERROR_CODE_1505.getCode() || code == ResultCode.ERROR_CODE_401.getCode()) {

                    loginFailedDialog.setMessage("");

                } else if (code == ResultCode.ERROR_CODE_1007.getCode()) {
                    long currentTime = System.currentTimeMillis();
                    message = String.format("你的账号于 %s:%s 在另一台设备登录了缘圈。如非本人操作 ,则密码可能已泄露 ,请重新登陆后点击「我」-「联系客服」修改密码。", TimeUtils.getHourOfDay(currentTime), TimeUtils.getMinuteOfHour(currentTime));
                } else if (code == ResultCode.ERROR_CODE_1006.getCode()) {
                    message = ResultCode.ERROR_CODE_1006.getDescription();
                } else {
                    message = "登录失败";
                }
                loginFailedDialog.setMessage(message);

                loginFailedDialog.setRetryText("重新登录");
                loginFailedDialog.setClickListener(new LoginFailedDialog.OnLoginFailedClickListener() {
                    @Override
                    public void onRetry() {
                        if (pendingRemoveUserId > 0) {
                            removeLoginUser(pendingRemoveUserId, new Runnable() {
                                @Override
                                public void run() {
                                    DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_REFLESH_LOGIN_USER_LIST);
                                    pendingRemoveUserId = 0;
                                }
                            });
                        }
                        try {
                            // The login activity is looked up by class name at runtime; if it
                            // cannot be found, the stack trace is printed and none of the
                            // navigation or logout happens.
                            Class clazz = Class.forName("com.welnotix.android.activity.EntryLoginActivity");
                            Intent intent = new Intent(activity, clazz);
                            // CLEAR_TOP together with SINGLE_TOP reuses an existing login activity
                            // and removes the activities above it; NEW_TASK lets the start work
                            // from this context.
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(intent);
                            activity.finish();
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOGIN_REPLACE_FRAGMENT, "LoginDefaultFragment");
                            logout("processAccessTokenExpired->" + code);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onClose() {
                    }
                });

                loginFailedDialog.show();
            } else {
                if (loginFailedDialog != null && loginFailedDialog.isShowing()) {
                    return;
                }
                PromptUtils.showLongToast("您的身份信息已过期，请重新登录。");
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Reached after either branch, and also after any Throwable caught above, but not after
        // the early returns for a dialog that is already showing.
        reportAccessTokenExpired(code);
    }

    /**
     * The content records the code and a stack trace taken from a new Throwable, which shows the
     * call path that led here. Any failure while reporting is swallowed.
     */
    public static void reportAccessTokenExpired(final int code) {
        try {
            EventParam eventParam = new EventParam();
            eventParam.setEvent("process_access_token_expired");
            eventParam.setEvent_type("process_access_token_expired_type");
            eventParam.setContent("身份信息已过期 code:" + code + ",调用栈:" + Log.getStackTraceString(new Throwable()));
            MemeReporter.getInstance().reportError(eventParam);
        } catch (Exception e) {

        }
    }

    /**
     * Always passes true, so a plain logout also sends the LOGOUT command to the user-system
     * module.
     */
    public static void logout(String traceInfo) {
        logoutAndClearCache(true, traceInfo);
    }

    /**
     * The cache entries, preferences and static state below are always cleared; clearCache only
     * decides whether the LOGOUT command is sent to USER_SYSTEM. traceInfo ends up in the logout
     * report.
     */
    public static void logoutAndClearCache(final boolean clearCache, String traceInfo) {
        Cache.removeById(ObjectCacheID.USER_INFO);
        Cache.removeById(ObjectCacheID.USER_PROFILE);
        Cache.removeById(ObjectCacheID.ACCESS_TOKEN_RESULT);
        Cache.removeById(ObjectCacheID.ACCESS_TOKEN);
        Cache.removeById(ObjectCacheID.ACCOUNT_INFO);
        Cache.removeById(ObjectCacheID.FAV_STAR_LIST);
        Cache.removeById(ObjectCacheID.BAG_GIFT_LIST);
        Cache.removeById(ObjectCacheID.MAIL_CONVERSATION_MAP);
        Cache.removeById(ObjectCacheID.COST_LOG);
        Cache.removeById(ObjectCacheID.RECEIVE_GIFT_LOG);
        Cache.removeById(ObjectCacheID.NOTICE_LIST);
        Cache.removeById(ObjectCacheID.MY_FAMILY);

        Cache.removeById(ObjectCacheID.MY_MOUNT);

        Cache.removeById(ObjectCacheID.FRIEND_LIST);
        Cache.removeById(ObjectCacheID.NEW_FRIEND_MESSAGE_LIST);
        Cache.removeById(ObjectCacheID.FRIEND_APPLY_LIST);
        Cache.removeById(ObjectCacheID.TRANSFER_RECORD);
        Cache.removeById(ObjectCacheID.MY_MANAGE_STAR_LIST);
        Cache.removeById(ObjectCacheID.MY_GUARD_STARS);
        Cache.removeById(ObjectCacheID.NEW_REMIND_MSG_COUNT);
        Cache.removeById(ObjectCacheID.NEW_SYS_NOTICE_COUNT);
        Cache.removeById(ObjectCacheID.NEW_FRIEND_APPLY_IDS);
        Cache.removeById(ObjectCacheID.MOBILE_BIND_STATUS);
        Cache.removeById(ObjectCacheID.CHAT_LIST_NEW);

        // Signs the current user out of the IM and customer-service SDKs, so the next account does
        // not reuse this one's sessions.
        RongImHelper.getInstance().logout2();

        ZCSobotApi.outCurrentUserZCLibInfo(BaseApplication.getApplication());

        LiveWatchTimeRecoder.counter = 0;
        // Each removal uses commit, so the keys are written synchronously before the state is
        // reset and the logout is reported.
        Preferences.edit().remove("day_time_mills_key").commit();
        Preferences.edit().remove("authorize_info").commit();
        Preferences.edit().remove("notify_box_out_of_date").commit();

        Preferences.edit().remove("send_category_id").commit();
        Preferences.edit().remove("send_gift_id").commit();
        Preferences.edit().remove("send_mobile_category_id").commit();
        Preferences.edit().remove("send_mobile_gift_id").commit();

        Preferences.edit().remove("recomm_star_visibility_state").commit();

        // Resets the in-memory fields after the persistent data is gone, so getters read empty
        // state from this point on.
        resetUserState();

        Activity topActivity = ActivityManager.getInstance().getTopActivity();
        // Cookies are cleared only from an activity that is still alive and is not one of the
        // entry or login screens.
        if (topActivity != null && !topActivity.isFinishing()) {
            String topActivityName = topActivity.getClass().getSimpleName();
            if (!StringUtils.isEqual(topActivityName, "EntryActivity")
                    && !StringUtils.isEqual(topActivityName, "EntryLoginActivity")
                    && !StringUtils.isEqual(topActivityName, "LoginActivity")) {
                AppUtils.clearCookies(topActivity);
            }
        }

        if (clearCache) {
            CommandCenter.getInstance().sendToModule(new Command(CommandID.LOGOUT), ModuleID.USER_SYSTEM);
        }
        reportLogoutTrack("监控退出操作", traceInfo, "APP_LOG_OUT_TRACK");
    }

    /**
     * msg becomes the content and extra the event type; flush sends the report at once.
     */
    private static void reportLogoutTrack(String msg, String extra, String event) {
        EventParam eventParam = new EventParam();
        eventParam.setEvent(event);
        eventParam.setContent(msg);
        eventParam.setEvent_type(extra);
        MemeReporter.getInstance().reportInfo(eventParam);
        MemeReporter.getInstance().flush();
    }

    /**
     * Leaves sessionId, pendingLogout, autoRelogin, loginInProgress and mobileBindStatus
     * unchanged; callers manage those separately.
     */
    private static void resetUserState() {
        needRelogin = false;
        nobilityLevel = null;
        familyId = 0;
        familyRole = null;
        lastLoginId = null;
        guardInitialized = false;
        forceLogout = false;
        needRefresh = false;
    }

    // -1: 未知, 0: 未绑定, 1: 已绑定
    private static volatile int mobileBindStatus = -1;

    /**
     * Resolution order: a status that is already known comes first, then the cached bind result
     * (which is stored for later calls), and finally the profile's detail flag, which is never
     * stored. With no profile cached, that last step reads as not bound.
     */
    public static boolean isMobileBound() {
        if (mobileBindStatus >= 0) {
            return checkMobileBindState();
        }

        // 从缓存获取绑定手机号状态
        MobileBindStatusResult mobileBindStatusResult = Cache.getMobileBindStatus();
        if (mobileBindStatusResult != null) {
            mobileBindStatus = mobileBindStatusResult.getBind() ? 1 : 0;
            return checkMobileBindState();
        }

        // 再从本地信息里获取绑定手机号状态
        return isMobileBindDetail();
    }

    /**
     * Returns true when the stored status is 1 or the profile's detail flag says bound. If only
     * the detail flag says bound, for example status 0 with the detail flag true, it reports the
     * mismatch and still returns true.
     */
    private static boolean checkMobileBindState() {
        if (mobileBindStatus == 1 || isMobileBindDetail()) {
            if (mobileBindStatus != 1) {
                reportMobileBind();
            }
            return true;
        }

        return false;
    }

    /**
     * Sets the status back to unknown before re-reading the cache; if nothing is cached it stays
     * -1, and the next isMobileBound falls back to the profile detail flag.
     */
    public static void refreshMobileBindStatus() {
        mobileBindStatus = -1;
        MobileBindStatusResult mobileBindStatusResult = Cache.getMobileBindStatus();
        if (mobileBindStatusResult != null) {
            mobileBindStatus = mobileBindStatusResult.getBind() ? 1 : 0;
        }
    }

    public static final boolean isMobileBindDetail() {
        final UserInfoResult userInfoResult = getUserInfoResult();
        return userInfoResult != null && userInfoResult.getData() != null
                && userInfoResult.getData().getDetailInfo().isMobile_bind();
    }

    public static boolean isRealAuthed() {
        final UserInfoResult userInfoResult = getUserInfoResult();
        return userInfoResult != null && userInfoResult.getData() != null
                && userInfoResult.getData().getRealAuthed() == 1;
    }

    /**
     * Derives the level from the total coins spent through LevelUtils and truncates it to int. It
     * returns 0 when logged out, when the data is missing, or when no level info matches.
     */
    public static int getUserLevel() {
        if (!isLoggedIn()) {
            return 0;
        }
        final UserInfo userInfo = getUserInfoResult().getData();
        int level = 0;
        if (userInfo != null) {
            final LevelUtils.UserLevelInfo userLevelInfo = LevelUtils.getUserLevelInfo(userInfo.getFinance().getCoinSpendTotal());
            if (userLevelInfo != null) {
                level = userLevelInfo.getLevel();
            }
        }

        return level;
    }

    /**
     * Parses the digits before the first dot, so "12.5" gives 12. A string with no dot, such as
     * "12", makes indexOf return -1, substring throw and the result become 0; null and non-numeric
     * text also give 0.
     */
    public static int parseIntegerPart(String text) {
        int result = 0;
        try {
            result = Integer.parseInt(text.substring(0, text.indexOf(".")));
        } catch (Exception e) {
            result = 0;
        }
        return result;
    }

    /**
     * Rounds (price minus balance) / 100 up and never goes below 0. For example, a price of 1050
     * with a balance of 500 gives 550 / 100 = 5.5, rounded up to 6, while a balance at or above
     * the price gives 0. Logged-out users also get 0.
     */
    public static double getCoinsShortfall(long giftPrice) {
        if (isLoggedIn()) {
            return Math.max(Math.ceil(((double) giftPrice - (double) getUserInfoResult().getData().getFinance().getCoinCount()) / 100), 0);
        }
        return 0;
    }

    /**
     * 判断用户时间戳距今是否小于48h
     */
    public static boolean isWithinTwoDays() {
        if (isLoggedIn()) {
            long timeStamp = getUserInfoResult().getData().getTimeStamp();
            // 172800000 ms is 2 × 24 × 3600 × 1000, that is 48 hours. A timestamp in the future
            // makes the difference negative, which also returns true.
            if (System.currentTimeMillis() - timeStamp < 172800000) {
                return true;
            }
        }
        return false;
    }

    public static boolean isWithinSevenDays() {
        if (isLoggedIn()) {
            long timeStamp = getUserInfoResult().getData().getTimeStamp();
            // 604800000 ms is seven days of 86400000 ms each; a user who is not logged in always
            // gets false.
            if (System.currentTimeMillis() - timeStamp < 604800000) {
                return true;
            }
        }
        return false;
    }


    /**
     * 判断用户时间戳距今是否小于24h
     */
    public static boolean isWithinOneDay() {
        if (isLoggedIn()) {
            long timeStamp = getUserInfoResult().getData().getTimeStamp();
            // 86400000 ms is 24 × 3600 × 1000, one day.
            if (System.currentTimeMillis() - timeStamp < 86400000) {
                return true;
            }
        }
        return false;
    }

    /**
     * Needs no login; any time from the last 24 hours, or any time in the future, returns true.
     */
    public static boolean isTimeWithinOneDay(long time) {
        return System.currentTimeMillis() - time < 86400000;
    }

    /**
     * 是否为主播后台账号
     */
    public static boolean isMaster() {
        return !isLoggedIn() ? false : getUserInfoResult().getData().getMaster() == 1;
    }

    /**
     * 是否为艺人后台账号
     */
    public static boolean isSecondaryMaster() {
        // The same master field as isMaster, but it matches the value 2 instead of 1, so one
        // account never satisfies both.
        return !isLoggedIn() ? false : getUserInfoResult().getData().getMaster() == 2;
    }

    /**
     * 是否身份认证
     */
    public static boolean isIdentityAuthed() {
        return !isLoggedIn() ? false : getUserInfoResult().getData().getIdentityAuth();
    }

    /**
     * Logs the stored status next to a fresh read of the profile detail flag, so the mismatch that
     * checkMobileBindState found is visible in the debug report; flush sends it at once.
     */
    private static void reportMobileBind() {
        EventParam eventParam = new EventParam();
        eventParam.setEvent("mobile_bind");
        eventParam.setEvent_type("mobile_bind");
        eventParam.setContent("mMobileBind = " + mobileBindStatus + " userbind = " + isMobileBindDetail());
        MemeReporter.getInstance().reportDebug(eventParam);
        MemeReporter.getInstance().flush();
    }
}
