/*
 * Renders one room from a room list result as a card showing the cover, up to five star avatars, a
 * corner tag, the live heat number, a live badge, the topic and the room title. The constructor
 * inflates the card layout into this view. bindRoomData then fills each child by id through
 * private helpers, so it relies on that inflation having happened first. Binding also installs a
 * click listener that stops rooms which are not showing and records a tracking event with the
 * given id for the rest.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.valmenix.yuanquan.R
import com.welnotix.android.adapter.multiple_view.CardTopicView
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.framework.ShowConfig
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.common.ModifyFitCenterImageRoundView
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout

class RoomCardViewStageSqua @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    init {
        // Passing attachToRoot as true puts the inflated children inside this layout, which is why
        // every helper can find them with findViewById on the card itself.
        LayoutInflater.from(context).inflate(R.layout.item_room_card_stage_1, this, true)
    }

    fun bindRoomData(roomData: RoomListResult.Data, clickId: String) {
        setStars(roomData)
        updateCornerTags(roomData.corner_v6, roomData.strip_url_v5)
        setLiveNum(roomData.isLive, roomData.heat)
        setLiveState(roomData.isLive)
        var isLarge = true
        val imageSize = ShowConfig.getCoverImageSize()
        findViewById<CardTopicView>(R.id.cardTopic)?.apply {
            setTopicDrawable(roomData)
        }
        findViewById<CardTopicView>(R.id.cardTopic)?.apply {
            applyTextStyle(14f, 2)
        }
        findViewById<CardTopicView>(R.id.cardTopic)?.apply {
            setTopicText(roomData.showInfo?.title ?: "")
        }
        // A non-null, non-empty title wins. An empty title such as "" falls through to the
        // nickname, and a null nickname then leaves the TextView empty.
        if (!roomData.title.isNullOrEmpty()) {
            setRoomTheme(roomData.title)
        } else {
            setRoomTheme(roomData.nickName)
        }
        // Fall back to the generic cover when no app-specific cover is set
        var url = roomData.appCoverUrl
        if (StringUtils.isEmpty(url)) url = roomData.coverUrl

        // The same configured size is passed for both dimensions, and img_room_def is passed as
        // the default drawable.
        ImageUtils.loadAnimated( findViewById<ModifyFitCenterImageRoundView>(R.id.id_room_image), url, imageSize, imageSize, R.drawable.img_room_def, isLarge)
        setOnClickListener {
            // A room that is not showing stops at a toast and is never tracked. Only showing rooms
            // reach the tracking call with clickId.
            if (!roomData.isShowing) {
                PromptUtils.showToast("当前房间未开播，看看其他房间吧...")
                return@setOnClickListener
            } else {
                val starRoomInfo = StarRoomInfo(roomData.isLive, roomData.id, roomData.id, roomData.picUrl, roomData.picUrl,
                    roomData.nickName, 0, 0, "", roomData.getmVisitorCount(), 0, roomData.followers, roomData.vtype, roomData.liveType, roomData.finance, roomData.extension_type)
                SensorsAutoTrackUtils.getInstance().trackElementId(clickId)
            }

        }
    }

    private fun updateCornerTags(v6: RoomListResult.Data.CornerV6?, stripUrlV5: String?) {
        // Both tag views are hidden first, so a reused card never keeps the previous room's tag,
        // and at most one of them is made visible below.
        setStarHeadTagVisibility(View.GONE)
        setStarTagVisibility(View.GONE)
        if (v6 != null) {
            // All four parts must be non-empty. If v6 exists but any part is missing, neither tag
            // is shown and stripUrlV5 is ignored.
            if (!TextUtils.isEmpty(v6.text) && !TextUtils.isEmpty(v6.left_img) && !TextUtils.isEmpty(v6.middle_img) && !TextUtils.isEmpty(v6.right_img)
            ) {
                setStarTagVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.tvCorer).text = v6.text
                // The middle image stretches to the width of the corner text
                val middleWidth = findViewById<TextView>(R.id.tvCorer).paint.measureText(v6.text) + 0.5f
                // The left and right caps pass Integer.MAX_VALUE as the width and fix only the
                // height at 20 auto-size units.
                ImageUtils.loadSized(findViewById<ImageView>(R.id.imgLeft), v6.left_img, Integer.MAX_VALUE, DisplayUtils.toAutoSizePixels(20), 0)
                ImageUtils.loadSized(findViewById<ImageView>(R.id.imgMiddle), v6.middle_img, middleWidth.toInt(), DisplayUtils.toAutoSizePixels(20), 0)
                ImageUtils.loadSized(findViewById<ImageView>(R.id.imgRight), v6.right_img, Integer.MAX_VALUE, DisplayUtils.toAutoSizePixels(20), 0)
            }
        } else {
            // Without v6 data, the head tag is shown and loaded from stripUrlV5 at 93 by 20
            // auto-size units, even when that URL is null.
            setStarHeadTagVisibility(View.VISIBLE)
            ImageUtils.loadSized(findViewById<ImageView>(R.id.id_room_head_tag), stripUrlV5, DisplayUtils.toAutoSizePixels(93), DisplayUtils.toAutoSizePixels(20), 0)
        }
    }

    private fun setStarTagVisibility(visibility: Int) {
        findViewById<LinearLayout>(R.id.llCorer).visibility = visibility
    }

    private fun setStarHeadTagVisibility(visibility: Int) {
        findViewById<ImageView>(R.id.id_room_head_tag).visibility = visibility
    }

    private fun setLiveNum(isLive: Boolean, number: Int) {
        if (isLive) {
            // Numbers above ten thousand are shown in units of ten thousand ("w")
            if (number > 10 * 1000) {
                findViewById<DinNumTextView>(R.id.tvLiveNum).text = StringUtils.formatTenThousands(number.toLong()) + "w"
            } else {
                findViewById<DinNumTextView>(R.id.tvLiveNum).text = StringUtils.formatNumber(number.toLong())
            }
        } else {
            findViewById<DinNumTextView>(R.id.tvLiveNum).text = ""
        }
    }

    private fun setLiveState(isLive: Boolean) {
        if (isLive) {
            findViewById<RoundRelativeLayout>(R.id.live_state).visibility = View.VISIBLE
        } else {
            findViewById<RoundRelativeLayout>(R.id.live_state).visibility = View.GONE
        }
    }

    private fun setRoomTheme(roomTheme: String?) {
        findViewById<TextView>(R.id.tvRoomTheme)?.apply {
            text = roomTheme
        }
    }

    private fun setStars(roomData: RoomListResult.Data) {
        val stars = roomData.getMultiRoomStarDataList()
        val starViews = listOf<RoundImageView>(
            findViewById(R.id.imStar1),
            findViewById(R.id.imStar2),
            findViewById(R.id.imStar3),
            findViewById(R.id.imStar4),
            findViewById(R.id.imStar5),
        )
        var index = 0
        // Stars fill the five avatar slots in list order, and entries past the fifth are skipped.
        // A star with a null pic still uses up its slot. For example, a null second star leaves
        // imStar2 empty and the third star goes to imStar3.
        starViews.forEach { ImageUtils.clearImage(it) }
        for (data in stars) {
            val pic = data.pic
            if (pic != null && index < starViews.size) {
                ImageUtils.loadSized(starViews[index], pic, DisplayUtils.toAutoSizePixels(24), DisplayUtils.toAutoSizePixels(24),R.drawable.default_star_img)
            }
            index++
        }
    }
}
