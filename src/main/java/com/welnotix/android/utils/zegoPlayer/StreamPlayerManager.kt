/*
 * Keeps one shared stream player and funnels every start and stop call through it, so all callers
 * act on whatever player is assigned at call time. Full starts set the room role, enter the room,
 * start the stream and then set rendering, while full stops end the stream and release the player.
 * A second path starts streams with an optional listener and a backup URL, without role or room
 * setup, and its stop only detaches that listener. The short wrappers at the end only forward to
 * these paths.
 */
package com.welnotix.android.utils.zegoPlayer

import android.text.TextUtils
import android.view.TextureView

import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.modules.live.playLiveKey
import com.welnotix.android.framework.modules.live.ROOMROLE
import com.welnotix.android.framework.utils.streamPlayer.AbstractStreamPlayer
import com.welnotix.android.framework.utils.streamPlayer.StreamOption
import com.welnotix.android.framework.utils.streamPlayer.onStreamPlayListener
import com.welnotix.android.sdk.lib.util.LogUtils

/**
 * 播放器管理工具类
 */
object StreamPlayerManager {

    private val TAG = "StreamPlayer"
    val tag: String
        get() = TAG

    // 默认使用即构播放器
    var player: AbstractStreamPlayer = ZegoStreamPlayer()

    private var surfaceView: TextureView? = null
    /**
     * Only wraps the private field; nothing in this object reads it.
     */
    var textureView: TextureView?
        get() = surfaceView
        set(value) {
            surfaceView = value
        }

    /**
     * 开始播放某条流
     */
    fun startPlay(streamId: String, surface: Any, role: ROOMROLE = ROOMROLE.AUDIENCE, rendering: Boolean = false, option: StreamOption? = null) {
        LogUtils.logDebug(playLiveKey, "准备播放...id = $streamId")
        player.setRoomRole(role)
        player.enterRoom(streamId)
        player.startPlayingStream(streamId, surface, option)
        player.setRendering(rendering)
    }

    /**
     * The default is read from the player when called; an empty id skips the stream stop, but
     * releaseAll still runs.
     */
    fun stopPlay(streamId: String = player.currentStreamId) {
        LogUtils.logDebug(playLiveKey, "结束播放...id = $streamId")
        if (!TextUtils.isEmpty(streamId)) {
            player.stopPlayingStream2(streamId)
        }
        player.releaseAll()
    }

    fun playStream(streamId: String, surface: Any?, option: StreamOption?) {
        player.startPlayingStream(streamId, surface, option)
    }

    fun releaseStream(streamId: String = player.currentStreamId) {
        player.stopPlayingStream2(streamId)
    }

    fun startPlayWithListener(streamId: String, surface: Any, listener: onStreamPlayListener? = null) {
        // An empty URL leaves option null; a non-empty URL not starting with "rtmp" gives an
        // option with no backup URLs.
        var url = LiveCommonData.getStreamUrl(streamId, 5)
        var option: StreamOption? = null
        if (!TextUtils.isEmpty(url)) {
            option = StreamOption()
            if (url.startsWith("rtmp")) {
                option.backupUrls = arrayOf(url)
            }
        }
        player.stopPlayingStream2(streamId)
        LogUtils.logDebug(playLiveKey, "准备播放...id = $streamId")
        if (listener != null) {
            player.addListener(listener)
        }
        // Unlike startPlay, rendering is always turned on here.
        player.setRendering(true)
        player.startPlayingStream(streamId, surface, option)
    }

    fun stopPlayWithListener(streamId: String, listener: onStreamPlayListener? = null) {
        // This id returns before the stream stops and before the listener is removed.
        if (streamId == "0_stage") {
            return
        }
        LogUtils.logDebug(playLiveKey, "结束播放...id = $streamId")
        if (!TextUtils.isEmpty(streamId)) {
            player.stopPlayingStream2(streamId)
        }
        if (listener != null) {
            player.removeListener(listener)
        }
    }

    fun setMuted(muted: Boolean) {
        // Muting is done by pausing the player.
        player.paused = muted
    }

    fun play(streamId: String, surface: Any) {
        startPlay(streamId, surface)
    }

    fun playAs(streamId: String, surface: Any, role: ROOMROLE) {
        startPlay(streamId, surface, role)
    }

    fun playWithRole(streamId: String, surface: Any, role: ROOMROLE, rendering: Boolean) {
        startPlay(streamId, surface, role, rendering)
    }

    fun playAsAudience(streamId: String, surface: Any) {
        startPlayWithListener(streamId, surface)
    }

    fun stop(streamId: String) {
        stopPlayWithListener(streamId)
    }

    /**
     * Stops the player's current stream id and releases the player.
     */
    fun stopCurrent() {
        stopPlay()
    }
}
