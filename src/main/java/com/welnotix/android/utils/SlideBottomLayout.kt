/*
 * Pushes its single child down by maxOffset, the child height minus visibilityHeight, and scrolls
 * its own content up to reveal the child. A drag is tracked in scrollOffset and applied with
 * scrollBy; on release settleOnRelease picks show or hide, each starting a Scroller animation that
 * computeScroll plays out. shown and scrollOffset take their final values when an animation
 * starts, not when it ends.
 */
package com.welnotix.android.utils

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.Scroller
import com.valmenix.yuanquan.R

class SlideBottomLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * 监听器
     */
    interface onShowListener {
        fun onStateChanged(showing: Boolean)
    }

    private var listener: onShowListener? = null

    /**
     * Read from index 0 of the SlideBottomLayout styleable, default 0; subtracted from the child
     * height to get maxOffset.
     */
    var visibilityHeight: Float = 0f

    private var previousY: Int = 0
    private var currentY: Int = 0
    private var scrollOffset: Int = 0
    private var maxOffset: Int = 0

    private var childView: View? = null
    private var scroller: Scroller? = null
    private var shown = false

    init {
        initAttributes(context, attrs)
    }

    /**
     * Scales the release threshold in settleOnRelease; the setter throws for values outside (0,
     * 1].
     */
    var hideWeight: Float = 0.25f
        set(hideWeight) {
            if (hideWeight <= 0f || hideWeight > 1f)
                throw IllegalArgumentException("hideWeight should belong (0f,1f]")
            field = hideWeight
        }

    fun setOnShowListener(listener: onShowListener) {
        this.listener = listener
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.SlideBottomLayout)
        var finalHeight = a.getDimension(0, 0f)
        visibilityHeight = finalHeight

        a.recycle()

        initScroller(context)
    }

    private fun initScroller(context: Context) {
        if (scroller == null) {
            scroller = Scroller(context)
        }
        this.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Exactly one child is required; childView is set only here, and onMeasure and onLayout
        // dereference it.
        if (childCount == 0 || getChildAt(0) == null) {
            throw RuntimeException("there have no child-View in the SlideBottomLayout！")
        } else if (childCount > 1) {
            throw RuntimeException("there just alow one child-View in the SlideBottomLayout!")
        }

        childView = getChildAt(0)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Example: a 600 px child with visibilityHeight 100 gives maxOffset 500, the scroll
        // distance between hidden (scrollY 0) and shown (scrollY 500).
        maxOffset = (childView!!.measuredHeight - visibilityHeight).toInt()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        childView!!.layout(0, maxOffset, childView!!.measuredWidth, maxOffset + childView!!.measuredHeight)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val y = event.y
        when (event.action) {
            // Returning true on down claims the gesture so move and up events reach this view;
            // move always falls through to super.
            MotionEvent.ACTION_DOWN -> if (onTouchDown(y)) return true
            MotionEvent.ACTION_MOVE -> if (onDragMove(y)) return true
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (settleOnRelease(y)) return true
        }
        return super.onTouchEvent(event)
    }

    override fun computeScroll() {
        super.computeScroll()

        if (scroller == null) scroller = Scroller(context)

        // Each frame jumps to the Scroller's current Y and posts another invalidate, which leads
        // back here until the scroll ends.
        if (scroller!!.computeScrollOffset()) {
            this.scrollTo(0, scroller!!.currY)
            postInvalidate()
        }
    }

    fun settleOnRelease(eventY: Float): Boolean {
        // When shown, scrollOffset starts at maxOffset and every branch ends hidden. When hidden,
        // a tap below maxOffset with no drag opens it, as does a drag past maxOffset * hideWeight
        // / 2, e.g. 62.5 px for maxOffset 500.
        if (scrollOffset == 0 && eventY > maxOffset)
            toggleShowing()
        else if (scrollOffset > (maxOffset * hideWeight / 2))
            toggleShowing()
        else
            hide()
        return true
    }

    fun onDragMove(eventY: Float): Boolean {
        currentY = eventY.toInt()
        // Positive offset means the finger moved up; scrollOffset is clamped to [0, maxOffset].
        // Example: previousY 400, currentY 380 gives offset 20 and scrolls up 20 px.
        var offset: Int = previousY - currentY

        if (offset > 0) {
            scrollOffset += offset
            if (scrollOffset > maxOffset) scrollOffset = maxOffset
            if (scrollOffset < maxOffset) {
                scrollBy(0, offset)
                previousY = currentY
            }
        } else {
            scrollOffset += offset
            if (scrollOffset < 0) scrollOffset = 0
            if (scrollOffset > 0) {
                scrollBy(0, offset)
            }
            previousY = currentY
        }
        return false
    }

    fun onTouchDown(eventY: Float): Boolean {
        previousY = eventY.toInt()
        // Taken when already shown, or when the touch lands at or below maxOffset, where the
        // pushed-down child begins.
        return shown || previousY >= maxOffset
    }

    fun show() {
        animateShow()
    }

    fun hide() {
        animateHide()
    }

    /**
     * toggle show/hide
     *
     * @return true if showing
     */
    fun toggleShowing(): Boolean {
        if (isShowing())
            hide()
        else
            show()
        return isShowing()
    }

    fun isShowing(): Boolean {
        return shown
    }

    fun animateShow() {
        // Animates from the current scrollY to maxOffset; the listener gets true here and false
        // from animateHide.
        scroller!!.startScroll(0, scrollY, 0, maxOffset - scrollY)
        invalidate()
        scrollOffset = maxOffset
        shown = true
        listener?.onStateChanged(true)
    }

    fun animateHide() {
        scroller!!.startScroll(0, scrollY, 0, -scrollY)
        postInvalidate()
        scrollOffset = 0
        shown = false
        listener?.onStateChanged(false)
    }
}
