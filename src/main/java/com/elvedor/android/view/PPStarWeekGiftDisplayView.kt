/*
 * Shows a special-gift banner made of an avatar, a title and a nickname, taken from a
 * PPGiftItemExtra, by adding itself to a host FrameLayout. show fills the views and attaches once,
 * and hide detaches. A small lookup cache keeps found child views by id.
 */
package com.elvedor.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.makeramen.roundedimageview.RoundedImageView
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.result.PPGiftItemExtra
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils

class PPStarWeekGiftDisplayView : ConstraintLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private val root = LayoutInflater.from(context)
        .inflate(R.layout.pp_layout_star_week_gift_display, this, true)

    private val avatarImage = root.findViewById<RoundedImageView>(R.id.image_avatar)
    private val titleText = root.findViewById<TextView>(R.id.text_star_week_title)
    private val nickText = root.findViewById<TextView>(R.id.text_star_week_nick)

    /**
     * A null host is ignored. Missing description or name shows as empty text. Calling again while
     * attached only refreshes the content, because addView runs only when the view has no parent.
     * If it is already attached to another host, it stays there.
     */
    fun show(parent: FrameLayout?, data: PPGiftItemExtra) {
        if (parent == null) return
        ImageUtils.loadWithPlaceholder(avatarImage, data.special_img, R.drawable.default_room_gift)
        titleText.text = data.special_desc ?: ""
        nickText.text = data.special_name ?: ""
        if (this.parent == null) {
            val params = FrameLayout.LayoutParams(
                DisplayUtils.toAutoSizePixels(240),
                DisplayUtils.toAutoSizePixels(52)
            ).apply {
                // The banner is 240 by 52 auto-size units and sits against the right edge of the
                // host.
                gravity = Gravity.RIGHT
            }
            parent.addView(this, params)
        }
    }

    fun hide() {
        // Does nothing when not attached. Otherwise it assumes the parent is a ViewGroup.
        val parentView = parent ?: return
        (parentView as ViewGroup).removeView(this)
    }

    val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Only successful lookups are stored, so an id that is not found is searched again on every
     * call. Stored views stay until clearViewCache empties the map.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    fun clearViewCache() {
        viewCache.clear()
    }
}
