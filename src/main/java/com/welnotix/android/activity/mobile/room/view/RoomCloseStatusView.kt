package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.valmenix.yuanquan.R
import com.welnotix.android.activity.mobile.room.PKRoomDialogManager
import com.welnotix.android.cloudapi.result.RoomStarResult
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.utils.touchClickDelay
import com.welnotix.android.utils.FollowedStarUtils
import com.welnotix.android.widget.common.RoundView.RoundTextView

import java.text.SimpleDateFormat

class RoomCloseStatusView @JvmOverloads constructor(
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

    val TAG = this.javaClass.simpleName

    var listener: OnButClickListener? = null
    var starInPKRoom = false
    var roomId = 0L

    init {
        LayoutInflater.from(context).inflate(R.layout.room_close_status_view, this, true)
        (findCachedView(R.id.tvBackAndFollow) as RoundTextView).setOnClickListener {
            if (starInPKRoom) {
                PKRoomDialogManager.showToPkRoomDialog(context, roomId, "")
            } else {
                listener?.onBackAndFollow()
                val text = if((findCachedView(R.id.tvBackAndFollow) as RoundTextView).text == "") "" else ""
                SensorsAutoTrackUtils.getInstance().trackElementId(text)
            }
        }
        
        (findCachedView(R.id.layoutRefresh) as LinearLayout).setOnClickListener {
            listener?.onRefresh()
        }
    }


    fun updateFollowButton() {
        this.touchClickDelay()
        if (FollowedStarUtils.isFollowed(LiveCommonData.getStarId())) {
            (findCachedView(R.id.tvBackAndFollow) as RoundTextView).text = "";
        } else {
            (findCachedView(R.id.tvBackAndFollow) as RoundTextView).text = "关注并回到首页";
        }
    }

    fun showStarInPKRoom(roomId: Long) {
        this.touchClickDelay()
        this.starInPKRoom = true
        this.roomId = roomId
        (findCachedView(R.id.tvFinish) as TextView).text = "主播正在多人PK"
        (findCachedView(R.id.tvlastLiveTime) as TextView).text = "前往战场，为TA助力"
        (findCachedView(R.id.tvLeaveWord) as TextView).visibility = View.GONE
        (findCachedView(R.id.tvBackAndFollow) as RoundTextView).text = "";
        
        val lp = layoutParams
        (lp as? ConstraintLayout.LayoutParams)?.let {
            it.topMargin = DisplayUtils.toAutoSizePixels(112) + DisplayUtils.toAutoSizePixels(25)

        }
        layoutParams = lp  // 更新布局
        (findCachedView(R.id.tvFinish) as TextView).touchClickDelay()
        (findCachedView(R.id.tvBackAndFollow) as RoundTextView).touchClickDelay()

    }

    fun showHostRushing() {
        starInPKRoom = false
        (findCachedView(R.id.tvFinish) as TextView).text = "主播正在火速赶来中，精彩即将继续"
        (findCachedView(R.id.tvlastLiveTime) as TextView).visibility = View.GONE
        (findCachedView(R.id.tvLeaveWord) as TextView).visibility = View.GONE
        (findCachedView(R.id.tvBackAndFollow) as RoundTextView).visibility = View.GONE
    }

    private fun bindRoomInfo(room: RoomStarResult.Room) {
        if (starInPKRoom) return

        (findCachedView(R.id.tvFinish) as TextView).text = ""

        val msg = room.message
        if (LiveCommonData.isGmRoom()) {
            if (TextUtils.isEmpty(msg)) {
                (findCachedView(R.id.tvLeaveWord) as TextView).visibility = View.GONE
            } else {
                (findCachedView(R.id.tvLeaveWord) as TextView).touchClickDelay()
                (findCachedView(R.id.tvLeaveWord) as TextView).text = msg
            }
            (findCachedView(R.id.tvlastLiveTime) as TextView).text = context.getString(R.string.gm_room_tip)

        } else {
            if (TextUtils.isEmpty(msg)) {
                (findCachedView(R.id.tvLeaveWord) as TextView).visibility = View.GONE
            } else {
                (findCachedView(R.id.tvLeaveWord) as TextView).touchClickDelay()
                (findCachedView(R.id.tvLeaveWord) as TextView).text = msg
            }
            val time = SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(room.leaveMessageTime)
            (findCachedView(R.id.tvlastLiveTime) as TextView).text = "上次开播时间: $time"
        }

        if (FollowedStarUtils.isFollowed(LiveCommonData.getStarId())) {
            (findCachedView(R.id.tvBackAndFollow) as RoundTextView).text = ""
        } else {
            (findCachedView(R.id.tvBackAndFollow) as RoundTextView).text = "关注并回到首页"
        }
    }

    fun hideView() {
        visibility = View.GONE
        setTag(R.id.tag_remove, null)
        setTag(R.id.tag_keep, null)
    }

    interface OnButClickListener {
        fun onBackAndFollow()
        fun onRefresh()
    }

}
