/*
 * Binds tag items into a simple list. Each row's TextView shows the tag key and mirrors the item's
 * select flag through the view's selected state.
 */
package com.elvedor.android.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R
import com.elvedor.android.bean.PPAnchorTagsInfo

class PPAnchorTagsAdapter : BaseQuickAdapter<PPAnchorTagsInfo, BaseViewHolder>(R.layout.pp_item_anchor_tags) {

    override fun convert(holder: BaseViewHolder, item: PPAnchorTagsInfo) {
        bindTag(holder, item)
    }

    /**
     * 绑定数据
     */
    protected fun bindTag(holder: BaseViewHolder, tag: PPAnchorTagsInfo) {
        val view = holder.getView<TextView>(R.id.itemTag)
        view.setText(tag.key)
        // The selected state is written on every bind, so a recycled row never keeps the previous
        // tag's selection.
        view.setSelected(tag.select)
    }
}
