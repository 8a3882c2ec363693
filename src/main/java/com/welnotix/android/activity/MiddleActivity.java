/*
 * Takes the link properties passed in the intent, reports them and hands their control parameters
 * to the rest of the app, then closes without showing a screen. onCreate reads the
 * "lmLinkProperties" extra and passes it to report() for an event upload. When control parameters
 * exist, it stores them in static fields of MainActivity and EntryActivity, persists the channel
 * and sharer ids in Preferences, and schedules a broadcast of the same map one second later.
 * finish() runs at the end of onCreate on every path, so all the work has to happen there.
 */
package com.welnotix.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.data.EventParam;
import com.welnotix.android.framework.base.BaseActivity;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.storage.environment.Preferences;
import com.welnotix.android.framework.utils.report.MemeReporter;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.microquation.linkedme.android.indexing.LMUniversalObject;
import com.microquation.linkedme.android.util.LinkProperties;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.elvedor.android.base.SmAntiFraudImpl;

import java.util.HashMap;

@NBSInstrumented
public class MiddleActivity extends BaseActivity {
    public NBSTraceUnit _nbs_trace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the whole creation up to activityCreateEndIns
        // at the end of the method is measured.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        LinkProperties linkProperties = getIntent().getParcelableExtra("lmLinkProperties");
        LMUniversalObject universalObject = getIntent().getParcelableExtra("lmUniversalObject");
        // The report is sent before the null check, so a launch without link properties is still
        // recorded, with the content "data is null".
        report(linkProperties);
        if (linkProperties != null) {
            final HashMap controlParams = linkProperties.getControlParams();
            if (controlParams != null) {
                // The whole map is kept on a static field of MainActivity, so it outlives this
                // activity, which is finished a few lines later.
                MainActivity.linkmeMap = controlParams;
                // A non-empty "qd" entry becomes the channel id both for the running process (the
                // EnvironmentUtils config) and across restarts (the "channel_id" preference).
                String channelId = (String) controlParams.get("qd");
                if (!TextUtils.isEmpty(channelId)) {
                    EnvironmentUtils.Config.setChannelId(channelId);
                    Preferences.getEditor().putString("channel_id", channelId).apply();
                    Log.e("yyyy", channelId);
                }
                // The "userId" entry is persisted under SHARE_USER_ID only when it is non-empty,
                // so a missing or empty value leaves any id stored earlier in place.
                String share_user_id = (String) controlParams.get("userId");
                if(!TextUtils.isEmpty(share_user_id)) {
                    Preferences.getEditor().putString("SHARE_USER_ID", share_user_id).apply();
                    Log.e("yyyy", share_user_id);
                }

                // The Handler is created on the thread running onCreate and is not tied to this
                // activity, so the runnable still fires 1000 ms later even though finish() has
                // already run. Listeners receive controlParams under
                // ISSUE_NOTIFY_HANDLE_LINKME_PARAM.
                new Handler().postDelayed(new Runnable() {
                    public NBSRunnableInspect nbsRunnableInspect = new NBSRunnableInspect();

                    @Override
                    public void run() {
                        // preRunMethod and sufRunMethod bracket the notification so the monitoring
                        // agent can time the runnable; both calls are skipped when the inspector
                        // field is null.
                        NBSRunnableInspect inspect = this.nbsRunnableInspect;
                        if (inspect != null) {
                            inspect.preRunMethod();
                        }
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_HANDLE_LINKME_PARAM, controlParams);
                        NBSRunnableInspect inspectAfter = this.nbsRunnableInspect;
                        if (inspectAfter != null) {
                            inspectAfter.sufRunMethod();
                        }
                    }
                }, 1000);


                // Promoter ids are copied to static fields of EntryActivity whenever the key is
                // present, so an empty string still overwrites an earlier value, unlike the
                // channel and user ids.
                String promoterId = (String) controlParams.get("PromoterID");
                String promoterUserId = (String) controlParams.get("PromoterUserID");
                if (promoterId != null) {
                    EntryActivity.PROMOTER_ID = promoterId;
                }
                if (promoterUserId != null) {
                    EntryActivity.PROMOTER_USER_ID = promoterUserId;
                }
            }
        }
        // Because the activity finishes on every path, it exists only to route data and is gone
        // once onCreate returns.
        finish();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Builds one comma-separated text from the channel, the link, the control parameters as JSON,
     * the device id from SmAntiFraudImpl and the current session id. It uploads this text as a
     * LINKED_ME / LINKED_ME_D event through MemeReporter.
     */
    private void report(LinkProperties linkProperties) {
        StringBuilder sb = new StringBuilder();
        if(linkProperties == null) {
            sb.append("data is null");
        }else {
            sb.append("channel:").append(linkProperties.getChannel());
            sb.append(",lmLink:").append(linkProperties.getLMLink());
            sb.append(",params:").append(JSONUtils.toJson(linkProperties.getControlParams()));
            sb.append(",deviceId:").append(SmAntiFraudImpl.fetchDeviceId());
            sb.append(", pickShareUUID:").append(UserSystemAPI.SESSION_ID);
        }

        EventParam eventParam = new EventParam();
        eventParam.setEvent_type("LINKED_ME");
        eventParam.setEvent("LINKED_ME_D");
        eventParam.setContent(sb.toString());
        MemeReporter.getInstance().reportInfo(eventParam);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The touch goes to the gesture monitor first and is then dispatched as usual, so the
        // return value is the one the platform gives.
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
