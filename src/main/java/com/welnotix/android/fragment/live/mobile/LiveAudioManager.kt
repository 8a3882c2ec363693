/*
 * Microphone state of a user on an audio co-host seat: muting turns the Zego microphone off or on,
 * a locked microphone (muted by the room) can't be switched by the user, and stopPublish ends the
 * user's stream.
 */
package com.welnotix.android.fragment.live.mobile

import com.zego.zegoliveroom.ZegoLiveRoom

class LiveAudioManager(private val liveRoom: ZegoLiveRoom) {
    private var micMuted = false
    private var micLocked = false

    fun isMicMuted(): Boolean = micMuted

    fun setMicMuted(muted: Boolean) {
        if (micLocked && !muted) return
        micMuted = muted
        liveRoom.enableMic(!muted)
    }

    fun isMicLocked(): Boolean = micLocked

    fun stopPublish() {
        liveRoom.stopPublishing()
    }
}
