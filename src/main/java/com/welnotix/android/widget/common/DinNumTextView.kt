/*
 * A TextView that always shows its text in the DIN condensed font from TypefaceUtils, because
 * setTypeface discards its argument, and adds 0.05 em letter spacing where the platform has
 * letterSpacing (API 21 and up).
 */
package com.welnotix.android.widget.common

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.widget.TextView

import com.welnotix.android.framework.utils.TypefaceUtils

/**
 * DIN字体TextView
 */
class DinNumTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TextView(context, attrs, defStyleAttr) {

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            letterSpacing = 0.05f
        }
    }

    override fun setTypeface(tf: Typeface?) {
        super.setTypeface(TypefaceUtils.getDinCondensedFont())
    }
}
