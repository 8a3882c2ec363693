/*
 * Shows, on a rounded gradient pill, the whole seconds left until a target time, refreshed every
 * second, or a final status label in place of the count. startCountdown and setStatus both cancel
 * any pending tick first, so only one tick chain runs, and detaching stops it too.
 */
package com.elvedor.android.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.welnotix.android.framework.utils.DisplayUtils

class InviteJoinGameResponseCountdownTimeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    init {
        background = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(Color.parseColor("#FBED77"), Color.parseColor("#F69C18"))
        ).apply {
            cornerRadius = DisplayUtils.toAutoSizePixelsFloat(20F)
        }
    }

    /**
     * Target time in epoch milliseconds, compared against System.currentTimeMillis.
     */
    private var targetTime: Long = 0

    override fun onDetachedFromWindow() {
        removeCallbacks(tickRunnable)
        super.onDetachedFromWindow()
    }

    fun startCountdown(time: Long) {
        removeCallbacks(tickRunnable)
        targetTime = time
        updateText()
        // The text updates immediately, then once a second.
        postDelayed(tickRunnable, 1000)
    }

    fun setStatus(state: String) {
        removeCallbacks(tickRunnable)
        // Any state not listed below still stops the ticking but leaves the current text in place.
        when (state) {
            "CANCEL", "TIME_OUT" -> {
                text = "已失效"
            }
            "SUCCESS" -> {
                text = "已约玩"
            }
        }
    }

    private val tickRunnable = object : Runnable {
        override fun run() {
            updateText()
            // The runnable reposts itself until removeCallbacks removes it, so the count stays at
            // 0s once the target passes.
            postDelayed(this, 1000)
        }
    }

    private fun updateText() {
        // Integer division truncates, so 2500 ms left shows 2s, and a negative result is clamped
        // to 0.
        val diff = (targetTime - System.currentTimeMillis()) / 1000
        val showTime = if (diff < 0) 0 else diff
        text = "${showTime}s"
    }

}
