/*
 * A ViewAnimator that cycles vertically through a list of child views on a timer. addViews stores
 * the list, adds the views to itself in a post to the view's queue, then starts a Runnable on
 * loopHandler that reposts itself. Each run advances curIndex, wrapping to 0, and calls showNext
 * every delayTime ms. stop cancels pending work and drops loopHandler, startMarquee recreates it,
 * and detaching from the window stops the loop.
 */
package com.welnotix.android.widget

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ViewAnimator

import com.valmenix.yuanquan.R
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect

/**
 * 垂直滚动
 */
open class MarqueeLayout(ctx: Context?, attrs: AttributeSet?) : ViewAnimator(ctx, attrs) {
    /**
     * 当前View的列表
     */
    private var views: List<View>? = null
    /**
     * 是否已经开始滚动
     */
    var started: Boolean = false
    /**
     * 当前索引
     */
    var curIndex: Int = 0
        /**
         * Only the loop changes it, so it follows showNext as long as views matches the children.
         */
        private set
    /**
     * Default step interval of 3000 ms, used until a delay of 100 ms or more is set.
     */
    private val defaultDelay = 3000L

    /**
     * 显示下一个的时间间隔
     */
    private var delayTime: Long = defaultDelay

    /**
     * Handler() binds to the Looper of the thread that builds the view, and the loop's steps run
     * there.
     */
    private var loopHandler: Handler? = Handler()

    init {
        // These animations play on every showNext step.
        inAnimation = AnimationUtils.loadAnimation(context, R.anim.vertical_marquee_in)
        outAnimation = AnimationUtils.loadAnimation(context, R.anim.vertical_marquee_out)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    /**
     * Copies the current children, in order, into views so that getCurView and the wrap-around
     * work for children declared in the layout; with no children, views is left as it was. It does
     * not start the loop.
     */
    fun collectChildren() {
        val count = childCount
        if (count > 0) {
            views = ArrayList<View>(count).apply {
                for (i in 0..(count - 1)) {
                    this?.add(getChildAt(i))
                }
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
    }

    /**
     * start marquee
     */
    private fun startMarquee() {
        // stop() releases the handler, so a restart needs a new one
        if (loopHandler == null) {
            loopHandler = Handler()
        }
        // The first step fires after delayTime, and each run posts itself again, so one call keeps
        // the loop going until the callbacks are removed.
        loopHandler?.postDelayed(object : Runnable {
            private val runnableInspect: NBSRunnableInspect? = NBSRunnableInspect()

            override fun run() {
                runnableInspect?.preRunMethod()
                curIndex += 1
                // Wraps the index, e.g. with 3 views: 0, 1, 2, 0.
                if (curIndex >= views!!.size) {
                    curIndex = 0
                }
                showNext()
                // After stop sets loopHandler to null, this safe call posts nothing and the chain
                // ends.
                loopHandler?.postDelayed(this, delayTime)
                runnableInspect?.sufRunMethod()
            }
        }, delayTime)
        started = true
    }

    fun getCurView(): View? {
        // Returns null when there is no list or the index is out of range.
        return if (views == null || curIndex < 0 || curIndex >= views!!.size) {
            null
        } else views!!.get(curIndex)
    }

    /**
     * 添加多个View可以实现无限滚动
     * @param viewList 包含多个子View的View集合
     * @param delay 滚动时间间隔
     */
    @JvmOverloads
    fun addViews(viewList: List<View>?, delay: Long = defaultDelay) {
        viewList?.let {
            // A null or empty list is ignored, and any running loop keeps going.
            if (it.isNotEmpty()) {
                // A delay under 100 ms is ignored, e.g. 50 keeps the previous delayTime.
                if (delay >= 100) {
                    delayTime = delay
                }
                views = viewList
                // Cancels pending steps first so that two loops never run at once.
                loopHandler?.removeCallbacksAndMessages(null)
                started = false
                // The new views are added after any existing children, which are not removed.
                // Unlike start(), startMarquee here runs even for a single view.
                post {
                    for (view in it) {
                        addView(view)
                    }
                    loopHandler?.removeCallbacksAndMessages(null)
                    startMarquee()
                }
            }
        }
    }

    fun setDelayTime(delayTime: Long) {
        if (delayTime >= 100) {
            this.delayTime = delayTime
        }
    }

    fun start() {
        // Starts only when the loop is idle and there are at least two views; stop first clears
        // leftovers.
        if (!started && views != null) {
            if (views!!.size > 1) {
                stop()
                startMarquee()
            }
        }
    }


    fun stop() {
        loopHandler?.removeCallbacksAndMessages(null)
        // Posts on the view's shared handler, including a pending addViews post, are left to run.
        // startMarquee makes a new Handler on the next start.
        loopHandler = null
        started = false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stop()
    }

    private val viewCache = HashMap<Int, View>()

    /**
     * Same lookup cache as in the other widgets, but it returns null when the id is not found.
     */
    fun <T : View> findViewCached(id: Int): T? {
        var view: View? = viewCache[id]

        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }

        @Suppress("UNCHECKED_CAST")
        return view as T?
    }

    /**
     * Clears the cached view lookups.
     */
    fun clearCache() {
        viewCache.clear()
    }
}
