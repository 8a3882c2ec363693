/*
 * A draggable floating hint that counts down and, when time runs out, hides itself and asks a
 * helper to hide the recharge hint for the host activity. A ViewDragHelper moves the inflated card
 * within this FrameLayout, clamped to its bounds. Each drag position is saved in companion fields,
 * so a new instance starts where the last one was left. Tapping the card posts a data-change
 * notification; setData starts the countdown and stopCountdown halts it.
 */
package com.elvedor.android.widget

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.customview.widget.ViewDragHelper
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.utils.DisplayUtils
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.helper.PPSmallGameHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

@NBSInstrumented
class RechargeHintFloatView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * Inflated without a parent so that init can add it with an explicit size and margins.
     */
    private val rootView = LayoutInflater.from(context).inflate(R.layout.layout_recharge_hint_float_view, null)

    private val countdownTimer =  rootView.findViewById<DownChronometer>(R.id.timeTextView)
    private val rechargePageText =  rootView.findViewById<TextView>(R.id.rechargePage)

    private val dragHelper = ViewDragHelper.create(this, 1f, object : ViewDragHelper.Callback() {

        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            return child == rootView
        }

        // Positive ranges let ViewDragHelper capture a drag that starts on the clickable card; for
        // example, a 1080 px wide parent and a 474 px card give a range of 606.
        override fun getViewHorizontalDragRange(child: View): Int {
            return width - child.measuredWidth
        }

        override fun getViewVerticalDragRange(child: View): Int {
            return height - child.measuredHeight
        }

        // Keeps the card fully inside: with the 606 px range above, left 700 becomes 606 and left
        // -20 becomes 0.
        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            return if (left > width - child.measuredWidth)
                width - child.measuredWidth
            else if (left < 0)
                0
            else left
        }

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            return if (top > height - child.measuredHeight)
                height - child.measuredHeight
            else if (top < 0)
                0
            else top
        }

        // Writes into the shared companion fields, so the position outlives this view.
        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            savedTopMargin = top
            savedLeftMargin = left
        }
    })

    init {
        // The card is 158 by 70 auto-size units and is placed at the last saved position.
        val lp = LayoutParams(DisplayUtils.toAutoSizePixels(158), DisplayUtils.toAutoSizePixels(70))
        lp.topMargin = savedTopMargin
        lp.leftMargin = savedLeftMargin

        addView(rootView, lp)
        setupViews()
    }

    fun setupViews() {
        countdownTimer?.setFormat("%s后断开")

        rootView?.setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_SHOW_GAME_LIVE_PAY_DLG)
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        countdownTimer?.setOnChronometerTickListener(object : DownChronometer.OnChronometerTickListener {
            override fun onCountdownFinished() {
                visibility = View.GONE
                openSmallGame()
            }

            override fun onChronometerTick(chronometer: DownChronometer?) {

            }
        })
    }

    fun setData(time: Long) {
        // Sets the base `time` milliseconds ahead of SystemClock.elapsedRealtime(); for example,
        // 30000 puts it 30 seconds from now.
        countdownTimer?.base = SystemClock.elapsedRealtime() + time
        countdownTimer?.startCountdown()
    }

    fun stopCountdown() {
        countdownTimer?.stopCountdown()
    }

    /**
     * Copies the saved drag position into the card's margins, so a later layout pass places the
     * card where it was dragged.
     */
    fun applyMargins() {
        val floatView = rootView
        // The cast holds because init added the card to this FrameLayout along with its
        // LayoutParams.
        val lp = floatView.layoutParams as LayoutParams
        lp.topMargin = savedTopMargin
        lp.leftMargin = savedLeftMargin
        floatView.layoutParams = lp
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return dragHelper.shouldInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        dragHelper.processTouchEvent(event)
        return super.onTouchEvent(event)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    companion object {
        private var savedLeftMargin = DisplayUtils.getScreenWidth() - DisplayUtils.toAutoSizePixels(158)
        /**
         * The top expression reduces to toAutoSizePixels(170): with screen height H it is H - (H -
         * x) = x. The left default puts the 158-unit card flush with the right edge of the screen.
         */
        private var savedTopMargin = DisplayUtils.getScreenHeight() - (DisplayUtils.getScreenHeight() - DisplayUtils.toAutoSizePixels(170))
    }

    fun openSmallGame() {
        // The context must be an Activity, since it is cast before being passed on.
        context?.let { PPSmallGameHelper.hideRechargeHint(it as Activity) }
    }

}
