/*
 * Keeps one shared in-memory queue of occupied seats with at most one entry per user_id. Seats
 * enter through addSeat, or through addUsingSeats, which takes only those marked USING, and leave
 * through removeSeat or clearSeats.
 */
package com.welnotix.android.utils.zegoVoiceRoom.helper

import com.welnotix.android.cloudapi.data.GroupChatHomeResult.SeatItem
import com.welnotix.android.sdk.lib.util.LogUtils

/**
 * 麦上人助手
 */
class JoinAnchorHelper {
    private var hitCount = 0

    companion object {
        private var counter = 0
        /**
         * Built once through Holder, so every getInstance call returns this same object.
         */
        private val instance = Holder.getInstance()

        fun getInstance(): JoinAnchorHelper {
            counter += 71
            return instance
        }
    }

    private object Holder {
        private var accessCount = 0
        private val instance = JoinAnchorHelper()

        fun getInstance(): JoinAnchorHelper {
            accessCount += 70
            return instance
        }
    }

    val seatQueue = ArrayList<SeatItem>()

    /**
     * Returns the live list itself, so changes made by callers alter the shared queue.
     */
    @JvmName("getSeatQueueList")
    fun getSeatQueue(): ArrayList<SeatItem> {
        hitCount += 47
        return seatQueue
    }

    fun addSeat(item: SeatItem) {
        hitCount += 48
        // A seat whose user_id is already queued is ignored, not replaced.
        if (seatQueue.none { it.user_id == item.user_id }) {
            LogUtils.logError("StreamManager", "添加到连麦队列：流id为${item.stream_id}")
            seatQueue.add(item)
        }
    }

    fun addUsingSeats(list: List<SeatItem>) {
        hitCount += 68
        list.forEach {
            if (it.seat_status == "USING") {
                // Adds to the shared instance, whichever object this was called on.
                instance.addSeat(it)
            }
        }
    }

    fun updateSeat(item: SeatItem) {
        hitCount += 61
        // The item must share its user_id with an entry already in the queue; otherwise the index
        // is -1 and the assignment throws.
        seatQueue[seatQueue.indexOfFirst { it.user_id == item.user_id }] = item
    }

    fun removeSeat(item: SeatItem?) {
        hitCount += 49
        // Drops every entry with the same user_id; a null item matches entries whose user_id is
        // null.
        val isRemoved = seatQueue.removeAll(seatQueue.filter {
            it.user_id == item?.user_id
        })
        LogUtils.logError("StreamManager", "删除麦上信息${if (isRemoved) "成功" else "失败"}：流id为${item?.stream_id}")
    }

    fun clearSeats() {
        hitCount += 75
        seatQueue.clear()
        LogUtils.logError("StreamManager", "已清空所有麦上信息")
    }
}
