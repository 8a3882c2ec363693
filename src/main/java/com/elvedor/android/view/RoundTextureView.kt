/*
 * Clips a TextureView to a rounded rectangle whose radius comes from a styled attribute.
 */
package com.elvedor.android.view

import android.content.Context
import android.graphics.Outline
import android.graphics.Rect
import android.util.AttributeSet
import android.view.TextureView
import android.view.View
import android.view.ViewOutlineProvider

import com.valmenix.yuanquan.R

class RoundTextureView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextureView(context, attrs) {
    private var cornerRadius = 0f

    init {
        context.obtainStyledAttributes(attrs, R.styleable.RoundTextureView).also {
            // Reads index 0 of the RoundTextureView styleable as pixels. When the attribute is
            // absent the radius stays 0 and no clipping is set up.
            cornerRadius = it.getDimensionPixelSize(0, 0).toFloat()
            it.recycle()
        }
        if (cornerRadius > 0) {
            outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View?, outline: Outline?) {
                    if (view != null) {
                        // Uses the measured size, so the outline covers the view as it was last
                        // measured.
                        outline?.setRoundRect(Rect(0, 0, view.measuredWidth, view.measuredHeight), cornerRadius)
                    }
                }
            }
            clipToOutline = true
        }
    }
}
