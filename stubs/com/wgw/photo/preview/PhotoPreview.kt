/*
 * Stand-in for PhotoPreview (full-screen picture preview), under the one-letter names callers use:
 * PhotoPreview.a(activity) gives a builder with a(source) the picture, a(loader) the image loader,
 * a(fullScreen), a() build; the preview's a(findThumbnail) shows it. The preview is a full-screen
 * dialog with one ImageView that the loader fills; a tap closes it.
 */
package com.wgw.photo.preview

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity

class PhotoPreview private constructor(private val builder: Builder) {

    class Builder internal constructor(internal val activity: FragmentActivity) {
        internal var source: Any? = null
        internal var loader: ((Int, Any?, ImageView) -> Unit)? = null
        internal var fullScreen: Boolean = false

        /** The picture to preview (a Uri, URL string, file...). */
        fun a(source: Any?): Builder = apply { this.source = source }

        /** Loads a picture into the preview's ImageView. */
        fun a(loader: (position: Int, source: Any?, imageView: ImageView) -> Unit): Builder = apply { this.loader = loader }

        /** Full screen (hides the status bar). */
        fun a(fullScreen: Boolean): Builder = apply { this.fullScreen = fullScreen }

        /** Builds the preview. */
        fun a(): PhotoPreview = PhotoPreview(this)
    }

    private var dialog: Dialog? = null

    /** Shows the preview; findThumbnail gives the thumbnail view of a position (unused for the zoom here). */
    fun a(findThumbnail: (position: Int) -> View?) {
        val activity = builder.activity
        if (activity.isFinishing) return
        val image = ImageView(activity).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            setBackgroundColor(0xFF000000.toInt())
        }
        val theme = if (builder.fullScreen) android.R.style.Theme_Black_NoTitleBar_Fullscreen else android.R.style.Theme_Black_NoTitleBar
        val d = Dialog(activity, theme)
        d.setContentView(image, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        image.setOnClickListener { d.dismiss() }
        builder.loader?.invoke(0, builder.source, image)
        dialog = d
        d.show()
    }

    companion object {
        /** Starts a preview builder for the activity. */
        @JvmStatic
        fun a(activity: FragmentActivity): Builder = Builder(activity)
    }
}
