/*
 * Renders plain text chat messages in place of the text provider named in the annotation, and
 * builds their one-line summaries. onCreateViewHolder inflates the item layout. bindMessage casts
 * the content and hands it to bindTextMessage, which styles the bubble from the sender's user info
 * and fills the text with emoticon spans. Clicks on the text are passed up to its parent view.
 * filterContent decides which contents this provider takes, and getSummarySpannable feeds
 * buildSummary.
 */
package com.welnotix.android.activity.im.provider.message

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.TextUtilsCompat
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.support.im.MessageReplace
import com.welnotix.android.utils.EmoticonUtils
import com.welnotix.android.utils.MessageBgCache
import io.rong.imkit.conversation.messgelist.provider.TextMessageItemProvider
import io.rong.imkit.model.UiMessage
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.message.TextMessage
import java.util.Locale

@MessageReplace(TextMessageItemProvider::class)
class PPTextMessageItemProvider : BasePPMessageItemProvider<MessageContent>() {

    init {
        // Set in init, so the setting holds for every item this provider binds.
        config.showSummaryWithName = true
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.rc_text_message_item_overide, parent, false)
        return ViewHolder(parent.context, view)
    }

    override fun bindMessage(
        holder: ViewHolder?,
        parentHolder: ViewHolder?,
        content: MessageContent?,
        uiMessage: UiMessage?,
        position: Int,
        list: MutableList<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ) {

        // The cast accepts null and TextMessage, and any other content type throws
        // ClassCastException; filterContent admits only TextMessage.
        this.bindTextMessage(holder, parentHolder, content as TextMessage?, uiMessage, position, list, listener)
    }

    override fun onItemClick(
        holder: ViewHolder?,
        content: MessageContent?,
        uiMessage: UiMessage?,
        position: Int,
        list: MutableList<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ): Boolean {
        // Always false, because shouldInterceptText returns false for every input.
        return this.shouldInterceptText(
            holder,
            content as TextMessage?,
            uiMessage,
            position,
            list,
            listener
        )
    }

    protected fun bindTextMessage(
        holder: ViewHolder?,
        parentHolder: ViewHolder?,
        message: TextMessage?,
        uiMessage: UiMessage?,
        position: Int,
        list: MutableList<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ) {
        // A null holder, message or UI message leaves the view untouched. A layout without the
        // rc_text view also returns early.
        if (holder != null && uiMessage != null && message != null) {
            val textView: TextView = holder.getView(R.id.rc_text) ?: return
            // Alignment changes only when the default locale's layout direction equals 1;
            // otherwise the layout's own alignment stays.
            val direction = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault())
            if (direction == 1) {
                textView.textAlignment = 6
            }

            // With no user info for the sender, all three style values stay null, which selects
            // the default bubble and the default text colour below.
            val userInfo = this.getUserInfo(uiMessage.senderUserId)
            var bubble: String? = null
            var mirror: String? = null
            var color: String? = null
            if (userInfo != null) {
                bubble = userInfo.data.chat_bubble
                mirror = userInfo.data.mirror
                color = userInfo.data.font_color
            }

            val cache = MessageBgCache.getInstance()
            // Outgoing messages take their bubble from mirror and incoming ones from chat_bubble,
            // and the flag passed to loadBubbleDrawable is true only for the sending side. Each
            // branch sets a colour, so a recycled view never keeps the previous one; for example,
            // an incoming message with an empty font_color gets #ff333333.
            if (uiMessage.messageDirection == Message.MessageDirection.SEND) {
                val d = cache.loadBubbleDrawable(mirror, true)
                textView.background = d
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // so font_color must be a colour string such as "#RRGGBB".
                if (color.isNullOrEmpty())
                    textView.setTextColor(-1)
                else
                    textView.setTextColor(Color.parseColor(color))
            } else {
                val d = cache.loadBubbleDrawable(bubble, false)
                textView.background = d
                if (color.isNullOrEmpty())
                    textView.setTextColor(Color.parseColor("#ff333333"))
                else
                    textView.setTextColor(Color.parseColor(color))
            }

            // Emoticon spans are attached over the whole builder, from 0 to its length, before the
            // text is set, so they are in place when the view receives it.
            val spannable = SpannableStringBuilder(message.content)
            EmoticonUtils.setEmoticonSpans(holder.context, textView, spannable, 0, spannable.length, 0,
                com.spap.nama.R.string.app_name, false
            )
            textView.text = spannable
            // The lambdas ignore the view they receive and always act on the text view's parent.
            textView.setOnClickListener { v -> this.performParentClick(textView, v) }
            textView.setOnLongClickListener { v -> this.performParentLongClick(textView, v) }
        }
    }

    override fun isMessageViewType(content: MessageContent?): Boolean {
        // Accepts only TextMessage instances whose isDestruct flag is false; null fails the is
        // check.
        return content is TextMessage && !content.isDestruct
    }

    override fun getSummarySpannable(context: Context?, content: MessageContent?): Spannable {
        return this.buildSummary(context, content as TextMessage?)
    }

    fun buildSummary(context: Context?, message: TextMessage?): Spannable {
        val text = message?.content ?: ""
        // A null message or null content gives an empty summary. Line breaks become spaces, so
        // "hi\nthere" reads "hi there".
        return if (text.isEmpty()) SpannableString("") else SpannableString(text.replace("\n", " "))
    }

    protected fun shouldInterceptText(
        holder: ViewHolder?,
        message: TextMessage?,
        uiMessage: UiMessage?,
        position: Int,
        list: MutableList<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ): Boolean {
        return false
    }

    /**
     * The click reaches the parent only when that parent is a View; otherwise nothing happens.
     */
    private fun performParentClick(textView: TextView, view: View?) {
        val parent = textView.parent
        if (parent is View) parent.performClick()
    }

    private fun performParentLongClick(textView: TextView, view: View?): Boolean {
        // Gives false when the parent is not a View; otherwise it gives the parent's
        // performLongClick result, which becomes the listener's consumed flag.
        return (textView.parent as? View)?.performLongClick() ?: false
    }
}
