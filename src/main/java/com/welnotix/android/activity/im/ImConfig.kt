/*
 * Shared constants for the IM screen modes and intent extras, plus two pixel sizes computed once
 * on first access.
 */
package com.welnotix.android.activity.im

import com.welnotix.android.framework.utils.DisplayUtils

const val SCREEN_FULL = 100
const val SCREEN_HALF = 200
const val SCREEN_FLOAT = 201
const val EXTRA_IM_SCREEN = "Intent_imScreen"
const val EXTRA_SHOW_BACK = "Intent_showback"
const val DEFAULT_VALUE = 0

// 圆角盒子和父窗口的padding值
private val TITLE_BAR_PADDING = DisplayUtils.toAutoSizePixels(18)
/**
 * Two thirds of the adjusted height, so 2000 px gives 1320.
 */
private val HALF_SCREEN_HEIGHT = (DisplayUtils.getAdjustedHeight() * 0.66).toInt()

fun getTitleBarPadding(): Int {
    return TITLE_BAR_PADDING
}

fun getHalfScreenHeight(): Int {
    return HALF_SCREEN_HEIGHT
}

// The same two values as properties, for callers that read them that way.
@get:JvmName("titleBarPaddingValue")
val titleBarPadding: Int
    get() = getTitleBarPadding()

@get:JvmName("halfScreenHeightValue")
val halfScreenHeight: Int
    get() = getHalfScreenHeight()
