/*
 * Asks the user to enter a phone number with a selectable country dialing code and sends it on to
 * SMS code verification. A PhoneTextWatcher keeps mPhoneNum current and enables the next button
 * under rules that depend on isChina and maxPhoneNumLength. The prefix dialog callback updates
 * both of those values. Pressing next runs a network-type check and then GeeVerifyUtils.verify;
 * geeVerifySuccess opens SmsCodeActivity with the number, the code and the verifier's result map.
 * Close, skip, back and an ISSUE_VERIFY_PHONE_SUCCESS notification all open SelectSexActivity and
 * finish this screen.
 */
package com.welnotix.android.activity.user.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.result.BindNumberGiftResult;
import com.welnotix.android.framework.base.BaseActivity;
import com.welnotix.android.framework.control.command.Command;
import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.control.observer.OnDataChangeObserver;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.framework.utils.AppUtils;
import com.welnotix.android.framework.utils.PermissionUtils;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.GeeVerifyUtils;
import com.welnotix.android.utils.PhoneCheckUtils;
import com.welnotix.android.widget.common.PhoneTextWatcher;
import com.welnotix.android.widget.dialog.PhonePrefixCodeDialog;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.elvedor.android.activity.SelectSexActivity;

import java.io.Serializable;
import java.util.Map;

@NBSInstrumented
public class VeriyPhoneActivity extends BaseActivity implements OnDataChangeObserver, GeeVerifyUtils.JVerifyListener {
    public NBSTraceUnit _nbs_trace;
    @BindView(R.id.next_btn)
    RelativeLayout mNextBtn;
    @BindView(R.id.prefix_tv)
    TextView mPrefixCodeTv;
    @BindView(R.id.login_phone_number)
    EditText mPhoneEditText;
    @BindView(R.id.input_clear)
    View mInputClearBt;

    /**
     * Kept in a field because afterTextChanged reads its content back through this reference.
     */
    private PhoneTextWatcher mPhoneTextWatcher;
    /**
     * Holds what the watcher's getContent returns after each edit, not the raw field text.
     */
    private String mPhoneNum;
    /**
     * Starts as the label text, for example "+86". After a dialog pick it holds the bare code
     * without '+', for example "86", and it is forwarded to SmsCodeActivity in whichever form it
     * currently has.
     */
    private String mPrefixCode;

    /**
     * Expected digit count for the chosen region, 11 by default and replaced by the dialog's
     * length value. It sets the input limit and is passed to isPhoneNumber.
     */
    private int maxPhoneNumLength = 11;

    /**
     * Selects the validation rule in afterTextChanged. It stays true until a code other than "86"
     * is picked.
     */
    private boolean isChina = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify_phone_layout);
        ButterKnife.bind(this);
        // With the default "+86" label, next starts disabled until a valid number is typed. Any
        // other label starts it enabled.
        mPrefixCode = mPrefixCodeTv.getText().toString();
        if (StringUtils.isEqual(mPrefixCode, "+86")) {
            mNextBtn.setEnabled(false);
        } else {
            mNextBtn.setEnabled(true);
        }
        initPhoneEditText();
        // Asks for permission with request code 1000 only while phone info is not loaded.
        // onRequestPermissionsResult loads it once the permission is granted.
        if(EnvironmentUtils.Network.getPhoneInfo() == null){
            PermissionUtils.requestPermission(this, android.Manifest.permission.READ_PHONE_STATE, 1000);
        }
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_VERIFY_PHONE_SUCCESS, this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
         if(requestCode == 1000 && PermissionUtils.isGranted(grantResults)){
             EnvironmentUtils.Network.loadPhoneInfo();
         }
    }
    /**
     * 设置输入框长度
     * @param length
     */
    private void setPhoneEditTextMaxLeng(int length) {
        //长度不少于8时多留2位，大于3时多留1位
        if (length >= 8) {
            // For example, 11 becomes a 13-character limit and 5 becomes 6, while 3 or less is
            // kept unchanged.
            length = length+2;
        } else if (length > 3) {
            length = length+1;
        }
        // setFilters replaces all existing filters, so each call resets the limit instead of
        // adding to it.
        mPhoneEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // Verification is started again on every resume, with this activity as the listener.
        GeeVerifyUtils.getInstance().startVerify(this, this);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the phone check and releases the verifier when the screen is destroyed.
        PhoneCheckUtils.getInstance().stopCheck();
        GeeVerifyUtils.getInstance().release();
    }

    private void initPhoneEditText() {
        setPhoneEditTextMaxLeng(maxPhoneNumLength);
        mPhoneTextWatcher = new PhoneTextWatcher(mPhoneEditText) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Read after the base watcher has handled the edit, so the value matches the
                // field's new content.
                mPhoneNum = mPhoneTextWatcher.getContent();
                if (StringUtils.isEmpty(mPhoneNum)) {
                    mInputClearBt.setVisibility(View.INVISIBLE);
                } else {
                    mInputClearBt.setVisibility(View.VISIBLE);
                }
                if (isChina) {
                    if (StringUtils.isPhoneNumber(mPhoneNum, maxPhoneNumLength)) {
                        mNextBtn.setEnabled(true);
                    } else {
                        mNextBtn.setEnabled(false);
                    }
                } else {
                    // Other regions only need six characters, and maxPhoneNumLength is not checked
                    // here.
                    if (mPhoneNum.length() >= 6) {
                        mNextBtn.setEnabled(true);
                    } else {
                        mNextBtn.setEnabled(false);
                    }
                }
            }
        };
        mPhoneEditText.addTextChangedListener(mPhoneTextWatcher);
        // Keys accept only the digits 0-9, while the reported input type is still phone.
        mPhoneEditText.setKeyListener(new NumberKeyListener() {
            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_PHONE;
            }

            @Override
            protected char[] getAcceptedChars() {
                char[] numberChars =
                        {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
                return numberChars;
            }
        });

    }

    /**
     * Close and skip both lead on to sex selection, the same as back.
     */
    @OnClick({R.id.close_btn, R.id.skip_btn})
    public void close(View v) {
        toSelectSexActivity();
        finish();
    }

    @Override
    public void onBackPressed() {
        toSelectSexActivity();
        finish();
    }

    @OnClick(R.id.prefix_tv)
    public void showPhonePrefixDialog(View v) {
        new PhonePrefixCodeDialog(this, prefixCodeCallback).show();
    }

    @OnClick(R.id.input_clear)
    public void clearInput(View v) {
        mPhoneEditText.setText("");
    }

    @OnClick(R.id.next_btn)
    public void onNext(View v) {
        // Verification starts only when the network is connected and its type is not -1, 0 or 1.
        // For those three types a weak-signal toast is shown instead.
        if(EnvironmentUtils.Network.isConnected()
                && EnvironmentUtils.Network.getNetworkType() != -1
                && EnvironmentUtils.Network.getNetworkType() != 0
                && EnvironmentUtils.Network.getNetworkType() != 1){
            GeeVerifyUtils.getInstance().verify(this);
        } else{
            PromptUtils.showToast(getString(R.string.network_signal_weak_please_check_the_network));
        }
    }

    /**
     * The map is put as a Serializable extra, so its runtime type must implement Serializable.
     * This screen stays open underneath SmsCodeActivity.
     */
    private void goSmsCodeLogin(Map<String, Object> geeResult){
        Intent intent = new Intent(VeriyPhoneActivity.this, SmsCodeActivity.class);
        intent.putExtra(SmsCodeActivity.Companion.getPhoneNumberIntent(), mPhoneNum);
        intent.putExtra(SmsCodeActivity.Companion.getNationCodeIntent(), mPrefixCode);
        intent.putExtra(SmsCodeActivity.Companion.getType(), SmsCodeActivity.Companion.getVerifyType());
        intent.putExtra(SmsCodeActivity.Companion.getGeeInfo(), (Serializable) geeResult);
        startActivity(intent);
    }

    /**
     * With the captcha switched off the number goes on without captcha parameters. The remaining
     * verifier callbacks do nothing: after a failure the user stays on this screen and can press
     * next again.
     */
    @Override
    public void userOldVerify() {
        goSmsCodeLogin(null);
    }

    @Override
    public void geeVerifyFail() {
    }

    @Override
    public void geeVerifyState(boolean open) {

    }

    @Override
    public void geeVerifySuccess(Map<String, Object> geeResult) {
        goSmsCodeLogin(geeResult);
    }

    /**
     * Runs when a code is picked in the dialog.
     */
    private PhonePrefixCodeDialog.CallBack prefixCodeCallback = new PhonePrefixCodeDialog.CallBack() {

        @Override
        public void onSelectCode(Map<String, Object> code) {

            // If "prefixcode" is missing, the try stops early, so mPrefixCode keeps its old value
            // and length stays empty. An empty length skips the limit update.
            String length = "";
            try {
                mPrefixCode = code.get("prefixcode").toString();
                length = code.get("length").toString();
            } catch (Exception e) {
            }

            if (!StringUtils.isEmpty(length)) {
                // A length of 0 means no fixed length. The field then gets 15, which becomes a
                // 17-character limit, while maxPhoneNumLength stays 0.
                maxPhoneNumLength = Integer.parseInt(length);
                if (maxPhoneNumLength == 0) {
                    setPhoneEditTextMaxLeng(15);
                } else {
                    setPhoneEditTextMaxLeng(maxPhoneNumLength);
                }
            }
            // Clearing the field fires the watcher with empty text while isChina still holds the
            // previous region.
            VeriyPhoneActivity.this.mPhoneEditText.setText("");
            // The label shows the '+' but mPrefixCode does not.
            mPrefixCodeTv.setText("+" + mPrefixCode);
            if (StringUtils.isEqual("86", mPrefixCode)) {
                isChina = true;
            } else {
                isChina = false;
            }
        }

        @Override
        public void onDismiss() {

        }
    };

    private void doVerifyMobile(String sign) {
        PromptUtils.showLoadingDialogResource(this, R.string.requesting);
        if (UserUtils.hasAccessToken()) {
            UserSystemAPI.completeMobileInfo(UserUtils.getAccessToken(),
                    isChina, mPhoneNum, sign).enqueue(new RequestCallback<BindNumberGiftResult>() {

                @Override
                public void onRequestSuccess(BindNumberGiftResult bindNumberGiftResult) {
                    showSuccess(bindNumberGiftResult);
                }

                @Override
                public void onRequestFailure(BindNumberGiftResult bindNumberGiftResult) {
                    showFailure(bindNumberGiftResult);
                }

                public void showSuccess(BindNumberGiftResult bindNumberGiftResult) {
                    PromptUtils.dismissLoadingDialog();
                    PromptUtils.showToast(getString(R.string.verify_mobile_success));
                    CommandCenter.getInstance().send(new Command(CommandID.REQUEST_BAG_GIFTS));
                    CommandCenter.getInstance().send(new Command(CommandID.REQUEST_USER_INFO));
                    CommandCenter.getInstance().send(new Command(CommandID.REQUEST_ACCOUNT_INFO));
                    VeriyPhoneActivity.this.finish();
                }

                public void showFailure(BindNumberGiftResult bindNumberGiftResult) {
                    PromptUtils.dismissLoadingDialog();
                    if (!AppUtils.handleResultCode(bindNumberGiftResult.getCode())) {
                        if (!TextUtils.isEmpty(bindNumberGiftResult.getMessage())) {
                            PromptUtils.showToast(bindNumberGiftResult.getMessage());
                        } else {
                            PromptUtils.showToastResource(R.string.failed_to_verify_cell_phone_number);
                        }
                    }
                }

            });
        }
    }

    /**
     * Verifying elsewhere in the app also ends this screen and moves on to sex selection.
     */
    @Override
    public void onDataChanged(IssueKey key, Object value) {
        if (IssueKey.ISSUE_VERIFY_PHONE_SUCCESS.equals(key)) {
            toSelectSexActivity();
            finish();
        }
    }

    public void toSelectSexActivity() {
        startActivity(new Intent(this, SelectSexActivity.class));
    }

    /**
     * Forwards each touch to the gesture tracer before normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * These overrides only wrap the superclass calls in tracing hooks.
     */
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
