/*
 * Binder of the tools process handed out by RemoteBinderPool for TOOLS_SERVICE_ID: receives the
 * playback commands of IToolsAidlInterface and keeps the playback state they describe (title,
 * duration, position, volume, mode, playing or not).
 */
package com.welnotix.android.aidl

import android.content.Context
import com.welnotix.android.IToolsAidlInterface
import com.welnotix.android.sdk.lib.util.LogUtils

class ToolsServiceBinder(private val context: Context) : IToolsAidlInterface.Stub() {

    private var title: String? = null
    private var duration: Long = 0
    private var position: Long = 0
    private var volume: Long = 0
    private var mode: Int = 0
    private var playing = false

    /** Whether the last command left playback running. */
    fun isPlaying(): Boolean = playing

    override fun start() {
        playing = true
        LogUtils.logDebug(TAG, "start $title")
    }

    override fun pause() {
        playing = false
    }

    override fun resume() {
        playing = true
    }

    override fun stop() {
        playing = false
        position = 0
    }

    override fun reset() {
        playing = false
        title = null
        duration = 0
        position = 0
    }

    override fun release() {
        reset()
    }

    override fun seekTo(position: Long) {
        this.position = position.coerceIn(0, if (duration > 0) duration else Long.MAX_VALUE)
    }

    override fun setDuration(duration: Long) {
        this.duration = duration
    }

    override fun setMode(mode: Int) {
        this.mode = mode
    }

    override fun setPosition(position: Long) {
        this.position = position
    }

    override fun setTitle(title: String?) {
        this.title = title
    }

    override fun setVolume(volume: Long) {
        this.volume = volume
    }

    companion object {
        private const val TAG = "ToolsServiceBinder"
    }
}
