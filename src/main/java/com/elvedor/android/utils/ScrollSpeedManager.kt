/*
 * Slows a ViewPager2's programmatic page changes: the pager's layout manager is swapped (through
 * reflection, in the pager and its scroll and transformer adapters) for one whose smooth scroll to
 * a page lasts the given number of milliseconds. If the pager's inner fields can't be reached, the
 * pager keeps its own speed.
 */
package com.elvedor.android.utils

import android.content.Context
import android.util.DisplayMetrics
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

object ScrollSpeedManager {

    @JvmStatic
    fun setScrollDuration(viewPager: ViewPager2, duration: Int) {
        try {
            val recyclerView = viewPager.getChildAt(0) as? RecyclerView ?: return
            val original = recyclerView.layoutManager as? LinearLayoutManager ?: return
            val speedManager = SpeedLayoutManager(viewPager.context, original, duration)
            recyclerView.layoutManager = speedManager
            setField(viewPager, "mLayoutManager", speedManager)
            getField(viewPager, "mScrollEventAdapter")?.let { setField(it, "mLayoutManager", speedManager) }
            getField(viewPager, "mPageTransformerAdapter")?.let { setField(it, "mLayoutManager", speedManager) }
        } catch (e: Exception) {
            Log.w("ScrollSpeedManager", "scroll duration not set", e)
        }
    }

    private fun getField(target: Any, name: String): Any? {
        val field = target.javaClass.getDeclaredField(name)
        field.isAccessible = true
        return field.get(target)
    }

    private fun setField(target: Any, name: String, value: Any) {
        val field = target.javaClass.getDeclaredField(name)
        field.isAccessible = true
        field.set(target, value)
    }

    /** A pager layout manager whose smooth scrolls take `duration` ms. */
    private class SpeedLayoutManager(
        context: Context,
        original: LinearLayoutManager,
        private val duration: Int
    ) : LinearLayoutManager(context, original.orientation, original.reverseLayout) {

        override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
            val scroller = object : LinearSmoothScroller(recyclerView.context) {
                override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                    val pageSize = if (orientation == VERTICAL) recyclerView.height else recyclerView.width
                    return duration.toFloat() / maxOf(1, pageSize)
                }
            }
            scroller.targetPosition = position
            startSmoothScroll(scroller)
        }

        // A pager page never asks its parent to scroll it on screen.
        override fun requestChildRectangleOnScreen(
            parent: RecyclerView, child: android.view.View, rect: android.graphics.Rect,
            immediate: Boolean, focusedChildVisible: Boolean
        ): Boolean = false
    }
}
