/*
 * Shows a help screen with one row that opens ForgetPasswordActivity. The activity is its own
 * click listener, and onClick picks the row by comparing view identity. The title is styled after
 * the content is set, and the soft keyboard is hidden on every resume. The lifecycle overrides
 * bracket their super calls with NBS tracing calls, in the same pattern as the other screens in
 * this package.
 */
package com.welnotix.android.activity.user.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.valmenix.yuanquan.R;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.framework.utils.InputMethodUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

@NBSInstrumented
public class GetDifficultActivity extends ActionBarActivity implements View.OnClickListener {
    public NBSTraceUnit _nbs_trace;
    // Instrumentation call counter; never read
    private int invocationCount;
    /**
     * This is the only view wired to the click listener, and onClick compares against this
     * reference.
     */
    private RelativeLayout find_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        invocationCount += 36;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_get_difficult);

        // The lookup only works after setContentView has inflated the layout.
        find_password = (RelativeLayout) findViewById(R.id.A005b001);
        find_password.setOnClickListener(this);

        // The title is made bold at size 18 through ActionBarActivity helpers, after the content
        // view is set.
        setTitleBold();
        setTitleSize(18);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        invocationCount += 93;
        // The comparison is by reference, so any other view reaching this listener starts nothing,
        // but it still passes through the click-exit and tracking calls below.
        if (v == find_password) {
            Intent intent = new Intent(this, ForgetPasswordActivity.class);
            startActivity(intent);
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        invocationCount += 56;
        super.onResume();
        // The keyboard is hidden on every resume, including when returning from
        // ForgetPasswordActivity, not only on first display.
        InputMethodUtils.hideSoftInputForActivity(this);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The touch is recorded by the gesture instrumentation, then dispatched normally.
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onRestart() {
        // The restart begin and end trace calls bracket super.onRestart, so the measured span
        // covers only the framework's restart work.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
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
