/*
 * Draws one row of the conversation list for system conversations. The kit picks this provider
 * through isItemViewType, onCreateViewHolder inflates the shared conversation row, and
 * bindViewHolder fills that row from the item's core Conversation. It sets the title, sent time,
 * emoticon-rendered content, unread badge and portrait, and keeps no state between calls.
 */
package com.welnotix.android.activity.im.provider.conversation

import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView
import com.valmenix.yuanquan.R
import com.welnotix.android.activity.im.provider.ImProviderManager
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.EmoticonUtils

import io.rong.imkit.config.RongConfigCenter
import io.rong.imkit.conversationlist.model.BaseUiConversation
import io.rong.imkit.conversationlist.provider.BaseConversationProvider
import io.rong.imkit.utils.RongDateUtils
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.model.Conversation

/**
 * 系统消息会话
 */
class SystemCustomConversationProvider : BaseConversationProvider() {
    override fun isItemViewType(item: BaseUiConversation): Boolean {
        // Compares against the SYSTEM enum constant, so this provider takes no other conversation
        // type.
        return Conversation.ConversationType.SYSTEM === item.mCore.conversationType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing false leaves attaching the row to the list, and the holder wraps this view for
        // the getView lookups made during bind.
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.meme_item_conversation, parent, false)
        return ViewHolder.createViewHolder(parent.context,view)
    }

    override fun bindViewHolder(
        holder: ViewHolder,
        uiConversation: BaseUiConversation,
        position: Int,
        list: List<BaseUiConversation>?,
        iViewProviderListener: IViewProviderListener<BaseUiConversation>?
    ) {
        val conversation: Conversation = uiConversation.mCore
        // The title goes through StringUtils.limitLength with a limit of 8 before it is shown.
        holder.setText(R.id.rc_conversation_title, StringUtils.limitLength(conversation.conversationTitle, 8))
        holder.setText(
            R.id.tvDate,
            RongDateUtils.getConversationListFormatDate(conversation.sentTime, holder.context)
        )
        // The content is copied into a mutable builder so EmoticonUtils can add spans over its
        // full range, 0 to length, before the builder is set on tvContent.
        var spannableStringBuilder: SpannableStringBuilder = SpannableStringBuilder(uiConversation.mConversationContent)
        val tvContent =
            holder.getView(R.id.tvContent) as TextView
        EmoticonUtils.setEmoticonSpans(
            holder.context, tvContent, spannableStringBuilder, 0,
            spannableStringBuilder.length, 0, R.string.app_name, false
        )
        tvContent.setText(spannableStringBuilder)

        val tvUnReadMsgCount = holder.getView(R.id.unReadMsgCount) as TextView

        // The shared ImProviderManager instance handles the badge, given the badge view and this
        // conversation.
        ImProviderManager.showUnreadCount(tvUnReadMsgCount, conversation)

        val ivAvatar =
            holder.getView(R.id.rivHead) as RoundedImageView
        // The border is cleared on every bind, whether or not a portrait is then loaded.
        ivAvatar.borderWidth = 0f
        // 仅在有头像地址时加载头像
        if (!conversation.getPortraitUrl().isNullOrEmpty()) {
            RongConfigCenter.featureConfig().getKitImageEngine()
                .loadConversationListPortrait(holder.context, conversation.getPortraitUrl(), ivAvatar, conversation)
        }
    }
}
