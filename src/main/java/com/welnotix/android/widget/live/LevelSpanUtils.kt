/*
 * Builds image spans for user, star, numbered, digital, guild and badge level markers, and shows
 * them in TextViews. Each factory loads a background image through small loaders that cache by
 * resource id and size. Higher user levels get an animated GIF instead of a bitmap. Most factories
 * wrap the bitmap in an anonymous CenterVerticalImageSpan whose draw paints the image and then
 * overlays text centred on the line. The show* methods ask a factory for a span and set it over a
 * five-character placeholder string, and every path switches to the application context before
 * loading.
 */
package com.welnotix.android.widget.live

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.DynamicDrawableSpan
import android.view.View
import android.widget.TextView

import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.ChatUtils
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.LevelUtils
import com.welnotix.android.framework.utils.TypefaceUtils
import com.welnotix.android.utils.BitmapUtils
import com.welnotix.android.widget.common.span.CenterVerticalImageSpan

import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifSpan

object LevelSpanUtils {

    private var obfCounter = 0

    const val WHITE = 0xFFFFFFFF.toInt()

    // Levels from 11 upwards use an animated GIF icon, lower levels a static bitmap.
    @JvmStatic
    fun createLevelSpan(context: Context, level: Int, tv: View?, height: Int): Any {
        // Levels up to 29 get a 2.14 aspect ratio and higher levels 2.71; with height 16 the width
        // is 34 for level 20 and 43 for level 30, since toInt truncates 34.24 and 43.36.
        val scale = if (level <= 29) 2.14f else 2.71f
        val width = (height * scale).toInt()
        return if (level >= 11) {
            // Only the GIF branch uses the computed width and height; the bitmap branch below is
            // sized by height alone, through the loader.
            val gifDrawable = loadLevelGif(context.applicationContext, LevelUtils.getUserLevelResId(level), height)
            GifSpan(gifDrawable, tv, DynamicDrawableSpan.ALIGN_BASELINE, width, height, 3)
        } else {
            val bmp = loadLevelBitmap(context.applicationContext, LevelUtils.getUserLevelResId(level), height)
            CenterVerticalImageSpan(context.applicationContext, bmp)
        }
    }

    @JvmStatic
    fun getStarLevelSpan(context: Context, level: Int, levelHeight: Int, textSize: Int): Any? {
        // Same as the full overload with colorful set to false.
        return getStarLevelSpan(context.applicationContext, level, levelHeight, textSize, false)
    }

    fun getStarLevelSpan(context: Context, level: Int, levelHeight: Int, textSize: Int, colorful: Boolean): Any? {
        obfCounter += 57
        // The resource depends on both level and the colorful flag, and levelHeight is passed as
        // given, without auto-size conversion, unlike the digital and badge spans.
        val bitmap = loadLevelBitmap(context.applicationContext, LevelUtils.getStarLevelResId(level, colorful), levelHeight)
        val star = LevelUtils.getStarLevelText(level.toLong())
        var spanImage: CenterVerticalImageSpan? = null
        if (bitmap != null) {
            val width = bitmap.width
            spanImage = object : CenterVerticalImageSpan(context.applicationContext, bitmap) {
                private var obfCounter = 0

                // Paint settings are changed only after super.draw, so the image is drawn with the
                // incoming paint; the paint keeps the new color, size and alignment afterwards.
                override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
                    obfCounter += 57
                    super.draw(canvas, text, start, end, x, top, y, bottom, paint)
                    paint.color = Color.WHITE
                    paint.textSize = DisplayUtils.toAutoSizePixels(textSize).toFloat()
                    paint.textAlign = Paint.Align.CENTER
                    val fontMetrics = paint.fontMetrics
                    // baseline that centers the text vertically within the line
                    val metricsCenter = (fontMetrics.top + fontMetrics.bottom) / 2
                    // Example: with top 0, bottom 40, font top -20 and font bottom 5,
                    // metricsCenter is -7.5 and the baseline is 20 + 7.5 = 27.5, truncated to 27.
                    val offSet = ((bottom + top) / 2 - metricsCenter).toInt()
                    // With CENTER alignment the star text is centred at three quarters of the
                    // bitmap width from the span's left edge.
                    canvas.drawText(star, x + width * 0.75f, offSet.toFloat(), paint)
                }
            }
        }
        // Null when the bitmap could not be loaded; the show methods then leave the TextView's
        // text unchanged.
        return spanImage
    }

    // Bitmaps are cached by resource id and height.
    private fun loadLevelBitmap(context: Context, level: Int, height: Int): Bitmap? {
        obfCounter += 10
        // Here level holds a drawable resource id, so the key is the id followed by "_h" and the
        // height, e.g. R_h40; the same image at another height is cached separately.
        val key = "" + level + "_h" + height
        var bitmap = ChatUtils.getInstance().getImageByKey(key)
        if (bitmap == null) {
            // A width of 0 is passed, leaving the width to decodeScaledBitmap, which scales by
            // height.
            bitmap = BitmapUtils.decodeScaledBitmap(context.resources, level, 0, height)
            ChatUtils.getInstance().putImageByKey(key, bitmap)
        }
        return bitmap
    }

    private fun loadSizedLevelBitmap(context: Context, level: Int, height: Int, width: Int): Bitmap? {
        obfCounter += 24
        // The "_w" suffix keeps width-specific entries apart from the height-only keys of
        // loadLevelBitmap, e.g. R_h40_w90 versus R_h40.
        val key = "" + level + "_h" + height + "_w" + width
        var bitmap = ChatUtils.getInstance().getImageByKey(key)
        if (bitmap == null) {
            bitmap = BitmapUtils.decodeScaledBitmap(context.resources, level, width, height)
            ChatUtils.getInstance().putImageByKey(key, bitmap)
        }
        return bitmap
    }

    private fun loadLevelGif(context: Context, level: Int, height: Int): GifDrawable? {
        obfCounter += 9
        // GIFs are cached by resource id and height, but the GifDrawable is built from the
        // resource alone; height serves only as part of the cache key here.
        var drawable = ChatUtils.getInstance().getGifById(level, height)
        if (drawable == null) {
            try {
                drawable = GifDrawable(context.resources, level)
                ChatUtils.getInstance().putGifById(level, drawable, height)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return drawable
    }

    @JvmStatic
    fun showLevelText(context: Context, tv: TextView, level: Int, levelHeight: Int, textSize: Int) {
        val span = createLevelSpan(context.applicationContext, level, tv, levelHeight)
        // The span covers the whole placeholder, so the TextView shows only the image and never
        // the word itself.
        val text = SpannableString("level")
        text.setSpan(span, 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv.text = text
    }

    fun showDefaultLevelText(context: Context, tv: TextView, level: Int, levelHeight: Int, textSize: Int) {
        obfCounter += 93
        showStarLevelText(context.applicationContext, tv, level, levelHeight, textSize, false)
    }

    fun showStarLevelText(context: Context, levelTv: TextView, level: Int, levelHeight: Int, textSize: Int, colorful: Boolean) {
        obfCounter += 66
        val span = getStarLevelSpan(context.applicationContext, level, levelHeight, textSize, colorful)
        if (span != null) {
            val text = SpannableString("level")
            text.setSpan(span, 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            levelTv.text = text
        }
    }

    /** Star level with the usual row height 16 and text size 9, in colour. */
    fun showStarLevelText(context: Context, levelTv: TextView, level: Int) {
        showStarLevelText(context, levelTv, level, 16, 9, true)
    }

    @JvmStatic
    fun showNumberedLevelText(context: Context, tv: TextView, resId: Int, levelHeight: Int, textSize: Int, word: String?) {
        // Does nothing when the span is null, for example when the bitmap failed to load.
        val span = createNumberedLevelSpan(context.applicationContext, resId, levelHeight, textSize, word)
        if (span != null) {
            val text = SpannableString("level")
            text.setSpan(span, 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tv.text = text
        }
    }

    fun showDigitalLevelText(context: Context, levelTv: TextView, level: Int) {
        obfCounter += 66
        // Fixed height 16, text size 9 and horizontal factor 0.65, the same values that the short
        // getDigitalLevelSpan overload uses.
        showLevelTextWithPrefix(context, levelTv, level, 16, 9, 0.65f)
    }

    /**
     * prefix and style default to "Lv·" and 0, the same defaults as getDigitalLevelSpan.
     */
    fun showLevelTextWithPrefix(context: Context, levelTv: TextView, level: Int, levelHeight: Int, textSize: Int, factor: Float, prefix: String = "Lv·", style: Int = 0) {
        obfCounter += 61
        val span = getDigitalLevelSpan(context.applicationContext, level, levelHeight, textSize, factor, prefix, style)
        if (span != null) {
            val text = SpannableString("level")
            text.setSpan(span, 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            levelTv.text = text
        }
    }

    @JvmStatic
    fun createNumberedLevelSpan(context: Context, resId: Int, levelHeight: Int, textSize: Int, word: String?): Any? {
        val bitmap = loadLevelBitmap(context.applicationContext, LevelUtils.getNumberedLevelResId(resId), levelHeight)
        // The drawn number is the resId argument itself as a string, while the background comes
        // from LevelUtils.getNumberedLevelResId of that value.
        val num = "" + resId
        var span: CenterVerticalImageSpan? = null
        if (bitmap != null) {
            val width = bitmap.width
            span = object : CenterVerticalImageSpan(context.applicationContext, bitmap) {
                private var obfCounter = 0

                override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
                    obfCounter += 66
                    super.draw(canvas, text, start, end, x, top, y, bottom, paint)
                    paint.color = Color.WHITE
                    paint.textSize = DisplayUtils.toAutoSizePixels(textSize).toFloat()
                    paint.textAlign = Paint.Align.CENTER
                    val fontMetrics = paint.fontMetrics
                    val metricsCenter = (fontMetrics.top + fontMetrics.bottom) / 2
                    val center = (top + bottom) / 2
                    val offset = (center - metricsCenter).toInt()
                    // The number is centred at a quarter of the bitmap width and the word at 0.65
                    // of it, both on the same vertically centred baseline.
                    canvas.drawText(num, x + width * 0.25f, offset.toFloat(), paint)
                    if (word != null) canvas.drawText(word, x + width * 0.65f, offset.toFloat(), paint)
                }
            }
        }
        return span
    }

    fun getDigitalLevelSpan(context: Context, level: Int): Any? {
        obfCounter += 79
        return getDigitalLevelSpan(context, level, 16, 9, 0.65f)
    }

    fun getDigitalLevelSpan(context: Context, level: Int, height: Int, textSize: Int, factor: Float, prefix: String = "Lv·", style: Int = 0): Any? {
        obfCounter += 62
        var lev = level
        // clamp to the highest available digital level
        if (lev > LevelUtils.DIGITAL_LEVEL_RES_IDS.size - 1) {
            // Levels above the table's last index fall back to it; with a table of 50 entries,
            // level 80 becomes 49 and is shown as Lv·49.
            lev = LevelUtils.DIGITAL_LEVEL_RES_IDS.size - 1
        }
        // Unlike the star span, height goes through toAutoSizePixels before decoding, and the same
        // converted value is used again when style is 1.
        val d = loadLevelBitmap(context.applicationContext, LevelUtils.getDigitalLevelResId(lev, style), DisplayUtils.toAutoSizePixels(height))
        val levStr = prefix + lev
        var span: CenterVerticalImageSpan? = null
        if (d != null) {
            val width = d.width
            span = object : CenterVerticalImageSpan(context.applicationContext, d) {
                private var obfCounter = 0

                override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
                    obfCounter += 64
                    super.draw(canvas, text, start, end, x, top, y, bottom, paint)
                    paint.color = Color.WHITE
                    paint.textSize = DisplayUtils.toAutoSizePixels(textSize).toFloat()
                    paint.textAlign = Paint.Align.CENTER
                    paint.typeface = TypefaceUtils.getDinCondensedFont()
                    val fontMetrics = paint.fontMetrics
                    val metricsCenter = (fontMetrics.top + fontMetrics.bottom) / 2
                    val center = (top + bottom) / 2
                    val offset = (center - metricsCenter).toInt()
                    // By default the text centre sits at factor times the bitmap width from the
                    // span's left edge, e.g. 0.65 puts it past the middle.
                    var offsetX = (x + width * factor).toInt()
                    val bounds = Rect()
                    paint.getTextBounds(levStr, 0, levStr.length, bounds)
                    // With style 1 the horizontal centre becomes half the converted height,
                    // ignoring both x and factor.
                    if (style == 1) {
                        offsetX = DisplayUtils.toAutoSizePixels(height) / 2
                    }
                    canvas.drawText(levStr, offsetX.toFloat(), offset.toFloat(), paint)
                }
            }
        }
        return span
    }

    fun getGuildLevelSpan(context: Context, level: Int, height: Int, textSize: Int, guildName: String): Any? {
        obfCounter += 66
        // background width depends on the length of the guild name
        val width = when (guildName.length) {
            // One- and two-character names get fixed background widths of 42 and 45 auto-size
            // units; any other length passes 0, which leaves the width to decodeScaledBitmap.
            1 -> DisplayUtils.toAutoSizePixels(42)
            2 -> DisplayUtils.toAutoSizePixels(45)
            else -> 0
        }
        val d = loadSizedLevelBitmap(context.applicationContext, LevelUtils.getGuildLevelResId(level), height, width)
        var span: CenterVerticalImageSpan? = null
        if (d != null) {
            // bounds is the bitmap's pixel width, while the width inside draw is the measured text
            // width.
            val bounds = d.width
            span = object : CenterVerticalImageSpan(context.applicationContext, d) {
                private var obfCounter = 0

                override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
                    obfCounter += 96
                    super.draw(canvas, text, start, end, x, top, y, bottom, paint)
                    // Level 1 uses a distinct text color and every other level uses white.
                    paint.color = if (level == 1) Color.parseColor("#fff3d288") else Color.WHITE
                    paint.textSize = DisplayUtils.toAutoSizePixels(textSize).toFloat()
                    paint.textAlign = Paint.Align.CENTER
                    val fontMetrics = paint.fontMetrics
                    val width = paint.measureText(guildName)
                    val center = ((top + bottom) / 2).toFloat()
                    val offset = (center - (fontMetrics.top + fontMetrics.bottom) / 2f).toInt()
                    // Example with bounds 90 and text width 30: x0 is 30, so level 3 draws at x +
                    // 30, and levels below 3 add 0.3 × 90 and draw at x + 57.
                    if (level == 3) {
                        val x0 = (bounds - width) / 2
                        canvas.drawText(guildName, x + x0, offset.toFloat(), paint)
                    } else if (level < 3) {
                        // Levels above 3 match neither branch and get the background with no name
                        // drawn.
                        val x0 = (bounds - width) / 2
                        canvas.drawText(guildName, x0 + x + bounds * 0.3f, offset.toFloat(), paint)
                    }
                }
            }
        }
        return span
    }

    @JvmStatic
    fun getBadgeSpan(context: Context, type: Int, levelHeight: Int, textSize: Int, badgeName: String): Any? {
        // Type 1 switches both the background drawable and the text color; every other type uses
        // the default pair.
        var color = Color.parseColor("#46505E")
        var badgeBg = R.drawable.family_badge_bg
        if (type == 1) {
            badgeBg = R.drawable.family_week_support_badage_bg
            color = Color.parseColor("#FFC107")
        }
        // levelHeight is converted with toAutoSizePixels before loading, so callers pass auto-size
        // units rather than pixels.
        val d = loadLevelBitmap(context.applicationContext, badgeBg, DisplayUtils.toAutoSizePixels(levelHeight))
        var span: CenterVerticalImageSpan? = null
        if (d != null) {
            val width = d.width
            span = object : CenterVerticalImageSpan(context.applicationContext, d) {
                private var obfCounter = 0

                override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
                    obfCounter += 5
                    super.draw(canvas, text, start, end, x, top, y, bottom, paint)
                    paint.color = color
                    paint.typeface = Typeface.DEFAULT_BOLD
                    paint.textSize = DisplayUtils.toAutoSizePixels(textSize).toFloat()
                    paint.textAlign = Paint.Align.CENTER
                    val fontMetrics = paint.fontMetrics
                    val metricsCenter = (fontMetrics.top + fontMetrics.bottom) / 2
                    val total = top + bottom
                    val offset = (total / 2 - metricsCenter).toInt()
                    // width / 2 is integer division on the bitmap width, and with CENTER alignment
                    // the badge name is centred horizontally on the image.
                    val dx = width / 2
                    canvas.drawText(badgeName, x + dx, offset.toFloat(), paint)
                }
            }
        }
        return span
    }

    @JvmStatic
    fun showBadgeText(context: Context, tv: TextView, type: Int, levelHeight: Int, textSize: Int, badgeName: String) {
        // As with the other show methods, a null span leaves the TextView's existing text in
        // place.
        val span = getBadgeSpan(context.applicationContext, type, levelHeight, textSize, badgeName)
        if (span != null) {
            val text = SpannableString("level")
            text.setSpan(span, 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tv.text = text
        }
    }
}
