/*
 * Relative layout that calls a() on an attached PanelSwitchHelper each time a finger lifts, before
 * normal touch dispatch, and caches child views found by id.
 */
package com.welnotix.android.activity.im.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout

import com.effective.android.panel.PanelSwitchHelper

class AutoHidePannelRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Holds only ids that findViewById resolved; entries go stale if children change, until
     * clearViewCache is called.
     */
    private val viewCache = mutableMapOf<Int, View>()

    var mHelper: PanelSwitchHelper? = null

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_UP) {
            // Runs only when mHelper has been set; the event still goes to the parent in every
            // case.
            mHelper?.a()
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 获取缓存的 View，避免重复 findViewById 调用
     */
    fun getCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    /**
     * 清空 View 缓存
     */
    fun clearViewCache() {
        viewCache.clear()
    }
}
