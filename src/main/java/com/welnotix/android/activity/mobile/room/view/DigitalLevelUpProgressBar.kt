/*
 * Draws a fixed-size progress bar with a "current/max" label centered on it. updateProgress
 * redraws two offscreen bitmaps: the source holds a drawable stretched over the filled fraction of
 * the width, and the mask holds the label text in black. It then invalidates, and onDraw
 * composites the mask over the source with XOR inside a saved layer. maxData is read by every
 * update, both for the fraction and for the label, so setMaxData comes first. The bitmap size is
 * fixed at construction from scaled sizes of 230 by 12 and does not follow the measured size of
 * the view.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Xfermode
import android.os.Build
import android.util.AttributeSet
import android.view.View

import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.BitmapUtils

class DigitalLevelUpProgressBar @JvmOverloads constructor(context: Context,
                                                          attrs: AttributeSet? = null,
                                                          defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    /**
     * Log tag for the messages that updateProgress writes.
     */
    var tag: String = "DigitalLevelUpProgressBar"

    /**
     * Holds the last value passed to updateProgress.
     */
    var currentDate: Long = 0
    private var maxData: Long = 0
    private val xferMode: Xfermode = PorterDuffXfermode(PorterDuff.Mode.XOR)

    private val paint: Paint = Paint().apply {
        isAntiAlias = true
        textSize = DisplayUtils.toAutoSizeDpFloat(10f)
    }


    /**
     * All drawing uses these fixed pixel sizes rather than the view's laid-out bounds.
     */
    private val width: Int = DisplayUtils.toAutoSizePixels(230)
    private val height: Int = DisplayUtils.toAutoSizePixels(12)

    /**
     * Both bitmaps are allocated once and reused; each update clears them and draws them again.
     */
    private val sourceBitmap: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    private val maskBitmap: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

    private val sourceCanvas = Canvas(sourceBitmap)
    private val maskCanvas = Canvas(maskBitmap)

    /**
     * Both rects match the bitmap size, so onDraw draws the bitmaps unscaled at the top-left of
     * the view.
     */
    private val maskRect = RectF(0f, 0f, width.toFloat(), height.toFloat())
    private val sourceRect = RectF(0f, 0f, width.toFloat(), height.toFloat())

    fun setMaxData(num: Long) {
        maxData = num
    }

    /**
     * Example with a width of 230 px, maxData 200 and data 50: the fill is 230 × 0.25 = 57.5,
     * truncated to 57 px, and the label reads "50/200".
     */
    fun updateProgress(data: Long) {
        currentDate = data
        val currentStr = "$data/$maxData"
        // CLEAR mode erases the bitmap to transparent, whatever color is given.
        sourceCanvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR)
        paint.apply { color = Color.RED }
        if (maxData == 0L) {
            LogUtils.logError(tag, "maxData can not be 0")
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A ratio above 1 yields a width larger than the canvas, and drawing that bitmap is
            // clipped at the canvas edge. A zero maxData gives a zero width.
            val bitmapWidth = if (maxData == 0L) 0 else (width.toFloat() * (data.toFloat() / maxData.toFloat())).toInt()
            val bitmapHeight = height
            val toUseBitmapHeight: Int = if (bitmapHeight == 0) 1 else bitmapHeight
            // Zero sizes are raised to 1, so with data 0 a slice one pixel wide is still drawn.
            val toUseBitmapWidth = if (bitmapWidth == 0) 1 else bitmapWidth


            val localBitmap = BitmapUtils.drawableToBitmap(context.getDrawable( R.drawable.bg_level_up_tumb), toUseBitmapWidth, toUseBitmapHeight )
            sourceCanvas.drawBitmap(localBitmap, 0f, 0f, paint)
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                sourceCanvas.drawRoundRect(0f, 0f, width.toFloat() * (data.toFloat() / maxData.toFloat()), height.toFloat(), DisplayUtils.toAutoSizePixels(6).toFloat(), DisplayUtils.toAutoSizePixels(6).toFloat(), paint)
            } else {
                sourceCanvas.drawRect(0f, 0f, width.toFloat() * (data.toFloat() / maxData.toFloat()), height.toFloat(), paint)
            }
        }


        paint.apply {
            color = Color.BLACK
        }

        val fm = paint.fontMetrics
        val textHeight = fm.bottom - fm.top
        // Centers the font's top-to-bottom box vertically. Example: with height 12, top −10 and
        // bottom 3, textHeight is 13 and the baseline is 12 − (−0.5) − 3 = 9.5.
        val textBaseY = height.toFloat() - (height.toFloat() - textHeight) / 2f - fm.bottom


        maskCanvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR)
        paint.apply {
            color = Color.BLACK
        }
        // The x position centers the label using its measured width.
        maskCanvas.drawText(currentStr, (width.toFloat() - paint.measureText(currentStr)) / 2f, textBaseY, paint)

        LogUtils.logError(tag, "$data")
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The separate layer keeps the XOR mixing only between the two bitmaps, not with whatever
        // lies beneath the view.
        val saveCount = canvas.saveLayer(sourceRect, paint, Canvas.ALL_SAVE_FLAG)

        canvas.drawBitmap(sourceBitmap, null, sourceRect,
                paint)

        // The text layer is XOR-composited over the progress so it stays readable on both parts
        paint.xfermode = xferMode
        canvas.drawBitmap(maskBitmap, null, maskRect,
                paint)

        // Resets the shared paint, which updateProgress also draws with, so later draws are not
        // XOR-composited.
        paint.xfermode = null

        canvas.restoreToCount(saveCount)

    }
}
