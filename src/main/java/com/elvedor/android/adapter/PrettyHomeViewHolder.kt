/*
 * Holds one pretty-home row's views plus the MediaItem the adapter plays into textureView.
 * setMediaUrl fills or clears mediaItem at bind time. Whenever the player reports a video size,
 * videoListener calls fitTexture, which rescales the texture to cover the view.
 */
package com.elvedor.android.adapter

import android.graphics.Matrix
import android.view.TextureView
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.video.VideoListener
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.DisplayUtils

class PrettyHomeViewHolder(view: View) : BaseViewHolder(view) {
    var mediaItem: MediaItem? = null
    val onlineText: TextView = view.findViewById(R.id.text_online)
    val textureView: TextureView = view.findViewById(com.faceunity.R.id.texture_view)
    val videoListener: VideoListener = object : VideoListener {
        override fun onVideoSizeChanged(
            width: Int,
            height: Int,
            unappliedRotationDegrees: Int,
            pixelWidthHeightRatio: Float
        ) {
            super.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio)
            fitTexture(width.toFloat(), height.toFloat())
        }
    }

    init {

        val icon =
            ContextCompat.getDrawable(onlineText.context, R.drawable.icon_pp_user_online)

        icon?.apply {

            // setCompoundDrawables draws nothing for a drawable without bounds, so a square of 4
            // auto-size units is set first.
            val value: Int = DisplayUtils.toAutoSizePixels(4)
            setBounds(0, 0, value, value)
            onlineText.setCompoundDrawables(icon, null, null, null)
            onlineText.compoundDrawablePadding = DisplayUtils.toAutoSizePixels(5)
        }
    }

    fun setMediaUrl(url: String?) {
        if (url.isNullOrEmpty()) {
            mediaItem = null
        } else {
            mediaItem = MediaItem.fromUri(url)
        }
    }

    private fun fitTexture(videoWidth: Float, videoHeight: Float) {
        val viewHeight =
            (textureView.height - textureView.paddingTop - textureView.paddingBottom).toFloat()
        val viewWidth =
            (textureView.width - textureView.paddingLeft - textureView.paddingRight).toFloat()
        var pivotPointX = 0f
        var pivotPointY = 0f
        // Before layout the size is zero, so no transform is applied.
        if (viewWidth <= 0f || viewHeight <= 0f) {
            return
        }
        val matrix = Matrix()
        // Undoing the texture's default stretch leaves the frame at its own pixel size; postScale
        // then fills the view while keeping the aspect ratio.
        matrix.setScale(videoWidth / viewWidth, videoHeight / viewHeight)
        var ratio: Float = viewHeight / videoHeight
        // Take a 300 by 600 view and a 720 by 1280 video: ratio is 0.46875 and the scaled width
        // 337.5 overflows. That makes dx 37.5 and pivotPointX -18.75, which shifts the frame
        // 18.75 left so both sides are cropped equally.
        if (videoWidth * ratio >= viewWidth) {
            val dx = videoWidth * ratio - viewWidth
            pivotPointX = -dx * 0.5f
        } else {
            ratio = viewWidth / videoWidth
            val dy = videoHeight * ratio - viewHeight
            pivotPointY = -dy * 0.5f
        }
        matrix.postScale(ratio, ratio)
        matrix.postTranslate(pivotPointX, pivotPointY)
        textureView.setTransform(matrix)
    }
}
