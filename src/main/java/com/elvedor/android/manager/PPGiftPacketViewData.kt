/*
 * Immutable bundle of an entry type plus the category items and pager items for a gift packet
 * view.
 */
package com.elvedor.android.manager

import com.elvedor.android.adapter.PPGiftPacketCategoryItem
import com.elvedor.android.adapter.PPGiftPacketDialogPagerItem

data class PPGiftPacketViewData(
        val enterType: Int,
        val categoryList: List<PPGiftPacketCategoryItem>,
        val pagerList: List<PPGiftPacketDialogPagerItem>
)
