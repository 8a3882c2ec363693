/*
 * Hosts a video fragment: initViews reads four intent extras and adds a PPVideoFragment built from
 * them into frameVideo. The top-level keys are the extras contract callers must follow. The other
 * overrides only put NBS tracing calls around the superclass lifecycle.
 */
package com.elvedor.android.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent

import com.valmenix.yuanquan.R
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.elvedor.android.base.LocalActivity
import com.elvedor.android.fragment.PPVideoFragment

/**
 * Keys looked up by typed getters. A caller must put the position as Int, the user id as Long, the
 * data as a String ArrayList and the chat flag as Boolean, or the defaults come back.
 */
const val EXTRA_VIDEO_POSITION = "EXTRA_VIDEO_POSITION"
const val EXTRA_VIDEO_USER_ID = "EXTRA_VIDEO_USER_ID"
const val EXTRA_VIDEO_DATA = "EXTRA_VIDEO_DATA"

const val EXTRA_CHAT_CONTROL = "EXTRA_CHAT_CONTROL"

@NBSInstrumented
class VideoDetailActivity : LocalActivity() {

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_video
    }

    override fun initViews() {
        // Through intent?. the position and user id are nullable Int? and Long?, passed on as they
        // are. A missing extra gives 0 for both, a missing list gives null, and the chat flag
        // falls back to false.
        val videoPosition = intent?.getIntExtra(EXTRA_VIDEO_POSITION, 0)
        val videoDatas = intent?.getStringArrayListExtra(EXTRA_VIDEO_DATA)
        val videoUserId = intent?.getLongExtra(EXTRA_VIDEO_USER_ID, 0)
        val chatControl = intent?.getBooleanExtra(EXTRA_CHAT_CONTROL, false) ?: false

        // commitAllowingStateLoss lets the add go through even after the activity's state was
        // saved, where a plain commit would throw; the add may then be lost on restore.
        if (supportFragmentManager.findFragmentById(R.id.frameVideo) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.frameVideo, PPVideoFragment.newInstance(videoPosition, videoUserId, videoDatas, chatControl))
                .commitAllowingStateLoss()
        }

    }

    override fun onCreate(bundle: Bundle?) {
        // Tracing starts before super.onCreate so the span covers the base creation, and with it
        // the fragment setup if that runs inside.
        NBSTraceEngine.startTracing(VideoDetailActivity@this.javaClass.name)
        super.onCreate(bundle)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(VideoDetailActivity@this.javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(VideoDetailActivity@this.javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(VideoDetailActivity@this.javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        // Reports the stop to the state monitor before the superclass handles it.
        NBSApplicationStateMonitor.getInstance().activityStopped(VideoDetailActivity@this.javaClass.name)
        super.onStop()
    }
}
