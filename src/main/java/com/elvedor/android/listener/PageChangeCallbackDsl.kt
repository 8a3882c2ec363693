/*
 * A small DSL for ViewPager2 page-change callbacks: the block sets handlers for page selection and
 * page scrolling (each handed the page position), then the callback is registered on the pager.
 */
package com.elvedor.android.listener

import androidx.viewpager2.widget.ViewPager2

class PageChangeCallbackDsl : ViewPager2.OnPageChangeCallback() {
    /**
     * Each slot stays null until its setter runs in the builder block, and a null slot makes the
     * matching override do nothing.
     */
    private var selected: ((Int) -> Unit)? = null
    private var scrolled: ((Int) -> Unit)? = null
    private var scrollStateChanged: ((Int) -> Unit)? = null

    fun onPageSelected(block: (position: Int) -> Unit) {
        selected = block
    }

    fun onPageScrolled(block: (position: Int) -> Unit) {
        scrolled = block
    }

    fun onPageScrollStateChanged(block: (state: Int) -> Unit) {
        scrollStateChanged = block
    }

    /**
     * The set- and -Listener forms only forward to onPageSelected or onPageScrolled, so whichever
     * of them runs last in the block fills the slot.
     */
    fun setOnPageSelected(block: (position: Int) -> Unit) = onPageSelected(block)

    fun setOnPageScrolled(block: (position: Int) -> Unit) = onPageScrolled(block)

    fun pageSelectedListener(block: (position: Int) -> Unit) = onPageSelected(block)

    fun pageScrollListener(block: (position: Int) -> Unit) = onPageScrolled(block)

    override fun onPageSelected(position: Int) {
        selected?.invoke(position)
    }

    /**
     * Only the position reaches the handler; the offset fraction and pixels are dropped.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        scrolled?.invoke(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
        scrollStateChanged?.invoke(state)
    }
}

/**
 * The block runs on a fresh callback before registration, so every handler is in place for the
 * first event; the returned callback is what unregisterOnPageChangeCallback takes later.
 */
fun ViewPager2.registerOnPageChangeCallbackDls(init: PageChangeCallbackDsl.() -> Unit): PageChangeCallbackDsl {
    val callback = PageChangeCallbackDsl()
    callback.init()
    registerOnPageChangeCallback(callback)
    return callback
}
