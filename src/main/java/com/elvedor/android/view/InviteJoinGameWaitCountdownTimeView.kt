/*
 * Shows the whole seconds left until a target time, either as plain seconds or in parentheses, and
 * notifies a listener when the count reaches zero. tickRunnable reposts itself every second and
 * calls updateText. On zero, updateText removes the pending tick and fires the listener, so each
 * countdown notifies once. The first update runs inside startCountdown, so the style and listener
 * should be set before it is called.
 */
package com.elvedor.android.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class InviteJoinGameWaitCountdownTimeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    /**
     * Any value other than STYLE_PAREN_SECONDS falls back to the plain seconds format.
     */
    private var uiStyle: Int = STYLE_SECONDS

    companion object {
        const val STYLE_SECONDS = 1
        const val STYLE_PAREN_SECONDS = 2
    }

    private var targetTime: Long = 0
    private var timerListener: OnTimerCompleteListener? = null

    interface OnTimerCompleteListener {
        fun onTimerComplete()
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(tickRunnable)
        super.onDetachedFromWindow()
    }

    /**
     * The time is in epoch milliseconds; a restart cancels the previous tick chain. A target
     * already in the past fires the listener at once.
     */
    fun startCountdown(time: Long) {
        removeCallbacks(tickRunnable)
        targetTime = time
        // Posted before updating so that reaching zero cancels the next tick
        postDelayed(tickRunnable, 1000)
        updateText()
    }

    private val tickRunnable = object : Runnable {
        override fun run() {
            // Reposted before the update for the same reason as in startCountdown.
            postDelayed(this, 1000)
            updateText()
        }
    }

    private fun updateText() {
        // Truncation means 999 ms left already reads as 0, so zero shows and the listener fires up
        // to a second before the target.
        var diff = (targetTime - System.currentTimeMillis()) / 1000
        if (diff <= 0) {
            removeCallbacks(tickRunnable)
            diff = 0
            timerListener?.onTimerComplete()
        }
        when (uiStyle) {
            STYLE_PAREN_SECONDS -> {
                // For example, 5 seconds shows as (5s) here and as 5秒 in the default style.
                text = "(${diff}s)"
            }
            else -> {
                text = "${diff}秒"
            }
        }
    }

    fun setUIStyle(uiStyle: Int) {
        this.uiStyle = uiStyle
    }

    fun setOnTimerCompleteListener(lis: OnTimerCompleteListener?) {
        this.timerListener = lis
    }
}
