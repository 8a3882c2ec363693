/*
 * Base for stream players that tracks the current room and stream and keeps a StreamRecoder for
 * each stream or room id. It reports a pull failure when a stream is not stopped within 15 seconds
 * of starting. startPlayingStream records the stream and posts a delayed timeout to the player's
 * own Handler, stopPlayingStream2 removes that timeout, and handleMessage logs and reports only if
 * the timeout is still delivered. enterRoom clears all pending messages and recorded state before
 * marking the new room, while switchRoom2 only updates the room id and entry time. The Handler
 * binds to the Looper of the thread that constructs the player, so that thread must have one.
 */
package com.welnotix.android.framework.utils.streamPlayer

import android.os.Handler
import android.os.Message
import com.welnotix.android.cloudapi.data.VideoQualityRepBean
import com.welnotix.android.framework.modules.live.playLiveKey
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.sdk.lib.util.LogUtils

abstract class AbstractStreamPlayer : Handler.Callback,StreamPlayer {
    var handler: Handler = Handler(this)
    val tag = "StreamPlayer"
    protected var recorders: MutableMap<String, StreamRecoder> = mutableMapOf()
    var currentStreamId = ""
    var currentRoomId = ""
    protected var startTime = 0L
    protected var firstFrameTime = 0L
    protected var playState = 0
    protected var roomEnterTime = 0L
    protected var playDuration = 0L
    val timeoutMessageWhat = 1
    protected var videoQuality: VideoQualityRepBean? = null

    /**
     * 流是否准备就绪,是否可以播放
     */
    protected var ready = false

    /**
     * 是否暂停可见
     */
    var paused = false
        set(value) {
            field = value
            // Pausing stops rendering and unpausing resumes it, through the subclass's
            // setRendering.
            setRendering(!field)
        }

    /**
     * 注册监听
     */
    val listeners: MutableList<onStreamPlayListener> = mutableListOf()

    /**
     * 开始推流或拉流
     */
    override fun startPlayingStream(streamId: String, payload: Any?, option: StreamOption?) {
        currentStreamId = streamId

        startRecording(streamId)

        val message = Message.obtain()
        message.what = timeoutMessageWhat
        message.obj = streamId
        // After 15 000 ms the message reaches handleMessage with the stream id as obj, unless
        // stopPlayingStream2, enterRoom or releaseAll removed it first.
        handler.sendMessageDelayed(message, 15 * 1000L)
    }

    override fun stopPlayingStream2(streamId: String) {
        currentStreamId = ""
        recorders.remove(streamId)
        // Removes every pending timeout, not only the one for this stream id.
        handler.removeMessages(timeoutMessageWhat)
    }

    override fun enterRoom(roomId: String) {
        // Dropping queued timeouts first keeps a stream from the previous room from being reported
        // after the new room is entered.
        handler.removeCallbacksAndMessages(null)
        resetState()

        markRoomEntered(roomId)

        startRecording(roomId)
    }

    override fun switchRoom2(roomId: String) {
        markRoomEntered(roomId)
    }

    /** Same as startPlayingStream (the managers' call form). */
    fun startPlayingStream2(streamId: String, payload: Any?, option: StreamOption?) = startPlayingStream(streamId, payload, option)

    /** Id of the stream being played now ("" when none). */
    fun getPlayId(): String = currentStreamId

    fun addListener(listener: onStreamPlayListener) {
        listeners += listener
    }

    fun clearListeners() {
        listeners.clear()
    }

    fun removeListener(listener: onStreamPlayListener) {
        listeners.remove(listener)
    }

    override fun releaseAll() {
        handler.removeCallbacksAndMessages(null)

        resetState()
    }

    fun startRecording(streamId: String) {
        // Reuses the recorder already stored under this id or stores a new one, then stamps it
        // with the current time.
        val recoder = recorders[streamId] ?: StreamRecoder().apply {
            recorders[streamId] = this
        }

        with(recoder) {
            this.streamId = streamId
            lastUpdateTime = System.currentTimeMillis()
        }
    }

    fun stopRecording(streamId: String) {
        // Keeps the recorder in the map but zeroes its timestamps.
        recorders[streamId]?.apply {
            lastUpdateTime = 0
            lastPullTime = 0
            lastStallTime = 0
        }
    }

    protected fun markRoomEntered(roomId: String) {
        this.currentRoomId = roomId
        this.roomEnterTime = System.currentTimeMillis()
    }

    protected fun resetState() {
        currentRoomId = ""
        currentStreamId = ""
        roomEnterTime = 0
        playDuration = 0

        recorders.clear()
    }

    inner class StreamRecoder {
        var streamId = ""
        var retryCount = 0
        var lastUpdateTime = 0L
        var connected = false
        var lastPullTime = 0L
        var lastStallTime = 0L
    }

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            timeoutMessageWhat -> {
                val streamId = msg.obj ?: return false

                if (streamId is String) {
                    //在15s之内一直没有被清理掉，app判断拉流失败.
                    LogUtils.logError(playLiveKey, "app判断拉流失败  streamId=$streamId")
                    SensorsUtils.getInstance().reportPullFlowFailure(streamId, -1, "meme")
                }
            }
            else -> {
            }
        }
        return false
    }
}
