/*
 * Callbacks a player sends to registered listeners for start, errors, video size, availability,
 * playing state and retries.
 */
package com.welnotix.android.framework.utils.streamPlayer

interface onStreamPlayListener {
    fun onStreamStarted()

    fun onStreamError(code: Int, message: String?)

    fun onVideoSizeChanged(streamId: String?, width: Int, height: Int)

    fun onPlayingChanged(playing: Boolean)

    fun onStreamAvailable(streamId: String?, available: Boolean)

    fun onRetry(times: Int, message: String?)
}
