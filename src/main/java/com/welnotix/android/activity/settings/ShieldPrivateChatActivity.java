/*
 * Lets the user choose at most one private-chat shield option, stored as a single int under the
 * preference key "shield_private_chat_type", where 0 means none is chosen. onCreate inflates the
 * layout, routes every row and the back button to onClick, and caches the five indicator icons. It
 * then calls initSelectedState, which must come after those lookups. onClick reads the stored
 * value and either clears the tapped option or makes it the only one, so the preference and the
 * icons stay in step. The lifecycle overrides only wrap the superclass calls in tracing hooks.
 */
package com.welnotix.android.activity.settings;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.cloudapi.config.ShieldPrivateChatType;
import com.welnotix.android.framework.storage.environment.Preferences;
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * The activity is its own click listener, so every tap on a registered row arrives in onClick and
 * is told apart by view id.
 */
@NBSInstrumented
public class ShieldPrivateChatActivity extends ActionBarActivity implements View.OnClickListener {
    /**
     * Public trace slot for the tracing instrumentation; nothing in this class reads or writes it.
     */
    public NBSTraceUnit _nbs_trace;
    // Incremented on each instrumented call; never read.
    private int callCounter;

    /**
     * Check indicators for the five options; they stay null until onCreate fills them, so onClick
     * and initSelectedState depend on onCreate having run first.
     */
    private ImageView mShieldAllIv = null;
    private ImageView mShieldWithoutStarIv = null;
    private ImageView mShieldBelowFiveRichIv = null;
    private ImageView mShieldBelowProvincialGraduateIv = null;
    private ImageView mShieldBelowGrandCoordinatorsIv = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so setup and layout inflation fall inside the
        // trace; activityCreateEndIns closes it at the end of this method.
        NBSTraceEngine.startTracing(getClass().getName());
        callCounter += 59;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shield_private_chat_layout);

        // Clicks are taken by the rows, not the icons; adding an option needs a listener here, a
        // field, and a branch in both onClick and initSelectedState.
        this.findViewById(R.id.shield_all_view).setOnClickListener(this);
        this.findViewById(R.id.shield_without_star_view).setOnClickListener(this);
        this.findViewById(R.id.shield_below_five_rich_view).setOnClickListener(this);
        this.findViewById(R.id.shield_below_provincial_graduate_view).setOnClickListener(this);
        this.findViewById(R.id.shield_below_grand_coordinators_view).setOnClickListener(this);
        this.findViewById(R.id.img_abc_back).setOnClickListener(this);

        // The casts assume these ids are ImageViews in the layout; any other view type throws
        // ClassCastException during creation.
        mShieldAllIv = (ImageView) this.findViewById(R.id.shield_all_iv);
        mShieldWithoutStarIv = (ImageView) this.findViewById(R.id.shield_without_star_iv);
        mShieldBelowFiveRichIv = (ImageView) this.findViewById(R.id.shield_below_five_rich_iv);
        mShieldBelowProvincialGraduateIv = (ImageView) this.findViewById(R.id.shield_below_provincial_graduate_iv);
        mShieldBelowGrandCoordinatorsIv = (ImageView) this.findViewById(R.id.shield_below_grand_coordinators_iv);
        // This must come after the lookups above, because it calls setImageResource on the cached
        // fields.
        initSelectedState();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        callCounter += 23;
        // The value is read fresh on each click and decides whether the tap turns its option on or
        // off; the default 0 means nothing is shielded.
        int shieldType = Preferences.getInt("shield_private_chat_type", 0);

        int id = v.getId();
        if (id == R.id.shield_all_view) {
            SensorsAutoTrackUtils.getInstance().trackElementId((Object) "A156b001");
            // Worked case: if SHIELD_ALL is stored and its row is tapped again, 0 is written and
            // only its own icon is cleared, since every other icon is already unchecked.
            if (shieldType == ShieldPrivateChatType.SHIELD_ALL.getValue()) {
                Preferences.edit().putInt("shield_private_chat_type", 0).apply();
                mShieldAllIv.setImageResource(R.drawable.icon_item_unchecked);
            } else {
                // The key holds one int, so choosing an option replaces any earlier one, and all
                // other icons are cleared so that at most one check shows.
                Preferences.edit().putInt("shield_private_chat_type", ShieldPrivateChatType.SHIELD_ALL.getValue()).apply();
                mShieldAllIv.setImageResource(R.drawable.icon_item_checked);
                mShieldWithoutStarIv.setImageResource(R.drawable.icon_item_unchecked);
                mShieldBelowFiveRichIv.setImageResource(R.drawable.icon_item_unchecked);
                mShieldBelowProvincialGraduateIv.setImageResource(R.drawable.icon_item_unchecked);
                mShieldBelowGrandCoordinatorsIv.setImageResource(R.drawable.icon_item_unchecked);
            }
        } else if (id == R.id.shield_without_star_view) {
            // The element id is tracked on every tap of this row, whether the option ends up on or
            // off.
            SensorsAutoTrackUtils.getInstance().trackElementId((Object) "A156b002");
            // Same toggle rule as the first row: an already stored value goes back to 0, anything
            // else makes this option the only selection.
            if (shieldType == ShieldPrivateChatType.SHIELD_WITHOUT_STAR.getValue()) {
                Preferences.edit().putInt("shield_private_chat_type", 0).apply();
                mShieldWithoutStarIv.setImageResource(R.drawable.icon_item_unchecked);
            } else {
                Preferences.edit().putInt("shield_private_chat_type", ShieldPrivateChatType.SHIELD_WITHOUT_STAR.getValue()).apply();
                mShieldAllIv.setImageResource(R.drawable.icon_item_unchecked);
                mShieldWithoutStarIv.setImageResource(R.drawable.icon_item_checked);
                mShieldBelowFiveRichIv.setImageResource(R.drawable.icon_item_unchecked);
                mShieldBelowProvincialGraduateIv.setImageResource(R.drawable.icon_item_unchecked);
                mShieldBelowGrandCoordinatorsIv.setImageResource(R.drawable.icon_item_unchecked);
            }
        } else if (id == R.id.shield_below_five_rich_view) {
            SensorsAutoTrackUtils.getInstance().trackElementId((Object) "A156b003");
            // Same toggle rule, applied to the below-five-rich option.
            if (shieldType == ShieldPrivateChatType.SHIELD_BELOW_FIVE_RICH.getValue()) {
                Preferences.edit().putInt("shield_private_chat_type", 0).apply();
                mShieldBelowFiveRichIv.setImageResource(R.drawable.icon_item_unchecked);
            } else {
                Preferences.edit().putInt("shield_private_chat_type", ShieldPrivateChatType.SHIELD_BELOW_FIVE_RICH.getValue()).apply();
                mShieldAllIv.setImageResource(R.drawable.icon_item_unchecked);
                mShieldWithoutStarIv.setImageResource(R.drawable.icon_item_unchecked);
                mShieldBelowFiveRichIv.setImageResource(R.drawable.icon_item_checked);
                mShieldBelowProvincialGraduateIv.setImageResource(R.drawable.icon_item_unchecked);
                mShieldBelowGrandCoordinatorsIv.setImageResource(R.drawable.icon_item_unchecked);
            }
        } else if (id == R.id.shield_below_provincial_graduate_view) {
            SensorsAutoTrackUtils.getInstance().trackElementId((Object) "A156b004");
            // Same toggle rule, applied to the provincial-graduate option.
            if (shieldType == ShieldPrivateChatType.SHIELD_BELOW_PROVINCIAL_GRADUATE.getValue()) {
                Preferences.edit().putInt("shield_private_chat_type", 0).apply();
                mShieldBelowProvincialGraduateIv.setImageResource(R.drawable.icon_item_unchecked);
            } else {
                Preferences.edit().putInt("shield_private_chat_type", ShieldPrivateChatType.SHIELD_BELOW_PROVINCIAL_GRADUATE.getValue()).apply();
                mShieldAllIv.setImageResource(R.drawable.icon_item_unchecked);
                mShieldWithoutStarIv.setImageResource(R.drawable.icon_item_unchecked);
                mShieldBelowFiveRichIv.setImageResource(R.drawable.icon_item_unchecked);
                mShieldBelowProvincialGraduateIv.setImageResource(R.drawable.icon_item_checked);
                mShieldBelowGrandCoordinatorsIv.setImageResource(R.drawable.icon_item_unchecked);
            }
        } else if (id == R.id.shield_below_grand_coordinators_view) {
            SensorsAutoTrackUtils.getInstance().trackElementId((Object) "A156b005");
            // Same toggle rule, applied to the grand-coordinators option.
            if (shieldType == ShieldPrivateChatType.SHIELD_BELOW_GRAND_COORDINATORS.getValue()) {
                Preferences.edit().putInt("shield_private_chat_type", 0).apply();
                mShieldBelowGrandCoordinatorsIv.setImageResource(R.drawable.icon_item_unchecked);
            } else {
                Preferences.edit().putInt("shield_private_chat_type", ShieldPrivateChatType.SHIELD_BELOW_GRAND_COORDINATORS.getValue()).apply();
                mShieldAllIv.setImageResource(R.drawable.icon_item_unchecked);
                mShieldWithoutStarIv.setImageResource(R.drawable.icon_item_unchecked);
                mShieldBelowFiveRichIv.setImageResource(R.drawable.icon_item_unchecked);
                mShieldBelowProvincialGraduateIv.setImageResource(R.drawable.icon_item_unchecked);
                mShieldBelowGrandCoordinatorsIv.setImageResource(R.drawable.icon_item_checked);
            }
        } else if (id == R.id.img_abc_back) {
            // finish() only schedules teardown, so the tracking call after it still runs within
            // this click.
            finish();
            SensorsAutoTrackUtils.getInstance().trackElementId((Object) "A156b006");
        }
        // The exit hook and the click tracking run for every id, including ids that match no
        // branch.
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Sets only the checked icon for the stored option and never sets unchecked ones. A stored 0,
     * or any value that matches no option, leaves all five icons as the layout provides them.
     */
    private void initSelectedState() {
        callCounter += 76;
        // Uses the same key and default as onClick, so the screen opens showing what the last
        // click stored.
        int shieldType = Preferences.getInt("shield_private_chat_type", 0);
        if (shieldType == ShieldPrivateChatType.SHIELD_ALL.getValue()) {
            mShieldAllIv.setImageResource(R.drawable.icon_item_checked);
        } else if (shieldType == ShieldPrivateChatType.SHIELD_WITHOUT_STAR.getValue()) {
            mShieldWithoutStarIv.setImageResource(R.drawable.icon_item_checked);
        } else if (shieldType == ShieldPrivateChatType.SHIELD_BELOW_FIVE_RICH.getValue()) {
            mShieldBelowFiveRichIv.setImageResource(R.drawable.icon_item_checked);
        } else if (shieldType == ShieldPrivateChatType.SHIELD_BELOW_PROVINCIAL_GRADUATE.getValue()) {
            mShieldBelowProvincialGraduateIv.setImageResource(R.drawable.icon_item_checked);
        } else if (shieldType == ShieldPrivateChatType.SHIELD_BELOW_GRAND_COORDINATORS.getValue()) {
            mShieldBelowGrandCoordinatorsIv.setImageResource(R.drawable.icon_item_checked);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The touch event is passed to gesture instrumentation before normal dispatch, and super's
        // result is returned unchanged.
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only delegates, so key handling, including back, is the superclass's.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // The begin and end hooks bracket super.onRestart so the timing covers it.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        // The hooks bracket super.onResume in the same way.
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // The state monitor is told about the start before super.onStart runs, and the end hook
        // runs after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // The monitor is told about the stop before super.onStop runs.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
