/*
 * Draws a circular countdown: a background image scaled into the drawing area, a ring arc whose
 * sweep animates around the full circle, and a rounded bar across the bottom of the ring showing
 * the remaining count with a unit suffix. Styled attributes fix the size, colors, direction and
 * start point at construction. setCountDownTime and setNeedAnimation take effect for the next
 * startCountDown, which runs the arc and number animators together and calls
 * OnLoadingFinishListener when the set ends. Only the background is drawn while needAnimation is
 * false.
 */
package com.elvedor.android.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextUtils
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.valmenix.yuanquan.R
import com.welnotix.android.utils.BitmapUtils

class CountDownView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private lateinit var strokePaint: Paint
    private var startAngle = 0f
    /**
     * Half the side length, since onMeasure always makes the view size*2 pixels square.
     */
    private val size: Int
    private val strokeWidth: Float
    private val direction: Int
    private val startPosition: Int
    private var startValue = 0f
    private var endValue = 0f
    private var sweepAngle = 0f
    /**
     * Drawing area set in onSizeChanged, which leaves barHeight/2 free at the right and bottom so
     * the bar can extend below the ring.
     */
    private var arcWidth = 0
    private var arcHeight = 0

    private lateinit var fillPaint: Paint
    private var ringColor = Color.parseColor("#FFE800")
    private val textSize: Int
    private var countDownSeconds: Int = 0
    private var countText = ""
    private var needAnimation: Boolean = false

    private val innerWidth: Int
    private val barHeight: Int
    private val cornerRadius: Int
    private lateinit var textPaint: Paint
    private var textColor = Color.BLACK
    private var timeUnit: String? = ""
    private val backgroundBitmap: Bitmap?
    private var loadingFinishListener: OnLoadingFinishListener? = null
    private var countDownAnimator: AnimatorSet? = null

    init {
        // Apply custom attributes defined in attrs.xml.
        val tattr = context.obtainStyledAttributes(
            attrs, R.styleable.CountDownView
        )
        // Direction defaults to 1, so the sweep grows from 0 to 360. Start position also defaults
        // to 1, so the arc starts on the left.
        direction = tattr.getInt(10, 1)
        startPosition = tattr.getInt(9, 1)
        size = tattr.getDimension(
            8,
            dpToPx(context, 25f).toFloat()
        ).toInt()
        strokeWidth = tattr.getDimension(
            3,
            dpToPx(context, 3f).toFloat()
        )
        ringColor = tattr.getColor(
            2,
            ringColor
        )
        textSize = tattr.getDimension(
            12,
            dpToPx(context, 14f).toFloat()
        )
            .toInt()
        innerWidth = tattr.getDimension(
            7,
            dpToPx(context, 42f).toFloat()
        ).toInt()
        barHeight = tattr.getDimension(
            5,
            dpToPx(context, 22f).toFloat()
        ).toInt()
        cornerRadius = tattr.getDimension(
            6,
            dpToPx(context, 8f).toFloat()
        ).toInt()
        textColor = tattr.getColor(11, textColor)
        // Defaults to 30 seconds; initPaints replaces any negative value with 3.
        countDownSeconds = tattr.getInteger(0, 30)
        timeUnit = tattr.getString(1)

        // Must run before initPaints, which swaps the background for a transparent one. Copying it
        // here keeps the original image for onDraw to paint, scaled into the arc area.
        backgroundBitmap = BitmapUtils.drawableToBitmap(background)

        // A missing or empty unit becomes "s", so the text reads, for example, "30s".
        if (TextUtils.isEmpty(timeUnit)) {
            timeUnit = "s"
        }
        //释放TypedArray
        tattr.recycle()

        initPaints()
    }

    /**
     * Initialize paints and related values.
     */
    private fun initPaints() {
        setBackground(ContextCompat.getDrawable(context, com.faceunity.R.color.transparent))
        strokePaint = Paint()
        strokePaint.style = Paint.Style.STROKE
        strokePaint.isAntiAlias = true
        strokePaint.color = ringColor
        strokePaint.strokeWidth = strokeWidth
        fillPaint = Paint()
        fillPaint.style = Paint.Style.FILL
        fillPaint.isAntiAlias = true
        fillPaint.color = textColor
        fillPaint.textSize = textSize.toFloat()
        // textPaint fills the bar in ringColor, while fillPaint draws the digits in textColor.
        textPaint = Paint()
        textPaint.style = Paint.Style.FILL
        textPaint.isAntiAlias = true
        textPaint.color = ringColor
        if (countDownSeconds < 0) {
            countDownSeconds = 3
        }
        // Start position: 1 left, 2 top, 3 right, 4 bottom.
        when (startPosition) {
            1 -> startAngle = -180f
            2 -> startAngle = -90f
            3 -> startAngle = 0f
            4 -> startAngle = 90f
        }
        // Direction 1 grows the arc from empty to a full circle; any other value shrinks it from
        // full to empty.
        if (direction == 1) {
            startValue = 0f
            endValue = 360f
        } else {
            startValue = 360f
            endValue = 0f
        }
    }

    fun setNeedAnimation(needCountDown: Boolean) {
        needAnimation = needCountDown
    }

    fun setCountDownTime(countDownTime: Int) {
        countDownSeconds = countDownTime
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // For example, at density 2 the default size 25dp gives a 100px view and barHeight is
        // 44px, so arcWidth = arcHeight = 100 - 22 = 78.
        arcWidth = w - barHeight / 2
        arcHeight = h - barHeight / 2
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Overrides whatever the parent asked for with a fixed square.
        setMeasuredDimension(size * 2, size * 2)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (backgroundBitmap != null) {
            val paint = Paint()
            paint.style = Paint.Style.STROKE
            paint.isAntiAlias = true
            canvas.drawBitmap(
                backgroundBitmap,
                Rect(0, 0, backgroundBitmap.width, backgroundBitmap.height),
                RectF(0f, 0f, arcWidth.toFloat(), arcHeight.toFloat()), paint
            )
        }
        if (!needAnimation) {
            return
        }
        // Inset by half the stroke width so the ring's stroke stays inside the arc area.
        val arcRectF = RectF(
            0 + strokeWidth / 2, 0 + strokeWidth / 2,
            arcWidth - strokeWidth / 2,
            arcHeight - strokeWidth / 2
        )
        canvas.drawArc(arcRectF, startAngle, sweepAngle, false, strokePaint)
        // Centered horizontally and straddling the arc's bottom edge. With the numbers above, it
        // spans 56 to 100 vertically, which reaches exactly the view's bottom when barHeight is
        // even.
        val roundRect = RectF(
            (arcWidth / 2 - innerWidth / 2).toFloat(),
            (arcHeight - barHeight / 2).toFloat(),
            (arcWidth / 2 + innerWidth / 2).toFloat(),
            (arcHeight + barHeight / 2).toFloat()
        )
        canvas.drawRoundRect(
            roundRect,
        cornerRadius.toFloat(),
        cornerRadius.toFloat(),
        textPaint
        )
        val measureText = fillPaint.measureText(countText, 0, countText.length)
        val x = (arcWidth / 2 - measureText / 2f)
        val fontMetricsInt = fillPaint.fontMetricsInt
        // Offset from the text's vertical middle to its baseline, so the digits center on
        // arcHeight. For example, top -30 and bottom 8 give 38/2 - 8 = 11.
        val dy = ((fontMetricsInt.bottom - fontMetricsInt.top) / 2 - fontMetricsInt.bottom).toFloat()
        val baseLine = arcHeight + dy
        canvas.drawText(countText, x, baseLine, fillPaint)
    }

    /**
     * Start the countdown animation.
     */
    fun startCountDown() {
        // Sweep values run between startValue and endValue. A positive sweep draws clockwise from
        // startAngle.
        val arcValueAnimator = ValueAnimator.ofFloat(
            startValue, endValue
        )
        arcValueAnimator.interpolator = LinearInterpolator()
        arcValueAnimator.addUpdateListener { arcValueAnimator ->
            setSweepAngle(arcValueAnimator)
        }
        // Counts down from countDownSeconds to 0. It never invalidates, so the new text appears on
        // the redraw that the arc animator triggers.
        val venemyValueAnimator = ValueAnimator.ofInt(countDownSeconds, 0)
        venemyValueAnimator.interpolator = LinearInterpolator()
        venemyValueAnimator.addUpdateListener { venemyValueAnimator -> setCountText(venemyValueAnimator) }
        countDownAnimator?.removeAllListeners()
        countDownAnimator?.cancel()
        val animatorSet = AnimatorSet()
        countDownAnimator = animatorSet
        animatorSet.playTogether(arcValueAnimator, venemyValueAnimator)
        // The duration is one second per counted step, so 30 gives 30000 ms. Setting it on the set
        // overrides both children's durations.
        animatorSet.duration = (countDownSeconds * 1000).toLong()
        animatorSet.interpolator = LinearInterpolator()
        animatorSet.start()
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                //remove animation
                clearAnimation()
                if (loadingFinishListener != null) {
                    loadingFinishListener?.onFinish()
                }
            }
        })
    }

    /**
     * Update count text during animation.
     */
    private fun setCountText(venemyValueAnimator: ValueAnimator) {
        val venemy = venemyValueAnimator.animatedValue as Int
        countText = venemy.toString() + timeUnit
    }

    /**
     * Update circle sweep angle during animation.
     */
    private fun setSweepAngle(arcValueAnimator: ValueAnimator) {
        // The only place that invalidates during the countdown, driving redraws of the arc, bar
        // and text.
        sweepAngle = arcValueAnimator.animatedValue as Float
        invalidate()
    }

    fun setOnLoadingFinishListener(
            onLoadingFinishListener: OnLoadingFinishListener?
    ) {
        loadingFinishListener = onLoadingFinishListener
    }

    /**
     * Finish-loading callback.
     */
    interface OnLoadingFinishListener {
        fun onFinish()
    }

    companion object {
        /**
         * Utility: convert dp to px.
         */
        fun dpToPx(context: Context, dp: Float): Int {
            val density = context.resources.displayMetrics.density
            // Rounds to the nearest pixel; for example, 25dp at density 2 gives (50 + 0.5).toInt()
            // = 50.
            return (dp * density + 0.5f).toInt()
        }
    }
}
