/*
 * Shows only the first four characters plus "..." when the text is longer than four, so "abcdefg"
 * becomes "abcd..." while "abcd" and null pass unchanged; `getText` returns the shortened form.
 */
package com.elvedor.android.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView

class PPUserNameTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        val originText = text
        super.setText(if ((originText?.length ?: 0) > 4) "${originText?.subSequence(0, 4)}..." else originText, type)
    }
}
