/*
 * Gives a view a rounded-rectangle outline with radius mRadius, sized from the view's own
 * width and height.
 */
package com.welnotix.android.utils

import android.graphics.Outline
import android.graphics.Rect
import android.view.View
import android.view.ViewOutlineProvider

class TextureVideoViewOutlineProvider(val mRadius:Int, val isTop : Boolean = false) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        val rect = Rect()
        rect.set(0, 0, view.width, view.height)

        // With isTop the rect reaches mRadius past the bottom, so only the top corners look
        // rounded: 300×200 with radius 20 becomes 300×220.
        val selfRect = if (isTop) {
            Rect(0, 0, rect.right - rect.left - 0, rect.bottom - rect.top - 0 + mRadius)
        } else {
            Rect(0, 0, rect.right - rect.left - 0, rect.bottom - rect.top - 0)
        }
        outline.setRoundRect(selfRect, mRadius.toFloat())
    }
}
