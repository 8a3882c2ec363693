/*
 * Shows a countdown in two text views beside a hint. Init inflates the layout into this view,
 * reads text size, minimum width, color and hint from styled attributes, and applies them.
 * startCountDown then runs a timer whose ticks split the remaining time into two strings for
 * display. Detaching from the window cancels the timer.
 */
package com.elvedor.android.widget

import android.content.Context
import android.graphics.Color
import android.os.CountDownTimer
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.sdk.lib.util.DateUtils
import com.welnotix.android.sdk.lib.util.LogUtils

class PPLimitTimeGiftTimeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    // initialized first: applyStyle() in init looks views up through this cache
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * ContentView
     */
    private val contentView: View
    private var countDownTimer: CountDownTimer? = null

    private var textColor = Color.RED
    private var textSize = 12f
    private var minWidth = DisplayUtils.toAutoSizePixels(8).toFloat()
    private var hintText: String? = ""

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_pp_super_gift_time, this, true)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PPLimitTimeGiftTimeView)
        // Attributes are read by index: 3 is size, 1 is minimum width, 2 is color and 0 is hint.
        // Dimensions come back in pixels, hence COMPLEX_UNIT_PX in applyStyle, and an absent hint
        // gives null.
        textSize = typedArray.getDimension(3, 12f)
        minWidth = typedArray.getDimension(1, DisplayUtils.toAutoSizePixels(8).toFloat())
        textColor = typedArray.getColor(2, textColor)
        hintText = typedArray.getString(0)
        typedArray.recycle()
        applyStyle()
    }

    /**
     * The casts require the inflated layout to contain all three ids.
     */
    private fun applyStyle() {
        (getCachedView(R.id.tv_end_time) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        (getCachedView(R.id.tv_end_time_millisecond) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        (getCachedView(R.id.tv_end_time_hint) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        (getCachedView(R.id.tv_end_time) as TextView).setTextColor(textColor)
        (getCachedView(R.id.tv_end_time_millisecond) as TextView).setTextColor(textColor)
        (getCachedView(R.id.tv_end_time_hint) as TextView).setTextColor(textColor)
        (getCachedView(R.id.tv_end_time_hint) as TextView).text = hintText
        (getCachedView(R.id.tv_end_time_millisecond) as TextView).minWidth = minWidth.toInt()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelCountDown()
    }

    fun startCountDown(millis: Long) {
        // Zero or negative durations return before the cancel, so any running countdown carries on
        // untouched.
        if (millis == 0L || millis < 0) {
            return
        }
        // Cancelling first keeps only one timer writing to the views.
        countDownTimer?.cancel()
        // Ticks every 100 ms. onFinish does nothing, so the text from the last tick stays shown.
        countDownTimer = object : CountDownTimer(millis, 100) {
            override fun onFinish() {

            }

            override fun onTick(millisUntilFinished: Long) {
                updateTimeText(millisUntilFinished)
            }
        }
        countDownTimer?.start()
    }

    fun cancelCountDown() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    private fun updateTimeText(millis: Long) {
        try {
            // The first part gets a trailing dot, so the two views read as first.second, and a
            // null first part leaves that view empty. Any exception is logged rather than thrown,
            // so later ticks still run.
            val timeStrings = DateUtils.splitDuration(millis)
            (getCachedView(R.id.tv_end_time) as TextView?)?.text = timeStrings[0]?.let { "$it." }
            (getCachedView(R.id.tv_end_time_millisecond) as TextView?)?.text = timeStrings[1]
        } catch (e: Exception) {
            LogUtils.logError("", "PPSuperGiftTimeView-Exception==>" + e)
        }
    }

    /**
     * Only views that are found get cached, so a missing id is searched again on every call.
     */
    fun getCachedView(id: Int): View? {
        if (viewCache[id] == null) {
            val view = findViewById<View>(id)
            if (view != null) viewCache[id] = view
        }
        return viewCache[id]
    }

    fun clearViewCache() {
        viewCache.clear()
    }
}
