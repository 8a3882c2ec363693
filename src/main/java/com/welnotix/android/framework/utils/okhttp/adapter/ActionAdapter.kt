/*
 * Shows one recorded action per row: each untyped item is cast to ActionData, and three text views
 * get the action name, its date formatted as year-month-day-hour-minute-second, and its content
 * pretty-printed as JSON.
 */
package com.welnotix.android.framework.utils.okhttp.adapter

import android.content.Context
import android.widget.TextView

import com.welnotix.android.framework.R
import com.welnotix.android.framework.utils.okhttp.data.ActionData
import com.welnotix.android.framework.utils.okhttp.ui.BaseViewHolder
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.TimeUtils

class ActionAdapter(context: Context?) : BaseRecycleAdapter(context, R.layout.item_network_action) {
    override fun bindViewHolder(holder: BaseViewHolder?, data: Any?) {
        // Items must be ActionData or null; an item of any other type makes this cast throw.
        bindActionData(holder, data as ActionData?)
    }

    protected fun bindActionData(holder: BaseViewHolder?, data: ActionData?) {
        // A null holder or item returns at once, and the row's views keep whatever text they
        // already had.
        if (holder == null || data == null) return
        val tvAction = holder.findView(R.id.tvAction) as TextView?
        tvAction?.text = "action: ${data.action}"
        val tvTime = holder.findView(R.id.tvTime) as TextView?
        tvTime?.text = "时间: ${TimeUtils.formatTime(data.date, TimeUtils.DateFormat.YYYYMMDDHHMMSS)}"
        val tvContent = holder.findView(R.id.tvContent) as TextView?
        tvContent?.text = "content: \n ${JSONUtils.formatJson(data.content)}"
    }
}
