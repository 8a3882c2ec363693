/*
 * A bottom-sheet style container that lets its single child be dragged off by touch. It uses a
 * ViewDragHelper and also listens for nested scrolls. Touch events are first averaged in
 * dispatchTouchEvent. onInterceptTouchEvent then picks a direction from each move and decides
 * whether to take over the gesture, checking whether the touched scrollable descendant can still
 * scroll that way. While dragging, the helper's offsets are copied into the child's margins. On
 * release the child settles either past the threshold or back to the origin, and computeScroll
 * drives the animation frames. The whitelist of allowed directions and the current direction are
 * shared by every path, so they gate all dragging and clamping.
 */
package com.welnotix.android.widget

import android.content.Context
import android.graphics.PointF
import android.os.SystemClock
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.AbsListView
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingParent2
import androidx.core.view.ScrollingView
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import androidx.viewpager.widget.ViewPager
import com.welnotix.android.sdk.lib.util.LogUtils

class BottomDragLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), NestedScrollingParent2 {

    private val mTAG = "DragRelativeLayout"
    /**
     * The only child, set by getContentViewAttr after inflation or addView. Any touch or drag call
     * before then throws because the lateinit is unset.
     */
    private lateinit var mContentView: View
    private val mDragHelper: ViewDragHelper
    /**
     * Fraction of the layout size the child must pass before a release completes the slide. With a
     * height of 1000 and 0.3, a downward release at top 350 finishes, while one at top 250 snaps
     * back.
     */
    var mMoveSlopPrecent = 0.3f
    private var mTouchSlop: Int = 0
    private var mLayoutHeight = 0
    private var mLayoutWidth = 0
    var slideListener: OnSlideListener? = null

    /**
     * Whitelist of directions that may be dragged. It is checked by the intercept, clamp, touch
     * and nested-scroll paths alike.
     */
    private val mCanDragOritionList: MutableList<Int>
    /**
     * Pointer id handed to captureChildView. It is updated on ACTION_DOWN and on each move in
     * onInterceptTouchEvent.
     */
    private var mActivePointerId = 0
    /**
     * Last event seen by dispatchTouchEvent, kept so onNestedScroll can reuse its time for a
     * synthetic ACTION_DOWN.
     */
    private var mLastEvent: MotionEvent? = null

    /**
     * Original margins of the child, snapshotted once so restoreContentMargins can put them back
     * after a drag.
     */
    private var mContentTopMargin: Int = 0
    private var mContentBottomMargin: Int = 0
    private var mContentLeftMargin: Int = 0
    private var mContentRightMargin: Int = 0
    /**
     * Running drag offsets, summed from every dx/dy reported while not idle. Only
     * restoreContentMargins resets them.
     */
    private var mOffsetY: Int = 0
    private var mOffsetX: Int = 0
    /**
     * Centroid of the pointers still down, computed in dispatchTouchEvent and used as the location
     * of the synthetic down event in onNestedScroll.
     */
    private var mAverageX: Float = 0.toFloat()
    private var mAverageY: Float = 0.toFloat()

    /**
     * Id-to-view cache filled by findCachedView. Only found views are stored.
     */
    private val mViewCache = mutableMapOf<Int, View?>()


    /**
     * Distance moved since ACTION_DOWN, as last minus current position. It is compared against
     * mTouchSlop before any intercept happens.
     */
    private var mTotalDy = 0f
    private var mTotalDx: Float = 0f
    var mLastMotionY = 0f
    var mLastMotionX = 0f

    /**
     * Mirror of the ViewDragHelper state, written by onViewDragStateChanged.
     */
    private var mDragState: Int = 0
    fun getTAG(): String {

        return mTAG
    }


    /**
     * Lets any view be captured. Movement per axis is limited by the clamp methods and the current
     * direction.
     */
    inner class DragCallback : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            Log.i(getTAG(), "tryCaptureView:" + child.javaClass.simpleName + "    " + pointerId + "  child:" + (child == mContentView))
            return true
        }

        override fun onViewDragStateChanged(state: Int) {
            Log.i(getTAG(), "onViewDragStateChanged:$state  ${getStateName(state)}")
            // 记录状态
            super.onViewDragStateChanged(state)
            mDragState = state
            slideListener?.onSlideState(state)
        }

        /**
         * Copies each movement into the child's margins so the offset survives a relayout. Each
         * pair is set with opposite signs so the child's size is kept. For example, two downward
         * steps of 40 give mOffsetY 80, so topMargin becomes 80 and bottomMargin -80. Changes
         * reported while idle are ignored.
         */
        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            Log.i(getTAG(), "onViewPositionChanged:" + changedView.javaClass.simpleName + "  left:" + left + "   top:" + top +
                    "  dx:" + dx + "  dy:" + dy)
            super.onViewPositionChanged(changedView, left, top, dx, dy)
            if (ViewDragHelper.STATE_IDLE != mDragState) {
                slideListener?.onSlideChanged(left, top, dx, dy)
                mOffsetY += dy
                mOffsetX += dx
                val layoutParams = mContentView.layoutParams as LayoutParams
                when (mCurrentDragOritation) {
                    DRAG_DIRECTION_RIGHT -> {
                        layoutParams.leftMargin = mOffsetX
                        layoutParams.rightMargin = -mOffsetX
                    }
                    DRAG_DIRECTION_LEFT -> {
                        layoutParams.leftMargin = -mOffsetX
                        layoutParams.rightMargin = mOffsetX
                    }
                    DRAG_DIRECTION_UP -> {
                        layoutParams.topMargin = -mOffsetY
                        layoutParams.bottomMargin = mOffsetY
                    }
                    DRAG_DIRECTION_DOWN -> {
                        layoutParams.topMargin = mOffsetY
                        layoutParams.bottomMargin = -mOffsetY
                    }
                }
                mContentView.layoutParams = layoutParams
            }
        }

        override fun onViewCaptured(capturedChild: View, activePointerId: Int) {
            Log.i(getTAG(), "onViewCaptured:" + capturedChild.javaClass.simpleName + "    " + activePointerId)
            super.onViewCaptured(capturedChild, activePointerId)
        }

        /**
         * Only down and right releases are resolved here. Past the threshold the child settles
         * fully off by one layout height or width and the listener gets true. Otherwise it settles
         * back to 0,0 and the listener gets false. invalidate starts the computeScroll loop that
         * runs the settle animation.
         */
        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            Log.i(getTAG(), "onViewReleased:" + releasedChild.javaClass.simpleName + "    xvel:" + xvel + "  yvel:" + yvel)
            super.onViewReleased(releasedChild, xvel, yvel)

            if (mCurrentDragOritation == DRAG_DIRECTION_DOWN) {
                if (releasedChild.top >= mLayoutHeight * mMoveSlopPrecent) {
                    mDragHelper.settleCapturedViewAt(0, mLayoutHeight)
                    slideListener?.onSlideRelease(true)
                } else {
                    mDragHelper.settleCapturedViewAt(0, 0)
                    slideListener?.onSlideRelease(false)
                }
            } else if (mCurrentDragOritation == DRAG_DIRECTION_RIGHT) {
                if (releasedChild.left >= mLayoutWidth * mMoveSlopPrecent) {
                    mDragHelper.settleCapturedViewAt(mLayoutWidth, 0)
                    slideListener?.onSlideRelease(true)
                } else {
                    mDragHelper.settleCapturedViewAt(0, 0)
                    slideListener?.onSlideRelease(false)
                }
            }

            invalidate()
        }

        /**
         * Vertical movement is allowed only for a whitelisted vertical direction and is never
         * negative. A proposed top of -20 becomes 0, so the child cannot rise above its origin.
         */
        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            Log.i(getTAG(), "clampViewPositionVertical:" + child.javaClass.simpleName + "    top:" + top + "  dy:" + dy + "  mCurrentDragOritation:" + mCurrentDragOritation)
            if (!mCanDragOritionList.contains(mCurrentDragOritation)) return 0

            return if (mCurrentDragOritation == DRAG_DIRECTION_RIGHT || mCurrentDragOritation == DRAG_DIRECTION_LEFT) {
                0
            } else if (top > 0) top else 0
        }

        /**
         * Horizontal movement is allowed only for a whitelisted horizontal direction and is
         * floored at 0. A proposed left of -15 therefore stays at 0.
         */
        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            Log.i(getTAG(), "clampViewPositionHorizontal:" + child.javaClass.simpleName + "    left:" + left + "  dx:" + dx)

            if (!mCanDragOritionList.contains(mCurrentDragOritation)) return 0

            return if (mCurrentDragOritation == DRAG_DIRECTION_RIGHT || mCurrentDragOritation == DRAG_DIRECTION_LEFT) {
                if (left >= 0) left else 0
            } else 0
        }

        override fun onEdgeDragStarted(edgeFlags: Int, pointerId: Int) {
            super.onEdgeDragStarted(edgeFlags, pointerId)
            Log.i(getTAG(), "onEdgeDragStarted:$edgeFlags    pointerId:$pointerId  ")
        }

        override fun onEdgeTouched(edgeFlags: Int, pointerId: Int) {
            super.onEdgeTouched(edgeFlags, pointerId)
            Log.i(getTAG(), "onEdgeTouched:$edgeFlags    pointerId:$pointerId  ")
        }

        override fun onEdgeLock(edgeFlags: Int): Boolean {
            return super.onEdgeLock(edgeFlags)
        }

        /**
         * Readable label used only in log output.
         */
        fun getStateName(state: Int): String {
            when (state) {
                ViewDragHelper.STATE_DRAGGING -> return "STATE_DRAGGING"

                ViewDragHelper.STATE_IDLE -> return "STATE_IDLE"

                ViewDragHelper.STATE_SETTLING -> return "STATE_SETTLING"
            }
            return "NONE"
        }
    }


    /**
     * Callbacks for drag movement, for release with whether the threshold was crossed, and for raw
     * ViewDragHelper state changes.
     */
    interface OnSlideListener {

        fun onSlideChanged(left: Int, top: Int, dx: Int, dy: Int)

        fun onSlideRelease(overSlop: Boolean)

        fun onSlideState(state: Int)
    }


    /**
     * Returns early when the given direction is already the only allowed one. Otherwise the list
     * is replaced by that single direction.
     */
    fun setDragOritation(oritation: Int) {
        if (mCanDragOritionList.contains(oritation) && mCanDragOritionList.size == 1)return
        // 同时只能设置一个可拖动方向
        clearDragOritations()
        addDragOritation(oritation)
    }

    /**
     * Adds to the whitelist while keeping entries unique.
     */
    fun addDragOritation(DragDirection: Int) {
        if (!mCanDragOritionList.contains(DragDirection)) {
            mCanDragOritionList.add(DragDirection)
        }
    }

    fun clearDragOritations() {
        mCanDragOritionList.clear()
    }

    /**
     * Takes the first child as the content and records its margins. The cast assumes
     * RelativeLayout params.
     */
    private fun getContentViewAttr() {
        mContentView = getChildAt(0)
        val lp = mContentView.layoutParams as LayoutParams
        mContentTopMargin = lp.topMargin
        mContentBottomMargin = lp.bottomMargin
        mContentLeftMargin = lp.leftMargin
        mContentRightMargin = lp.rightMargin
    }

    /**
     * Inflated layouts must hold exactly one child, or this throws.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        if (childCount != 1) {
            throw IllegalStateException("只能有一个子view")
        }

        getContentViewAttr()
    }

    /**
     * Only this single-argument overload refuses a second child. It also re-snapshots the margins
     * of the new content.
     */
    override fun addView(child: View) {
        if (childCount > 0) {
            throw IllegalStateException("只能有一个子view")
        }
        super.addView(child)
        getContentViewAttr()
    }


    /**
     * The layout's own size sets the release thresholds and the fully-off settle targets.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mLayoutWidth = w
        mLayoutHeight = h
    }

    /**
     * Averages pointer positions before normal dispatch. On ACTION_POINTER_UP the lifting pointer
     * is skipped and the divisor drops by one. That event always has at least two pointers, so the
     * divisor stays at least 1. For example, pointers at x 100 and 300 with the second lifting
     * give an average x of 100. Any exception thrown during dispatch is printed and the event
     * reported as unhandled.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        Log.i(mTAG, "dispatchTouchEvent:" + getActionName(ev.action))

        mLastEvent = ev
        val action = ev.actionMasked
        val pointerUp = action == MotionEvent.ACTION_POINTER_UP
        val skipIndex = if (pointerUp) ev.actionIndex else -1
        val count = ev.pointerCount
        var sumX = 0F
        var sumY = 0F
        (0 until count).forEach {
            if (skipIndex != it){
                sumX += ev.getX(it)
                sumY += ev.getY(it)
            }
        }
        val div = if (pointerUp) count - 1 else count
        mAverageX = sumX / div
        mAverageY = sumY / div
        try {
            return super.dispatchTouchEvent(ev)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Direction of the most recent move. It starts as down and is rewritten on every move seen by
     * onInterceptTouchEvent.
     */
    private var mCurrentDragOritation = DRAG_DIRECTION_DOWN

    /**
     * Accumulates movement from ACTION_DOWN onward. Once the total in either axis reaches the
     * touch slop and the current direction is allowed, it finds the touched descendant. It
     * intercepts, capturing the content, only when that descendant cannot scroll further in the
     * drag direction. Any other case falls through to ViewDragHelper's own intercept decision.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {

        val actionMasked = ev.actionMasked
        val actionIndex = ev.actionIndex
        val y = ev.y
        val x = ev.x

        run {
            when (actionMasked) {
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_HOVER_MOVE -> {
                    mActivePointerId = ev.getPointerId(actionIndex)
                    // Deltas are previous minus current, so a finger moving down from y 100 to 130
                    // gives dy -30 and the direction becomes down.
                    val dy = mLastMotionY - y
                    val dx = mLastMotionX - x
                    mTotalDy += dy
                    mTotalDx += dx
                    Log.i(mTAG, "distance:" + getActionName(ev.action) + "    dy:" + dy + "   dx:" + dx + "  x:" + x + "   y:" + y)

                    val absDy = Math.abs(dy)
                    val absDx = Math.abs(dx)

                    // The direction is chosen from this single step, not from the totals, so it
                    // can change mid-gesture.
                    if (absDx > absDy) {
                        if (dx < 0) {
                            Log.i(mTAG, "横向滑动   向右滑动")
                            mCurrentDragOritation = DRAG_DIRECTION_RIGHT
                        } else {
                            Log.i(mTAG, "横向滑动   向左滑动")
                            mCurrentDragOritation = DRAG_DIRECTION_LEFT
                        }
                    } else {
                        if (dy < 0) {
                            Log.i(mTAG, "竖向滑动   向下滑动")
                            mCurrentDragOritation = DRAG_DIRECTION_DOWN
                        } else {
                            Log.i(mTAG, "竖向滑动   向上滑动")
                            mCurrentDragOritation = DRAG_DIRECTION_UP
                        }
                    }

                    Log.i(mTAG, "absDx >= mTouchSlop || absDy >= mTouchSlop:" + (absDx >= mTouchSlop || absDy >= mTouchSlop))
                    // The slop test uses the totals since ACTION_DOWN, so small steps add up until
                    // one axis reaches mTouchSlop.
                    if (Math.abs(mTotalDx) >= mTouchSlop || Math.abs(mTotalDy) >= mTouchSlop) {
                        Log.i(mTAG, "mCanDragOritionList.contains(mCurrentDragOritation):" + mCanDragOritionList.contains(mCurrentDragOritation))
                        if (mCanDragOritionList.contains(mCurrentDragOritation)) {
                            var rect = PointF()
                            rect.set(ev.x, ev.y)
                            // Converts the touch point into the content child's coordinates before
                            // the hit test into its subtree.
                            rect.offset((-mContentView.left.toFloat()), (-mContentView.top.toFloat()))
                            val targetView = if (isScrollableView(mContentView)) mContentView else findTouchedChild(mContentView, rect)

                            // 如果是在scrollview中拖动view, 需要scrollview滑动到边界之后才能判断是否继续拖动view
                            if (targetView != null) {
                                if (mCurrentDragOritation == DRAG_DIRECTION_RIGHT) {

                                    if (!targetView.canScrollHorizontally(-1)) {
                                        captureContentView()
                                        Log.i(mTAG, "onInterceptTouchEvent:" + getActionName(ev.action) + "  触摸的view部分无法继续向右滑动时拦截")
                                        return true
                                    }else {
                                        Log.i(mTAG, "onInterceptTouchEvent:" + getActionName(ev.action) + "   还能向右滑动不拦截")
                                        return false
                                    }
                                } else if (mCurrentDragOritation == DRAG_DIRECTION_LEFT) {
                                    if (!targetView.canScrollHorizontally(1)) {
                                        captureContentView()
                                        Log.i(mTAG, "onInterceptTouchEvent:" + getActionName(ev.action) + "  触摸的view部分无法继续向左滑动时拦截")
                                        return true
                                    }else {
                                        Log.i(mTAG, "onInterceptTouchEvent:" + getActionName(ev.action) + "   还能向左滑动不拦截")
                                        return false
                                    }
                                }else if (mCurrentDragOritation == DRAG_DIRECTION_DOWN) {
                                    if (!targetView.canScrollVertically(-1)) {
                                        captureContentView()
                                        Log.i(mTAG, "onInterceptTouchEvent:" + getActionName(ev.action) + "  触摸的view部分无法继续向下滑动时拦截")
                                        return true
                                    }else {
                                        Log.i(mTAG, "onInterceptTouchEvent:" + getActionName(ev.action) + "   还能向下滑动不拦截")
                                        return false
                                    }
                                }else if (mCurrentDragOritation == DRAG_DIRECTION_UP) {
                                    if (!targetView.canScrollVertically(1)) {
                                        captureContentView()
                                        Log.i(mTAG, "onInterceptTouchEvent:" + getActionName(ev.action) + "  触摸的view部分无法继续向上滑动时拦截")
                                        return true
                                    }else {
                                        Log.i(mTAG, "onInterceptTouchEvent:" + getActionName(ev.action) + "   还能向上滑动不拦截")
                                        return false
                                    }
                                }
                            }
                        }

                    }
                    // Only moves that did not return above update the last position.
                    mLastMotionY = y
                    mLastMotionX = x
                }

                MotionEvent.ACTION_DOWN -> {

                    mTotalDy = 0f
                    mTotalDx = 0f
                    mLastMotionY = y
                    mLastMotionX = x

                    mActivePointerId = ev.getPointerId(0)
                }
                // Resets the totals so a remaining pointer starts from zero toward the slop.
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_POINTER_UP -> {
                    mTotalDy = 0f
                    mTotalDx = 0f
                }
            }

        }
        try {
            Log.i(mTAG, "onInterceptTouchEvent:" + getActionName(ev.action) + "    " + mDragHelper.shouldInterceptTouchEvent(ev))
            // shouldInterceptTouchEvent is called again here. The call inside the log line also
            // feeds the helper this event.
            return mDragHelper.shouldInterceptTouchEvent(ev)
        } catch (e: Exception) {
            Log.i(mTAG, "error onInterceptTouchEvent:" + getActionName(ev.action) + "    " + Log.getStackTraceString(e))
            return false
        }
    }

    /**
     * 这些控件内部有手势处理,可直接滑动
     */

    fun isScrollableView(view: View?): Boolean {

        return (view is AbsListView
                || view is ScrollView
                || view is ScrollingView
                || view is WebView
                || view is NestedScrollingChild)
    }

    /**
     * ViewPager is treated apart from the other scrollables so findTouchedChild can descend into
     * it.
     */
    fun isScrollableOrPager(view: View?): Boolean {
        return isScrollableView(view) || view is ViewPager
    }

    /**
     * Walks children from last to first, so the one drawn on top is tested first. It descends into
     * a hit child that is a ViewPager or not scrollable, and returns a hit scrollable child at
     * once. When no child is hit, the group itself, or a non-group view, is returned. The point is
     * shifted into the child's coordinates for the recursion and shifted back afterwards, so the
     * caller's point ends unchanged.
     */
    fun findTouchedChild(viewgroup: View?, point: PointF?): View? {
        if (viewgroup is ViewGroup && point != null) {
            for (i in viewgroup.childCount downTo 1) {
                val childView = viewgroup.getChildAt(i - 1)!!
                val pointf = PointF()
                if (hitTestChild(viewgroup, childView, point.x, point.y, pointf)) {
                    if (childView is ViewPager || !isScrollableOrPager(childView)) {
                        point.offset(pointf.x, pointf.y)
                        val touchedView = findTouchedChild(childView, point)
                        point.offset(-pointf.x, -pointf.y)
                        return touchedView
                    }
                    return childView
                }
            }
        }

        return viewgroup
    }

    /**
     * Maps the point into the child's space by adding the group's scroll and subtracting the
     * child's position. With x 150, scrollX 0 and child.left 100, the local x is 50 and the offset
     * written to point is -100. Invisible children never hit, and the right and bottom edges are
     * excluded.
     */
    fun hitTestChild(group: View, child: View, x: Float, y: Float, point: PointF?): Boolean {
        if (child.visibility != View.VISIBLE) {
            return false
        }
        val rect = floatArrayOf(x, y)
        var tempX = (rect[0] + (group.scrollX - child.left)).toFloat()
        var tempY = (rect[1] + (group.scrollY - child.top)).toFloat()
        rect[0] = tempX
        rect[1] = tempY
        val isHit = rect[0] >= 0.0f && rect[1] >= 0.0f && rect[0] < child.width.toFloat()
                && rect[1] < child.height.toFloat()
        if (isHit && point != null) {
            point.set(rect[0] - x, rect[1] - y)
        }
        return isHit
    }


    /**
     * Forwards events to the helper only while the current direction is allowed. It always returns
     * true, so once this layout receives a gesture it keeps getting the rest.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        Log.i(mTAG, "onTouchEvent:" + getActionName(event.action))
        try {
            if (mCanDragOritionList.contains(mCurrentDragOritation))
                mDragHelper.processTouchEvent(event)
        } catch (e: IllegalArgumentException) {
            LogUtils.d(mTAG, "error onTouchEvent:" + Log.getStackTraceString(e))
        }

        return true
    }

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int, type: Int) {
        Log.i(mTAG, "onNestedScrollAccepted:" + child.javaClass.simpleName + "    axes:" + axes + "  type:" + type)
    }

    /**
     * Only the exact vertical-axis value is accepted. Combined axis flags are refused.
     */
    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): Boolean {

        Log.i(mTAG, "onStartNestedScroll:" + child.javaClass.simpleName + "    axes:" + axes + "  type:" + type)
        // 只接受竖直方向的滑动事件
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        Log.i(mTAG, "onNestedPreScroll:" + target.javaClass.simpleName + "    dx:" + dx + "  dy:" + dy + "   consumed" + consumed[0] + "  " + consumed[1] + "  type" + type)
    }

    /**
     * A negative unconsumed delta means the scrolling child hit its top or left edge. For a touch
     * scroll in an allowed direction, the content is captured and a synthetic ACTION_DOWN at the
     * pointer centroid is dispatched to this layout, so the helper starts tracking from there. For
     * non-touch scrolls such as flings, ACTION_CANCEL is sent to the scrolling target.
     */
    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int) {

        Log.i(mTAG, "onNestedScroll:" + target.javaClass.simpleName + "    dxConsumed:" + dxConsumed + "  dyConsumed:" + dyConsumed +
                "   dxUnconsumed" + dxUnconsumed + " dyUnconsumed" + dyUnconsumed + "  type" + type + "  ")

        if (dyUnconsumed < 0 || dxUnconsumed < 0) {
            if (type == ViewCompat.TYPE_TOUCH) {
                if (mLastEvent != null) {
                    if (mCanDragOritionList.contains(mCurrentDragOritation)) {
                        captureContentView()
                        // scrollview接受touch事件时传递touch事件给自己
                        val event = MotionEvent.obtain(mLastEvent!!.eventTime, mLastEvent!!.eventTime, MotionEvent.ACTION_DOWN, mAverageX, mAverageY, 0)
                        dispatchTouchEvent(event)
                    }
                }
            } else {
                val event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0f, 0f, 0)
                target.dispatchTouchEvent(event)
            }
        }
    }

    override fun onStopNestedScroll(target: View, type: Int) {
        Log.i(mTAG, "onStopNestedScroll:" + target.javaClass.simpleName + "  type" + type + " ")
    }

    override
    /**
     * Runs one frame of a settle. While the helper reports it is still moving, invalidate
     * schedules the next frame.
     */
    fun computeScroll() {
        super.computeScroll()
        if (mDragHelper.continueSettling(true)) {
            invalidate()
        }
    }

    /**
     * Starts a drag of the content with the pointer id last recorded in onInterceptTouchEvent.
     */
    fun captureContentView() {
        Log.i(mTAG, "------------captureView-----------------")
        mDragHelper.captureChildView(mContentView, mActivePointerId)
    }

    /**
     * Clears the accumulated offsets and sets the drag state to idle. It then restores the margins
     * snapshotted by getContentViewAttr.
     */
    fun restoreContentMargins() {
        mOffsetY = 0
        mOffsetX = 0
        mDragState = ViewDragHelper.STATE_IDLE

        val lp = mContentView.layoutParams as LayoutParams
        lp.setMargins(mContentLeftMargin, mContentTopMargin, mContentRightMargin, mContentBottomMargin)
        mContentView.layoutParams = lp
    }

    /**
     * 滑动内容距离到left,top位置
     */
    fun smoothSlideContentTo(contentView: View?, left: Int, top: Int) {
        // A null view does nothing. Otherwise invalidate starts the computeScroll loop for the
        // animation.
        if (contentView != null) {
            mDragHelper.smoothSlideViewTo(contentView, left, top)
            invalidate()
        }
    }

    /**
     * Posting puts the slide back to 0,0 after the current message finishes, instead of within it.
     */
    fun scheduleContentReset() {
        post { smoothSlideContentTo(mContentView, 0, 0) }
    }

    fun abortDrag() {
        mDragHelper.abort()
    }

    /**
     * Unmatched values are split into the pointer index and the masked action. For example, 0x0105
     * gives index 1 and ACTION_POINTER_DOWN(1). Anything else is returned as its number.
     */
    fun getActionName(action: Int): String {
        when (action) {
            MotionEvent.ACTION_DOWN -> return "ACTION_DOWN"
            MotionEvent.ACTION_MOVE -> return "ACTION_MOVE"
            MotionEvent.ACTION_CANCEL -> return "ACTION_CANCEL"
            MotionEvent.ACTION_UP -> return "ACTION_UP"
            MotionEvent.ACTION_OUTSIDE -> return "ACTION_OUTSIDE"
            MotionEvent.ACTION_HOVER_MOVE -> return "ACTION_HOVER_MOVE"
            MotionEvent.ACTION_SCROLL -> return "ACTION_SCROLL"
            MotionEvent.ACTION_HOVER_ENTER -> return "ACTION_HOVER_ENTER"
            MotionEvent.ACTION_HOVER_EXIT -> return "ACTION_HOVER_EXIT"
            MotionEvent.ACTION_BUTTON_PRESS -> return "ACTION_BUTTON_PRESS"
            MotionEvent.ACTION_BUTTON_RELEASE -> return "ACTION_BUTTON_RELEASE"
        }

        val actionEx = (action and MotionEvent.ACTION_POINTER_INDEX_MASK) shr MotionEvent.ACTION_POINTER_INDEX_SHIFT
        val action2 = action and MotionEvent.ACTION_MASK
        return when (action2) {
            MotionEvent.ACTION_POINTER_DOWN -> "ACTION_POINTER_DOWN($actionEx)"
            MotionEvent.ACTION_POINTER_UP -> "ACTION_POINTER_UP($actionEx)"
            else -> action.toString()
        }

    }


    /**
     * Found views stay cached until clearViewCache. A cached view removed from the tree is still
     * returned.
     */
    fun findCachedView(id: Int): View? {
        var view: View? = mViewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                mViewCache[id] = view
            }
        }
        return view
    }


    fun clearViewCache() {
        mViewCache.clear()
    }

    companion object {
        val DRAG_DIRECTION_UP = 0
        val DRAG_DIRECTION_DOWN = 1
        val DRAG_DIRECTION_LEFT = 2
        val DRAG_DIRECTION_RIGHT = 3
    }

    /**
     * Runs after the property initializers above, so down is both the current direction and the
     * only allowed one at start. The helper is created with this layout as its parent.
     */
    init {
        mTouchSlop = ViewConfiguration.get(context).scaledTouchSlop
        mCurrentDragOritation = DRAG_DIRECTION_DOWN
        mCanDragOritionList = mutableListOf()
        mCanDragOritionList.add(mCurrentDragOritation)
        mDragHelper = ViewDragHelper.create(this@BottomDragLayout, DragCallback())
    }
}
