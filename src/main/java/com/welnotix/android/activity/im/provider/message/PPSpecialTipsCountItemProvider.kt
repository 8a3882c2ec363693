/*
 * Renders a PPSpecialTipsCountMessage as a centered tip row. onCreateViewHolder inflates the tip
 * layout. bindMessage casts the content and passes it to renderSpecialTips, which turns each entry
 * of the message's content list into a styled span and sets the joined result on the rc_text
 * TextView. An entry may carry an icon, a color and a page or action: entries with a page or
 * action get a SpecialTipPageClickSpan, the others only a color span. The conversation type then
 * picks the row's background and base text color, and getSummarySpannable builds a plain-text
 * version of the same entries.
 */
package com.welnotix.android.activity.im.provider.message

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.PaintDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.valmenix.yuanquan.R
import com.welnotix.android.activity.im.provider.SpecialTipPageClickSpan
import com.welnotix.android.framework.support.im.message.PPSpecialTipsCountMessage
import com.welnotix.android.framework.support.im.message.PPSpecialTipsMessage
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.utils.URLImageParser
import com.welnotix.android.widget.common.span.CenterVerticalImageSpan

import io.rong.imkit.model.UiMessage
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.MessageContent

class PPSpecialTipsCountItemProvider : BasePPMessageItemProvider<MessageContent>() {
    init {
        // These flags on the inherited config lay the tip out centered with no sender portrait;
        // they are set once at construction, before any bind.
        config.centerInHorizontal = true
        config.showPortrait = false
    }

    override fun bindMessage(
        holder: ViewHolder?,
        secondHolder: ViewHolder?,
        content: MessageContent?,
        uiMessage: UiMessage,
        position: Int,
        list: List<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ) {
        // The unchecked cast relies on only supported content reaching this provider; another
        // non-null type throws ClassCastException here, outside the try in renderSpecialTips.
        renderSpecialTips(holder, secondHolder, content as PPSpecialTipsCountMessage?, uiMessage, position, list, listener)
    }

    protected fun renderSpecialTips(
        holder: ViewHolder?,
        secondHolder: ViewHolder?,
        message: PPSpecialTipsCountMessage?,
        uiMessage: UiMessage,
        position: Int,
        list: List<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ) {
        try {
            // A null message or a null content list ends the bind without changing the view.
            val contentList: List<PPSpecialTipsMessage.SpecialTipMessageItem>? = message?.content ?: return
            // rc_text comes from the rc_item_tip_message layout inflated in onCreateViewHolder; a
            // holder without that view also ends the bind.
            val tv = holder?.getView<TextView>(com.faceunity.R.id.rc_text) ?: return
            // Each entry gets its own SpannableString before it is appended, so every span keeps
            // its own range inside the joined text.
            val builder = SpannableStringBuilder()
            for (contentInfo in contentList!!) {
                // leading spaces leave room for the icon span
                val text = if (contentInfo.icon.isNullOrEmpty()) {
                    contentInfo.text
                } else {
                    "  ${contentInfo.text}"
                }
                val spanStr = SpannableString(text)
                if (!contentInfo.icon.isNullOrEmpty()) {
                    try {
                        // A failed icon load is caught and logged, so the entry still renders as
                        // text with its two leading spaces.
                        val drawable = URLImageParser(
                            tv, holder!!.context,
                            DisplayUtils.toAutoSizePixels(12), 0.875f
                        ).getDrawable(contentInfo.icon)
                        // Example: text "Gift" with an icon becomes "  Gift", and the image span
                        // covers index 0 only, which leaves index 1 as a gap between the icon and
                        // the words.
                        spanStr.setSpan(CenterVerticalImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // This default color is used when the entry has no color or Color.parseColor
                // rejects it; for example, "#12" throws and this value stays.
                var color = Color.parseColor("#C1C1CF")
                if (!contentInfo.color.isNullOrEmpty()) {
                    try {
                        color = Color.parseColor(contentInfo.color)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // items with a page or action become clickable
                if (!contentInfo.page.isNullOrEmpty() || !contentInfo.action.isNullOrEmpty()) {
                    // The click span receives the resolved color and the UiMessage, so a clickable
                    // entry gets no separate ForegroundColorSpan.
                    spanStr.setSpan(SpecialTipPageClickSpan(contentInfo, color, uiMessage), 0, spanStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                } else {
                    spanStr.setSpan(ForegroundColorSpan(color), 0, spanStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                builder.append(spanStr)
            }
            tv.text = builder
            // LinkMovementMethod delivers taps on the text to its clickable spans; without it,
            // page and action entries would not respond.
            tv.movementMethod = LinkMovementMethod.getInstance()
            // Both branches set a new rounded PaintDrawable and a text color, so a recycled view
            // never keeps the other branch's style.
            if (uiMessage.conversationType == Conversation.ConversationType.PRIVATE) {
                val bgColor = Color.parseColor("#33FFFFFF")
                val bgDrawable = PaintDrawable(bgColor)
                // The corner radius of 8 goes through DisplayUtils.toAutoSizePixelsFloat and is
                // not used as raw pixels.
                bgDrawable.setCornerRadius(DisplayUtils.toAutoSizePixelsFloat(8.0f))
                tv.background = bgDrawable
                tv.setTextColor(Color.WHITE)
            } else {
                val bgColor = Color.parseColor("#F0F0F5")
                val bgDrawable = PaintDrawable(bgColor)
                bgDrawable.setCornerRadius(DisplayUtils.toAutoSizePixelsFloat(8.0f))
                tv.background = bgDrawable
                tv.setTextColor(Color.parseColor("#949499"))
            }
        } catch (e: Exception) {
            // Any other exception during the bind is logged and swallowed, and the view stays as
            // far as the bind got.
            e.printStackTrace()
        }
    }

    override fun onItemClick(
        holder: ViewHolder?,
        content: MessageContent?,
        uiMessage: UiMessage,
        position: Int,
        list: List<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ): Boolean {
        // shouldSkipBinding always returns false, so this override always returns false.
        return shouldSkipBinding(holder, content as PPSpecialTipsCountMessage?, uiMessage, position, list, listener)
    }

    protected fun shouldSkipBinding(
        holder: ViewHolder?,
        message: PPSpecialTipsCountMessage?,
        uiMessage: UiMessage,
        position: Int,
        list: List<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ): Boolean = false

    override fun isMessageViewType(content: MessageContent?): Boolean {
        return content != null && content is PPSpecialTipsCountMessage
    }

    override fun getSummarySpannable(context: Context?, content: MessageContent?): Spannable {
        // A null context throws NullPointerException here, before any summary is built.
        return buildSummarySpannable(context!!, content as PPSpecialTipsCountMessage?)
    }

    /**
     * Builds plain text only, dropping icons, colors and click targets, and joins entry texts with
     * no separator; for example, entries "A" and "B" give "AB".
     */
    fun buildSummarySpannable(context: Context, message: PPSpecialTipsCountMessage?): Spannable {
        if (message == null) {
            return SpannableString("")
        }
        // A destruct message shows the burn placeholder string instead of its entries.
        if (message.isDestruct) {
            return SpannableString(context.getString(com.faceunity.R.string.rc_message_content_burn))
        }
        val content = message.content
        return if (content != null) {
            val builder = StringBuilder()
            for (contentInfo in content) {
                builder.append(contentInfo.text)
            }
            SpannableString(builder.toString())
        } else {
            SpannableString("")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The view is inflated without attaching it to parent; renderSpecialTips later looks up
        // rc_text inside it.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.rc_item_tip_message, parent, false)
        return ViewHolder(view.context, view)
    }
}
