/*
 * Renders one OkHttp trace per row. The host and formatted request time go into text views, and
 * the map of durations is converted to a LinkedHashMap and handed to a NetTraceView.
 */
package com.welnotix.android.framework.utils.okhttp.adapter

import android.content.Context
import android.widget.TextView

import com.welnotix.android.framework.R
import com.welnotix.android.framework.utils.okhttp.data.OkHttpTraceData
import com.welnotix.android.framework.utils.okhttp.ui.BaseViewHolder
import com.welnotix.android.framework.utils.okhttp.ui.NetTraceView
import com.welnotix.android.framework.utils.okhttp.utils.NetWorkUtils
import com.welnotix.android.sdk.lib.util.TimeUtils

import java.util.LinkedHashMap

class TraceAdapter(context: Context?) : BaseRecycleAdapter(
    context,
    R.layout.item_network_trace
) {
    override fun bindViewHolder(holder: BaseViewHolder?, data: Any?) {
        bindTraceData(holder, data as OkHttpTraceData?)
    }

    protected fun bindTraceData(holder: BaseViewHolder?, data: OkHttpTraceData?) {
        if (holder == null) {
            return
        }
        // With a null item, the host and time views keep their previous text.
        if (data != null) {
            val tvHost = holder.findView(R.id.tvHost) as TextView?
            tvHost?.text = data.host
            val tvTime = holder.findView(R.id.tvTime) as TextView?
            tvTime?.text = "请求时间：" + TimeUtils.formatTime(data.date, TimeUtils.DateFormat.YYYYMMDDHHMMSS)
        }
        val view = holder.findView(R.id.ntv_trace_detail_view) as NetTraceView?
        if (view != null) {
            val map = data?.durations
            // mapData is null when either the item or its durations are null; showTraces is still
            // called in that case, so the trace view is updated whenever it is present.
            val mapData: LinkedHashMap<String, Long>? =
                if (map != null) NetWorkUtils.toLinkedHashMap(map) else null
            view.showTraces(mapData)
        }
    }
}
