/*
 * Renders a string as a QR code bitmap with ZXing. Optional hints are collected, QRCodeWriter
 * produces a bit matrix of the requested size, and each set module is painted qrColor while each
 * clear one is painted bgColor in an ARGB_8888 bitmap. Returns null for empty content, a zero or
 * negative size or a WriterException.
 */
package com.elvedor.android.utils

import android.graphics.Bitmap
import android.text.TextUtils
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import java.util.Hashtable

object ZXingUtils {
    fun encodeQrCode(content: String?, width: Int, height: Int, charset: String?, errorCorrection: String?, margin: String?, qrColor: Int, bgColor: Int): Bitmap? {
        if (TextUtils.isEmpty(content)) {
            return null
        }
        if (width <= 0 || height <= 0) {
            return null
        }
        try {
            /** 1.设置二维码相关配置,生成BitMatrix(位矩阵)对象  */
            val hints = Hashtable<EncodeHintType, String?>()
            if (!TextUtils.isEmpty(charset)) {                // 字符转码格式设置
                hints[EncodeHintType.CHARACTER_SET] = charset
            }
            if (!TextUtils.isEmpty(errorCorrection)) {                // 容错级别设置
                hints[EncodeHintType.ERROR_CORRECTION] = errorCorrection
            }
            if (!TextUtils.isEmpty(margin)) {                // 空白边距设置
                hints[EncodeHintType.MARGIN] = margin
            }
            val bitMatrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints)
            /** 2.设置位图中二维码的各个像素的颜色值  */
            val pixels = IntArray(width * height)
            for (y in 0 until height) {
                for (x in 0 until width) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = qrColor
                    } else {
                        pixels[y * width + x] = bgColor
                    }
                }
            }
            //3.生成二维码位图
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
            return bitmap
        } catch (e: WriterException) { // 用于捕获在初始化二维码中可能出现的异常
            e.printStackTrace()
        }
        return null
    }
}
