/*
 * Renders a family invitation message that shows the family avatar, name, member count and invite
 * text. Tapping it opens the family's web page in CommonWebActivity, built from
 * PPConstant.FAMILY_URL and the family id. The conversation summary names the family being joined,
 * and name-prefixed summaries are on for this message type.
 */
package com.welnotix.android.activity.im.provider.message

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.valmenix.yuanquan.R
import com.welnotix.android.framework.support.im.message.FamilyInviteMessage
import com.welnotix.android.framework.utils.ImageUtils
import com.elvedor.android.PPConstant
import com.elvedor.android.activity.CommonWebActivity

import io.rong.imkit.model.UiMessage
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.model.MessageContent

/**
 * 家族邀请消息提供者 (FamilyInviteMessage)
 */
class PPFamilyInviteProvider : BasePPMessageItemProvider<MessageContent>() {

    init {
        // Unlike the personal card, this message keeps the default layout and enables summaries
        // shown with a name.
        config.showSummaryWithName = true
    }

    override fun bindMessage(
        holder: ViewHolder,
        baseHolder: ViewHolder,
        content: MessageContent,
        message: UiMessage,
        position: Int,
        list: List<UiMessage>,
        listener: IViewProviderListener<UiMessage>
    ) {
        bindInviteContent(holder, baseHolder, content as FamilyInviteMessage, message, position, list, listener)
    }

    override fun onItemClick(
        holder: ViewHolder,
        content: MessageContent,
        message: UiMessage,
        position: Int,
        list: List<UiMessage>,
        listener: IViewProviderListener<UiMessage>
    ): Boolean = handleInviteClick(holder, content as FamilyInviteMessage, message, position, list, listener)

    override fun isMessageViewType(content: MessageContent?): Boolean {
        return content != null && content is FamilyInviteMessage
    }

    override fun getSummarySpannable(context: Context?, content: MessageContent?): Spannable {
        return buildSummary(context, content as FamilyInviteMessage?)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_family_invite_message_provider, parent, false)
        return ViewHolder(view.context, view)
    }

    /**
     * 绑定家族头像、名称、人数和邀请文案。
     */
    protected fun bindInviteContent(
        holder: ViewHolder,
        baseHolder: ViewHolder,
        message: FamilyInviteMessage,
        uiMessage: UiMessage,
        position: Int,
        list: List<UiMessage>,
        listener: IViewProviderListener<UiMessage>
    ) {
        val imageView = holder.getView<ImageView>(R.id.image_avatar)
        ImageUtils.loadWithPlaceholder(imageView, message.family_avatar, 0)
        holder.setText(R.id.text_family_name, message.family_name)
        // The member count is formatted with a "人" suffix; for example, a count of 12 shows "12人".
        holder.setText(R.id.text_family_count, String.format("%d人", message.family_count))
        holder.setText(R.id.tv_invite, message.text)
    }

    /**
     * 点击家族邀请后，使用 CommonWebActivity 打开家族页面。
     */
    protected fun handleInviteClick(
        holder: ViewHolder,
        message: FamilyInviteMessage?,
        uiMessage: UiMessage?,
        position: Int,
        list: List<UiMessage>,
        listener: IViewProviderListener<UiMessage>?
    ): Boolean {
        // A missing message or family id still returns true, so the click is consumed and nothing
        // opens.
        val familyId = message?.family_id ?: return true
        // The page URL is the family base URL with the family id appended directly.
        CommonWebActivity.launch(holder.context, PPConstant.FAMILY_URL + familyId)
        return true
    }

    /**
     * 会话列表摘要，格式为“邀请你加入 + 家族名称”。
     */
    fun buildSummary(context: Context?, message: FamilyInviteMessage?): Spannable {
        // A null message falls back to a generic invite summary; otherwise the family name is
        // appended to the invite prefix.
        return SpannableString(if (message == null) "邀请你加入家族" else "邀请你加入" + message.family_name)
    }
}
