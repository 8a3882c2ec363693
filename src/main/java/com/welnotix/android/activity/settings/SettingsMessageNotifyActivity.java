/*
 * Lets the user switch three notification preferences, each stored as a boolean in Preferences and
 * shown by a check box. onCreate sets each box from its stored value before attaching the change
 * listener, so restoring neither toasts nor writes. Tapping a row flips its box. Because the state
 * always changes, the flip fires onCheckedChanged, which shows a toast for the new state and saves
 * it with apply. Two of the three rows also send an analytics event on each tap.
 */
package com.welnotix.android.activity.settings;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.valmenix.yuanquan.R;
import com.welnotix.android.activity.base.BaseTitleBarActivity;
import com.welnotix.android.framework.storage.environment.Preferences;
import com.welnotix.android.framework.support.umeng.UmengConfig;
import com.welnotix.android.framework.utils.PromptUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

@NBSInstrumented
public class SettingsMessageNotifyActivity extends BaseTitleBarActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public NBSTraceUnit _nbs_trace;
    // call counter, never read
    private int callCount;
    private CheckBox mNewMessageSystemNotifySwitcherCheckBox;
    private CheckBox mStarNotifyCheckBox;
    private CheckBox mPrivatePushCheckBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        callCount += 44;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_message_notify_setting);
        // 消息通知
        findViewById(R.id.A072b001).setOnClickListener(this);

        // 新消息通知
        findViewById(R.id.A072b002).setOnClickListener(this);

        findViewById(R.id.layoutPrivatePush).setOnClickListener(this);

        mStarNotifyCheckBox = (CheckBox) findViewById(R.id.A072b003);
        // The defaults apply when nothing has been saved yet: star notify on, new-message system
        // notify off, private push on. Each key string here must match the one written in
        // onCheckedChanged, or a saved choice is not restored.
        mStarNotifyCheckBox.setChecked(Preferences.getBoolean("favorite_star_online_hint", true));
        mStarNotifyCheckBox.setOnCheckedChangeListener(this);

        mNewMessageSystemNotifySwitcherCheckBox = (CheckBox) findViewById(R.id.A072b004);
        mNewMessageSystemNotifySwitcherCheckBox.setChecked(Preferences.getBoolean("new_message_system_notify", false));
        mNewMessageSystemNotifySwitcherCheckBox.setOnCheckedChangeListener(this);

        mPrivatePushCheckBox = (CheckBox) findViewById(R.id.checkBoxPrivatePush);
        mPrivatePushCheckBox.setChecked(Preferences.getBoolean("HAS_OPEN_PRIVATE_PUSH", true));
        // Listeners are attached only after setChecked, so the restore above causes no toast and
        // no write.
        mPrivatePushCheckBox.setOnCheckedChangeListener(this);

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        callCount += 94;
        switch (v.getId()) {
            case R.id.A072b001:
                // The analytics event is sent on every tap, whether the option turns on or off,
                // and it carries an empty string as its label argument.
                mStarNotifyCheckBox.setChecked(!mStarNotifyCheckBox.isChecked());
                MobclickAgent.onEvent(SettingsMessageNotifyActivity.this, "", UmengConfig.SettingsPageItem.STAR_NOTIFY.getEventId());
                break;
            case R.id.A072b002:
                mNewMessageSystemNotifySwitcherCheckBox.setChecked(!mNewMessageSystemNotifySwitcherCheckBox.isChecked());
                // This row reports the FRIEND_REQUEST_MUTE event id from the config.
                MobclickAgent.onEvent(SettingsMessageNotifyActivity.this, "", UmengConfig.SettingsPageItem.FRIEND_REQUEST_MUTE.getEventId());
                break;

            case R.id.layoutPrivatePush:
                // This row flips its box but sends no analytics event.
                mPrivatePushCheckBox.setChecked(!mPrivatePushCheckBox.isChecked());
                break;

            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        callCount += 62;
        switch (buttonView.getId()) {
            case R.id.A072b003:
                PromptUtils.showToastResource(isChecked ? R.string.favorite_stars_notify_opened : R.string.favorite_stars_notify_closed);
                Preferences.edit().putBoolean("favorite_star_online_hint", isChecked).apply();
                break;
            case R.id.A072b004:
                PromptUtils.showToastResource(isChecked ? R.string.new_message_system_notify_on : R.string.new_message_system_notify_off);
                Preferences.edit().putBoolean("new_message_system_notify", isChecked).apply();
                break;
            case R.id.checkBoxPrivatePush:
                PromptUtils.showToastResource(isChecked ? R.string.private_push_notify_on : R.string.private_push_notify_off);
                Preferences.edit().putBoolean("HAS_OPEN_PRIVATE_PUSH", isChecked).apply();
                break;

            default:
                break;
        }
        // Tracking runs for every checked-change, including ids the switch ignores.
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    /**
     * Reports each touch to the gesture instrument before normal dispatch, returning the
     * superclass result unchanged.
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
        // The state monitor is told before the superclass starts, and on stop before the
        // superclass stops.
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
