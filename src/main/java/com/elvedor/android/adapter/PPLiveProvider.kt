/*
 * Item provider for view type 1 in a multi-type list. It inflates the anchor item layout, and
 * convert passes each PickStarInfo to bindStar for binding.
 */
package com.elvedor.android.adapter

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R
import com.elvedor.android.bean.PickStarInfo

class PPLiveProvider : BaseItemProvider<PickStarInfo>() {
    /**
     * The owning adapter routes items of this type to this provider, so no other provider on that
     * adapter may use the same value.
     */
    override val itemViewType: Int
        get() = 1
    override val layoutId: Int
        get() = R.layout.pp_item_provider_anchor

    override fun convert(holder: BaseViewHolder, item: PickStarInfo) {
        bindStar(holder, item)
    }

    private fun bindStar(holder: BaseViewHolder, item: PickStarInfo) {

    }
}
