/*
 * An EditText for numeric input that always draws its text in the DIN condensed font from
 * TypefaceUtils, whatever typeface is requested, and widens letter spacing slightly on devices
 * that support it.
 */
package com.welnotix.android.widget.common

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.widget.EditText

import com.welnotix.android.framework.utils.TypefaceUtils

/**
 * DIN字体[EditText]
 */
class DinNumEditTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle) : EditText(context, attrs, defStyleAttr) {

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            letterSpacing = 0.05f
        }
    }

    override fun setTypeface(tf: Typeface?) {
        super.setTypeface(TypefaceUtils.getDinCondensedFont())
    }

}
