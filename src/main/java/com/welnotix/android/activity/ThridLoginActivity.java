/*
 * Runs one login flow per visit, chosen by an integer passed in the launching intent, and closes
 * itself once that flow ends. handleData reads the id and onLogin starts the matching flow,
 * usually by sending a command to CommandCenter with values read from the intent extras. The
 * shared outcome comes back through the LOGIN_FINISHED command, which is routed to onLoginFinish;
 * that method opens the next screen or shows an error dialog. Xiaomi authorization and the SMS
 * code screen report back through onActivityResult. A WeChat finish event arrives through the
 * DataChangeNotification observer.
 */
package com.welnotix.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valmenix.yuanquan.R;
import com.welnotix.android.activity.user.account.SmsCodeActivity;
import com.welnotix.android.aidl.RemoteBinderPool;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.result.LoginInfo;
import com.welnotix.android.framework.KeyConfig;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.base.BaseActivity;
import com.welnotix.android.framework.control.command.Command;
import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.framework.control.command.CommonResult;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.control.observer.OnDataChangeObserver;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.framework.support.sensors.SensorsUtils;
import com.welnotix.android.framework.support.umeng.UmengConfig;
import com.welnotix.android.framework.utils.CommandMapBuilder;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.service.ToolsPreloadingervice;
import com.welnotix.android.utils.OneLoginUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.widget.dialog.BadUserTipDlg;
import com.elvedor.android.activity.SelectSexActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.account.openauth.AuthorizeActivity;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is both a command receiver, through onLoadCommandMap, and a data-change observer.
 * It has to stay registered with both until it is destroyed.
 */
public class ThridLoginActivity extends BaseActivity implements OnDataChangeObserver {


    /**
     * 三方登录页面功能
     * 使用ThridLoginActivity.IntentToLogin(context, id)或IntentToLogin(context, 跳转意图)进行跳转，按 ID_XXX 选择对应的登录方式
     * checkoutNetwork()封装了对网络的判断，可以直接调用
     */


    public static final String ID = "id";
    /**
     * These ids are the values carried in the ID extra and matched by the switch in onLogin. An id
     * of 0 or any value without a case makes the activity finish.
     */
    public final static int ID_WECHAT_MAIN = 10051;
    public static final int ID_PHONE_LOGIN = 10021;
    public static final int ID_MEME_LOGIN = 10031;
    public static final int ID_QQ = 1000;
    public static final int ID_WEIBO = 1001;
    public static final int ID_WECHAT = 1005;
    public static final int ID_ONELOGIN = 1006;
    public static final int ID_CACHELOGIN = 1007;
    public static final int ID_SMSCODE_LOGIN = 1008;


    public static final int ID_MI = 1004;
    /**
     * These extra keys are read back in onLogin from the intent that launched this activity, so
     * callers must use the same keys when they build it.
     */
    public static final String CACHE_LOGIN = "cache_login";
    public static final String RequestTokenBean = "RequestTokenBean";
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String PHONE_NUM = "phone_number";

    /**
     * The value is in milliseconds. For example, with mLastEnterTime at 1000, a call at 1400 gives
     * 400, which is not greater than 500, so it is ignored. A call at 1600 gives 600 and goes
     * through.
     */
    private static final long MIN_ENTER_ROOM_INTERVAL = 500;
    /**
     * The field is static, so both IntentToLogin overloads share one throttle across all callers.
     * It is set only after a launch, and it starts at 0, so the first call always passes.
     */
    private static long mLastEnterTime;//上次跳转登录页的时间
    /**
     * handleData sets this field. onLoginFinish reads it later to decide whether a failed result
     * should show a toast.
     */
    private int id;

    // 两次跳转间隔过短时忽略
    public static void IntentToLogin(Context context, int id) {
        // A null context does nothing and leaves the timestamp unchanged.
        if (context != null && System.currentTimeMillis() - mLastEnterTime > MIN_ENTER_ROOM_INTERVAL) {
            Intent intent = new Intent(context, ThridLoginActivity.class);
            intent.putExtra(ID, id);
            context.startActivity(intent);
            mLastEnterTime = System.currentTimeMillis();
        }
    }

    /**
     * This overload adds no ID extra. The caller's intent must already target this activity and
     * carry ID, or handleData will finish it at once.
     */
    public static void IntentToLogin(Context context, Intent intent) {
        if (context != null && System.currentTimeMillis() - mLastEnterTime > MIN_ENTER_ROOM_INTERVAL) {
            context.startActivity(intent);
            mLastEnterTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because Android throws if a window
        // feature is requested after content has been added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_thrid_login);
        handleData(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // A new intent delivered to a running instance goes through the same dispatch as a fresh
        // start.
        handleData(intent);
    }


    private void handleData(Intent intent) {
        // A missing extra reads as 0, and the activity then closes without starting any login.
        id = intent.getIntExtra(ID, 0);
        if (id==0) {
            finish();
            return;
        }
        else if (id==-1)
        {
            // The special ids -1 and -2 show the same dialogs that onLoginFinish shows for
            // BAD_USER_LOGIN and FREEZE_USER.
            showBadUserDlg();
        }
        else if (id==-2)
        {
            showdialog();
        }
        else
        {
            onLogin(id);
        }
        // A press anywhere on the background closes the page. Returning false leaves the event
        // unconsumed, so other listeners still receive it.
        findViewById(R.id.frameBg).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    finish();
                }
                return false;
            }
        });
        // onDestroy removes this registration.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_WECHAT_SHARE_FINISH, this);

    }

    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> commandMap) throws NoSuchMethodException {
        // The handler is bound by its method name, so onLoginFinish must stay public, keep exactly
        // this name and keep a single CommonResult parameter. Otherwise the lookup throws
        // NoSuchMethodException.
        CommandMapBuilder.ofWithMap(this, commandMap).register(CommandID.LOGIN_FINISHED, "onLoginFinish");
    }

    public void onLoginFinish(CommonResult result) {
        if (result.getResultCode() == ResultCode.SUCCESS) {
            // The next screen depends on the first-login flag: SelectSexActivity for a first
            // login, MainActivity otherwise.
            if (PublicAPI.isFirstLogin()) {
                startActivity(new Intent(this, SelectSexActivity.class));
            }else{
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
            DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_LOGIN_FINISH_TO_MAIN);
            // The tools process is killed first and the preloading service is bound afterwards, so
            // the service starts again after the login has succeeded.
            RemoteBinderPool.obtain(getApplicationContext()).killToolsProcess();
            RemoteBinderPool.obtain(getApplicationContext()).bindService(ToolsPreloadingervice.class);
            finish();
        } else if (result.getResultCode() == ResultCode.BAD_USER_LOGIN) {
            showBadUserDlg();
        } else if (result.getResultCode() == ResultCode.FREEZE_USER) {
            showdialog();
        } else if (result.getResultCode() == ResultCode.ERROR_CODE_QQCANCEL || result.getResultCode() == ResultCode.ERROR_CODE_WECHATERROR) {
            finish();
        } else if (result.getResultCode() == ResultCode.ERROR_CODE_4002) {
            // 不做处理
        } else {
            // An SMS-code login fails without a toast and without closing. SmsCodeActivity sits on
            // top, and onActivityResult closes this page when that screen returns.
            if (id == ID_SMSCODE_LOGIN){
                return;
            }
            PromptUtils.showLoginToast(getString(R.string.login_failed_please_retry));
            finish();
        }
    }

    private void showdialog() {
        // The dialog is posted 200 ms later. By then the activity may be finishing or no longer
        // resumed, so run() checks both before showing anything.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && ActivityManager.getInstance().isActivityResumed(ThridLoginActivity.this)) {
                    StandardDialog dlg = new StandardDialog(ThridLoginActivity.this);
                    dlg.setViceContent(getString(R.string.your_account_be_frozen_if_you_have_any_questions_contact_official_customer_service));
                    dlg.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShowUtils.contactQqService(ThridLoginActivity.this);
                            finish();
                        }
                    });

                    // Every way the dialog closes ends the activity. The confirm button also calls
                    // finish itself after opening QQ customer service.
                    dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            finish();
                        }
                    });
                    dlg.setConfirmTextRes(R.string.contact_official_customer);
                    dlg.setCancelTextRes(R.string.just_know_about_text);
                    dlg.show();
                }
            }
        }, 200);
    }

    /**
     * Each case shows the loading dialog only while the activity is not finishing, because a
     * dialog cannot attach to a finishing activity's window.
     */
    public void onLogin(int id) {
        switch (id) {
            case ID_QQ:
                if (!isFinishing()) {
                    PromptUtils.showLoadingDialog(this, getString(com.faceunity.R.string.doing_login));
                }
                SensorsAutoTrackUtils.getInstance().trackElementClick(null,"A141b003");
                // checkoutNetwork only shows a toast. The QQ command is sent whatever the network
                // state.
                checkoutNetwork();

                Map<String, String> map_qq = new HashMap<String, String>();
                map_qq.put("用户登录状态", "默认操作");
                map_qq.put("用户来自", UmengConfig.UserSource.QQ.getValue());
                MobclickAgent.onEvent(this, "用户登录注册状态", map_qq);

                // The QQ command receives this activity together with the promoter ids held in
                // EntryActivity.
                CommandCenter.getInstance().send(new Command(CommandID.QQ_LOGIN, this, EntryActivity.PROMOTER_ID, EntryActivity.PROMOTER_USER_ID));
                break;
            case ID_WECHAT:
            case ID_WECHAT_MAIN:

                // Both WeChat ids run the same authorization flow and differ only in the tracked
                // element code.
                if (id==ID_WECHAT) {
                    SensorsAutoTrackUtils.getInstance().trackElementClick(null,"A141b005");
                }else if (id==ID_WECHAT_MAIN){
                    SensorsAutoTrackUtils.getInstance().trackElementClick(null,"A141b002");
                }

                // 通过WXAPIFactory工厂，获取IWXAPI的实例
                IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
                // When WeChat is not installed, the only response is a toast and a state report.
                // The activity stays open.
                if (api.isWXAppInstalled()) {
                    // 将应用的appId注册到微信
                    api.registerApp("YOUR_WECHAT_APP_ID");
                    SendAuth.Req req = new SendAuth.Req();
                    // 应用授权作用域，如获取用户个人信息则填写snsapi_userinfo
                    req.scope = "snsapi_userinfo";
                    // 用于保持请求和回调的状态，授权请求或原样带回
                    req.state = "2339";
                    // 向微信发送请求
                    api.sendReq(req);
                    if (!isFinishing()) {
                        PromptUtils.showLoadingDialog(this, getString(com.faceunity.R.string.doing_login));
                    }
                    checkoutNetwork();
                } else {
                    SensorsUtils.getInstance().reportPpThirdLoginState("wx", "ERROR_CODE微信未安装");
                    if (!isFinishing()) {
                        PromptUtils.showLoginToast(getApplicationContext().getString(R.string.wechat_not_detected_please_choose_another_login_mode));
                    }
                }
                break;
            case ID_ONELOGIN:
                //一键登录
                OneLoginUtils.RequestTokenBean requestTokenBean = (OneLoginUtils.RequestTokenBean) getIntent().getSerializableExtra(RequestTokenBean);
                // Without a token bean nothing is sent, and the page stays open with no prompt.
                if (requestTokenBean != null) {
                    CommandCenter.getInstance().send(new Command(CommandID.LOGIN_ONE, requestTokenBean.getToken(), requestTokenBean.getProcessId(), requestTokenBean.getAuthcode(), requestTokenBean.getNumber()));
                }
                break;
            case ID_PHONE_LOGIN:
                SensorsAutoTrackUtils.getInstance().trackElementClick(null,"A141t01b005");
                String phoneNumber = getIntent().getStringExtra(PHONE_NUM);
                // An empty phone number sends nothing. Unlike the username and password case, this
                // path does not finish.
                if (!TextUtils.isEmpty(phoneNumber)) {
                    CommandCenter.getInstance().send(new Command(CommandID.LOGIN_ONE_PASS, phoneNumber, EntryActivity.PROMOTER_ID, EntryActivity.PROMOTER_USER_ID));
                }
                break;
            case ID_MEME_LOGIN: {
                if (!isFinishing()) {
                    PromptUtils.showLoadingDialog(this, getString(com.faceunity.R.string.doing_login));
                }
                SensorsAutoTrackUtils.getInstance().trackElementClick(null,"A141t01b005");
                String username = getIntent().getStringExtra(USERNAME);
                String password = getIntent().getStringExtra(PASSWORD);
                // Both the username and the password must be non-empty; otherwise the page closes
                // without sending anything.
                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                    Command command = new Command(CommandID.LOGIN, username, password);
                    CommandCenter.getInstance().send(command);
                } else {
                    finish();
                }
            }
            break;
            case ID_CACHELOGIN: {
                if (!isFinishing()) {
                    PromptUtils.showLoadingDialog(this, getString(com.faceunity.R.string.doing_login));
                }
                LoginInfo cacheLoginInfo = (LoginInfo) getIntent().getSerializableExtra(ThridLoginActivity.CACHE_LOGIN);
                if (cacheLoginInfo != null) {
                    // The cached user's id is stored in UserUtils.pendingRemoveUserId before the
                    // cache login command is sent. The getUserInfoResult().getData() chain assumes
                    // the cached info is complete.
                    UserUtils.pendingRemoveUserId = cacheLoginInfo.getUserInfoResult().getData().getId();
                    CommandCenter.getInstance().send(new Command(CommandID.LOGIN_BY_CACHE, cacheLoginInfo));
                } else {
                    finish();

                }

            }
            break;
            case ID_MI:
                SensorsAutoTrackUtils.getInstance().trackElementClick(null,"A141b004");
                checkoutNetwork();

                Map<String, String> map_mi = new HashMap<String, String>();
                map_mi.put("用户登录状态", "默认操作");
                map_mi.put("用户来自", UmengConfig.UserSource.XIAOMI.getValue());
                MobclickAgent.onEvent(this, "用户登录注册状态", map_mi);

                // 10001 为小米授权的请求码，结果在 onActivityResult 中处理
                CommandCenter.getInstance().send(new Command(CommandID.XIAOMI_LOGIN, this, KeyConfig.MI_PUSH_APP_ID, "http://www.login-site.example", 10001));
                // The result of the Xiaomi request arrives in onActivityResult under request code
                // 10001, so that number must match the check there.
                break;
            case ID_SMSCODE_LOGIN:
                SensorsAutoTrackUtils.getInstance().trackElementClick(null,"A141t01b005");
                // This path sends no login command itself. The SMS screen performs the login, and
                // this page closes when that screen returns.
                toSmsCodeActivity();
                break;
            default:
                finish();
        }
    }

    private void toSmsCodeActivity() {
        // Each extra is copied unchanged into the new intent; an extra that is absent is passed on
        // as null.
        String phoneNumber = getIntent().getStringExtra(SmsCodeActivity.Companion.getPhoneNumberIntent());
        String nationCode = getIntent().getStringExtra(SmsCodeActivity.Companion.getNationCodeIntent());
        String type = getIntent().getStringExtra(SmsCodeActivity.Companion.getType());
        Intent intent = new Intent(this,SmsCodeActivity.class);
        intent.putExtra(SmsCodeActivity.Companion.getPhoneNumberIntent(),phoneNumber);
        intent.putExtra(SmsCodeActivity.Companion.getNationCodeIntent(),nationCode);
        intent.putExtra(SmsCodeActivity.Companion.getType(),type);
        // The request code is ID_SMSCODE_LOGIN, which is 1008, and onActivityResult finishes on it
        // whatever the result code.
        startActivityForResult(intent,ID_SMSCODE_LOGIN);
    }

    private void checkoutNetwork() {
        // A weak-network toast is shown when the network is unavailable or getNetworkType returns
        // -1, 0 or 1. Nothing is returned, so callers always continue.
        if ((!EnvironmentUtils.Network.isNetworkAvailable() || EnvironmentUtils.Network.getNetworkType() == -1) || EnvironmentUtils.Network.getNetworkType() == 0 || EnvironmentUtils.Network.getNetworkType() == 1) {
            if (!isFinishing()) {
                PromptUtils.showLoginToast(getString(R.string.network_signal_weak_please_check_the_network));
            }
        }
    }


    /**
     * 显示异常用户提示弹窗
     */
    private void showBadUserDlg() {
        // Touches outside the dialog are ignored, so only its own controls can close it. The
        // positive button opens QQ customer service but does not close the dialog; dismissing the
        // dialog is what ends the activity.
        if (!isFinishing()) {
            BadUserTipDlg dlg = new BadUserTipDlg(this);
            dlg.setPositiveButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //进行QQ私信
                    ShowUtils.contactQqService(ThridLoginActivity.this);
                }
            });
            dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    //弹窗消失
                    finish();
                }
            });
            dlg.setCanceledOnTouchOutside(false);
            dlg.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 10001 is the request code passed with XIAOMI_LOGIN in onLogin. Null data closes the page
        // immediately, before the extras are read.
        if (requestCode == 10001) {
            if (data == null) {
                finish();
                return;
            }
            Bundle extras = data.getExtras();

            // Only the two result codes compared here are handled. Any other result code leaves
            // the activity open with no prompt.
            if (AuthorizeActivity.a == resultCode) {
                processXiaoMiAuthResult(extras);
            } else if (AuthorizeActivity.b == resultCode) {
                PromptUtils.showLoginToast(getString(com.faceunity.R.string.login_fail));
                finish();
            }
        } else if (requestCode == ID_SMSCODE_LOGIN){
            finish();
        }
    }

    private void processXiaoMiAuthResult(Bundle extras) {
        // The access_token and mac_key extras, together with the promoter ids, go into the token
        // login command. Its outcome returns through onLoginFinish like every other path.
        PromptUtils.showLoadingDialog(this, getString(com.faceunity.R.string.doing_login));
        String accessToken = extras.getString("access_token");
        String macKey = extras.getString("mac_key");
        CommandCenter.getInstance().send(new Command(CommandID.XIAOMI_USE_TOKEN_LOGIN, accessToken, macKey, EntryActivity.PROMOTER_ID, EntryActivity.PROMOTER_USER_ID));
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        if (IssueKey.ISSUE_WECHAT_SHARE_FINISH == key) {
            // The value is unboxed as an Integer. A value of 0 keeps the page open, and any other
            // value closes it.
            if (((Integer) value) == 0) {

            } else {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This removes the observer that handleData registered.
        DataChangeNotification.getInstance().removeObserver(this);
    }
}
