/*
 * Hosts a VAP animation player, and imageMask stays visible until playback starts. Setup
 * configures the player once: fit-centred, muted, looping, with this view as its listener. A tap
 * starts playback of a bundled asset and calls btClick. When playback starts, the mask is hidden
 * so the video shows, and the other callbacks only log.
 */
package com.elvedor.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.valmenix.yuanquan.R
import com.welnotix.android.Application
import com.welnotix.android.sdk.core.download.ThreadManager
import com.welnotix.android.sdk.lib.util.LogUtils
import com.tencent.qgame.animplayer.AnimConfig
import com.tencent.qgame.animplayer.AnimView
import com.tencent.qgame.animplayer.inter.IAnimListener
import com.tencent.qgame.animplayer.util.ScaleType
import kotlinx.android.synthetic.main.layout_marrigage_lottery.view.*

class MarriageLotteryVapView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), IAnimListener {

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_marrigage_lottery, this, true)
        animView.setScaleType(ScaleType.FIT_CENTER)
        animView.setAnimListener(this)
        animView.setMute(true)
        animView.setLoop(1024)
        imageBt.setOnClickListener {
            // Start the animation on a worker thread, then notify the listener
            ThreadManager.getInstance().execute { animView.startPlay(Application.getInstance().assets, "svga/marriage_lottery_vap.mp4") }
            btClick?.onClick(it)
        }
    }

    override fun onFailed(errorType: Int, errorMsg: String?) {
        LogUtils.d("AFDSG", "onFaild->$errorType , $errorMsg")
    }

    override fun onVideoComplete() {
        LogUtils.d("AFDSG", "onVideoComplete")
    }

    override fun onVideoDestroy() {
        LogUtils.d("AFDSG", "onVideoDestroy")
    }

    override fun onVideoStart() {
        LogUtils.d("AFDSG", "onVideoStart")
        // post runs the visibility change on the UI thread, because this callback may arrive from
        // the player's own thread rather than the main one.
        post { imageMask.visibility = View.GONE }
    }

    override fun onVideoRender(frameIndex: Int, config: AnimConfig?) {

    }

    // Returning true accepts the parsed config, so the player goes on to render.
    override fun onVideoConfigReady(config: AnimConfig): Boolean = true

    var btClick: View.OnClickListener? = null

}
