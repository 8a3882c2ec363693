/*
 * A TextView in the DIN condensed font that draws its text twice: first as a 3 px outline in
 * strokeColor with a private TextPaint, then normally on top, which gives each glyph a coloured
 * border. The outline paint is copied again from the view's own paint on every draw, so size and
 * typeface changes carry over to the outline.
 */
package com.welnotix.android.widget.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.welnotix.android.framework.utils.TypefaceUtils

/**
 * 可创建描边的TextView
 */
class StrokeTextView @JvmOverloads constructor(context: Context?,
                                               attrs: AttributeSet? = null,
                                               defStyle: Int = 0) : AppCompatTextView(context!!, attrs, defStyle) {

    init {
        // 设置字体
        setTypeface(TypefaceUtils.getDinCondensedFont())
    }

    private val strokePaint = TextPaint()

    private var strokeColor: Int = Color.parseColor("#FFDF9F38")

    override fun onDraw(canvas: Canvas) {
        val curText = buildStrokeText()
        val x = compoundPaddingLeft + (layout?.getLineLeft(0) ?: 0f)
        // The outline starts where the text layout places the fill, after the left padding and
        // per the gravity, at the view's baseline; drawing it before super.onDraw lets the fill
        // cover the inner half of the stroke.
        canvas.drawText(curText, x, baseline.toFloat(), strokePaint)
        super.onDraw(canvas)
    }

    /**
     * 构建描边文本
     */
    private fun buildStrokeText(): String {
        val assignPaint = paint
        strokePaint.apply {
            textSize = assignPaint.textSize
            typeface = assignPaint.typeface
            flags = assignPaint.flags
            alpha = assignPaint.alpha
            style = Paint.Style.STROKE
            color = strokeColor
            strokeWidth = 3F
        }
        return text.toString()
    }

    /**
     * @description 设置描边颜色
     * @param color
     */
    @Suppress("unused")
    fun setStrokeColor(color: Int) {
        strokeColor = color
    }

}
