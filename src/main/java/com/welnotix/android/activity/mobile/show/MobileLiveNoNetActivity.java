/*
 * Screen for a no-network state that lets the user close it or retry. onCreate reads an optional
 * StarRoomInfo from the "starInfo" extra and binds the two click handlers. Retry finishes the
 * screen only when the network checks pass and that room info was supplied. Otherwise it shows a
 * toast or does nothing.
 */
package com.welnotix.android.activity.mobile.show;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.framework.base.BaseActivity;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class MobileLiveNoNetActivity extends BaseActivity {

    public NBSTraceUnit _nbs_trace;
    private StarRoomInfo starInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobilie_live_no_net_layout);
        // Null when the caller passed no such extra, and then retry can never finish the screen.
        // The cast throws if the extra holds another type.
        this.starInfo = (StarRoomInfo) getIntent().getSerializableExtra("starInfo");
        ButterKnife.bind(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * The parameter type must match the clicked view, because the binding casts it to
     * RoundRelativeLayout.
     */
    @OnClick(R.id.close_view)
    public void close(RoundRelativeLayout view) {
        finish();
    }

    @OnClick(R.id.try_again)
    public void retryNet(RoundRelativeLayout view) {
        // Both checks must pass: the network must be reported available and its type must not be
        // -1. For example, available with type -1 falls through to the toast.
        if (EnvironmentUtils.Network.isAvailable() && EnvironmentUtils.Network.getNetworkType() != -1) {
            // When the network is back but no room info was passed, nothing happens and the screen
            // stays open.
            if (this.starInfo != null) {
                finish();
            }
        } else {
            // Shown whenever either network check fails, on every retry tap.
            PromptUtils.showToast("当前网络不佳");
        }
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

    /**
     * Restart, resume and start are bracketed by NBS begin and end calls around super; onStop only
     * reports the stop.
     */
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
