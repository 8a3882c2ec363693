/* Stand-in for PanelSwitchHelper's DisplayUtil: dip2px (also under the one-letter name a that callers use). */
package com.effective.android.panel.utils

import android.content.Context

object DisplayUtil {
    @JvmStatic
    fun dip2px(context: Context, dipValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dipValue * scale + 0.5f).toInt()
    }

    /** Same as dip2px. */
    @JvmStatic
    fun a(context: Context, dipValue: Float): Int = dip2px(context, dipValue)
}
