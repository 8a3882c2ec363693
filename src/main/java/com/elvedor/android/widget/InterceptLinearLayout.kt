/*
 * A LinearLayout that can take over all touch input from its children when interceptTouchEvent is
 * set. It also caches child views looked up by id, and keeps them until clearViewCache is called.
 */
package com.elvedor.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout

/**
 * 描述:可拦截LinearLayout
 */
public class InterceptLinearLayout : LinearLayout {

    constructor(context:Context):super(context)
    
    constructor(context: Context, attributeSet: AttributeSet?):super(context,attributeSet)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr:Int): super(context,attributeSet,defStyleAttr)

    /**
     * Defaults to false, which leaves interception to LinearLayout's normal logic.
     */
    var interceptTouchEvent : Boolean = false


    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // When the flag is true, every event is intercepted. Children get a cancel, and the rest
        // of the gesture goes to this layout's own onTouchEvent.
        return if (interceptTouchEvent) {
            true
        } else super.onInterceptTouchEvent(ev)
    }

    private val viewCache = mutableMapOf<Int, View>()

    /**
     * The first non-null findViewById result for each id is kept. A view that is later replaced in
     * the hierarchy is still returned until clearViewCache runs.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(id: Int): T? {
        return (viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }) as T?
    }

    fun clearViewCache() {
        viewCache.clear()
    }
}
