package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.utils.getCornerIconRes

class RoomCornerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val viewCache = mutableMapOf<Int, View>()
    
    // Looks up a child view by id, remembering views that were found.
    fun findCachedView(resId: Int): View? {
        return viewCache.getOrPut(resId) { findViewById(resId) ?: return null }
    }
    
    fun clearViewCache() {
        viewCache.clear()
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.item_room_corner, this, true)
    }

    fun bindGift(showLocal: Boolean, gift: GiftListResult.Gift) {
        var corner_text = gift.getCorner_text()
        var corner_color = gift.getCorner_color()
        var corner_bg_img = gift.getCorner_bg_img()
        if (showLocal) {
            corner_text = gift.getLocal_corner_text()
            corner_color = gift.getLocal_corner_color()
            corner_bg_img = gift.getLocal_corner_bg_img()
        }

        ImageUtils.clearImage(findCachedView(R.id.ivCornerBg) as ImageView)
        (findCachedView(R.id.tvCorner) as TextView).text = corner_text

        try {
            (findCachedView(R.id.tvCorner) as TextView).setTextColor(Color.parseColor(corner_color))
        } catch (e: Exception) {
            (findCachedView(R.id.tvCorner) as TextView).setTextColor(Color.WHITE)
        }

        val width = (findCachedView(R.id.tvCorner) as TextView).paint.measureText(corner_text) + 0.5f + (findCachedView(R.id.tvCorner) as TextView).paddingLeft + (findCachedView(R.id.tvCorner) as TextView).paddingRight

        if (showLocal) {
            ImageUtils.loadResourceSized(findCachedView(R.id.ivCornerBg) as ImageView, getCornerIconRes(gift), width.toInt(), DisplayUtils.toAutoSizePixels(12))
        } else {
            ImageUtils.loadSized(findCachedView(R.id.ivCornerBg) as ImageView, corner_bg_img, width.toInt(), Int.MAX_VALUE, 0)
        }
    }

}
