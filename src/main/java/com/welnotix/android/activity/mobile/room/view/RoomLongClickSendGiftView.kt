/*
 * Shows three quick-pick count buttons (66, 88, 666) for sending a gift on long press. Each button
 * gets its count at construction, and all three share one listener. Choosing a button resets every
 * button to unselected and reports a tracking element picked by the count. Sending publishes the
 * count through DataChangeNotification, then sends a signal and clears the selection. The list is
 * what ties the buttons together, so both callbacks and clearSelection walk it.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.valmenix.yuanquan.R
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.support.sensors.SensorsUtils

/**
 * 长按送礼时的数量快捷选择面板（66/88/666）
 */
class RoomLongClickSendGiftView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Filled once in init, in layout order 66, 88, 666. clearSelection resets any item added
     * later, but only the items in init get the listener.
     */
    var list = mutableListOf<RoomLongClickGiftItemView>()

    private val itemChooseListener = object : RoomLongClickGiftItemView.OnItemChooseListener {

        override fun onSelectItem(view: RoomLongClickGiftItemView) {

            // Every item is reset here, including the one that was just chosen.
            list.forEach {
                it.applyMode(RoomLongClickGiftItemView.modeSelect)
            }
            SensorsAutoTrackUtils.getInstance().trackElementId(
                when (view.num) {
                    66 -> "Atc070b001"
                    88 -> "Atc070b002"
                    666 -> "Atc070b003"
                    else -> ""
                }
            )
        }

        override fun onSendItem(view: RoomLongClickGiftItemView) {
            // The chosen count is published first and the send signal second, so the count update
            // always goes out before anyone is told to send.
            DataChangeNotification.getInstance().notifyDataChanged(
                IssueKey.ISSUE_CHANGE_BOTTOM_EDIT_NUM,
                view.num
            )
            DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_ROOM_GIFT_SEND_LONG_CLICK)
            SensorsAutoTrackUtils.getInstance().trackElementId("Atc070b004")

            clearSelection()
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.room_longclick_sendgift, this, true)
        SensorsUtils.getInstance().reportScreenStart("Atc070")

        // num is set before the listener is attached, so any callback already sees 66, 88 or 666
        // and picks the matching tracking id.
        findViewById<RoomLongClickGiftItemView>(R.id.giftBut_66).apply { num = 66 }
        findViewById<RoomLongClickGiftItemView>(R.id.giftBut_88).apply { num = 88 }
        findViewById<RoomLongClickGiftItemView>(R.id.giftBut_666).apply { num = 666 }

        list.add(findViewById(R.id.giftBut_66))
        list.add(findViewById(R.id.giftBut_88))
        list.add(findViewById(R.id.giftBut_666))



        list.forEach {
            it.onItemChooseListener = itemChooseListener
        }
    }

    fun clearSelection() {
        list.forEach { it.applyMode(RoomLongClickGiftItemView.modeSelect) }
    }
}
