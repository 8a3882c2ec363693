/*
 * Shows a popup listing preset gift counts above an anchor view, highlights the current count and
 * reports the tapped count to a listener. `show()` sizes the window from the row count, measures
 * the root, places it centered above the anchor, then marks the selection. The inner adapter is
 * backed by the same list the click handler indexes, so a row position maps straight to its count.
 * A click notifies the listener, dismisses the popup, then logs a tracking event.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.GiftCountInfo
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.sdk.lib.util.StringUtils

class PPGiftPacketCountSelectPop(context: Context) : BasePopupWindow(context) {
    var onGiftCountSelectListener: RoomMultipleGiftCountPop.OnGiftCountSelectListener? = null
    private val countSelectList = mutableListOf(
            GiftCountInfo.Data(1, "\u4e00\u5fc3\u4e00\u610f"),
            GiftCountInfo.Data(10, "\u5341\u5168\u5341\u7f8e"),
            GiftCountInfo.Data(66, "\u516d\u516d\u5927\u987a"),
            GiftCountInfo.Data(99, "\u5929\u957f\u5730\u4e45"),
            GiftCountInfo.Data(520, "\u6211\u7231\u4f60"),
            GiftCountInfo.Data(1314, "\u4e00\u751f\u4e00\u4e16")
    )
    private val countSelectAdapter = GiftCountSelectAdapter()

    init {
        isOutsideTouchable = true
        isFocusable = true
        // The reversed layout puts the first entry (count 1) at the bottom, next to the anchor,
        // and 1314 at the top.
        mRootView.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, true)
        mRootView.findViewById<RecyclerView>(R.id.recyclerView).adapter = countSelectAdapter
        countSelectAdapter.setOnItemClickListener { _, _, position ->
            val countInfo = countSelectList[position]
            onGiftCountSelectListener?.onGiftCountSelect(countInfo.count)
            dismiss()
            SensorsAutoTrackUtils.getInstance().trackElementId("Atc022t03l+${StringUtils.formatPosition(position)}${countInfo.count}")
        }
    }

    override fun getLayoutId(): Int = R.layout.pop_room_multiple_choose_giftcount

    fun show(view: View, count: Long) {
        // The height is six rows of 32 auto-size pixels plus 9 for padding, so it grows if entries
        // are added.
        height = countSelectAdapter.itemCount * DisplayUtils.toAutoSizePixels(32) + DisplayUtils.toAutoSizePixels(9)
        // Measuring before showing gives the measured sizes that the offsets below depend on.
        mRootView?.measure(
                View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED
        )
        // x centers the popup over the anchor. The negative y lifts it from below the anchor to
        // above it, leaving a 7-unit gap.
        showAsDropDown(
                view,
                view.measuredWidth / 2 - mRootView.measuredWidth / 2,
                -(view.measuredHeight + mRootView.measuredHeight + DisplayUtils.toAutoSizePixels(7))
        )
        // This runs after showing and rebinds every row.
        countSelectAdapter.updateSelect(count)
    }

    inner class GiftCountSelectAdapter
        : BaseQuickAdapter<GiftCountInfo.Data, BaseViewHolder>(R.layout.item_choose_pp_gift_count, countSelectList) {
        // A count not in the list leaves no row highlighted.
        private var selectCount = 1L
        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)
            // Position 0 is the bottom row in the reversed layout, so that row gets no divider.
            holder.setVisible(R.id.view_divider, position != 0)
        }

        override fun convert(holder: BaseViewHolder, item: GiftCountInfo.Data) {
            val giftCountTextView = holder.getView<TextView>(R.id.text_count_gift)
            val giftDescTextView = holder.getView<TextView>(R.id.text_desc_gift)
            giftCountTextView.text = item.count.toString()
            giftDescTextView.text = item.desc
            if (selectCount == item.count) {
                val color = Color.parseColor("#B47AFF")
                giftCountTextView.setTextColor(color)
                giftDescTextView.setTextColor(color)
                giftCountTextView.textSize = 14F
                giftDescTextView.textSize = 14F
            } else {
                val color = Color.parseColor("#333333")
                giftCountTextView.setTextColor(color)
                giftDescTextView.setTextColor(color)
                giftCountTextView.textSize = 12F
                giftDescTextView.textSize = 12F
            }
        }

        fun updateSelect(count: Long) {
            this.selectCount = count
            // The whole list is refreshed because the previously selected row is not tracked.
            notifyDataSetChanged()
        }
    }
}
