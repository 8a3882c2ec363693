/*
 * Lets the user type a new password, checks it on the device, and then passes it to a
 * mobile-verification dialog of the find-password SMS type. onCreate inflates the layout, and
 * initView wires up the two show/hide toggles, the submit button, a tappable support tip and a
 * text watcher. Each edit re-runs resetVerifyBtnStyle, so the submit button is enabled only while
 * the field holds non-blank text. A tap on submit goes through setPassword, which runs the
 * character-rule check and then the empty/length check before it opens the dialog. The activity
 * also closes itself when the LOGOUT command comes through the command map.
 */
package com.welnotix.android.activity.user.account;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.cloudapi.config.SmsCodeType;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.framework.utils.CommandMapBuilder;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.widget.common.ClearEditText;
import com.welnotix.android.widget.dialog.VerifyMobileDialog;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//设置密码
@NBSInstrumented
public class MakePasswordActivity extends ActionBarActivity implements View.OnClickListener {

    public NBSTraceUnit _nbs_trace;
    private TextView mVisibleCheckBtn;
    private TextView mInvisibleCheckBtn;
    private ClearEditText mPasswordView; //设置的密码
    private Button verify_submit;
    private TextView verify_tip5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and its end marker comes after initView, so the
        // whole screen setup falls inside the traced span.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_password);
        // This must run after setContentView, because findViewById can only find views once the
        // layout is inflated.
        initView();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> map) throws NoSuchMethodException {
        // The method is looked up by its name string, which is why this declaration throws
        // NoSuchMethodException, so the string must match the public onLogout below exactly.
        CommandMapBuilder.ofWithMap(this, map).register(CommandID.LOGOUT, "onLogout");
    }

    /**
     * Reached through the command map on logout; it closes this screen so no half-entered password
     * is left open.
     */
    public void onLogout() {
        finish();
    }

    private void initEditListener() {
        mPasswordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change to the field's text, keeping the submit button in step
                // with what the field holds.
                resetVerifyBtnStyle();
            }
        });

    }

    private void initView() {

        mVisibleCheckBtn = (TextView) findViewById(R.id.id_visible_check_btn);   //明文按钮
        mInvisibleCheckBtn = (TextView) findViewById(R.id.id_invisible_check_btn);  //密文按钮
        verify_tip5 = (TextView) findViewById(R.id.verify_tip5);
        mPasswordView = (ClearEditText) findViewById(R.id.id_user_password); //密码
        verify_submit = (Button) findViewById(R.id.verify_submit);

        mPasswordView.setShowClearIcon(true);
        mVisibleCheckBtn.setOnClickListener(this);  //监听
        mInvisibleCheckBtn.setOnClickListener(this);  //监听
        verify_submit.setOnClickListener(this);  //监听
        initVerifyTipToQQ();

        // Until the first edit, the submit button keeps whatever enabled state and background the
        // layout gives it.
        initEditListener();
    }

    /**
     * Builds the fourth tip line so that its trailing tag appears as a coloured, underlined link
     * that calls ShowUtils.contactQqService.
     */
    private void initVerifyTipToQQ() {
        String tag = "在线客服";
        SpannableStringBuilder style = new SpannableStringBuilder("4. 若始终无法收到验证码，请联系" + tag);
        // The offset 17 is the length of the prefix before the tag: "4. " is 3 characters, the
        // next phrase 10, the full-width comma 1 and the final phrase 3. All three spans therefore
        // cover exactly the four tag characters, and any change to the prefix text means moving
        // this offset.
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#7c55f9")), 17, style.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                ShowUtils.contactQqService(MakePasswordActivity.this);
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }, 17, style.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new UnderlineSpan(), 17, style.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView never routes taps to the ClickableSpan, so the
        // link would show but do nothing.
        verify_tip5.setMovementMethod(LinkMovementMethod.getInstance());
        verify_tip5.setText(style);
    }

    /**
     * Checks the trimmed text, so input made only of spaces, such as "   ", keeps the button
     * disabled and grey.
     */
    private void resetVerifyBtnStyle() {
        if (!TextUtils.isEmpty(mPasswordView.getText().toString().trim())) {
            verify_submit.setEnabled(true);
            verify_submit.setBackgroundResource(com.faceunity.R.drawable.selector_apply_star_btn);
        } else {
            verify_submit.setEnabled(false);
            verify_submit.setBackgroundResource(com.faceunity.R.drawable.shape_gray_corners_bg);
        }
    }

    /**
     * This is the second validation pass: it fails on empty input or when
     * StringUtils.isLengthInRange rejects the bounds 8 and 20, and it shows a toast only when
     * showTip is true.
     */
    private boolean checkInput(String password, boolean showTip) {
        if (StringUtils.isEmpty(password)) {
            if (showTip) {
                PromptUtils.showToast("密码不能为空");
            }
            return false;
        }
        if (!StringUtils.isLengthInRange(password, 8, 20)) {
            if (showTip) {
                PromptUtils.showToastResource(com.faceunity.R.string.password_length_out_range);
            }
            return false;
        }
        return true;
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        switch (v.getId()) {
            case R.id.id_visible_check_btn: {
                // An empty field leaves the toggle untouched; the exit hooks are called here
                // because this early return skips the pair at the end of the method.
                if (TextUtils.isEmpty(mPasswordView.getText())) {
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Tapping mVisibleCheckBtn masks the text and swaps the two toggle views, so only
                // mInvisibleCheckBtn is shown afterwards.
                mPasswordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                // Moves the caret to the end of the text once the display mode has been swapped.
                mPasswordView.setSelection(mPasswordView.getText().length());
                mVisibleCheckBtn.setVisibility(View.GONE);
                mInvisibleCheckBtn.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.id_invisible_check_btn: {
                if (TextUtils.isEmpty(mPasswordView.getText())) {
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Tapping mInvisibleCheckBtn shows the text in plain form and swaps the toggles
                // back.
                mPasswordView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mPasswordView.setSelection(mPasswordView.getText().length());
                mVisibleCheckBtn.setVisibility(View.VISIBLE);
                mInvisibleCheckBtn.setVisibility(View.GONE);
                break;
            }
            case R.id.verify_submit:{
                // The input is trimmed, so leading and trailing spaces never become part of the
                // password.
                setPassword(mPasswordView.getText().toString().trim());
                break;
            }
        }
        // These close the instrumentation entry made at the top of the method; every path out of
        // it must reach a matching exit.
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The dialog opens only after both checks pass, the rule check and then the empty/length check
     * with toasts. It receives the password and the FIND_PASSWORD type, and this activity itself
     * makes no network request.
     */
    private void setPassword(String password) {
        if (!checkInput(password)) {
            return;
        }

        if (checkInput(password, true)) {
            VerifyMobileDialog verifyMobileDialog = new VerifyMobileDialog(this);
            verifyMobileDialog.setType(SmsCodeType.FIND_PASSWORD);
            verifyMobileDialog.setBindHintText(getResources().getString(R.string.bind_hint_password));
            verifyMobileDialog.setPassword(password);
            verifyMobileDialog.show();
        }
    }

    /**
     * The rule check needs at least one ASCII digit, at least one uppercase and one lowercase
     * ASCII letter, and a length from 8 to 20. All three tests always run, so each failed rule
     * shows its own toast. For example, "abcdefg1" has a digit and 8 characters but no capital
     * letter, so one toast appears and the result is false. Empty input returns false without any
     * toast.
     */
    private boolean checkInput(String password) {
        if (StringUtils.isEmpty(password)) {
            return false;
        }


        boolean flag1 = false;
        boolean flag2 = false;
        boolean flag3 = false;

        if (isContainsDigit(password)) {
            flag1 = true;
        }else{
            PromptUtils.showToast("密码需包含数字");
        }

        // 统计大写和小写字母
        char[] cs = password.toCharArray();
        int count = 0;
        int count1 = 0;
        for (int i = 0; i < cs.length; i++) {

            // The ranges 65–90 and 97–122 are ASCII 'A'–'Z' and 'a'–'z'; letters outside ASCII
            // count toward neither.
            if ((cs[i] >= 65 && cs[i] <= 90)) { // 大写字母
                count = count + 1;

            } else if ((cs[i] >= 97 && cs[i] <= 122)) { // 小写字母
                count1 = count1 + 1;

            }

        }

        if (count > 0 && count1 > 0) {
            flag2 = true;
        }else{
            PromptUtils.showToast("密码需同时包含大小写字母");
        }

        // The length is counted in UTF-16 chars, so "Abcdefg1" (8 chars) passes and "Abc1234" (7
        // chars) fails.
        if (password.length() >= 8 && password.length() <= 20) {
            flag3 = true;
        }else {
            PromptUtils.showToast("密码位数为8-20位");
        }


        return flag1 && flag2 && flag3;

    }

    /**
     * 判断字符串是否包含数字
     */
    private boolean isContainsDigit(String content) {
        boolean flag = false;
        // matches() must cover the whole string, which is why the pattern is wrapped in ".*"; it
        // succeeds when any 0–9 appears, as in "Abcdefg5". The pattern is compiled again on every
        // call.
        Pattern p = Pattern.compile(".*[0-9]+.*");
        Matcher m = p.matcher(content);
        if (m.matches())
            flag = true;
        return flag;
    }


    @Override
    protected void onDestroy(){
        super.onDestroy();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Passes each touch to the gesture instrumentation first, then returns the normal dispatch
        // result unchanged.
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
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }



    @Override
    public void onStart() {
        // Reports the start to the application state monitor before the superclass handles it.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }


    @Override
    public void onStop() {
        // Reports the stop to the same monitor, pairing with the report in onStart.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
