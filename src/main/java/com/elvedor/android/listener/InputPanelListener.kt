/*
 * Builds a page-change callback, lets the caller configure it, then registers it on this
 * ViewPager2.
 */
package com.elvedor.android.listener

import androidx.viewpager2.widget.ViewPager2

/**
 * 注册自定义的页面切换监听
 */

inline fun ViewPager2.configurePageChangeCallback(init: CustomOnPageChangeCallback.() -> Unit) {
    val callback = CustomOnPageChangeCallback()
    init.invoke(callback)
    // Registering after init means the callback never runs unconfigured; each call adds another,
    // separate instance.
    registerOnPageChangeCallback(callback)
}
