/*
 * Shows each topic string in the tv_topic2 view of an inflated topics row, with no other binding.
 */
package com.elvedor.android.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R

class ConversationTopicsAdapter : BaseQuickAdapter<String, BaseViewHolder>(
    R.layout.layout_conversation_topics_item
) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_topic2, item)
    }
}
