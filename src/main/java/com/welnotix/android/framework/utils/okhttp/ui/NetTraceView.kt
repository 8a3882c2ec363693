/*
 * Lists network timing stages vertically, one text row per entry of an ordered map from stage
 * label to milliseconds. A row turns red when NetWorkUtils reports its time over the limit for
 * that label. showTraces rebuilds every row from scratch. Apart from this, views looked up by id
 * are cached lazily by getCachedView and dropped only by clearCache.
 */
package com.welnotix.android.framework.utils.okhttp.ui

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.welnotix.android.framework.R
import com.welnotix.android.framework.utils.okhttp.utils.NetWorkUtils

/**
 * 展示各阶段耗时的视图
 */
class NetTraceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    
    // 视图缓存
    private val viewCache = mutableMapOf<Int, View>()
    
    init {
        orientation = VERTICAL
    }

    /**
     * A null map leaves the view empty, and rows appear in the map's insertion order.
     */
    fun showTraces(traceMap: LinkedHashMap<String, Long>?) {
        removeAllViews()
        
        traceMap?.let { traces ->
            traces.keys.forEachIndexed { index, key ->
                val time = traces[key]!!
                val isLast = index == traces.size - 1
                addTraceItem(key, time, isLast)
            }
        }
    }

    private fun addTraceItem(label: String, time: Long, isLast: Boolean) {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_trace_view, null, false)
        val tvContent = itemView.findViewById<TextView>(R.id.tv_trace_content)
        
        tvContent.text = buildString {
            // For a label "dns" and a time of 35 this gives "dns消耗时间 : 35ms".
            append(label).append("消耗时间").append(" : ").append(time).append("ms")
        }
        
        // An empty label always gets the normal colour, and the limit check is skipped.
        if (!TextUtils.isEmpty(label) && NetWorkUtils.isTraceTimeOverLimit(context, label, time)) {
            tvContent.setTextColor(context.resources.getColor(R.color.red))
        } else {
            tvContent.setTextColor(context.resources.getColor(R.color.trace_normal))
        }
        
        addView(itemView)
    }
    
    /**
     * 获取缓存的视图，未缓存时查找并缓存
     */
    fun getCachedView(resId: Int): View? {
        // Only lookups that find a view are stored, so an id with no match is searched again on
        // every call.
        var view = viewCache[resId]
        if (view == null) {
            view = findViewById(resId)
            if (view != null) {
                viewCache[resId] = view
            }
        }
        return view
    }

    /**
     * 清理缓存
     */
    fun clearCache() {
        viewCache.clear()
    }
}
