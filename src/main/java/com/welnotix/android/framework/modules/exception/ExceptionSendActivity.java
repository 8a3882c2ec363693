/*
 * Shows the error-report dialog for an error described by the launching Intent. The subject extra
 * becomes the title and the text extra the message, and each falls back to a fixed string when
 * absent. onCreate builds and shows an ExceptionSendDialog with them, and the dialog's buttons
 * later finish this activity. The remaining overrides only wrap the platform lifecycle and touch
 * callbacks with NetworkBench instrumentation calls.
 */
package com.welnotix.android.framework.modules.exception;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

@NBSInstrumented
public class ExceptionSendActivity extends Activity {
    private int activityTick;

    public static final String ACTIVITY_CLASS_NAME = "com.welnotix.android.ExceptionSend";

    public NBSTraceUnit traceUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the whole creation, including dialog setup,
        // falls inside the trace that activityCreateEndIns closes at the end of the method.
        NBSTraceEngine.startTracing(getClass().getName());
        activityTick += 69;
        super.onCreate(savedInstanceState);
        CharSequence charSequence = getIntent().getCharSequenceExtra(Intent.EXTRA_SUBJECT);
        // getCharSequenceExtra returns null when the extra is missing, and the null check then
        // selects the fallback title. The message below follows the same pattern.
        final String title = charSequence != null ? charSequence.toString()
                : "\u8b66\u544a";
        charSequence = getIntent().getCharSequenceExtra(Intent.EXTRA_TEXT);
        final String message = charSequence != null ? charSequence.toString()
                : "\u7cfb\u7edf\u53d1\u751f\u5f02\u5e38\uff01";
        try {
            ExceptionSendDialog d = new ExceptionSendDialog(this, title, message);
            d.show();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            MobclickAgent.reportError(this, new Throwable(title + "\n" + message));
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

     @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The gesture agent sees every touch before normal dispatch, and the return value comes
        // only from the superclass.
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    @Override
	public void onRestart() {
		// Each lifecycle override places the superclass call between begin and end instrumentation
		// markers, so the measured span covers only the platform work.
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
