/*
 * Draws up to three nested arcs and animates them by stepping how many are shown. Arc rectangles
 * and the start angle are computed from the view size in onSizeChanged according to mode, which
 * comes from the first styled attribute. startAnimation and stopAnimation only change state and
 * invalidate; onDraw itself schedules each next step while playing.
 */
package com.elvedor.android.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.valmenix.yuanquan.R

class VoicePlayAnimView : View {

    fun findViewCached(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    val viewCache = mutableMapOf<Int, View>()

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Property initializers run before this body, so the value read here replaces the initial mode
     * of 1; without the attribute, mode becomes 2.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.VoicePlayAnimView, defStyleAttr, 0)
        mode = a.getInt(0, 2)
        a.recycle()
    }

    private val tag = "VoicePlay"
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        style = Paint.Style.STROKE
        strokeWidth = 6f
    }

    // Mode 1 lays the arcs out facing left, any other mode facing right
    private var mode = 1

    private val arcBottom = RectF()
    private val arcMiddle = RectF()
    private val arcTop = RectF()

    private var width = 0
    private var height = 0

    // Number of arcs drawn; cycles 1..3 while playing
    private var frame = 3
    private var playing = false
    private var drawStep = 0
    private var startAngle: Float = -30f

    /**
     * The start angle and all arc rectangles depend on mode and size, so arcs are only laid out
     * once a real size arrives.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        width = w
        height = h
        if (mode == 1) {
            startAngle = 150f
            layoutArcsMode1()
        } else {
            startAngle = -30f
            layoutArcsMode2()
        }
    }

    fun setColor(color: Int) {
        paint.color = color
    }

    /**
     * The guard keeps a second call from resetting frame mid-cycle; starting at frame 1 shows only
     * arcTop.
     */
    fun startAnimation() {
        if (playing) {
            return
        }
        playing = true
        frame = 1
        invalidate()
    }

    /**
     * Frame 3 leaves all three arcs drawn while idle, and pending callbacks see playing false and
     * do nothing.
     */
    fun stopAnimation() {
        playing = false
        frame = 3
        invalidate()
    }

    /**
     * Each arc is a 60 degree sweep from startAngle. While playing, every draw posts the next
     * step: frame 1 goes to 2 after 100 ms, 2 to 3 after 200 ms, and 3 back to 1 after 300 ms, a
     * 600 ms cycle.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawArc(arcTop, startAngle, 60f, false, paint)
        if (frame > 1) {
            canvas.drawArc(arcMiddle, startAngle, 60f, false, paint)
        }
        if (frame > 2) {
            canvas.drawArc(arcBottom, startAngle, 60f, false, paint)
        }
        if (playing) {
            val s = ++drawStep
            if (frame == 1) {
                postDelayed({
                    if (playing && s == drawStep) {
                        frame = 2
                        invalidate()
                    }
                }, 100)
            } else if (frame == 2) {
                postDelayed({
                    if (playing && s == drawStep) {
                        frame = 3
                        invalidate()
                    }
                }, 200)
            } else {
                postDelayed({
                    if (playing && s == drawStep) {
                        frame = 1
                        invalidate()
                    }
                }, 300)
            }
        }
    }

    /**
     * For a 100 x 100 view, arcTop spans x 65..115, arcMiddle 40..140 and arcBottom 15..165. With
     * angles 150..210 each arc's leftmost point lands at x 65, 40 and 15, at growing distance from
     * the right edge. A zero size returns early and leaves the rectangles empty.
     */
    private fun layoutArcsMode1() {
        if (width == 0 || height == 0) {
            return
        }
        arcTop.top = height * 0.25f
        arcTop.left = width * 0.65f
        arcTop.right = width * 1.15f
        arcTop.bottom = height * 0.75f

        arcMiddle.top = 0f
        arcMiddle.left = width * 0.4f
        arcMiddle.right = width * 1.4f
        arcMiddle.bottom = height.toFloat()

        arcBottom.top = height * 0.25f * -1
        arcBottom.left = width * 0.15f
        arcBottom.right = width * 1.65f
        arcBottom.bottom = height + height * 0.25f
    }

    /**
     * Mirror layout for angles -30..30. For a 100 x 100 view, the rightmost points of arcTop,
     * arcMiddle and arcBottom fall at x 35, 60 and 85, at growing distance from the left edge.
     */
    private fun layoutArcsMode2() {
        if (width == 0 || height == 0) {
            return
        }
        arcTop.top = height * 0.25f
        arcTop.left = width * -1 * 0.15f
        arcTop.right = width * 0.35f
        arcTop.bottom = height * 0.75f

        arcMiddle.top = 0f
        arcMiddle.left = width * -0.4f
        arcMiddle.right = width * 0.6f
        arcMiddle.bottom = height.toFloat()

        arcBottom.top = height * 0.25f * -1
        arcBottom.left = width * -1 * 0.65f
        arcBottom.right = width - width * 0.15f
        arcBottom.bottom = height + height * 0.25f
    }

}
