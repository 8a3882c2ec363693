/*
 * Replaces a run of text with a rounded-rectangle badge. getSize reports how much width the span
 * takes in the line. draw paints the background and then centres the text inside it. Both use
 * fixedWidth when it is positive, otherwise the measured text width, and add the horizontal
 * margins.
 */
package com.welnotix.android.widget.live.chat.spannable_event

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.style.ReplacementSpan

import com.welnotix.android.framework.utils.DisplayUtils

class RoundBackgroundTextSpan(
    private val fixedWidth: Int,
    private val margin: Rect,
    private val radius: Float,
    private val textColor: Int,
    private val bgColor: Int
) : ReplacementSpan() {

    override fun getSize(paint: Paint, text: CharSequence?,
                         start: Int, end: Int,
                         fm: Paint.FontMetricsInt?): Int {
        // For example, fixedWidth 40 with left and right margins of 4 reserves 48 pixels whatever
        // the text length; with fixedWidth 0 the measured text width is used instead.
        return if (fixedWidth > 0) (fixedWidth + margin.left + margin.right) else {
            if (text == null) 0 else paint.measureText(text, start, end).toInt() + margin.left + margin.right
        }
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int,
                      x: Float, top: Int,
                      y: Int, bottom: Int, paint: Paint) {
        if (text == null) return
        val textWidth = paint.measureText(text, start, end).toInt()
        val width = if (fixedWidth > 0) fixedWidth else textWidth
        // The badge is DisplayUtils.toAutoSizePixels(14) tall and centred vertically: half of the
        // spare line height is trimmed from both top and bottom.
        val offset = (bottom - top - DisplayUtils.toAutoSizePixels(14)) * 0.5f
        val rect = RectF()
        rect.top = top + offset
        rect.left = x + margin.left
        rect.bottom = bottom - offset
        rect.right = rect.left + width

        // The shared paint's colour is overwritten here and is left set to textColor when draw
        // returns.
        paint.color = bgColor
        canvas.drawRoundRect(rect, radius, radius, paint)

        paint.color = textColor
        val fontMetrics = paint.fontMetrics
        // The text is centred across the badge, and its baseline is set to (top + bottom) / 2 −
        // (ascent + descent) / 2, so the midpoint of the glyphs sits on the midpoint of the line.
        canvas.drawText(text, start, end, x + margin.left + (rect.right - rect.left - textWidth) / 2, y - (y + fontMetrics.ascent + y + fontMetrics.descent) / 2 + (top + bottom) / 2, paint)
    }
}
