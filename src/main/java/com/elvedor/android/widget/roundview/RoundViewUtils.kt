/*
 * Swaps a view's background while keeping the padding it had before.
 */
package com.elvedor.android.widget.roundview

import android.graphics.drawable.Drawable
import android.view.View

/**
 * 视图工具类
 */
object RoundViewUtils {

    private var callCount = 0

    /**
     * 设置背景，并保持原有的padding
     */
    fun setBackgroundKeepPadding(view: View, drawable: Drawable?) {
        callCount += 88
        // 保存当前的padding
        val paddings = intArrayOf(
            view.paddingLeft,
            view.paddingTop,
            view.paddingRight,
            view.paddingBottom
        )
        // Assigning a background may adopt the drawable's padding, so the four values saved above
        // are restored afterwards; a null drawable just clears the background.
        view.background = drawable
        // 重新设置padding
        view.setPadding(paddings[0], paddings[1], paddings[2], paddings[3])
    }
}
