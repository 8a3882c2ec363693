/*
 * Renders one captured HTTP request per row. Each item is cast to NetworkFeedData, and
 * bindNetworkFeedData looks up the row's views and then writes the URL, request time, status,
 * size, cost and method. It also writes the content type and request id, and tints the row red for
 * error statuses.
 */
package com.welnotix.android.framework.utils.okhttp.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.welnotix.android.framework.R
import com.welnotix.android.framework.utils.okhttp.data.NetworkFeedData
import com.welnotix.android.framework.utils.okhttp.ui.BaseViewHolder
import com.welnotix.android.sdk.lib.util.TimeUtils

import java.text.DecimalFormat

class NetworkFeedAdapter(mContext: Context) :
    BaseRecycleAdapter(mContext, R.layout.item_network_feed) {
    private val mContext = mContext

    override fun bindViewHolder(holder: BaseViewHolder?, data: Any?) {
        bindNetworkFeedData(holder, data as NetworkFeedData?)
    }

    protected fun bindNetworkFeedData(holder: BaseViewHolder?, data: NetworkFeedData?) {
        if (holder == null) {
            return
        }
        val tvUrl = holder.findView(R.id.tv_network_feed_url) as TextView?
        val tvStatus = holder.findView(R.id.tv_feed_status) as TextView?
        val tvContentSize = holder.findView(R.id.tv_feed_size) as TextView?
        val tvTime = holder.findView(R.id.tv_feed_cost_time) as TextView?
        val tvMethod = holder.findView(R.id.tv_feed_method) as TextView?
        val tvContentType = holder.findView(R.id.tv_feed_content_type) as TextView?
        val llRootLayout: View? = holder.findView(R.id.ll_feed_root_layout)
        // The views are looked up before this check, but a null item returns without writing
        // anything to them.
        if (data == null) {
            return
        }
        tvUrl?.text = data.url

        // Highlight client and server error responses
        val status = data.status
        // The range is inclusive, so both 400 and 600 turn the row red; setting white in the other
        // branch stops a reused row from keeping an earlier red tint.
        if (status in 400..600) {
            llRootLayout?.setBackgroundResource(R.color.red)
        } else {
            llRootLayout?.setBackgroundResource(R.color.white)
        }
        val tvRequestTime = holder.findView(R.id.tvRequestTime) as TextView?
        tvRequestTime?.text = "请求时间： ${TimeUtils.formatTime(data.requestTime, TimeUtils.DateFormat.YYYYMMDDHHMMSS)}"
        tvStatus?.text = "Status: ${data.status}"
        val decimalFormat = DecimalFormat("#.##")
        // Size is divided by 1000, not 1024, and rounded to at most two decimals: 2048 becomes
        // 2.048 and shows as "2.05 KB".
        val kb = decimalFormat.format(data.size.times(0.001)) + " KB"
        tvContentSize?.text = kb
        tvTime?.text = data.costTime.toString() + " ms"
        tvMethod?.text = data.method
        tvContentType?.text = "ContentType: ${data.contentType}"
        val tvRequestId = holder.findView(R.id.tvRequestId) as TextView?
        tvRequestId?.text = "requestId: ${data.requestId}"
    }
}
