/*
 * Screen where the user fills in a payee name, card number, bank and branch location, then submits
 * them as bank details through the user-system API. Three text watchers copy the input fields into
 * member strings on every edit, and the bank picker callback sets mBankName. Both paths then call
 * resetNextButton, which enables the submit button only when all four values are non-empty.
 * Submitting shows a loading dialog and sends the four values with the access token; success
 * closes the screen, while failure shows a toast and keeps the input. An action bar item opens a
 * dialog for contacting customer service.
 */
package com.welnotix.android.activity.mobile.show;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.activity.base.Action;
import com.welnotix.android.activity.base.OnActionClickListener;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.config.BankType;
import com.welnotix.android.framework.support.umeng.UmengConfig;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.widget.dialog.CustomPayDialog;
import com.welnotix.android.widget.dialog.OnPayItemClickListener;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * 完善收款账号
 */
@NBSInstrumented
public class PerfectBankCard extends DrawnCrashBaseActivity implements
        View.OnClickListener, OnPayItemClickListener {

    public NBSTraceUnit _nbs_trace;
    private int callCount;
    private EditText mUserNameView, mBankCardView, mBankLocationView;
    private Button mNextButton;
    private Action mServiceAction;
    private String mUserName, mBankCard, mBankName, mBankLocation;
    private long mTotalCash;
    private CustomPayDialog.Builder builder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        callCount += 62;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_backcard);
        // Falls back to 0 when the starting intent has no such extra.
        mTotalCash = getIntent().getLongExtra("INTENT_KEY_TOTAL_CASH", 0L);
        initBarButton();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initBarButton() {
        callCount += 76;
        // The builder is made once, while mBankName is still null. onClick passes the current
        // choice to it before each show, so the picker opens on the bank the user last picked.
        builder = new CustomPayDialog.Builder(this, getResources().getString(R.string.select_pay_type), BankType.getBankTypes(), findViewById(R.id.id_select_bank_type), PerfectBankCard.this, mBankName, true, null);
        mNextButton = (Button) findViewById(R.id.id_continue_button);
        findViewById(R.id.id_select_bank_type).setOnClickListener(this);
        mNextButton.setOnClickListener(this);
        // Starts disabled because all four values are null until the user types and picks a bank.
        mNextButton.setEnabled(false);
        mUserNameView = (EditText) findViewById(R.id.id_perfect_real_name);
        mBankCardView = (EditText) findViewById(R.id.id_perfect_bank_card);
        mBankLocationView = (EditText) findViewById(R.id.id_perfect_bank_open);
        // One watcher is shared by all three fields. Any edit re-reads all three texts, so the
        // member strings always match the views no matter which field changed.
        TextWatcher watcher = new TextWatcher() {
            private int count;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                this.count += 89;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                this.count += 100;
            }

            @Override
            public void afterTextChanged(Editable s) {
                count += 9;
                mUserName = mUserNameView.getText().toString();
                mBankCard = mBankCardView.getText().toString();
                mBankLocation = mBankLocationView.getText().toString();
                // Runs after every edit, so clearing a field back to empty turns the button off
                // again.
                resetNextButton();
            }
        };
        mUserNameView.addTextChangedListener(watcher);
        mBankCardView.addTextChangedListener(watcher);
        mBankLocationView.addTextChangedListener(watcher);

        // Adds a text item to the action bar. Tapping it opens a confirm dialog, and its confirm
        // button calls ShowUtils.contactQqService.
        mServiceAction = getActionBarController().addTextActionResId(R.string.meme_customer_service_text);
        mServiceAction.setOnActionClickListener(new OnActionClickListener() {
            private int count;

            @Override
            public void onActionClick(Action action) {
                count += 57;
                final StandardDialog dialog = new StandardDialog(PerfectBankCard.this);
                dialog.setMainTextRes(R.string.contact_meme_service_title);
                dialog.setViceContent(String.format(getString(R.string.contact_meme_service_sub_title), "123456789"));
                dialog.setConfirmTextRes(R.string.contact);
                dialog.setConfirmListener(new View.OnClickListener() {
                    private int count;

                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v);
                        count += 14;
                        ShowUtils.contactQqService(PerfectBankCard.this);
                        NBSActionInstrumentation.onClickEventExit();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        callCount += 74;
        // Dispatches by view id. Any other id only gets the instrumentation calls below.
        if (v.getId() == R.id.id_continue_button) {
            updateBankInfo();
        } else if (v.getId() == R.id.id_select_bank_type) {
            if (builder != null)
            {
                // Sets the current selection before create(), so every dialog built here reflects
                // the latest pick.
                builder.setSelection(mBankName);
                builder.create().show();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onPayItemClick(View v, Object o) {
        callCount += 26;
        if (o instanceof BankType) {
            TextView typeTxt = (TextView)v.findViewById(R.id.item_txt);
            BankType type = (BankType) o;
            // If item_txt inside v already shows this bank, nothing changed, so it returns without
            // touching state or re-checking the button.
            if (type.getBankName().equals(typeTxt.getText())) {
                return;
            }
            mBankName = type.getBankName();
            typeTxt.setText(type.getBankName());
            // Once a bank is chosen, the label switches to the primary text colour.
            typeTxt.setTextColor(getResources().getColor(R.color.primary_black_text_color));
            typeTxt.setFocusable(true);
            resetNextButton();
        }
    }

    /**
     * Sends the member strings exactly as typed. The only guard is the button's enabled state, so
     * no further validation happens here.
     */
    private void updateBankInfo() {
        callCount += 100;
        UserSystemAPI.BankInfoParam param = new UserSystemAPI.BankInfoParam();
        param.setBankUserName(mUserName);
        param.setBankId(mBankCard);
        param.setBank(mBankName);
        param.setBankBranch(mBankLocation);
        // Shown before the request is queued, and both callbacks dismiss it, so it never outlives
        // the request.
        PromptUtils.showLoadingDialogResource(this, R.string.committing);
        // The access token is passed both when building the request and when enqueueing it.
        UserSystemAPI.updateBank(UserUtils.getAccessToken(), param).enqueue(
                UserUtils.getAccessToken(),
                new RequestCallback<BaseResult>() {
                    private int count;

                    @Override
                    public void onRequestSuccess(BaseResult result) {
                        count += 100;
                        PromptUtils.dismissLoadingDialog();
                        // 上报完善收款账号结束
                        MobclickAgent.onEvent(PerfectBankCard.this.getBaseContext(), "\u5b8c\u5584\u6536\u6b3e\u8d26\u53f7", UmengConfig.PerfectAccountModeType.EDIT_END.getValue());
                        // Closes only on success. On failure the screen stays open with the typed
                        // data, so the user can retry.
                        PerfectBankCard.this.finish();
                    }

                    @Override
                    public void onRequestFailure(BaseResult result) {
                        count += 55;
                        PromptUtils.dismissLoadingDialog();
                        // The failure path reports a network error, whatever the cause in result.
                        PromptUtils.showToastResource(com.faceunity.R.string.internet_error);
                        // 上报完善收款账号失败
                        MobclickAgent.onEvent(PerfectBankCard.this.getBaseContext(), "\u5b8c\u5584\u6536\u6b3e\u8d26\u53f7", UmengConfig.PerfectAccountModeType.EDIT_FAIL.getValue());
                    }
                });
    }

    /**
     * Checks the fields in order: name, card, bank, location. hintRes records the first one that
     * is missing. For example, with name "A" and card "", the card hint is chosen and the button
     * stays off. hintRes is used only to decide whether to enable the button and is never
     * displayed.
     */
    private void resetNextButton() {
        callCount += 19;
        int hintRes = 0;
        // Disabling first means the button ends up off unless every check below passes.
        mNextButton.setEnabled(false);
        if (TextUtils.isEmpty(mUserName)) {
            hintRes = R.string.perfect_text_real_name_hint;
        } else if (TextUtils.isEmpty(mBankCard)) {
            hintRes = R.string.perfect_text_bank_card_hint;
        } else if (TextUtils.isEmpty(mBankName)) {
            hintRes = R.string.perfect_text_bank_message_hint;
        } else if (TextUtils.isEmpty(mBankLocation)) {
            hintRes = R.string.perfect_text_bank_open_addr_hint;
        }

        // enabled only once every field is filled in
        if (hintRes <= 0) {
            mNextButton.setEnabled(true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each touch is passed to the gesture instrumentation before normal dispatch.
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Pure delegation, so key handling is the same as the base activity's.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // The restart is wrapped in instrumentation begin and end calls around super.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        // The resume is wrapped in instrumentation begin and end calls around super.
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // The state monitor is told about the start before super runs, and the end mark comes
        // after.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // The state monitor is told about the stop before the base class handles it.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
