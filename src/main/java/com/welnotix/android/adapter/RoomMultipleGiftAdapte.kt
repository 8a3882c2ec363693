/*
 * Shows one page of gifts in a grid where every cell uses the same layout and
 * RoomMultipleGiftItemView draws each gift. Each gift's isChecked flag holds the selection.
 * selectGift and clearSelection flip those flags and redraw only the rows that changed. When
 * selectGift finds the gift on this page, it reports this adapter's pageIndex to the listener, so
 * the caller learns which page holds the gift.
 */
package com.welnotix.android.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valmenix.yuanquan.R
import com.welnotix.android.activity.mobile.room.view.RoomMultipleGiftItemView
import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.hybrid.dsbridge.DX5WebView
import com.welnotix.android.widget.refresh.UltimateRecyclerView

class RoomMultipleGiftAdapte(
    tabName: String,
    pageIndex: Int
) : BaseRecyclerViewAdapter() {

    /**
     * The caller assigns this whole list. The adapter only flips isChecked on its elements.
     */
    var gifts: List<GiftListResult.Gift> = mutableListOf()
    var tabName: String = tabName
    var pageIndex: Int = pageIndex
    var webView: DX5WebView? = null
    var itemTouchListener: OnGiftItemTouchListener? = null
    var recyclerView: UltimateRecyclerView? = null

    init {
        setHasStableIds(true)
    }

    /**
     * The gift's gift_type becomes the view type, but onExtendCreateView inflates the same layout
     * for every type.
     */
    override fun getItemViewType(position: Int): Int {
        return gifts[position].gift_type
    }

    override fun getItemId(position: Int): Long {
        // 实现返回唯一ID的逻辑
        return position.toLong()
    }

    override fun getAdapterItemCount(): Int {
        return gifts.size
    }

    inner class RoomMultipleGiftViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)


    override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return RoomMultipleGiftViewHolder(
            LayoutInflater.from(parent?.context)
                .inflate(R.layout.room_multiple_gift_adapter_item, parent, false)
        )
    }

    /**
     * Every holder comes from onExtendCreateView, which only ever creates
     * RoomMultipleGiftViewHolder.
     */
    override fun onExtendBindView(holder: RecyclerView.ViewHolder?, position: Int) {
        val holder = holder as RoomMultipleGiftViewHolder
        val gift = gifts[position]
        val roomGiftItemView = holder.itemView.findViewById<RoomMultipleGiftItemView>(R.id.roomGiftItemView)
        roomGiftItemView.bindGift(gift, this, holder, position, itemTouchListener)
    }

    interface OnGiftItemTouchListener {
        fun onItemClick(
            adapter: RoomMultipleGiftAdapte,
            holder: RecyclerView.ViewHolder,
            position: Int
        )
    }

    /**
     * A gift matches when both id and tabName are equal. The listener fires for each match, before
     * the gift is checked. Other checked gifts are unchecked, and unchanged rows are not redrawn.
     * Example: with A checked and B, C unchecked, selecting C redraws rows 0 and 2.
     */
    fun selectGift(gift: GiftListResult.Gift, listener: OnSelectListener) {
        gifts.forEachIndexed { index,item ->
            if (item.id == gift.id && item.tabName == gift.tabName) {
                listener.onSelected(pageIndex)
                item.isChecked = true
                notifyItemChanged(index)
            } else {
                if (item.isChecked) {
                    item.isChecked = false
                    notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * Unchecks every checked gift and notifies only those rows.
     */
    fun clearSelection() {
        gifts.forEachIndexed { index,item ->
            if (item.isChecked) {
                item.isChecked = false
                notifyItemChanged(index)
            }
        }
    }

    interface OnSelectListener {
        fun onSelected(pageIndex: Int)
    }

    fun attachRecyclerView(recyclerView: UltimateRecyclerView) {
        this.recyclerView = recyclerView
        recyclerView.setAdapter(this)
    }

    /**
     * No cell spans the full width.
     */
    override fun isFullItem(viewType: Int): Boolean {
        return false
    }
}
