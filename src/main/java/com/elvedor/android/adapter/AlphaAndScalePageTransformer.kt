/*
 * Shrinks and fades ViewPager pages as they move away from the centre, so side pages sit at 80%
 * size and 50% opacity.
 */
package com.elvedor.android.adapter

import android.view.View
import androidx.viewpager.widget.ViewPager

class AlphaAndScalePageTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        // Scale and alpha fall linearly from 1 at the centre to the side constants at ±1, so
        // position -0.5 gives scale 0.9 and alpha 0.75.
        val scale: Float = if (position < 0) (1 - SIDE_SCALE) * position + 1 else (SIDE_SCALE - 1) * position + 1
        val alpha: Float = if (position < 0) (1 - SIDE_ALPHA) * position + 1 else (SIDE_ALPHA - 1) * position + 1
        if (position < 0) {
            page.pivotX = page.width.toFloat()
            page.pivotY = (page.height / 2).toFloat()
        } else {
            page.pivotX = 0F
            page.pivotY = (page.height / 2).toFloat()
        }
        page.scaleX = scale
        page.scaleY = scale
        page.alpha = Math.abs(alpha)
    }

    companion object {
        const val SIDE_SCALE = .8f
        const val SIDE_ALPHA = .5f
    }
}
