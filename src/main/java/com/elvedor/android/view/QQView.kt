/*
 * A ring gauge for the social-credit score: a grey track with an arc filled in proportion to the
 * current value out of max, and the value written in the middle.
 */
package com.elvedor.android.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class QQView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var max = 100
    private var value = 0

    private val density = resources.displayMetrics.density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 8 * density
        color = Color.parseColor("#EEEEEE")
    }
    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 8 * density
        strokeCap = Paint.Cap.ROUND
        color = Color.parseColor("#FF7A00")
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#333333")
        textSize = 28 * density
        textAlign = Paint.Align.CENTER
    }
    private val oval = RectF()

    fun setMax(max: Int) {
        this.max = if (max <= 0) 1 else max
        invalidate()
    }

    fun getMax(): Int = max

    /** Sets the shown value (animated by callers from 0 up to the score). */
    fun setmin_new(value: Int) {
        this.value = value.coerceIn(0, max)
        invalidate()
    }

    fun getValue(): Int = value

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val half = trackPaint.strokeWidth / 2
        val size = minOf(width, height).toFloat()
        val left = (width - size) / 2 + half
        val top = (height - size) / 2 + half
        oval.set(left, top, left + size - 2 * half, top + size - 2 * half)
        canvas.drawArc(oval, 135f, 270f, false, trackPaint)
        canvas.drawArc(oval, 135f, 270f * value / max, false, arcPaint)
        val baseline = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2
        canvas.drawText(value.toString(), width / 2f, baseline, textPaint)
    }
}
