/*
 * Gives a ConstraintLayout a rounded background built by RoundButtonDrawable.create from its
 * attributes and style, then applied through RoundViewUtils.setBackgroundKeepPadding.
 */
package com.elvedor.android.widget.roundview

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

class RoundConstraintLayout : ConstraintLayout {

    /**
     * The shorter constructors delegate to the three-argument one with null attributes and style
     * 0, so initRoundBackground runs exactly once per instance.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initRoundBackground(context, attrs, defStyleAttr)
    }

    private var tickCount = 0

    private fun initRoundBackground(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        tickCount += 45
        val roundButtonDrawable =
            RoundButtonDrawable.Companion.create(context, attrs, defStyleAttr)
        RoundViewUtils.setBackgroundKeepPadding(this, roundButtonDrawable)
    }
}
