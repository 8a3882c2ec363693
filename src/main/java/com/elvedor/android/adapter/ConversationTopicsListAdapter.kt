/*
 * Binds each PhraseItem's text into a row and shows the row's delete icon only while edit mode is
 * on. setEditMode and isEditMode let the owner toggle and query that one shared flag.
 */
package com.elvedor.android.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.PhraseItem

class ConversationTopicsListAdapter : BaseQuickAdapter<PhraseItem, BaseViewHolder>(R.layout.layout_conversation_topics_edit_item) {

    /**
     * The flag is read only when convert binds a row.
     */
    private var editMode = false

    fun setEditMode(editMode: Boolean){
        this.editMode = editMode
    }

    fun isEditMode() = editMode

    override fun convert(helper: BaseViewHolder, item: PhraseItem) {
        bindPhraseItem(helper, item)
    }

    protected fun bindPhraseItem(helper: BaseViewHolder, item: PhraseItem) {
        helper.setText(R.id.text_content, item.text)
        // When edit mode is off, the delete icon is set to GONE, so it takes no space in the row.
        helper.setGone(R.id.image_delete, !editMode)
    }
}
