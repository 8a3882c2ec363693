/*
 * Bottom-sheet top-up dialog: the user picks one of three fixed amounts or types a whole-yuan
 * amount, then pays by Alipay or WeChat through PayManager, and the dialog watches the cached
 * lemon balance until the top-up arrives. mSelectedMoney is the shared state that the tiles and
 * the text watcher write and the pay buttons read, and updatePayBtnState enables the buttons
 * according to it. Callers construct the dialog, call setNeedMoney to fill the tiers and the
 * default selection, and then call show, which registers the observers and the command that
 * dismiss later removes. After a payment, onPaySuccess starts a fetch, compare and retry loop
 * through getUserInfo and onGetUserInfoSuccessAfterPay, and that loop ends by dismissing the
 * dialog.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.data.NewUserShowTitleInPay;
import com.welnotix.android.cloudapi.result.PayCountResult;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.framework.control.command.Command;
import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.control.observer.OnDataChangeObserver;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.framework.modules.ModuleID;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.framework.support.sensors.SensorsUtils;
import com.welnotix.android.framework.utils.AppUtils;
import com.welnotix.android.framework.utils.CommandMapBuilder;
import com.welnotix.android.framework.utils.InputMethodUtils;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.framework.widget.dialog.BaseDialog;
import com.welnotix.android.helper.PayManager;
import com.welnotix.android.sdk.lib.request.PayBuilder;
import com.welnotix.android.sdk.lib.request.Request;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.PropertiesUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as its own click listener for every tile and pay button, and as a data-change observer
 * only between show and dismiss.
 */
@NBSInstrumented
public class PayLiveDialog extends BaseDialog implements View.OnClickListener, OnDataChangeObserver {

    /**
     * Context given at construction; used for colours, strings, the loading dialog and
     * PayManager.init.
     */
    private Context mContext;

    /*选择固定金额充值*/
    @BindView(R.id.selected_arrow_1)
    ImageView mArrowIv1;
    @BindView(R.id.selected_arrow_2)
    ImageView mArrowIv2;
    @BindView(R.id.selected_arrow_3)
    ImageView mArrowIv3;
    @BindView(R.id.money_num_1)
    TextView mDisplayMoney1Tv;
    @BindView(R.id.real_money_1)
    TextView mRealMoney1Tv;
    @BindView(R.id.money_num_2)
    TextView mDisplayMoney2Tv;
    @BindView(R.id.real_money_2)
    TextView mRealMoney2Tv;
    @BindView(R.id.money_num_3)
    TextView mDisplayMoney3Tv;
    @BindView(R.id.real_money_3)
    TextView mRealMoney3Tv;
    @BindView(R.id.other_amount_tv)
    TextView mOtherAmountTv;
    @BindView(R.id.icon_money_layout_1)
    RoundRelativeLayout iconMoneyLayout1;
    @BindView(R.id.icon_money_layout_2)
    RoundRelativeLayout iconMoneyLayout2;
    @BindView(R.id.icon_money_layout_3)
    RoundRelativeLayout iconMoneyLayout3;

    /*新用户首充优化*/
    @BindView(R.id.title_money_1)
    RoundTextView titleMoney1;
    @BindView(R.id.title_money_2)
    RoundTextView titleMoney2;
    @BindView(R.id.title_money_3)
    RoundTextView titleMoney3;
    /**
     * Loaded once at the end of the constructor; it may be null, in which case checkoutMoneyBounds
     * falls back to a fixed title.
     */
    private final NewUserShowTitleInPay newUserShowTitleInPay;

    /**
     * Channel label set on a pay tap and sent with the recharge report; it stays null if success
     * arrives through onDataChanged before any pay tap, and then no report is sent.
     */
    private String mPayVia;

    /*自己输入充值金额*/
    @BindView(R.id.input_layout)
    RoundRelativeLayout mInputLayout;
    @BindView(R.id.input_ningmeng_tv)
    TextView mInputNMTv;
    @BindView(R.id.input_money)
    EditText mEditText;

    /*支付类型*/
    @BindView(R.id.ali_pay)
    RoundRelativeLayout aliPayLayout;
    @BindView(R.id.wx_pay)
    RoundRelativeLayout wxPayLayout;
    @BindView(R.id.left_amount)
    TextView mRemainingSum;

    /*扩展透传字段*/
    private String extentions;

    private int mNeedMoney;

    // 充值前余额
    private long mRemainCoinBeforePay = -1;

    /*充值参数*/
    private PayBuilder payBuilder;
    /**
     * Amount in yuan for the next payment; 0 means nothing payable is chosen (custom input empty
     * or not a positive number). onPaySuccess multiplies it by 100 to get lemons.
     */
    private BigDecimal mSelectedMoney;

    /**
     * Tier amounts in yuan, all 0.0 until setNeedMoney sets 18, 48 and 98; show reports num1 in
     * its tracking call, so setNeedMoney should run before show.
     */
    private double num1, num2, num3;

    public static final String CHECK_DIALOG = "check.dialog";
    public static final String CHECK_TITLE = "check.title";

    /**
     * Built without a looper argument, so it posts to the looper of the thread that creates the
     * dialog; it carries the keyboard delays and the balance retries, and dismiss clears all of
     * its callbacks.
     */
    private Handler mHandler = new Handler();

    /**
     * Latest balance fetch, kept so dismiss can cancel it; each retry overwrites it.
     */
    private Request userInfoRequest;

    private static final int SDK_PAY_FLAG = 1;

    /**
     * Set only by onPaySuccess; until then a balance fetch only refreshes the remaining-balance
     * label.
     */
    private boolean mPaySuccess = false;
    /**
     * True while the "正在充值中…" loading dialog is up, so later retries don't open it a second time.
     */
    private boolean mIsLoading = false;
    /**
     * Number of balance retries scheduled since the last reset; polling gives up once this reaches
     * 10.
     */
    private int mRequestCount = 0;

    public PayLiveDialog(Context context) {
        // Inflates the layout at full width and wrap-content height, anchored to the bottom of the
        // screen.
        super(context, R.layout.pay_live_dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        this.mContext = context;
        // Binding has to come before the listener setup below, because that setup dereferences the
        // bound views.
        ButterKnife.bind(this);
        Window window = getWindow();
        window.setWindowAnimations(R.style.mobileGiftDialogWindowAnim);
        WindowManager.LayoutParams params = window.getAttributes();
        // A dim amount of zero leaves the screen behind the sheet undimmed.
        params.dimAmount = 0f;
        window.setAttributes(params);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        payBuilder = new PayBuilder();

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Accepts only a non-empty run of ASCII digits whose value is above 0. For
                // example, "25" sets mSelectedMoney to 25, enables both pay buttons and shows
                // "(2500柠檬)", while "0" or "00" set the amount to 0 and disable the buttons. The
                // length check is needed because isNumeric also matches the empty string.
                if (s.length() > 0 && isNumeric(s.toString()) && Integer.valueOf(s.toString()) > 0) {
                    mSelectedMoney = BigDecimal.valueOf(Integer.valueOf(s.toString()));
                    updatePayBtnState(true);
                    mInputNMTv.setText("(" + mSelectedMoney.intValue() * 100 + "柠檬)");
                } else {
                    mSelectedMoney = BigDecimal.valueOf(0);
                    updatePayBtnState(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // All tiles and both pay buttons go to onClick, which tells them apart by reference.
        wxPayLayout.setOnClickListener(this);
        aliPayLayout.setOnClickListener(this);

        iconMoneyLayout1.setOnClickListener(this);
        iconMoneyLayout2.setOnClickListener(this);
        iconMoneyLayout3.setOnClickListener(this);

        mInputLayout.setOnClickListener(this);
        newUserShowTitleInPay = PropertiesUtils.getNewUserShowTitleInPay();
    }

    /**
     * 设置扩展透传字段
     */
    public void setExtentions(String extentions) {
        // The value is pushed into the shared PayBuilder right away, so it travels with every
        // later pay call; the builder is recreated here if it is null.
        this.extentions = extentions;
        if (payBuilder == null) payBuilder = new PayBuilder();
        payBuilder.setExtentions(extentions);
    }

    public void setNeedMoney(int needMoney) {
        this.mNeedMoney = needMoney;

        /*按照固定金额充值*/
        num1 = 18;
        num2 = 48;
        num3 = 98;
        // Tiles show lemons as yuan times 100 next to the price, so a tier of 18 shows "1800" and
        // "¥ 18".
        mDisplayMoney1Tv.setText((int) num1 * 100 + "");
        mRealMoney1Tv.setText("¥ " + (int) num1);
        mDisplayMoney2Tv.setText((int) num2 * 100 + "");
        mRealMoney2Tv.setText("¥ " + (int) num2);
        mDisplayMoney3Tv.setText((int) num3 * 100 + "");
        mRealMoney3Tv.setText("¥ " + (int) num3);

        // setSelectMoneyView on the next line enables both buttons again, so the dialog opens with
        // tile 1 selected and payable.
        updatePayBtnState(false);
        setSelectMoneyView(iconMoneyLayout1, iconMoneyLayout2, iconMoneyLayout3);
        mSelectedMoney = BigDecimal.valueOf(num1);
        // Clears the polling flags left over from an earlier use of the same dialog instance.
        resetData();

        // Shows the cached balance right away; show later asks for fresh user info, and the
        // success command for that request calls this method again.
        onRequestUserInfoSuccess();
        SensorsUtils.getInstance().reportSmallProgramPopUp("直播充值弹窗");
    }

    /**
     * 新用户首冲优化
     */
    private String checkoutMoneyBounds(double num) {
        // Picks the new-user badge text by amount band: [0,10), [10,100), and 100 or more. For
        // example, 18 and 98 both take getTitle_10_100, while 100 takes getTitle_100_over. A
        // negative amount or a null config falls back to the fixed text.
        if (newUserShowTitleInPay == null) {
            return "首冲送30礼包";
        }
        if (num >= 0 && num < 10) {
            return newUserShowTitleInPay.getTitle_1_10();
        } else if (10 <= num && num < 100) {
            return newUserShowTitleInPay.getTitle_10_100();
        } else if (num >= 100) {
            return newUserShowTitleInPay.getTitle_100_over();
        }
        return "首冲送30礼包";
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // The access token is used both to build the request and to run it; each retry creates a
        // new request.
        userInfoRequest = UserSystemAPI.fetchUserInfo(UserUtils.getAccessToken());
        userInfoRequest.execute(UserUtils.getAccessToken(), new RequestCallback<UserInfoResult>() {
            @Override
            public void onRequestSuccess(UserInfoResult userInfoResult) {
                //缓存获取到的用户信息
                Cache.setUserInfo(userInfoResult);
                // The result is cached first, so the balance comparison reads the fresh value
                // through UserUtils.getUserInfoResult.
                onGetUserInfoSuccessAfterPay();
            }

            @Override
            public void onRequestFailure(UserInfoResult userInfoResult) {
                // A failed fetch closes the dialog, which also ends any retry loop through
                // dismiss.
                AppUtils.handleResultCode(userInfoResult.getCode());
                dismiss();
            }
        });
    }

    /**
     * 支付成功后获取用户信息成功之后
     */
    public void onGetUserInfoSuccessAfterPay() {
        // The label is always refreshed; the comparison below runs only when a payment has
        // succeeded and a pre-payment balance was recorded.
        if (UserUtils.isLoggedIn()) {
            UserInfoResult userInfo = UserUtils.getUserInfoResult();
            if (userInfo != null) {
                long curCoin = userInfo.getData_2().getFinance().getCoinCount();
                mRemainingSum.setText(mContext.getString(R.string.pay_coin_remaining_sum,
                        StringUtils.formatCount(curCoin)));

                LogUtils.logDebug("debug_pay", "LivePayDialog,,curCoin=" + curCoin + ",mRemainCoinBeforePay=" + mRemainCoinBeforePay);
                if (!mPaySuccess || mRemainCoinBeforePay == -1) return;
                // A changed balance means the lemons have arrived: the user system module is told,
                // the H5 game and lemon listeners are notified, the loading dialog closes and the
                // dialog dismisses itself.
                if (curCoin != mRemainCoinBeforePay) {
                    CommandCenter.getInstance().sendToModule(new Command(CommandID.REQUEST_USER_INFO_SUCCESS), ModuleID.USER_SYSTEM);
                    DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_NOTIFY_H5_GAME_RELOAD_URL);
                    DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_GET_LEMON_SUCCESS);
                    PromptUtils.dismissLoadingDialog();
                    mIsLoading = false;
                    dismiss();
                } else {
                    if (!mIsLoading) PromptUtils.showLoadingDialog(getContext(), "正在充值中…");
                    mIsLoading = true;
                    // With an unchanged balance the check repeats every 1 s. The first check sees
                    // a count of 0, and each retry adds 1 after it starts its fetch, so after ten
                    // unchanged retries the check sees 10 and gives up with a toast, about ten
                    // seconds after the first result.
                    if (mRequestCount >= 10) {
                        PromptUtils.dismissLoadingDialog();
                        PromptUtils.showToast("柠檬到账延迟，请稍后查看…");
                        mIsLoading = false;
                        dismiss();
                    } else mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getUserInfo();
                            mRequestCount++;
                        }
                    }, 1000);
                }
            }
        }
    }

    /**
     * 填充用户信息
     */
    public void onRequestUserInfoSuccess() {
        // Only refreshes the balance label; show registers it as the handler for
        // REQUEST_USER_INFO_SUCCESS, and setNeedMoney also calls it directly.
        if (UserUtils.isLoggedIn()) {
            UserInfoResult userInfo = UserUtils.getUserInfoResult();
            if (userInfo != null) {
                long curCoin = userInfo.getData_2().getFinance().getCoinCount();
                mRemainingSum.setText(mContext.getString(R.string.pay_coin_remaining_sum,
                        StringUtils.formatCount(curCoin)));
            }
        }
    }

    /**
     * 记录充值前当前柠檬数
     */
    private void getNowCoinCount() {
        // Records the baseline for the post-payment comparison; if the user is logged out or no
        // info is cached, the field keeps its old value, possibly -1, and polling is then skipped.
        if (UserUtils.isLoggedIn()) {
            UserInfoResult userInfo = UserUtils.getUserInfoResult();
            if (userInfo != null) {
                mRemainCoinBeforePay = userInfo.getData_2().getFinance().getCoinCount();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == aliPayLayout) {
            // The baseline is taken before the amount guard, so it reflects the balance at the
            // moment of the tap.
            getNowCoinCount();
            // Blocks null or negative amounts; a zero amount is normally kept out by the disabled
            // pay buttons.
            if(mSelectedMoney == null || mSelectedMoney.compareTo(new BigDecimal(0)) == -1) return;
            mPayVia = "Zhifubao_App";
            SensorsAutoTrackUtils.getInstance().trackClickWithContent("Atc046b006", "button:支付宝支付");
            payBuilder.setBigDecimal(mSelectedMoney);
            // The Alipay callback starts onPaySuccess; failure does nothing, so the dialog stays
            // open for another try.
            PayManager.getInstance().payByAlipay(payBuilder, new PayManager.onPayStatusListener() {
                @Override
                public void onSuccess() {
                    onPaySuccess();
                }

                @Override
                public void onFailed() {

                }
            });

        } else if (v == wxPayLayout) {
            getNowCoinCount();
            if(mSelectedMoney == null || mSelectedMoney.compareTo(new BigDecimal(0)) == -1) return;
            mPayVia = "Weixin_App";
            SensorsAutoTrackUtils.getInstance().trackClickWithContent("Atc046b005", "button:微信支付");
            payBuilder.setBigDecimal(mSelectedMoney);
            // No listener is passed here, so within this class a WeChat success is handled only
            // through ISSUE_CLOSE_RECHARGE in onDataChanged.
            PayManager.getInstance().payByWechat(payBuilder);
        } else if (v == iconMoneyLayout1) {
            // Each tile passes itself first, so setSelectMoneyView highlights it and dims the
            // other two.
            setSelectMoneyView(iconMoneyLayout1, iconMoneyLayout2, iconMoneyLayout3);
            mSelectedMoney = BigDecimal.valueOf(num1);
            SensorsAutoTrackUtils.getInstance().trackClickWithContent("Atc046b001", String.format("button:%d元", (int) num1));
        } else if (v == iconMoneyLayout2) {
            setSelectMoneyView(iconMoneyLayout2, iconMoneyLayout1, iconMoneyLayout3);
            mSelectedMoney = BigDecimal.valueOf(num2);
            SensorsAutoTrackUtils.getInstance().trackClickWithContent("Atc046b002", String.format("button:%d元", (int) num2));
        } else if (v == iconMoneyLayout3) {
            setSelectMoneyView(iconMoneyLayout3, iconMoneyLayout1, iconMoneyLayout2);
            mSelectedMoney = BigDecimal.valueOf(num3);
            SensorsAutoTrackUtils.getInstance().trackClickWithContent("Atc046b003", String.format("button:%d元", (int) num3));
        } else if (v == mInputLayout) {
            // For a custom amount, the input box is highlighted, the label is swapped for the edit
            // text, and the keyboard opens 300 ms after focus is requested.
            mInputLayout.getDelegate().setStrokeColor(mContext.getResources().getColor(R.color.color_FF2339));

            mOtherAmountTv.setVisibility(View.GONE);
            mEditText.setVisibility(View.VISIBLE);
            mInputNMTv.setVisibility(View.VISIBLE);
            mEditText.requestFocus();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodUtils.showSoftInput2(mEditText);
                }
            }, 300);

            // The amount drops to 0 and the pay buttons stay disabled until the text watcher sees
            // a positive number.
            mSelectedMoney = BigDecimal.valueOf(0);
            updatePayBtnState(false);

            // Unlike setSelectMoneyView, this branch clears the highlight, arrow and text colour
            // of all three tiles.
            iconMoneyLayout1.getDelegate().setStrokeColor(mContext.getResources().getColor(R.color.color_F2F2F2));
            iconMoneyLayout2.getDelegate().setStrokeColor(mContext.getResources().getColor(R.color.color_F2F2F2));
            iconMoneyLayout3.getDelegate().setStrokeColor(mContext.getResources().getColor(R.color.color_F2F2F2));

            mArrowIv1.setVisibility(View.GONE);
            mArrowIv2.setVisibility(View.GONE);
            mArrowIv3.setVisibility(View.GONE);

            mDisplayMoney1Tv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            mRealMoney1Tv.setTextColor(mContext.getResources().getColor(R.color.color_999999));

            mDisplayMoney2Tv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            mRealMoney2Tv.setTextColor(mContext.getResources().getColor(R.color.color_999999));

            mDisplayMoney3Tv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            mRealMoney3Tv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            SensorsAutoTrackUtils.getInstance().trackClickWithContent("Atc046b004", "button:其他金额");
        }
    }

    private void setSelectMoneyView(RoundRelativeLayout SelectLayout, RoundRelativeLayout HideLayout1, RoundRelativeLayout HideLayout2) {
        // The first argument is the selected tile. Identity checks against iconMoneyLayout1 and
        // iconMoneyLayout2 choose which texts, arrow and badge to highlight, and any other layout
        // falls into the third-tile branch.
        SelectLayout.getDelegate().setStrokeColor(mContext.getResources().getColor(R.color.color_FF2339));

        HideLayout1.getDelegate().setStrokeColor(mContext.getResources().getColor(R.color.color_F2F2F2));
        HideLayout2.getDelegate().setStrokeColor(mContext.getResources().getColor(R.color.color_F2F2F2));

        if (SelectLayout == iconMoneyLayout1) {
            mDisplayMoney1Tv.setTextColor(mContext.getResources().getColor(R.color.color_FF2339));
            mRealMoney1Tv.setTextColor(mContext.getResources().getColor(R.color.color_FF2339));

            mDisplayMoney2Tv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            mRealMoney2Tv.setTextColor(mContext.getResources().getColor(R.color.color_999999));

            mDisplayMoney3Tv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            mRealMoney3Tv.setTextColor(mContext.getResources().getColor(R.color.color_999999));

            mArrowIv1.setVisibility(View.VISIBLE);
            mArrowIv2.setVisibility(View.GONE);
            mArrowIv3.setVisibility(View.GONE);
            setNewUserTitleSelector(titleMoney1, true);
            setNewUserTitleSelector(titleMoney2, false);
            setNewUserTitleSelector(titleMoney3, false);
        } else if (SelectLayout == iconMoneyLayout2) {
            mDisplayMoney2Tv.setTextColor(mContext.getResources().getColor(R.color.color_FF2339));
            mRealMoney2Tv.setTextColor(mContext.getResources().getColor(R.color.color_FF2339));

            mDisplayMoney1Tv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            mRealMoney1Tv.setTextColor(mContext.getResources().getColor(R.color.color_999999));

            mDisplayMoney3Tv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            mRealMoney3Tv.setTextColor(mContext.getResources().getColor(R.color.color_999999));

            mArrowIv2.setVisibility(View.VISIBLE);
            mArrowIv1.setVisibility(View.GONE);
            mArrowIv3.setVisibility(View.GONE);
            setNewUserTitleSelector(titleMoney2, true);
            setNewUserTitleSelector(titleMoney1, false);
            setNewUserTitleSelector(titleMoney3, false);

        } else {
            mDisplayMoney3Tv.setTextColor(mContext.getResources().getColor(R.color.color_FF2339));
            mRealMoney3Tv.setTextColor(mContext.getResources().getColor(R.color.color_FF2339));

            mDisplayMoney1Tv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            mRealMoney1Tv.setTextColor(mContext.getResources().getColor(R.color.color_999999));

            mDisplayMoney2Tv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            mRealMoney2Tv.setTextColor(mContext.getResources().getColor(R.color.color_999999));

            mArrowIv3.setVisibility(View.VISIBLE);
            mArrowIv2.setVisibility(View.GONE);
            mArrowIv1.setVisibility(View.GONE);
            setNewUserTitleSelector(titleMoney3, true);
            setNewUserTitleSelector(titleMoney2, false);
            setNewUserTitleSelector(titleMoney1, false);
        }
        // Selecting a tile always enables payment, drops the custom input highlight and hides its
        // lemon label; the edit text itself is hidden 300 ms later by hideSoftInputDialog.
        updatePayBtnState(true);
        mInputLayout.getDelegate().setStrokeColor(mContext.getResources().getColor(R.color.color_F2F2F2));
        mInputNMTv.setVisibility(View.GONE);
        hideSoftInputDialog();
    }

    private void setNewUserTitleSelector(RoundTextView roundTextView, boolean isSelector) {
        if (isSelector) {
            // A selected badge is red with white text; unselected badges are grey.
            roundTextView.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.color_FF2339));
            roundTextView.setTextColor(mContext.getResources().getColor(com.faceunity.R.color.colorWhite));
        } else {
            roundTextView.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.color_F2F2F2));
            roundTextView.setTextColor(mContext.getResources().getColor(R.color.color_ff999999));
        }
    }

    private void hideSoftInputDialog() {
        // Runs after the same 300 ms delay used when opening the keyboard; dismiss removes it if
        // the dialog closes first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodUtils.hideSoftInput(mEditText);
                mEditText.setVisibility(View.GONE);
                mOtherAmountTv.setVisibility(View.VISIBLE);
            }
        }, 300);
    }

    private void updatePayBtnState(boolean isUpdate) {
        // Enabled buttons get their full colours and disabled ones a lighter tint;
        // setEnabled(false) stops taps from reaching onClick.
        if (isUpdate) {
            aliPayLayout.setEnabled(true);
            wxPayLayout.setEnabled(true);

            aliPayLayout.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.color_22A8F1));
            wxPayLayout.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.color_32C83A));
        } else {
            aliPayLayout.setEnabled(false);
            wxPayLayout.setEnabled(false);

            aliPayLayout.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.color_90D3F8));
            wxPayLayout.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.color_98E39C));
        }
    }

    private void onPaySuccess() {
        // The flag is set before the fetch so that its callback takes the compare-and-retry path.
        mPaySuccess = true;
        getUserInfo();
        if (payBuilder == null) payBuilder = new PayBuilder();
        // Lemons are yuan times 100, so 48 yuan gives 4800; longValue drops any fractional part.
        payBuilder.setLemonCount(mSelectedMoney.multiply(new BigDecimal(100)).longValue());
        PayManager.getInstance().onChargeSuccess(payBuilder);
        // The first-pay badges are hidden after any successful payment.
        showTitleHint(false);
        if (mSelectedMoney != null && !TextUtils.isEmpty(mPayVia)) {
            SensorsUtils.getInstance().reportPopupRecharge(LiveCommonData.getRoomId(), mSelectedMoney.intValue(), mPayVia);
        }
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        // A close-recharge event runs the same success handling as the Alipay callback; a
        // pay-count event passes its value, cast to PayCountResult, to getPayCount.
        if (key == IssueKey.ISSUE_CLOSE_RECHARGE) {
            onPaySuccess();
        } else if (key == IssueKey.ISSUE_GET_USER_PAYCOUNT_SUCCESS) {
            getPayCount((PayCountResult) value);
        }
    }

    /**
     * 支付数据初始化完成后隐藏首充标题
     */
    private void getPayCount(PayCountResult payCountResult) {
        // Only a result whose action is "payManager_initData" hides the badges; a null result or
        // any other action leaves them as they are.
        if (payCountResult != null) {
            String action = payCountResult.getAction();
            if (!StringUtils.isEmpty(action) && action.equals("payManager_initData")) {
                showTitleHint(false);
            }
        }
    }

    public void showTitleHint(boolean isShow) {
        // The pay detail can only turn the badges off: when it reports no first-pay offer, a true
        // argument becomes false; when the detail is null, the argument is used as given.
        if (PayManager.getInstance().getPayDetail() != null &&
                !PayManager.getInstance().getPayDetail().isShowFirstPay()) {
            isShow = false;
        }
        titleMoney1.setVisibility(isShow ? View.VISIBLE : View.GONE);
        titleMoney2.setVisibility(isShow ? View.VISIBLE : View.GONE);
        titleMoney3.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }


    private boolean isNumeric(String str) {
        // Matches the whole string against ASCII digits, and the empty string also matches, so
        // callers check the length; the pattern is compiled on every call.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(str);
        if (!matcher.matches()) {
            return false;
        }
        return true;
    }

    @Override
    public void dismiss() {
        // Teardown mirrors show: the observers and command registration are removed, the polling
        // flags are reset, and all pending Handler work is dropped so no retry or keyboard task
        // runs after closing; PayManager is then released and any fetch in flight is cancelled.
        // The polling path and a failed fetch also come through here.
        InputMethodUtils.hideSoftInput(mEditText);
        DataChangeNotification.getInstance().removeObserver(this);
        CommandCenter.getInstance().unregister(this);
        resetData();
        // 清除 Handler 消息
        mHandler.removeCallbacksAndMessages(null);
        PayManager.getInstance().release();
        if (userInfoRequest != null) userInfoRequest.cancel();
        SensorsAutoTrackUtils.getInstance().trackElementId("Atc046b007");
        super.dismiss();
    }

    private void resetData() {
        mPaySuccess = false;
        mIsLoading = false;
        mRequestCount = 0;
    }

    @Override
    public void show() {
        // PayManager is initialised and the observers are added only after the dialog is shown, so
        // those callbacks exist only while it is visible. The REQUEST_USER_INFO command sent below
        // gets its success routed back to onRequestUserInfoSuccess through the registration made
        // just before it.
        super.show();
        PayManager.getInstance().init(mContext);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLOSE_RECHARGE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GET_USER_PAYCOUNT_SUCCESS, this);
        SensorsAutoTrackUtils.getInstance().trackClickWithContent("Atc046b001", String.format("button:%d元", (int) num1));
        CommandMapBuilder.of(this).register(CommandID.REQUEST_USER_INFO_SUCCESS, "onRequestUserInfoSuccess").build();
        CommandCenter.getInstance().send(new Command(CommandID.REQUEST_USER_INFO));
        SensorsUtils.getInstance().reportScreenStart("Atc046 ");
    }

}
