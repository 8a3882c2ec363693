/*
 * Edits the user's nickname. onCreate reads the NICK_NAME extra before initView runs; initView
 * prefills the field and an "n/16" counter for a logged-in user, loads a hint from cached public
 * config JSON, and wires up submit and a watcher that refreshes the counter. On submit, empty
 * input is rejected, an unchanged name sends nothing, and any other name is sent as the nickname
 * of a PersonInfoData update. A successful response shows a toast and finishes the activity; a
 * failed one shows the server's message or a default. The lifecycle overrides only add tracing
 * hooks.
 */
package com.welnotix.android.activity.user.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.cloudapi.data.PersonInfoData;
import com.welnotix.android.cloudapi.result.JsonObjectSerializable;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.storage.cache.ObjectCacheID;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.elvedor.android.repo.RetrofitRepo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

@NBSInstrumented
public class ModifyNameActivity extends ActionBarActivity {

    /**
     * The intent extra key under which the caller passes the current nickname.
     */
    public static final String NICK_NAME = "NICK_NAME";

    public NBSTraceUnit _nbs_trace;
    private UserInfoResult mUserInfoResult;
    private EditText mEditText;
    private View mModifyName;
    private TextView mNickLen;
    private TextView mModifyNickTips;
    String oldName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_name);

        getActionBarController().setTitle("修改昵称");
        // This must come before initView, which reads oldName both to prefill the field and to
        // check on submit whether the name changed.
        oldName = getIntent().getStringExtra(NICK_NAME);
        initView();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initView() {
        mUserInfoResult = UserUtils.getUserInfoResult();

        mEditText = (EditText) findViewById(R.id.edit_nick_name);
        mModifyName = findViewById(R.id.id_modify_nick_name);
        mNickLen = findViewById(R.id.id_nick_len);
        mModifyNickTips = findViewById(R.id.modify_name_tips);


        // Prefills only when the user is logged in and a non-empty name was passed; otherwise the
        // field and counter keep their layout values until the first edit.
        if (UserUtils.isLoggedIn() && !TextUtils.isEmpty(oldName)) {
            mEditText.setText(oldName);
            // The counter is set here directly because the watcher is attached later and does not
            // see this setText; a 5-character name shows "5/16". The 16 is only a displayed
            // number, and this code does not cap the input length.
            mNickLen.setText(String.format(Locale.CHINESE, "%d/16", TextUtils.isEmpty(oldName) ? 0 : oldName.length()));
        }

        getModifyNameTips();

        mModifyName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view);
                // Unlike the signature screen, this text is not trimmed, so a name made only of
                // spaces passes the empty check and can be sent.
                String name = mEditText.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    PromptUtils.showToast("昵称不能为空");
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // An unchanged name sends no request and shows no toast, and the screen stays
                // open.
                if (!name.equals(oldName)) {
                    updateUserInfo(name);
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String st = s.toString();
                // Counts UTF-16 chars on every change after the watcher is attached, so deleting
                // all text shows "0/16".
                mNickLen.setText(String.format(Locale.CHINESE, "%d/16", st.length()));

            }
        });
    }

    /**
     * Expects the cached string to be a JSON object holding a "renaming" object with a "tips"
     * string. If the cache is empty or the entry is missing, nothing happens. Malformed JSON or a
     * missing key throws inside the try block, which swallows the error and leaves the hint text
     * from the layout.
     */
    private void getModifyNameTips() {
        JsonObjectSerializable data = Cache.getJsonObject(ObjectCacheID.PROPERTIES_COMMON_PUBLIC.name());
        if (data != null) {
            if (!StringUtils.isEmpty(data.getString())) {
                try {
                    JSONObject jsonObject = new JSONObject(data.getString());
                    JSONObject renaming = jsonObject.getJSONObject("renaming");
                    String s = renaming.getString("tips");
                    if (s != null)
                        mModifyNickTips.setText(s);
                } catch (Exception e) {
                    // 如果不是json 格式
                }
            }
        }
    }

    /**
     * There is no length or format check on this side; the server accepts or rejects the name, and
     * its message is shown on failure.
     */
    private void updateUserInfo(final String nickname) {

        PersonInfoData personInfo = new PersonInfoData();
        personInfo.setNickname(nickname);
        RetrofitRepo.getPpApiService()
                .updatePersonInfo(personInfo)
                .setClass(BaseResult.class)
                .enqueue(new RequestCallback<BaseResult>() {
                    @Override
                    public void onRequestSuccess(BaseResult result) {
                        PromptUtils.showToast("昵称修改成功");
                        // The screen closes only on success; after a failure it stays open for
                        // another attempt.
                        finish();
                    }

                    @Override
                    public void onRequestFailure(BaseResult result) {
                        // Falls back to the default failure text when there is no result object or
                        // it carries no server message.
                        String msg = result == null || result.getServerMsg() == null ? "昵称修改失败" : result.getServerMsg();
                        PromptUtils.showToast(msg);
                    }
                });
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

    /**
     * Registers no commands, so this screen reacts to no dispatched commands such as LOGOUT.
     */
    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> map) throws NoSuchMethodException {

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
