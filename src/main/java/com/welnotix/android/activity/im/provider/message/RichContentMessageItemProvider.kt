/*
 * Renders rich-content IM messages (title, text, image and link) as list items and supplies their
 * conversation-list summary, standing in for the library provider named in the MessageReplace
 * annotation. Each framework override only forwards its arguments to a helper: bindRichContent
 * fills the inflated layout, openContentUrl launches CommonWebActivity with the message link, and
 * buildSummary shortens the title. The portrait setting is switched off once in init, before any
 * item is bound.
 */
package com.welnotix.android.activity.im.provider.message

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.ViewGroup

import com.makeramen.roundedimageview.RoundedImageView
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.support.im.MessageReplace
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.elvedor.android.activity.CommonWebActivity

import io.rong.imkit.model.UiMessage
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.model.MessageContent
import io.rong.message.RichContentMessage

@MessageReplace(io.rong.imkit.conversation.messgelist.provider.RichContentMessageItemProvider::class)
class RichContentMessageItemProvider : BasePPMessageItemProvider<RichContentMessage>() {

    init {
        // Set on the inherited config, so every item this provider draws is shown without the
        // sender portrait.
        config.showPortrait = false
    }

    /**
     * Type test only; a null content gives false.
     */
    override fun isMessageViewType(messageContent: MessageContent?): Boolean = messageContent is RichContentMessage

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.pp_rc_item_rich_content_message, parent, false)
        // The holder keeps the inflated view's context, which openContentUrl later uses to start
        // the web page.
        return ViewHolder(view.context, view)
    }

    override fun bindMessage(
        viewHolder: ViewHolder,
        parentHolder: ViewHolder?,
        content: RichContentMessage,
        message: UiMessage?,
        position: Int,
        list: List<UiMessage?>?,
        listener: IViewProviderListener<UiMessage?>?
    ) {
        bindRichContent(viewHolder, parentHolder, content, message, position, list, listener)
    }

    override fun onItemClick(
        holder: ViewHolder,
        content: RichContentMessage?,
        message: UiMessage?,
        position: Int,
        list: List<UiMessage?>?,
        listener: IViewProviderListener<UiMessage?>?
    ): Boolean {
        return openContentUrl(holder, content, message, position, list, listener)
    }

    override fun getSummarySpannable(context: Context?, messageContent: RichContentMessage?): Spannable {
        return buildSummary(context, messageContent)
    }

    protected fun bindRichContent(
        viewHolder: ViewHolder,
        parentHolder: ViewHolder?,
        content: RichContentMessage,
        message: UiMessage?,
        position: Int,
        list: List<UiMessage?>?,
        listener: IViewProviderListener<UiMessage?>?
    ) {
        viewHolder.setText(R.id.tv_title, content.title)
        // The message body text goes into the tv_author view.
        viewHolder.setText(R.id.tv_author, content.content)
        val imageView: RoundedImageView = viewHolder.getView(R.id.image_desc)
        // The rounded image is loaded from imgUrl through ImageUtils with a placeholder argument
        // of -1.
        ImageUtils.loadWithPlaceholder(imageView, content.imgUrl, -1)
    }

    protected fun openContentUrl(
        holder: ViewHolder,
        content: RichContentMessage?,
        message: UiMessage?,
        position: Int,
        list: List<UiMessage?>?,
        listener: IViewProviderListener<UiMessage?>?
    ): Boolean {
        val url = content?.url
        // A null content or a null or empty url opens nothing.
        if (!url.isNullOrEmpty()) {
            CommonWebActivity.launch(holder.context, url)
        }
        // True is returned in every case, so a click counts as handled even when no page was
        // opened.
        return true
    }

    fun buildSummary(context: Context?, content: RichContentMessage?): Spannable {
        // Null content and a null or empty title both give an empty summary rather than null.
        if (content == null) {
            return SpannableString("")
        }
        val title = content.title
        if (title.isNullOrEmpty()) {
            return SpannableString("")
        }
        // Non-empty titles are shortened by StringUtils.truncate with a limit of 16.
        return SpannableString(StringUtils.truncate(title, 16))
    }

}
