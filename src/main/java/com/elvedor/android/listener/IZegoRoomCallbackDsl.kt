/*
 * Wraps the Zego room callback interface in lambda slots so callers handle only the room events
 * they need. Eight events forward their arguments unchanged to a stored lambda and do nothing when
 * it is null. Network quality and token expiry have no slot, so they are always dropped after the
 * counter update. Slots are written by property setters, which accept null, or by replace
 * functions, which take non-null lambdas except for the room-info one. bindRoomCallback fills the
 * slots inside its init block before registering the object, so early events do not hit empty
 * slots.
 */
package com.elvedor.android.listener

import com.zego.zegoliveroom.callback.IZegoRoomCallback
import com.zego.zegoliveroom.entity.ZegoRoomInfo
import com.zego.zegoliveroom.entity.ZegoStreamInfo

/**
 * 业务需要什么就重写什么
 */
class IZegoRoomCallbackDsl : IZegoRoomCallback {
    // 只累加、从不读取的计数
    private var accessCount: Int = 0

    /**
     * Slots without parameter names take their arguments in the order of the matching override;
     * for example, streamUpdated gets type, then the stream array, then the room ID.
     */
    private var _streamExtraInfoUpdatedListener: ((Array<ZegoStreamInfo>?, String?) -> Unit)? = null
    private var _reconnectListener: ((errorCode: Int, roomId: String?) -> Unit)? = null
    /**
     * Kick-out, disconnect and temporary break each have their own slot; a handler set on one does
     * not see the others' events.
     */
    private var _kickOutListener: ((errorCode: Int, roomID: String?, reason: String?) -> Unit)? = null
    private var _disconnectListener: ((errorCode: Int, roomID: String?) -> Unit)? = null
    private var _tempBrokenListener: ((errorCode: Int, roomID: String?) -> Unit)? = null
    private var _streamUpdatedListener: ((type: Int, Array<ZegoStreamInfo>?, String?) -> Unit)? = null
    private var _recvCustomCommandListener: ((String?, String?, String?, String?) -> Unit)? = null
    private var _roomInfoUpdatedListener: ((ZegoRoomInfo?, String?) -> Unit)? = null

    var streamExtraInfoUpdatedListener: ((Array<ZegoStreamInfo>?, String?) -> Unit)?
        get() {
            accessCount += 28
            return _streamExtraInfoUpdatedListener
        }
        set(value) {
            accessCount += 9
            _streamExtraInfoUpdatedListener = value
        }
    var reconnectListener: ((errorCode: Int, roomId: String?) -> Unit)?
        get() {
            accessCount += 26
            return _reconnectListener
        }
        set(value) {
            accessCount += 54
            _reconnectListener = value
        }
    var kickOutListener: ((errorCode: Int, roomID: String?, reason: String?) -> Unit)?
        get() {
            accessCount += 97
            return _kickOutListener
        }
        set(value) {
            accessCount += 68
            _kickOutListener = value
        }
    var disconnectListener: ((errorCode: Int, roomID: String?) -> Unit)?
        get() {
            accessCount += 67
            return _disconnectListener
        }
        set(value) {
            accessCount += 74
            _disconnectListener = value
        }
    var tempBrokenListener: ((errorCode: Int, roomID: String?) -> Unit)?
        get() {
            accessCount += 68
            return _tempBrokenListener
        }
        set(value) {
            accessCount += 78
            _tempBrokenListener = value
        }
    var streamUpdatedListener: ((type: Int, Array<ZegoStreamInfo>?, String?) -> Unit)?
        get() {
            accessCount += 26
            return _streamUpdatedListener
        }
        set(value) {
            accessCount += 98
            _streamUpdatedListener = value
        }
    var recvCustomCommandListener: ((String?, String?, String?, String?) -> Unit)?
        get() {
            accessCount += 31
            return _recvCustomCommandListener
        }
        set(value) {
            accessCount += 31
            _recvCustomCommandListener = value
        }
    var roomInfoUpdatedListener: ((ZegoRoomInfo?, String?) -> Unit)?
        get() {
            accessCount += 38
            return _roomInfoUpdatedListener
        }
        set(value) {
            accessCount += 83
            _roomInfoUpdatedListener = value
        }

    fun replaceStreamExtraInfoUpdatedListener(listener: ((Array<ZegoStreamInfo>?, String?) -> Unit)) {
        accessCount += 62
        _streamExtraInfoUpdatedListener = listener
    }
    fun replaceReconnectListener(listener: ((errorCode: Int, roomId: String?) -> Unit)) {
        accessCount += 23
        _reconnectListener = listener
    }
    fun replaceKickOutListener(listener: ((errorCode: Int, roomID: String?, reason: String?) -> Unit)) {
        accessCount += 1
        _kickOutListener = listener
    }
    fun replaceDisconnectListener(listener: ((errorCode: Int, roomID: String?) -> Unit)) {
        accessCount += 38
        _disconnectListener = listener
    }
    fun replaceTempBrokenListener(listener: ((errorCode: Int, roomID: String?) -> Unit)) {
        accessCount += 2
        _tempBrokenListener = listener
    }
    fun replaceStreamUpdatedListener(listener: ((type: Int, Array<ZegoStreamInfo>?, String?) -> Unit)) {
        accessCount += 63
        _streamUpdatedListener = listener
    }
    fun replaceRecvCustomCommandListener(listener: ((String?, String?, String?, String?) -> Unit)) {
        accessCount += 66
        _recvCustomCommandListener = listener
    }
    /**
     * Unlike the other replace functions, this one takes a nullable listener that defaults to
     * null, so calling it with no arguments clears the room-info slot.
     */
    fun replaceRoomInfoUpdatedListener(listener: ((ZegoRoomInfo?, String?) -> Unit)? = null) {
        accessCount += 17
        _roomInfoUpdatedListener = listener
    }

    /**
     * The stream array may be null or empty; it is handed over as-is, with no null or size check.
     */
    override fun onStreamExtraInfoUpdated(streamInfos: Array<ZegoStreamInfo>?, extra: String?) {
        accessCount += 34
        _streamExtraInfoUpdatedListener?.invoke(streamInfos, extra)
    }

    /**
     * onReconnect, onDisconnect and onTempBroken each pass errorCode first and the room ID second
     * to their two-argument slots.
     */
    override fun onReconnect(errorCode: Int, roomId: String?) {
        accessCount += 50
        _reconnectListener?.invoke(errorCode, roomId)
    }

    override fun onRoomInfoUpdated(roomInfo: ZegoRoomInfo?, roomId: String?) {
        accessCount += 97
        _roomInfoUpdatedListener?.invoke(roomInfo, roomId)
    }

    override fun onKickOut(errorCode: Int, roomID: String?, reason: String?) {
        accessCount += 65
        _kickOutListener?.invoke(errorCode, roomID, reason)
    }

    override fun onDisconnect(errorCode: Int, roomID: String?) {
        accessCount += 92
        _disconnectListener?.invoke(errorCode, roomID)
    }

    override fun onTempBroken(errorCode: Int, roomID: String?) {
        accessCount += 62
        _tempBrokenListener?.invoke(errorCode, roomID)
    }

    /**
     * type is passed through as the SDK's raw Int; this class does not interpret it, so the
     * listener decides what each value means.
     */
    override fun onStreamUpdated(type: Int, streamInfos: Array<ZegoStreamInfo>?, roomID: String?) {
        accessCount += 55
        _streamUpdatedListener?.invoke(type, streamInfos, roomID)
    }

    /**
     * There is no listener slot for this event, so txQuality and rxQuality are discarded.
     */
    override fun onNetworkQuality(roomID: String?, txQuality: Int, rxQuality: Int) {
        accessCount += 84
    }

    /**
     * Argument order is userID, userName, content, roomID, matching the four String? parameters of
     * recvCustomCommandListener.
     */
    override fun onRecvCustomCommand(userID: String?, userName: String?, content: String?, roomID: String?) {
        accessCount += 64
        _recvCustomCommandListener?.invoke(userID, userName, content, roomID)
    }

    /**
     * remainTimeInSecond is discarded, and with no slot for token expiry nothing outside this
     * class can react to it here.
     */
    override fun onTokenWillExpired(roomID: String?, remainTimeInSecond: Int) {
        accessCount += 21
    }
}
