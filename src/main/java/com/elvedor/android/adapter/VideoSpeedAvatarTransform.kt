/*
 * Lays out ViewPager pages as a stack, with the current page at full size and opacity. Its
 * neighbours shrink to at least 0.85, fade to 0.6 and are pulled three quarters of a page width
 * toward the centre, so they peek out behind it.
 */
package com.elvedor.android.adapter

import android.view.View
import androidx.viewpager.widget.ViewPager

class VideoSpeedAvatarTransform : ViewPager.PageTransformer {

    companion object{
        private val MIN_SCALE = 0.85f
        private val MIN_ALPHA = 0.6f
    }
    override fun transformPage(view: View, position: Float) {

        val pageWidth = view.width
        val pageHeight = view.height
        // Scale falls linearly with distance from the centre but stops at MIN_SCALE, so position
        // 0.1 gives 0.9 and position 0.5 or beyond gives 0.85.
        val scale = Math.max(MIN_SCALE, 1 - Math.abs(position))
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.alpha = 0f
        } else if (position >= -1 && position < 0) { // [-1,0)
            view.alpha = MIN_ALPHA
            view.scaleX = scale
            view.scaleY = scale
            view.translationZ = position

            // Multiplying by -1 moves the page toward the centre; at position -0.5 it shifts right
            // by 0.375 of its width.
            view.translationX = pageWidth * 0.75f * position *-1
        } else if (position < 1) { // [0,1)
            if (position == 0f){
                view.alpha = 1f
            }else{
                // Alpha climbs from 0.6 toward 1 as scale grows; position 0.1 gives 0.6 + (0.05 /
                // 0.15) × 0.4 ≈ 0.73.
                view.alpha = MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) *(1f-MIN_ALPHA)
            }

            if (position != 0f){
                view.translationX = pageWidth * 0.75f * position * -1
                view.scaleX = scale
                view.scaleY =  scale
            }

            if (position > 0f){
                view.translationZ = position *-1
            }else{
                view.translationZ = position
            }

        } else if (position >= 1 && position < 2) { // [1,2)
            view.alpha = MIN_ALPHA
            view.scaleX = scale
            view.scaleY = scale
            // Lower Z for farther pages keeps the current page drawn on top.
            view.translationZ = position * -1

            view.translationX = pageWidth * 0.75f * position * -1
        } else {  // [2,+Infinity)
            view.alpha = 0f

        }

    }
}
