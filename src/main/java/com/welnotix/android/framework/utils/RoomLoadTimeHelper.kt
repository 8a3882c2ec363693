/*
 * Times how long a live room takes to get its socket: reports the first connect (or failure)
 * after entering, with the socket address, once per room entry.
 */
package com.welnotix.android.framework.utils

import android.os.SystemClock
import com.welnotix.android.sdk.lib.util.LogUtils

object RoomLoadTimeHelper {

    @JvmField
    val instance: RoomLoadTimeHelper = this

    private var enterTime = 0L
    private var socketReported = false

    /** Marks the moment the room was entered. */
    @JvmStatic
    fun markEnterRoom() {
        enterTime = SystemClock.elapsedRealtime()
        socketReported = false
    }

    @JvmStatic
    fun reportSocketFirstTime(success: Boolean, url: String) {
        if (socketReported) return
        socketReported = true
        val cost = if (enterTime > 0) SystemClock.elapsedRealtime() - enterTime else -1
        LogUtils.logInfo("RoomLoadTime", "socket first ${if (success) "connect" else "fail"} $url after $cost ms")
    }
}
