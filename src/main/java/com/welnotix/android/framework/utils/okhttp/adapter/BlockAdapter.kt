/*
 * Shows one recorded block event per row, reusing the action item layout: each item is cast to
 * BlockData, its time is written into the view that ActionAdapter fills with the action name, and
 * the content is shown as formatted JSON.
 */
package com.welnotix.android.framework.utils.okhttp.adapter

import android.content.Context
import android.widget.TextView

import com.welnotix.android.framework.R
import com.welnotix.android.framework.utils.okhttp.data.BlockData
import com.welnotix.android.framework.utils.okhttp.ui.BaseViewHolder
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.TimeUtils

class BlockAdapter(context: Context?) : BaseRecycleAdapter(
    context,
    R.layout.item_network_action
) {
    override fun bindViewHolder(holder: BaseViewHolder?, data: Any?) {
        // Items must be BlockData or null; an item of any other type makes this cast throw.
        bindBlockData(holder, data as BlockData?)
    }

    protected fun bindBlockData(holder: BaseViewHolder?, data: BlockData?) {
        if (holder == null || data == null) {
            return
        }
        val tvAction = holder.findView(R.id.tvAction) as TextView?
        tvAction?.text = "发生时间: ${TimeUtils.formatTime(data.date, TimeUtils.DateFormat.YYYYMMDDHHMMSS)}"
        val tvContent = holder.findView(R.id.tvContent) as TextView?
        tvContent?.text = "content: \n ${JSONUtils.formatJson(data.content)}"
    }
}
