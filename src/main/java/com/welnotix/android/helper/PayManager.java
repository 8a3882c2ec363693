/*
 * Runs in-app recharge through two channels, Alipay and WeChat, and the work that follows a
 * successful charge. A single process-wide instance holds a Context and a main-looper Handler.
 * init sets both and release clears them, so init must run before payByWechat or payByAlipay;
 * without it they toast and return false. The Alipay path requests an order from PayAPI. It then
 * either opens the returned URI (auto-renew) or runs PayRunnable on a ThreadManager worker, which
 * calls PayTask.pay and posts the raw result back to handleMessage on the main thread. The WeChat
 * path chains two server requests and hands the signed PayReq to the WeChat app. onChargeSuccess
 * bumps the cached pay count and picks a first- or second-charge gift popup.
 */
package com.welnotix.android.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.PayAPI;
import com.welnotix.android.cloudapi.data.AlipayOrderNumber;
import com.welnotix.android.cloudapi.data.ChannelPayConfig;
import com.welnotix.android.cloudapi.result.ChargeGiftlResult;
import com.welnotix.android.cloudapi.result.CouponOrderResult;
import com.welnotix.android.cloudapi.result.PayCountResult;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.cloudapi.result.WePayAppResult;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.control.command.Command;
import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.support.im.ImHelper;
import com.welnotix.android.framework.support.sensors.SensorsUtils;
import com.welnotix.android.framework.support.umeng.UmengConfig;
import com.welnotix.android.framework.utils.AppUtils;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.framework.utils.WYReportHelper;
import com.welnotix.android.pay_platform.alipay.AliPayInfo;
import com.welnotix.android.pay_platform.alipay.AlipayTradeAppPayResponse;
import com.welnotix.android.pay_platform.alipay.PayResult;
import com.welnotix.android.sdk.core.download.ThreadManager;
import com.welnotix.android.sdk.lib.request.PayBuilder;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.PropertiesUtils;
import com.welnotix.android.utils.MessageSendUtils;
import com.welnotix.android.utils.RequestUtils;
import com.welnotix.android.widget.dialog.FestivalPayAwardDialog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>功能描述：支付管理器</p>
 */
public class PayManager implements Handler.Callback {

    /**
     * Tag passed with the REQUEST_USER_PAYCOUNT command that init sends.
     */
    public static final String KEY_INIT_DATA = "payManager_initData";
    /**
     * Dialog-type tags written through PayBuilder.setDialogType: FIRST by onChargeSuccess on the
     * first charge, SECOND or FLASH by showChargeGift depending on isFlashBag.
     */
    public static final String DIALOG_CHARGE_FIRST = "dialog_charge_first";
    public static final String DIALOG_CHARGE_SECOND = "dialog_charge_second";
    public static final String DIALOG_CHARGE_FLASH = "dialog_charge_flash";
    public static final String DIALOG_FESTIVAL_2019 = "dialog_festival_2019";

    public static final int PAY_UNIT = 100;

    public static final int MAX_GIFT_LIMIT = 600;


    /**
     * The Message what code PayRunnable uses to carry the Alipay result string; handleMessage
     * ignores every other code.
     */
    private static final int MSG_PAY_RESULT = 1;

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each creating an instance.
     */
    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    private static PayManager instance = null;

    /**
     * Set by init and nulled by release; both pay entry points refuse to start while it is null,
     * and the Alipay order callback stops early if it became null meanwhile.
     */
    private Context context;
    /**
     * Bound to the main looper with this class as callback, so Alipay results produced on the
     * worker thread are processed on the UI thread; PayRunnable drops its result when this is
     * null.
     */
    private Handler handler;
    /**
     * Only payByAlipay sets it, and only the Alipay result and order-failure paths call it; the
     * WeChat path never notifies it.
     */
    private PayManager.onPayStatusListener payStatusListener;

    /**
     * Latest Alipay worker, kept so release can cancel it.
     */
    private PayManager.PayRunnable payRunnable;

    /**
     * True from the Alipay order request until a result, an order failure, the auto-renew branch
     * or a lost context clears it; while true, a further payByAlipay returns true without ordering
     * again. volatile so a write from one thread is seen by others.
     */
    private volatile boolean isPaying = false;

    /**
     * Cached channel pay config; onChargeSuccess reads this field directly, so it holds whatever
     * the last getPayDetail call loaded.
     */
    private ChannelPayConfig.PayDetail payDetail;


    /**
     * Dialogs shown one at a time: only the head is shown, and removing it shows the next.
     */
    private final List<Dialog> dialogQueue = new ArrayList<>();

    private PayManager() {
    }

    /**
     * Resets the paying flag, requests the user's pay count, stores the context and builds the
     * main-thread handler.
     */
    public void init(Context context) {
        isPaying = false;
        CommandCenter.getInstance().send(new Command(CommandID.REQUEST_USER_PAYCOUNT, KEY_INIT_DATA));
        this.context = context;
        LogUtils.logError("pay", "register:context");
        this.handler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * Drops the context, removes every pending handler message, forgets the listener and cancels
     * the pending Alipay worker; a result arriving later is discarded because handler is null.
     */
    public void release() {
        isPaying = false;
        if (this.context != null) {
            this.context = null;
            LogUtils.logError("pay", "register:context=null");
        }
        if (this.handler != null) {
            handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
        if (payStatusListener != null) {
            payStatusListener = null;
        }
        if (payRunnable != null) {
            ThreadManager.getInstance().cancel(payRunnable);
            payRunnable = null;
        }

    }

    /**
     * Loads the channel config once, then reloads it whenever its channel differs from the
     * logged-in user's qd value, so switching accounts picks up the matching config. Requires user
     * info with data_2 to be present.
     */
    public ChannelPayConfig.PayDetail getPayDetail() {
        if (payDetail == null) {
            payDetail = PropertiesUtils.getChannelPayDetail();
        }
        if (payDetail != null && !payDetail.getChannel().equals(UserUtils.getUserInfoResult().getData_2().getQd())) {
            payDetail = PropertiesUtils.getChannelPayDetail();
        }
        return payDetail;
    }

    @Override
    public boolean handleMessage(final Message msg) {

        if (msg.what == MSG_PAY_RESULT) {

            // The raw string from PayTask is parsed into a PayResult. Status 9000 is success, 8000
            // means the result is still being confirmed, and anything else is failure. isPaying is
            // cleared in all three cases. Returning false lets the Handler go on with its own
            // handling.
            PayResult payResult = new PayResult((String) msg.obj);

            String resultStatus = payResult.getResultStatus();

            // 判断resultStatus 为“9000”则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                // The success result JSON is mapped to AliPayInfo; out_trade_no and total_amount
                // from its trade response fill the pay report.
                AliPayInfo aliPayInfo = JSONUtils.gson.fromJson(payResult.getResult(), AliPayInfo.class);
                final AlipayTradeAppPayResponse alipayTradeAppPayResponse = aliPayInfo.getAlipay_trade_app_pay_response();
                //支付宝成功
                HashMap<String, String> map = new HashMap<>();
                map.put("transactionid", alipayTradeAppPayResponse.getOut_trade_no());//"交易id
                map.put("paymenttype", "alipay");//"支付类型"
                map.put("currencytype", "CNY");//"货币类型"
                map.put("currencyamount", alipayTradeAppPayResponse.getTotal_amount());//"金额"

                WYReportHelper.INSTANCE.reportPay2(map);
                PromptUtils.showToastWithDuration("支付成功", Toast.LENGTH_SHORT);
                if (payStatusListener != null) {
                    payStatusListener.onSuccess();
                }

                Map<String, String> mapValue = new HashMap<>();
                mapValue.put("充值类型", UmengConfig.PayModeType.Alipay.getValue());
                mapValue.put("充值状态", "操作成功");
                MobclickAgent.onEvent(context, "充值", mapValue);

                MobclickAgent.onEvent(context, "充值页面_充值成功");

            } else if (TextUtils.equals(resultStatus, "8000")) {
                // On 8000 neither onSuccess nor onFailed fires; only a toast and an analytics
                // event follow.
                PromptUtils.showToastWithDuration("支付结果确认中", Toast.LENGTH_SHORT);

                Map<String, String> mapValue = new HashMap<>();
                mapValue.put("充值类型", UmengConfig.PayModeType.Alipay.getValue());
                mapValue.put("充值状态", "默认操作");
                MobclickAgent.onEvent(context, "充值", mapValue);
            } else {
                // 其他值判断为支付失败
                PromptUtils.showToastWithDuration("支付失败", Toast.LENGTH_SHORT);
                if (payStatusListener != null) {
                    payStatusListener.onFailed();
                }
                Map<String, String> mapValue = new HashMap<>();
                mapValue.put("充值类型", UmengConfig.PayModeType.Alipay.getValue());
                mapValue.put("充值状态", "操作失败");
                MobclickAgent.onEvent(context, "充值", mapValue);

            }
            isPaying = false;

        }
        return false;
    }

    /**
     * 微信支付
     */
    public boolean payByWechat(final PayBuilder payBuilder) {
        // Returns false only when it refuses before any request: no context, no API object, WeChat
        // not installed, or a supported API level below the minimum. Otherwise it returns true,
        // even if only the login dialog was shown.
        if (context == null) {
            PromptUtils.showToast("操作错误，请退出重试");
            return false;
        }
        final IWXAPI wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        if (wxApi == null) {
            PromptUtils.showToast("操作错误请重试！");
            return false;
        }
        if (!wxApi.isWXAppInstalled()) {
            PromptUtils.showToast("您暂未安装微信，请先安装再使用充值吧！");
            return false;
        }
        // 判断 支付功能是否已经开放
        if (wxApi.getWXAppSupportAPI() < 570425345) {
            PromptUtils.showToast("您安装的微信版本太低，请先更新再使用充值吧！");
            return false;
        }

        // A login that is both present and valid is required; otherwise the login dialog is shown
        // instead. The pay-mode analytics event below is sent either way.
        if (UserUtils.isLogin()) {
            MobclickAgent.onEvent(context, "充值页面_操作成功");

            if (UserUtils.isAccessTokenValid()) {
                startWechatPay(payBuilder, wxApi);
            } else {
                AppUtils.showLoginDialog(context);
            }
        } else {
            AppUtils.showLoginDialog(context);
        }


        MobclickAgent.onEvent(context, "充值方式", UmengConfig.PayModeType.WechatPay.getValue());
        return true;
    }

    private void startWechatPay(final PayBuilder payBuilder, final IWXAPI wxApi) {
        // Clears the amount and prepay id kept from any earlier charge before starting. The amount
        // is then stored rounded to two places: 12.345 becomes 12.34 under ROUND_HALF_DOWN, while
        // 12.346 becomes 12.35.
        LiveCommonData.setWeChatPayMoney((String) null);
        LiveCommonData.setWeChatPrepayId((String) null);
        PromptUtils.showLoadingDialog(context, context.getResources().getString(R.string.requesting_order_number));
        LiveCommonData.setWeChatPayMoney(payBuilder.getBigDecimal().setScale(2, BigDecimal.ROUND_HALF_DOWN).toString());
        requestWechatPrepay(payBuilder, wxApi);
    }

    /**
     * Two server steps: createWeixinCouponOrder yields a trade id, and createWeixinAppPay turns
     * that id into the signed fields for PayReq. Each step dismisses the loading dialog and toasts
     * on a null or failed result.
     */
    private void requestWechatPrepay(PayBuilder payBuilder, final IWXAPI wxApi) {

        final BigDecimal bigDecimal = payBuilder.getBigDecimal();
        String couponId = payBuilder.getCouponId();
        String extentions = payBuilder.getExtentions();
        final String payBusinessType = payBuilder.getPayBusinessType();
        final String payBusinessParams = payBuilder.getPayBusinessParams();

        PayAPI.createWeixinCouponOrder(UserUtils.getAccessToken(), bigDecimal, couponId, extentions, payBusinessType, payBusinessParams)
                .enqueue(UserUtils.getAccessToken(), new RequestCallback<CouponOrderResult>() {

            @Override
            public void onRequestSuccess(CouponOrderResult result) {
                handleCouponOrder(result);
            }

            @Override
            public void onRequestFailure(CouponOrderResult result) {
                handleCouponOrderFailure(result);
            }

            public void handleCouponOrder(CouponOrderResult result) {
                PromptUtils.dismissLoadingDialog();

                if (result != null) {
                    // The second request reuses the business type and params from the builder,
                    // keyed by the coupon order's trade id.
                    PayAPI.createWeixinAppPay(UserUtils.getAccessToken(), result.getTrade_id(), "YOUR_WECHAT_APP_ID", payBusinessType, payBusinessParams)
                            .enqueue(UserUtils.getAccessToken(), new RequestCallback<WePayAppResult>() {

                        @Override
                        public void onRequestSuccess(WePayAppResult result) {
                            handleWechatPayResult(result);
                        }


                        @Override
                        public void onRequestFailure(WePayAppResult result) {
                            handleWechatPayFailure(result);

                        }


                        public void handleWechatPayResult(WePayAppResult result) {
                            PromptUtils.dismissLoadingDialog();
                            if (result != null) {
                                // Launches WeChat with the signed request, then records its prepay
                                // id in LiveCommonData next to the amount stored earlier.
                                sendWechatRequest(result, wxApi);
                                LiveCommonData.setWeChatPrepayId(result.getPrepayId());
                                MobclickAgent.onEvent(context, "充值页面_充值成功");
                            } else {
                                PromptUtils.dismissLoadingDialog();
                                PromptUtils.showToastResource(R.string.wechat_pay_fail);
                            }
                        }

                        public void handleWechatPayFailure(WePayAppResult result) {
                            PromptUtils.dismissLoadingDialog();
                            // The result code goes to AppUtils.handleResultCode first; a toast
                            // appears only if that returns false, and it uses the server message
                            // when one is present, else the generic failure string.
                            if (!AppUtils.handleResultCode(result.getCode())) {
                                if (!TextUtils.isEmpty(result.getServerMsg())) {
                                    PromptUtils.showToast(result.getServerMsg());
                                } else {
                                    PromptUtils.showToastResource(R.string.wechat_pay_fail);
                                }
                            }
                        }
                    });
                    MobclickAgent.onEvent(context, "充值页面_充值成功");
                } else {
                    PromptUtils.dismissLoadingDialog();
                    PromptUtils.showToastResource(R.string.request_order_number_fail);
                }
            }

            public void handleCouponOrderFailure(CouponOrderResult result) {
                PromptUtils.dismissLoadingDialog();

                if (!AppUtils.handleResultCode(result.getCode())) {
                    if (result != null && !TextUtils.isEmpty(result.getServerMsg())) {
                        PromptUtils.showToast(result.getServerMsg());
                    } else {
                        PromptUtils.showToastResource(R.string.request_order_number_fail);
                    }
                }
            }
        });

    }

    /**
     * Passes the server's fields into PayReq exactly as returned, including sign, and sends them
     * to the WeChat app.
     */
    private void sendWechatRequest(WePayAppResult result, final IWXAPI wxApi) {
        final PayReq req = new PayReq();
        req.appId = result.getAppid();
        req.partnerId = result.getPartnerId();
        req.prepayId = result.getPrepayId();
        req.nonceStr = result.getNoncestr();
        req.timeStamp = result.getTimeStamp();
        req.packageValue = result.getPackage();
        req.sign = result.getSign();
        wxApi.sendReq(req);
    }


    /**
     * 支付宝支付
     */
    public boolean payByAlipay(final PayBuilder payBuilder, PayManager.onPayStatusListener onPayStatusListener) {
        // The listener is stored before any check, so even a refused call replaces the previous
        // one.
        payStatusListener = onPayStatusListener;
        if (context == null) {
            PromptUtils.showToast("操作错误，请退出重试!");
            return false;
        }
        if (UserUtils.isLogin()) {
            // A charge already in progress makes this call report true without placing another
            // order.
            if (isPaying) {
                return true;
            }
            isPaying = true;
            PromptUtils.showLoadingDialog(context, context.getResources().getString(R.string.requesting_order_number));
            // The amount is sent as the BigDecimal's string form; the auto-renew flag goes with
            // the order and also decides below how orderInfo is used.
            PayAPI.createAlipayOrder(UserUtils.getAccessToken(), payBuilder.getBigDecimal() + "", payBuilder.getCouponId(), payBuilder.getExtentions(), payBuilder.getPayBusinessType(), payBuilder.getPayBusinessParams(),payBuilder.isAutoRenew())
                    .enqueue(UserUtils.getAccessToken(), new RequestCallback<AlipayOrderNumber>() {

                @Override
                public void onRequestSuccess(AlipayOrderNumber result) {
                    handleAlipayOrder(result);
                }

                @Override
                public void onRequestFailure(AlipayOrderNumber result) {
                    handleAlipayFailure(result);
                }

                public void handleAlipayOrder(AlipayOrderNumber result) {
                    // If release ran while the order was pending, only the flag is cleared and the
                    // charge goes no further.
                    if (context == null) {
                        isPaying = false;
                        return;
                    }
                    PromptUtils.dismissLoadingDialog();
                    final String orderInfo = result.getOrderInfo();

                    // For auto-renew, orderInfo is opened as a URI with ACTION_VIEW and a
                    // PP_H5_RELOAD notice is sent. isPaying is cleared at once because no PayTask
                    // result will reach handleMessage.
                    if(payBuilder.isAutoRenew()){
                        isPaying = false;
                        try {
                            Intent i = new Intent("android.intent.action.VIEW");
                            i.setData(Uri.parse(orderInfo));
                            context.startActivity(i);

                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PP_H5_RELOAD,"1");

                        } catch (ActivityNotFoundException e) {
                            PromptUtils.showToast("支付宝未安装，请安装后再试");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else {
                        // For a one-off charge, PayTask.pay blocks, so it runs on a ThreadManager
                        // worker and its result returns through handler.
                        payRunnable = new PayRunnable(orderInfo, context);
                        ThreadManager.getInstance().execute(payRunnable);
                    }
                }

                public void handleAlipayFailure(AlipayOrderNumber result) {
                    // A failed order request ends the charge: the flag is cleared and the listener
                    // gets onFailed.
                    PromptUtils.dismissLoadingDialog();
                    PromptUtils.showToastResource(R.string.request_order_number_fail);
                    isPaying = false;
                    if (payStatusListener != null) {
                        payStatusListener.onFailed();
                    }
                }
            });
        } else {
            AppUtils.showLoginDialog(context);
            return false;
        }
        return true;
    }

    public void onChargeSuccess(PayBuilder payBuilder) {

        // Adds one to the cached pay count and saves it, then refreshes the chat day count and
        // user info, and notifies native observers and the H5 bridge. Finally it chooses a gift
        // popup from the new count. Needs Cache.getPayCount to return a result.
        PayCountResult payCountResult = Cache.getPayCount();
        payCountResult.setCount(payCountResult.getCount() + 1);

        ImHelper.INSTANCE.fetchChatDayCount(null);
        Cache.setPayCount(payCountResult);
        if (context != null) {
            RequestUtils.refreshUserInfoSilently(context);
        }
        DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_PAY_SUCCESS_NOTIFY);
        //返回结果给H5
        JSONObject data = new JSONObject();
        try {

            // The H5 payload is {action: bridge.pay.result, data: {isSuccess: true}}, sent as a
            // string through ISSUE_NOTIFY_NATIVE_TO_JS.
            data.put("action", "bridge.pay.result");

            JSONObject dataJson = new JSONObject();
            dataJson.put("isSuccess", true);
            data.put("data", dataJson);

            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_NATIVE_TO_JS, data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }


        // A count of 1 is the first charge. It refreshes the user's state in the room when in one,
        // tags the builder as first-charge, and shows the gift unless a loaded config turns
        // first-pay display off. A count of 2 shows the second-charge gift; later charges show
        // nothing.
        if (payCountResult.getCount() == 1) {
            if (LiveCommonData.getRoomId() != 0) {
                MessageSendUtils.sendUserUpdateAction();
            }
            payBuilder.setDialogType(DIALOG_CHARGE_FIRST);
            if (payDetail != null) {
                if (payDetail.isShowFirstPay()) {
                    showChargeGift(payCountResult.getCount(), payBuilder);
                }
            } else {
                showChargeGift(payCountResult.getCount(), payBuilder);
            }
        } else if (payCountResult.getCount() == 2) {
            showChargeGift(payCountResult.getCount(), payBuilder);
        }


    }

    /**
     * Shows the festival award directly, not through dialogQueue; a null activity does nothing.
     */
    public void showFestivalAward(Activity activity, String money) {
        if (activity == null) {
            return;
        }
        FestivalPayAwardDialog dialog = new FestivalPayAwardDialog(activity);
        dialog.setMoney(money);
        dialog.show();
    }

    /**
     * Appends to the tail and shows the head if it is not yet showing, so only the oldest queued
     * dialog is on screen.
     */
    private void enqueueDialog(Dialog dialog) {
        if (dialogQueue != null) {
            dialogQueue.add(dialog);
            showNextDialog();
        }
    }

    /**
     * Removing a finished dialog lets showNextDialog bring up the new head.
     */
    private void dequeueDialog(Dialog dialog) {
        if (dialogQueue != null) {
            dialogQueue.remove(dialog);
            showNextDialog();
        }
    }

    private void showNextDialog() {
        if (dialogQueue != null && dialogQueue.size() > 0) {
            Dialog dialog = dialogQueue.get(0);
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    public void showChargeGift(int payIndex, PayBuilder payBuilder) {
        // Nothing happens outside a room (room id 0), or when the gift config for this charge is
        // empty. payIndex 1 reads the first-charge config; any other value reads the second-charge
        // one.
        if (LiveCommonData.getRoomId() == 0) {
            return;
        }

        long lemonCount = payBuilder.getLemonCount();
        boolean isFromH5 = payBuilder.isFromH5();


        String strInfo;
        if (payIndex == 1) {
            strInfo = PropertiesUtils.getFirstChargeGiftConfig();
        } else {
            strInfo = PropertiesUtils.getSecondChargeGiftConfig();
        }

        if (TextUtils.isEmpty(strInfo)) {
            return;
        }

        ChargeGiftlResult giftlResult = JSONUtils.fromJson(strInfo, ChargeGiftlResult.class);

        // Flash-bag purchases take the flash path. Others schedule the gift popup and report
        // success, with labels chosen by first versus later charge and by whether the charge came
        // from H5.
        if (payBuilder.isFlashBag()) {
            payBuilder.setDialogType(DIALOG_CHARGE_FLASH);
            showFlashGift(payBuilder, giftlResult);
        } else {
            payBuilder.setDialogType(DIALOG_CHARGE_SECOND);
            scheduleGiftPopup(payBuilder, giftlResult);
            // lemonCount / 100 is long division before BigDecimal sees it, so 1999 becomes 19.
            BigDecimal bd = new BigDecimal(lemonCount / 100);
            SensorsUtils.getInstance().reportMultiChannelPaySuccess(payIndex == 1, bd, isFromH5 ? payIndex == 1 ? "活动抽奖首充" : "活动抽奖二充" : payIndex == 1 ? "原生首充领礼" : "原生二充领礼", isFromH5 ? payIndex == 1 ? "AN001tc001" : "AN002tc001" : payIndex == 1 ? "Atc050b001" : "Atc051b001");

        }


    }

    private void showFlashGift(final PayBuilder payBuilder, ChargeGiftlResult giftlResult) {
        //暂时不展示活动
    }

    /**
     * Walks the gift tiers from the last entry down and acts only on the first whose key, times
     * 100, is at most lemonCount. With keys 6, 30, 100 and lemonCount 5000, 100 gives 10000, too
     * large, and 30 gives 3000, which matches. The posted task runs 2 seconds later and looks for
     * an activity from context, then the current one, then the paused one.
     */
    private void scheduleGiftPopup(final PayBuilder payBuilder, final ChargeGiftlResult result) {
        if (payBuilder == null || result == null) {
            return;
        }

        long lemonCount = payBuilder.getLemonCount();//分为单位

        if (result.getGiftInfo().size() > 0) {
            for (int i = result.getGiftInfo().size() - 1; i >= 0; i--) {
                float goldCoin = new BigDecimal(result.getGiftInfo().get(i).getKey()).floatValue() * 100;
                if (goldCoin <= lemonCount) {

                    ThreadManager.getInstance().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Activity activity = ActivityManager.getActivityFromContext(context);

                            if (activity == null) {
                                activity = ActivityManager.getInstance().getCurrentActivity();
                            }

                            if (activity == null) {
                                activity = ActivityManager.getInstance().getPausedActivity();
                            }

                            if (activity == null) {
                                return;
                            }

                        }
                    }, 2000);

                    break;
                }
            }


        }
    }


    /**
     * The logged-in user's coin balance from cached user info, or 0 when logged out or when no
     * user info is cached.
     */
    public static long getCoinCount2() {
        if (UserUtils.isLogin()) {
            UserInfoResult userInfoResult = UserUtils.getUserInfoResult();
            if (userInfoResult != null) {
                return userInfoResult.getData_2().getFinance().getCoinCount();
            }
        }


        return 0;
    }


    /**
     * Runs on a ThreadManager worker; the inspector's pre and suf calls bracket every exit path.
     */
    @NBSInstrumented
    private class PayRunnable implements Runnable {

        private String orderInfo;
        private Context context;
        public NBSRunnableInspect inspector = new NBSRunnableInspect();

        private PayRunnable(String orderInfo, Context context) {
            this.orderInfo = orderInfo;
            this.context = context;
        }

        @Override
        public void run() {
            if(inspector!=null) inspector.preRunMethod();

            // 构造PayTask 对象
            Activity activity = ActivityManager.getActivityFromContext(context);
            // PayTask needs a live Activity, so without one the worker ends with no result and
            // handleMessage never runs.
            if (context == null || activity == null || activity.isFinishing()) {
                if(inspector!=null) inspector.sufRunMethod();
                return;
            }
            PayTask alipay = new PayTask(activity);
            // 调用支付接口，获取支付结果
            String result = alipay.pay(orderInfo, true);
            Message msg = new Message();
            msg.what = MSG_PAY_RESULT;
            msg.obj = result;
            // handler is null after release, so a result that arrives then is dropped.
            if (handler != null) {
                handler.sendMessage(msg);
            }
            if(inspector!=null) inspector.sufRunMethod();

        }
    }

    /**
     * Used by the Alipay flow only: onSuccess on status 9000, onFailed on other statuses except
     * 8000, or on an order request failure.
     */
    public interface onPayStatusListener {
        void onSuccess();

        void onFailed();
    }


}
