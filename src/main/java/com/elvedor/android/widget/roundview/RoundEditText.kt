/*
 * Gives an AppCompatEditText a rounded background: after the superclass constructor finishes, a
 * RoundButtonDrawable is built from the same attributes and applied through
 * RoundViewUtils.setBackgroundKeepPadding.
 */
package com.elvedor.android.widget.roundview

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

class RoundEditText : AppCompatEditText {

    /**
     * Each constructor calls its own superclass constructor, then initRoundBackground; the shorter
     * ones pass 0 as defStyleAttr, so no default-style attribute feeds the round attributes.
     */
    constructor(context: Context) : super(context) {
        initRoundBackground(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initRoundBackground(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initRoundBackground(context, attrs, defStyleAttr)
    }

    private var tickCount = 0

    private fun initRoundBackground(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        tickCount += 46
        val roundButtonDrawable =
            RoundButtonDrawable.Companion.create(context, attrs, defStyleAttr)
        RoundViewUtils.setBackgroundKeepPadding(this, roundButtonDrawable)
    }
}
