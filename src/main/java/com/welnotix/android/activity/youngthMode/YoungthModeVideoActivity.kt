/*
 * Plays the video whose URL arrives in the "videoUrl" extra, keeping the screen on while it plays.
 * When playback completes, the video starts again. Pausing the activity only pauses the player,
 * and onResume restarts it. The player is stopped and released when the activity is finishing,
 * or at the latest when it is destroyed.
 */
package com.welnotix.android.activity.youngthMode

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager

import com.valmenix.yuanquan.R
import com.welnotix.android.framework.base.BaseActivity
import kotlinx.android.synthetic.main.activity_youngthmode_video.*

class YoungthModeVideoActivity : BaseActivity() {
    var videoUrl = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_youngthmode_video)
        statusBarView(space)
        initStausBar()
        // A missing extra becomes an empty path.
        videoUrl = intent.getStringExtra("videoUrl") ?: ""
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        ijkPlayer.setVideoPath(videoUrl)
        // On completion, looping is switched on and playback restarts, so the video repeats.
        ijkPlayer.setOnCompletionListener { mp ->
            mp.isLooping = true
            mp.start()
        }
        ijkPlayer.start()
        imgBack.setOnClickListener { onBackPressed() }

    }

    override fun onResume() {
        super.onResume()
        if (!ijkPlayer.isPlaying) {
            ijkPlayer.start()
        }
    }

    override fun onPause() {
        super.onPause()
        // A finishing activity will not resume, so the player is released; otherwise it is only
        // paused so onResume can continue it.
        if (isFinishing) {
            ijkPlayer.stopPlayback()
            ijkPlayer.release(true)
        } else {
            ijkPlayer.pause()
        }

    }

    override fun onDestroy() {
        // Stopping and releasing again after onPause did so is harmless.
        ijkPlayer.stopPlayback()
        ijkPlayer.release(true)
        super.onDestroy()
    }

    companion object {
        fun start(activity: Activity, videoUrl: String) {
            val intent = Intent(activity, YoungthModeVideoActivity::class.java)
            // This key must match the one read in onCreate.
            intent.putExtra("videoUrl", videoUrl)
            activity.startActivity(intent)
        }
    }
}
