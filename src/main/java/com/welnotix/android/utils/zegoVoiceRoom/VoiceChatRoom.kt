/*
 * Declares the voice-room API that callers reach through instance, which always returns
 * VoiceChatRoomImpl.getInstance2(). isPublishing and isJoined read that same singleton's state,
 * whichever subclass they are called on.
 */
package com.welnotix.android.utils.zegoVoiceRoom

import com.welnotix.android.cloudapi.data.GroupChatHomeResult
import com.welnotix.android.utils.zegoVoiceRoom.interfaces.EnterRoomCallback
import com.welnotix.android.utils.zegoVoiceRoom.interfaces.VoiceRoomListener

abstract class VoiceChatRoom {
    companion object {
        val instance: VoiceChatRoom
            get() {
                return VoiceChatRoomImpl.getInstance2()
            }
    }

    /**
     * 是否已启动推流
     */
    open val isPublishing: Boolean
        get() = VoiceChatRoomImpl.getInstance2().roomInitialized

    /**
     * Reports the singleton's isLoggedIn flag, just as isPublishing reports its isRoomInitialized
     * flag.
     */
    open val isJoined: Boolean
        /**
         * 是否加入房间
         */
        get() = VoiceChatRoomImpl.getInstance2().loggedIn

    /**
     * 进房
     */
    abstract fun enterRoom(roomInfo: GroupChatHomeResult.GroupChatHome, onComplete: EnterRoomCallback?)

    /**
     * 设置房间回调
     */
    abstract fun setRoomListener(listener: VoiceRoomListener?)

    /**
     * 设置房间id
     */
    open fun setRoomId(roomId: String ){}

    /**
     * 更新座位信息
     */
    abstract fun refreshRoomInfo(seats: List<GroupChatHomeResult.SeatItem>? = null)

    abstract fun setMicrophoneEnabled(isEnabled: Boolean)

    /**
     *退出房间
     */
    abstract fun exitRoom()

}
