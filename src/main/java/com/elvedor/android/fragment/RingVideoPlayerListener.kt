/*
 * Handles ExoPlayer errors for PPPersonalInfoFragment: logs the error, empties the video
 * container, then unlinks and drops the player view and the player.
 */
package com.elvedor.android.fragment

import android.widget.FrameLayout
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.valmenix.yuanquan.R
import com.welnotix.android.sdk.lib.util.LogUtils

class RingVideoPlayerListener(private val fragment: PPPersonalInfoFragment) : Player.EventListener {

    override fun onPlayerError(error: ExoPlaybackException) {
        LogUtils.d("exo_error", error.message)
        error.printStackTrace()
        //销毁播放器
        fragment.requireView().findViewById<FrameLayout>(R.id.fl_video).removeAllViews()

        // The view is detached from the player before both references are cleared.
        fragment.playerView?.player = null
        fragment.playerView = null
        fragment.exoPlayer?.release()
        fragment.exoPlayer = null
    }
}
