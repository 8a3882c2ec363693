/*
 * Draws one row of the conversation list for group (family) conversations (title, time, emoticon
 * preview, unread badge, portrait) and shows the red-package mark while the row has one.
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
import io.rong.imkit.conversationlist.model.PPGroupConversation
import io.rong.imkit.conversationlist.provider.BaseConversationProvider
import io.rong.imkit.utils.RongDateUtils
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.model.Conversation

class GroupCustomConversationProvider : BaseConversationProvider() {
    override fun isItemViewType(item: BaseUiConversation): Boolean {
        return Conversation.ConversationType.GROUP === item.mCore.conversationType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.meme_item_conversation, parent, false)
        return ViewHolder.createViewHolder(parent.context, view)
    }

    override fun bindViewHolder(
        holder: ViewHolder,
        uiConversation: BaseUiConversation,
        position: Int,
        list: List<BaseUiConversation>?,
        iViewProviderListener: IViewProviderListener<BaseUiConversation>?
    ) {
        val conversation: Conversation = uiConversation.mCore
        holder.setText(R.id.rc_conversation_title, StringUtils.limitLength(conversation.conversationTitle ?: conversation.targetId, 8))
        holder.setText(R.id.tvDate, RongDateUtils.getConversationListFormatDate(conversation.sentTime, holder.context))
        val spannableStringBuilder = SpannableStringBuilder(uiConversation.mConversationContent)
        val tvContent = holder.getView<TextView>(R.id.tvContent)
        EmoticonUtils.setEmoticonSpans(
            holder.context, tvContent, spannableStringBuilder, 0,
            spannableStringBuilder.length, 0, R.string.app_name, false
        )
        tvContent.text = spannableStringBuilder
        ImProviderManager.showUnreadCount(holder.getView(R.id.unReadMsgCount), conversation)
        holder.setVisible(R.id.ivRedPackage, uiConversation is PPGroupConversation && uiConversation.isShowRedPackageIcon)
        val ivAvatar = holder.getView<RoundedImageView>(R.id.rivHead)
        if (!conversation.portraitUrl.isNullOrEmpty()) {
            RongConfigCenter.featureConfig().kitImageEngine
                .loadConversationListPortrait(holder.context, conversation.portraitUrl, ivAvatar, conversation)
        }
    }
}
