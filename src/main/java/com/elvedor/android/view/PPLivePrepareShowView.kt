/*
 * Shows the other party while a call link is being set up. With a video URL it loops that video in
 * player_view through videoPlayer; with no URL it loops a bundled sound through audioPlayer in
 * ijkPlayerSound and shows the user's avatar, either blurred or plain. The view listens to
 * videoPlayer, so a playback error falls back to the blurred avatar of inviteUserInfo, and the
 * first rendered frame hides the img_default placeholder. Callers start with bindUser, toggle the
 * loading and avatar layers with showLoading and resetView, and stop playback with
 * stopAudioPlayback or releasePlayers, which also runs on detach.
 */
package com.elvedor.android.view

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.video.VideoListener
import com.makeramen.roundedimageview.RoundedImageView
import com.valmenix.yuanquan.R
import com.welnotix.android.GlideApp
import com.welnotix.android.cloudapi.data.PPLiveUser
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.sdk.lib.util.MemeBlurTransformation
import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * 功能描述 准备连麦的时候展示用户信息页面
 */
class PPLivePrepareShowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr), Player.EventListener, VideoListener {
    /**
     * Set by bindUserAndPlay and read by onPlayerError, which rebuilds the avatar only when this
     * is non-null.
     */
    var inviteUserInfo: PPLiveUser? = null
    /**
     * Copied from the isVoiceCall argument of bindUser; when true, the small rounded avatar is
     * shown as well.
     */
    var mIsVoiceCall = false
    /**
     * Only stopAudioPlayback and releasePlayers use it here.
     */
    var mMediaPlayer: IMediaPlayer? = null
    /**
     * Plays remote video URLs; this view is registered as its player and video listener, so errors
     * and first frames call back here.
     */
    var videoPlayer:SimpleExoPlayer? = null
    /**
     * Plays the bundled clip when no URL is given; no listener is attached, so its errors do not
     * trigger the avatar fallback.
     */
    var audioPlayer: SimpleExoPlayer? = null

    /**
     * Players are built before the layout is inflated; the Lottie view must exist in
     * pp_live_prepare_show, or the !! throws during construction.
     */
    init {
        videoPlayer =SimpleExoPlayer.Builder(context).build();
        videoPlayer?.addListener(this)
        videoPlayer?.addVideoListener(this)
        audioPlayer =  SimpleExoPlayer.Builder(context).build();
        LayoutInflater.from(context).inflate(R.layout.pp_live_prepare_show, this, true)
        findViewById<LottieAnimationView>(R.id.mLottieLoading)!!.setAnimation("pp_answer_phone_loading.json")
    }

    /**
     * Fallback when the remote video fails: shows the avatar layers and loads a blurred thumbnail
     * of inviteUserInfo's picture, like the no-URL path with a cover, but without starting the
     * sound loop; nothing happens if no user was bound.
     */
    override fun onPlayerError(error: ExoPlaybackException) {
        super.onPlayerError(error)
        if (inviteUserInfo != null) {
            findViewById<ImageView>(R.id.imgAvatar)?.visibility = View.VISIBLE
            if (mIsVoiceCall) {
                findViewById<RoundedImageView>(R.id.imgAvatar_small)?.visibility =
                    View.VISIBLE
                ImageUtils.loadImage(
                    findViewById<ImageView>(R.id.imgAvatar_small),
                    inviteUserInfo?.pic
                )
            }
            loadBlurredImage(
                findViewById<ImageView>(R.id.imgAvatar)!!,
                ImageUtils.withSmallThumbnail(inviteUserInfo?.pic), 3,
                R.drawable.transparent, 720, 1280
            )
        }
    }

    /**
     * Loads imageUrl into imageView, center-cropped first and then blurred by
     * MemeBlurTransformation(radius, 2), and hides img_default once the bitmap is ready.
     */
    fun loadBlurredImage(
        imageView: ImageView,
        imageUrl: String?,
        radius: Int,
        placeholder: Int,
        width: Int,
        height: Int
    ) {
        // Skips the load when the hosting activity is already destroyed, since Glide refuses to
        // start a request for a destroyed activity.
        if (ActivityManager.getActivityFromContext(imageView.context)
                .isDestroyed
        ) {
            return
        }
        val option =
            MultiTransformation<Bitmap>(CenterCrop(), MemeBlurTransformation(radius, 2))
        // A thumbnail request at 0.1 of full size is loaded alongside, so a low-resolution blur
        // can appear sooner.
        GlideApp.with(imageView).asBitmap()
            .load(imageUrl)
            .thumbnail(0.1f)
            .listener(object : RequestListener<Bitmap?> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap?>?,
                    isFirstResource: Boolean
                ): Boolean {
                    Log.e("imageUrlBlur", "onLoadFailed" + e?.printStackTrace())
                    // Returning false lets Glide continue its normal failure handling for the
                    // target.
                    return false
                }

                override fun onResourceReady(
                    resource: Bitmap?,
                    model: Any?,
                    target: Target<Bitmap?>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false still lets Glide set the bitmap on imageView after the
                    // placeholder is hidden.
                    findViewById<ImageView>(R.id.img_default)?.visibility = GONE
                    return false
                }


            }).transform(option)
            .into(imageView)
    }

    /**
     * Called by videoPlayer on the first decoded frame; hiding img_default lets the video show
     * through.
     */
    override fun onRenderedFirstFrame() {
        super.onRenderedFirstFrame()
        findViewById<ImageView>(R.id.img_default)?.visibility = GONE
    }

    /**
     * Stores the user and mode for onPlayerError, then branches on url. Example: bindUser(user,
     * "", true) shows both avatars, blurs the large one and loops the clip; bindUser(user, url,
     * true) hides the avatars and shows only the video.
     */
    private fun bindUserAndPlay(
        user: PPLiveUser?,
        url: String?,
        isVoiceCall: Boolean,
        isShowCover: Boolean?
    ) {
        ensurePlayers()
        inviteUserInfo = user
        this.mIsVoiceCall = isVoiceCall
        if (url.isNullOrEmpty()) {
            // The clip is addressed by its raw resource id inside an android.resource URI.
            val mediaItem: MediaItem = MediaItem.fromUri(   Uri.parse( "android.resource://package_name/${R.raw.pp_link_voice_demo}"))
            findViewById<PlayerView>(R.id.ijkPlayerSound)?.visibility = View.VISIBLE
            // The controller is disabled and hidden, so the PlayerView shows no playback controls.
            findViewById<PlayerView>(R.id.ijkPlayerSound)?.player = audioPlayer
            findViewById<PlayerView>(R.id.ijkPlayerSound)?.useController = false;
            findViewById<PlayerView>(R.id.ijkPlayerSound)?.hideController();
            audioPlayer?.setMediaItem(mediaItem)
            // REPEAT_MODE_ALL loops the clip until stopAudioPlayback or releasePlayers stops it.
            audioPlayer?.repeatMode = Player.REPEAT_MODE_ALL
            audioPlayer?.prepare()
            audioPlayer?.play()
            findViewById<ImageView>(R.id.imgAvatar)?.visibility = View.VISIBLE
            if (isVoiceCall) {
                findViewById<RoundedImageView>(R.id.imgAvatar_small)?.visibility =
                    View.VISIBLE
                ImageUtils.loadImage(
                    findViewById<ImageView>(R.id.imgAvatar_small),
                   user?.pic
                )
            }
            // isShowCover is nullable: only true gives the blurred cover, while false or null
            // hides img_default at once and loads the picture unblurred.
            if (isShowCover == true) {
                loadBlurredImage(
                    findViewById<ImageView>(R.id.imgAvatar)!!,
                    ImageUtils.withSmallThumbnail(user?.pic), 3,
                    R.drawable.transparent, 720, 1280
                )
            } else {
                findViewById<ImageView>(R.id.img_default)?.visibility = View.GONE
                ImageUtils.loadImage(
                    findViewById<ImageView>(R.id.imgAvatar),
                   user?.pic
                )
            }
        } else {
            // Both avatar layers are hidden so they do not cover the video; only onPlayerError
            // shows them again.
            findViewById<ImageView>(R.id.imgAvatar)?.visibility = View.GONE
            findViewById<RoundedImageView>(R.id.imgAvatar_small)?.visibility = View.GONE
            findViewById<PlayerView>(R.id.player_view)?.visibility = View.VISIBLE
            val mediaItem: MediaItem = MediaItem.fromUri(url)
            findViewById<PlayerView>(R.id.player_view)?.player = videoPlayer
            findViewById<PlayerView>(R.id.player_view)?.useController = false;
            findViewById<PlayerView>(R.id.player_view)?.hideController();
            videoPlayer?.setMediaItem(mediaItem)
            videoPlayer?.repeatMode = Player.REPEAT_MODE_ALL
            videoPlayer?.prepare()
            videoPlayer?.play()
        }
    }

    /**
     * Stops only the sound loop and sets the volume of both channels on mMediaPlayer; the video
     * keeps playing.
     */
    fun stopAudioPlayback() {
        audioPlayer?.stop()
        mMediaPlayer?.setVolume(20f,20f)
    }

    /**
     * Listeners are removed before stopping, so no later error or first-frame callback from
     * videoPlayer reaches this view.
     */
    fun releasePlayers() {
        videoPlayer?.removeListener(this)
        videoPlayer?.removeVideoListener(this)
        videoPlayer?.stop()
        audioPlayer?.stop()
        videoPlayer?.release()
        audioPlayer?.release()
        videoPlayer = null
        audioPlayer = null

        mMediaPlayer = null

    }

    private fun ensurePlayers() {
        if (videoPlayer == null) {
            videoPlayer = SimpleExoPlayer.Builder(context).build()
            videoPlayer?.addListener(this)
            videoPlayer?.addVideoListener(this)
        }
        if (audioPlayer == null) {
            audioPlayer = SimpleExoPlayer.Builder(context).build()
        }
    }

    /**
     * The animation is started in a post, so it plays only after the Lottie view has been laid
     * out.
     */
    fun showLoading() {
        findViewById<LinearLayout>(R.id.mLLLoading)?.visibility = View.VISIBLE
        findViewById<LottieAnimationView>(R.id.mLottieLoading)?.let {
            it.post {
                playLoadingAnimation(this)
            }
        }
    }

    private fun playLoadingAnimation(view: PPLivePrepareShowView) {
        view.let {
            view.findViewById<LottieAnimationView>(R.id.mLottieLoading)?.playAnimation()
        }
    }

    /**
     * Stops playback whenever the view leaves the window, so a removed view does not keep looping
     * sound or video.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        releasePlayers()
    }

    /**
     * Clears the avatar bitmap and stops the loading animation; the players and img_default are
     * left untouched.
     */
    fun resetView() {
        findViewById<ImageView>(R.id.imgAvatar)?.visibility = View.GONE
        findViewById<RoundedImageView>(R.id.imgAvatar_small)?.visibility = View.GONE
        findViewById<ImageView>(R.id.imgAvatar)?.setImageBitmap(null)
        findViewById<LottieAnimationView>(R.id.mLottieLoading)?.let {
            it.cancelAnimation()
        }
        findViewById<LinearLayout>(R.id.mLLLoading)?.visibility = View.GONE
    }

    /**
     * isShowCover defaults to true, so callers that omit it get the blurred cover on the sound
     * path.
     */
    fun bindUser(
        user: PPLiveUser?,
        url: String?,
        isVoiceCall: Boolean,
        isShowCover: Boolean? = true
    ) {
        bindUserAndPlay(user, url, isVoiceCall,isShowCover)
    }
}
