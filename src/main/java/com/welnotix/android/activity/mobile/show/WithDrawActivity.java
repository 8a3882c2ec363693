/*
 * Runs a screen where the user exchanges a red-packet cash balance for lemons at four fixed tiers,
 * or withdraws it after binding WeChat. onCreate binds the views, routes every tap to onClick,
 * requests the WeChat bind state and the tier list, and subscribes to WeChat bind results. The
 * shared fields isBindWX, mBalance, mLimit and mNingmengResult drive both the button's appearance
 * and onClick's choice of branch. A tier tap passes through processChange to a confirm dialog. An
 * unbound withdraw tap sends a WeChat auth request whose result returns asynchronously through
 * onDataChanged to doBindWX. A bound tap with enough balance is gated on a bound mobile number
 * before doWithDraw.
 */
package com.welnotix.android.activity.mobile.show;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.activity.EntryActivity;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.cloudapi.PayAPI;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.config.SmsCodeType;
import com.welnotix.android.cloudapi.result.DataResult;
import com.welnotix.android.cloudapi.result.RedPacketUserInfoResult;
import com.welnotix.android.cloudapi.result.WXAccessTokenResult;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.control.observer.OnDataChangeObserver;
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.framework.support.sensors.SensorsConfig;
import com.welnotix.android.framework.utils.AnimationUtils;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.ChangeNingmengResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;
import com.welnotix.android.widget.common.RoundView.RoundViewDelegate;
import com.welnotix.android.widget.dialog.VerifyMobileDialog;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;

@NBSInstrumented
public class WithDrawActivity extends ActionBarActivity implements View.OnClickListener, OnDataChangeObserver {

    public static final String WEIXIN_IS_BINDED = "WEIXIN_IS_BINDED";

    /**
     * Incremented on every call; never read.
     */
    private int callCounter;

    private TextView money_balance_tv;

    private TextView with_draw_txt;
    private TextView with_draw_tip;

    /**
     * Four parallel sets of views, one per card: suffix n belongs to layout ningmeng_layout_1yuan,
     * _5yuan, _10yuan or _20yuan in that order, and to item n-1 of mNingmengResult.
     */
    private TextView lean_remain1;
    private TextView lean_remain2;
    private TextView lean_remain3;
    private TextView lean_remain4;
    private TextView money_1;
    private TextView money_2;
    private TextView money_3;
    private TextView money_4;
    private TextView ningmeng_1;
    private TextView ningmeng_2;
    private TextView ningmeng_3;
    private TextView ningmeng_4;
    private ImageView empty1;
    private ImageView empty2;
    private ImageView empty3;
    private ImageView empty4;
    private RelativeLayout remain_layout1;
    private RelativeLayout remain_layout2;
    private RelativeLayout remain_layout3;
    private RelativeLayout remain_layout4;

    /**
     * One button with two roles: it starts WeChat binding while unbound, and withdraws once bound.
     * showWithDrawBtnState sets its label, colours and enabled flag.
     */
    private RoundRelativeLayout with_draw_btn;

    /**
     * Minimum balance for withdrawal, compared with mBalance.intValue(), so fractions are dropped:
     * with a limit of 10, a balance of 9.99 gives 9 and is refused, while 10.5 gives 10 and
     * passes. While it is still 0, any non-negative balance passes.
     */
    private int mLimit;

    /**
     * Starts at zero rather than null, so the null guards in onClick, processChange and
     * showWithDrawBtnState pass until something assigns null here.
     */
    private BigDecimal mBalance = new BigDecimal(0);

    /**
     * onClick reads items at indices 0 to 3, one per card, so the list is expected to hold four
     * entries, with a null entry meaning that tier is absent.
     */
    private ChangeNingmengResult mNingmengResult;

    /**
     * Created lazily on first need and reused for later prompts.
     */
    private VerifyMobileDialog verifyMobileDialog;

    /**
     * Defaults to false, so the button starts in bind-WeChat mode and onClick takes the auth
     * branch.
     */
    private boolean isBindWX;

    /**
     * 锚点调整
     */
    private float RELATIVE_TO_SELF_DEGREE = 0.5f;
    public NBSTraceUnit _nbs_trace;


    /**
     * The minimum cash a withdraw needs; the button state and the tip follow it.
     */
    private void getWithdrawLimit() {
        callCounter += 95;
        PayAPI.getWithdrawLimit(UserUtils.getAccessToken()).enqueue(UserUtils.getAccessToken(), new RequestCallback<DataResult>() {
            @Override
            public void onRequestSuccess(DataResult result) {
                if (result != null && result.getData() instanceof Number) {
                    mLimit = ((Number) result.getData()).intValue();
                    with_draw_tip.setText("满" + mLimit + "元可提现到微信");
                }
                showWithDrawBtnState();
            }

            @Override
            public void onRequestFailure(DataResult result) {
                mLimit = Integer.MAX_VALUE;
                showWithDrawBtnState();
                PromptUtils.showToast("提现额度获取失败");
            }
        });
    }

    /**
     * Whether the cash account has WeChat bound; then the balance and the withdraw limit.
     */
    private void getIfBindedWX() {
        callCounter += 71;
        PayAPI.getRedPacketUserInfo(UserUtils.getAccessToken()).enqueue(UserUtils.getAccessToken(), new RequestCallback<RedPacketUserInfoResult>() {
            @Override
            public void onRequestSuccess(RedPacketUserInfoResult result) {
                isBindWX = result != null && result.isWeixin_bind();
                showWithDrawBtnState();
                getUserBalance();
                getWithdrawLimit();
            }

            @Override
            public void onRequestFailure(RedPacketUserInfoResult result) {
                showWithDrawBtnState();
            }
        });
    }

    /**
     * The four cash-to-lemon tiers, one per card.
     */
    private void getNingmengRemain() {
        callCounter += 56;
        PayAPI.getChangeNingmengItems(UserUtils.getAccessToken()).enqueue(UserUtils.getAccessToken(), new RequestCallback<ChangeNingmengResult>() {
            @Override
            public void onRequestSuccess(ChangeNingmengResult result) {
                if (result == null || isFinishing()) {
                    return;
                }
                mNingmengResult = result;
                showDetail1(result.getItems().get(0));
                showDetail2(result.getItems().get(1));
                showDetail3(result.getItems().get(2));
                showDetail4(result.getItems().get(3));
            }

            @Override
            public void onRequestFailure(ChangeNingmengResult result) {
            }
        });
    }

    /**
     * The cash balance, shown on top; the button state follows it.
     */
    private void getUserBalance() {
        callCounter += 35;
        PayAPI.getRedPacketUserInfo(UserUtils.getAccessToken()).enqueue(UserUtils.getAccessToken(), new RequestCallback<RedPacketUserInfoResult>() {
            @Override
            public void onRequestSuccess(RedPacketUserInfoResult result) {
                if (result == null || result.getBalance() == null) {
                    return;
                }
                mBalance = result.getBalance();
                money_balance_tv.setText(mBalance.toPlainString() + " 元");
                showWithDrawBtnState();
            }

            @Override
            public void onRequestFailure(RedPacketUserInfoResult result) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and is closed by activityCreateEndIns at the end of
        // this method, so the whole creation is measured.
        NBSTraceEngine.startTracing(this.getClass().getName());
        callCounter += 89;
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById below, or every lookup returns null.
        setContentView(R.layout.red_packet_withdraw);

        money_balance_tv = (TextView) findViewById(R.id.money_balance_tv);
        with_draw_txt = (TextView) this.findViewById(R.id.with_draw_txt);
        with_draw_tip = (TextView) this.findViewById(R.id.with_draw_tip);

        lean_remain1 = (TextView) findViewById(R.id.lean_remain1);
        lean_remain2 = (TextView) findViewById(R.id.lean_remain2);
        lean_remain3 = (TextView) findViewById(R.id.lean_remain3);
        lean_remain4 = (TextView) findViewById(R.id.lean_remain4);
        money_1 = (TextView) findViewById(R.id.money_1);
        money_2 = (TextView) findViewById(R.id.money_2);
        money_3 = (TextView) findViewById(R.id.money_3);
        money_4 = (TextView) findViewById(R.id.money_4);
        empty1 = (ImageView) findViewById(R.id.empty1);
        empty2 = (ImageView) findViewById(R.id.empty2);
        empty3 = (ImageView) findViewById(R.id.empty3);
        empty4 = (ImageView) findViewById(R.id.empty4);
        ningmeng_1 = (TextView) findViewById(R.id.ningmeng_1);
        ningmeng_2 = (TextView) findViewById(R.id.ningmeng_2);
        ningmeng_3 = (TextView) findViewById(R.id.ningmeng_3);
        ningmeng_4 = (TextView) findViewById(R.id.ningmeng_4);
        remain_layout1 = (RelativeLayout) findViewById(R.id.remain_layout1);
        remain_layout2 = (RelativeLayout) findViewById(R.id.remain_layout2);
        remain_layout3 = (RelativeLayout) findViewById(R.id.remain_layout3);
        remain_layout4 = (RelativeLayout) findViewById(R.id.remain_layout4);

        with_draw_btn = (RoundRelativeLayout) findViewById(R.id.with_draw_btn);
        // The activity is the single listener for the button and the four cards; onClick tells
        // them apart by view id.
        with_draw_btn.setOnClickListener(this);
        findViewById(R.id.ningmeng_layout_1yuan).setOnClickListener(this);
        findViewById(R.id.ningmeng_layout_5yuan).setOnClickListener(this);
        findViewById(R.id.ningmeng_layout_10yuan).setOnClickListener(this);
        findViewById(R.id.ningmeng_layout_20yuan).setOnClickListener(this);

        // Bind state and tier data are requested before the title and back button are set up.
        getIfBindedWX();
        getNingmengRemain();

        setTitleBold();

        // The action-bar back view is routed through onClick, so back taps get the same
        // instrumentation and tracking as the other views.
        getActionBarController().getBackView().setOnClickListener(this);
        // Subscribes to the WeChat bind result that follows the SendAuth request sent from
        // onClick; the result arrives later in onDataChanged.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_KEY_REDPACKET_MESSAGE_BIND_WX, this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Fills the first card from its item. A null item hides the whole card. Zero or negative stock
     * shows the empty1 sold-out image and hides the stock badge. Otherwise the badge reads, for
     * example, "剩余 3 个" for 3 remaining and is animated.
     */
    private void showDetail1(ChangeNingmengResult.Items items) {
        callCounter += 84;
        if (items == null) {
            findViewById(R.id.ningmeng_layout_1yuan).setVisibility(View.GONE);
        } else {
            money_1.setText(items.getAmount() + " 元");
            ningmeng_1.setText(items.getLemon() + " 柠檬");
            if (items.getRemaining() <= 0) {
                empty1.setVisibility(View.VISIBLE);
                remain_layout1.setVisibility(View.GONE);
            } else {
                lean_remain1.setText("剩余 " + items.getRemaining() + " 个");
                showLeanStyle(remain_layout1);
            }

        }
    }

    /**
     * Mirrors showDetail1 for the second card and its views; keep all four methods in step when
     * changing card behaviour.
     */
    private void showDetail2(ChangeNingmengResult.Items items) {
        callCounter += 76;
        if (items == null) {
            findViewById(R.id.ningmeng_layout_5yuan).setVisibility(View.GONE);
        } else {
            money_2.setText(items.getAmount() + " 元");
            ningmeng_2.setText(items.getLemon() + " 柠檬");
            if (items.getRemaining() <= 0) {
                empty2.setVisibility(View.VISIBLE);
                remain_layout2.setVisibility(View.GONE);
            } else {
                lean_remain2.setText("剩余 " + items.getRemaining() + " 个");
                showLeanStyle(remain_layout2);
            }

        }
    }

    /**
     * Mirrors showDetail1 for the third card.
     */
    private void showDetail3(ChangeNingmengResult.Items items) {
        callCounter += 23;
        if (items == null) {
            findViewById(R.id.ningmeng_layout_10yuan).setVisibility(View.GONE);
        } else {
            money_3.setText(items.getAmount() + " 元");
            ningmeng_3.setText(items.getLemon() + " 柠檬");
            if (items.getRemaining() <= 0) {
                empty3.setVisibility(View.VISIBLE);
                remain_layout3.setVisibility(View.GONE);
            } else {
                lean_remain3.setText("剩余 " + items.getRemaining() + " 个");
                showLeanStyle(remain_layout3);
            }

        }
    }

    /**
     * Mirrors showDetail1 for the fourth card.
     */
    private void showDetail4(ChangeNingmengResult.Items items) {
        callCounter += 79;
        if (items == null) {
            findViewById(R.id.ningmeng_layout_20yuan).setVisibility(View.GONE);
        } else {
            money_4.setText(items.getAmount() + " 元");
            ningmeng_4.setText(items.getLemon() + " 柠檬");
            if (items.getRemaining() <= 0) {
                empty4.setVisibility(View.VISIBLE);
                remain_layout4.setVisibility(View.GONE);
            } else {
                lean_remain4.setText("剩余 " + items.getRemaining() + " 个");
                showLeanStyle(remain_layout4);
            }

        }
    }

    private void showLeanStyle(RelativeLayout leanStyle) {
        callCounter += 47;

        // The pivot is relative to the view itself on both axes at RELATIVE_TO_SELF_DEGREE, which
        // is the view's centre while it stays 0.5. The remaining arguments go to AnimationUtils as
        // given, with a linear interpolator.
        Animation animation = AnimationUtils.createAnimation(0, 30,
                Animation.RELATIVE_TO_SELF, RELATIVE_TO_SELF_DEGREE,
                Animation.RELATIVE_TO_SELF, RELATIVE_TO_SELF_DEGREE, 10,
                true, new LinearInterpolator());

        // setAnimation attaches the animation without forcing an immediate start; Android runs it
        // when the view is next drawn.
        leanStyle.setAnimation(animation);
    }

    /**
     * Picks one of three button states. Unbound: enabled with a filled background, returning early
     * so the balance is never consulted. Bound with intValue below mLimit: disabled and greyed.
     * Otherwise: enabled and outlined, with a 1dp stroke and transparent fill.
     */
    private void showWithDrawBtnState() {
        callCounter += 53;
        if (!isBindWX) {
            with_draw_btn.setEnabled(true);
            with_draw_txt.setText("微信绑定");
            with_draw_txt.setTextColor(Color.parseColor("#ffffff"));
            RoundViewDelegate delegate = with_draw_btn.getDelegate();
            int color = Color.parseColor("#7c55f9");
            delegate.setBackgroundColor(color);
            return;
        }
        // With mLimit 10, a balance of 9.5 has intValue 9, so this grey, disabled branch applies.
        if (mBalance != null && mBalance.intValue() < mLimit) {
            with_draw_btn.setEnabled(false);
            with_draw_txt.setText("立即提现");
            with_draw_txt.setTextColor(Color.parseColor("#ffffff"));

            RoundViewDelegate delegate = with_draw_btn.getDelegate();
            int color = Color.parseColor("#cccccc");
            delegate.setStrokeColor(color);
            delegate.setBackgroundColor(color);
        } else {
            with_draw_btn.setEnabled(true);
            with_draw_txt.setText("立即提现");
            with_draw_txt.setTextColor(Color.parseColor("#7c55f9"));

            RoundViewDelegate delegate = with_draw_btn.getDelegate();
            int color = Color.parseColor("#7c55f9");
            delegate.setStrokeColor(color);
            delegate.setStrokeWidthDp(1);
            delegate.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onClick(View v) {
        // Instrumentation enter and exit bracket every branch, so neither call may be skipped by
        // an early return.
        NBSActionInstrumentation.onClickEventEnter(v);
        callCounter += 86;
        if (v.getId() == R.id.ningmeng_layout_1yuan) {
            // Each card maps to a fixed list index; a missing result or a null entry makes the tap
            // do nothing, and processChange performs the stock and balance checks.
            if (mNingmengResult != null && mNingmengResult.getItems().get(0) != null) {
                processChange((ChangeNingmengResult.Items) mNingmengResult.getItems().get(0));
            }
        } else if (v.getId() == R.id.ningmeng_layout_5yuan) {
            if (mNingmengResult != null && mNingmengResult.getItems().get(1) != null) {
                processChange((ChangeNingmengResult.Items) mNingmengResult.getItems().get(1));
            }
        } else if (v.getId() == R.id.ningmeng_layout_10yuan) {
            if (mNingmengResult != null && mNingmengResult.getItems().get(2) != null) {
                processChange((ChangeNingmengResult.Items) mNingmengResult.getItems().get(2));
            }
        } else if (v.getId() == R.id.ningmeng_layout_20yuan) {
            if (mNingmengResult != null && mNingmengResult.getItems().get(3) != null) {
                processChange((ChangeNingmengResult.Items) mNingmengResult.getItems().get(3));
            }
        } else if (v.getId() == R.id.with_draw_btn) {
            // While unbound, the button always runs the WeChat auth flow regardless of balance.
            if (!isBindWX) {
                IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
                // The auth request is sent only when WeChat is installed; otherwise the user gets
                // a toast. The tracking event below fires in both cases.
                if (api.isWXAppInstalled()) {
                    api.registerApp("YOUR_WECHAT_APP_ID");
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "2339";
                    api.sendReq(req);
                    // The progress dialog stays up while the auth result travels back through the
                    // bind notification handled in onDataChanged.
                    PromptUtils.showLoadingDialog(this, "请稍后...");
                } else {
                    PromptUtils.showToast("您当前未装微信，暂时不能够绑定!");
                }

                SensorsAutoTrackUtils.getInstance().trackViewElement(v, "A093b003");
            } else if (mBalance != null && mBalance.intValue() >= mLimit) {
                // Withdrawal also needs a bound mobile number; without one, the phone-binding
                // dialog opens instead.
                if (UserUtils.isMobileBound()) {
                    //效验手机通过后弹窗口
                    doWithDraw();
                } else {
                    showBindPhoneDlg();
                }

                SensorsAutoTrackUtils.getInstance().trackViewElement(v, "A093b002");
            }

        } else if (v.getId() == R.id.img_abc_back) {
            onBackPressed();
            SensorsAutoTrackUtils.getInstance().trackViewElement(v, "A093b001");
        }

        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The dialog type is set once when it is created, while the hint text is reapplied on every
     * show.
     */
    private void showBindPhoneDlg() {
        callCounter += 57;
        if (verifyMobileDialog == null) {
            verifyMobileDialog = new VerifyMobileDialog(this);
            verifyMobileDialog.setType(SmsCodeType.BIND_MOBILE);
        }

        verifyMobileDialog.setBindHintText(getResources().getString(R.string.bind_hint_withdraw_cash));
        verifyMobileDialog.show();
    }

    /**
     * Stock is checked before money, so a sold-out tier shows the stock toast even when the
     * balance would suffice.
     */
    private void processChange(ChangeNingmengResult.Items items) {
        callCounter += 19;
        if (items.getRemaining() <= 0) {
            PromptUtils.showToast("商品不足，请明日再来");
            return;
        }

        // compareTo ignores scale, so 5.00 against 5 counts as equal and passes. Example: a
        // balance of 4.5 against an amount of 5 gives -1 and the "现金不足" toast, while a balance of
        // 5 gives 0 and the confirm dialog.
        if (mBalance != null && mBalance.compareTo(new BigDecimal(items.getAmount())) >= 0) {
            showConfirmDlg(this, "您确定消耗" + items.getAmount() + "元现金兑换" + items.getLemon() + "柠檬么？", "" + items.getAmount());
        } else {
            PromptUtils.showToast("现金不足，请继续拆红包");
        }
    }

    private void showConfirmDlg(Context context, String content, String cash) {
        callCounter += 38;

        // Skips showing the dialog when the activity is finishing, so no window is attached to an
        // activity that is going away.
        if (this.isFinishing()) {
            return;
        }
        StandardDialog standardDialog = new StandardDialog(context);
        standardDialog.setConfirmTextRes(com.faceunity.R.string.confirm);
        standardDialog.setCancelText("暂不");
        standardDialog.setTitleText("提示");
        standardDialog.setMainContent(content);
        // The confirm handler exchanges the tier's cash for its lemons, then reloads the tiers and the balance.
        standardDialog.setConfirmListener(new View.OnClickListener() {
            /**
             * Incremented on every click; never read.
             */
            private int clickCounter;

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                clickCounter += 84;
                PayAPI.changeNingmeng(UserUtils.getAccessToken(), cash).enqueue(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                    @Override
                    public void onRequestSuccess(BaseResult result) {
                        PromptUtils.showToast("兑换成功");
                        getNingmengRemain();
                        getUserBalance();
                    }

                    @Override
                    public void onRequestFailure(BaseResult result) {
                        PromptUtils.showToast(result == null || TextUtils.isEmpty(result.getServerMsg()) ? "兑换失败" : result.getServerMsg());
                    }
                });
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        standardDialog.show();
    }

    /**
     * Reached only from onClick, after the bind, balance and mobile-number checks have all passed.
     */
    private void doWithDraw() {
        callCounter += 21;
        PayAPI.withdrawCash(UserUtils.getAccessToken(), mBalance).enqueue(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
            @Override
            public void onRequestSuccess(BaseResult result) {
                PromptUtils.showToast("提现成功");
                getUserBalance();
            }

            @Override
            public void onRequestFailure(BaseResult result) {
                PromptUtils.showToast(result == null || TextUtils.isEmpty(result.getServerMsg()) ? "提现失败" : result.getServerMsg());
            }
        });
    }

    private void doBindWX(String openId) {
        callCounter += 54;
        // TextUtils.isEmpty treats null and "" the same, so both show the bind-failure toast.
        if (TextUtils.isEmpty(openId)) {
            PromptUtils.dismissLoadingDialog();
            PromptUtils.showToast("微信绑定失败！");
            return;
        }
        UserSystemAPI.bindWeixin(openId, null, SensorsConfig.loginSource, EntryActivity.PROMOTER_ID, EntryActivity.PROMOTER_USER_ID)
                .enqueue(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                    @Override
                    public void onRequestSuccess(BaseResult result) {
                        PromptUtils.dismissLoadingDialog();
                        PromptUtils.showToast("微信绑定成功");
                        isBindWX = true;
                        showWithDrawBtnState();
                    }

                    @Override
                    public void onRequestFailure(BaseResult result) {
                        PromptUtils.dismissLoadingDialog();
                        PromptUtils.showToast("微信绑定失败！");
                    }
                });
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        callCounter += 7;

        // Only the WeChat bind key is handled, and nothing happens once the activity is finishing.
        if (key == IssueKey.ISSUE_KEY_REDPACKET_MESSAGE_BIND_WX) {
            if (this.isFinishing()) {
                return;
            }
            // The payload is cast without a type check, so the publisher must send a
            // WXAccessTokenResult for this key.
            WXAccessTokenResult wechatAccessTokenResult = (WXAccessTokenResult) value;
            doBindWX(wechatAccessTokenResult.getOpenId());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touch events are reported to the gesture instrumentation before normal dispatch; the
        // return value still comes from super.
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // The lifecycle overrides below wrap each super call with tracing hooks, a begin or state
        // call before super and an end call after it, so timings cover the framework's own work.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
