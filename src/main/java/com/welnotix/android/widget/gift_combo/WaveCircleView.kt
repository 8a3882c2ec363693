/*
 * Draws expanding, fading circles around the center of the view. Each wave is a radius and an
 * alpha stored at the same index in two parallel lists. Every onDraw grows each radius by
 * rdistance, lowers each alpha by alphaStep, drops the oldest wave once it reaches half the width,
 * and invalidates again. Frames therefore keep coming until the lists are empty or starting is
 * false.
 */
package com.welnotix.android.widget.gift_combo

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import androidx.annotation.ColorInt

class WaveCircleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    var viewCache = mutableMapOf<Int, View>()
    var mWidth = 0
    var mHeight = 0
    var startAlpha = 240f //最大透明度
    private var alphaStep = 0f // 透明度衰减
    var startRadius = 0f
    var alphaList = mutableListOf<Float>()
    var radiusList = mutableListOf<Float>()
    var paint = Paint() //画笔
    var rdistance = 2f;
    // 是否启用波纹
    var starting = false
    // 自动产生波纹
    var autoWave = false

    init {
        paint.isDither = true
        paint.isAntiAlias = true
        paint.color = Color.parseColor("#922856") // 默认颜色
        this.rdistance = 2f
        this.alphaStep = 1f
        starting = true
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mWidth = w
        mHeight = h
        // Sets the fade so a wave's alpha reaches 0 as it reaches the edge. With alpha 240, 2 px
        // steps, width 200 and start radius 60, the step is 480 / 40 = 12, and after 20 frames the
        // radius is 100.
        alphaStep = (startAlpha * rdistance) / ((w / 2) - startRadius)
    }

    fun setWaveColor(@ColorInt color: Int) {
        paint.color = color
        invalidate()
    }

    /**
     * Starts a wave at startRadius with full alpha. The invalidate call restarts the draw loop if
     * it had stopped because the lists were empty.
     */
    fun addWave() {
        // 增加一个波纹
        radiusList.add(this.startRadius)
        alphaList.add(startAlpha)
        invalidate()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // While starting is false, the waves stay in the lists without advancing, and no further
        // frame is requested.
        if (!starting) {
            return
        }
        if (alphaList.isEmpty() || radiusList.isEmpty()) {
            return
        }
        // 每一个循环一个圆波纹
        for (i in 0 until alphaList.size) {
            val alphaObj = alphaList.get(i)
            val alpha = alphaObj
            paint.alpha = (alpha).toInt()
            val radius = radiusList.get(i)
            canvas.drawCircle(mWidth / 2.0f, mHeight / 2.0f, radius, paint)
            if (alpha > 0) {
                var newAlpha = 0f
                if (alpha - alphaStep > 0) {
                    newAlpha = alpha - alphaStep
                }
                alphaList[i] = newAlpha
                radiusList[i] = radius + rdistance
            }
        }
        // A new wave is added once the newest wave has grown to a quarter of the width.
        if (autoWave) {
            // 是否可以增加一个波纹
            if (radiusList[radiusList.size - 1] >= mWidth / 4) {
                radiusList.add(this.startRadius)
                alphaList.add(startAlpha)
            }

        }
        // 删除第一个波纹
        if (radiusList[0] >= mWidth / 2) {
            // Only one wave is removed per frame. It is the oldest, since waves are appended in
            // order.
            alphaList.removeAt(0)
            radiusList.removeAt(0)
        }
        invalidate()
    }
    fun dpToPx(context: Context, dp: Float): Int {
        val density = context.resources.displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }
    fun getCachedView(viewId: Int): View? {
        var view = viewCache[viewId]
        if (view == null) {
            view = findViewById(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view
    }

    /**
     * 清空视图缓存
     */
    fun clearViewCache() {
        viewCache.clear()
    }
}
