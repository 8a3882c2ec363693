/*
 * Binds each FunnyGameBean from the list given at construction into a row. Each row gets the title
 * text and an image loaded from imageUrl through GlideApp.
 */
package com.elvedor.android.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R
import com.welnotix.android.GlideApp
import com.elvedor.android.bean.FunnyGameBean

class FunnyGameAdapter(list: MutableList<FunnyGameBean>) : BaseQuickAdapter<FunnyGameBean, BaseViewHolder>(R.layout.layout_funny_game_item, list) {

    override fun convert(helper: BaseViewHolder, item: FunnyGameBean) {
        bindGame(helper, item)
    }

    protected fun bindGame(helper: BaseViewHolder, item: FunnyGameBean) {
        helper.setText(R.id.text_game_item, item.title)
        val imageGameItem = helper.getView<ImageView>(R.id.image_game_item)
        // Glide is scoped to the image view, so the load follows that view's lifecycle. A rebind
        // of the same view replaces the earlier request for it.
        GlideApp.with(imageGameItem).load(item.imageUrl).into(imageGameItem)
    }
}
