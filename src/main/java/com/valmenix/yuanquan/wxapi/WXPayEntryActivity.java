/*
 * Receives WeChat payment results and turns each one into notifications, analytics and a toast.
 * onCreate and onNewIntent pass the intent to the IWXAPI instance, which calls onResp; only
 * COMMAND_PAY_BY_WX responses are acted on. On success it records WeChat Pay as the last pay
 * method, reports and then clears any pending payment held in LiveCommonData, and notifies
 * listeners to close the recharge screen. Failures and cancels each send their own notification.
 * The activity closes after it handles a pay response.
 */
package com.valmenix.yuanquan.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.config.PayType;
import com.welnotix.android.framework.base.BaseActivity;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.support.umeng.UmengConfig;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.framework.utils.WYReportHelper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

@NBSInstrumented
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Set in onCreate and reused by onNewIntent for every later intent.
     */
    private IWXAPI mWXAPI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_weixin_login_view);
        // The true argument enables the SDK's signature check; handleIntent must follow so the
        // launch intent reaches onResp.
        mWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        mWXAPI.handleIntent(this.getIntent(), this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A running instance gets later payment callbacks here instead of in onCreate.
        mWXAPI.handleIntent(intent, this);
    }

    /**
     * Requests are ignored and, unlike pay responses, leave the activity open.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Other response types are ignored and do not finish the activity.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // msg is the string resource shown as a toast; str is the analytics status label.
            int msg;
            String str;
            // Any code not listed, including ERR_OK, takes the success branch.
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                case BaseResp.ErrCode.ERR_COMM:
                    msg = R.string.wechat_pay_fail;
                    DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_WECHAT_PAYFAIL);
                    str = "操作失败";
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    msg = R.string.wechat_pay_cancle;
                    DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_WECHAT_PAYCANCEL);
                    str = "默认操作";
                    break;
                default:
                    msg = R.string.wechat_pay_success;
                    // Remembers WeChat Pay as the last pay method in Cache.
                    Cache.setLastPayBank(PayType.WCHATPAY);

                    // The report runs only while an amount is pending. Both values are cleared
                    // afterwards, so a second success callback is not reported again: an amount of
                    // "30" with its order id is sent once, then both are null.
                    if (!TextUtils.isEmpty(LiveCommonData.getPayAmount())) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("transactionid", LiveCommonData.getPayOrderId());
                        map.put("paymenttype", "weixinpay");
                        map.put("currencytype", "CNY");
                        map.put("currencyamount", LiveCommonData.getPayAmount());
                        WYReportHelper.Companion.reportPay2(map);
                        LiveCommonData.setPayAmount(null);
                        LiveCommonData.setPayOrderId(null);
                    }

                    // Sent only on success, after the payment report.
                    DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_CLOSE_RECHARGE);

                    str = "操作成功";
                    break;
            }

            Map<String, String> map = new HashMap<>();
            map.put("充值类型", UmengConfig.PayModeType.WechatPay.getValue());
            map.put("充值状态", str);
            // One analytics event per pay response, with the pay mode and status label.
            MobclickAgent.onEvent(this, "充值", map);

            // Shows the message chosen in the switch, then closes the activity.
            PromptUtils.showToast(msg);
            finish();

        }
    }

    /**
     * Public trace holder for the NBS instrumentation agent.
     */
    public NBSTraceUnit _nbs_trace;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches go to gesture instrumentation before normal dispatch.
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void onRestart() {
        // Begin and end hooks bracket each super call so the agent can time the lifecycle step.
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
        // The start goes to the state monitor before super; the end hook runs after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());


        super.onStart();

        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // The stop is reported before super.onStop.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();

    }
}
