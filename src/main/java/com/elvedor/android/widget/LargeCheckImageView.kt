/*
 * An ImageView that inspects bitmaps before showing them. setImageDrawable (for BitmapDrawable
 * only) and setImageBitmap both go through isBitmapTooLarge. That method logs at 1 MiB, reports at
 * 10 MiB, and returns true only at 50 MiB or more. When it returns true, the super setter is
 * skipped, so the view keeps its previous image. The method also logs when the bitmap is more than
 * 1.5 times the view's current width or height.
 */
package com.elvedor.android.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Base64
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.framework.utils.report.MemeReporter
import com.welnotix.android.sdk.lib.util.LogUtils
import java.io.ByteArrayOutputStream

/**
 * 描述:图片大小检测
 */
class LargeCheckImageView : AppCompatImageView {

    constructor(context: Context):super(context)

    constructor(context: Context, attributeSet: AttributeSet?):super(context,attributeSet)

    /**
     * Used as the log tag, the event type and the prefix of the event name.
     */
    private val logTag = "LargeImage"

    // 图片宽高超过 View 宽高的该倍数时打印日志
    private val scaleThreshold = 1.5f

    // setImageBitmap 已检测过的图片，不在 setImageDrawable 中重复检测
    private var bitmapChecked = false


    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Same id-keyed cache as the other widgets: the first non-null lookup result is kept until
     * clearViewCache.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(id: Int): T? {

        return (viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }) as T?
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    override fun setImageDrawable(drawable: Drawable?) {
        // Only BitmapDrawable is size-checked. Vector, colour and other drawables, and null, go
        // straight to the superclass.
        if (drawable != null && drawable is BitmapDrawable && !bitmapChecked) {
            val bitmap = drawable.bitmap
            // 图片过大时，不加载不解码
            if (!isBitmapTooLarge(bitmap)) {
                super.setImageDrawable(drawable)
            }
        } else {
            super.setImageDrawable(drawable)
        }
    }


    override fun setImageBitmap(bm: Bitmap?) {
        if (isBitmapTooLarge(bm)) {
            return
        }
        bitmapChecked = true
        try {
            super.setImageBitmap(bm)
        } finally {
            bitmapChecked = false
        }
    }


    /**
     * 检测图片是否过大
     */
    private fun isBitmapTooLarge(bitmap: Bitmap?): Boolean {
        // Null is never too large, so setImageBitmap(null) still reaches super and clears the
        // image.
        if (bitmap == null) {
            return false
        }
        try {
            // byteCount is the size of the pixel data. For example, 1080x1920 ARGB_8888 is
            // 8,294,400 bytes: above the 1 MiB warning but below the 10 MiB (10,485,760) report.
            val byteSize = bitmap.byteCount
            if (byteSize >= 10 * 1024 * 1024) {
                LogUtils.logError(logTag, "ByteSize->${getViewName()}, > $byteSize")
                reportLargeBitmap(bitmap, byteSize)
                // 图片大于 50M 不做显示
                if (byteSize >= 50 * 1024 * 1024) {
                    return true
                }
            }
            // 图片大于 1M 打印日志
            if (byteSize >= 1 * 1024 * 1024) {
                LogUtils.logWarn(logTag, "ByteSize->${getViewName()}, > $byteSize")
            }

            // width and height are the view's own size, which is 0 before layout. The proportion
            // check is skipped then, and the bitmap is allowed.
            if (width <= 0 || height <= 0) {
                return false
            }
            // Bitmap 实际宽高
            val actualWidth = bitmap.width
            val actualHeight = bitmap.height
            // scaleThreshold is 1.5. A 200x200 view logs for a bitmap wider or taller than 300
            // pixels.
            if (actualWidth > width * scaleThreshold || actualHeight > height * scaleThreshold) {
                LogUtils.logWarn(logTag, "Size->${getViewName()},${actualWidth}:${actualHeight}->${width}:${height}")
            }
        } catch (e: Exception) {
            // Any exception is swallowed and falls through to false, so the bitmap is shown.
            e.printStackTrace()
        }
        return false
    }

    /**
     * 上报超过 10M 大图
     *
     * @param bitmap 图片
     * @param byteSize 字节大小
     */
    private fun reportLargeBitmap(bitmap: Bitmap, byteSize: Int) {
        // The event is named logTag plus "-Check-10", and its content holds the view name and byte
        // count.
        val eventParam = EventParam()
        eventParam.event = "${logTag}-Check-10"
        eventParam.event_type = logTag
        eventParam.content = "viewName:${getViewName()}, size:$byteSize"

        MemeReporter.instance.reportInfo(eventParam)
    }

    /**
     * 获取View名称
     */
    private fun getViewName():String {
        // Tries the short entry name of this view's id, then the full resource name. If both
        // lookups throw, for example for a view with no id, it returns an empty string.
        return try {
            resources.getResourceEntryName(id)
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                resources.getResourceName(id)
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }
    }

    /**
     * Bitmap 转 Base64 字符串
     */
    private fun encodeBitmapToBase64(bitmap: Bitmap): String {
        // Compresses to JPEG at quality 25 and Base64-encodes the bytes with DEFAULT flags. The
        // stream is closed in finally, and the result is an empty string if compression or
        // encoding throws.
        val stream = ByteArrayOutputStream()
        var result = ""
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 25, stream)
            result = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                stream.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return result
    }
}
