/*
 * Result of entering a voice room: success, or the Zego state code and a message on failure.
 */
package com.welnotix.android.utils.zegoVoiceRoom.interfaces

interface EnterRoomCallback {
    fun onEnterRoomSuccess()
    fun onEnterRoomFailed(stateCode: Int, message: String?)
}
