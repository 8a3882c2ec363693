/*
 * Slides the layout out and back in as an attached RecyclerView scrolls, using two animation sets
 * loaded in init. The scroll listener from setUpWithRecyclerView picks the exit or the enter
 * animation from the sign of dy. The animation listeners update isRunning and visibility at the
 * start and end of each animation. lastOritation and isRunning are shared by these callbacks, so
 * each change of direction plays at most one animation, and nothing animates until openAnimation
 * is true.
 */
package com.welnotix.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.faceunity.R

open class BottomRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * 滑动方向<br></br>
     * 1.向下<br></br>
     * -1.向上<br></br>
     */
    var lastOritation = -1

    /**
     * 是否开启滑动布局消失和出现动画
     */
    var openAnimation = false

    /**
     * 动画是否正在执行中
     */
    var isRunning = false

    lateinit var enterAnimation: AnimationSet

    lateinit var exitAnimation: AnimationSet

    lateinit var rvScrollListener: RecyclerView.OnScrollListener

    var recyclerView: RecyclerView? = null

    /**
     * Holds views found by findViewCached, keyed by resource id. Entries stay until clearViewCache
     * runs, so a view that was removed or re-inflated is still returned from here.
     */
    private val viewCache = mutableMapOf<Int, View>()

    init {
        enterAnimation = AnimationUtils.loadAnimation(context, R.anim.v5_dialog_enter) as AnimationSet
        enterAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                // 动画开始执行
                isRunning = true
                // Made visible as the enter animation starts, which undoes the GONE set when an
                // exit animation ended.
                visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animation?) {
                // 动画执行完毕
                isRunning = false
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        exitAnimation = AnimationUtils.loadAnimation(context, R.anim.v5_dialog_exit) as AnimationSet
        exitAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                // 动画开始执行
                isRunning = true
            }

            override fun onAnimationEnd(animation: Animation?) {
                // 动画执行完毕
                isRunning = false
                visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
    }

    fun setUpWithRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        rvScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (openAnimation) {
                    if (dy > 0) {
                        // Example: from the initial -1, a scroll with dy = 12 plays the exit
                        // animation and records 1. Further positive dy plays nothing until a
                        // negative dy flips the state back. If an animation is still running when
                        // the sign changes, the new direction is recorded anyway, and that change
                        // plays nothing.
                        if (!isRunning && lastOritation == -1) {
                            startAnimation(exitAnimation)
                        }
                        lastOritation = 1
                    } else if (dy < 0) {
                        if (!isRunning && lastOritation == 1) {
                            startAnimation(enterAnimation)
                        }
                        lastOritation = -1
                    }
                }
            }
        }
        recyclerView.addOnScrollListener(rvScrollListener)
    }

    fun detachFromRecyclerView() {
        // Does nothing if recyclerView is null, because the safe call skips evaluating the
        // listener argument.
        recyclerView?.removeOnScrollListener(rvScrollListener)
    }

    open fun findViewCached(resId: Int): View? {
        // A failed lookup is not cached, so later calls search the view hierarchy again.
        return viewCache[resId] ?: findViewById<View>(resId)?.also { viewCache[resId] = it }
    }

    open fun clearViewCache() {
        viewCache.clear()
    }
}
