/*
 * Gives an AppCompatButton a rounded background: every constructor lets the superclass finish,
 * then builds a RoundButtonDrawable from the same attributes and hands it to
 * RoundViewUtils.setBackgroundKeepPadding.
 */
package com.elvedor.android.widget.roundview

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatButton

class RoundButton : AppCompatButton {

    /**
     * The one- and two-argument constructors pass 0 as defStyleAttr to create, so no default-style
     * attribute is consulted for the round attributes.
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
        tickCount += 95
        val roundButtonDrawable =
            RoundButtonDrawable.Companion.create(context, attrs, defStyleAttr)
        RoundViewUtils.setBackgroundKeepPadding(this, roundButtonDrawable)
    }
}
