/*
 * Binds only each viewer's portrait into a compact row. Unlike the full viewer list, it passes pic
 * to ImageUtils.loadImage even when pic is null or empty, and binds nothing else.
 */
package com.elvedor.android.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.GroupVoiceChatViewersResult
import com.welnotix.android.framework.utils.ImageUtils

class GroupVoiceChatCollapseAdapter : BaseQuickAdapter<GroupVoiceChatViewersResult.Item, BaseViewHolder>(R.layout.layout_group_voice_chat_collapse_item) {

    override fun convert(helper: BaseViewHolder, item: GroupVoiceChatViewersResult.Item) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: GroupVoiceChatViewersResult.Item) {
        ImageUtils.loadImage(helper.getView<ImageView>(R.id.image_viewer_portrait), item.pic)
    }
}
