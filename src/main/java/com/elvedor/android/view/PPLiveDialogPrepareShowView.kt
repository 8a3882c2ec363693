/*
 * Shows a preview panel that plays a video when a banner address is given, and otherwise plays a
 * bundled resource through a PlayerView while showing the user's avatar, blurred or plain. Callers
 * drive it through updateShow, which records the user and avatar mode that the error callback
 * later reuses to fall back to the avatar if playback fails. The player's video callbacks hide the
 * default placeholder on the first frame and rescale the texture to cover it on each size change.
 * Detaching from the window releases the player.
 */
package com.elvedor.android.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.isVisible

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
import com.welnotix.android.GlideApp
import com.welnotix.android.cloudapi.data.PPLiveUser
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.sdk.lib.util.MemeBlurTransformation
import com.valmenix.yuanquan.R

import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * Extends FrameLayout and acts as the player's event and video listener, so the player's callbacks
 * arrive directly on this view.
 */
class PPLiveDialogPrepareShowView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), Player.EventListener, VideoListener {
    /**
     * One player is built per view instance and reused by every bind; releasePlayer releases it,
     * and the next bind builds a new one.
     */
    private var player: SimpleExoPlayer = SimpleExoPlayer.Builder(context).build()
    private var playerReleased = false
    /**
     * Stored by bindShowData so onPlayerError can rebuild the avatar fallback; while null, errors
     * leave the views unchanged.
     */
    private var user: PPLiveUser? = null
    private var smallAvatar = false
    private var ijkPlayer: IMediaPlayer? = null

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.pp_live_dialog_prepare_show, this, true)
        findViewById<LottieAnimationView>(R.id.mLottieLoading).setAnimation("pp_answer_phone_loading.json")
    }

    /**
     * Falls back to the avatar display of bindShowData's no-banner path, always using the blurred
     * image and never the plain one.
     */
    override fun onPlayerError(error: ExoPlaybackException) {
        super.onPlayerError(error)
        user?.let {
            findViewById<ImageView>(R.id.imgAvatar)?.visibility = View.VISIBLE
            if (smallAvatar) {
                findViewById<RoundedImageView>(R.id.imgAvatar_small)?.visibility =
                    View.VISIBLE
                ImageUtils.loadImage(findViewById(R.id.imgAvatar_small), it.pic)
            }
            loadBlurredImage(
                findViewById(R.id.imgAvatar),
                ImageUtils.withSmallThumbnail(it.pic),
                3,
                com.faceunity.R.drawable.transparent,
                720,
                1280
            )
        }
    }



    /**
     * Loads the image through Glide with a centre-crop followed by a blur, and hides img_default
     * once the bitmap is ready.
     */
    fun loadBlurredImage(
        view: ImageView,
        url: String?,
        blurLevel: Int,
        displayDefaultImage: Int,
        width: Int,
        height: Int
    ) {
        // Skips the load when the hosting activity is already destroyed, since Glide cannot start
        // a request for a destroyed activity.
        if (ActivityManager.getActivityFromContext(view.context).isDestroyed) return
        // Order matters: centre-crop runs first, so the blur works on the cropped bitmap.
        val multi =
            MultiTransformation<Bitmap>(CenterCrop(), MemeBlurTransformation(blurLevel, 2))
        GlideApp.with(view).asBitmap().load(url).thumbnail(0.1f)
            .listener(object : RequestListener<Bitmap> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    isFirstResource: Boolean
                ): Boolean {
                    Log.e("imageUrlBlur", "onLoadFailed" + e?.printStackTrace())
                    // Returning false lets Glide carry on with its normal failure handling on the
                    // target.
                    return false
                }

                override fun onResourceReady(
                    resource: Bitmap?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // The default image stays until a blurred bitmap is really in place; on
                    // failure it stays visible.
                    findViewById<ImageView>(R.id.img_default)?.visibility = GONE
                    return false
                }
            }).transform(multi).into(view)
    }

    /**
     * Keeps img_default over the texture until the first video frame is drawn, so no blank surface
     * shows.
     */
    override fun onRenderedFirstFrame() {
        super.onRenderedFirstFrame()
        findViewById<ImageView>(R.id.img_default)?.visibility = GONE
    }

    /**
     * Recomputes the crop transform on every size report, using the new video width and height.
     */
    override fun onVideoSizeChanged(
        width: Int,
        height: Int,
        unappliedRotationDegrees: Int,
        pixelWidthHeightRatio: Float
    ) {
        super.onVideoSizeChanged(
            width,
            height,
            unappliedRotationDegrees,
            pixelWidthHeightRatio
        )
        adjustTextureTransform(
            findViewById(R.id.texture_view),
            width.toFloat(),
            height.toFloat()
        )
    }

    /**
     * With a non-empty banner, the banner video plays on the texture view and the avatars are
     * hidden; otherwise a fixed resource plays through the PlayerView and the avatar is shown
     * instead.
     */
    private fun bindShowData(
        user: PPLiveUser?,
        banner: String?,
        smallAvatar: Boolean,
        showAvatar: Boolean? = true
    ) {
        this.user = user
        this.smallAvatar = smallAvatar
        if (playerReleased) {
            player = SimpleExoPlayer.Builder(context).build()
            playerReleased = false
        }
        player.addListener(this)
        // A null banner and an empty string both take the avatar path.
        if (!banner.isNullOrEmpty()) {
            findViewById<ImageView>(R.id.imgAvatar)?.isVisible = false
            findViewById<RoundedImageView>(R.id.imgAvatar_small)?.isVisible = false
            findViewById<RoundTextureView>(R.id.texture_view)?.isVisible = true
            val item: MediaItem = MediaItem.fromUri(banner)
            player.addVideoListener(this)
            player.setPlayWhenReady(true)
            player.setRepeatMode(1)
            player.setVideoTextureView(findViewById<RoundTextureView>(R.id.texture_view))
            player.setMediaItem(item)
            player.prepare()
        } else {
            val uri = Uri.parse("android.resource://package_name/2131820554")
            var item: MediaItem = MediaItem.fromUri(uri)
            findViewById<PlayerView>(R.id.ijkPlayerSound)?.isVisible = true
            findViewById<PlayerView>(R.id.ijkPlayerSound)?.player = player
            findViewById<PlayerView>(R.id.ijkPlayerSound)?.useController = false
            findViewById<PlayerView>(R.id.ijkPlayerSound)?.hideController()
            player.setMediaItem(item)
            player.setPlayWhenReady(true)
            player.setRepeatMode(2)
            player.prepare()

            findViewById<ImageView>(R.id.imgAvatar)?.isVisible = true
            // The small rounded avatar appears only when requested and always shows the unblurred
            // picture.
            if (this.smallAvatar) {
                findViewById<RoundedImageView>(R.id.imgAvatar_small)?.isVisible = true
                ImageUtils.loadImage(findViewById(R.id.imgAvatar_small), user?.pic)
            }
            // A null showAvatar is treated like false, so the plain picture is loaded into
            // imgAvatar and the placeholder is hidden at once.
            if (showAvatar == true) {
                loadBlurredImage(
                    findViewById(R.id.imgAvatar),
                    ImageUtils.withSmallThumbnail(user?.pic),
                    3,
                    com.faceunity.R.drawable.transparent,
                    720,
                    1280
                )
            } else {
                findViewById<ImageView>(R.id.img_default)?.isVisible = false
                ImageUtils.loadImage(findViewById(R.id.imgAvatar), user?.pic)
            }
        }
    }

    // Scales the video so that it fills the view, cropping whatever overflows.
    private fun adjustTextureTransform(textureView: TextureView, videoWidth: Float, videoHeight: Float) {
        val viewHeight =
            (textureView.height - textureView.paddingTop - textureView.paddingBottom).toFloat()
        val viewWidth =
            (textureView.width - textureView.paddingLeft - textureView.paddingRight).toFloat()
        // Before layout the view has no size, so the transform is skipped; the next size report
        // retries it.
        if (viewWidth <= 0 || viewHeight <= 0) return
        val transform = Matrix()
        // Cancels the stretch the texture applies by default, bringing the frame back to the
        // video's own pixel size.
        transform.setScale(videoWidth / viewWidth, videoHeight / viewHeight)
        val translateX: Float
        val translateY: Float
        var scale: Float
        // Picks the scale at which the video covers both axes: if matching the height already
        // makes the width at least the view width, scale by height, otherwise by width.
        if (viewHeight / videoHeight * videoWidth >= viewWidth) {
            scale = viewHeight / videoHeight
            val scaledW = scale * videoWidth
            // The pivot is chosen so that the shift p·(1 − s) equals half the overflow, which
            // centres the crop. Example: a 720×1280 view with 1280×720 video gives s ≈ 1.778 and a
            // width of about 2275.6, an overflow of 1555.6, and a pivot of −777.8 / −0.778 = 1000.
            translateX = if (scale == 1f) 0f else -(scaledW - viewWidth) * 0.5f / (1 - scale)
            translateY = 0F
        } else {
            scale = viewWidth / videoWidth
            val scaledH = scale * videoHeight
            translateX = 0f
            translateY = if (scale == 1f) 0f else -(scaledH - viewHeight) * 0.5f / (1 - scale)
        }
        // Applies the uniform scale about the computed pivot after the un-stretch from setScale.
        transform.postScale(scale, scale, translateX, translateY)
        textureView.setTransform(transform)
    }

    fun resumePlayback() {
        player.setPlayWhenReady(true)
        // Has an effect only while ijkPlayer is non-null; it is cleared in releasePlayer.
        ijkPlayer?.apply {
            setVolume(20f, 20f)
        }
    }

    /**
     * Removes this view as a video and event listener, so no callbacks reach it after release.
     */
    fun releasePlayer() {
        player.removeVideoListener(this)
        player.removeListener(this)
        player.release()
        playerReleased = true
        ijkPlayer = null
    }

    fun showLoading() {
        findViewById<LinearLayout>(R.id.mLLLoading)?.visibility = VISIBLE
        findViewById<LottieAnimationView>(R.id.mLottieLoading)?.post {
            findViewById<LottieAnimationView>(R.id.mLottieLoading)?.playAnimation()
        }
    }

    /**
     * Releasing here keeps the player from calling back into a view that has left the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        releasePlayer()
    }

    /**
     * Hides and clears the avatars and hides the loading container; the video views and the player
     * are left as they are.
     */
    fun resetViews() {
        findViewById<ImageView>(R.id.imgAvatar)?.isVisible = false
        findViewById<RoundedImageView>(R.id.imgAvatar_small)?.isVisible = false
        findViewById<ImageView>(R.id.imgAvatar)?.setImageBitmap(null)
        findViewById<LottieAnimationView>(R.id.mLottieLoading)?.pauseAnimation()
        findViewById<LinearLayout>(R.id.mLLLoading)?.visibility = GONE
    }

    /**
     * Public entry point that delegates to bindShowData and may be called again to rebind the same
     * player.
     */
    fun updateShow(
        user: PPLiveUser?,
        banner: String?,
        smallAvatar: Boolean,
        showAvatar: Boolean? = true
    ) {
        bindShowData(user, banner, smallAvatar, showAvatar)
    }

}
