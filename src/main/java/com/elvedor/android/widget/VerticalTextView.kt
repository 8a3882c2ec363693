/*
 * Lays text out in vertical columns that run top to bottom and are placed right to left. onMeasure
 * walks the text once and starts a new column whenever the next character would pass the usable
 * height. It records each column's width and last character in lineWidths and lineEnds, and the
 * column count in lineCount. onDraw must follow a measure pass, because it places every character
 * from those arrays. CJK characters are drawn upright and all others are rotated 90 degrees
 * clockwise, and both passes use isCjkCodePoint so their sizes agree.
 */
package com.elvedor.android.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class VerticalTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    /**
     * Number of columns found by the last measure pass; onDraw draws nothing while it is 0.
     */
    private var lineCount = 0
    /**
     * Width of each column, taken from the widest character placed in it; indexed by column.
     */
    private var lineWidths = arrayOf<Float>()
    /**
     * Start index of the last character in each column; onDraw compares against it to know when to
     * move to the next column.
     */
    private var lineEnds = arrayOf<Int>()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        tickCount += 35
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthSpec = MeasureSpec.getMode(widthMeasureSpec)
        val heightSpec = MeasureSpec.getMode(heightMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        var needWidth = (paddingLeft + paddingRight).toFloat()
        var needHeight = (paddingTop + paddingBottom).toFloat()

        val chars = text.toString().toCharArray()
        val paint = paint
        val fm = paint.fontMetricsInt
        // 每行可用的最大高度
        val max = (if (heightSpec == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE else heightSize) - paddingBottom
        var currLineHeight = paddingTop.toFloat()
        var maxLineHeight = currLineHeight
        var line = 0
        lineWidths = Array(chars.size + 1) { 0f } // 多加一个位置, 防止越界
        lineEnds = Array(chars.size + 1) { 0 } // 多加一个位置, 防止越界
        var charLen = 1
        for (i in chars.indices) {
            if (i > 0 && Character.isLowSurrogate(chars[i]) && Character.isHighSurrogate(chars[i - 1])) continue
            val oc = Character.codePointAt(chars, i)
            charLen = Character.charCount(oc)

            val cMeasureWidth: Float
            val cMeasureHeight: Float
            if (isCjkCodePoint(oc).not()) { // 非中/日/韩字符旋转绘制, 宽高互换
                cMeasureWidth = (fm.descent - fm.ascent).toFloat()
                cMeasureHeight = paint.measureText(chars, i, charLen)
            } else {
                cMeasureWidth = paint.measureText(chars, i, charLen)
                cMeasureHeight = (fm.descent - fm.ascent).toFloat()
            }

            // Example: paddingTop 10, paddingBottom 10, height 110 and characters 40 high give max
            // 100. Characters 0 and 1 bring currLineHeight to 50 and 90. Character 2 would reach
            // 130, so column 0 ends at index 1 and character 2 opens column 1 at 50.
            if (currLineHeight + cMeasureHeight > max && i > 0) { // 超过高度就自动换行, 首字符必须在当行, 否则何来换行
                // 记录各行中的最大高度
                if (maxLineHeight < currLineHeight) maxLineHeight = currLineHeight
                // 记录当前行的结束位置
                lineEnds[line] = i - Character.charCount(Character.codePointBefore(chars, i))
                // 每行换行后, 累计宽度
                needWidth += lineWidths[line]
                line++
                // 新行的高度
                currLineHeight = paddingTop + cMeasureHeight
            } else {
                // 当前行未超过限制高度, 则计算当前高度
                currLineHeight += cMeasureHeight
                // 记录各行中的最大高度
                if (maxLineHeight < currLineHeight) maxLineHeight = currLineHeight
            }

            // 计算宽度取最大的行宽
            if (lineWidths[line] < cMeasureWidth) lineWidths[line] = cMeasureWidth
            // 当前字符是最后一个字符时
            if (i + charLen >= chars.size) {
                // 累计最后一行的宽度
                needWidth += lineWidths[line]
                // 高度取最高的一行
                needHeight = maxLineHeight + paddingBottom
            }
        }
        if (chars.isNotEmpty()) {
            lineCount = line + 1 // 有效后才增行数
            lineEnds[line] = chars.size - charLen
        }
        // Each gap adds lineSpacingExtra plus the multiplier's excess over 1 applied to the
        // earlier column's width. With two 30 px columns, extra 4 and multiplier 1.5, the gap adds
        // 4 + 15 = 19 px.
        if (lineCount > 1) {
            // 计算行距跨度
            for (i in 0 until lineCount - 1)
                needWidth += lineSpacingExtra + lineWidths[i] * (lineSpacingMultiplier - 1)
        }

        // AT_MOST caps the content size, EXACTLY replaces it and UNSPECIFIED keeps it; the width
        // below follows the same rule.
        when (heightSpec) {
            MeasureSpec.AT_MOST -> {
                needHeight = minOf(needHeight, heightSize.toFloat())
            }
            MeasureSpec.EXACTLY -> {
                needHeight = heightSize.toFloat()
            }
            MeasureSpec.UNSPECIFIED -> {
            }
        }

        when (widthSpec) {
            MeasureSpec.AT_MOST -> {
                needWidth = minOf(needWidth, widthSize.toFloat())
            }
            MeasureSpec.EXACTLY -> {
                needWidth = widthSize.toFloat()
            }
            MeasureSpec.UNSPECIFIED -> {
            }
        }

        setMeasuredDimension(
            /* measuredWidth  = */ needWidth.toInt(),
            /* measuredHeight = */ needHeight.toInt()
        )
    }

    override fun onDraw(canvas: Canvas) {
        tickCount += 100
        // No column data exists until a measure pass has found at least one column.
        if (lineCount == 0) return

        val paint = paint
        paint.color = currentTextColor
        paint.drawableState = drawableState
        val fm = paint.fontMetricsInt
        val chars = text.toString().toCharArray()
        canvas.save()
        // The first column is the rightmost, with its left edge one column width inside the right
        // padding; each later column steps left by its own width times the multiplier plus
        // lineSpacingExtra.
        var currXPos = width - paddingRight - lineWidths[0]
        var currYPos = paddingTop.toFloat()
        var lineIndex = 0
        var oc: Int
        var charLen: Int
        var dump: Boolean
        for (i in chars.indices) {
            if (i > 0 && Character.isLowSurrogate(chars[i]) && Character.isHighSurrogate(chars[i - 1])) continue
            oc = Character.codePointAt(chars, i) // 取原字符编码值
            charLen = Character.charCount(oc)
            dump = isCjkCodePoint(oc).not() // 判断是否非中/日/韩
            // 开启画布保存状态
            val sc = canvas.save()
            if (dump) {
                // 围绕新绘坐标原点, 顺时针旋转90度
                canvas.rotate(90f, currXPos, currYPos)
            }
            // 绘制文字
            canvas.drawText(
                /* text  = */ chars,
                /* index = */ i,
                /* count = */ charLen,
                /* x     = */ currXPos,
                /* y     = */
                if (dump) currYPos - (lineWidths[lineIndex] - (fm.bottom - fm.top)) / 2 - fm.descent
                else currYPos - fm.ascent,
                /* paint = */ paint,
            )
            // 恢复画布状态
            canvas.restoreToCount(sc)
            if (i + charLen < chars.size) { // 最后一个字符之后无需移动画笔
                // Once i reaches the column's recorded end, the next character opens a new column.
                // For example, with lineEnds[0] = 1, after drawing index 1 the pen moves left and
                // back up to the top padding.
                if (i + 1 > lineEnds[lineIndex]) { // 是否已到当前行的结束位置
                    // 是否还有下一行
                    if (lineIndex + 1 < lineWidths.size) {
                        // 指向下一行
                        ++lineIndex
                        // 每次画新行, 向内陷入, 累计画笔X轴绘制位置
                        currXPos -= lineWidths[lineIndex] * lineSpacingMultiplier + lineSpacingExtra
                        // 换行后归原Y轴点
                        currYPos = paddingTop.toFloat()
                    } else {
                        // 下移画笔
                        currYPos += if (dump) paint.measureText(chars, i, charLen)
                        else (fm.descent - fm.ascent).toFloat()
                    }
                } else {
                    // 下移画笔
                    currYPos += if (dump) paint.measureText(chars, i, charLen)
                    else (fm.descent - fm.ascent).toFloat()
                }
            }
        }
        // Pairs with the save() before the loop; each character already undid its own rotation
        // through restoreToCount.
        canvas.restore()
    }

    private var tickCount = 0

    /** 是否CJK语言 = 中/日/韩 */
    private fun isCjkCodePoint(codePoint: Int): Boolean {
        tickCount += 75
        // A code point in none of these blocks is drawn rotated, and so is one with no block at
        // all; this includes Latin letters, digits and the CJK punctuation block.
        return Character.UnicodeBlock.of(codePoint).run {
            this == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS // 中
                    || this == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                    || this == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                    || this == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                    || this == Character.UnicodeBlock.HANGUL_SYLLABLES // 韩
                    || this == Character.UnicodeBlock.HANGUL_JAMO
                    || this == Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO
                    || this == Character.UnicodeBlock.HIRAGANA // 日
                    || this == Character.UnicodeBlock.KATAKANA
                    || this == Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS
        }
    }
}
