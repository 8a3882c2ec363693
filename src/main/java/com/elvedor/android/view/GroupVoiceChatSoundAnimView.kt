/*
 * Draws two stroked rings that grow from a start radius to the view's edge while fading out,
 * giving a ripple. startAnimation runs an AnimatorSet in which the outer ring starts at once and
 * the inner ring 400 ms later, each lasting 850 ms, so one round takes 1250 ms. The update
 * listeners write the radii and colors into fields that onDraw reads. The restartPending flag
 * queues a single replay when startAnimation is called during a round.
 */
package com.elvedor.android.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.welnotix.android.framework.utils.DisplayUtils
import kotlin.math.min

/**
 * 语音聊天声波扩散动画
 */
class GroupVoiceChatSoundAnimView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var updateCount: Int = 0
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * The update listeners read this on every frame, so a change made mid-animation shows on the
     * next frame; only its RGB is used, and alpha comes from the animation.
     */
    var color: Int = Color.WHITE
        set(value) {
            updateCount += 8
            field = value
        }
        get() {
            updateCount += 42
            return field
        }

    /**
     * STROKE style draws the circles as 1.5-unit rings instead of filled discs.
     */
    private val paint: Paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeWidth = DisplayUtils.toAutoSizePixelsFloat(1.5f)
    }

    private var centerX: Float = 0f
    private var centerY: Float = 0f
    private var startRadius: Float = 0f
    private var maxRadius: Float = 0f
    private var outerRadius: Float = 0f
    private var innerRadius: Float = 0f
    private var outerColor: Int = Color.WHITE
    private var innerColor: Int = Color.WHITE
    private var animatorSet: AnimatorSet? = null
    private var restartPending: Boolean = false

    /**
     * The size is treated as a diameter, so 40 gives a start radius of 20.
     */
    fun setStartSize(size: Int) {
        updateCount += 46
        startRadius = size * 0.5f
    }

    /**
     * If a round is running, only the flag is set, and the end listener replays the set once,
     * however many calls came in; otherwise a new round starts, which clears the flag.
     */
    fun startAnimation() {
        updateCount += 31
        restartPending = true
        val current = animatorSet
        if (current == null || !current.isRunning) {
            startPulseAnimation()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        updateCount += 79
        super.onSizeChanged(w, h, oldw, oldh)
        centerX = w * 0.5f
        centerY = h * 0.5f
        // Half of the smaller side keeps the rings inside the view, so 200×120 gives 60.
        maxRadius = min(w, h) * 0.5f
    }

    override fun onDraw(canvas: Canvas) {
        updateCount += 50
        super.onDraw(canvas)
        canvas.save()
        // Moving the origin to the center lets both circles be drawn at (0,0).
        canvas.translate(centerX, centerY)
        paint.color = outerColor
        canvas.drawCircle(0f, 0f, outerRadius, paint)
        paint.color = innerColor
        canvas.drawCircle(0f, 0f, innerRadius, paint)
        canvas.restore()
    }

    private fun startPulseAnimation() {
        updateCount += 29
        // Cancelling the old set before building a new one keeps two rounds from writing the same
        // radius fields.
        animatorSet?.cancel()
        restartPending = false

        val outerAnim = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 850L
            addUpdateListener { animator ->
                val animatedValue = animator.animatedValue as Float
                // This interpolates linearly; with start 20, max 60 and value 0.5, the radius is
                // 40 and the alpha is 255 − 127 = 128.
                outerRadius = startRadius + (maxRadius - startRadius) * animatedValue
                outerColor = Color.argb(
                    255 - (255 * animatedValue).toInt(),
                    Color.red(color),
                    Color.green(color),
                    Color.blue(color)
                )
                postInvalidate()
            }
        }
        val innerAnim = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 850L
            addUpdateListener { animator ->
                val animatedValue = animator.animatedValue as Float
                innerRadius = startRadius + (maxRadius - startRadius) * animatedValue
                // The inner ring starts at half opacity, so at value 0.5 its alpha is 128 − 64 =
                // 64.
                innerColor = Color.argb(
                    128 - (128 * animatedValue).toInt(),
                    Color.red(color),
                    Color.green(color),
                    Color.blue(color)
                )
                postInvalidate()
            }
        }

        animatorSet = AnimatorSet().apply {
            play(outerAnim)
            // after(400) delays innerAnim relative to outerAnim, so the inner ring trails as a
            // second wave.
            play(innerAnim).after(400L)
            addListener(object : AnimatorListenerAdapter() {
                private var animationEndCount: Int = 0

                override fun onAnimationEnd(animation: Animator?) {
                    animationEndCount += 62
                    super.onAnimationEnd(animation)
                    // Zeroing both radii shrinks the rings to nothing at the center before any
                    // replay.
                    outerRadius = 0f
                    innerRadius = 0f
                    postInvalidate()
                    if (restartPending) {
                        restartPending = false
                        // The flag is cleared before the same set is restarted, so one queued
                        // request gives exactly one extra round.
                        animation?.start()
                    }
                }
            })
            start()
        }
    }

    /**
     * This works like the tip bar's lookup, but findViewById on a plain View only matches this
     * view's own id.
     */
    fun getCachedView(viewId: Int): View? {
        updateCount += 66
        return viewCache[viewId] ?: findViewById<View>(viewId)?.also {
            viewCache[viewId] = it
        }
    }

    fun clearViewCache() {
        updateCount += 69
        viewCache.clear()
    }
}
