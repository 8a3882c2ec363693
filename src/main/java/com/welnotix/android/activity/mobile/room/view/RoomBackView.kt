/*
 * Shows a button that takes the viewer back to a previous live room, or in visit mode to the
 * star's room. It registers with RoomRouter for room lifecycle calls, starts observing the
 * back-button notification in roomDataUnload and stops observing in onRoomExit. onDataChanged
 * records the room IDs and marks a pending return, roomDataLoad either consumes that mark or hides
 * the button, and setVisibility picks the label and clears otherRoomId when hidden.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.welnotix.android.activity.mobile.room.controller.ControllerProxy
import com.welnotix.android.activity.mobile.room.controller.RoomRouter
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.support.sensors.SensorsConfig
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.widget.common.RoundView.RoundTextView

class RoomBackView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RoundTextView(context, attrs, defStyleAttr), ControllerProxy, OnDataChangeObserver {

    /**
     * Room the button returns to; 0 means none, and hiding the view resets it to 0.
     */
    private var otherRoomId = 0L
    /**
     * Set when a return room arrives, so the next roomDataLoad keeps the button shown once instead
     * of hiding it.
     */
    private var backPending = false
    /**
     * Room ID taken from the first notification after otherRoomId was cleared; the button stays
     * hidden while the star ID equals it.
     */
    private var myRoomId = 0L

    init {
        RoomRouter.register(LiveCommonData.getRoomType(), this)

        setOnClickListener {
            // In visit mode the target is the star's room, otherwise the stored return room; the
            // video channel is set before the zero check, so it changes even when nothing opens.
            val targetRoomId = if (LiveCommonData.isVisitMode()) LiveCommonData.getStarId() else otherRoomId
            SensorsConfig.videoChannel = SensorsConfig.VideoChannelType.BACK_ROOM.value
            if (targetRoomId == 0L) return@setOnClickListener
            // Opening the room goes through the network permission check with a StarRoomInfo built
            // around the target ID and the current enter source.
            ShowUtils.requestNetworkPermission(context, StarRoomInfo(true, targetRoomId, targetRoomId, "", "", "", 0, 0, "", 0, 0, 0L, 0, 0, null, LiveCommonData.enterFrom))
            SensorsAutoTrackUtils.getInstance().trackElementId("A087b042")
        }
    }

    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        if (issue == IssueKey.ISSUE_SHOW_BACK_PREV_LIVE_ROOM_BTN) {
            // Only a Long payload is used; anything else is ignored.
            if (data == null || data !is Long) {
                return
            }
            // Example: with otherRoomId 0, data 100 and a star ID of 200, myRoomId becomes 100,
            // then otherRoomId becomes 100 and the button shows; with a star ID of 100 it stays
            // hidden.
            if (data.toLong() > 0) {
                if (otherRoomId == 0L) {
                    myRoomId = data.toLong()
                }
                if (LiveCommonData.getStarId() == myRoomId) {
                    visibility = View.GONE
                } else {
                    otherRoomId = data.toLong()
                    backPending = true
                    visibility = View.VISIBLE
                }
            } else {
                // Zero or negative IDs drop any pending return and hide the button.
                backPending = false
                visibility = View.GONE
            }
        }
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // INVISIBLE matches neither branch, so the label and otherRoomId stay as they are.
        when (visibility) {
            View.VISIBLE -> {
                if (LiveCommonData.isVisitMode()) {
                    text = "去TA直播间"
                } else {
                    text = "返回原直播间"
                }
            }
            View.GONE -> {
                otherRoomId = 0

            }
        }
    }

    override fun roomDataUnload() {
        // Observation starts here rather than in init and ends in onRoomExit.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_BACK_PREV_LIVE_ROOM_BTN, this)
    }

    override fun roomDataLoad(isReconnect: Boolean) {
        // Visit mode always shows the button on load; otherwise a pending return is consumed once
        // and the next load hides it.
        if (LiveCommonData.isVisitMode()) {
            visibility = View.VISIBLE
            return
        }
        if (backPending) {
            backPending = false
        } else {
            visibility = View.GONE
        }
    }

    override fun onRoomDestroy() {
    }


    override fun onRoomExit() {
        DataChangeNotification.getInstance().removeObserver(this)
    }
}
