/*
 * Static helpers used across the app: foreground detection, reactions to server result codes, a
 * duration formatter, list and view-size helpers, favourite-star caching, activities started by
 * class name, cookie clearing and a per-day SMS counter. Result-code handling can start in either
 * handleResultCodeWithPrompt or handleFreezeUserCode. handleFreezeUserCode deals with the
 * frozen-user code itself and passes every other code to handleResultCode.
 * handleResultCodeWithPrompt passes the frozen-user code back with expiresAt 0, so the two never
 * call each other in a loop. The favourite-star id set is written by cacheFavStars and read back
 * through Cache by getCachedFavStars.
 */
package com.welnotix.android.framework.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.data.FavStar;
import com.welnotix.android.cloudapi.result.FavStarListResult;
import com.welnotix.android.framework.R;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.control.command.Command;
import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.storage.cache.ObjectCacheID;
import com.welnotix.android.framework.storage.environment.SecretFileUtil;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.welnotix.android.framework.widget.dialog.StandardPromptDialog;
import com.welnotix.android.sdk.lib.util.DateUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.sdk.lib.util.TimeUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @description 工具类
 */
public class AppUtils {
    /**
     * Prefixes for SecretFileUtil keys: countSmsSent appends "_" plus the caller's history key, so
     * each history key keeps its own date and count.
     */
    public static final String SEND_SMS_COUNT_KEY = "send_sms_count_with_current_date";
    public static final String SEND_SMS_DATE_KEY = "send_sms_date";

    public static final int ZERO_VALUE = 0;
    public static final int ONE_VALUE = 1;
    public static final int TWO_VALUE = 2;
    public static final int THREE_VALUE = 3;
    public static final String REPORT_APP_INFO_TIME_KEY = "report_app_info_time";

    /**
     * 检查APP是否在前台运行
     *
     * @return true在前台false否
     */
    public static boolean isAppInForeground() {
        ActivityManager am = (ActivityManager) BaseApplication.getApplication().getSystemService(Context.ACTIVITY_SERVICE);

        String packageName = BaseApplication.getApplication().getPackageName();

        // getRunningAppProcesses can return null, and that case counts as not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated
            // with.
            if (StringUtils.isEqual(appProcess.processName, packageName)) {
                // The first process whose name equals the package name decides the result, and
                // only IMPORTANCE_FOREGROUND counts. A process whose name has anything added after
                // the package name never matches.
                return appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }

        return false;
    }

    /**
     * For the frozen-user code this method tells the user, logs out and returns true. Only a
     * positive expiresAt adds an unfreeze time, formatted by TimeUtils, to the dialog text. Every
     * other code goes to handleResultCode, which shows prompts.
     */
    public static boolean handleFreezeUserCode(int errorCode, long expiresAt) {
        if (errorCode == ResultCode.FREEZE_USER.getCode()) {
            Activity fragment = com.welnotix.android.framework.base.ActivityManager.getInstance().getTopActivity();
            String prompt = BaseApplication.getApplication().getString(R.string.exit_user_ever);
            // A live top activity gets a dialog. When there is no activity, or it is finishing,
            // only a toast with the default text appears, so expiresAt goes unused on that path.
            if (fragment != null && !fragment.isFinishing()) {
                if (expiresAt > 0) {
                    prompt = String.format(fragment.getString(R.string.exit_user), "，" + " 将于 " + TimeUtils.formatTime(expiresAt, TimeUtils.DateFormat.YYYYMMDD_HHMM) + " 解封");
                }
                StandardPromptDialog standardPromptDialog = new StandardPromptDialog(fragment, null);
                standardPromptDialog.setSureButtonVisible(true);
                standardPromptDialog.setCanceledOnTouchOutside(true);
                standardPromptDialog.setBuyingPrompt(prompt);
                standardPromptDialog.setDeputyPrompt(fragment.getString(R.string.exit_user_contact));
                standardPromptDialog.setSureButtonText("知道了");
                standardPromptDialog.show();
            } else {
                PromptUtils.showToast(prompt);
            }

            // Logout runs whichever way the user was told.
            UserUtils.logout("checkErrorCode");
            return true;
        }

        return handleResultCode(errorCode);
    }

    public static boolean handleResultCode(int errorCode) {
        return handleResultCodeWithPrompt(errorCode, true);
    }

    /**
     * Returns true when the code was recognised and handled, and false for an unknown code so the
     * caller can deal with it. needPrompt silences only the toasts in this method; the frozen-user
     * path always shows its dialog or toast.
     */
    public static boolean handleResultCodeWithPrompt(int errorCode, boolean needPrompt) {

        // Passing expiresAt 0 makes handleFreezeUserCode use the default text and take its first
        // branch, so control does not come back here.
        if (errorCode == ResultCode.FREEZE_USER.getCode()) {
            // 封号
            return handleFreezeUserCode(errorCode, 0);
        } else if (errorCode == ResultCode.FREEZE_DEVICE.getCode()) {
            // 封设备
            if (needPrompt) {
                // The 5 passed to the message and the 5000 ms exit delay below describe the same
                // five-second wait, so change them together.
                PromptUtils.showToast(BaseApplication
                        .getApplication().getString(R.string.exit_device, 5L));
            }
            BaseApplication.exitAfterDelay(5000);
            return true;
        } else if (errorCode == ResultCode.ERROR_CODE_1505.getCode()) {
            // 1505
            UserUtils.processAccessTokenExpired(errorCode);
            return true;
        } else if (errorCode == ResultCode.ERROR_CODE_1007.getCode()) {
            // 1007
            UserUtils.processAccessTokenExpired(errorCode);
            return true;
        } else if (errorCode == ResultCode.ERROR_CODE_1006.getCode()) {
            UserUtils.processAccessTokenExpired(errorCode);
            return true;
        } else if (errorCode == ResultCode.ACCESS_TOKEN_EXPIRED.getCode()
                || errorCode == ResultCode.ERROR_CODE_401.getCode()) {
            // Token expiry and 401 do not log out. They ask CommandCenter to refresh the token and
            // report the code as handled, while 1505, 1007 and 1006 go through
            // processAccessTokenExpired with the code passed on.
            CommandCenter.getInstance().send(new Command(CommandID.REFRESH_TOKEN));
            return true;
        } else {
            if (errorCode != ResultCode.ERROR_GENERAL.getCode()) {
                // Any other code that matches a ResultCode constant toasts that constant's
                // getDescription and returns true. A code with no matching constant falls through
                // to the final false.
                for (ResultCode resultCode : ResultCode.values()) {
                    if (resultCode.getCode() == errorCode) {
                        if (needPrompt) {
                            PromptUtils.showToast(resultCode.getDescription());
                        }
                        return true;
                    }
                }
            } else {
                if (errorCode == ResultCode.SEND_SOME_STAR_ONLY.getCode()) {
                    if (needPrompt) {
                        PromptUtils.showToast(ResultCode.SEND_SOME_STAR_ONLY.getDescription());
                    }
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 获取格式化时间。如果时间超过一小时，某些情况可能不准
     */
    public static String formatDuration(long timeInMills) {
        // Integer division drops partial seconds: 125500 ms gives 125 s, which is 2 min and 5 s,
        // so the result is "2:05". Minutes never wrap into hours, so 3725000 ms gives "62:05".
        long totalSeconds = timeInMills / 1000;

        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;

        StringBuilder builder = new StringBuilder();
        builder.append(minutes).append(":");

        // Pads the seconds to two digits; the minutes get no padding.
        if (seconds < 10) {
            builder.append(0);
        }

        builder.append(seconds);

        return builder.toString();
    }

    public static boolean isHeaderOrFooterPosition(ListView listview,
                                                   int position) {

        // Once headers or footers are added, ListView.getAdapter returns the wrapping adapter,
        // whose count includes them. With 1 header, 2 footers and a count of 10, positions 0, 8
        // and 9 return true. The adapter must not be null.
        int headerSize = listview.getHeaderViewsCount();
        int footerSize = listview.getFooterViewsCount();
        int totalCount = listview.getAdapter().getCount();

        if (position < headerSize || position >= (totalCount - footerSize)) {
            return true;
        }

        return false;
    }

    public static String[] toStringArray(List<String> list) {
        int count = list.size();
        String[] result = new String[count];
        for (int i = 0; i < count; i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    /**
     * Replaces the cached favourite-star id set with the star id of each entry's room, and
     * duplicate ids collapse in the set. An empty or null list removes the cache entry, while a
     * null data block leaves the cache as it was.
     */
    public static void cacheFavStars(FavStarListResult result) {
        FavStar data = result.getData_2();
        if (data != null) {
            List<FavStar.StarInfo> starIdList = data.getStarInfoList();
            if (starIdList != null && starIdList.size() > 0) {
                Set<Long> favStarIdList = new HashSet<Long>();
                for (FavStar.StarInfo roomInfo : starIdList) {
                    favStarIdList.add(roomInfo.getRoom().getStarId());
                }

                Cache.setFavStarIdList(favStarIdList);
            } else {
                Cache.removeById(ObjectCacheID.FAV_STAR_ID_LIST);
            }
        }
    }

    /**
     * Only the exact, case-sensitive value "true" enables this. A missing property map, a missing
     * key or an empty value all give false.
     */
    public static boolean isDaguanRecommendEnabled() {
        Map<String, String> properties = Cache.getProperties();
        if (properties != null) {
            String value = properties.get("daguan_recomm_display_flag");
            if (value != null && !value.isEmpty()) {
                return value.equals("true");
            }
        }

        return false;
    }

    /**
     * 功能是否开启
     */
    public static boolean isFeatureEnabled() {
        return true;
    }

    /**
     * Never returns null. When nothing is cached it returns a new empty set that is not stored, so
     * adding to that set does not change the cache.
     */
    public static Set<Long> getCachedFavStars() {
        Set<Long> favStarIdList = Cache.getFavStarIdList();
        if (favStarIdList == null) {
            favStarIdList = new HashSet<Long>();
        }

        return favStarIdList;
    }

    public static int getViewWidth(View view) {
        return getViewWidthOrDefault(view, 42);
    }

    /**
     * The layout width is used only when it is positive, meaning a fixed pixel size. MATCH_PARENT
     * (-1), WRAP_CONTENT (-2), 0, a null view or null params fall back to
     * DisplayUtils.toAutoSizePixels(defaultDp), and getViewWidth uses 42 as that default.
     */
    public static int getViewWidthOrDefault(View view, int defaultDp) {
        int width = DisplayUtils.toAutoSizePixels(defaultDp);

        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null && params.width > 0) {
                width = params.width;
            }
        }

        return width;
    }

    public static int getViewHeight(View view) {
        return getViewHeightOrDefault(view, 42);
    }

    /**
     * Same rule as the width helper, applied to the layout height; getViewHeight also uses 42 as
     * the default.
     */
    public static int getViewHeightOrDefault(View view, int defaultDp) {
        int height = DisplayUtils.toAutoSizePixels(defaultDp);

        ViewGroup.LayoutParams params = view != null ? view.getLayoutParams() : null;
        if (params != null && params.height > 0) {
            height = params.height;
        }

        return height;
    }

    public static void openPayActivity(Context context) {
        try {
            // The class is looked up by name at run time. If it is absent, the stack trace is
            // printed and nothing opens.
            Class cl = Class.forName("com.welnotix.android.pay_platform.PayActivity");//TODO:这种方式无法混淆
            Intent intent = new Intent(context, cl);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void openPayActivityWithText(Context context, String text) {
        try {
            Class cl = Class.forName("com.welnotix.android.pay_platform.PayActivity");//TODO:这种方式无法混淆
            Intent intent = new Intent(context, cl);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    public static void openLoginActivity(Context context){
        try {
            Class cl = Class.forName("com.welnotix.android.activity.EntryLoginActivity");
            Intent loginActivity = new Intent(context,cl);// TODO: 这种方式无法混淆
            context.startActivity(loginActivity);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void openPayResultActivity(Context context, boolean payStatus, long addCoin) {
        try {
            // The calling activity is finished before the result screen starts; a context that is
            // not an activity is left alone.
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
            Class cl = Class.forName("com.welnotix.android.pay_platform.PayResultActivity");
            Intent intent = new Intent(context, cl);
            // The outcome travels to the result screen under the extra keys "pay_status" and
            // "recharge_coin_num".
            intent.putExtra("pay_status", payStatus);
            intent.putExtra("recharge_coin_num", addCoin);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void showLoginDialog(final Context context) {
        StandardDialog dialog = new StandardDialog(context);
        dialog.setConfirmTextRes(R.string.login_immediately);
        dialog.setCancelTextRes(R.string.later);
        dialog.setMainTextRes(R.string.login_dialog_content);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instrumentation enter and exit calls wrap the login launch, and after that
                // the click is reported to the analytics helper. No listener is set on the cancel
                // button here.
                NBSActionInstrumentation.onClickEventEnter(v);
                AppUtils.openLoginActivity(context);
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    /** Keeps the last phone number the user typed on the account screens, for the next visit. */
    public static void savePhoneNumber(String phoneNumber) {
        com.welnotix.android.framework.storage.environment.Preferences.edit().putString("last_phone_number", phoneNumber).apply();
    }

    public static void clearCookies(Context context) {
        // Edge case: an illegal state exception is thrown if an instance of
        // CookieSyncManager has not be created.  CookieSyncManager is normally
        // created by a WebKit view, but this might happen if you start the
        // app, restore saved state, and click logout before running a UI
        // dialog in a WebView -- in which case the app crashes
        try {
            CookieSyncManager
                    .createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            // removeAllCookie clears the cookies, then sync pushes the change from memory to
            // storage. Any exception in this block is ignored, which leaves the cookies as they
            // were.
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
        }

    }

    /**
     * Counts SMS sends per history key per day by comparing the stored date string with today's
     * string from DateUtils.formatTime. If no date is stored or it differs, the date is replaced
     * and the count restarts at 1; otherwise the stored count (0 if missing) goes up by one. For
     * example, a stored date of yesterday with count 4 becomes today with count 1 on the next
     * send, and 2 on the send after that.
     */
    static public void countSmsSent(String historyKey) {
        String sendSmsDate = SecretFileUtil.getInstance().getString(AppUtils.SEND_SMS_DATE_KEY + "_" + historyKey, "");
        String currentTimeString = DateUtils.formatTime(System.currentTimeMillis(),
                0);
        if (sendSmsDate.equals("") || !currentTimeString.equals(sendSmsDate)) {
            //new day
            SecretFileUtil.getInstance().putString2(AppUtils.SEND_SMS_DATE_KEY + "_" + historyKey, currentTimeString);
            int sendSmsCount = 0;
            sendSmsCount += 1;
            SecretFileUtil.getInstance().putInt(AppUtils.SEND_SMS_COUNT_KEY + "_" + historyKey, sendSmsCount);

        } else {
            //today
            int sendSmsCount = SecretFileUtil.getInstance().getInt(AppUtils.SEND_SMS_COUNT_KEY + "_" + historyKey, 0);
            sendSmsCount += 1;
            SecretFileUtil.getInstance().putInt(AppUtils.SEND_SMS_COUNT_KEY + "_" + historyKey, sendSmsCount);
        }
    }
}
