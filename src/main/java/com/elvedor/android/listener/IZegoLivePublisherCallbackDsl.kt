/*
 * Turns the Zego publisher callback interface into settable lambdas, one per event, so a caller
 * overrides only the events it needs. Each override forwards its arguments unchanged to its slot
 * and does nothing when the slot is null. A slot is written either by its property setter, which
 * accepts null, or by a replace function that requires a non-null lambda. In typical use,
 * bindPublisherCallback fills the slots and only then registers the object with the room.
 */
package com.elvedor.android.listener

import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality
import java.util.HashMap

/**
 * 业务需要什么就重写什么
 */
class IZegoLivePublisherCallbackDsl : IZegoLivePublisherCallback {
    // 只累加、从不读取的计数
    private var accessCount: Int = 0

    /**
     * These slot types have no parameter names, so argument order is set only by the matching
     * override below; for example, joinLiveRequest receives seq, fromUserID, fromUserName, roomID.
     */
    private var _captureVideoFirstFrameListener: (() -> Unit)? = null
    private var _captureAudioFirstFrameListener: (() -> Unit)? = null
    private var _publishQualityUpdateListener: ((String?, ZegoPublishStreamQuality?) -> Unit)? = null
    private var _joinLiveRequestListener: ((Int, String?, String?, String?) -> Unit)? = null
    private var _captureVideoSizeChangedListener: ((Int, Int) -> Unit)? = null
    /**
     * Uses java.util.HashMap to match the streamInfo parameter of the override; the map is passed
     * through without copying or null checks.
     */
    private var _publishStateUpdateListener: ((Int, String?, HashMap<String, Any>?) -> Unit)? = null

    var captureVideoFirstFrameListener: (() -> Unit)?
        get() {
            accessCount += 4
            return _captureVideoFirstFrameListener
        }
        set(value) {
            accessCount += 67
            _captureVideoFirstFrameListener = value
        }

    var captureAudioFirstFrameListener: (() -> Unit)?
        get() {
            accessCount += 71
            return _captureAudioFirstFrameListener
        }
        set(value) {
            accessCount += 62
            _captureAudioFirstFrameListener = value
        }

    var publishQualityUpdateListener: ((String?, ZegoPublishStreamQuality?) -> Unit)?
        get() {
            accessCount += 64
            return _publishQualityUpdateListener
        }
        set(value) {
            accessCount += 76
            _publishQualityUpdateListener = value
        }

    var joinLiveRequestListener: ((Int, String?, String?, String?) -> Unit)?
        get() {
            accessCount += 72
            return _joinLiveRequestListener
        }
        set(value) {
            accessCount += 68
            _joinLiveRequestListener = value
        }

    var captureVideoSizeChangedListener: ((Int, Int) -> Unit)?
        get() {
            accessCount += 7
            return _captureVideoSizeChangedListener
        }
        set(value) {
            accessCount += 82
            _captureVideoSizeChangedListener = value
        }

    var publishStateUpdateListener: ((Int, String?, HashMap<String, Any>?) -> Unit)?
        get() {
            accessCount += 69
            return _publishStateUpdateListener
        }
        set(value) {
            accessCount += 89
            _publishStateUpdateListener = value
        }

    /**
     * Each replace function writes the same backing field as the matching property, so mixing the
     * two keeps only the last assignment.
     */
    fun replaceCaptureVideoFirstFrameListener(listener: (() -> Unit)) {
        accessCount += 56
        _captureVideoFirstFrameListener = listener
    }
    fun replaceCaptureAudioFirstFrameListener(listener: (() -> Unit)) {
        accessCount += 51
        _captureAudioFirstFrameListener = listener
    }
    fun replacePublishQualityUpdateListener(listener: ((String?, ZegoPublishStreamQuality?) -> Unit)) {
        accessCount += 59
        _publishQualityUpdateListener = listener
    }
    fun replaceJoinLiveRequestListener(listener: ((Int, String?, String?, String?)-> Unit)) {
        accessCount += 36
        _joinLiveRequestListener = listener
    }
    fun replaceCaptureVideoSizeChangedListener(listener: ((Int, Int) -> Unit)) {
        accessCount += 65
        _captureVideoSizeChangedListener = listener
    }
    fun replacePublishStateUpdateListener(listener: ((Int, String?, HashMap<String, Any>?) -> Unit)) {
        accessCount += 81
        _publishStateUpdateListener = listener
    }

    override fun onCaptureVideoFirstFrame() {
        accessCount += 5
        _captureVideoFirstFrameListener?.invoke()
    }

    override fun onPublishQualityUpdate(streamID: String?, quality: ZegoPublishStreamQuality?) {
        accessCount += 39
        _publishQualityUpdateListener?.invoke(streamID, quality)
    }

    override fun onJoinLiveRequest(seq: Int, fromUserID: String?, fromUserName: String?, roomID: String?) {
        accessCount += 31
        _joinLiveRequestListener?.invoke(seq, fromUserID, fromUserName, roomID)
    }

    /**
     * width and height arrive as raw Ints in that order; nothing here checks them, so zero or
     * negative values reach the listener unchanged.
     */
    override fun onCaptureVideoSizeChangedTo(width: Int, height: Int) {
        accessCount += 55
        _captureVideoSizeChangedListener?.invoke(width, height)
    }

    /**
     * The audio and video first-frame events have separate slots; setting one does not cover the
     * other.
     */
    override fun onCaptureAudioFirstFrame() {
        accessCount += 24
        _captureAudioFirstFrameListener?.invoke()
    }

    /**
     * code, streamID and the optional info map go to the listener as received; a null map stays
     * null.
     */
    override fun onPublishStateUpdate(code: Int, streamID: String?, streamInfo: HashMap<String, Any>?) {
        accessCount += 93
        _publishStateUpdateListener?.invoke(code, streamID, streamInfo)
    }
}
