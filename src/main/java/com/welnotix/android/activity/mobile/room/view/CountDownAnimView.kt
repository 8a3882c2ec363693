/*
 * Shows a number that counts down once per second, with each number pulsing in scale, and removes
 * the view from its parent when the count reaches zero. startCountDown makes the view visible and
 * enters updateCount, which animates the current number and posts, through mHandler, a call one
 * second later that re-enters updateCount with the number one lower. The start flag blocks a
 * second concurrent countdown until the chain ends or hide clears it, and detaching from the
 * window drops any pending step.
 */
package com.welnotix.android.activity.mobile.room.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

import com.valmenix.yuanquan.R
import com.welnotix.android.widget.DinProTextView

class CountDownAnimView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Set by startCountDown and cleared on reaching zero or in hide; while it is true, further
     * startCountDown calls are ignored.
     */
    var start = false

    /**
     * Bound to the looper of the thread that constructs the view; it carries the one-second steps
     * and is emptied in onDetachedFromWindow.
     */
    val mHandler: Handler = Handler()

    private fun scheduleCount(countDownView: CountDownAnimView, count: Int) {
        countDownView.updateCount(count - 1)
    }

    /**
     * Example: startCountDown(3) shows 3, then 2 and 1 at one-second intervals, and about three
     * seconds in updateCount(0) hides the view.
     */
    fun startCountDown(count: Int) {
        if (start) {
            return
        }
        start = true
        visibility = View.VISIBLE
        findViewById<DinProTextView>(R.id.live_count_down_tv)?.let {
            it.text = count.toString()
        }
        updateCount(count)
    }

    fun updateCount(count: Int) {
        // A count of zero or below ends the chain; any positive count schedules exactly one
        // further step, so the loop runs until zero or detachment.
        if (count <= 0) {
            start = false
            hide()
        } else {
            findViewById<DinProTextView>(R.id.live_count_down_tv)?.let {
                it.text = count.toString()
            }

            // Both axes go 1 → 4 → 1.5 → 1 within the same second the number is shown, linearly
            // between these keyframes.
            val objectAnim1 = ObjectAnimator.ofFloat(findViewById<DinProTextView>(R.id.live_count_down_tv), "scaleX", 1f, 4f, 1.5f, 1f)
            val objectAnim2 = ObjectAnimator.ofFloat(findViewById<DinProTextView>(R.id.live_count_down_tv), "scaleY", 1f, 4f, 1.5f, 1f)
            val animatorSet = AnimatorSet()
            animatorSet.playTogether(objectAnim1, objectAnim2)
            animatorSet.duration = 1000

            animatorSet.interpolator = LinearInterpolator()
            animatorSet.start()

            // The delay equals the animation duration, so each number finishes its pulse before
            // the next one replaces it.
            mHandler?.postDelayed({
                scheduleCount(this@CountDownAnimView, count)
            }, 1000)

        }
    }

    /**
     * Removing the view from its parent detaches it, which runs onDetachedFromWindow and clears
     * any queued step.
     */
    fun hide() {
        start = false
        val parent = parent
        if (parent is ViewGroup) {
            parent.removeView(this)
        }
    }


    init {
        LayoutInflater.from(context).inflate(R.layout.live_start_count_down, this)
        // Stays hidden until startCountDown makes it visible.
        visibility = View.GONE

    }

    override fun onDetachedFromWindow() {
        findViewById<DinProTextView>(R.id.live_count_down_tv)?.apply {
          animate()?.cancel()
        }
        // Passing null removes every queued step, so no countdown callback runs after the view is
        // detached.
        mHandler?.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

}
