/*
 * Lists question items as numbered lines such as "1.Title", where the number is the item's index
 * in the adapter data plus one and a null title prints as empty.
 */
package com.elvedor.android.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R
import com.elvedor.android.bean.CsQuestionItem

class CSQuestionsAdapter : BaseQuickAdapter<CsQuestionItem, BaseViewHolder>(
    R.layout.layout_cs_questions_item
) {

    override fun convert(holder: BaseViewHolder, item: CsQuestionItem) {
        holder.setText(
            R.id.textQuestionItem,
            StringBuilder().append(getItemPosition(item) + 1).append('.').append(item.title ?: "").toString()
        )
    }
}
