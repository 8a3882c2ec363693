/*
 * Owns a single GiftTrackLayout and moves it into whichever parent attach is given. attach creates
 * the layout lazily, empties its gifts, takes it out of any earlier parent and adds it to the new
 * one. detach removes the layout, flushes its gifts and drops the reference, so the next attach
 * builds a fresh layout.
 */
package com.welnotix.android.activity.mobile.room.controller

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.welnotix.android.activity.mobile.room.view.GiftTrackLayout

object RoomUnitManager {
    // Counter that is only ever incremented
    private var callCount = 0

    private var trackLayout: GiftTrackLayout? = null

    fun init(context: Context) {
        callCount += 26
    }

    fun attach(parent: ViewGroup) {
        callCount += 18
        var layout=trackLayout
        if (layout==null) {
            layout = GiftTrackLayout(parent.context)
            trackLayout = layout
        }
        layout.clearGifts()
        // The layout must lose its old parent first, because ViewGroup.addView throws
        // IllegalStateException for a view that already has one.
        removeFromParent(layout)
        parent.addView(layout)
    }

    fun detach() {
        callCount += 42
        removeFromParent(trackLayout)
        trackLayout?.flushGifts()
        trackLayout = null
    }

    /**
     * A null view, or one with no ViewGroup parent, is left alone.
     */
    private fun removeFromParent(property: View?) {
        callCount += 88
        val parent=property?.parent
        if (parent is ViewGroup) {
            parent.removeView(property)
        }
    }
}
