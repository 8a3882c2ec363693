/*
 * Renders centred PPTipMessage items without a portrait and builds their summaries. bindMessage
 * casts the content and passes it to bindTipMessage. That method tags the item with the message
 * uid, colours a rounded background by conversation type and sets the tip text with auto-linking.
 * dispatchBind goes through shouldConsumeTip, which returns true for every input. filterContent
 * admits only PPTipMessage, and getSummarySpannable delegates to buildSummary.
 */
package com.welnotix.android.activity.im.provider.message

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.PaintDrawable
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.support.im.message.PPTipMessage
import com.welnotix.android.framework.utils.DisplayUtils
import io.rong.imkit.config.RongConfigCenter
import io.rong.imkit.model.UiMessage
import io.rong.imkit.utils.RouteUtils
import io.rong.imkit.widget.LinkTextViewMovementMethod
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.MessageContent
import java.util.Locale

class PPTipMessageItemProvider : BasePPMessageItemProvider<MessageContent>() {

    init {
        // Set in init, so every item from this provider is laid out without a portrait and centred
        // horizontally.
        config.showPortrait = false
        config.centerInHorizontal = true // 居中显示
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val child = LayoutInflater.from(parent.context).inflate(R.layout.rc_item_tip_message, parent, false)
        return ViewHolder(child.context, child)
    }

    override fun bindMessage(
        holder: ViewHolder,
        parentHolder: ViewHolder,
        content: MessageContent,
        uiMessage: UiMessage,
        position: Int,
        list: MutableList<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ) {

        // The parameters are non-null here, so the cast throws ClassCastException for any content
        // that is not a PPTipMessage; filterContent admits only that type.
        this.bindTipMessage(holder, parentHolder, content as PPTipMessage, uiMessage, position, list, listener)
    }

    override fun onItemClick(
        holder: ViewHolder,
        content: MessageContent?,
        uiMessage: UiMessage,
        position: Int,
        list: MutableList<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ): Boolean {
        // Always true, because shouldConsumeTip ignores its arguments.
        return this.shouldConsumeTip(
            holder,
            content as PPTipMessage?,
            uiMessage,
            position,
            list,
            listener
        )
    }

    protected fun bindTipMessage(
        holder: ViewHolder,
        parentHolder: ViewHolder,
        message: PPTipMessage,
        uiMessage: UiMessage,
        position: Int,
        list: MutableList<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ) {
        // The tag is rewritten on every bind, so a recycled view carries the uid of the message it
        // now shows.
        holder.convertView.tag = uiMessage.uId
        val textView = holder.getView<TextView>(R.id.rc_text)
        // Private conversations get one fill and text colour, and every other conversation type
        // gets the other pair. Both use an 8-unit corner radius converted by
        // DisplayUtils.toAutoSizePixelsFloat. A fresh PaintDrawable is built on each bind, so
        // recycled views never share a background instance.
        if (uiMessage.conversationType == Conversation.ConversationType.PRIVATE) {
            val paintDrawable = PaintDrawable(Color.parseColor("#33FFFFFF"))
            paintDrawable.setCornerRadius(DisplayUtils.toAutoSizePixelsFloat(8f))
            textView.background = paintDrawable
            textView.setTextColor(-1)
        } else {
            val paintDrawable = PaintDrawable(Color.parseColor("#F0F0F5"))
            paintDrawable.setCornerRadius(DisplayUtils.toAutoSizePixelsFloat(8f))
            textView.background = paintDrawable
            textView.setTextColor(Color.parseColor("#949499"))
        }

        // The auto-link mask is set before bindTipText assigns the text because TextView applies
        // the mask when setText runs.
        textView.setAutoLinkMask(1)
        this.bindTipText(holder, message, uiMessage, position)
    }

    override fun isMessageViewType(content: MessageContent?): Boolean {
        // Null and every other content type fail the is check.
        return content is PPTipMessage
    }

    override fun getSummarySpannable(context: Context?, content: MessageContent?): Spannable {
        return this.buildSummary(context, content as PPTipMessage?)
    }

    fun buildSummary(context: Context?, message: PPTipMessage?): Spannable {
        val text = message?.content ?: ""
        // Unlike the text provider, line breaks are removed rather than replaced by spaces: "a\nb"
        // becomes "ab". A null message or null content gives an empty summary.
        return if (text.isEmpty()) SpannableString("") else SpannableString(text.replace("\n", ""))
    }

    private fun bindTipText(holder: ViewHolder, message: PPTipMessage, uiMessage: UiMessage, position: Int) {
        val content = message.content
        val contentView = holder.getView<TextView>(R.id.rc_text)
        contentView.text = content
        contentView.movementMethod = LinkTextViewMovementMethod { link -> this.handleLinkClick(holder, uiMessage, link)
        }
        contentView.setOnClickListener(){ view: View? -> this.performHolderClick(holder, view) }
        contentView.setOnLongClickListener { view: View? -> this.performHolderLongClick(holder, view) }
    }

    private fun handleLinkClick(holder: ViewHolder, uiMessage: UiMessage, s: String): Boolean {
        val listener = RongConfigCenter.conversationConfig().conversationClickListener
        var hasHandled = listener?.onMessageLinkClick(holder.context, s, uiMessage.message) ?: false
        if (hasHandled) {
            return true
        } else {
            val url = s.lowercase(Locale.getDefault())
            return if (url.startsWith("http") || url.startsWith("https")) {
                RouteUtils.routeToWebActivity(holder.context, s)
                true
            } else {
                false
            }
        }
    }

    private fun performHolderClick(holder: ViewHolder, view: View?) {
        holder.itemView.performClick()
    }

    private fun performHolderLongClick(holder: ViewHolder, view: View?): Boolean {
        return holder.itemView.performLongClick()
    }

    protected fun shouldConsumeTip(
        holder: ViewHolder,
        message: PPTipMessage?,
        uiMessage: UiMessage,
        position: Int,
        list: MutableList<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ): Boolean {
        // Ignores every argument and returns true, which dispatchBind passes back for every tip
        // message.
        return true
    }
}
