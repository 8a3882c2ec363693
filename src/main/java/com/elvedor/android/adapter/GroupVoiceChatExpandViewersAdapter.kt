/*
 * Binds each room member item to a row by loading its pic into the avatar ImageView.
 * BaseQuickAdapter calls convert for every visible row, and convert hands off to bindItem.
 */
package com.elvedor.android.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.GroupVoiceChatViewersResult
import com.welnotix.android.framework.utils.ImageUtils

/**
 * 房间成员 Adapter
 */
class GroupVoiceChatExpandViewersAdapter :
    BaseQuickAdapter<GroupVoiceChatViewersResult.Item, BaseViewHolder>(R.layout.pp_item_group_chat_expand_viewers) {

    override fun convert(holder: BaseViewHolder, item: GroupVoiceChatViewersResult.Item) {
        bindItem(holder, item)
    }

    /**
     * Only the avatar is bound; the item's other fields are not shown.
     */
    protected open fun bindItem(holder: BaseViewHolder, item: GroupVoiceChatViewersResult.Item) {
        val ivAvatar = holder.getView<ImageView>(R.id.iv_expand_avatar)
        ImageUtils.loadImage(ivAvatar, item.pic)
    }
}
