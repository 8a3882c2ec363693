/*
 * Shows a fixed promotional line as white 12sp centered text over a rounded two-color
 * left-to-right gradient. attachTo places it at the right edge of a FrameLayout in a fixed
 * auto-sized 220 by 26 box. detach takes it out of whichever parent holds it.
 */
package com.elvedor.android.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import com.welnotix.android.framework.utils.DisplayUtils

class PPLuckyGiftDescView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    init {
        text = "送幸运礼物，单次最高可返500倍柠檬"
        textSize = 12f
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
        val bgDrawable = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(Color.parseColor("#67BFFF"), Color.parseColor("#EB59FF"))
        ).apply {
            cornerRadius = DisplayUtils.toAutoSizePixelsFloat(8f)
        }
        background = bgDrawable
    }

    fun attachTo(layout: FrameLayout?){
        if(layout == null){
            return
        }
        // Only a parentless view is added. Repeat calls are ignored, and a view already placed in
        // another layout stays there, since adding a view that has a parent would throw.
        if(this.parent == null) {
            val params = FrameLayout.LayoutParams(DisplayUtils.toAutoSizePixels(220), DisplayUtils.toAutoSizePixels(26)).apply {
                gravity = Gravity.RIGHT
            }
            layout.addView(this, params)
        }
    }

    fun detach(){
        val view = this.parent ?: return
        // Any parent is assumed to be a ViewGroup when cast here.
        view as ViewGroup

        view.removeView(this)
    }
}
