/*
 * Receives WeChat SDK callbacks for this app: results of shares and responses to login or
 * authorization requests. onCreate and onNewIntent both pass the incoming intent to the IWXAPI
 * instance, which calls back onReq or onResp on this activity. A share response becomes a
 * data-change notification, an optional star-room share-record command and an analytics event. An
 * auth response either fetches an access token for one of two bind flows or posts a WX_LOGIN
 * command. The activity closes itself either at once or from a callback; after WX_LOGIN it stays
 * open until LOGIN_FINISHED reaches onLoginFinish.
 */
package com.valmenix.yuanquan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.valmenix.yuanquan.R;
import com.welnotix.android.activity.EntryActivity;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.result.WXAccessTokenResult;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.base.BaseActivity;
import com.welnotix.android.framework.control.command.Command;
import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.framework.control.command.CommonResult;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.framework.modules.ModuleID;
import com.welnotix.android.framework.storage.environment.Preferences;
import com.welnotix.android.framework.support.sensors.SensorsUtils;
import com.welnotix.android.framework.support.umeng.UmengConfig;
import com.welnotix.android.framework.utils.CommandMapBuilder;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.elvedor.android.wxapi.api.WeChatApi;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

@NBSInstrumented
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    /**
     * Created in onCreate; onNewIntent needs it already set, since every later intent is
     * dispatched through this same instance.
     */
    private IWXAPI mWXAPI;


    /**
     * Static, so its value is shared by all instances and outlives each activity.
     */
    public static MEME_WX_SHARE_TYPE sMemeWxShareType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_weixin_login_view);
        // The true argument asks the SDK to check the app signature. handleIntent must run after
        // creation so that a launch intent from WeChat reaches onReq or onResp.
        mWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        mWXAPI.handleIntent(getIntent(), this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the activity is already running, a new WeChat callback arrives here rather than in
        // onCreate, so it must also be handed to the SDK or the response is lost.
        mWXAPI.handleIntent(intent, this);
    }

    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> map) throws NoSuchMethodException {
        // The map holds Method objects looked up by the name "onLoginFinish", so renaming that
        // method without changing this string breaks the link.
        CommandMapBuilder.ofWithMap(this, map).register(CommandID.LOGIN_FINISHED, "onLoginFinish");
    }

    /**
     * Ends the activity once the login posted from handleIntent completes; the result itself is
     * not inspected.
     */
    public void onLoginFinish(CommonResult commonResult) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from WeChat are not processed; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only share and auth responses are handled; any other type leaves the activity open.
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {

            String msg;

            // msg is only an analytics label and is never shown. Any errCode not listed, ERR_OK
            // included, is treated as a success.
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_BAN:
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                case BaseResp.ErrCode.ERR_COMM:
                    msg = "操作失败";
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    msg = "默认操作";
                    break;
                default:
                    // Listeners receive the raw errCode, and only from this success branch, so
                    // failed or cancelled shares never send this notice.
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_WECHAT_SHARE_FINISH, baseResp.errCode);
                    // A nonzero stored room id marks a share started from a star room; 0 means
                    // none, so no record is sent. The last Command argument is 6 when WeChat's
                    // isTimeline flag is set and 5 otherwise.
                    if (Preferences.getLong("star_room_id_share_record", 0L) != 0) {
                        if (WeChatApi.isTimeline) {

                            // Only the timeline path shows a toast; the other path records the
                            // share silently.
                            PromptUtils.showToast("分享成功");
                            CommandCenter.getInstance().send(new Command(CommandID.REQUEST_STAR_ROOM_SHARE_RECORD, Preferences
                                    .getLong("star_room_id_share_record", 0L), 6));
                        } else {
                            CommandCenter.getInstance().send(new Command(CommandID.REQUEST_STAR_ROOM_SHARE_RECORD, Preferences
                                    .getLong("star_room_id_share_record", 0L), 5));
                        }
                    }
                    msg = "操作成功";
                    break;
            }

            HashMap<String, String> map = new HashMap<>();
            map.put("分享操作状态", msg);
            map.put("分享操作类型", UmengConfig.RoomShareType.WECHAT_SHARE.getValue());
            // One analytics event per share response, carrying the status label and share type,
            // before the activity closes.
            MobclickAgent.onEvent(this, "直播间分享统计", map);
            finish();
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // COMMAND_SENDAUTH responses are SendAuth.Resp, which carries the code and state that
            // handleIntent reads.
            handleIntent((SendAuth.Resp) baseResp);
        }
    }


    /**
     * True only when the activity paused beneath this one has a local class name containing
     * "WithDrawActivity"; a null activity or an empty name gives false.
     */
    private boolean isWithDrawUse() {
        Activity activity = ActivityManager.getInstance().getPausedActivity();
        return activity != null && !TextUtils.isEmpty(activity.getLocalClassName()) && activity.getLocalClassName().contains("WithDrawActivity");
    }

    /**
     * Exchanges the auth code for an access token and broadcasts the result under issueKey. Every
     * outcome closes the activity from inside the callback, so it stays open until the request
     * returns.
     */
    private void startBindWX(String appid, String secret, String code, final IssueKey issueKey) {
        UserSystemAPI.fetchWeixinAccessToken(appid, secret, code).enqueue(new RequestCallback<BaseResult>() {
            @Override
            public void onRequestSuccess(BaseResult baseResult) {
                // Both callbacks cast to WXAccessTokenResult; the failure handler ignores its
                // argument.
                handleBindSuccess((WXAccessTokenResult) baseResult);
            }

            @Override
            public void onRequestFailure(BaseResult baseResult) {
                handleBindFailure((WXAccessTokenResult) baseResult);
            }

            public void handleBindSuccess(WXAccessTokenResult result) {
                // A null success result is handled like a failure: toast, then dismiss the loading
                // dialog.
                if (result != null) {
                    DataChangeNotification.getInstance().notifyDataChanged(issueKey, result);
                } else {
                    PromptUtils.showToast("微信授权失败！");
                    PromptUtils.dismissLoadingDialog();
                }
                WXEntryActivity.this.finish();
            }

            public void handleBindFailure(WXAccessTokenResult result) {
                PromptUtils.showToast("微信授权失败！");
                PromptUtils.dismissLoadingDialog();
                WXEntryActivity.this.finish();
            }

        });
    }

    /**
     * A successful response with a non-empty code goes to one of three flows, checked in this
     * order: withdraw-screen binding, state "bind_wx_pp" binding, then login. Because of this
     * order, a withdraw-screen bind takes the first branch even if its state is "bind_wx_pp".
     */
    private void handleIntent(SendAuth.Resp resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && !StringUtils.isEmpty(resp.code)) {
            if (isWithDrawUse()) //为了绑定微信
            {
                startBindWX("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET",
                        resp.code, IssueKey.ISSUE_KEY_REDPACKET_MESSAGE_BIND_WX);
            } else if ("bind_wx_pp".equals(resp.state)) { //pp绑定微信
                startBindWX("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET",
                        resp.code, IssueKey.PP_BIND_WX);
            } else {
                // The login command is posted with the promoter ids from EntryActivity; this
                // activity stays open until LOGIN_FINISHED calls onLoginFinish.
                PromptUtils.showLoadingDialog(this, "登录中...");
                CommandCenter.getInstance().post(
                        new Command(CommandID.WX_LOGIN, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET",
                                resp.code, EntryActivity.PROMOTER_ID, EntryActivity.PROMOTER_USER_ID));
            }
        } else {
            // On a failure or an empty code, the dialog is dismissed and USER_SYSTEM gets
            // LOGIN_FINISHED with the WeChat error code. The raw errCode is reported too, so
            // ERR_USER_CANCEL (-2) becomes "ERROR_CODE-2".
            PromptUtils.dismissLoadingDialog();

            CommandCenter.getInstance().sendToModule(
                    new Command(CommandID.LOGIN_FINISHED, new CommonResult(ResultCode.ERROR_CODE_WECHATERROR.getCode())), ModuleID.USER_SYSTEM);
            SensorsUtils.getInstance().reportPpThirdLoginState("wx", "ERROR_CODE" + resp.errCode);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public enum MEME_WX_SHARE_TYPE {
        MEME_WX_SHARE_TYPE_DEFAULT, MEME_WX_SHARE_TYPE_SIGN, MEME_WX_SHARE_TYPE_STAR
    }

    /**
     * Public trace holder for the NBS instrumentation agent.
     */
    public NBSTraceUnit _nbs_trace;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches go to the gesture instrumentation first; normal dispatch still decides the
        // return value.
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void onRestart() {
        // Begin and end hooks bracket the super call so the agent can time each lifecycle step.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());

        super.onRestart();

        NBSAppInstrumentation.activityRestartEndIns();
    }

    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());

        super.onResume();

        NBSAppInstrumentation.activityResumeEndIns();
    }

    public void onStart() {
        // The start is reported to the state monitor before super and ended in the instrumentation
        // after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());


        super.onStart();

        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // The stop is reported before super.onStop runs.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();

    }
}
