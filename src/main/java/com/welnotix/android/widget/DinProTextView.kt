/*
 * Renders text with every run of digits in the bold DIN Pro font while the rest keeps the view's
 * own typeface. setText scans the incoming text for digit positions, groups consecutive positions
 * into runs and wraps each run in a CustomTypefaceSpan before handing the spannable to
 * AppCompatTextView. The span applies its typeface both when measuring and when drawing,
 * simulating any bold or italic the paint's old typeface had.
 */
package com.welnotix.android.widget

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.TypefaceSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import com.welnotix.android.framework.utils.TypefaceUtils

class DinProTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : androidx.appcompat.widget.AppCompatTextView(context, attrs, defStyleAttr) {


    init {
        if (Build.VERSION.SDK_INT >= 21) {
            letterSpacing = 0.05f
        }
    }

    // Renders runs of consecutive digits in the bold DIN Pro font
    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        val spannableString = SpannableStringBuilder(text ?: "")
        // Indices of every digit in the text, in ascending order.
        val digits = mutableListOf<Int>()

        text?.let {
            it.indices
                    .filter { index -> Character.isDigit(it[index]) }
                    .forEach { digits.add(it) }
        }

        if (digits.size > 0) {
            val typeface = TypefaceUtils.getDinProBoldFont()
            var start = -1
            var end = -1
            // Example: for ab12cd345 the digits are 2,3,6,7,8; 2 opens a run, 3 extends it, 6
            // closes span [2,4) and opens a new run, and 7 and 8 extend it.
            digits.forEach {
                when {
                    start == -1 -> {
                        start = it
                        end = it
                    }
                    it - end == 1 -> end = it
                    (it - end) > 1 && end >= start -> {
                        spannableString.setSpan(CustomTypefaceSpan("", typeface), start, end + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                        start = it
                        end = start
                    }
                }
            }
            // The last open run is spanned after the loop, here [6,9).
            if (start > -1 && end > -1 && end >= start) {
                spannableString.setSpan(
                        CustomTypefaceSpan("", typeface),
                        start,
                        end + 1,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            }
        }

        // A SpannableStringBuilder is passed on every time, even when no digit was found.
        super.setText(spannableString, type)
    }

    // Looks up a child view by id and caches the result
    fun findViewCached(viewId: Int): View? {
        val cache = viewCache
        var view = cache[viewId]
        if (view == null) {
            view = findViewById(viewId)
            if (view != null) {
                cache[viewId] = view
            }
        }
        return view
    }

    private var viewCache = mutableMapOf<Int, View>()
    fun clearViewCache() {
        viewCache.clear()
    }

    class CustomTypefaceSpan(family: String?, newType: Typeface) : TypefaceSpan(family) {
        private val typeface = newType

        override fun updateDrawState(ds: TextPaint) {
            // Applying the same typeface while measuring and drawing keeps the laid-out widths in
            // step with the drawn glyphs.
            applyTypeface(ds, typeface)
        }

        override fun updateMeasureState(paint: TextPaint) {
            applyTypeface(paint, typeface)
        }

        companion object {
            // Fakes bold or italic that the paint's old typeface had but the new one lacks
            private fun applyTypeface(paint: Paint, typeface: Typeface) {
                val oldFake = paint.typeface?.let { it.style } ?: Typeface.DEFAULT.style
                // Style bits the old typeface had that the new one lacks; e.g. an old BOLD with a
                // NORMAL new typeface leaves BOLD, so bold is simulated on the paint.
                val fakeStyle = oldFake and typeface.style.inv()
                if (fakeStyle and Typeface.BOLD != 0) {
                    paint.isFakeBoldText = true
                }
                if (fakeStyle and Typeface.ITALIC != 0) {
                    // A negative skew slants the glyphs to imitate italic.
                    paint.textSkewX = -0.25f
                }
                paint.typeface = typeface
            }
        }
    }
}
