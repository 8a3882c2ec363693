/*
 * Shows gift pages as 2×4 grids, one page per list item, and highlights the gift whose id equals
 * the chosen one. The selection is held by the adapter, not by the pages, so setSelectedGift must
 * be called to move the highlight. Every page is rebound because the old and new gifts may sit on
 * different pages. findPagerPositionAndItem maps a category id to that category's first page.
 */
package com.elvedor.android.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.result.PPGiftItem

/**
 * 礼物弹窗分页适配器，每页最多渲染 8 个礼物格子。
 */
class PPGiftPacketDialogPagerAdapter :
    BaseQuickAdapter<PPGiftPacketDialogPagerItem, PPGiftPacketDialogPagerViewHolder>(0) {

    /**
     * 当前选中的礼物。
     */
    private var selectedGift: PPGiftItem? = null

    /**
     * The page layout is inflated here instead of from the layout id passed to the base class.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): PPGiftPacketDialogPagerViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_gift_pager_pp_item, parent, false)
        return PPGiftPacketDialogPagerViewHolder(itemView)
    }

    override fun convert(holder: PPGiftPacketDialogPagerViewHolder, item: PPGiftPacketDialogPagerItem) {
        val gifts = item.list
        holder.giftItemViews.forEachIndexed { index, giftView ->
            if (index < gifts.size) {
                giftView.visibility = View.VISIBLE
                val gift = gifts[index]
                giftView.setItemData(gift)
                giftView.isSelected = gift.id == selectedGift?.id
            } else {
                giftView.visibility = View.INVISIBLE
            }
        }
    }

    override fun setNewInstance(list: MutableList<PPGiftPacketDialogPagerItem>?) {
        super.setNewInstance(list)
        if (list.isNullOrEmpty()) {
            setEmptyView(R.layout.layout_gift_empty_pp)
        }
    }

    /**
     * 通过 categoryId 找到对应页的位置和数据，找不到时位置为 0。
     */
    fun findPagerPositionAndItem(categoryId: Int): Pair<Int, PPGiftPacketDialogPagerItem>? {
        if (data.isEmpty()) return null
        var targetIndex = 0
        var targetItem: PPGiftPacketDialogPagerItem = data[0]
        // The loop stops at the first match, so a category spread over several pages yields its
        // first page.
        for (index in 0 until data.size) {
            if (categoryId == data[index].categoryId) {
                targetIndex = index
                targetItem = data[index]
                break
            }
        }
        return targetIndex to targetItem
    }

    /**
     * 设置当前选中的礼物，并刷新所有格子的选中态。
     */
    fun setSelectedGift(gift: PPGiftItem?) {
        selectedGift = gift
        notifyDataSetChanged()
    }
}
