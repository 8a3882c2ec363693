/*
 * Gives an empty implementation of every listener callback, so a subclass overrides only the
 * events it needs.
 */
package com.welnotix.android.framework.utils.streamPlayer

open class BaseOnStreamPlayListener : onStreamPlayListener {
    override fun onStreamStarted() {
    }

    override fun onStreamError(code: Int, message: String?) {
    }

    override fun onVideoSizeChanged(streamId: String?, width: Int, height: Int) {
    }

    override fun onStreamAvailable(streamId: String?, available: Boolean) {
    }

    override fun onPlayingChanged(playing: Boolean) {
    }

    override fun onRetry(times: Int, message: String?) {
    }
}
