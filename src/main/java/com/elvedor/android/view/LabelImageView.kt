/*
 * An ImageView that writes its content description across its middle, so a control whose picture
 * is placeholder art still shows its word (the chat's action row and title, the recharge sheet's
 * pay choices). Code that looks the control up as an ImageView gets one; hiding it hides the word.
 */
package com.elvedor.android.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

class LabelImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FF333333")
        textAlign = Paint.Align.CENTER
        textSize = 12 * resources.displayMetrics.scaledDensity
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val label = contentDescription ?: return
        val baseline = height / 2f - (labelPaint.descent() + labelPaint.ascent()) / 2
        canvas.drawText(label, 0, label.length, width / 2f, baseline, labelPaint)
    }
}
