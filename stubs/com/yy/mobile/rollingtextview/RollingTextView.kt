/*
 * Stand-in for RollingTextView: a view that shows a line of text and, when the text changes, rolls
 * each character column from the old character to the new one through the added char orders.
 * Members by the names callers use: text, charStrategy, animationDuration, animationInterpolator,
 * a(order) add a char order, a(listener) add an animator listener.
 */
package com.yy.mobile.rollingtextview

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import com.yy.mobile.rollingtextview.strategy.CharOrderStrategy
import com.yy.mobile.rollingtextview.strategy.Strategy

/**
 * Unlike the library's view, which reads text size, colour and gravity from its XML attributes,
 * this stub passes them only to View. It always draws left-aligned, in black at a fixed 16sp, and
 * has no text-size setter.
 */
open class RollingTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, resources.displayMetrics)
    }
    private val orders = ArrayList<String>()
    private val animatorListeners = ArrayList<Animator.AnimatorListener>()
    private var columns: List<List<Char>> = emptyList()
    private var progress = 1f
    private var animator: ValueAnimator? = null

    var charStrategy: CharOrderStrategy = Strategy.b()
    var animationDuration: Long = 750L
    var animationInterpolator: Interpolator = LinearInterpolator()

    var textColor: Int
        get() = paint.color
        set(value) {
            paint.color = value
            invalidate()
        }

    var text: CharSequence = ""
        set(value) {
            val old = field.toString()
            val new = value.toString()
            field = value
            startRolling(old, new)
        }

    /** Adds a char order the columns roll through. */
    fun a(order: CharSequence) {
        orders.add(order.toString())
    }

    /** Adds an animator listener. */
    fun a(listener: Animator.AnimatorListener) {
        animatorListeners.add(listener)
    }

    private fun startRolling(old: String, new: String) {
        animator?.cancel()
        val width = maxOf(old.length, new.length)
        val from = old.padStart(width, ' ')
        val to = new.padStart(width, ' ')
        columns = (0 until width).map { i -> charStrategy.path(from[i], to[i], orders) }
            .filterIndexed { i, _ -> i >= width - new.length || from[i] != ' ' }
        requestLayout()
        if (old.isEmpty() || old == new) {
            progress = 1f
            invalidate()
            return
        }
        progress = 0f
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = animationDuration
            interpolator = animationInterpolator
            addUpdateListener {
                progress = it.animatedValue as Float
                invalidate()
            }
            animatorListeners.forEach { addListener(it) }
            start()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = columns.sumOf { col -> col.maxOf { paint.measureText(it.toString()).toDouble() } }.toInt()
        val fm = paint.fontMetrics
        val h = (fm.descent - fm.ascent).toInt()
        setMeasuredDimension(
            resolveSize(w + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(h + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val fm = paint.fontMetrics
        val lineH = fm.descent - fm.ascent
        val baseline = paddingTop - fm.ascent
        var x = paddingLeft.toFloat()
        canvas.save()
        canvas.clipRect(0f, paddingTop.toFloat(), width.toFloat(), paddingTop + lineH)
        for (col in columns) {
            val pos = progress * (col.size - 1)
            val i = pos.toInt().coerceAtMost(col.size - 1)
            val frac = pos - i
            val cur = col[i].toString()
            canvas.drawText(cur, x, baseline - frac * lineH, paint)
            if (i + 1 < col.size && frac > 0f) {
                canvas.drawText(col[i + 1].toString(), x, baseline + (1 - frac) * lineH, paint)
            }
            x += col.maxOf { paint.measureText(it.toString()) }
        }
        canvas.restore()
    }
}
