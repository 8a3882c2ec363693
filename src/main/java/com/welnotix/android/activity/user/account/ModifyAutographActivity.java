/*
 * Edits the user's signature. The field is prefilled from the AUTOGRAPH intent extra, and a tap on
 * the submit view sends the trimmed text as the autograph of a PersonInfoData update. Empty input,
 * and input equal to the original, are rejected with a toast before any request is made. A
 * successful response shows a toast and closes the screen; a failed one shows the server's message
 * or a default one. The lifecycle overrides only add tracing hooks around the superclass calls.
 */
package com.welnotix.android.activity.user.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.valmenix.yuanquan.R;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.cloudapi.data.PersonInfoData;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.elvedor.android.repo.RetrofitRepo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

@NBSInstrumented
public class ModifyAutographActivity extends ActionBarActivity {

    /**
     * The intent extra key under which the caller passes the current signature.
     */
    public static final String AUTOGRAPH = "AUTOGRAPH";
    public NBSTraceUnit _nbs_trace;
    private UserInfoResult mUserInfoResult;
    private EditText mEditText;
    private View mModifyName;
    /**
     * Replaced by the intent extra in initView, so it becomes null when the caller passes no
     * extra; updateUserInfo checks for that null.
     */
    String oldStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_autograph);

        getActionBarController().setTitle("修改签名");
        initView();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initView() {
        mUserInfoResult = UserUtils.getUserInfoResult();

        mEditText = (EditText) findViewById(R.id.edit_autograph);
        mModifyName = findViewById(R.id.id_modify_nick_name);
        mModifyName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view);
                // The text is trimmed, so input made only of whitespace counts as empty and is
                // stopped here with a toast.
                String name = mEditText.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    PromptUtils.showToast("签名为空");
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                updateUserInfo(name);
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // The field is prefilled only when a non-empty value arrives; otherwise it stays as the
        // layout defines it.
        oldStr =getIntent().getStringExtra(AUTOGRAPH);
        if(!TextUtils.isEmpty(oldStr)){
            mEditText.setText(oldStr);
        }
    }

    private void updateUserInfo(final String autograph) {
        // This compares the trimmed input with the raw extra. If the extra had spaces around it,
        // submitting the same words trimmed counts as a change and sends a request.
        if (oldStr != null && oldStr.equals(autograph)) {
            PromptUtils.showToast("签名未修改");
            return;
        }

        PersonInfoData personInfo = new PersonInfoData();
        personInfo.setAutograph(autograph);
        // The request is queued without blocking, and the result arrives later in one of the two
        // callbacks below.
        RetrofitRepo.getPpApiService()
                .updatePersonInfo(personInfo)
                .setClass(BaseResult.class)
                .enqueue(new RequestCallback<BaseResult>() {
                    @Override
                    public void onRequestSuccess(BaseResult result) {
                        PromptUtils.showToast("签名修改成功");
                        // The screen closes only on success; after a failure it stays open so the
                        // user can edit and try again.
                        finish();
                    }

                    @Override
                    public void onRequestFailure(BaseResult result) {
                        // Falls back to the default failure text when there is no result object or
                        // it carries no server message.
                        String msg = result == null || result.getServerMsg() == null ? "签名修改失败" : result.getServerMsg();
                        PromptUtils.showToast(msg);
                    }
                });
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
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
