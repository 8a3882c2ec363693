/*
 * Lifecycle callbacks a room controller implements; RoomRouter drives the exit and destroy ones.
 */
package com.welnotix.android.activity.mobile.room.controller

interface ControllerProxy  {
    fun roomDataUnload()

    fun roomDataLoad(property: Boolean = false)

    fun onRoomExit()

    fun onRoomDestroy()

}
