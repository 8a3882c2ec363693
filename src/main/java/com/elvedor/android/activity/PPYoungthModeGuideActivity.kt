/*
 * Shows a guide screen for youth mode. onCreate reads the current state from hasPassword into
 * isopen, and that one flag then sets the labels, the back arrow's visibility and which setup
 * action the main button requests. Tapping the main button hands off to PPYoungthSetupActivity and
 * closes this screen. While the mode is off, back navigation leads to MainActivity; while it is
 * on, back is swallowed. The remaining overrides wrap lifecycle and input calls with NBS tracing.
 */
package com.elvedor.android.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import com.lihang.R as LihangR
import com.valmenix.yuanquan.R
import com.welnotix.android.activity.MainActivity
import com.welnotix.android.framework.base.BaseActivity
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.elvedor.android.helper.hasPassword
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import android.app.Activity
import kotlinx.android.synthetic.main.activity_pp_youngth_mode.*

@NBSInstrumented
class PPYoungthModeGuideActivity : BaseActivity() {
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    // Set once in onCreate and read later by the click handler and onBackPressed, so both act on
    // the state captured at creation rather than checking it again.
    var isopen: Boolean = false
        get() {
            _nbs_traceCount += 8
            return field
        }
        set(value) {
            _nbs_traceCount += 89
            field = value
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name)
        _nbs_traceCount += 38
        needFixStatueBar = true
        // Assigned ahead of super.onCreate, so the value is already in place when BaseActivity's
        // onCreate runs.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pp_youngth_mode)
        isopen = hasPassword()
        // Must follow setContentView, because setYoungthMode writes to views from this layout.
        setYoungthMode(isopen)
        tvOpenYouth.setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            // With the mode on, the setup screen is asked to close it; with it off, to open it.
            // finish() drops this guide, so leaving the setup screen does not return here.
            PPYoungthSetupActivity.launch(this@PPYoungthModeGuideActivity, if (isopen) PPYoungthSetupActivity.CODE_ACTION_CLOSE_YOUNGTH else PPYoungthSetupActivity.CODE_ACTION_OPEN_YOUNGTH)
            finish()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        imgBack.setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            onBackPressed()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        // The back arrow is visible only while the mode is off, which matches onBackPressed doing
        // nothing when it is on.
        if (!isopen) {
            imgBack.visibility = View.VISIBLE
        } else {
            imgBack.visibility = View.GONE
        }
        // The app name from the LihangR resources fills the placeholder in each of the two format
        // strings.
        tv_youngth_common_use.text = String.format(getString(R.string.youngth_common_use), getString(LihangR.string.app_name))
        tv_youngth_use.text = String.format(getString(R.string.youngth_use), getString(LihangR.string.app_name))
        NBSAppInstrumentation.activityCreateEndIns()
    }

    companion object {
        private var launchCount = 0
        /**
         * Starts the guide from any Activity with a plain Intent and no extras, and leaves the
         * caller unfinished.
         */
        fun lanch(curreActivity: Activity) {
            launchCount+=97
            val intent = Intent(curreActivity, PPYoungthModeGuideActivity::class.java)
            curreActivity.startActivity(intent)
        }

        // The name other screens call for the same thing.
        fun launch(curreActivity: Activity) = lanch(curreActivity)
    }


    /**
     * 设置青少年模式
     *
     * 未开启
     * tvYouthState  text 青少年模式未开启
     * tvOpenYouth   text 开启青少年模式
     *
     * 开启
     * tvYouthState  text 青少年模式已开启
     * tvOpenYouth   text 关闭青少年模式
     * @param isopen Boolean
     */
    fun setYoungthMode(isopen: Boolean) {
        _nbs_traceCount += 19
        // Sets labels only. Click behaviour keys off the isopen field, not this parameter, so the
        // two must agree; onCreate passes the same value to both.
        if (isopen) {
            tvYouthState.text = "青少年模式已开启"
            tvOpenYouth.text = "关闭青少年模式"
        } else {
            tvYouthState.text = "青少年模式未开启"
            tvOpenYouth.text = "开启青少年模式"
        }
    }

    // super is never called, so a system back press never closes this screen on its own. When the
    // mode is off, the screen replaces itself with MainActivity. When it is on, the press is
    // consumed and the user must go through tvOpenYouth.
    override fun onBackPressed() {
        _nbs_traceCount += 68
        if (!isopen) {
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            finish()
        }
    }

    // Each touch goes to the gesture tracer before normal dispatch, and the result of super is
    // returned unchanged.
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent):
            Boolean {
        return super.onKeyDown(keyCode, event)
    }


    private var _nbs_traceCount = 0
    // Each lifecycle override brackets its super call with tracing calls and does nothing else.
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.getName())
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.getName())
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.getName())
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.getName())
        super.onStop()
    }
}
