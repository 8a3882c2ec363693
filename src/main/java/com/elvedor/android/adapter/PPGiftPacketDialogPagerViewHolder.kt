/*
 * Looks up the eight gift cells of one dialog page once, when the holder is created, so each bind
 * reuses them.
 */
package com.elvedor.android.adapter

import android.view.View

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R
import com.elvedor.android.view.PPGiftItemView

/**
 * 礼物弹窗单页视图：2行×4列 = 8 个礼物格子。
 */
class PPGiftPacketDialogPagerViewHolder(itemView: View) : BaseViewHolder(itemView) {
    /**
     * The order is row-major: indexes 0–3 are row one and 4–7 are row two, so a page of 5 gifts
     * fills row one and the first cell of row two.
     */
    val giftItemViews: List<PPGiftItemView> = listOf(
        itemView.findViewById(R.id.gift_item_11),
        itemView.findViewById(R.id.gift_item_12),
        itemView.findViewById(R.id.gift_item_13),
        itemView.findViewById(R.id.gift_item_14),
        itemView.findViewById(R.id.gift_item_21),
        itemView.findViewById(R.id.gift_item_22),
        itemView.findViewById(R.id.gift_item_23),
        itemView.findViewById(R.id.gift_item_24)
    )
}
