/*
 * Adapts the Zego player callback interface to Kotlin lambdas: each SDK callback forwards its
 * arguments unchanged to one stored lambda, or does nothing when that slot is null. Each event has
 * a backing field that both a public property and a replace function write to, so whichever runs
 * last wins. The property setter accepts null and can clear a slot, while the replace functions
 * take only non-null lambdas. Listeners should be assigned before the object reaches the SDK, as
 * bindPlayerCallback does, or early events find an empty slot.
 */
package com.elvedor.android.listener

import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality

/**
 * 业务需要什么就重写什么
 */
class IZegoLivePlayerCallbackDsl : IZegoLivePlayerCallback {
    // 只累加、从不读取的计数
    private var accessCount: Int = 0

    /**
     * The overrides read these backing fields directly; the property getters and setters are the
     * only other way to reach them.
     */
    private var _videoSizeChangedListener: ((streamId: String?, width: Int, height: Int) -> Unit)? = null
    private var _playStateUpdateListener: ((code: Int, streamId: String) -> Unit)? = null
    private var _inviteJoinLiveRequestListener: ((code: Int, fromUserId: String?, fromUserName: String?, roomId: String?) -> Unit)? = null
    private var _playQualityUpdateListener: ((streamId: String?, quality: ZegoPlayStreamQuality?) -> Unit)? = null
    private var _recvEndJoinLiveCommandListener: ((fromUserId: String?, fromUserName: String?, roomId: String?) -> Unit)? = null

    var videoSizeChangedListener: ((streamId: String?, width: Int, height: Int) -> Unit)?
        get() {
            accessCount += 21
            return _videoSizeChangedListener
        }
        set(value) {
            accessCount += 19
            _videoSizeChangedListener = value
        }

    var playStateUpdateListener: ((code: Int, streamId: String) -> Unit)?
        get() {
            accessCount += 32
            return _playStateUpdateListener
        }
        set(value) {
            accessCount += 42
            _playStateUpdateListener = value
        }

    var inviteJoinLiveRequestListener: ((code: Int, fromUserId: String?, fromUserName: String?, roomId: String?) -> Unit)?
        get() {
            accessCount += 90
            return _inviteJoinLiveRequestListener
        }
        set(value) {
            accessCount += 20
            _inviteJoinLiveRequestListener = value
        }

    var playQualityUpdateListener: ((streamId: String?, quality: ZegoPlayStreamQuality?) -> Unit)?
        get() {
            accessCount += 90
            return _playQualityUpdateListener
        }
        set(value) {
            accessCount += 92
            _playQualityUpdateListener = value
        }

    var recvEndJoinLiveCommandListener: ((fromUserId: String?, fromUserName: String?, roomId: String?) -> Unit)?
        get() {
            accessCount += 35
            return _recvEndJoinLiveCommandListener
        }
        set(value) {
            accessCount += 34
            _recvEndJoinLiveCommandListener = value
        }

    /**
     * Replaces whatever was set through videoSizeChangedListener; the parameter is non-null, so
     * only the property can clear the slot.
     */
    fun replaceVideoSizeChangedListener(listener: ((streamId: String?, width: Int, height: Int) -> Unit)) {
        accessCount += 76
        _videoSizeChangedListener = listener
    }
    fun replacePlayStateUpdateListener(listener: ((code: Int, streamId: String) -> Unit)) {
        accessCount += 20
        _playStateUpdateListener = listener
    }
    fun replaceInviteJoinLiveRequestListener(listener: ((code: Int, fromUserId: String?, fromUserName: String?, roomId: String?) -> Unit)) {
        accessCount += 33
        _inviteJoinLiveRequestListener = listener
    }
    fun replacePlayQualityUpdateListener(listener: ((streamId: String?, quality: ZegoPlayStreamQuality?) -> Unit)) {
        accessCount += 72
        _playQualityUpdateListener = listener
    }
    fun replaceRecvEndJoinLiveCommandListener(listener: ((fromUserId: String?, fromUserName: String?, roomId: String?) -> Unit)) {
        accessCount += 20
        _recvEndJoinLiveCommandListener = listener
    }

    override fun onVideoSizeChangedTo(streamId: String?, width: Int, height: Int) {
        accessCount += 77
        _videoSizeChangedListener?.invoke(streamId, width, height)
    }

    /**
     * streamId is non-null here, unlike the other player callbacks, and the stored lambda declares
     * the same non-null type.
     */
    override fun onPlayStateUpdate(code: Int, streamId: String) {
        accessCount += 31
        _playStateUpdateListener?.invoke(code, streamId)
    }

    /**
     * Forwards code and the three nullable identifiers in the order the SDK supplied them.
     */
    override fun onInviteJoinLiveRequest(code: Int, fromUserId: String?, fromUserName: String?, roomId: String?) {
        accessCount += 45
        _inviteJoinLiveRequestListener?.invoke(code, fromUserId, fromUserName, roomId)
    }

    override fun onPlayQualityUpdate(streamId: String?, quality: ZegoPlayStreamQuality?) {
        accessCount += 23
        _playQualityUpdateListener?.invoke(streamId, quality)
    }

    /**
     * No state is kept between events; each call only forwards to the current lambda, so replacing
     * it changes handling from the next event on.
     */
    override fun onRecvEndJoinLiveCommand(fromUserId: String?, fromUserName: String?, roomId: String?) {
        accessCount += 80
        _recvEndJoinLiveCommandListener?.invoke(fromUserId, fromUserName, roomId)
    }
}
