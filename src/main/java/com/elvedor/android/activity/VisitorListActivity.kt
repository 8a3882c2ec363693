/*
 * Shows the "谁看过我" (who viewed me) screen by hosting a PPVisitorFragment under a title bar with a
 * back button and an unread-message badge. The IM_SCREEN_TAG extra written by start, defaulting to
 * 100, picks the enter and exit animations and chooses between a bottom half-sheet window and a
 * full screen with an immersive status bar. The same value is handed on to the fragment. The badge
 * follows UnReadMessageManager.conversationUnreadCount, and the lifecycle callbacks wrap their
 * super calls in performance instrumentation.
 */
package com.elvedor.android.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.welnotix.android.activity.im.getHalfScreenHeight
import com.welnotix.android.activity.im.getTitleBarPadding
import com.welnotix.android.activity.im.provider.UnReadMessageManager
import com.welnotix.android.framework.base.BaseActivity
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.valmenix.yuanquan.R
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.elvedor.android.fragment.PPVisitorFragment
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

@NBSInstrumented
class VisitorListActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this::class.java.name)
        super.onCreate(savedInstanceState)
        // 100: full-screen mode
        if (imScreen == 100) {
            // The enter animation is set right after super.onCreate so it applies to this opening
            // transition; the exit side is 0 here and is handled in finish.
            overridePendingTransition(R.anim.im_full_enter, 0)
        } else {
            overridePendingTransition(R.anim.im_enter, 0)
        }

        setContentView(R.layout.activity_conversation_unanswered_list)
        // This must follow setContentView because initScreen looks up views in the inflated
        // layout.
        initScreen()
        findViewById<TextView>(R.id.text_title).text = "谁看过我"
        findViewById<ImageView>(R.id.image_back).setOnClickListener { v ->
            NBSActionInstrumentation.onClickEventEnter(v)
            finish()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        // replace keeps a single visitor fragment in the container, and commitAllowingStateLoss
        // does not throw if the state has already been saved.
        supportFragmentManager.beginTransaction().replace(R.id.container_fragment, visitorFragment).commitAllowingStateLoss()
        UnReadMessageManager.conversationUnreadCount.observe(this) { count ->
            setUnreadCount(count)
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }


    /**
     * The value is read lazily because intent can only be read once the activity exists. The first
     * access in onCreate fixes the mode for the activity's lifetime, and a missing extra gives
     * 100.
     */
    private val imScreen: Int by lazy {
        intent.getIntExtra(IM_SCREEN_TAG, 100)
    }

    private val visitorFragment: PPVisitorFragment by lazy { PPVisitorFragment.newInstance(imScreen) }

    private fun initScreen() {
        // 200 and 201: half-screen modes shown at the bottom of the window
        if (imScreen == 200 || imScreen == 201) {
            val window = window
            // Edits to lp reach the window only through the assignment back to window.attributes
            // below.
            val lp = window.attributes
            // Half-screen modes pass the title bar padding to the root's delegate h and i, while
            // full screen passes 0 to both.
            findViewById<RoundRelativeLayout>(R.id.rl_root).delegate.h(
                getTitleBarPadding())
            findViewById<RoundRelativeLayout>(R.id.rl_root).delegate.i(
                getTitleBarPadding())
            lp.height = getHalfScreenHeight()
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.gravity = Gravity.BOTTOM
            window.attributes = lp
        } else {
            ImmersionBar.with(this)
                .statusBarView(findViewById(R.id.view_status))
                .statusBarDarkFont(true)
                .init()
            findViewById<RoundRelativeLayout>(R.id.rl_root).delegate.h(
                0)
            findViewById<RoundRelativeLayout>(R.id.rl_root).delegate.i(
                0)
        }
    }

    /**
     * The exit animation is applied after super.finish so the close transition uses the one that
     * matches the enter animation chosen in onCreate.
     */
    override fun finish() {
        super.finish()
        if (imScreen == 100) {
            overridePendingTransition(0, R.anim.im_full_exit)
        } else {
            overridePendingTransition(0, R.anim.im_exit)
        }
    }

    /**
     * The badge shows only for positive counts and caps its text: 5 shows "5", 150 shows "99+",
     * and 0 or a negative count hides it with GONE.
     */
    private fun setUnreadCount(count: Int) {
        if (count > 0) {
            findViewById<RoundTextView>(R.id.tvUnReadNum).visibility = View.VISIBLE
            if (count > 99) {
                findViewById<RoundTextView>(R.id.tvUnReadNum).text = "99+"
            } else {
                findViewById<RoundTextView>(R.id.tvUnReadNum).text = count.toString()
            }
        } else {
            findViewById<RoundTextView>(R.id.tvUnReadNum).visibility = View.GONE
        }
    }

    override fun dispatchTouchEvent(motionEvent: MotionEvent): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(motionEvent)
        return super.dispatchTouchEvent(motionEvent)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        private const val IM_SCREEN_TAG = "IM_SCREEN_TAG"


        /**
         * A null context makes the call do nothing. screenFrom becomes the IM_SCREEN_TAG extra
         * that imScreen reads, so 200 opens the half-screen sheet.
         */
        fun start(context: Context?, screenFrom: Int) {
            if (context == null) {
                return
            }
            val intent = Intent(context, VisitorListActivity::class.java)
            intent.putExtra(IM_SCREEN_TAG, screenFrom)
            context.startActivity(intent)
        }
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)
        super.onStop()
    }

}
