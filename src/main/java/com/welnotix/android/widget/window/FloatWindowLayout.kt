/*
 * Hosts children that the user can drag within this RelativeLayout and that snap to the nearer
 * side on release. onInterceptTouchEvent records which child a press lands on and, once vertical
 * travel passes 8 pixels, hands it to a ViewDragHelper. DragCallback clamps movement to the
 * layout's bounds, rewrites the child's margins and alignment rules to match, and settles it
 * against an edge, with computeScroll driving that animation and OnSlideListener hearing each
 * step.
 */
package com.welnotix.android.widget.window

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.RelativeLayout
import androidx.customview.widget.ViewDragHelper

class FloatWindowLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Last size from onSizeChanged; clamping and docking read these, so they are zero before the
     * first layout.
     */
    private var width = 0
    private var height = 0

    var slideListener: OnSlideListener? = null


    /**
     * Vertical travel since ACTION_DOWN in pixels, positive when the finger moves up.
     */
    private var accumulatedDy = 0f
    private var lastY = 0f
    private var touchingChild = false
    private var touchedChild: View? = null

    private var offsetY = 0
    private var offsetX = 0

    /**
     * Maps ids to findViewById results; entries stay until clearViewCache, so a view later removed
     * is still returned.
     */
    val viewCache = mutableMapOf<Int, View>()

    fun clearViewCache() {
        viewCache.clear()
    }

    fun findCachedViewById(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (null != view) {
                viewCache[id] = view
            }
        }
        return view
    }

    val TAG = "FloatWindowLayout"


    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    private val dragHelper = ViewDragHelper.create(this, DragCallback())

    fun captureChild(child: View, activePointerId: Int) {
        dragHelper.captureChildView(child, activePointerId)
    }

    /**
     * Returns the first child in child order whose bounds contain the point, edges inclusive, so
     * among overlapping children the one added earliest wins.
     */
    private fun findChildAt(x: Int, y: Int): View? {
        for (child in 0 until childCount) {
            val childView = getChildAt(child)
            if (x >= childView.left && x <= childView.right && y >= childView.top && y <= childView.bottom) {
                return childView
            }
        }
        return null
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val action = ev.actionMasked
        val y = ev.y
        val x = ev.x
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                touchedChild = findChildAt(x.toInt(), y.toInt())
                if (touchedChild != null) {
                    touchingChild = true
                    // Stops ancestors from intercepting, so a scrolling parent cannot take the
                    // gesture before the drag starts.
                    parent?.requestDisallowInterceptTouchEvent(true)
                } else {
                    touchingChild = false
                    parent?.requestDisallowInterceptTouchEvent(false)
                }
                accumulatedDy = 0f
                lastY = y
            }
            MotionEvent.ACTION_MOVE,
            MotionEvent.ACTION_HOVER_MOVE -> {
                // lastY moves only while under the threshold, so accumulatedDy sums every move
                // since the press: moves of 3, 3 and 3 pixels reach 9 and start the drag.
                val dy = lastY - y
                accumulatedDy += dy
                // Only vertical travel counts toward this threshold; horizontal movement is left
                // to dragHelper's own check below.
                if (touchedChild != null && Math.abs(accumulatedDy) >= 8f) {
                    captureChild(touchedChild!!, ev.getPointerId(0))
                    return true
                }
                lastY = y
            }
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_POINTER_UP -> {
                accumulatedDy = 0f
                touchedChild = null
                touchingChild = false
            }
        }
        // The helper sees every event, even when nothing was captured above, so it can track
        // pointers and start a drag itself.
        return dragHelper.shouldInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        dragHelper.processTouchEvent(event)
        // Consumes events over any child so later events of the gesture keep arriving; touches on
        // empty area fall through to RelativeLayout.
        if (findChildAt(event.x.toInt(), event.y.toInt()) != null) {
            return true
        }
        return super.onTouchEvent(event)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        width = w
        height = h
    }

    override fun computeScroll() {
        super.computeScroll()
        // Advances the settle started in onViewReleased by one frame; invalidate schedules the
        // next call until it finishes.
        if (dragHelper.continueSettling(true)) {
            invalidate()
        }
    }

    inner class DragCallback : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            Log.i(TAG, "tryCaptureView:" + child.javaClass.simpleName + "    " + pointerId)
            return true
        }

        override fun onViewDragStateChanged(state: Int) {
            Log.i(TAG, "onViewDragStateChanged:" + state + "  " + getStateName(state))
            super.onViewDragStateChanged(state)
            slideListener?.onDragStateChanged(state)
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            Log.i(TAG, "onViewPositionChanged:" + changedView.javaClass.simpleName + "  left:" + left + "   top:" + top + "  dx:" + dx + "  dy:" + dy)
            super.onViewPositionChanged(changedView, left, top, dx, dy)
            slideListener?.onPositionChanged(left, top, dx, dy)

            offsetY += dy
            offsetX += dx
            // The position goes into layout params so the next layout pass keeps it instead of
            // moving the child back to where its rules place it.
            val layoutParams = changedView.layoutParams as LayoutParams
            layoutParams.addRule(ALIGN_PARENT_RIGHT, 0)
            layoutParams.addRule(ALIGN_PARENT_LEFT, 0)
            when {
                // At an edge the child is pinned by a rule rather than a margin: with width 1080
                // and child 200, any left of 880 or more aligns it right.
                left <= 0 -> {
                    layoutParams.setMargins(0, top, 0, 0)
                    layoutParams.addRule(ALIGN_PARENT_LEFT)
                }
                left >= width - changedView.width -> {
                    layoutParams.setMargins(0, top, 0, 0)
                    layoutParams.addRule(ALIGN_PARENT_RIGHT)
                }
                else -> {
                    layoutParams.setMargins(left, top, 0, 0)
                }
            }
            changedView.layoutParams = layoutParams

        }

        override fun onViewCaptured(capturedChild: View, activePointerId: Int) {
            Log.i(TAG, "onViewCaptured:" + capturedChild.javaClass.simpleName + "    " + activePointerId)
            super.onViewCaptured(capturedChild, activePointerId)
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            Log.i(TAG, "onViewReleased:" + releasedChild.javaClass.simpleName + "    " + "xvel:" + xvel + "  yvel:" + yvel)
            super.onViewReleased(releasedChild, xvel, yvel)
            // Docks right once the left edge reaches the centring point: width 1080 and child 200
            // dock right from left 440.
            if (releasedChild.left >= width / 2 - releasedChild.width / 2) {
                dragHelper.settleCapturedViewAt(width - releasedChild.width, releasedChild.top)
                slideListener?.onDocked(false)
            } else {
                dragHelper.settleCapturedViewAt(0, releasedChild.top)
                slideListener?.onDocked(true)
            }
            invalidate()
        }

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            Log.i(TAG, "clampViewPositionVertical:" + child.javaClass.simpleName + "    top:" + top + "  dy:" + dy)
            var newTop = top
            // Keeps the child fully inside: height 1920 and child 300 hold top between 0 and 1620;
            // the horizontal clamp below works the same way.
            if (top <= 0) {
                newTop = 0
            } else if (top >= height - child.height) {
                newTop = height - child.height
            }
            return newTop
        }

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            Log.i(TAG, "clampViewPositionHorizontal:" + child.javaClass.simpleName + "    left:" + left + "  dx:" + dx)
            var newLeft = left
            if (left <= 0) {
                newLeft = 0
            } else if (left >= width - child.width) {
                newLeft = width - child.width
            }
            return newLeft
        }

        fun getStateName(state: Int): String {
            return when (state) {
                0 -> "STATE_IDLE"
                1 -> "STATE_DRAGGING"
                2 -> "STATE_SETTLING"
                else -> "NONE"
            }
        }
    }

    /**
     * Called from DragCallback with drag state, each position change, and on release whether the
     * child docks left (true) or right (false).
     */
    interface OnSlideListener {
        fun onDragStateChanged(state: Int)
        fun onPositionChanged(left: Int, top: Int, dx: Int, dy: Int)
        fun onDocked(left: Boolean)
    }
}
