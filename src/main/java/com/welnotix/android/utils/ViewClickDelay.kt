/*
 * Shared state for debouncing repeated clicks: last click time, a counter and a delay of 1000.
 */
package com.welnotix.android.utils

/**
 * 防止多次点击
 */
object ViewClickDelay {
    var lastClickTime: Long = 0
    var clickIndex = 0
    var clickDelay: Long = 1000
    /** Callers reach the shared state through instance. */
    val instance: ViewClickDelay get() = this
}
