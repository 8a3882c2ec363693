/*
 * Lets a user set a new password for the account tied to a phone number and then hands off to SMS
 * verification. The phone field's text watcher asks UserSystemAPI.checkPhoneRegistered about a
 * well-formed number and stores the answer in mIsPhoneNumValid, while the password watcher runs
 * checkInput, which ticks three rule icons and sets mIsPassWordValid. setNextButton combines both
 * flags with a fresh format check to enable the next button. Tapping it opens VerifyMobileDialog
 * for the 86 prefix or SmsCodeActivity otherwise, and onActivityResult brings back the prefix and
 * allowed number length from TelephonePrefixCodeActivity.
 */
package com.welnotix.android.activity.user.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.config.SmsCodeType;
import com.welnotix.android.framework.utils.AppUtils;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.widget.dialog.VerifyMobileDialog;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All state lives in fields shared by the listeners wired in onCreate, and every callback runs on
 * the main thread, so the flags below are read and written without locking.
 */
@NBSInstrumented
public class LookForPasswordWithOnsPSActivity extends ActionBarActivity implements View.OnClickListener {

    public NBSTraceUnit _nbs_trace;

    private TextView mCountryCode;
    private EditText mEditTextPhoneNum;
    private EditText mEditTextPassword;
    private TextView edit_tip1;
    private TextView edit_tip2;
    private TextView animation_password_hint;
    private TextView animation_phone_hint;

    private Button mNextButton;
    /**
     * Cleared on every phone edit and set by the checkPhoneRegistered callback for the current
     * number, false after a successful response and true after a failed one; it starts false, so
     * the button stays disabled until some response arrives.
     */
    private boolean mIsPhoneNumValid;
    private boolean mIsPassWordValid;
    /**
     * mShowRed is true while the red tip is shown, and mRedLength is the trimmed number length at
     * that moment, used to clear the tip once the user deletes characters.
     */
    private boolean mShowRed;
    private int mRedLength;
    private RelativeLayout edit_circle_bg1;
    private RelativeLayout edit_circle_bg2;
    private ImageView twelve_digits;
    private ImageView case_letter;
    private ImageView one_digit;
    private TextView mVisibleCheckBtn;
    private TextView mInvisibleCheckBtn;

    /**
     * Number sent to the registration check: prefix plus digits, or the bare digits when isChina
     * is set.
     */
    private String addCodeNum;
    private int maxPhoneNumLength = 11; //可设置的手机号码最大长度
    private String country = "中国";
    private String prefix_code = "86"; //默认的国家区号
    /**
     * Kept in step with prefix_code in onActivityResult; true only when the prefix is exactly
     * "86".
     */
    private boolean isChina = true;
    /**
     * Lets the phone field's first focus change pass without playing the hint animation.
     */
    private boolean first_enter=true;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lookfor_password_with_oneps);
        findViewById(R.id.layout_register_prefix_code).setOnClickListener(this);
        mCountryCode = (TextView) findViewById(R.id.country_code);
        edit_tip1 = (TextView) findViewById(R.id.edit_tip1);
        edit_tip2 = (TextView) findViewById(R.id.edit_tip2);
        animation_password_hint = (TextView) findViewById(R.id.animation_password_hint);
        animation_phone_hint = (TextView) findViewById(R.id.animation_phone_hint);

        mNextButton = (Button) findViewById(R.id.A008b001);
        twelve_digits = (ImageView) findViewById(R.id.twelve_digits);
        case_letter = (ImageView) findViewById(R.id.case_letter);
        one_digit = (ImageView) findViewById(R.id.one_digit);
        mVisibleCheckBtn = (TextView) findViewById(R.id.id_visible_check_btn);
        mInvisibleCheckBtn = (TextView) findViewById(R.id.id_invisible_check_btn);

        mNextButton.setOnClickListener(this);
        mVisibleCheckBtn.setOnClickListener(this);
        mInvisibleCheckBtn.setOnClickListener(this);

        // Starts disabled; only setNextButton turns it on, once format, server answer and password
        // rules all pass.
        mNextButton.setEnabled(false);
        edit_circle_bg1 = (RelativeLayout) findViewById(R.id.edit_circle_bg1);
        edit_circle_bg2 = (RelativeLayout) findViewById(R.id.edit_circle_bg2);
        mEditTextPhoneNum = (EditText) findViewById(R.id.et_register_phone_num);
        mEditTextPassword = (EditText) findViewById(R.id.et_new_pwd);

        mEditTextPhoneNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The first focus event, such as the one from showKeyboard's delayed requestFocus,
                // is swallowed so the hint does not move on entry.
                if (first_enter){
                    first_enter=false;
                    return;
                }

                // The hint only moves while the field is empty, so focus changes on a filled field
                // leave both labels as they are.
                if (TextUtils.isEmpty(mEditTextPhoneNum.getText().toString())) {
                    playPhoneHinitAnimation(hasFocus);
                }
            }
        });
        mEditTextPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (TextUtils.isEmpty(mEditTextPassword.getText().toString())) {
                    playPasswordHintAnimation(hasFocus);
                }
            }
        });

        mEditTextPhoneNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(final Editable s) {
                setNextButton();

            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // Reads the field itself rather than s; both hold the same text at this point.
                String phoneNum = mEditTextPhoneNum.getText().toString();
                mIsPhoneNumValid = false;
                if (StringUtils.isPhoneNumber(phoneNum, maxPhoneNumLength)) {
                    // With prefix "852" and digits "91234567" this gives "85291234567"; with
                    // isChina the prefix is dropped and "13800000000" is sent as is.
                    addCodeNum = prefix_code + phoneNum;
                    if (isChina) {
                        addCodeNum = phoneNum;
                    }
                    // Every change that leaves a well-formed number fires a new network check, and
                    // the result arrives asynchronously.
                    checkPhoneNumValid(addCodeNum);
                }
                // With an 11-digit number shown in red, mRedLength is 11; deleting one digit makes
                // the length 10 < 11, so the tip returns to normal.
                if (mShowRed && phoneNum.length() < mRedLength) {
                    showPhoneExistedView(false);
                    mShowRed = false;
                }
            }

        });
        mEditTextPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(final Editable s) {
                setNextButton();

            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // onTextChanged runs before afterTextChanged, so mIsPassWordValid is already
                // updated when setNextButton reads it.
                checkInput(mEditTextPassword.getText().toString());
            }

        });
        setTitleBold();
        setTitleSize(18);
        // Focus and soft keyboard are requested after a delay rather than here.
        showKeyboard();
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    private void showKeyboard() {
        // The Handler is created on the main thread in onCreate, so the runnable runs there about
        // 400 ms later.
        new Handler().postDelayed(new Runnable() {
            public NBSRunnableInspect runnableInspect = new NBSRunnableInspect();

            @Override
            public void run() {
                if (runnableInspect != null) {
                    runnableInspect.preRunMethod();
                }
                // Skips focusing and showing the keyboard if the activity is already closing by
                // the time the delay ends.
                if (!LookForPasswordWithOnsPSActivity.this.isFinishing()) {
                    mEditTextPhoneNum.setFocusable(true);
                    mEditTextPhoneNum.requestFocus();
                    mEditTextPhoneNum.setFocusableInTouchMode(true);
                    InputMethodManager inputManager = (InputMethodManager) mEditTextPhoneNum.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(mEditTextPhoneNum, 0);
                }
                if (runnableInspect != null) {
                    runnableInspect.sufRunMethod();
                }
            }
        }, 400);
    }


    /**
     * On focus gain the floating hint is animated and edit_tip1 hidden, then swapped back when the
     * animation ends; on focus loss edit_tip1 is animated instead and the swap is reversed at its
     * end.
     */
    private void playPhoneHinitAnimation(boolean b) {  //控制提示内容上下浮动
        if (b) {
            animation_phone_hint.setVisibility(View.VISIBLE);
            edit_tip1.setVisibility(View.GONE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.phone_to_right_up);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animation_phone_hint.setVisibility(View.GONE);
                    edit_tip1.setVisibility(View.VISIBLE);
                }
            });
            animation_phone_hint.startAnimation(animation);
        } else {
            animation_phone_hint.setVisibility(View.GONE);
            edit_tip1.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.phone_to_left_down);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animation_phone_hint.setVisibility(View.VISIBLE);
                    edit_tip1.setVisibility(View.GONE);
                }
            });
            edit_tip1.startAnimation(animation);
        }
    }


    /**
     * Same swap as the phone hint, using animation_password_hint and edit_tip2 with the password
     * animations.
     */
    private void playPasswordHintAnimation(boolean b) {  //控制提示内容上下浮动
        if (b) {
            animation_password_hint.setVisibility(View.VISIBLE);
            edit_tip2.setVisibility(View.GONE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.password_to_right_up);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animation_password_hint.setVisibility(View.GONE);
                    edit_tip2.setVisibility(View.VISIBLE);
                }
            });
            animation_password_hint.startAnimation(animation);
        } else {
            animation_password_hint.setVisibility(View.GONE);
            edit_tip2.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.password_to_left_down);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animation_password_hint.setVisibility(View.VISIBLE);
                    edit_tip2.setVisibility(View.GONE);
                }
            });
            edit_tip2.startAnimation(animation);
        }
    }

    /**
     * Switches the phone tip between the red warning and the normal grey prompt, including the
     * frame background, and records mShowRed.
     */
    private void showPhoneExistedView(boolean show) {
        if (show) {
            edit_tip1.setText("  该手机号未被注册  ");
            edit_tip1.setTextColor(Color.parseColor("#d0021b"));
            edit_circle_bg1.setBackgroundResource(R.drawable.transparent_shape_red);
            mShowRed = true;
            // Saved so the phone watcher can drop the warning once the text gets shorter than
            // this.
            mRedLength = mEditTextPhoneNum.getText().toString().trim().length();
        } else {
            edit_tip1.setText("  输入正确手机号  ");
            edit_tip1.setTextColor(Color.parseColor("#abb3cb"));
            edit_circle_bg1.setBackgroundResource(R.drawable.transparent_shape);
            mShowRed = false;
        }

    }

    /**
     * Both callbacks dismiss the progress dialog and call setNextButton again, because the button
     * state set in afterTextChanged predates the answer.
     */
    private void checkPhoneNumValid(final String phoneNum) {   //检测电话号码是否被注册
        if (maxPhoneNumLength != 0) {  //号码长度不限时不显示加载提示
            PromptUtils.showLoadingDialog(LookForPasswordWithOnsPSActivity.this, getString(R.string.requesting));
        }
        UserSystemAPI.checkPhoneRegistered(phoneNum).enqueue(new RequestCallback<BaseResult>() {

            @Override
            public void onRequestSuccess(final BaseResult result) {
                if (!phoneNum.equals(addCodeNum)) {
                    PromptUtils.dismissLoadingDialog();
                    return;
                }
                // A successful response makes the number unusable here and shows the red tip.
                mIsPhoneNumValid = false;
                PromptUtils.dismissLoadingDialog();
                setNextButton();
                showPhoneExistedView(true);
            }

            @Override
            public void onRequestFailure(final BaseResult result) {
                if (!phoneNum.equals(addCodeNum)) {
                    PromptUtils.dismissLoadingDialog();
                    return;
                }
                // A failed response accepts the number and restores the normal tip.
                mIsPhoneNumValid = true;
                showPhoneExistedView(false);
                PromptUtils.dismissLoadingDialog();
                setNextButton();
            }

        });


    }

    /**
     * mIsPhoneNumValid only reflects the number last sent for checking, so the current text's
     * format is checked again on every call.
     */
    private void setNextButton() {
        final boolean isPhoneNumValid = StringUtils.isPhoneNumber(mEditTextPhoneNum.getText().toString(), maxPhoneNumLength);
        if (isPhoneNumValid && mIsPhoneNumValid && mIsPassWordValid) {
            mNextButton.setEnabled(true);
            mNextButton.setBackgroundResource(com.faceunity.R.drawable.selector_apply_star_btn);
        } else {
            mNextButton.setEnabled(false);
            mNextButton.setBackgroundResource(com.faceunity.R.drawable.shape_gray_corners_bg);
        }
    }

    /**
     * Shows the selected or unselected drawable on one rule icon.
     */
    private void changeSelectState(ImageView imageView, boolean state) {
        if (state) {
            imageView.setImageResource(R.drawable.selected);
        } else {
            imageView.setImageResource(R.drawable.unselected);
        }
    }

    /**
     * "Abcdefg1" passes all three rules; "abcdefgh1" fails the case rule; "Ab1" fails the length
     * rule. The digit rule drives one_digit, the case rule case_letter and the length rule
     * twelve_digits.
     */
    private boolean checkInput(String str) { //检测长度为8到20位,且必须包含数字和大小写字母

        // Empty input clears all three icons and the flag before any counting.
        if (StringUtils.isEmpty(str)) {
            changeSelectState(twelve_digits, false);
            changeSelectState(case_letter, false);
            changeSelectState(one_digit, false);
            mIsPassWordValid = false;
            return false;
        }

        boolean flag1 = false, flag2 = false, flag3 = false, flag4 = false;
        if (isContainsDigit(str)) {
            flag1 = true;
            changeSelectState(one_digit, true);
        } else {
            flag1 = false;
            changeSelectState(one_digit, false);
        }

        int big = 0; //统计有多少个大写字母
        int small = 0; //统计有多少个小写字母
        // Only ASCII A–Z and a–z are counted; symbols and other letters neither help nor block the
        // case rule.
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= 'A' && chars[i] <= 'Z') {
                big++;
            } else if (chars[i] >= 'a' && chars[i] <= 'z') {
                small++;
            }
        }

        if (small > 0 && big > 0) {
            flag2 = true;
            changeSelectState(case_letter, true);
        } else {
            flag2 = false;
            changeSelectState(case_letter, false);
        }

        if (str.length() >= 8 && str.length() <= 20) {
            flag3 = true;
            changeSelectState(twelve_digits, true);
        } else {
            flag3 = false;
            changeSelectState(twelve_digits, false);
        }

        if (flag1 && flag2 && flag3) {
            flag4 = true;
        } else {
            flag4 = false;
        }


        mIsPassWordValid = flag4;
        return flag4;
    }

    //判断字符串中是否包含数字
    private boolean isContainsDigit(String str) {
        // matches() must cover the whole string, so the surrounding ".*" lets a single digit
        // anywhere succeed.
        Pattern pattern = Pattern.compile(".*[0-9]+.*");
        Matcher m = pattern.matcher(str);
        return m.matches();
    }


    @Override
    public void onClick(final View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        if (v.getId() == R.id.layout_register_prefix_code) {
            // Request code 1000 is the one onActivityResult treats as the prefix picker's answer.
            startActivityForResult(new Intent(this, TelephonePrefixCodeActivity.class), 1000);
        } else if (v == mNextButton) {
            goNormalProcess();
        } else if (v.getId() == R.id.id_visible_check_btn) {
            // Switches the field to masked display and swaps which toggle is visible; the
            // selection call keeps the cursor after the last character.
            mEditTextPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mEditTextPassword.setSelection(mEditTextPassword.getText().length());
            mVisibleCheckBtn.setVisibility(View.GONE);
            mInvisibleCheckBtn.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.id_invisible_check_btn) {
            // Shows the password in plain text and swaps the toggles back.
            mEditTextPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mEditTextPassword.setSelection(mEditTextPassword.getText().length());
            mVisibleCheckBtn.setVisibility(View.VISIBLE);
            mInvisibleCheckBtn.setVisibility(View.GONE);
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The phone number is saved even when resendSmsCode returns early because the password is
     * empty.
     */
    private void goNormalProcess() {
        resendSmsCode();
        AppUtils.savePhoneNumber(mEditTextPhoneNum.getText().toString());
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, such as when the picker is left without choosing, changes nothing.
        if (requestCode == 1000 && data != null) {
            prefix_code = data.getStringExtra("prefixcode");
            String length = data.getStringExtra("length"); //选择号码输入框可填长度
            if (!StringUtils.isEmpty(length)) {
                // Integer.parseInt throws NumberFormatException if the extra is not a decimal
                // number.
                maxPhoneNumLength = Integer.parseInt(length);
                if (maxPhoneNumLength == 0) {
                    // A length of 0 means no fixed length; input is still capped at 15 characters.
                    mEditTextPhoneNum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                } else {
                    mEditTextPhoneNum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxPhoneNumLength)});
                }
            }


            // Clearing the text runs both phone watchers, so setNextButton disables the button
            // until a new number is typed.
            mEditTextPhoneNum.setText("");
            // The label becomes "+" followed by the prefix, e.g. "+852"; resendSmsCode reads it
            // later as the nation code.
            StringBuilder builder = new StringBuilder("").append("+").append(prefix_code);
            mCountryCode.setText(builder);
            if (StringUtils.isEqual("86", prefix_code)) {
                isChina = true;
            } else {
                isChina = false;
            }
        } else if (requestCode == SmsCodeActivity.Companion.getIntentResultCode()) {
            finish();
        }

    }


    private void resendSmsCode() {
        // The label may show the prefix with or without a leading "+", depending on its layout
        // text or the picker, so both forms of 86 are accepted below.
        final String nationCode = mCountryCode.getText().toString();

        final String phoneNumber = mEditTextPhoneNum.getText().toString();
        final String password = mEditTextPassword.getText().toString();
        boolean b86 = (nationCode.equals("86") || nationCode.equals("+86"));

        // Extra guard besides the button state: an empty password stops here with a toast.
        if (StringUtils.isEmpty(password)) {
            PromptUtils.showToast("密码为空");
            return;
        }
        if (b86) {
            // The dialog gets prefix_code and the raw password, not the label text.
            VerifyMobileDialog dialog = new VerifyMobileDialog(this);
            dialog.setType(SmsCodeType.FIND_PASSWORD);
            dialog.setBindHintText(getResources().getString(R.string.bind_hint_password));
            dialog.setPassword(password);
            dialog.setPhoneNumber(phoneNumber);
            dialog.setPrefixCode(prefix_code);
            dialog.show();
        } else {
            Intent intent = new Intent(this, SmsCodeActivity.class);
            intent.putExtra(SmsCodeActivity.Companion.getPhoneNumberIntent(), phoneNumber);
            intent.putExtra(SmsCodeActivity.Companion.getNationCodeIntent(), nationCode);
            intent.putExtra(SmsCodeActivity.Companion.getType(), SmsCodeActivity.Companion.getKeyResetPassword());
            intent.putExtra(SmsCodeActivity.Companion.getPassword(), password);
            // Started for result so that onActivityResult can finish this screen when it returns.
            startActivityForResult(intent, SmsCodeActivity.Companion.getIntentResultCode());
        }
    }


    /**
     * onDestroy and onKeyDown only defer to the superclass; the lifecycle methods below add the
     * NBS agent's begin and end markers around the superclass calls.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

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
