/*
 * Acts as the launcher screen: it first requires consent to a privacy notice, then copies push and
 * deep-link parameters from the launch intent into from and data, starts delayed app
 * initialization through LauncherController, and waits on DataChangeNotification for readiness.
 * When ISSUE_PREPARE_LAUNCH_COMPLETE arrives, either directly or after the remote-config success
 * key, a main-looper Handler message runs toNextPage. toNextPage opens MainActivity with from and
 * data when an access token exists, or the login screen otherwise, and then finishes. A config
 * failure or unavailable storage shows a blocking dialog whose confirm button exits the app.
 * Timing marks and analytics events are recorded along the way.
 */
package com.welnotix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.faceunity.R;
import com.welnotix.android.Application;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.data.EventParam;
import com.welnotix.android.fragment.login.LoginRecommFragment;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.base.BaseActivity;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.control.command.Command;
import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.control.observer.OnDataChangeObserver;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.framework.storage.environment.Preferences;
import com.welnotix.android.framework.support.sensors.SensorsConfig;
import com.welnotix.android.framework.support.sensors.SensorsUtils;
import com.welnotix.android.framework.utils.TimeStatisticsUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.framework.utils.WYReportHelper;
import com.welnotix.android.framework.utils.report.MemeReporter;
import com.welnotix.android.framework.widget.baseUi.UiAlertDialog;
import com.welnotix.android.helper.LauncherController;
import com.welnotix.android.sdk.core.download.ThreadManager;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.utils.ShumeiConfigUtils;
import com.welnotix.android.widget.AgreementPopHelper;
import com.welnotix.android.widget.LinkMovementClickMethod;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.elvedor.android.base.ActivityBackgroundManager;
import com.elvedor.android.base.LockManager;
import com.elvedor.android.bean.HuaWeiPushInfo;
import com.elvedor.android.bean.HuaweiRcInfo;
import com.elvedor.android.bean.PPPushMessageInfo;
import com.elvedor.android.dialog.PPCommonDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.rong.push.RongPushClient;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Launcher Entry Activity
 *
 */
@NBSInstrumented
public class EntryActivity extends BaseActivity implements OnDataChangeObserver {

    private static final String TAG = "EntryActivity";
    public static final  String SENSORSDATAAPI_KEY = "com.sensorsdata.analytics.android.sdk.SensorsDataAPI";
    public static        String PROMOTER_ID        = "";
    public static        String PROMOTER_USER_ID   = "";

    /**
     * What codes for mHandle: MESSAGE_DELAY_LAUNCH makes handleMessage call toNextPage, and
     * MESSAGE_DELAY_FINISH makes it call finish.
     */
    private static final int MESSAGE_DELAY_LAUNCH = 16;
    private static final int MESSAGE_DELAY_FINISH = 32;

    public NBSTraceUnit _nbs_trace;

    /**
     * Start as the "from" and "data" intent extras in onCreate. covertPushData may overwrite them
     * with a push message's type and body, and they are forwarded to MainActivity as the same
     * extras. They stay null when nothing supplies them.
     */
    private String from = null;
    private String data = null;

    private LauncherController launcherController;

    /**
     * Reads the "options" extra as JSON. Its app-data string goes through covertPushData, and a
     * non-empty id inside its rc JSON is recorded with RongPushClient.recordNotificationEvent.
     * Returns early when the extra is absent or parsing yields null.
     */
    private void getHuaWeiData(Intent intent) {
        String data = intent.getStringExtra("options");
        LogUtils.d("EntryPush", "huawei option:" + data);
        if (data == null) {
            return;
        }
        HuaWeiPushInfo huaWeiPushInfo = JSONUtils.fromJson(data, HuaWeiPushInfo.class);
        if (huaWeiPushInfo == null) {
            return;
        }
        String appData = huaWeiPushInfo.getAppData();
        if (appData != null) {
            covertPushData(appData);
        }
        String target = huaWeiPushInfo.getRc();
        if (target != null) {
            HuaweiRcInfo rc = JSONUtils.fromJson(target, HuaweiRcInfo.class);
            String id = rc == null ? null : rc.getId();
            if (!TextUtils.isEmpty(id)) {
                RongPushClient.recordNotificationEvent(id);
            }
        }
    }

    // 设置角标数字
    public void setBadgeNum(int num) {

        // Calls the launcher content provider's change_badge method with this package, this class
        // name and the count; init passes 0, which clears the badge. Any exception is swallowed,
        // including the one ContentResolver.call throws when no provider has that authority, so
        // startup goes on.
        try {
            Bundle localBundle = new Bundle();
            localBundle.putString("package", getPackageName());
            localBundle.putString("class", getClass().getName());
            localBundle.putInt("badgenumber", num);
            getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, localBundle);

        } catch (Exception e) {
        }
    }

    /**
     * The appData extra is passed unchanged to covertPushData, which fills from and data.
     */
    private void getOPPOPush(Intent intent) {
        //oppo push
        String oppoPush = intent.getStringExtra("appData");
        if (oppoPush != null) {
            covertPushData(oppoPush);
        }
    }

    /**
     * Extracts nothing from the URI: it only triggers WYReportHelper.reportLinkLaunch when both
     * the scheme and the host equal the expected pair. It returns quietly when there is no intent
     * or no data URI.
     */
    private void getLinkData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        LogUtils.d("WYHelper", "url:" + uri.toString());
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if ("yqreyun".equals(scheme) && "link.app.example".equals(host)) {
            WYReportHelper.reportLinkLaunch();
        }
    }

    /**
     * Parses the JSON as PPPushMessageInfo. A non-empty page replaces the type, and the url
     * replaces the body, so both payload styles end in the same type and body pair. For example,
     * page "room" with url "123" gives from = "room" and data = "123". A null body or type leaves
     * the matching intent value in place.
     */
    private void covertPushData(String data) {
        Log.i("EntryPush", "convert push:" + data);
        if (data != null) {
            PPPushMessageInfo pushMessageInfo = JSONUtils.fromJson(data, PPPushMessageInfo.class);
            if (pushMessageInfo != null) {
                String url = pushMessageInfo.getPage();
                if (!TextUtils.isEmpty(url)) {
                    pushMessageInfo.setType(url);
                    pushMessageInfo.setBody(pushMessageInfo.getUrl());
                }
                String body = pushMessageInfo.getBody();
                String type = pushMessageInfo.getType();
                if (body != null) {
                    this.data = body;
                }
                if (type != null) {
                    this.from = type;
                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        // 测速
        TimeStatisticsUtils.mark("ENTRY_CREATE", "APP_CREATE_END");
        // Reset before super.onCreate.
        report = false;
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 测速
        TimeStatisticsUtils.mark("ENTRY_CREATE_SUPER", "ENTRY_CREATE");
        Intent intent = getIntent();
        from = intent.getStringExtra("from");
        data = intent.getStringExtra("data");

        // When the activity was started into a task that already has other activities, it closes
        // at once and skips all initialization. The instrumentation end call still runs so the
        // create trace is closed.
        if (!isTaskRoot()) {
            finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        // Runs before handleData, so the grayscale layer is set on the decor view before the
        // consent dialog or launch work begins.
        checkEnableGrayEntry();
        handleData();
        TimeStatisticsUtils.mark("ENTRY_CREATE_END", "ENTRY_CREATE_SUPER");
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * showDialog either starts init at once or defers it until consent.
     * FLAG_ACTIVITY_BROUGHT_TO_FRONT means an existing task was brought forward, so this screen
     * finishes, even though init may already have started.
     */
    private void handleData() {
        showDialog();
        Intent intent = getIntent();
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                != 0) {
            finish();
        }
    }

    private void reportInfo() {
        // Runs on a ThreadManager worker. Every exception is caught inside the try, so
        // sufRunMethod is always reached after preRunMethod.
        ThreadManager.getInstance().execute(new Runnable() {
            public NBSRunnableInspect inspector = new NBSRunnableInspect();

            @Override
            public void run() {
                if (inspector != null)
                    inspector.preRunMethod();
                try {
                    // Falls back to 0 when the package lookup fails. The key then becomes
                    // "show_main_page_new_guide0" instead of, for example,
                    // "show_main_page_new_guide120" for versionCode 120.
                    int versionCode = 0;
                    try {
                        PackageManager manager = getPackageManager();
                        PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
                        versionCode = info.versionCode;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    String key = "show_main_page_new_guide" + versionCode;
                    if (Preferences.getBoolean(key, true)) {
                        Preferences.edit().putBoolean(key, false).commit();
                    }
                    JSONObject jsonObject = new JSONObject();
                    // An empty or missing "first_start" entry in the analytics SDK's own
                    // preferences counts as a first start and is tagged YES; any stored value
                    // gives NO.
                    if (Preferences.getSharedPreferences("com.sensorsdata.analytics.android.sdk.SensorsDataAPI").getString("first_start", "").equals("")) {
                        jsonObject.put(SensorsConfig.IS_FIRST_START, SensorsConfig.ResultType.YES.getValue());
                    } else {
                        jsonObject.put(SensorsConfig.IS_FIRST_START, SensorsConfig.ResultType.NO.getValue());
                    }
                    // The user id is attached only when it is positive, so logged-out starts send
                    // no user_memeid.
                    if (UserUtils.getUserId() > 0) {
                        jsonObject.put("user_memeid", String.valueOf(UserUtils.getUserId()));
                    }
                    SensorsUtils.trackEvent("start_app", jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (inspector != null)
                    inspector.sufRunMethod();
            }
        });
    }

    @Override
    public void finish() {
        // Drops queued handler messages so a pending MESSAGE_DELAY_LAUNCH cannot call toNextPage
        // after the screen starts finishing. It also unregisters from CommandCenter. It runs both
        // from explicit calls and from starNextPage.
        if (mHandle != null) {
            mHandle.removeCallbacksAndMessages(null);
        }
        CommandCenter.getInstance().unregister(this);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops onDataChanged callbacks. mHandle is then nulled, so any later onDataChanged or
        // finish skips its handler work through the null checks.
        DataChangeNotification.getInstance().removeObserver(this);
        if (mHandle != null) {
            mHandle.removeCallbacksAndMessages(null);
            mHandle = null;
        }
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        TimeStatisticsUtils.mark("ENTRY_RESUME", "ENTRY_CREATE_END");
        Intent intent = getIntent();
        // Repeats the brought-to-front check from handleData because onNewIntent may have replaced
        // the intent since onCreate.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        }
        TimeStatisticsUtils.mark("ENTRY_RESUME_END", "ENTRY_RESUME");
        TimeStatisticsUtils.finish("APP_ATTACH", 1500, EnvironmentUtils.Config.isDebug());
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls, such as the flag check in onResume,
        // see the newest launch flags and data.
        setIntent(intent);
    }

    /**
     * Bound to the main looper, so toNextPage and finish run on the UI thread even when
     * onDataChanged is delivered from another thread.
     */
    private Handler mHandle = new Handler(Looper.getMainLooper()) {
        public NBSRunnableInspect inspector = new NBSRunnableInspect();
        @Override
        public void handleMessage(Message msg) {
            if(inspector!=null)
                inspector.preRunMethod();
            switch (msg.what) {
                case MESSAGE_DELAY_LAUNCH:
                    toNextPage();
                    break;
                case MESSAGE_DELAY_FINISH:
                    finish();
                    break;
                default:
                    break;
            }
            if(inspector!=null)
                inspector.sufRunMethod();
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void prepareLaunch() {
        try {
            // Order matters: stray activities are closed first, then delayed application init
            // starts, then the controller starts. Any exception is handled as if the launch had
            // completed, so the user still reaches the next screen, and an init-exception event is
            // reported.
            checkFinishOtherActivity();
            Application.getInstance().startDelayedInit();
            launcherController.start();
        } catch (Exception e) {
            e.printStackTrace();
            onDataChanged(IssueKey.ISSUE_PREPARE_LAUNCH_COMPLETE, null);
            reportLogoInfo("出现异常直接启动", "init exception", "APP_INIT_EXCEPTION");
        }
    }

    private void checkFinishOtherActivity() {
        // Returns at once when this activity is the task root. Otherwise it finishes every tracked
        // activity that is not an EntryActivity and is not already finishing.
        if (isTaskRoot()) {
            return;
        }
        List<Activity> aliveActivities = ActivityManager.getInstance().getActivities();
        for (Activity activity : aliveActivities) {
            if (activity instanceof EntryActivity) {
                continue;
            }
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        if (IssueKey.ISSUE_PREPARE_LAUNCH_COMPLETE.equals(key)) {
            // Removing before sending collapses repeated completion notifications into one queued
            // launch message, so toNextPage runs once per burst. Nothing is sent after onDestroy
            // has nulled the handler.
            if (mHandle != null) {
                mHandle.removeMessages(MESSAGE_DELAY_LAUNCH);
                mHandle.sendEmptyMessage(MESSAGE_DELAY_LAUNCH);
            }
        } else if (IssueKey.ISSUE_FLINT_ANDROID_SUCCESS.equals(key)) {
            // A stored access token triggers LOGIN_WHEN_APP_START with the refresh token. The
            // method then calls itself with the launch-complete key, so config success also
            // schedules navigation, and ShumeiConfigUtils.initShumei runs afterwards.
            if (UserUtils.hasAccessToken()) {
                CommandCenter.getInstance().send(new Command(CommandID.LOGIN_WHEN_APP_START, UserUtils.getRefreshToken()));
            }
            onDataChanged(IssueKey.ISSUE_PREPARE_LAUNCH_COMPLETE, null);
            //初始化数美
            ShumeiConfigUtils.initShumei(BaseApplication.getApplication());
        } else if (IssueKey.ISSUE_FLINT_ANDROID_FAILURE.equals(key)) {
            // Posted to the UI thread because the dialog must be built there. The dialog's only
            // button calls closeApp, so a config failure ends the app rather than retrying.
            runOnUiThread(() -> {
                new PPCommonDialog(this, "提示", () -> closeApp())
                        .setContent("配置获取失败，请检测网络后重试")
                        .setConfirmText("确定").hideCancel()
                        .disableOutsideTouch()
                        .show();
                reportLogoInfo("配置获取失败", "flint android failure", "FLINT_ANDROID_REQUEST_FAILURE");
            });
        }
    }


    private void checkEnableGrayEntry() {
        try {
            // Applies only when the "app_special_gray_mode" preference is true. Saturation 0 turns
            // the colour matrix into grayscale. Set as a hardware layer paint on the decor view,
            // it grays everything drawn in this window. Exceptions are printed and ignored.
            if (Preferences.getBoolean("app_special_gray_mode", false)) {
                Window window = getWindow();
                if (window == null) {
                    return;
                }
                View rootView = window.getDecorView();
                if (rootView == null) {
                    return;
                }
                Paint paint = new Paint();
                ColorMatrix colorMatrix = new ColorMatrix();
                colorMatrix.setSaturation(0);
                paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                rootView.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出App
     */
    private void closeApp() {
        // Requests exit with zero delay, then unregisters the LockManager screen receiver and
        // clears its context.
        BaseApplication.exitAfterDelay(0);
        LockManager.Companion.getInstance().unregisterScreenReceiver();
        LockManager.Companion.getInstance().withContext(null);
    }

    private void toNextPage() {
        // When storage is unavailable, it shows the exit dialog and never navigates.
        if (!EnvironmentUtils.isStorageAvailable()) {
            showDatabaseNotEnoughDialog();
            return;
        }

        // Lifecycle callbacks are registered and the analytics server URL is set before leaving,
        // so they cover the activities started next.
        BaseApplication.getApplication().registerActivityLifecycleCallbacks(ActivityBackgroundManager.getInstance());
        SensorsDataAPI.sharedInstance().setServerUrl(APIConfig.getSaUrl());
        if (EnvironmentUtils.Config.isDebug()) {
            // Only in debug builds may the controller intercept; when intercept() returns true,
            // navigation stops here.
            if (launcherController.intercept()) {
                return;
            }
        }
        starNextPage();
    }

    private void starNextPage() {
        Intent intent = new Intent();
        // The presence of an access token alone decides the target screen, and the matching login
        // state is stored. Only the logged-in path forwards from and data.
        if (UserUtils.hasAccessToken()) {
            intent.setClass(this, MainActivity.class);
            intent.putExtra("from", from);
            intent.putExtra("data", data);
            UserUtils.setLoginState(true);
        } else {
            intent.setClass(this, EntryLoginActivity.class);
            UserUtils.setLoginState(false);
            intent.putExtra(EntryLoginActivity.REPLACEFRAGMENT, LoginRecommFragment.class.getSimpleName());
            // 只上报令牌是否存在，不上报令牌本身
            reportLogoInfo("UserUtils.getAccessToken()()=>" + (TextUtils.isEmpty(UserUtils.getAccessToken()) ? "empty" : "present"), "APP_START_TRACK", "APP_START_TRACK");
        }
        // If startActivity throws, finish is skipped and the entry screen stays open.
        try {
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void showDialog() {
        // Consent is stored under "USER_AGREE_AGREEMENT". Once it is true, later launches call
        // init directly.
        boolean userAgeeAgreement = Preferences.getBoolean("USER_AGREE_AGREEMENT", false);
        if (userAgeeAgreement) {
            init();
        } else {
            UiAlertDialog uiAlertDialog = new UiAlertDialog(this)
                    .setUseNewLayout(true)
                    .setPositiveButton("同意", (dialog, which) -> {
                        // commit writes the consent before init runs, so it is already stored even
                        // if startup is interrupted.
                        Preferences.edit().putBoolean("USER_AGREE_AGREEMENT", true).commit();
                        init();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    })
                    .setMessageTopMargin(12)
                    .setNegativeButton("拒绝", (dialog, which) -> {
                        // Rejecting ends the process at once, so the tracking call after it has no
                        // chance to run.
                        android.os.Process.killProcess(android.os.Process.myPid());
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }).setTitle("个人信息保护指引");
            // Not cancelable, so back or outside taps cannot skip the choice.
            uiAlertDialog.setCancelable(false);
            uiAlertDialog.show();
            uiAlertDialog.setScrollViewHeight(260);
            // The message view gets the spanned text and a link movement method; without the
            // movement method the two agreement spans would not respond to taps.
            TextView textView = uiAlertDialog.findViewById(R.id.tvMessage);
            textView.setText(buildMessage());
            textView.setMovementMethod(LinkMovementClickMethod.getInstance());
            textView.setGravity(Gravity.LEFT);

        }
    }

    private void init() {
        // Link and push data are read before the controller exists, so from and data are final
        // before any navigation.
        getLinkData();
        getHuaWeiData(getIntent());
        getOPPOPush(getIntent());
        setBadgeNum(0);
        launcherController = new LauncherController(this);
        // Observers are added before prepareLaunch, so a completion notification raised while the
        // controller starts is not missed.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PREPARE_LAUNCH_COMPLETE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_FLINT_ANDROID_SUCCESS, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_FLINT_ANDROID_FAILURE, this);
        reportInfo();
        prepareLaunch();
    }

    /**
     * Builds the consent text. The two bracketed titles are clickable spans that open the user
     * agreement and privacy policy popups; the rest is plain text.
     */
    private SpannableStringBuilder buildMessage() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("感谢您使用此APP，欢迎您点击查看")
                .append(getClickSpan("《用户协议》", "#17a6ea",
                        v -> {
                            AgreementPopHelper.showUserAgreementPage(EntryActivity.this);
                        })).append("和")
                .append(getClickSpan("《隐私政策》", "#17a6ea",
                        v -> {
                            AgreementPopHelper.showPrivacyPage(EntryActivity.this);
                        })).append("，如您同意，请点击“同意”并接受我们的服务，感谢您的信任！" +
                        "我们非常重视隐私和个人信息保护。在您使用的过程中，我们可能会对您部分个人信息进行收集、使用和共享。" + "\n" +
                        "1、为保障平台安全和运营安全，我们会申请您的设备信息、日志信息、IMEI、IMSI、应用安装列表、Android ID、IP、设备序列号、OAID等用于平台安全风控。" + "\n" +
                        "2、在您使用上传、分享、语音等服务时，我们需要获取您设备的摄像头、麦克风、相册、地理位置、存储空间、传感器等权限，以上敏感权限均不会默认或强制开启收集信息。" + "\n" +
                        "3、未经您同意，我们不会出售或出租您的任何信息。您可以访问、更正、删除个人信息，我们也提供账号注销、投诉方式。" + "\n" +
                        "4、为确保您能及时收到应用聊天消息，防止消息丢失，我们需要应用能自启动功能，请知悉。");
        return builder;
    }

    private SpannableStringBuilder getClickSpan(String content, String colorHex, ClickSpanNotification listener) {
        // The span covers the whole content string. SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended
        // at either edge from becoming clickable.
        SpannableStringBuilder builder2 = new SpannableStringBuilder(content);
        builder2.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                // A null listener makes the span a styled label that does nothing on tap.
                if (listener != null) {
                    listener.click(v);
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The hex colour is parsed each time the span is drawn, and the underline and
                // shadow are removed, so only the colour marks the link.
                ds.setColor(Color.parseColor(colorHex));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, 0, builder2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder2;
    }

    /**
     * Callback used by getClickSpan for a tap on a span.
     */
    interface ClickSpanNotification {
        void click(View v);
    }

    private void reportLogoInfo(String content, String type, String event_type) {
        // Fills an EventParam and flushes the reporter immediately after queueing it, so the event
        // is not held back in the reporter's queue.
        EventParam eventParam = new EventParam();
        eventParam.setEvent(event_type);
        eventParam.setContent(content);
        eventParam.setEvent_type(type);
        MemeReporter.getInstance().reportInfo(eventParam);
        MemeReporter.getInstance().flush();
    }

    /**
     * 由于数据库不可用(内存问题),启动失败
     */
    private void showDatabaseNotEnoughDialog() {
        // A blocking dialog whose only button calls closeApp, so the app exits once the user
        // confirms.
        new PPCommonDialog(this, "提示", () -> closeApp())
                .setContent("手机存储空间不足，App无法正常使用，请清理后再使用")
                .setConfirmText("确定").hideCancel()
                .disableOutsideTouch()
                .show();
        reportLogoInfo("手机存储空间不足", "APP_LAUNCH", "DATABASE_SPACE_NOT_ENOUGH");
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Lets gesture instrumentation see each touch before normal dispatch; the return value is
        // the superclass result.
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Empty, so this activity maps no command ids to handler methods.
     */
    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> map) throws NoSuchMethodException {
    }
    @Override
    public void onRestart() {
        // Wraps super.onRestart with instrumentation begin and end calls.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
    @Override
    public void onStart() {
        // Tells the state monitor about the start before the superclass handles it.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
    @Override
    public void onStop() {
        // Tells the state monitor about the stop before the superclass handles it.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
