/*
 * Renders the gift-dialog category tabs and keeps exactly one highlighted by changing each item's
 * selected flag and then refreshing the whole list. Callers pick a tab by category id or by list
 * position, and both skip the refresh when that tab is already selected.
 */
package com.elvedor.android.adapter

import android.graphics.Color
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R

/**
 * 礼物弹窗分类适配器。
 *
 * 单选高亮：未选中 14sp #80333333 / 选中 16sp #333333 加粗。
 */
class PPGiftPacketDialogCategoryAdapter :
    BaseQuickAdapter<PPGiftPacketCategoryItem, BaseViewHolder>(R.layout.layout_gift_packet_category_item) {

    override fun convert(holder: BaseViewHolder, item: PPGiftPacketCategoryItem) {
        val tvName = holder.getView<TextView>(R.id.tvCategoryName)
        tvName.text = item.categoryName
        // Both branches set color, size and boldness because a recycled holder keeps the previous
        // item's style.
        if (item.selected) {
            tvName.setTextColor(Color.parseColor("#333333"))
            tvName.textSize = 16f
            tvName.paint.isFakeBoldText = true
        } else {
            tvName.setTextColor(Color.parseColor("#80333333"))
            tvName.textSize = 14f
            tvName.paint.isFakeBoldText = false
        }
    }

    fun selectCategoryById(categoryId: Int) {
        var changed = false
        // Example: tabs 1, 2 and 3 with 2 selected, call with id 3: tabs 1 and 2 are cleared, tab
        // 3 is found unselected, changed becomes true, tab 3 is set and the list refreshes.
        for (item in data) {
            if (categoryId == item.categoryId) {
                // 目标分类已选中时不再处理
                changed = !item.selected
                if (!changed) {
                    break
                }
            }
            item.selected = categoryId == item.categoryId
        }
        if (changed) {
            notifyDataSetChanged()
        }
    }

    fun selectPosition(position: Int) {
        if (position in 0 until data.size && getItem(position).selected) {
            return
        }
        // A position outside the list clears every tab.
        data.forEachIndexed { i, item ->
            item.selected = i == position
        }
        notifyDataSetChanged()
    }
}
