/*
 * A RecyclerView that does not consume touches itself, because onTouchEvent always returns false.
 * Dispatch still runs normally, so child views can handle their own events. It also intercepts
 * every hover event and carries the same id-keyed view cache as the other widgets.
 */
package com.elvedor.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 描述:屏蔽触摸滑动的列表
 */
class NoTouchRecyclerView : RecyclerView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    /**
     * Returning true sends all hover events to this view instead of its children.
     */
    override fun onInterceptHoverEvent(event: MotionEvent): Boolean {
        return true
    }

    /**
     * Returning false means the list never takes a gesture through onTouchEvent, so its own drag
     * handling does not run.
     */
    override fun onTouchEvent(e: MotionEvent): Boolean {
        return false
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        return super.dispatchTouchEvent(event)
    }


    private val viewCache = mutableMapOf<Int, View>()

    /**
     * The first non-null findViewById result per id is kept until clearViewCache.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(id: Int): T? {
        return (viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }) as T?
    }

    fun clearViewCache() {
        viewCache.clear()
    }
}
