/*
 * Plays a video from a Photo's url in an inflated PlayerView and covers it with a Lottie loading
 * overlay until the first frame is rendered. The view builds its own player in the constructor and
 * listens to it for errors and the first rendered frame. Callers then drive it through loadPhoto,
 * onPause and onResume, stopPlayback and finally release.
 */
package com.elvedor.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.airbnb.lottie.LottieAnimationView
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.video.VideoListener
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.Photo
import com.welnotix.android.framework.utils.PromptUtils

class VideoPlayView : FrameLayout, Player.EventListener, VideoListener {

    fun findViewCached(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    val viewCache = mutableMapOf<Int, View>()

    var videoPlayer: SimpleExoPlayer? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The player is built once per view and bound to the PlayerView. The explicit casts pick which
     * listener overload receives this view, because the view implements both interfaces.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(
            R.layout.pp_view_video, this, true
        )
        (findViewCached(R.id.mLottieLoading) as LottieAnimationView).setAnimation("pp_answer_phone_loading.json")

        videoPlayer = SimpleExoPlayer.Builder(context).build()
        (findViewCached(R.id.player_view) as PlayerView?)?.player = videoPlayer
        videoPlayer?.addVideoListener(this as VideoListener)
        videoPlayer?.addListener(this as Player.EventListener)
    }

    override fun onPlayerError(error: ExoPlaybackException) {
        super.onPlayerError(error)
        PromptUtils.showToast("视频播放失败")
    }

    /**
     * The first rendered frame ends the loading overlay that loadPhoto turned on.
     */
    override fun onRenderedFirstFrame() {
        super.onRenderedFirstFrame()
        hideLoading()
    }

    /**
     * Returns without touching the player or the overlay when the photo or its url is null or
     * empty. Otherwise it shows loading before handing the player a MediaItem and
     * Player.REPEAT_MODE_ALL.
     */
    fun loadPhoto(photo: Photo?) {
        val url = photo?.url
        if (url.isNullOrEmpty()) {
            return
        }
        showLoading()
        videoPlayer?.setMediaItem(MediaItem.fromUri(url))
        videoPlayer?.setRepeatMode(Player.REPEAT_MODE_ALL)
        videoPlayer?.prepare()
        videoPlayer?.play()
    }

    /**
     * Passes the same two casts used in the constructor back to the player; videoPlayer still
     * holds the player afterwards.
     */
    fun release() {
        videoPlayer?.removeVideoListener(this as VideoListener)
        videoPlayer?.removeListener(this as Player.EventListener)
        videoPlayer?.release()
    }

    fun onPause() {
        (findViewCached(R.id.player_view) as PlayerView?)?.onPause()
        videoPlayer?.pause()
    }

    fun onResume() {
        (findViewCached(R.id.player_view) as PlayerView?)?.onResume()
        videoPlayer?.play()
    }

    fun stopPlayback() {
        videoPlayer?.stop()
    }

    /**
     * Returning while the overlay is already visible keeps the animation from restarting. The
     * Lottie call is posted, so it runs on a later pass of the message queue, after the visibility
     * change.
     */
    fun showLoading() {
        val linearLayout = findViewCached(R.id.mLLLoading) as LinearLayout
        if (linearLayout.visibility == View.VISIBLE) {
            return
        }
        linearLayout.visibility = View.VISIBLE
        (findViewCached(R.id.mLottieLoading) as LottieAnimationView?)?.post {
            (findViewCached(R.id.mLottieLoading) as LottieAnimationView).playAnimation()
        }
    }

    fun hideLoading() {
        (findViewCached(R.id.mLLLoading) as LinearLayout?)?.visibility = View.GONE
    }

}
