/*
 * Gift-send callbacks like the single-gift listener, but each carries the RoomGiftType it
 * concerns, so one listener can follow several gift types.
 */
package com.welnotix.android.utils

import com.welnotix.android.framework.modules.live.RoomGiftType

interface OnMultipleCheckGiftSendListener {
    fun onMultipleGiftSendCount(count: Int, giftType: RoomGiftType)
    fun onMultipleGiftSendAmount(amount: Double, giftType: RoomGiftType)
    fun onMultipleGiftSend(giftType: RoomGiftType)
}
