/*
 * Wraps ConstraintLayout with a switch: while interceptTouchEvent is true, the layout takes every
 * touch event from its children; otherwise normal dispatch applies.
 */
package com.elvedor.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

class InterceptConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    val viewCache = mutableMapOf<Int, View?>()

    private var intercept = false

    var interceptTouchEvent: Boolean
        get() = intercept
        set(value) { intercept = value }

    /**
     * Returning true claims the gesture for this layout, so its children stop receiving that
     * gesture's events.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (intercept) {
            true
        } else {
            super.onInterceptTouchEvent(ev)
        }
    }

    fun findCachedView(id: Int): View? =
        viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }

    fun clearViewCache() =
        viewCache.clear()

}
