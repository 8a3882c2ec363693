/*
 * Stand-in for VAP's AnimView (alpha MP4 player). It does not decode video (renderer stand-in): a
 * start checks that the file can be read (onFailed if not), then plays a fixed 2 s clip at 25 fps
 * `loop` times on the main thread, telling the listener start, each frame and complete. stopPlay
 * ends it early (complete); leaving the window destroys it.
 */
package com.tencent.qgame.animplayer

import android.content.Context
import android.content.res.AssetManager
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import com.tencent.qgame.animplayer.inter.IAnimListener
import com.tencent.qgame.animplayer.inter.IFetchResource
import com.tencent.qgame.animplayer.util.ScaleType
import java.io.File

open class AnimView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val main = Handler(Looper.getMainLooper())
    private var listener: IAnimListener? = null
    private var fetchResource: IFetchResource? = null
    /**
     * The scale type and mute flag are only stored and nothing here reads them, whereas the real
     * player fits frames by the scale type and silences the clip's audio when muted.
     */
    private var scaleType = ScaleType.FIT_XY
    private var mute = false
    private var loop = 1
    @Volatile
    private var running = false
    private var frame = 0
    private var round = 0
    /**
     * Every start reports this same config instead of one read from the clip file.
     */
    private val config = AnimConfig()

    fun setAnimListener(listener: IAnimListener?) {
        this.listener = listener
    }

    fun setFetchResource(fetch: IFetchResource?) {
        this.fetchResource = fetch
    }

    fun setScaleType(type: ScaleType) {
        scaleType = type
    }

    fun setMute(mute: Boolean) {
        this.mute = mute
    }

    fun setLoop(count: Int) {
        loop = if (count <= 0) 1 else count
    }

    fun isRunning(): Boolean = running

    fun startPlay(file: File) {
        main.post { begin(file.isFile && file.canRead(), "file not found: " + file.path) }
    }

    fun startPlay(assetManager: AssetManager, assetsPath: String) {
        val readable = try {
            assetManager.open(assetsPath).use { true }
        } catch (e: Exception) {
            false
        }
        main.post { begin(readable, "asset not found: $assetsPath") }
    }

    private fun begin(readable: Boolean, error: String) {
        if (running) return
        if (!readable) {
            listener?.onFailed(10007, error)
            return
        }
        if (listener?.onVideoConfigReady(config) == false) return
        running = true
        frame = 0
        round = 0
        listener?.onVideoStart()
        main.post(step)
    }

    private val step: Runnable = object : Runnable {
        override fun run() {
            if (!running) return
            listener?.onVideoRender(frame, config)
            frame++
            if (frame >= config.totalFrames) {
                frame = 0
                round++
                if (round >= loop) {
                    running = false
                    listener?.onVideoComplete()
                    return
                }
            }
            main.postDelayed(this, 1000L / config.fps)
        }
    }

    fun stopPlay() {
        if (!running) return
        running = false
        main.removeCallbacks(step)
        listener?.onVideoComplete()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (running) {
            running = false
            main.removeCallbacks(step)
        }
        listener?.onVideoDestroy()
    }
}
