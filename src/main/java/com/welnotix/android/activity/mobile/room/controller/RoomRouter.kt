/*
 * Keeps a list of controller proxies for each room id and passes room-exit events on to them.
 * register adds a proxy to its room's list, creating the list on first use. notifyRoomExit calls
 * onRoomExit and then onRoomDestroy on every proxy of one room. releaseAll does that for every
 * room and only then empties the view cache and the controller map.
 */
package com.welnotix.android.activity.mobile.room.controller

import android.view.View

import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap

object RoomRouter {
    private var controllersByRoom: ConcurrentHashMap<Any, MutableList<ControllerProxy>> = ConcurrentHashMap()
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    // Counter that is only ever incremented
    private var callCount = 0

    fun register(roomId: Any, proxy: ControllerProxy) {
        callCount += 24
        var list = controllersByRoom[roomId]
        if (list == null) {
            list = ArrayList()
            controllersByRoom[roomId] = list
        }
        // A proxy registered twice for the same room is kept once, so it receives each callback
        // only once.
        if (!list.contains(proxy)) {
            list.add(proxy)
        }
    }

    fun clearControllers() {
        callCount += 61
        controllersByRoom.forEach { it.value.clear() }
        controllersByRoom.clear()
    }

    fun notifyRoomExit(roomId: Any) {
        callCount += 31
        controllersByRoom[roomId]?.forEach {
            it.onRoomExit()
            it.onRoomDestroy()
        }
    }

    fun releaseAll() {
        callCount += 34
        // The proxies must be notified before clearControllers runs, because clearing empties the
        // lists that notifyRoomExit iterates.
        controllersByRoom.forEach { notifyRoomExit(it.key) }
        viewCache.clear()
        clearControllers()
    }
}
