/*
 * Draws one ring-shaped arc that shrinks from a full circle to nothing over four seconds, then
 * calls a listener once. startCountdown resets sweepAngle and animates it from 360 to 0. Each
 * animation frame asks for a redraw, and onDraw paints the arc from the current sweepAngle.
 */
package com.elvedor.android.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

import com.welnotix.android.framework.utils.DisplayUtils

/**
 * 礼物倒计时控件：4 秒内绘制的圆弧从 360° 递减到 0，结束时回调监听
 */
class GiftBatterCountdownView : View {
    private val arcBounds = RectF()
    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FFF396")
        style = Paint.Style.STROKE
        strokeWidth = DisplayUtils.toAutoSizePixelsFloat(2.5f)
    }

    private var sweepAngle = 360f
    private var animator: Animator? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        with(arcBounds) {
            // The inset of 1.25 equals half of the 2.5 stroke width, and a stroke is centred on
            // its path, so the ring touches the view's edges without being clipped.
            top = DisplayUtils.toAutoSizePixelsFloat(0.5f + 0.75f)
            left = DisplayUtils.toAutoSizePixelsFloat(0.5f + 0.75f)
            right = w - DisplayUtils.toAutoSizePixelsFloat(0.5f + 0.75f)
            bottom = h - DisplayUtils.toAutoSizePixelsFloat(0.5f + 0.75f)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.apply {
            save()
            // The arc starts at 270°, which is the top, and a positive sweep runs clockwise. At 2
            // s the sweep is 180, so only the right half is drawn.
            drawArc(arcBounds, 270f, sweepAngle, false, arcPaint)
            restore()
        }
    }

    fun setCountdownListener(listener: () -> Unit) {
        countdownListener = listener
    }

    fun startCountdown() {
        // Listeners are removed before cancel, because cancel also fires onAnimationEnd, and a
        // restarted countdown would otherwise call the listener for the interrupted run.
        animator?.run {
            removeAllListeners()
            cancel()
        }
        sweepAngle = 360f
        postInvalidate()

        with(ObjectAnimator.ofFloat(360f, 0f)) {
            addUpdateListener {
                sweepAngle = it.animatedValue as Float
                postInvalidate()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    countdownListener?.invoke()
                }
            })
            // With linear timing, every second removes 90°; at 1000 ms the sweep is 270.
            duration = 4000
            interpolator = LinearInterpolator()
            start()
            animator = this
        }
    }

    /**
     * This stays null until set, and a countdown that finishes without a listener just stops.
     */
    private var countdownListener: (() -> Unit)? = null
}
