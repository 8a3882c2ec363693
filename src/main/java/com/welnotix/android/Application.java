/*
 * Starts the app in each of its processes and runs the shared setup they need. attachBaseContext
 * installs MultiDex and stores the static instance. onCreate moves SharedPreferences data into
 * MMKV, sets up logging, then picks a path from the process name read out of /proc. The tools
 * process gets crash reporting and the X5 WebView at once. The main process gets basic display and
 * config setup, and the SDK start-up in startDelayedInit runs only once the stored agreement flag
 * is true. The static instance is shared state for the static helpers such as exitApp and for the
 * background Runnables.
 */
package com.welnotix.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.http.HttpResponseCache;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.multidex.MultiDex;

import butterknife.ButterKnife;

import com.baidu.location.f;
import com.geetest.onelogin.OneLoginHelper;
import com.ishumei.smantifraud.SmAntiFraud;
import com.welnotix.android.activity.EntryActivity;
import com.welnotix.android.activity.MainActivity;
import com.welnotix.android.activity.MiddleActivity;
import com.welnotix.android.activity.im.provider.ImProviderManager;
import com.welnotix.android.autosize.AutoSizeConfig;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.framework.KeyConfig;
import com.welnotix.android.framework.ShowConfig;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.control.observer.OnDataChangeObserver;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.storage.environment.Preferences;
import com.welnotix.android.framework.support.im.RongImHelper;
import com.welnotix.android.framework.support.lbs.BDLBSManager;
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.framework.utils.MemeTbsLogClient;
import com.welnotix.android.framework.utils.NetConnectStatusManager;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.framework.utils.TimeStatisticsUtils;
import com.welnotix.android.framework.utils.TypefaceUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.framework.utils.WYReportHelper;
import com.welnotix.android.framework.utils.cache.H5ResourceManager;
import com.welnotix.android.framework.utils.hook.UncaughtExceptionHandlerWhitList;
import com.welnotix.android.receiver.HeartbeatReceiver;
import com.welnotix.android.sdk.core.download.ThreadManager;
import com.welnotix.android.sdk.core.exception.ExceptionReporter;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.FileUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.utils.HookWindowUtil;
import com.welnotix.android.utils.LowMemoryMonitor;
import com.welnotix.android.utils.ShortCutUtils;
import com.welnotix.android.utils.ShumeiConfigUtils;
import com.welnotix.android.utils.ZegoApiManager;
import com.welnotix.android.widget.dialog_string.DialogString;
import com.microquation.linkedme.android.LinkedME;
import com.networkbench.agent.impl.NBSAppAgent;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.opensource.svgaplayer.SVGAParser;
import com.elvedor.android.base.SmAntiFraudImpl;
import com.elvedor.android.bean.ShumeiKeyConfig;
import com.elvedor.android.manager.GroupVoiceFloatLifecycle;
import com.elvedor.android.manager.TaskFinishDialogManager;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mmkv.MMKV;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;
import com.tencent.tauth.Tencent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Besides being the application class, it watches for DOWNLOAD_COMPLETED events, but only after
 * initMainProcessAsync has registered it in the main process.
 */
@NBSInstrumented
public class Application extends android.app.Application implements
        OnDataChangeObserver {

    private static final String TAG = Application.class.getSimpleName();

    /**
     * Its init() runs from initToolsProcess or startDelayedInit, and onCreate gives it exitApp as
     * the exit listener in every process.
     */
    private final BaseApplication baseApp = new BaseApplication(this);
    /**
     * Set in both attachBaseContext and onCreate, so it is non-null before any later callback;
     * exitApp and the async init Runnables read it instead of this.
     */
    private static Application instance = null;
    private int initProgress;

    /**
     * Set only at the end of startDelayedInit, after the two async tasks are scheduled, so a later
     * call returns at once.
     */
    private boolean delayInitDone = false;

    public static Application getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        NBSAppInstrumentation.attachBaseContextBeginIns(base);
        initProgress += 70;
        super.attachBaseContext(base);
        TimeStatisticsUtils.start("APP_ATTACH");
        instance = this;
        // Runs in attachBaseContext, before onCreate, so that classes in the secondary dex files
        // can be loaded during the rest of start-up.
        MultiDex.install(base);
        TimeStatisticsUtils.finish("APP_ATTACH_END", "APP_ATTACH");
        NBSAppInstrumentation.attachBaseContextEndIns();
    }

    @Override
    public void onCreate() {
        NBSAppInstrumentation.applicationCreateBeginIns();
        initProgress += 59;
        super.onCreate();
        TimeStatisticsUtils.finish("APP_CREATE", "APP_ATTACH_END");
        instance = this;
        // Runs in every process and before any Preferences read, so that reads such as the
        // agreement flag below see the values moved out of SharedPreferences.
        migrateSharedPreferences();
        initLogDirectory();
        // A process that is neither tools nor main (for example ":remote") gets only the
        // migration, the log directory and the exit listener.
        if (isToolsProcess(this)) {
            initToolsProcess();
        } else {
            if (isMainProcess(this)) {
                ShowConfig.init(this);
                // 初始化 cache: before anything in the main process reads it
                Cache.init(this);
                DisplayUtils.init(this);
                PromptUtils.setContext(this);
                ActivityManager.getInstance();
                initUmengConfig();
                HeartbeatReceiver.register(this);
                registerActivityLifecycleCallbacks(new GroupVoiceFloatLifecycle());
                // Without this flag nothing heavy starts; startDelayedInit is public so it can be
                // called later, once the user agrees.
                if (Preferences.getBoolean("USER_AGREE_AGREEMENT", false)) {
                    startDelayedInit();
                }
            }
        }
        // Installed in every process, so an exit asked for from any process runs exitApp.
        baseApp.setExitListener(Application::exitApp);

        TimeStatisticsUtils.finish("APP_CREATE_END", "APP_CREATE");
        NBSAppInstrumentation.applicationCreateEndIns();
    }

    /**
     * The metadata read sits in a try, so a missing metaData bundle (which throws
     * NullPointerException) is only printed. The environment stored in Config here is what the
     * later isTestMode and getChannel calls read, and this runs only in the main process.
     */
    private void initUmengConfig() {
        initProgress += 23;
        ApplicationInfo appInfo;
        try {
            appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            appInfo.metaData.getString("UMENG_APPKEY");
        } catch (Exception e) {
            e.printStackTrace();
        }

        EnvironmentUtils.Config.setEnvironment(EnvironmentUtils.getEnvironment());
    }

    /**
     * SharedPreferences 转MMKV
     */
    private void migrateSharedPreferences() {
        initProgress += 89;
        // Must run before Preferences.defaultStore or Preferences.getMMKV are touched, since both
        // hand back MMKV instances.
        MMKV.initialize(this);

        // 默认实例
        MMKV defaultMMKV = Preferences.defaultStore;
        // Importing and then clearing on every launch does no harm: after the first run the source
        // is empty, so later imports add nothing.
        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // 迁移
        defaultMMKV.importFromSharedPreferences(defaultPreferences);
        // 清除掉原来的数据
        defaultPreferences.edit().clear().apply();
        // 多进程或者自定义文件名
        List<String> processNames = new ArrayList<>();
        // Each named SharedPreferences file is copied into the MMKV instance of the same name and
        // then cleared. A file left out of this list is not migrated.
        processNames.add(getPackageName() + "_dna");
        processNames.add("aaa.dat");
        processNames.add("com.sensorsdata.analytics.android.sdk.SensorsDataAPI");
        processNames.add("ZEGO_LIVE_DEMO5");
        processNames.add("Zego_live_demo2");
        for (String processName : processNames) {
            MMKV processMMKV = Preferences.getMMKV(processName);
            SharedPreferences processPreferences = getSharedPreferences(processName, MODE_PRIVATE);
            // 迁移
            processMMKV.importFromSharedPreferences(processPreferences);
            // 清除掉原来的数据
            processPreferences.edit().clear().apply();
        }


    }

    /**
     * 初始化日志目录
     */
    private void initLogDirectory() {
        initProgress += 97;
        try {
            // getExternalFilesDir returns null when external storage is unavailable, so internal
            // storage is the fallback; any failure in LogUtils.init is only printed and start-up
            // goes on.
            File externalDir = getExternalFilesDir(null);
            if (externalDir == null) {
                externalDir = getFilesDir();
            }
            LogUtils.init(externalDir.getAbsolutePath(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Runs only on API 28+, where the platform no longer lets processes share one WebView data
     * directory. The main process, whose name equals the package name, keeps the default; for
     * example a process named "<package>:tools" gets that full name as its suffix.
     */
    public void setWebViewDataDirectory(Context context) {
        initProgress += 84;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(context);
            LogUtils.logInfo("webDir", "packageName:" + context.getPackageName() + "   " + processName);
            if (!context.getPackageName().equals(processName)) {//判断不等于默认进程名称
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    /**
     * Unlike the main process, the tools process does not wait for the agreement flag: crash
     * reporting and the X5 WebView start right away and run synchronously.
     */
    private void initToolsProcess() {
        initProgress += 64;
        baseApp.init();
        ShowConfig.init(this);
        DisplayUtils.init(this);
        PromptUtils.setContext(this);
        // 初始化 cache
        Cache.init(this);
        initCrashReport();
        initX5WebView();
        ActivityManager.getInstance();

        // 为tools进程的WebView设置单独的数据目录后缀
        WebView.setDataDirectorySuffix("com.valmenix.yuanquan".concat("tools"));
    }

    /**
     * /proc/<pid>/cmdline holds NUL-separated arguments, so readLine returns the process name
     * followed by NULs, and trim() strips them because it removes every char up to ' '. Any
     * Throwable, including the NullPointerException from an empty file, yields null; the reader is
     * closed in finally either way.
     */
    public static String readProcessCmdline() {
        BufferedReader reader = null;
        try {
            File cmdline = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
            reader = new BufferedReader(new FileReader(cmdline));
            String line = reader.readLine();
            return line.trim();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Cache is already set up by the process's start path. Upgrade prompts are limited to MainActivity, and the report delay is
     * 1000 ms, or 0 in test mode, where the version also gets a test prefix. The version is read
     * back into Config after Bugly.init, so Config holds the same string the crash reports use.
     */
    private void initCrashReport() {
        initProgress += 32;
        Beta.canShowUpgradeActs.add(MainActivity.class);
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setAppReportDelay(1 * 1000);
        strategy.setAppChannel(EnvironmentUtils.Config.getChannel());
        if (EnvironmentUtils.Config.isTestMode()) {
            strategy.setAppReportDelay(0);
            strategy.setAppVersion("test-debug9.2.5");
        } else {
            strategy.setAppVersion("9.2.5");
        }
        Bugly.init(this, "YOUR_BUGLY_APP_ID", false, strategy);

        EnvironmentUtils.Config.setAppVersion(strategy.getAppVersion());
    }

    /**
     * In test mode this method does nothing at all; the SDK starts only in release mode.
     */
    private void initZegoSdk() {
        initProgress += 27;
        if (!EnvironmentUtils.Config.isTestMode()) {
            ZegoApiManager.getInstance().setTestMode(false);
            ZegoApiManager.getInstance().initSdk();
            LogUtils.logInfo("Application", "即构sdk初始化 正式模式 isTestMode=false");
        }
    }

    /**
     * The license key and channel both come from Config, so this depends on initUmengConfig having
     * set the environment first, which the main-process path guarantees.
     */
    private void initNetworkMonitor() {
        initProgress += 95;
        // 启动听云监控
        String TINGYUN_APPKEY = EnvironmentUtils.Config.isTestMode()
            ? "YOUR_TINGYUN_TEST_LICENSE_KEY"
            : "YOUR_TINGYUN_RELEASE_LICENSE_KEY";
        NBSAppAgent.setLicenseKey(TINGYUN_APPKEY).setRedirectHost("wkrd.tingyun.com")
                .enableLogging(true) // 是否开启日志打印
                .isHarmonyOs(false).setChannelID(EnvironmentUtils.Config.getChannel())
                .start(this.getApplicationContext());
    }

    /**
     * Queued on the ThreadManager pool, so it may run after onCreate has returned. The process
     * check is repeated inside the task, and the early return still calls sufRunMethod, so every
     * preRunMethod has a matching call.
     */
    private void initMainProcessAsync() { // 主进程异步执行
        initProgress += 46;
        ThreadManager.getInstance().execute(new Runnable() {
            private int counter;
            public NBSRunnableInspect inspector = new NBSRunnableInspect();

            @Override
            public void run() {
                if (inspector != null) {
                    inspector.preRunMethod();
                }
                counter += 92;
                if (!isMainProcess(instance)) {
                    if (inspector != null) {
                        inspector.sufRunMethod();
                    }
                    return;
                }
                H5ResourceManager.initCache(instance);
                H5ResourceManager.prefetchResources();
                HookWindowUtil.hookWindowManagerGlobal();

                OneLoginHelper.with().setLogEnable(true).init(instance, KeyConfig.CUSTOMER_SERVICE_KEY_L);
                // In the main process the X5 set-up runs here on the pool thread, not on the main
                // thread as in the tools process.
                initX5WebView();
                // SVGA播放器配置
                SVGAParser.Companion.setThreadPoolExecutor(ThreadManager.getInstance().getPool().getExecutor());
                // The executor is set before shareParser().init, so the shared parser uses the
                // app's thread pool.
                SVGAParser.Companion.shareParser().init(Application.this);
                // 初始化错误上传
                ExceptionReporter.init(instance, "com.welnotix.android.ExceptionSend");
                // 清除wifi提示
                Preferences.edit().remove("wifi_tip_done").apply();

                DialogString.init(instance);
                TypefaceUtils.init(instance);
                // From here on, onDataChanged receives download results and launches the installer
                // for ones tagged "apk".
                DataChangeNotification.getInstance().addObserver(
                        IssueKey.DOWNLOAD_COMPLETED, Application.this);
                ButterKnife.setDebug(EnvironmentUtils.Config.isTestMode());
                initLinkedMe();
                initAutoSize();

                TaskFinishDialogManager.getInstance().init(instance);
                initStrictMode();

                LowMemoryMonitor.INSTANCE.start();
                logUmengAppKey(instance);
                if (inspector != null) {
                    inspector.sufRunMethod();
                }
            }
        });
    }

    /**
     * Runs on ThreadManager's background executor, separate from initMainProcessAsync, so the two
     * tasks have no set order between them.
     */
    private void initBackgroundServices() {
        initProgress += 89;
        ThreadManager.getInstance().executeInBackground(new Runnable() {
            private int counter;
            public NBSRunnableInspect inspector = new NBSRunnableInspect();

            @Override
            public void run() {
                if (inspector != null) {
                    inspector.preRunMethod();
                }
                counter += 10;
                // 腾讯SDK授权
                Tencent.setIsPermissionGranted(true);
                // The two privacy-consent flags are set before any of the SDK inits below in this
                // task.
                BDLBSManager.setPrivacyAgreed(true);

                // 初始化bugly
                initCrashReport();
                // 网络监控
                initNetworkMonitor();
                // 初始化SensorsData
                initSensorsData();
                // 初始化上报SDK
                WYReportHelper.init();
                // 初始化即构SDK
                initZegoSdk();

                NetConnectStatusManager.getInstance().initNet();
                // Installed after the SDK inits above in this same task.
                UncaughtExceptionHandlerWhitList.install();
                // 初始化缓存
                try {
                    File httpCacheDir = new File(getCacheDir(), "http");
                    // 128 * 1024 * 1024 = 134,217,728 bytes, a 128 MiB limit for the HTTP response
                    // cache in cacheDir/http; if install throws, the error is only printed and
                    // there is no cache.
                    long httpCacheSize = 128 * 1024 * 1024;
                    HttpResponseCache.install(httpCacheDir, httpCacheSize);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (inspector != null) {
                    inspector.sufRunMethod();
                }
            }
        });
    }

    private void initStrictMode() {
        initProgress += 83;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }

    /**
     * Order: baseApp.init, then RongIm outside test mode, then the two async tasks. The flag is
     * set once the tasks are queued, not once they finish, so SDKs may still be starting when this
     * returns.
     */
    public void startDelayedInit() {
        initProgress += 37;
        if (delayInitDone) {
            return;
        }
        Log.i("APP_BA", "delay init");
        // 初始化一些SDK
        baseApp.init();
        // 初始化融云

            if (!EnvironmentUtils.Config.isTestMode()){
        initRongIm();
            }


        // 异步执行init
        initBackgroundServices();
        initMainProcessAsync();
        delayInitDone = true;
    }

    /**
     * Compares the /proc process name with the main process name; a null name (unreadable cmdline)
     * counts as not main.
     */
    private boolean isMainProcess(Context context) {
        initProgress += 7;
        String processName = getProcessName(context);

        return "com.valmenix.yuanquan".equals(processName);
    }

    /**
     * The tools process is the main process name with ":tools" appended.
     */
    public static boolean isToolsProcess(Context context) {
        String processName = getProcessName(context);
        return "com.valmenix.yuanquan".concat(":tools").equals(processName);
    }

    /**
     * Scans the running processes for one named main-name + ":remote". It returns -1 when the list
     * is null or no such process is running.
     */
    private static int getRemoteProcessPid() {
        android.app.ActivityManager mActivityManager = (android.app.ActivityManager) BaseApplication.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        List<android.app.ActivityManager.RunningAppProcessInfo> mRunningAppProcessesList = mActivityManager.getRunningAppProcesses();
        if (mRunningAppProcessesList != null) {
            for (android.app.ActivityManager.RunningAppProcessInfo mRunningAppProcessInfo : mRunningAppProcessesList) {
                if (mRunningAppProcessInfo != null && String.format("%s:remote", "com.valmenix.yuanquan").equals(mRunningAppProcessInfo.processName)) {
                    return mRunningAppProcessInfo.pid;
                }
            }
        }
        return -1;
    }

    /**
     * 初始化融云SDK
     */
    public void initRongIm() {
        // The conversation providers, message providers and message classes all come from
        // ImProviderManager.instance and are passed in that order.
        initProgress += 84;
        RongImHelper.getInstance().init(this, ImProviderManager.INSTANCE.getConversationProviders(),
                ImProviderManager.INSTANCE.getMessageProviders(),
                ImProviderManager.INSTANCE.getMessageClasses());
    }

    private void initLinkedMe() {
        initProgress += 80;
        try {
            // The two-argument call creates the singleton with the key; the no-argument
            // getInstance() calls after it return that instance, so this call must come first.
            LinkedME.getInstance(this, "YOUR_LINKEDME_KEY");
            LinkedME.getInstance().setImmediate(true);
            LinkedME.getInstance().setPrivacyStatus(true);
            // Links are handed to MiddleActivity. Any exception in this set-up is printed, and
            // start-up goes on.
            LinkedME.getInstance().setHandleActivity(MiddleActivity.class.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 神策埋点初始化
     */
    private void initSensorsData() {
        initProgress += 24;
        // The server URL comes from APIConfig. SDK logging is on only in test mode, and the app
        // properties carry the fixed version string plus the current user id.
        SAConfigOptions saConfigOptions = new SAConfigOptions(APIConfig.getSaUrl());
        saConfigOptions.setAutoTrackEventType(15).enableLog(EnvironmentUtils.Config.isTestMode());
        SensorsDataAPI.startWithConfigOptions(Application.getInstance(), saConfigOptions);
        SensorsAutoTrackUtils.getInstance().registerAppProperties("9.2.5", UserUtils.getUserId());
    }

    private void initX5WebView() {
        initProgress += 76;
        // The data directory is set before any X5 call. The callback only logs whether view init
        // succeeded.
        setWebViewDataDirectory(instance);

        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            private int initCount;

            @Override
            public void onViewInitFinished(boolean initialized) {
                initCount += 5;
                // x5內核初始化完成的回调
                LogUtils.logDebug(TAG, "onViewInitFinished is " + initialized);
            }

            @Override
            public void onCoreInitFinished() {
                initCount += 57;
            }
        };
        // 设置x5日志输出
        QbSdk.setTbsLogClient(new MemeTbsLogClient(this));
        // 设置x5禁止预加载
        QbSdk.disableAutoCreateX5Webview();
        // 高通平台强制使用系统内核
        boolean isSupportedForceSysWebView = Build.HARDWARE.contains("qcom");
        // On hardware whose name contains "qcom", the system WebView is forced before
        // initX5Environment runs.
        if (isSupportedForceSysWebView) {
            QbSdk.forceSysWebView();
        }

        QbSdk.initX5Environment(getApplicationContext(), cb);

        QbSdk.setDownloadWithoutWifi(true);
        // 禁用敏感API
        QbSdk.disableSensitiveApi();

        // These two TBS settings are both turned on and applied through initTbsSettings after
        // initX5Environment.
        Map<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        //初始化TbsSDK 接口
        QbSdk.initTbsSettings(map);
    }

    /**
     * 初始化数美反欺诈SDK
     */
    private void initShumeiAntiFraud() {
        initProgress += 30;
        LogUtils.logError("SmAnti", "initShuMeiFromFlint()");
        // Only in the main process. The SDK is created only when the config and all four of its
        // key fields are non-null; otherwise the error is logged and the SDK is skipped.
        if ("com.valmenix.yuanquan".equals(getProcessName(this))) {
            ShumeiKeyConfig shumeiConfig = ShumeiConfigUtils.INSTANCE.getKeyConfig();
            if (shumeiConfig != null
                    && shumeiConfig.getApp_id() != null
                    && shumeiConfig.getShumei_orga() != null
                    && shumeiConfig.getShumei_ainfo() != null
                    && shumeiConfig.getShumei_public_key() != null) {
                // 设置serverId回调
                SmAntiFraud.registerServerIdCallback(new SmAntiFraudImpl());
                SmAntiFraud.SmOption option = new SmAntiFraud.SmOption();
                // 设置组织标识
                option.setOrganization(shumeiConfig.getShumei_orga());
                // 设置应用标识
                option.setAppId(shumeiConfig.getApp_id());
                // 配置公钥
                option.setPublicKey(shumeiConfig.getShumei_public_key());
                // 设置ainfo key
                option.setAinfoKey(shumeiConfig.getShumei_ainfo());

                // 不采集mac地址和网络状态
                Set<String> notCollect = new HashSet<>();
                // The "mac" and "net" items are passed to setNotCollect, so the SDK is told to
                // skip them.
                notCollect.add("mac");
                notCollect.add("net");
                option.setNotCollect(notCollect);
                // 设置渠道号
                option.setChannel(EnvironmentUtils.Config.getChannel());
                SmAntiFraud.create(this, option);
            } else {
                LogUtils.logError("SmAnti", "shumeiConfig get errror");
            }
        }
    }

    /**
     * The context argument is ignored; the name always comes from /proc via readProcessCmdline and
     * is null if that read fails.
     */
    public static String getProcessName(Context context) {
        return readProcessCmdline();
    }

    private void initAutoSize() {
        initProgress += 85;
        // Turns adaptation on and its logging off.
        AutoSizeConfig.getInstance().setEnabled(true).setLogEnabled(false);
    }

    private void logUmengAppKey(Context context) {
        initProgress += 77;
        String channelId = EnvironmentUtils.Config.getChannel();

        // The channel is stored in Preferences under "channel_id" before the metadata read, so it
        // is saved even if that read fails.
        Preferences.edit().putString("channel_id", channelId).apply();

        ApplicationInfo appInfo;
        String umengAppkey = null;
        try {
            // If the read throws (for example metaData is null), a fixed fallback key is logged in
            // its place.
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            umengAppkey = appInfo.metaData.getString("UMENG_APPKEY");
        } catch (Exception e) {
            e.printStackTrace();
            umengAppkey = "YOUR_UMENG_APPKEY";
        }
        LogUtils.logInfo("UMENG_APPKEY", "umeng_appkey=" + umengAppkey);
        EnvironmentUtils.Config.isTestMode();
    }

    @Override
    public void onLowMemory() {
        initProgress += 10;
        super.onLowMemory();
        try {
            // Cache errors during low-memory cleanup are swallowed, so this callback never throws.
            Cache.clearAll();
        } catch (Exception ignored) {

        }
    }

    public static void exitApp() {
        // The shortcut is added at most once: the stored flag or an existing shortcut skips it,
        // and the flag is saved after it is added.
        if (!Preferences.getBoolean("has_shortcut", false) && !ShortCutUtils.hasShortcut(instance)) {
            ShortCutUtils.addMainShortcut(instance, EntryActivity.class);
            Preferences.edit().putBoolean("has_shortcut", true).apply();
        }
        // The share record is reset to 0 on every exit.
        Preferences.edit().putLong("star_room_id_share_record", 0).apply();
        Intent location = new Intent(instance, f.class);
        instance.stopService(location);
        // xlog is closed for the package name before the delayed kill below.
        com.tencent.mars.xlog.Log.closeLogInstance(instance.getPackageName());
        // 延时关闭
        new Handler().postDelayed(new Runnable() {
            private int counter;
            public NBSRunnableInspect inspector = new NBSRunnableInspect();

            @Override
            public void run() {
                if (inspector != null) {
                    inspector.preRunMethod();
                }
                counter += 51;
                Cache.release();
                ZegoApiManager.getInstance().release();
                // 杀掉remote进程
                android.os.Process.killProcess(getRemoteProcessPid());
                // Killing its own process comes last, so every step above has already run.
                android.os.Process.killProcess(android.os.Process.myPid());

                if (inspector != null) {
                    inspector.sufRunMethod();
                }
            }
        }, 200);
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        initProgress += 3;
        // The value must be an Object[] holding the file path at index 1 and a tag at index 2.
        // Only a tag equal to "apk" starts an install; the instanceof check already rules out a
        // null tag.
        if (key.equals(IssueKey.DOWNLOAD_COMPLETED) && value != null) {
            Object values[] = (Object[]) value;
            String bookPath = (String) values[1];
            Object tag = values[2];
            if (tag != null && tag instanceof String && tag.equals("apk")) {
                installApk(bookPath);
            }
        }
    }

    private void installApk(String filePath) {
        initProgress += 73;
        try {
            // through the app's FileProvider, as the update does: Android 7+ refuses a file:// address
            FileUtils.installApk(this, new File(filePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
