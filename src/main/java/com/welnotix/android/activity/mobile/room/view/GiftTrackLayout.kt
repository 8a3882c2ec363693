/*
 * Inflates the room gift layout into itself, then creates one GiftTrackManager over this view and
 * forwards every call to it: addGift goes to layoutTracks, clearGifts to clearTracks and
 * flushGifts to destroy. Inflation happens before the manager is built, so the children are
 * already present when the manager receives the layout.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import com.valmenix.yuanquan.R
import com.welnotix.android.activity.mobile.room.GiftTrackManager

class GiftTrackLayout @JvmOverloads constructor(context: Context,
                                            attrs: AttributeSet? = null,
                                            defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private val trackManager: GiftTrackManager

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_room_gift, this, true)
        trackManager = GiftTrackManager(this)
    }

    fun clearGifts() {
        trackManager.clearTracks()
    }

    fun addGift(giftId: Int) {
        trackManager.layoutTracks(giftId)
    }

    fun flushGifts() {
        trackManager.destroy()
    }
}
