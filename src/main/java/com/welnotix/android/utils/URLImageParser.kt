/*
 * Supplies drawables for inline images in a TextView. getDrawable returns an empty URLDrawable
 * with placeholder bounds right away, and an ImageGetterAsyncTask loads the bitmap through Glide
 * off the main thread. When the load finishes, the task wraps the bitmap and sizes it to the
 * configured height while keeping its aspect ratio. It then hands the bitmap to the URLDrawable
 * and invalidates the TextView so it redraws.
 */
package com.welnotix.android.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.widget.TextView
import com.bumptech.glide.Glide
import com.welnotix.android.sdk.lib.util.LogUtils

class URLImageParser(mTextView: TextView, mContext: Context, mImageSize: Int, ratio: Float) {
    private val width: Int
    private val textView: TextView
    private val ratio: Float
    private val context: Context
    fun getDrawable(source: String?): Drawable {
        val urlDrawable = URLDrawable()
        // placeholder bounds until the image has been loaded
        urlDrawable.setBounds(0, 0, (width * ratio).toInt(), width)

        // Each call starts its own task. The TextView is passed as the task parameter so the
        // background step can record which view to invalidate afterwards.
        val imageGetterAsyncTask = ImageGetterAsyncTask(context, source, urlDrawable)
        imageGetterAsyncTask.execute(textView)

        // return reference to URLDrawable which will asynchronously load the image
        return urlDrawable
    }

    inner class ImageGetterAsyncTask(
        private val context: Context,
        private val source: String?,
        private val urlDrawable: URLDrawable
    ) :
        AsyncTask<TextView?, Void?, Bitmap?>() {
        private var textView: TextView? = null
        override fun onPostExecute(result: Bitmap?) {
            applyBitmap(result)
        }

        /**
         * Runs on a worker thread, so the blocking get() is allowed here. Glide is asked for a
         * target of width*3 on both sides, and any failure yields null.
         */
        override fun doInBackground(vararg params: TextView?): Bitmap? {
            textView = params[0]
            var bitmap: Bitmap? = null
            try {
                bitmap = Glide.with(context).asBitmap().load(source)
                    .submit(width * 3, width * 3).get()
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.logError("URLImageParser", Unit.toString())
            }
            return bitmap
        }

        private fun applyBitmap(bitmap: Bitmap?) {
            try {
                // This ratio comes from the bitmap and shadows the constructor's ratio. A 300x150
                // bitmap with width 40 gives ratio 2 and bounds 80x40. A null bitmap throws here,
                // is caught and logged, and the URLDrawable stays empty.
                val ratio = bitmap!!.width.toFloat() / bitmap.height
                val drawable: Drawable = BitmapDrawable(context.resources, bitmap)
                drawable.setBounds(
                    0,
                    0,
                    (width * ratio).toInt(),
                    width
                ) // set the correct bound according to the width
                urlDrawable.drawable = drawable
                urlDrawable.invalidateSelf() // force redraw

                if (textView != null) {
                    textView!!.invalidate()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.logError("URLImageParser", Unit.toString())
            }
        }

    }

    class URLDrawable : BitmapDrawable() {
        // the re-scaled bitmap
        var drawable: Drawable? = null
        /**
         * Draws nothing until applyBitmap has set the wrapped drawable, so the placeholder area
         * stays blank.
         */
        override fun draw(canvas: Canvas) {
            // only draw if Drawable is not null
            if (drawable != null) {
                drawable!!.draw(canvas)
            }
        }
    }

    init {
        context = mContext
        textView = mTextView
        width = mImageSize
        this.ratio = ratio
    }
}
