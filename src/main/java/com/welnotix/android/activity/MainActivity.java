/*
 * Runs the app's main tabbed screen and starts the work a session needs once this screen is up. It
 * hosts five fragments in a ViewPager2 that the user cannot swipe, so pages change only through
 * the TabLayout callbacks on this class. onCreate starts background setup, account checks (sex
 * selection, real-name auth), routing of the launch intent, and one-off dialogs, which are queued
 * in DialogQueueManager under this activity's simple name with numeric levels. App-wide events
 * arrive in onDataChanged and become tab switches, invite dialogs, live-room launches or
 * credit-score popups. A back press chains through a double-press check, a notification prompt and
 * server-driven retention dialogs before closeApp.
 */
package com.welnotix.android.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.binioter.guideview.Guide;
import com.binioter.guideview.GuideBuilder;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.gyf.immersionbar.ImmersionBar;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.valmenix.yuanquan.R;
import com.welnotix.android.Application;
import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.activity.EntryActivity;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.activity.im.provider.ImAppNotificationManager;
import com.welnotix.android.activity.im.provider.UnReadMessageManager;
import com.welnotix.android.activity.verified.VerifiedActivity;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.data.CsRedPacketData;
import com.welnotix.android.cloudapi.data.CsRedPacketResult;
import com.welnotix.android.cloudapi.data.EventParam;
import com.welnotix.android.cloudapi.data.IntimacyMaxPei;
import com.welnotix.android.cloudapi.data.IntimacyMaxPeiData;
import com.welnotix.android.cloudapi.data.IntimacyMaxPeiResult;
import com.welnotix.android.cloudapi.data.PPLiveUser;
import com.welnotix.android.cloudapi.data.PPLoginCheckFlint;
import com.welnotix.android.cloudapi.data.PPMessageData;
import com.welnotix.android.cloudapi.data.PPPushStreamData;
import com.welnotix.android.cloudapi.data.PPSexStateResult;
import com.welnotix.android.cloudapi.data.PersonInfoData;
import com.welnotix.android.cloudapi.data.PersonInfoResult;
import com.welnotix.android.cloudapi.data.PickInviteData;
import com.welnotix.android.cloudapi.data.PickParamsData;
import com.welnotix.android.cloudapi.data.PickParamsResult;
import com.welnotix.android.cloudapi.result.DialogLevelConfig;
import com.welnotix.android.framework.KeyConfig;
import com.welnotix.android.framework.ReviewModeManager;
import com.welnotix.android.framework.ShowConfig;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.control.command.Command;
import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.framework.control.command.GroupID;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.control.observer.ObserverGroup;
import com.welnotix.android.framework.control.observer.OnDataChangeObserver;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.framework.storage.environment.Preferences;
import com.welnotix.android.framework.support.im.RongImHelper;
import com.welnotix.android.framework.support.im.message.PPCreditScoreChangeMessage;
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.framework.support.sensors.SensorsReportHelper;
import com.welnotix.android.framework.utils.AppUtils;
import com.welnotix.android.framework.utils.BundleUtils;
import com.welnotix.android.framework.utils.CommandMapBuilder;
import com.welnotix.android.framework.utils.LiveMessageParseUtils;
import com.welnotix.android.framework.utils.PermissionUtils;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.framework.utils.VibratorHelper;
import com.welnotix.android.framework.utils.cache.H5ResourceManager;
import com.welnotix.android.framework.utils.report.MemeReporter;
import com.welnotix.android.framework.utils.retrofit.NetCallBack;
import com.welnotix.android.framework.utils.retrofit.RetrofitManager;
import com.welnotix.android.helper.RefreshDelayWithoutData;
import com.welnotix.android.sdk.core.download.ThreadManager;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.PropertiesUtils;
import com.welnotix.android.thread.ThreadHook;
import com.welnotix.android.utils.BeautyLoader;
import com.welnotix.android.utils.DialogQueueManager;
import com.welnotix.android.utils.EmotionLoader;
import com.welnotix.android.utils.KeFuUtil;
import com.welnotix.android.utils.MessageBgCache;
import com.welnotix.android.utils.ZegoApiManager;
import com.welnotix.android.viewmodel.MainViewModel;
import com.welnotix.android.widget.AgreementPopHelper;
import com.welnotix.android.widget.dialog.PPUpdateDialog;
import com.networkbench.agent.impl.NBSAppAgent;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.opensource.svgaplayer.SVGACache;
import com.elvedor.android.PPConstant;
import com.elvedor.android.activity.CommonWebActivity;
import com.elvedor.android.activity.PPConversationActivity;
import com.elvedor.android.activity.PPGameMatchingActivity;
import com.elvedor.android.activity.PPGamePlayingActivity;
import com.elvedor.android.activity.PPLiveActivity;
import com.elvedor.android.activity.PPPayActivity;
import com.elvedor.android.activity.PPYoungthModeGuideActivity;
import com.elvedor.android.activity.SelectSexActivity;
import com.elvedor.android.adapter.PPMainAdapter;
import com.elvedor.android.base.LockManager;
import com.elvedor.android.base.PPUserGroupData;
import com.elvedor.android.bean.AppUpdateInfoData;
import com.elvedor.android.bean.AppUpdateInfoResult;
import com.elvedor.android.bean.CheckPickInfo;
import com.elvedor.android.bean.CheckPickStatusInfo;
import com.elvedor.android.bean.H5Type;
import com.elvedor.android.bean.MAINROM;
import com.elvedor.android.bean.PLATFORMROLEKt;
import com.elvedor.android.bean.PPLiveCommend;
import com.elvedor.android.bean.PPOneKeyAccostDataInfo;
import com.elvedor.android.bean.PPOneKeyAccostListInfo;
import com.elvedor.android.bean.TextNotificationData;
import com.elvedor.android.dialog.MainControlPanelDialog;
import com.elvedor.android.dialog.PPCommonDialog;
import com.elvedor.android.dialog.PPNewUserGuideDialog;
import com.elvedor.android.dialog.PPOneKeyAccostDialog;
import com.elvedor.android.dialog.PPSysPickLiveDialog;
import com.elvedor.android.dialog.PPTipDialog;
import com.elvedor.android.dialog.RedPacketRetainDialog;
import com.elvedor.android.dialog.SocialCreditScoreChangeDialog;
import com.elvedor.android.dialog.SocialCreditScoreDialog;
import com.elvedor.android.dialog.UserRetainDialog;
import com.elvedor.android.fragment.PPDynamicFragment;
import com.elvedor.android.fragment.PPFamilyFragment;
import com.elvedor.android.fragment.PPMessageFragment;
import com.elvedor.android.fragment.PPNewMineFragment;
import com.elvedor.android.fragment.PPPeiPeiHomeFragment;
import com.elvedor.android.fragment.PPUserHomeFragment;
import com.elvedor.android.helper.NotificationUtil;
import com.elvedor.android.helper.PPSmallGameHelper;
import com.elvedor.android.helper.PPYoungModelHelperKt;
import com.elvedor.android.helper.PhraseHelper;
import com.elvedor.android.helper.RiskControlHelper;
import com.elvedor.android.helper.UnreadConversationHelper;
import com.elvedor.android.manager.GroupVoiceChatManager;
import com.elvedor.android.manager.IntimateFriendsDataManager;
import com.elvedor.android.manager.NewPPGuideManager;
import com.welnotix.android.utils.NotificationUtils;
import com.elvedor.android.manager.PPFloatManager;
import com.elvedor.android.manager.PPGiftManager;
import com.elvedor.android.notification.GlobalNotificationBuilder;
import com.elvedor.android.repo.RetrofitRepo;
import com.elvedor.android.utils.SmallGameCacheManagerUtils;
import com.elvedor.android.widget.NewPPGuide25Component;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreen;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Serves as both the tab listener and a DataChangeNotification observer. addDataChangeObserver
 * registers it from onCreate, and onDestroy removes it.
 */
@NBSInstrumented
@SensorsDataIgnoreTrackAppViewScreen
public class MainActivity extends ActionBarActivity implements TabLayout.OnTabSelectedListener, OnDataChangeObserver {
    public static final String TAG = "MainActivity";
    /**
     * Id of the ongoing notification posted by generateTextStyleNotification. Posting again with
     * the same id replaces that notification instead of adding a second one.
     */
    public static final int NOTIFICATION_ID = 888;
    /**
     * Action set on the EntryActivity intent behind the ongoing notification, so a tap on it can
     * be told apart from a normal launch.
     */
    public static final String ACTION_DRINK = "com.drinkmoney.android.ACTION.DRINK";
    /**
     * LiveEventBus key posted with an empty string once checkTakeOrder has stored fresh person
     * info, so listeners know to re-read it.
     */
    public static final String PP_HOME_USER_INFO_REFRESH = "PP_HOME_USER_INFO_REFRESH";
    /**
     * LiveEventBus key observed in initViewModel. Its payload is a guide step id such as "2-5",
     * which showNewPPGuide switches on.
     */
    public static final String NEW_PP_GUIDE = "NEW_PP_GUIDE";
    /**
     * Page indices have to match the order in initFragments (home, dynamic, family, message,
     * mine), because the tab, icon, title and animation lookups switch on these values.
     */
    private static final int PAGE_PLAZA = 0; // 大厅
    public static final int PAGE_DYNAMIC = 1;   // 动态


    public static final String TAB_POSITION = "tab_position";
    public static final int PAGE_FAMILY = 2;   // 家族
    public static final int PAGE_MESSAGE = 3; // 消息
    public static final int PAGE_MY = 4;      // 我的

    // 跳入聊天
    public static boolean backConversationList = false;

    public NBSTraceUnit _nbs_trace;

    private ViewPager2 mViewPager;
    private TabLayout tabLayout;
    /**
     * Activity-scoped view model that carries guide progress, reset and click signals, the
     * picked-id map and the selected tab index to the fragments.
     */
    private MainViewModel mRefreshMMCircleViewModel;

    private MainControlPanelDialog mMainControlPanelDialog;

    /**
     * Index of the tab last selected, written in onTabSelected. It is static, so it can be read
     * without a reference to this activity.
     */
    public static int PageSelected;
    /**
     * Fragment on the current page, refreshed in onResume and on every tab selection that gets
     * past the early returns.
     */
    private Fragment mCurFragment;

    public static final int DialogIndexCoupon = 1;
    public static final int DialogIndexSign = 2;

    public static final int REQUEST_CODE_LOCATION_PERMISSIONS = 3;
    public static final int REQUEST_CODE_APPLY_STAR_PERMISSIONS = 4;
    public static final int REQUEST_CODE_KEFU_PERMISSIONS = 5;
    public static final int REQUEST_CODE_KEFU_PERMISSIONS_GONGHUI = 6;

    /**
     * Static hand-off for deep-link parameters that arrive before this activity exists. onCreate
     * re-dispatches the map as ISSUE_NOTIFY_HANDLE_LINKME_PARAM and then sets it to null, so it is
     * handled once.
     */
    public static HashMap<String, String> linkmeMap;

    /**
     * Cached platform role. dismissFloat refreshes it, and the notification permission prompt
     * reads it.
     */
    private boolean peiPei = PLATFORMROLEKt.isPeiPei();

    private boolean mIsImageClear = false;

    private PPMainAdapter mAdapter;


    private boolean isOnCreated = false;


    private boolean isGameStart = false;

    private AgreementPopHelper mAgreementHelper;


    /**
     * Position of the previously selected tab. A selection plays the animation and tracking only
     * when the new position differs from it, and setLaseTabUnSelect resets the tab at this index.
     */
    private int lastPosition = 0;


    /**
     * Handler built on the thread that creates the activity, which is the main thread. closeApp
     * and finish remove all its callbacks and messages, which also drops any delayed posts still
     * pending.
     */
    private final Handler mManHandler = new Handler();

    private PPLoginCheckFlint mLoginCheckFlint;

    private PPNewUserGuideDialog ppNewUserGuideDialog;
    /**
     * Weak reference to the pick dialog last shown. A new invite can check whether one is still
     * showing without keeping a dismissed dialog alive.
     */
    private WeakReference<PPSysPickLiveDialog> ppSysPickLiveDialogReference;

    /**
     * Launch extras "from" and "data". checkPushMessage resets them to null once a branch handles
     * them, so the same push is not acted on twice.
     */
    private String from = null;
    private String data = null;
    private boolean checkPackage = false;
    /**
     * Set to 1 by checkUserStatus for a pending pick that came from a push. The next invite event
     * passes it to inviteAck and PPLiveActivity; the invite cases reset it to 0 when they run to
     * their end or throw.
     */
    private int receive_type = 0;
    /**
     * One-shot guard. It is set before the one-key-accost request goes out, so at most one such
     * request is made per activity instance, even when that request fails.
     */
    private boolean showOneKeyAccostDialog = false;


    /**
     * Minimum gap in milliseconds between two speed-match pick dialogs, read from properties in
     * onCreate. With 30000, a second invite 10 s after a dialog is queued on the server instead;
     * one 31 s after it shows a new dialog.
     */
    private long prettySysPickInterval = 0;
    private long latestPrettySysPickDialogShowTime = 0;
    private NotificationManagerCompat mNotificationManagerCompat;
    /**
     * Set by PP_GAME_FESTIVAL_SHARE. onStop reads and clears it, then starts game matching.
     */
    private boolean gameFestivalShareFlag = false;

    /**
     * Asks the server whether the user has set a sex. An explicit false for update opens
     * SelectSexActivity. A null result or null data, a true value, or a failed request all
     * continue to the real-name check instead.
     */
    private void getSexState() {
        RetrofitRepo.getPpApiService().querySexState(UserUtils.getAccessToken())
                .enqueue(new RequestCallback<PPSexStateResult>() {
                    @Override
                    public void onRequestSuccess(PPSexStateResult result) {
                        if (result != null && result.getData() != null && !result.getData().getUpdate()) {
                            Intent intent = new Intent(MainActivity.this, SelectSexActivity.class);
                            intent.putExtra("NEED_JUMP", false);
                            MainActivity.this.startActivity(intent);
                        } else {
                            checkFemaleRealNameAuth();
                        }
                    }

                    @Override
                    public void onRequestFailure(PPSexStateResult result) {
                        checkFemaleRealNameAuth();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null to super.onCreate drops any saved state, so fragments are built fresh every
        // time. onSaveInstanceState also empties the bundle, to match.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(null);
        Log.i(TAG, "TT_onCreateStar:" + System.currentTimeMillis());
        Intent intent = getIntent();
        from = intent.getStringExtra("from");
        data = intent.getStringExtra("data");
        checkPackage = intent.getBooleanExtra("checkPackage", false);
        // Assigns the observer group field inherited from the base activity.
        mObserverGroup = ObserverGroup.createForMainActivity();
        // Creates this activity's dialog queue before anything below adds a dialog under the same
        // name.
        DialogQueueManager.getInstance().initActivityQueue(MainActivity.class.getSimpleName());
        setContentView(R.layout.activity_main_layout);
        //状态栏图标为深色,因为状态栏背景为亮色
        ImmersionBar.with(this).navigationBarColor(com.faceunity.R.color.black).statusBarColor(com.faceunity.R.color.transparent).statusBarDarkFont(true, 0.2f).navigationBarDarkIcon(true, 0.2f).init();
        // Starts the non-UI startup work on a worker thread, so it runs alongside the view setup
        // that follows.
        handleNonEssentialData();
        // The view model has to exist before the tabs are wired, because tab callbacks write the
        // selected index into it.
        initViewModel();
        initSlidingTab();
        initActionItems();
        // Read once here; the speed-match throttle in onDataChanged compares against this value.
        prettySysPickInterval = PropertiesUtils.getPrettySysPickInterval();
        ZegoApiManager.getInstance().initSdk();
        addDataChangeObserver();
        YoungModeEven();
        isOnCreated = true;
        // Deep-link params stored before creation are dispatched through the observer just
        // registered, then cleared.
        if (linkmeMap != null) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_HANDLE_LINKME_PARAM, linkmeMap);
            linkmeMap = null;
        }
        Preferences.edit().putBoolean("user_first_has_login", true).apply();
        judgeJump2Youngth();
        ImAppNotificationManager.registerListener();
        registerLock();
        // Starts the sex-selection check; the real-name auth check is chained behind it.
        getSexState();
        // A failure while building the ongoing notification is printed and skipped, so it cannot
        // stop the rest of onCreate.
        try {
            generateTextStyleNotification();
        } catch (Exception e) {
            e.printStackTrace();
        }
        checkPushMessage();
        // commit writes the removal synchronously, before onCreate continues.
        Preferences.edit().remove("SHARE_USER_ID").commit();
        // After a package check, the activity waits 2 s and then broadcasts PP_SEX_SELECT_SUCCEED,
        // which reloads person info in onDataChanged. Otherwise it checks the one-key-accost
        // dialog right away.
        if (checkPackage) {
            mManHandler.postDelayed(() -> DataChangeNotification.getInstance().notifyChanged(IssueKey.PP_SEX_SELECT_SUCCEED), 2000L);
            checkPackage = false;
        } else {
            checkOneKeyAccost(null);
        }
        // Posting to the main handler moves these warm-up calls to after onCreate returns, so they
        // do not delay the first frame.
        mManHandler.post(() -> {
            //初始化礼物
            PPGiftManager.getInstance().requestGiftPacketData(1);

            MessageBgCache.getInstance().prefetchAll();
            IntimateFriendsDataManager.getInstance().refreshFriends();
            RiskControlHelper.fetchRiskToken(this);
            SmallGameCacheManagerUtils.INSTANCE.checkAndDownload(this);
            BeautyLoader.INSTANCE.checkAndDownloadInBackground(this);
        });

        Log.i(TAG, "TT_onCreateEnd:" + System.currentTimeMillis());
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void test() {
        mManHandler.postDelayed(new Runnable() {
            public NBSRunnableInspect nbsRunnableInspect = new NBSRunnableInspect();

            @Override
            public void run() {
                if (nbsRunnableInspect != null) {
                    nbsRunnableInspect.preRunMethod();
                }
                Message message = new Message();
                PPCreditScoreChangeMessage scoreChangeMessage = new PPCreditScoreChangeMessage();
                scoreChangeMessage.setForm(0);
                scoreChangeMessage.setInc(30);
                scoreChangeMessage.setOldScore(98);
                scoreChangeMessage.setNewScore(62);
                scoreChangeMessage.setCategory("BEHAVIOR");
                scoreChangeMessage.setReason("社交规范在线答题");
                scoreChangeMessage.setTopTip("恭喜您，完成社交规范在线答题\\n信用分<font color='#FF3744'>+30</font>，为您点赞！");
                scoreChangeMessage.setBottomTip("您现在信用分极好，太棒啦！");
                message.setContent(scoreChangeMessage);
                new SocialCreditScoreChangeDialog(MainActivity.this, message).show();
                if (nbsRunnableInspect != null) {
                    nbsRunnableInspect.sufRunMethod();
                }
            }
        }, 4000L);
    }

    /**
     * 青春模式监听
     */
    private void YoungModeEven() {
        // Value 2 jumps back to the first tab. Every value re-applies the IM notification
        // interception, so the current young-mode password state is always used.
        LiveEventBus.get("open_close_young_modle", Integer.class).observe(this, integer -> {
            if (integer == 2) {
                if (tabLayout != null) {
                    TabLayout.Tab tab = tabLayout.getTabAt(0);
                    tabLayout.selectTab(tab);
                }
            }
            setRongListener();
        });
    }

    /**
     * Intercepts IM notifications whenever a young-mode password is set.
     */
    private void setRongListener() {
        //监听是否为青年模式设置融云监听
        RongImHelper.getInstance().setNotificationIntercepted(PPYoungModelHelperKt.hasPassword());
    }

    // 检查接单状态
    private void checkTakeOrder() {
        // Only the companion role goes on; for other roles dismissFloat has already removed the
        // floating window.
        if (!dismissFloat()) {
            return;
        }
        // Loads the user's person info; receiving_orders in the reply decides whether the floating
        // window is shown.
        RetrofitRepo.getPpApiService().getPersonInfo(UserUtils.getAccessToken(), UserUtils.getUserId())
                .enqueue(this, new RequestCallback<PersonInfoResult>() {
                    @Override
                    public void onRequestSuccess(PersonInfoResult resultBean) {
                        if (resultBean == null) {
                            return;
                        }
                        PersonInfoData data = resultBean.getData();
                        if (data == null) {
                            return;
                        }
                        Boolean receiving_orders = data.getReceiving_orders();
                        // A receiving_orders value of true shows the floating window. False or
                        // missing removes it.
                        if (receiving_orders != null && receiving_orders) {
                            PPFloatManager.INSTANCE.showFloat(MainActivity.this, null);
                        } else {
                            PPFloatManager.INSTANCE.dismissFloat();
                        }
                        PPUserGroupData.getInstance().onPersonInfoReceived(resultBean);
                        LiveEventBus.get(PP_HOME_USER_INFO_REFRESH, String.class).post("");
                    }

                    @Override
                    public void onRequestFailure(PersonInfoResult result) {
                        if (result == null) {
                            return;
                        }
                        // A 401 code is passed to the shared token-expiry handling. Other failure
                        // codes are ignored.
                        if (result.getCode() == ResultCode.ERROR_CODE_401.getCode()) {
                            UserUtils.processAccessTokenExpired(ResultCode.ERROR_CODE_401.getCode());
                        }
                    }
                });
    }

    /**
     * Re-reads the role on each call, so a role change between resumes is picked up. The returned
     * role is what lets checkTakeOrder go on.
     */
    private boolean dismissFloat() {
        peiPei = PLATFORMROLEKt.isPeiPei();
        if (!peiPei) {
            PPFloatManager.INSTANCE.dismissFloat();
        }
        return peiPei;
    }

    /**
     * Opens the young-mode guide whenever a young-mode password is set.
     */
    private void judgeJump2Youngth() {
        if (PPYoungModelHelperKt.hasPassword()) {
            PPYoungthModeGuideActivity.Companion.launch(this);
        }
    }

    /**
     * Builds the notification-permission prompt. Confirm opens the system settings. Cancel shows a
     * toast only when isNotifyUser is true, which is the case for the companion check.
     */
    private void showNotification(final boolean isNotifyUser) {
        PPTipDialog pPTipDialog = PPTipDialog.DialogStepBuilder.Companion.create()
                .setContext(this)
                .createTitleSteps("缘圈请求开启通知权限")
                .createContentSteps("开启权限后在后台也能接收到消息通知")
                .setCancelListener(it -> {
                    if (isNotifyUser) {
                        PromptUtils.showToast("请尽快开启权限，否则无法后台接受消息通知");
                    }
                    return null;
                })
                .setConfirmListener(it -> {
                    NotificationUtils.openNotificationSettings(this);
                    return null;
                })
                .build();
        // Level 13 with duration 0, attached to the root view. The dismiss listener releases the
        // queue slot so the next queued dialog can show.
        DialogLevelConfig mConfig = new DialogLevelConfig().setActivityName(MainActivity.class.getSimpleName())
                .setLevel(13).setDuration(0L).setView(getRootView());
        pPTipDialog.setOnDismissListener(dialog -> DialogQueueManager.getInstance().dismissDialog(mConfig));
        DialogQueueManager.getInstance().addQueue(pPTipDialog, mConfig);
    }

    /**
     * Routes a push launch by comparing "from" with MAINROM enum names. Each branch clears "from"
     * first. A PICK_INVITE push with no data or bad JSON returns early, and in that case "data" is
     * not cleared.
     */
    private void checkPushMessage() {
        LogUtils.d("EntryPush", "main from:" + from + ",");
        if (MAINROM.PICK_INVITE.name().equals(from)) {
            from = null;
            if (data == null) {
                return;
            }
            PickInviteData pickInvite = JSONUtils.fromJson(data, PickInviteData.class);
            if (pickInvite == null) {
                return;
            }
            checkUserStatus(pickInvite);
            data = null;
        } else if (MAINROM.webView.name().equals(from)) {
            from = null;
            CommonWebActivity.Companion.launch(this, data, H5Type.DEFAULT, false, com.faceunity.R.color.white);
            data = null;
        } else if (MAINROM.INTO_HOVEL.name().equals(from)) {
            from = null;
            CommonWebActivity.startCommonWebActivity(this, data, H5Type.PP_LOVE_HOUSE, false, com.faceunity.R.color.white);
            data = null;
        } else if (MAINROM.imPage.name().equals(from)) {
            from = null;
            // Posted to the handler, so the message tab is selected only after onCreate has
            // finished.
            mManHandler.post(() -> {
                TabLayout.Tab tab = tabLayout.getTabAt(PAGE_MESSAGE);
                if (tab != null) {
                    tabLayout.selectTab(tab);
                }
            });
            data = null;
        }

    }

    /**
     * Asks the server for the pick's status. Only "PENDING" turns into an in-app invite event with
     * receive_type 1. Any other status, a missing status, missing data or a failed request tracks
     * an element id and opens a private chat with the inviter.
     */
    private void checkUserStatus(PickInviteData pickInvite) {
        RetrofitRepo.getPpApiService().checkPickStatus(pickInvite.getPick_id())
                .enqueue(this, new RequestCallback<CheckPickInfo>() {
                    @Override
                    public void onRequestSuccess(CheckPickInfo resultBean) {
                        CheckPickStatusInfo checkPickStatusInfo = resultBean.getData();
                        if (checkPickStatusInfo != null) {
                            if (checkPickStatusInfo.getPick_status() != null) {
                                if ("PENDING".equals(checkPickStatusInfo.getPick_status())) {
                                    receive_type = 1;
                                    SensorsAutoTrackUtils.getInstance().trackElementId((Object) "Af000b002");
                                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_RECIVE_PP_PICK, pickInvite);
                                } else {
                                    SensorsAutoTrackUtils.getInstance().trackElementId((Object) "Af000b001");
                                    startRongIM(pickInvite);
                                }
                            } else {
                                SensorsAutoTrackUtils.getInstance().trackElementId((Object) "Af000b001");
                                startRongIM(pickInvite);
                            }
                        } else {
                            SensorsAutoTrackUtils.getInstance().trackElementId((Object) "Af000b001");
                            startRongIM(pickInvite);
                        }
                    }

                    @Override
                    public void onRequestFailure(CheckPickInfo resultBean) {
                        SensorsAutoTrackUtils.getInstance().trackElementId((Object) "Af000b001");
                        startRongIM(pickInvite);
                    }
                });

    }

    /**
     * Reports that a pushed video pick was received, with is_pop_up 0 and is_push 1. Any exception
     * while building or sending the report is printed and dropped.
     */
    private void trackSens(Long active_id, String pick_id) {
        try {
            String user_type = PLATFORMROLEKt.isPeiPei() ? "陪陪" : "用户";
            SensorsReportHelper report = new SensorsReportHelper();
            report.put("is_pop_up", 0)
                    .put("active_id", active_id)
                    .put("pick_id", pick_id)
                    .put("user_type", user_type)
                    .put("is_push", 1);
            report.track2("jy_video_receive_log");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the chat only when both the inviter's user id and nickname are present, then reports
     * the pick.
     */
    private void startRongIM(PickInviteData pickInvite) {
        PPLiveUser pPLiveUser = pickInvite.getUser();
        if (pPLiveUser != null) {
            Long user_id = pPLiveUser.getUser_id();
            String nickname = pPLiveUser.getNickname();
            if (user_id != null && nickname != null) {
                RongIM.getInstance().startConversation(MainActivity.this, Conversation.ConversationType.PRIVATE, user_id.toString(), nickname);
                trackSens(user_id, pickInvite.getPick_id());
            }
        }
    }

    /**
     * Returns true when the exit may go on: notifications are on, or the prompt was already shown
     * within the last 12 hours. Otherwise it shows the prompt, records the time and flag, and
     * returns false, which aborts this exit.
     */
    private boolean cheShowNotice() {
        if (NotificationUtils.isNotificationEnabled((Context) this)) {
            return true;
        }
        // With no stored time this defaults to now, so the gap is about 0. The outcome then
        // depends on the shown flag, which is false on the very first run, so the prompt appears.
        long showTime = Preferences.getLong(PPConstant.SHOW_NOTIFICATION_TIME_KEY, System.currentTimeMillis());
        long interval = TimeUnit.HOURS.toMillis(12);
        long currentTime = System.currentTimeMillis();
        // Example: last prompt 13 h ago gives a gap above 12 h, so the prompt shows again. At 11 h
        // ago the flag is already true, so the method returns true.
        if (currentTime - showTime > interval) {  // 距上次提示超过12小时
            showNotification(false);
            SharedPreferences.Editor editor = Preferences.edit();
            editor.putLong(PPConstant.SHOW_NOTIFICATION_TIME_KEY, currentTime);
            editor.putBoolean(PPConstant.IS_SHOW_NOTIFICATION_TIME_KEY, true);
            editor.apply();
            return false;
        } else {
            boolean isHasShowNotification = Preferences.getBoolean(PPConstant.IS_SHOW_NOTIFICATION_TIME_KEY, false);
            if (!isHasShowNotification) {
                showNotification(false);
                SharedPreferences.Editor editor = Preferences.edit();
                editor.putLong(PPConstant.SHOW_NOTIFICATION_TIME_KEY, currentTime);
                editor.putBoolean(PPConstant.IS_SHOW_NOTIFICATION_TIME_KEY, true);
                editor.apply();
                return false;
            }
        }
        return true;
    }

    private void startThreadHook() {
        //线程监控
        if (PropertiesUtils.isThreadHookEnabled()) {
            ThreadHook.enableThreadHook();
        }
    }

    /**
     * Registers the screen receiver and follows its broadcasts. Screen-off drops any pending
     * message 1000. User-present removes the old one before sending a new one, so at most one is
     * queued.
     */
    private void registerLock() {
        LockManager.Companion.getInstance().withContext(this).registerScreenReceiver();
        LiveEventBus.get("ACTION_USER_PRESENT", String.class).observe(this, action -> {
            switch (action) {
                case "ACTION_SCREEN_OFF":
                    mManHandler.removeMessages(1000);
                    break;
                case "ACTION_USER_PRESENT":
                    mManHandler.removeMessages(1000);
                    mManHandler.sendEmptyMessage(1000);
                    break;
            }
        });
    }

    /**
     * Runs on the ThreadManager pool, so none of these calls block the main thread. They run in
     * order on a single worker task.
     */
    private void handleNonEssentialData() {
        ThreadManager.getInstance().execute(new Runnable() {
            public NBSRunnableInspect nbsRunnableInspect = new NBSRunnableInspect();

            @Override
            public void run() {
                if (nbsRunnableInspect != null) {
                    nbsRunnableInspect.preRunMethod();
                }
                NBSAppAgent.beginTracer("handleNonEssentialData");
                Application.getInstance().startDelayedInit();
                checkEmotionLoad();
                checkMainDialogLevel(false);
                PhraseHelper.getInstance().refreshPhrases();
                RongImHelper.getInstance().checkConnection();
                String channel = PropertiesUtils.getLiveMessageChannel();
                // An empty configured channel falls back to "rongyun".
                LiveMessageParseUtils.messageChannel = TextUtils.isEmpty(channel) ? "rongyun" : channel;
                startThreadHook();
                SVGACache.a.a(ShowConfig.getContext());
                MobclickAgent.onEvent(MainActivity.this, "应用启动计数");
                // The H5 resource cache is cleared at startup unless H5 resources are disabled by
                // property.
                if (!PropertiesUtils.isH5ResourceDisabled()) {
                    H5ResourceManager.INSTANCE.clearCache();
                }
                NBSAppAgent.endTracer("handleNonEssentialData");
                if (nbsRunnableInspect != null) {
                    nbsRunnableInspect.sufRunMethod();
                }
            }
        });
    }

    /**
     * Waits 200 ms on the ThreadManager handler before the update check. Only when
     * isCheckNotification is true does it also check the notification prompt and, after the update
     * request completes, the new-user guide. handleNonEssentialData passes false.
     */
    private void checkMainDialogLevel(final boolean isCheckNotification) {
        ThreadManager.getInstance().getHandler().postDelayed(() -> {
            checkPPUpdateDialog(isCheckNotification);
            if (isCheckNotification) {
                checkPeiPeiShowNotification();
            }
        }, 200L);
    }

    private void checkPeiPeiShowNotification() {
        if (!NotificationUtils.isNotificationEnabled((Context) this) && peiPei) {
            showNotification(true);
        }
    }

    /**
     * 检查版本更新
     */
    private void checkPPUpdateDialog(boolean isCheckNotification) {
        RetrofitRepo.getPpApiService().getAppUpdateInfo().enqueue(this, new NetCallBack<AppUpdateInfoResult>() {
            @Override
            public void onRequestFailure(AppUpdateInfoResult result) {
            }

            @Override
            public void onRequestSuccess(AppUpdateInfoResult updateInfo) {
                if (updateInfo == null) return;
                AppUpdateInfoData data = updateInfo.getData();
                if (data != null && data.getUpgrade() && !TextUtils.isEmpty(data.getDownload_url())) {
                    DialogLevelConfig mConfig = new DialogLevelConfig().setActivityName(MainActivity.class.getSimpleName())
                            .setLevel(2).setDuration(0L);
                    PPUpdateDialog mPPUpdateDialog = new PPUpdateDialog(MainActivity.this);
                    mPPUpdateDialog.bindUpdateInfo(updateInfo);
                    mPPUpdateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            DialogQueueManager.getInstance().dismissDialog(mConfig);
                        }
                    });
                    DialogQueueManager.getInstance().addQueue(mPPUpdateDialog, mConfig);
                }
            }

            @Override
            public void onComplete() {
                // Runs once the update request completes, which is what orders the new-user guide
                // check after the update dialog has been queued.
                super.onComplete();
                if (isCheckNotification) {
                    onCheckoutNewUserGuide();
                }
            }
        });
    }

    /**
     * 检查是否有新人接待任务
     */
    private void onCheckoutNewUserGuide() {
        RetrofitRepo.getPpApiService().getPickParams(UserUtils.getAccessToken(), String.valueOf(UserUtils.getUserId()))
                .enqueue(this, new RequestCallback<PickParamsResult>() {
                    @Override
                    public void onRequestSuccess(PickParamsResult result) {
                        if (result == null) {
                            // 检查一键搭讪
                            checkOneKeyAccost(result);
                            return;
                        }
                        PickParamsData data = result.getData();
                        if (data == null) {
                            // 检查一键搭讪
                            checkOneKeyAccost(result);
                            return;
                        }
                        if (data.getHave_new_user_activity() != null && !data.getHave_new_user_activity()) {
                            // 检查一键搭讪
                            checkOneKeyAccost(result);
                            return;
                        }
                        showNewUserGuideDialog(result);
                        // The companion role also runs the main guide check, even though the
                        // new-user guide dialog has already been queued.
                        if (PLATFORMROLEKt.isPeiPei()) {
                            checkWhitePeiPei(result);
                        }
                    }

                    @Override
                    public void onRequestFailure(PickParamsResult result) {
                        // 检查一键搭讪
                        checkOneKeyAccost(result);
                    }
                });
    }

    /**
     * 显示新人接待弹窗
     */
    private void showNewUserGuideDialog(PickParamsResult result) {
        if (ppNewUserGuideDialog == null) {
            ppNewUserGuideDialog = new PPNewUserGuideDialog(this, result);
        }
        //重置新手接待弹窗
        mRefreshMMCircleViewModel.getResetSignal().postValue(null);
        DialogLevelConfig mConfig = new DialogLevelConfig().setActivityName(MainActivity.class.getSimpleName())
                .setLevel(14).setDuration(1000L);
        ppNewUserGuideDialog.setOnDismissListener(dialog -> DialogQueueManager.getInstance().dismissDialog(mConfig));
        ppNewUserGuideDialog.setDismissListener(() -> {
            permissionLauncher.launch(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO});
            return null;
        });
        ppNewUserGuideDialog.setCancelable(false);
        ppNewUserGuideDialog.setCanceledOnTouchOutside(false);
        DialogQueueManager.getInstance().addQueue(ppNewUserGuideDialog, mConfig);
    }

    /**
     * Registered while the field is initialised, because result launchers have to be registered
     * before the activity reaches STARTED. The callback opens the matching page whether or not
     * access was granted, shows a toast if camera or microphone is still missing, then dismisses
     * the guide dialog.
     */
    private final ActivityResultLauncher<String[]> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), isGranted -> {
                // 进入匹配页
                CommonWebActivity.startCommonWebActivity(this, PPConstant.FATE_URL + "?from=new", H5Type.LOT_MATCHING, false, com.faceunity.R.color.white);
                if (!PermissionUtils.hasPermission(this, Manifest.permission.CAMERA) ||
                        !PermissionUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    String camera = PermissionUtils.getPermissionLabel(Manifest.permission.CAMERA);
                    String video = PermissionUtils.getPermissionLabel(Manifest.permission.RECORD_AUDIO);
                    PromptUtils.showToast("我们需要" + camera + "和" + video + "权限才能进行" + camera + "和" + video + "的开关");
                }
                if (ppNewUserGuideDialog != null) {
                    ppNewUserGuideDialog.dismiss();
                }
            });


    /**
     * Time of the last config request sent by checkConfig, in epoch milliseconds.
     */
    private long checkTime = 0;

    /**
     * Codes 5 and 6 are REQUEST_CODE_KEFU_PERMISSIONS and REQUEST_CODE_KEFU_PERMISSIONS_GONGHUI.
     * Both open a customer-service group chat, each with its own chat id, and they do so both when
     * granted and when only a rationale is needed. Denial shows a toast and the permission dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 5:
                PermissionUtils.checkGrantResults(this, PermissionUtils.STORAGE_PERMISSIONS, new PermissionUtils.PermissionCheckCallBack() {
                    @Override
                    public void onGranted() {
                        KeFuUtil.startGroupConversation(MainActivity.this, KeyConfig.CUSTOMER_SERVICE_CHAT_ID_2021);
                    }

                    @Override
                    public void onRationaleRequired(String... permissionsRequestFailed) {
                        KeFuUtil.startGroupConversation(MainActivity.this, KeyConfig.CUSTOMER_SERVICE_CHAT_ID_2021);
                    }

                    @Override
                    public void onDenied(String... permissionsDenied) {
                        PromptUtils.showToast("我们需要" + PermissionUtils.describePermissions(Arrays.toString(permissionsDenied)) + "权限");
                        PermissionUtils.showPermissionDialog(MainActivity.this);
                    }
                });
                break;
            case 6:
                PermissionUtils.checkGrantResults(this, PermissionUtils.STORAGE_PERMISSIONS, new PermissionUtils.PermissionCheckCallBack() {
                    @Override
                    public void onGranted() {
                        KeFuUtil.startGroupConversation(MainActivity.this, KeyConfig.CUSTOMER_SERVICE_CHAT_ID_2018);
                    }

                    @Override
                    public void onRationaleRequired(String... permissionsRequestFailed) {
                        KeFuUtil.startGroupConversation(MainActivity.this, KeyConfig.CUSTOMER_SERVICE_CHAT_ID_2018);
                    }

                    @Override
                    public void onDenied(String... permissionsDenied) {
                        PromptUtils.showToast("我们需要" + PermissionUtils.describePermissions(Arrays.toString(permissionsDenied)) + "权限");
                        PermissionUtils.showPermissionDialog(MainActivity.this);
                    }
                });
                break;
            // Code 1000 refreshes the network state when granted. Code 1004 is swallowed, and
            // every other code goes to the base class.
            case 1000:
                if (PermissionUtils.isGranted(grantResults)) {
                    EnvironmentUtils.Network.refreshNetworkState();
                } else {
                    PromptUtils.showToast("请到设置中将相关权限设为允许");
                }
                break;
            case 1004:
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Each key registered here is removed together by removeObserver(this) in onDestroy. The
     * unread-count LiveData is tied to this activity's lifecycle, so it stops updating the badge
     * on its own.
     */
    private void addDataChangeObserver() {
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_BOTTOM_TABBAR, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SWITCH_MAIN_TAB, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_UPDATE_HOME_BUTTON, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.LOAD_STICKER_COMPLETED, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_HANDLE_LINKME_PARAM, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SCROLL_HEAD_MOVE_PRECENT, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_JS_CLOSE_WEBVIEW_UPDATE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_JS_CLOSE_WEBVIEW_DISAGREE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MASTER_INVITE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GAME_FIGHT_START, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GAME_FIGHT_END, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_RECIVE_PP_PICK, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_RECIVE_PP_SYSTEM_PICK, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CHAT_GO_ONLINE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.IM_RECEIVE_MSG, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_SEX_SELECT_SUCCEED, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PAY_SUCCESS_NOTIFY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_REFRESH_USER_INFO, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_UPDATE_SERVICES_URL, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.MATCHING_FAST_STREAM, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_GAME_FESTIVAL_SHARE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MM_CREDIT_SCORE_RELEASE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MM_CREDIT_SCORE_CHANGE, this);
        UnReadMessageManager.getUnreadCountLiveData().observe(this, count -> showMessageDot((int) count));
    }

    /**
     * Reads the guide state from the launch intent here; onNewIntent repeats this for every later
     * intent.
     */
    private void initViewModel() {
        LiveEventBus.get(NEW_PP_GUIDE, String.class).observe(this, this::showNewPPGuide);
        mRefreshMMCircleViewModel = new ViewModelProvider(this).get(MainViewModel.class);
        mRefreshMMCircleViewModel.readGuideFromIntent(getIntent());
    }


    /**
     * Starts emotion loading only when it is neither running nor finished, so repeated startups do
     * not start it twice.
     */
    private void checkEmotionLoad() {
        if (!EmotionLoader.getInstance().isLoading() && !EmotionLoader.getInstance().isLoaded()) {
            EmotionLoader.getInstance().checkAndLoadEmotions();
        }
    }

    /**
     * Highlight guide for step "2-5". onTabSelected clears it when the message tab is picked, and
     * a repeat of the same step replaces it.
     */
    private Guide guide25;

    /**
     * 显示新手引导
     */
    private void showNewPPGuide(String guideId) {
        LogUtils.d("PPGuide_MAIN", "receive :" + guideId);
        PPFloatManager.INSTANCE.dismissNewPPGuideFloat();
        if ("2-4".equals(guideId)) {
            if (mViewPager.getCurrentItem() != 0) {
                tabLayout.selectTab(tabLayout.getTabAt(0));
            }
        } else if ("2-5".equals(guideId)) {
            TabLayout.Tab tab = tabLayout.getTabAt(3);
            if (tab != null) {
                View view = tab.getCustomView();
                if (view != null) {
                    if (guide25 != null) {
                        guide25.b();
                    }
                    guide25 = new GuideBuilder().a(view).a(true).a(180).d(true)
                            .a(new NewPPGuide25Component()).a(new GuideBuilder.OnVisibilityChangedListener() {
                        @Override
                        public void a(Boolean isDismiss) {
                            mRefreshMMCircleViewModel.advanceGuide("2-5");
                        }

                        @Override
                        public void a() {
                        }
                    })
                            .a();
                    guide25.a(this);
                }
            }
        } else if ("2-6".equals(guideId)) {
            if (mViewPager.getCurrentItem() != 0) {
                tabLayout.selectTab(tabLayout.getTabAt(0));
            }
        } else if ("3-3".equals(guideId)) {
            if (mViewPager.getCurrentItem() != 0) {
                tabLayout.selectTab(tabLayout.getTabAt(0));
            }
        } else if ("3-1".equals(guideId)) {
            NewPPGuideManager.getSharedInstance().guideShowCrbtTipsDialog(this);
        } else if ("4-1".equals(guideId)) {
            NewPPGuideManager.getSharedInstance().showNewPPGuideEndTipsDialog(this);
        }
    }

    private void initActionItems() {
        hideActionBar();
    }

    /**
     * Keeps all five pages alive by setting the offscreen limit to the fragment count, and turns
     * off swiping. The mediator builds a custom view per tab with its title and unselected icon.
     */
    private void initSlidingTab() {
        NBSAppAgent.beginTracer("initSlidingTab");
        ArrayList<Fragment> fragments = initFragments();
        mViewPager = (ViewPager2) findViewById(R.id.main_viewpager);
        tabLayout = (TabLayout) findViewById(R.id.sliding_tab);
        mAdapter = new PPMainAdapter(getSupportFragmentManager(), getLifecycle());
        mViewPager.setAdapter(mAdapter);
        mAdapter.setFragments(fragments);
        mViewPager.setOffscreenPageLimit(fragments.size());
        //防止滑动
        mViewPager.setUserInputEnabled(false);
        new TabLayoutMediator(tabLayout, mViewPager, (tab, position) -> {
            NBSAppAgent.beginTracer("initSlidingTab_TabView");
            View view = View.inflate(MainActivity.this, R.layout.pp_custom_tab, null);
            TextView textView = view.findViewById(com.faceunity.R.id.tev_title);
            LottieAnimationView animationView = view.findViewById(R.id.lottie_animation);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(lp);
            textView.setText(getTabTitle(position));
            animationView.setImageResource(getTabUnSelectIcon(position));
            //解决item上的动画顶部被裁剪的情况
            tab.view.setClipChildren(false);
            tab.setCustomView(view);
            NBSAppAgent.endTracer("initSlidingTab_TabView");
        }).attach();
        // Clearing the listeners also removes the listener the mediator added to sync the pager,
        // which is why onTabSelected moves the pager itself.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(this);
        // The mediator has already selected tab 0, so this call reaches onTabReselected. Its
        // first-time branch plays the home animation.
        TabLayout.Tab tab = tabLayout.getTabAt(PAGE_PLAZA);
        tabLayout.selectTab(tab);
        ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
        NBSAppAgent.endTracer("initSlidingTab");
    }

    /**
     * 初始化各个Fragment
     */
    private ArrayList<Fragment> initFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        if (PLATFORMROLEKt.isPeiPei()) {
            fragments.add(PPPeiPeiHomeFragment.newInstance());//大厅
        } else {
            fragments.add(PPUserHomeFragment.newInstance());//大厅
        }
        fragments.add(PPDynamicFragment.newInstance());//动态
        fragments.add(PPFamilyFragment.newInstance(true));//家族
        //消息
        fragments.add(PPMessageFragment.newInstance());
        fragments.add(new PPNewMineFragment());//个人中心
        return fragments;
    }

    /**
     * Binds the LOGOUT command to onLogout by method name. Renaming or hiding onLogout breaks the
     * lookup behind the declared NoSuchMethodException.
     */
    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> map) throws NoSuchMethodException {
        CommandMapBuilder.ofWithMap(this, map)
                .register(CommandID.LOGOUT, "onLogout");
    }

    private PPOneKeyAccostDialog ppOneKeyAccostDialog;

    // 一键搭讪弹窗
    private void checkOneKeyAccost(PickParamsResult result) {
        if (PLATFORMROLEKt.isPeiPei()) {
            checkWhitePeiPei(result);
            return;
        }
        if (showOneKeyAccostDialog) {
            return;
        }
        showOneKeyAccostDialog = true;
        RetrofitRepo.getPpApiService().getOneKeyAccostList()
                .enqueue(this, new RequestCallback<PPOneKeyAccostDataInfo>() {
                    @Override
                    public void onRequestSuccess(PPOneKeyAccostDataInfo result) {
                        if (result == null) {
                            return;
                        }
                        PPOneKeyAccostListInfo data = result.getData();
                        if (data == null) {
                            return;
                        }
                        List pPOneKeyAccostInfolList = data.getList();
                        // Nothing is shown when the list is missing or empty.
                        if (pPOneKeyAccostInfolList == null || pPOneKeyAccostInfolList.isEmpty()) {
                            return;
                        }
                        if (ppOneKeyAccostDialog == null) {
                            ppOneKeyAccostDialog = new PPOneKeyAccostDialog(pPOneKeyAccostInfolList, MainActivity.this, pickIdMap -> {
                                mRefreshMMCircleViewModel.getIdList().setValue(pickIdMap);
                                return null;
                            });
                        }
                        DialogLevelConfig mConfig = new DialogLevelConfig()
                                .setActivityName(MainActivity.class.getSimpleName()).setLevel(15)
                                .setDuration(800L);
                        // On dismiss the queue slot is released and the click signal fires, so
                        // observers learn the dialog has closed.
                        ppOneKeyAccostDialog.setOnDismissListener(dialog -> {
                            DialogQueueManager.getInstance().dismissDialog(mConfig);
                            mRefreshMMCircleViewModel.getClickSignal().setValue(null);
                        });
                        DialogQueueManager.getInstance().addQueue(ppOneKeyAccostDialog, mConfig);
                        //重置新手接待弹窗
                        mRefreshMMCircleViewModel.getResetSignal().setValue(null);

                    }

                    @Override
                    public void onRequestFailure(PPOneKeyAccostDataInfo result) {
                    }
                });
    }

    /**
     * 检查主页新手引导
     */
    private void checkWhitePeiPei(PickParamsResult result) {
        NewPPGuideManager.getSharedInstance().checkMainNewGuide(MainActivity.this);
    }

    /**
     * setIntent makes later getIntent calls see this intent. The guide is read again, and an
     * optional SWITCH_PAGE extra selects a tab.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mRefreshMMCircleViewModel.readGuideFromIntent(intent);
        checkSwitchPage(intent);
    }

    // 定向切换到对应的页签
    private void checkSwitchPage(Intent intent) {
        int page = intent.getIntExtra("SWITCH_PAGE", -1);
        TabLayout.Tab tab = tabLayout.getTabAt(page);
        if (tab != null) {
            tabLayout.selectTab(tab);
        }
    }

    /**
     * Resets the guide check so a new MainActivity can run it again. It also drops this activity's
     * observers, dialog queue and network registrations, all of which are keyed by its simple
     * name.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        NewPPGuideManager.getSharedInstance().resetMainGuideCheck();
        DataChangeNotification.getInstance().removeObserver(this);
        DialogQueueManager.getInstance().clearActivity(MainActivity.class.getSimpleName());
        RetrofitManager.INSTANCE.unregister(MainActivity.class.getSimpleName());
    }

    /**
     * Handles every key registered in addDataChangeObserver, plus NEW_PP_GUIDE_SHOW_DIALOG.
     * Several cases are left empty and just consume the event.
     */
    @Override
    public void onDataChanged(IssueKey key, Object data) {
        switch (key) {
            case ISSUE_GAME_FIGHT_START:
                isGameStart = true;

                break;
            case IM_RECEIVE_MSG:

                break;
            case ISSUE_SWITCH_MAIN_TAB: {
                if (tabLayout != null) {
                    // The payload has to be an Integer tab index.
                    TabLayout.Tab tab = tabLayout.getTabAt((Integer) data);
                    tabLayout.selectTab(tab);
                }
                break;
            }
            case ISSUE_NOTIFY_HANDLE_LINKME_PARAM:
                HashMap<String, String> map = (HashMap<String, String>) data;
                if (map != null) {
                    handleLinkeParam(map);
                }
                break;
            case LOAD_STICKER_COMPLETED:

                break;
            case ISSUE_SCROLL_HEAD_MOVE_PRECENT:

                break;
            case ISSUE_UPDATE_HOME_BUTTON:

                break;
            case ISSUE_SHOW_BOTTOM_TABBAR:
                break;
            case ISSUE_JS_CLOSE_WEBVIEW_UPDATE: {
                // Saves the accepted agreement version under a key that includes the user id. It
                // defaults to 1.0 when no login-check data is held. It then closes the agreement
                // popup and releases its level-1 queue slot.
                PPLoginCheckFlint loginCheckFlint = mLoginCheckFlint;
                float agreementVersion = loginCheckFlint != null ? loginCheckFlint.getAgreement_version() : 1.0F;
                Preferences.edit().putFloat("agreement_Version" + UserUtils.getUserId(), agreementVersion).commit();
                if (mAgreementHelper != null) {
                    mAgreementHelper.trackConfirmClick();
                    mAgreementHelper.dismissPopup();
                    DialogLevelConfig agreementConfig = new DialogLevelConfig()
                            .setActivityName(MainActivity.class.getSimpleName()).setLevel(1);
                    DialogQueueManager.getInstance().dismissDialog(agreementConfig);
                }
                break;
            }
            // Disagreeing from the web view shows the agreement popup again and reports the
            // refusal.
            case ISSUE_JS_CLOSE_WEBVIEW_DISAGREE:
                if (mAgreementHelper != null) {
                    mAgreementHelper.trackCancelClick();
                    mAgreementHelper.showPopup(getRootView());
                    AgreementPopHelper.notifyDisagree(this);
                }
                break;
            case ISSUE_MASTER_INVITE:

                break;
            // Acknowledges every invite first, including in young mode. Speed-match picks show a
            // dialog only when no live, chat, pay, web or game screen is on top, no pick dialog is
            // showing, and the throttle gap has passed; otherwise the pick is queued server-side
            // through fateMatchAdd. Other picks open the live room, except on game screens for
            // users who are not female.
            case ISSUE_RECIVE_PP_PICK:
                // 接受邀请
                try {
                    PickInviteData data1 = (PickInviteData) data;
                    Activity topActivity = ActivityManager.getInstance().getTopActivity();
                    String currentActivity = topActivity.getComponentName().getClassName();
                    LogUtils.d("PPLive", "receive ISSUE_RECIVE_PP_PICK, main, " + currentActivity);
                    reportLiveVideo("ISSUE_RECIVE_PP_PICK", data1.toString() + "," + "Youth:" + PPYoungModelHelperKt.hasPassword() +
                            ",currentActivity:" + currentActivity
                    );
                    onInviteAck(data1.getPick_id());
                    if (PPYoungModelHelperKt.hasPassword()) {
                        break;
                    }
                    // Example with a 30000 ms interval: a dialog shown at T blocks new ones until
                    // T+30 s. Invites in between go to fateMatchAdd.
                    if ("PRETTY_FATE_SPEED_MATCH".equals(data1.getPick_type())) {
                        if (topActivity instanceof PPLiveActivity || topActivity instanceof PPConversationActivity || topActivity instanceof PPPayActivity
                                || topActivity instanceof CommonWebActivity || topActivity instanceof PPGameMatchingActivity
                                || topActivity instanceof PPGamePlayingActivity) {
                            fateMatchAdd(data1.getPick_id());
                        } else if (System.currentTimeMillis() - latestPrettySysPickDialogShowTime >= prettySysPickInterval) {
                            if (ppSysPickLiveDialogReference != null) {
                                PPSysPickLiveDialog ppSysPickLiveDialog = ppSysPickLiveDialogReference.get();
                                if (ppSysPickLiveDialog != null && ppSysPickLiveDialog.isShowing()) {
                                    fateMatchAdd(data1.getPick_id());
                                } else {
                                    ppSysPickLiveDialog = new PPSysPickLiveDialog(topActivity, data1, false, true, true);
                                    ppSysPickLiveDialog.show();
                                    ppSysPickLiveDialogReference = new WeakReference<>(ppSysPickLiveDialog);
                                    latestPrettySysPickDialogShowTime = System.currentTimeMillis();
                                    VibratorHelper.INSTANCE.vibrate(2000L);
                                }
                            } else {
                                PPSysPickLiveDialog ppSysPickLiveDialog = new PPSysPickLiveDialog(topActivity, data1, false, true, true);
                                ppSysPickLiveDialog.show();
                                ppSysPickLiveDialogReference = new WeakReference<>(ppSysPickLiveDialog);
                                latestPrettySysPickDialogShowTime = System.currentTimeMillis();
                                VibratorHelper.INSTANCE.vibrate(2000L);
                            }
                        } else {
                            fateMatchAdd(data1.getPick_id());
                        }
                    } else {
                        if ((topActivity instanceof PPGameMatchingActivity || topActivity instanceof PPGamePlayingActivity)
                                && !UserUtils.isFemale()) {
                            break;
                        }
                        // "AUDIO" picks open the room in audio mode. Any exception, such as a null
                        // top activity or a null category, is logged and the event is dropped.
                        boolean isAudioLive = data1.getCategory().equals("AUDIO");
                        LogUtils.d("PPLive", "receive ISSUE_RECIVE_PP_PICK, main, start");
                        PPLiveActivity.start(this, data1, null, null, null, false, false, null,
                                null, isAudioLive, null, receive_type);
                        VibratorHelper.INSTANCE.vibrate(2000L);
                    }
                } catch (Exception e) {
                    LogUtils.e("PPLive", "receive ISSUE_RECIVE_PP_PICK, star PPLiveActivity error", e);
                }
                // Only paths that reach this line or throw clear receive_type. The breaks above
                // leave it unchanged.
                receive_type = 0;
                break;
            // System invites are acknowledged, then skipped in young mode, on the lot-matching web
            // page and on game screens. Otherwise a dialog is shown unless one is already showing.
            // Unlike speed-match picks, no time throttle applies.
            case ISSUE_RECIVE_PP_SYSTEM_PICK:
                // 系统邀请
                try {
                    PickInviteData data1 = (PickInviteData) data;
                    Activity topActivity = ActivityManager.getInstance().getTopActivity();
                    String currentActivity = topActivity.getComponentName().getClassName();
                    LogUtils.d("PPLive", "receive ISSUE_RECIVE_PP_SYSTEM_PICK, main, " + currentActivity);
                    reportLiveVideo("ISSUE_RECIVE_PP_SYSTEM_PICK", data1.toString() + "," + "Youth:" + PPYoungModelHelperKt.hasPassword() +
                            ",currentActivity:" + currentActivity
                    );
                    onInviteAck(data1.getPick_id());
                    if (PPYoungModelHelperKt.hasPassword()) {
                        break;
                    }
                    if (topActivity instanceof CommonWebActivity && H5Type.LOT_MATCHING.name().equals(PPLiveCommend.INSTANCE.getH5Type())) {
                        break;
                    }
                    if ((topActivity instanceof PPGameMatchingActivity || topActivity instanceof PPGamePlayingActivity)) {
                        break;
                    }
                    if (ppSysPickLiveDialogReference == null) {
                        PPSysPickLiveDialog ppSysPickLiveDialog = new PPSysPickLiveDialog(ActivityManager.getInstance().getTopActivity(), data1, true, false, false);
                        ppSysPickLiveDialog.show();
                        ppSysPickLiveDialogReference = new WeakReference<>(ppSysPickLiveDialog);
                        VibratorHelper.INSTANCE.vibrate(2000L);
                    } else {
                        PPSysPickLiveDialog ppSysPickLiveDialog = ppSysPickLiveDialogReference.get();
                        if (ppSysPickLiveDialog == null || !ppSysPickLiveDialog.isShowing()) {
                            ppSysPickLiveDialog = new PPSysPickLiveDialog(ActivityManager.getInstance().getTopActivity(), data1, true, false, false);
                            ppSysPickLiveDialog.show();
                            ppSysPickLiveDialogReference = new WeakReference<>(ppSysPickLiveDialog);
                            VibratorHelper.INSTANCE.vibrate(2000L);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e("PPLive", "receive ISSUE_RECIVE_PP_SYSTEM_PICK error", e);
                }
                receive_type = 0;
                break;
            case ISSUE_CHAT_GO_ONLINE:

                break;
            // Both keys reload person info and then fall through. Only a String payload goes on to
            // show the services-URL dialog.
            case PP_SEX_SELECT_SUCCEED:
            case PP_REFRESH_USER_INFO:
                PPUserGroupData.getInstance().requestPersonInfo(String.valueOf(UserUtils.getUserId()), null);
                // 无 break，继续处理下一分支
            case ISSUE_UPDATE_SERVICES_URL:
                if (data instanceof String) {
                    getUpdateServicesUrlDialog((String) data);
                }
                break;
            case ISSUE_PAY_SUCCESS_NOTIFY:

                break;
            // The payload has to be a PPMessageData whose body is a PPPushStreamData. The code
            // reloads the H5 page, builds an invite from the pushed user and room, stores the
            // stream data, and starts the live room already open as a system-proxied fate match.
            case MATCHING_FAST_STREAM:
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PP_H5_RELOAD, "1");
                PPMessageData messageData = (PPMessageData) data;
                PickInviteData fateMatchInviteData = new PickInviteData();
                PPLiveUser liveUser = ((PPPushStreamData) messageData.getBody()).getUser();
                liveUser.setRoom_id(((PPPushStreamData) messageData.getBody()).getRoom_id());
                fateMatchInviteData.setUser(liveUser);
                reportLiveVideo("MATCHING_FAST_STREAM", fateMatchInviteData.toString());
                PPLiveCommend.INSTANCE.setPushStreamData((PPPushStreamData) messageData.getBody());
                Intent liveIntent = new Intent();
                liveIntent.setClass(MainActivity.this, PPLiveActivity.class);
                liveIntent.putExtra("EXTRA_INVITE_DATA", fateMatchInviteData);
                liveIntent.putExtra("EXTRA_INVITE_ID", ((PPPushStreamData) messageData.getBody()).getPick_id());
                liveIntent.putExtra("EXTRA_USER_ACTIVE", false);
                liveIntent.putExtra("EXTRA_SYSTEM_PROXY", true);
                liveIntent.putExtra("IS_SOON_OPEN", true);//收到推流直接开始直播
                liveIntent.putExtra("EXTRA_FATE_MATCH_FEMALE", true);
                MainActivity.this.startActivity(liveIntent);
                break;
            case ISSUE_GAME_FIGHT_END:
                break;
            case NEW_PP_GUIDE_SHOW_DIALOG:
                // 检查是否有新人接待任务
                onCheckoutNewUserGuide();
                break;
            // Only the exact payload "share_game_festival_ticket" arms the flag. onStop then
            // starts game matching.
            case PP_GAME_FESTIVAL_SHARE:
                if (data instanceof String && "share_game_festival_ticket".equals(data)) {
                    this.gameFestivalShareFlag = true;
                }
                break;
            case ISSUE_MM_CREDIT_SCORE_RELEASE:
                if (data instanceof Message) {
                    showCreditScoreReleaseDialog((Message) data);
                }
                break;
            case ISSUE_MM_CREDIT_SCORE_CHANGE:
                if (data instanceof Message) {
                    showCreditScoreChangeDialog((Message) data);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Waits 500 ms, then shows the dialog over whatever activity is on top, so it can appear
     * outside this screen. Nothing is shown when there is no top activity.
     */
    private void showCreditScoreReleaseDialog(Message message) {
        mManHandler.postDelayed(new Runnable() {
            public NBSRunnableInspect nbsRunnableInspect = new NBSRunnableInspect();

            @Override
            public void run() {
                if (nbsRunnableInspect != null) {
                    nbsRunnableInspect.preRunMethod();
                }
                Activity activity = ActivityManager.getInstance().getTopActivity();
                if (activity != null) {
                    new SocialCreditScoreDialog(activity, message).show();
                }
                if (nbsRunnableInspect != null) {
                    nbsRunnableInspect.sufRunMethod();
                }
            }
        }, 500L);
    }

    /**
     * Same delayed top-activity display as the release dialog, but for a score change.
     */
    private void showCreditScoreChangeDialog(Message message) {
        mManHandler.postDelayed(new Runnable() {
            public NBSRunnableInspect nbsRunnableInspect = new NBSRunnableInspect();

            @Override
            public void run() {
                if (nbsRunnableInspect != null) {
                    nbsRunnableInspect.preRunMethod();
                }
                Activity activity = ActivityManager.getInstance().getTopActivity();
                if (activity != null) {
                    new SocialCreditScoreChangeDialog(activity, message).show();
                }
                if (nbsRunnableInspect != null) {
                    nbsRunnableInspect.sufRunMethod();
                }
            }
        }, 500L);
    }

    /**
     * Weak reference to the services-URL dialog, used to keep it from stacking while one is
     * showing.
     */
    private WeakReference<PPCommonDialog> mUpdateServicesHintDialogReference;

    /**
     * Shows at most one dialog at a time on the top activity. It has no cancel button and ignores
     * outside touches, so confirm is the only way out, and confirm closes the app.
     */
    private void getUpdateServicesUrlDialog(String url) {
        if (mUpdateServicesHintDialogReference != null) {
            PPCommonDialog ppCommonDialog = mUpdateServicesHintDialogReference.get();
            if (ppCommonDialog != null && ppCommonDialog.isShowing()) {
                return;
            }
        }
        PPCommonDialog ppCommonDialog = new PPCommonDialog(ActivityManager.getInstance().getTopActivity(), "登陆失败",
                () -> {
                    closeApp();
                }).setContent(url).setConfirmText("确定").hideCancel().disableOutsideTouch();
        ppCommonDialog.show();
        mUpdateServicesHintDialogReference = new WeakReference<>(ppCommonDialog);
    }

    /*消息未读标记*/
    private void showMessageDot(int num) {
        //设置消息未读数
        TabLayout.Tab tab = tabLayout.getTabAt(PAGE_MESSAGE);
        if (tab == null) {
            return;
        }
        View view = tab.getCustomView();
        if (view == null) {
            return;
        }
        TextView tevMsg = view.findViewById(R.id.tev_msg);
        if (num > 0) {
            tevMsg.setVisibility(View.VISIBLE);
            if (num > 99) {
                tevMsg.setText("99+");
            } else {
                tevMsg.setText(num + "");
            }
        } else {
            tevMsg.setVisibility(View.GONE);
        }
    }

    /**
     * Tells listeners to switch preview off while this screen is not in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mIsImageClear = true;
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_PREVIEW_SWITCH, false);
    }

    /**
     * Each resume re-reads the current fragment, asks for user info again, re-checks order taking
     * and re-applies IM notification interception.
     */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        mCurFragment = mAdapter.getFragments().get(mViewPager.getCurrentItem());
        // 刷新用户信息
        CommandCenter.getInstance().send(new Command(CommandID.REQUEST_USER_INFO));
        checkTakeOrder();
        setRongListener();
        NBSAppInstrumentation.activityResumeEndIns();

    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Sends the config request at most once per 60 s. A call 30 s after the last send is skipped,
     * and one 61 s after it sends again.
     */
    private void checkConfig() {
        if (System.currentTimeMillis() - checkTime > 60 * 1000) {
            checkTime = System.currentTimeMillis();
            CommandCenter.getInstance().send(new Command(CommandID.REQUEST_FLINT_CONFIG));
        }
    }

    /**
     * Adds link_user_id when a user id is held (not -1) and reports the map. It then routes by
     * "page": "h5" opens BannerActivity with the default title when none is given, "pay" opens pay
     * or login depending on login state, and "live" reads the room id only.
     */
    private void handleLinkeParam(HashMap<String, String> map) {
        long userId = UserUtils.getUserId();
        if (-1 != userId) {
            map.put("link_user_id", String.valueOf(userId));
        }

        MobclickAgent.onEvent(this, "linkme_channel_add", map);

        String page = map.get("page");
        if ("live".equals(page)) {
            String liveId = map.get("room_id");
        } else if ("h5".equals(page)) {
            String h5url = map.get("url");
            String h5Title = map.get("title");
            if (h5Title == null) {
                h5Title = "缘圈";
            }
            // Started from the application context, which needs FLAG_ACTIVITY_NEW_TASK.
            Intent intent = new Intent(BaseApplication.getApplication(), BannerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("title", h5Title);
            intent.putExtra("click_url", h5url);
            BaseApplication.getApplication().startActivity(intent);
            LogUtils.d("Linkme", "h5url = " + h5url);
        } else if ("pay".equals(page)) {
            if (UserUtils.isLoggedIn()) {
                AppUtils.openPayActivity(this);
            } else {
                AppUtils.openLoginActivity(this);
            }
            LogUtils.d("Linkme", "pay");
        }
    }

    /**
     * Back does nothing while the task-finish overlay view exists. It returns to the message tab
     * when backConversationList is set. Otherwise a second press within 2500 ms starts the exit
     * flow. Example: presses at 0 ms and 1800 ms exit; presses at 0 ms and 3000 ms only show the
     * toast again.
     */
    @Override
    public void onBackPressed() {
        /*如果宝箱打开，返回键只用来关闭*/
        if (findViewById(com.faceunity.R.id.task_finish_dialog_view) != null) {
            return;
        }
        if (backConversationList) {
            backConversationList = false;
            if (tabLayout != null) {
                TabLayout.Tab tab = tabLayout.getTabAt(PAGE_MESSAGE);
                tabLayout.selectTab(tab);
            }
        } else {
            if ((System.currentTimeMillis() - exitTime) < (2500)) {
                // The exit stops here when the notification prompt is shown. The companion role
                // closes at once, while other users go through the retention chain.
                if (cheShowNotice()) {
                    if (PLATFORMROLEKt.isPeiPei()) {
                        closeApp();
                    } else {
                        getPackageInfo();
                    }
                }
            } else {
                PromptUtils.showToast("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Time of the first back press, compared against the 2500 ms window.
     */
    private long exitTime = 0;

    /**
     * Schedules the app exit with no delay, then drops pending handler work and the screen
     * receiver, and lets go of LockManager's context.
     */
    private void closeApp() {
        BaseApplication.exitAfterDelay(0L);
        mManHandler.removeCallbacksAndMessages(null);
        LockManager.Companion.getInstance().unregisterScreenReceiver();
        LockManager.Companion.getInstance().withContext((Context) null);
    }


    /**
     * Shared guard for the red-packet and intimacy requests, so repeated back presses do not start
     * a second request. Each callback clears it before deciding what comes next.
     */
    private boolean loadBackGround = false;

    /**
     * First retention step. An existing red packet shows its retention dialog. No data, no packet
     * or a failed request moves on to the unread-conversation check. Nothing is shown once the
     * activity is destroyed.
     */
    private void getPackageInfo() {
        if (loadBackGround) {
            return;
        }
        loadBackGround = true;
        RetrofitRepo.getPpApiService().getCsRedPacket().enqueue(this, new RequestCallback<CsRedPacketResult>() {
            @Override
            public void onRequestSuccess(CsRedPacketResult result) {
                loadBackGround = false;
                if (isDestroyed()) {
                    return;
                }
                CsRedPacketData data = result.getData();
                if (data == null) {
                    //无红包退出
                    getNoReplyConversation();
                    return;
                }
                if (data.getExist()) {
                    showPackagerDialog();
                } else {
                    getNoReplyConversation();
                }
            }

            @Override
            public void onRequestFailure(CsRedPacketResult result) {
                loadBackGround = false;
                getNoReplyConversation();
            }
        });
    }

    /**
     * Closing the red-packet dialog through its callback exits the app.
     */
    private void showPackagerDialog() {
        new RedPacketRetainDialog(this,
                () -> {
                    closeApp();
                    return null;
                }).show();
    }

    // 查找未回复的会话
    private void getNoReplyConversation() {
        Conversation conversation = UnreadConversationHelper.INSTANCE.getUnreadConversation();
        if (conversation == null) {
            getIntimacyMaxPeipei();
        } else {
            new UserRetainDialog(this,
                    () -> {
                        closeApp();
                        return null;
                    }).showConversation(conversation).show();
        }
    }

    /**
     * Last retention step. Any missing layer of the reply, or a failure, closes the app directly.
     * A destroyed activity returns without closing. Otherwise the closest companion is shown, and
     * closing that dialog exits.
     */
    private void getIntimacyMaxPeipei() {
        if (loadBackGround) {
            return;
        }
        loadBackGround = true;
        RetrofitRepo.getPpApiService().getIntimacyMaxPei().enqueue(this, new RequestCallback<IntimacyMaxPeiResult>() {
            @Override
            public void onRequestSuccess(IntimacyMaxPeiResult result) {
                loadBackGround = false;
                if (result == null) {
                    closeApp();
                    return;
                }
                IntimacyMaxPeiData data = result.getData();
                if (data == null) {
                    closeApp();
                    return;
                }
                IntimacyMaxPei intimacyMaxPei = data.getItems();
                if (intimacyMaxPei == null) {
                    closeApp();
                    return;
                }
                if (isDestroyed()) {
                    return;
                }
                new UserRetainDialog(MainActivity.this,
                        () -> {
                            closeApp();
                            return null;
                        }).showIntimacyPei(intimacyMaxPei).show();
            }

            @Override
            public void onRequestFailure(IntimacyMaxPeiResult result) {
                loadBackGround = false;
                closeApp();
            }
        });
    }

    /**
     * Unregisters the main-activity command group and does the same cleanup as closeApp before
     * finishing.
     */
    @Override
    public void finish() {
        CommandCenter.getInstance().unregisterGroup(GroupID.MAIN_ACTIVITY);
        mManHandler.removeCallbacksAndMessages(null);
        LockManager.Companion.getInstance().unregisterScreenReceiver();
        LockManager.Companion.getInstance().withContext((Context) null);
        super.finish();
    }

    /**
     * Called through the LOGOUT command mapping. It leaves any voice room before finishing.
     */
    public void onLogout() {
        //暂时调用语音房间离开方法，收到退出登录通知后
        GroupVoiceChatManager.getInstance().leaveVoiceRoom();
        finish();
    }

    /**
     * Empties the bundle after the base class fills it, so no view or fragment state is kept; this
     * pairs with onCreate(null).
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        clear(outState);
    }

    /**
     * Logs the bundle contents before clearing them; a null bundle is skipped.
     */
    private void clear(Bundle outState) {
        if (outState != null) {
            LogUtils.i("main", BundleUtils.toLogString(outState));
            outState.clear();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        clear(outState);
    }


    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
        // Consumes the festival share flag as the screen stops and starts game matching with the
        // current game type.
        if (gameFestivalShareFlag) {
            gameFestivalShareFlag = false;
            // 开始游戏
            PPGameMatchingActivity.start(this, PPSmallGameHelper.INSTANCE.getGameType(),
                    false, true, true, false, null, null);
        }
    }

    /**
     * Picking the message tab while guide25 is active clears the guide and returns before the page
     * switch and animation. Otherwise it plays the animation (and tracks the click only when the
     * tab changed), moves the pager, and tells listeners preview is on only for the home page.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        LogUtils.i("main", "tabSelected:" + position);
        if (position == PAGE_MESSAGE && guide25 != null) {
            guide25.a(true);
            guide25 = null;
            SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            return;
        }

        View view = tab.getCustomView();
        if (view == null) {
            SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            return;
        }

        LottieAnimationView lottieView = view.findViewById(R.id.lottie_animation);
        TextView textView = view.findViewById(com.faceunity.R.id.tev_title);

        playTabAnim(lottieView, textView, position, lastPosition != position);

        mViewPager.setCurrentItem(position, false);
        lastPosition = position;

        if (position == PAGE_MESSAGE) {
            DataChangeNotification.getInstance().notifyChanged(IssueKey.PP_ISSUE_MAIN_SELECT_MESSAGE);
        }
        PageSelected = position;
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_PREVIEW_SWITCH, position == PAGE_PLAZA);
        mCurFragment = mAdapter.getFragments().get(position);
        // Only fragments that implement RefreshDelayWithoutData and are visible get the data-free
        // refresh.
        if (mCurFragment instanceof RefreshDelayWithoutData && mCurFragment.isVisible()) {
            ((RefreshDelayWithoutData) mCurFragment).refreshWithoutData();
        }
        PPConstant.IS_NOTIFICATION_SHOWN = true;
        mRefreshMMCircleViewModel.setIntValue(position);
        SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
    }

    /**
     * Tracks one element id per tab position. Unknown positions are ignored. It is called only
     * when the selected tab actually changes.
     */
    private void onSensorsTrack(int position) {
        switch (position) {
            case 0:
                SensorsAutoTrackUtils.getInstance().trackElementId((Object) "Af001b006");
                break;
            case 1:
                SensorsAutoTrackUtils.getInstance().trackElementId((Object) "Af001b014");
                break;
            case 2:
                SensorsAutoTrackUtils.getInstance().trackElementId((Object) "Af001b027");
                break;
            case 3:
                SensorsAutoTrackUtils.getInstance().trackElementId((Object) "Af001b008");
                break;
            case 4:
                SensorsAutoTrackUtils.getInstance().trackElementId((Object) "Af001b009");
                break;
            default:
                break;
        }
    }

    /**
     * 播放底部tab动画
     */
    private void playTabAnim(LottieAnimationView lottieView, TextView textView, int position, boolean track) {
        lottieView.clearAnimation();
        String animName = getAnimation(position);
        lottieView.setImageAssetsFolder(animName + "/images");
        lottieView.setAnimation(animName + "/" + animName + ".json");
        lottieView.setRepeatCount(0);
        if (track) {
            onSensorsTrack(position);
            lottieView.post(() -> lottieView.playAnimation());
        }
        textView.setSelected(true);
        textView.getPaint().setFakeBoldText(true);
    }

    /**
     * 设置平台tab 上一个item 状态成原始状态
     */
    private void setLaseTabUnSelect() {
        TabLayout.Tab tab = tabLayout.getTabAt(lastPosition);
        if (tab == null) {
            return;
        }
        View view = tab.getCustomView();
        if (view == null) {
            return;
        }
        LottieAnimationView lottieView = view.findViewById(R.id.lottie_animation);
        TextView textView = view.findViewById(com.faceunity.R.id.tev_title);
        cancelTabPlayAnimal(lottieView, textView, lastPosition);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        if (view == null) {
            return;
        }
        LottieAnimationView lottieView = view.findViewById(R.id.lottie_animation);
        TextView textView = view.findViewById(com.faceunity.R.id.tev_title);
        int position = tab.getPosition();
        cancelTabPlayAnimal(lottieView, textView, position);
        setLaseTabUnSelect();
    }

    /**
     * 恢复tab未选中状态
     */
    private void cancelTabPlayAnimal(LottieAnimationView lottieView, TextView textView, int position) {
        lottieView.clearAnimation();
        lottieView.setImageResource(getTabUnSelectIcon(position));
        textView.setVisibility(View.VISIBLE);
        textView.setSelected(false);
        textView.getPaint().setFakeBoldText(false);
    }

    /**
     * firstInto limits the lazy animation to the first reselect, which is the one onCreate
     * triggers by selecting tab 0 again.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        View view = tab.getCustomView();
        LottieAnimationView lottieView = view.findViewById(R.id.lottie_animation);
        TextView textView = view.findViewById(com.faceunity.R.id.tev_title);
        if (firstInto) {
            initLazyTab(lottieView, textView, position);
        }
        firstInto = false;
    }

    boolean firstInto = true;

    /**
     * 首次重选首页tab时播放动画
     */
    private void initLazyTab(LottieAnimationView lottieView, TextView textView, int position) {
        if (position == 0) {
            String anmil = getAnimation(position);
            lottieView.setImageAssetsFolder(anmil + "/images");
            lottieView.setAnimation(anmil + "/" + anmil + ".json");
            lottieView.setRepeatCount(0);
            if (lottieView != null) {
                lottieView.post(() -> lottieView.playAnimation());
            }
            textView.setSelected(true);
            textView.getPaint().setFakeBoldText(true);
        }
    }

    /**
     * Fire-and-forget acknowledgement with no callback. It sends the current receive_type, so it
     * has to run before that field is reset.
     */
    private void onInviteAck(String inviteId) {
        RetrofitRepo.getPpApiService().inviteAck(inviteId, receive_type, (Boolean) null).enqueue(null);
    }

    /**
     * Companion role only. It posts an ongoing, non-clearable notification with a custom layout
     * whose tap opens EntryActivity with ACTION_DRINK. Priority and lock-screen visibility come
     * from TextNotificationData.
     */
    private void generateTextStyleNotification() {
        if (!PLATFORMROLEKt.isPeiPei()) {
            return;
        }
        mNotificationManagerCompat = NotificationManagerCompat.from(getApplicationContext());
        TextNotificationData textNotificationData = TextNotificationData.getInstance();
        // 创建通知通道ID
        String channingId = NotificationUtil.createNotificationChannel(this, textNotificationData);
        // 创建点击通知栏的意图
        Intent dropNotifyIntent = new Intent(this, EntryActivity.class);
        dropNotifyIntent.setAction(ACTION_DRINK);
        PendingIntent dropNotifyPendingIntent = PendingIntent.getActivity(this, 0, dropNotifyIntent, 0);

        // 设置自定义的Notification UI界面
        RemoteViews remoteView = new RemoteViews(getPackageName(), R.layout.layout_notification);

        // 通过 NotificationCompat.Builder 创建Notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), channingId);
        GlobalNotificationBuilder.setBuilder(builder);
        Notification notification = builder
                // 设置自定义的Notification内容
                .setCustomContentView(remoteView)
                // 通知的内容
                .setContentText(textNotificationData.getContentText())
                // 状态栏显示的图标
                .setSmallIcon(com.faceunity.R.drawable.icon_small_yq)
                .setLargeIcon(NBSBitmapFactoryInstrumentation.decodeResource(getResources(), com.faceunity.R.drawable.icon_notify_yq))
                .setDefaults(Notification.DEFAULT_ALL)
                // 设置通知的颜色
                .setColor(ContextCompat.getColor(getApplicationContext(), com.faceunity.R.color.black))
                .setCategory(Notification.CATEGORY_REMINDER)
                .setPriority(textNotificationData.getPriority())
                // 设置不可清除
                .setOngoing(true)
                // 设置在通知栏点击的事件
                .setContentIntent(dropNotifyPendingIntent)
                // 锁屏可见性
                .setVisibility(textNotificationData.getChannelLockscreenVisibility())
                .build();

        mNotificationManagerCompat.notify(NOTIFICATION_ID, notification);
    }


    /**
     * Skipped when review mode limits this function. Otherwise it stores fresh person info and,
     * when sex equals 0 and identity_auth equals false, opens verification with back disabled.
     * Objects.equals makes a null sex or null auth skip the launch.
     */
    private void checkFemaleRealNameAuth() {
        if (ReviewModeManager.getInstance().isFuncLimited("check_female_real_auth")) {
            return;
        }

        RetrofitRepo.getPpApiService().getPersonInfo(UserUtils.getAccessToken(), UserUtils.getUserId())
                .enqueue(this, new RequestCallback<PersonInfoResult>() {
                    @Override
                    public void onRequestSuccess(PersonInfoResult resultBean) {
                        if (resultBean == null) {
                            return;
                        }
                        PersonInfoData data = resultBean.getData();
                        if (data == null) {
                            return;
                        }
                        PPUserGroupData.getInstance().onPersonInfoReceived(resultBean);
                        LogUtils.i(TAG, "checkFemaleRealNameAuth: sex->" + data.getSex()
                                + ", auth->" + data.getIdentity_auth());
                        if (Objects.equals(data.getSex(), 0)
                                && Objects.equals(data.getIdentity_auth(), false)) {
                            Intent i = new Intent(MainActivity.this, VerifiedActivity.class);
                            i.putExtra("CAN_BACK_TAG", false);
                            MainActivity.this.startActivity(i);
                        }
                    }

                    @Override
                    public void onRequestFailure(PersonInfoResult result) {
                        if (result == null) {
                            return;
                        }
                        if (result.getCode() == ResultCode.ERROR_CODE_401.getCode()) {
                            UserUtils.processAccessTokenExpired(ResultCode.ERROR_CODE_401.getCode());
                        }
                    }
                });

    }

    /**
     * Sends the pick id to the server to queue the fate match instead of showing a dialog; the
     * request has no callback.
     */
    private void fateMatchAdd(String pickId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pick_id", pickId);
        RetrofitRepo.getPpApiService().addFateMatch(params).enqueue(null);
    }

    /**
     * Reports an invite-related event under a fixed event type, with the event key and content
     * passed in.
     */
    private void reportLiveVideo(String event, String content) {
        EventParam param = new EventParam();
        param.setEvent_type("PP_LIVE_MAIN_RECEIVE_ACTION");
        param.setEvent(event);
        param.setContent(content);
        MemeReporter.getInstance().reportInfo(param);
    }

    /**
     * tab动画资源名
     */
    private String getAnimation(int position) {
        String anmil;
        switch (position) {
            case PAGE_DYNAMIC:
                anmil = "pp_tab_live";
                break;
            case PAGE_FAMILY:
                anmil = "pp_tab_family";
                break;
            case PAGE_MESSAGE:
                anmil = "pp_tab_message";
                break;
            case PAGE_MY:
                anmil = "pp_tab_mine";
                break;
            default:
                anmil = "pp_tab_game";
                break;

        }
        return anmil;
    }

    /**
     * tab标题
     */
    private String getTabTitle(int position) {
        String title;
        switch (position) {
            case PAGE_MY:
                title = "我的";
                break;
            case PAGE_FAMILY:
                title = "家族";
                break;
            case PAGE_MESSAGE:
                title = "消息";
                break;
            case PAGE_DYNAMIC:
                title = "动态";
                break;
            default:
                title = "首页";
                break;
        }
        return title;
    }

    /**
     * tab点击返回原始图标
     */
    private int getTabUnSelectIcon(int position) {
        int imgUnSel;
        switch (position) {
            case PAGE_DYNAMIC:
                imgUnSel = R.drawable.pp_tab_live_unsel;
                break;
            case PAGE_FAMILY:
                imgUnSel = R.drawable.pp_icon_home_tab_family_common;
                break;
            case PAGE_MESSAGE:
                imgUnSel = R.drawable.pp_tab_message_unsel;
                break;
            case PAGE_MY:
                imgUnSel = R.drawable.pp_tab_mine_unsel;
                break;
            default:
                imgUnSel = R.drawable.pp_tab_game_unsel;
                break;
        }
        return imgUnSel;
    }

    /**
     * Hands every touch to the monitoring agent before normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

}
