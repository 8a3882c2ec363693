/*
 * Supplies a placeholder row of view type 1 to a multi-type PickStarInfo adapter; its bind does
 * nothing, so the row shows only its fixed layout.
 */
package com.elvedor.android.adapter

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R
import com.elvedor.android.bean.PickStarInfo

/**
 * 功能描述：空数据占位项
 */
class PPEmptyProvider: BaseItemProvider<PickStarInfo>() {
    override fun convert(holder: BaseViewHolder, item: PickStarInfo) {
        bindEmptyItem(holder,item)
    }

    protected fun bindEmptyItem(holder: BaseViewHolder,  info: PickStarInfo){

    }

    override val itemViewType: Int
        get() = 1
    override val layoutId: Int
        get() = R.layout.pp_item_empty_provider
}
