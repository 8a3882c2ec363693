/*
 * Helpers that each wrap a whole message in one span: a solid color, a two-color
 * LinearGradientFontSpan, or a relative size. Colors go through Color.parseColor, which throws
 * IllegalArgumentException for strings it cannot parse.
 */
package com.welnotix.android.utils

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import com.welnotix.android.widget.common.span.LinearGradientFontSpan

fun coloredSpannable(message: String, color: String): SpannableStringBuilder {
    val builder = SpannableStringBuilder(message)
    val foregroundColorSpan = ForegroundColorSpan(Color.parseColor(color))
    // SPAN_EXCLUSIVE_EXCLUSIVE covers exactly the original text; characters later inserted at
    // either end stay unstyled.
    builder.setSpan(foregroundColorSpan, 0, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return builder
}

fun gradientSpannable(message: String, startColor: String, endColor: String, mode: Int): SpannableStringBuilder {
    val builder = SpannableStringBuilder(message)
    val startColorValue = Color.parseColor(startColor)
    val endColorValue = Color.parseColor(endColor)
    val gradientFontSpan = LinearGradientFontSpan(startColorValue, endColorValue, mode)
    builder.setSpan(gradientFontSpan, 0, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return builder
}

fun scaledSpannable(message: String, scale: Float): SpannableStringBuilder {
    val builder = SpannableStringBuilder(message)
    // The scale multiplies the surrounding text size, so 1.5f draws the message at 150%.
    val relativeSizeSpan = RelativeSizeSpan(scale)
    builder.setSpan(relativeSizeSpan, 0, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return builder
}
