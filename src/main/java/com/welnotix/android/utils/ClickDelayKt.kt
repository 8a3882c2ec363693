/*
 * Throttles repeated clicks on views and drives a per-second countdown on a TextView. Both
 * clickDelay overloads share one global record in ViewClickDelay: the hash code of the last
 * clicked view and the time of its click. clickWithTrigger keeps its timestamp and interval in
 * each view's own tags and checks them through isTriggerAllowed. startDown builds a
 * CountDownWorker, starts it, and returns it.
 */
package com.welnotix.android.utils

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.faceunity.R
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.sdk.lib.util.CountDownWorker
import android.view.animation.Animation
import android.view.animation.ScaleAnimation

/**
 * View 点击延迟扩展方法
 */
fun View.clickDelay(clickAction:(source:View)->Unit) {
    setOnClickListener {
        // A click on any view other than the tracked one runs at once and makes that view the
        // tracked one; only a repeat on the same view is measured against the delay.
        if (hashCode() != ViewClickDelay.instance.clickIndex) {
            ViewClickDelay.instance.clickIndex = hashCode()
            ViewClickDelay.instance.lastClickTime = System.currentTimeMillis()
            clickAction(this);
        } else if (System.currentTimeMillis() - ViewClickDelay.instance.lastClickTime > ViewClickDelay.instance.clickDelay) {
            ViewClickDelay.instance.lastClickTime = System.currentTimeMillis()
            clickAction(this)
        }
    }
}

/**
 * View 点击延迟扩展方法
 * 可传入自定义延迟
 */
fun View.clickDelay(interval: Long, clickAction:(source:View)->Unit) {
    setOnClickListener {
        if (hashCode() != ViewClickDelay.instance.clickIndex) {
            ViewClickDelay.instance.clickIndex = hashCode()
            ViewClickDelay.instance.lastClickTime = System.currentTimeMillis()
            clickAction(this);
        } else if (System.currentTimeMillis() - ViewClickDelay.instance.lastClickTime > interval) {
            ViewClickDelay.instance.lastClickTime = System.currentTimeMillis()
            clickAction(this)
        }
    }
}

fun TextView.startDown(interval: Long, warnSeconds: Int = -1, animateSeconds: Int = -1, onTick: ((second: Int) -> Unit) = {}): CountDownWorker {

    // The starting colors are captured once so each tick outside the warning window can restore
    // them after red was applied.
    val colors = textColors
    val scaleAnimation = ScaleAnimation(1.0f, 0.75f, 1.0f, 0.75f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f)
    scaleAnimation.setDuration(1000L)
    scaleAnimation.setRepeatCount(1)

    return object : CountDownWorker(interval, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // The countdown cancels itself when the view has no context or scanForActivity finds
            // no activity, so ticks stop touching the view.
            this@startDown.context?.let {
                ActivityManager.scanForActivity(it)?.let {
                    var text = "0s"
                    if (millisUntilFinished > 0) {
                        val time = com.welnotix.android.sdk.lib.util.TimeUtils.formatCountDown(millisUntilFinished)
                        // A formatted value longer than two characters is shown as is; a
                        // two-character value gets an s suffix, except 00, which keeps the 0s
                        // default.
                        when {
                            time.length > 2 -> {
                                text = time
                            }
                            time != "00" -> {
                                text = "${time}s"
                            }
                        }
                    }
                    this@startDown.text = text
                    // Seconds left are truncated, so with warnSeconds 10, 9,999 ms gives 9 and
                    // turns the text red.
                    if (warnSeconds > 0 && millisUntilFinished.toInt()/1000 < warnSeconds) {
                        this@startDown.setTextColor(ContextCompat.getColor(this@startDown.context, R.color.red))
                    } else if (colors != null) {
                        this@startDown.setTextColor(colors)
                    }

                    if (animateSeconds > 0 && millisUntilFinished.toInt()/1000 < animateSeconds) {
                        this@startDown.startAnimation(scaleAnimation)
                    }

                    onTick(millisUntilFinished.toInt()/1000)
                } ?: cancel()
            } ?: cancel()
        }

        override fun onFinish() {
            this@startDown.clearAnimation()
        }
    }.apply {
        this.start()
    }
}

/**
 * 点击时间戳
 */
private var View.clickTime: Long
    get() = if (getTag(1123460103) != null) getTag(1123460103) as Long else -801L
    set(value) { setTag(1123460103, value) }

/**
 * 点击间隔时间(可修改)
 */
private var View.clickInterval: Long
    get() = if (getTag(1123461123) != null) getTag(1123461123) as Long else 800L
    set(value) { setTag(1123461123, value) }

/**
 * 触发点击事件
 */
fun <T : View> T.isTriggerAllowed(): Boolean {
    val currentTime = System.currentTimeMillis()
    // The -801 default timestamp lets the first click through, since current epoch time is far
    // past it; after that, a click passes only once clickInterval ms have elapsed, and its time is
    // then recorded.
    return if (currentTime - clickTime >= clickInterval) {
        clickTime = currentTime
        true
    } else {
        false
    }
}

fun <T : View> T.clickWithTrigger(time: Long =  600, block: (T) -> Unit) {
    // The interval is stored in this view's tag, so it applies only to this view, and calling this
    // again replaces it.
    clickInterval = time
    setOnClickListener {
        if (isTriggerAllowed()) block(it as T)
    }
}

fun View.touchClickDelay() {
}
