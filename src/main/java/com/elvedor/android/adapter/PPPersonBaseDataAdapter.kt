/*
 * Shows personal data rows built from Triples, where the second value is the row title and the
 * third is its content. The key meme_id switches to the two container layouts and writes the value
 * into mTVMMContent. Any other key uses the plain content text and hides both containers.
 */
package com.elvedor.android.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R

class PPPersonBaseDataAdapter :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.pp_item_base_personal_data,) {
    override fun convert(holder: BaseViewHolder, item: Any) {
        // Generic arguments are erased at runtime, so this cast checks only for Triple; a
        // non-String component would fail later, where it is used.
        bindBaseData(holder, item as Triple<String, String , String>)
    }

    protected fun bindBaseData(holder: BaseViewHolder, item: Triple<String, String, String>) {
        val (first, second, third) = item
        holder.setText(R.id.mTVTitle, second)
        if (item.first == "meme_id") {
            holder.setGone(R.id.mTVContent, true)
            holder.setGone(R.id.mLLContent, false)
            holder.setGone(R.id.mLLMeMeContent, false)

            holder.setText(R.id.mTVMMContent, item.third)
        } else {
            holder.setGone(R.id.mTVContent, false)
            holder.setGone(R.id.mLLContent, true)
            holder.setGone(R.id.mLLMeMeContent, true)
            holder.setText(R.id.mTVContent, item.third)
        }
    }
}
