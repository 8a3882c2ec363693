/*
 * Renders a PPSpecialTipsMessage as a centered tip row. onCreateViewHolder supplies the tip
 * layout, and bindMessage casts the content and passes it to renderSpecialTips. That method styles
 * each entry of the content list with an optional icon, a color and, when a page or action is
 * present, a SpecialTipPageClickSpan, then writes the joined spans to rc_text. The conversation
 * type picks the row background and base text color, and buildSummarySpannable gives the same
 * entries as plain text.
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
import com.welnotix.android.framework.support.im.message.PPSpecialTipsMessage
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.utils.URLImageParser
import com.welnotix.android.widget.common.span.CenterVerticalImageSpan

import io.rong.imkit.model.UiMessage
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.MessageContent

class PPSpecialTipsItemProvider : BasePPMessageItemProvider<MessageContent>() {
    init {
        // These flags on the inherited config center the tip and hide the sender portrait for
        // every message this provider binds.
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
        // The cast relies on only PPSpecialTipsMessage content reaching this provider; another
        // non-null type throws ClassCastException outside the try in renderSpecialTips.
        renderSpecialTips(holder, secondHolder, content as PPSpecialTipsMessage?, uiMessage, position, list, listener)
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
        return shouldSkipBinding(holder, content as PPSpecialTipsMessage?, uiMessage, position, list, listener)
    }

    protected fun renderSpecialTips(
        holder: ViewHolder?,
        secondHolder: ViewHolder?,
        message: PPSpecialTipsMessage?,
        uiMessage: UiMessage,
        position: Int,
        list: List<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ) {
        try {
            // The bind stops without touching the view when the message or its content list is
            // null.
            val contentList: List<PPSpecialTipsMessage.SpecialTipMessageItem>? = message?.content ?: return
            // rc_text is the view inflated from rc_item_tip_message in onCreateViewHolder; a
            // holder lacking it also stops the bind.
            val tv = holder?.getView<TextView>(com.faceunity.R.id.rc_text) ?: return
            // Spans are built per entry and then appended, so each span keeps its own range within
            // the joined text.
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
                        // Icon failures are caught and logged, so the entry still shows its text
                        // with the two leading spaces.
                        val drawable = URLImageParser(
                            tv, holder!!.context,
                            DisplayUtils.toAutoSizePixels(12), 0.875f
                        ).getDrawable(contentInfo.icon)
                        // Example: "Gift" with an icon becomes "  Gift", and the image covers only
                        // index 0, so index 1 stays a space between the icon and the words.
                        spanStr.setSpan(CenterVerticalImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // The default entry color here matches the row's base text color; it is kept when the entry gives no color
                // or a string Color.parseColor rejects, such as "#12".
                var color = if (uiMessage.conversationType == Conversation.ConversationType.PRIVATE) Color.WHITE else Color.parseColor("#949499")
                if (!contentInfo.color.isNullOrEmpty()) {
                    try {
                        color = Color.parseColor(contentInfo.color)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // items with a page or action become clickable
                if (!contentInfo.page.isNullOrEmpty() || !contentInfo.action.isNullOrEmpty()) {
                    // Entries with a page or action get the click span, which takes the resolved
                    // color and the UiMessage; other entries only get a ForegroundColorSpan.
                    spanStr.setSpan(SpecialTipPageClickSpan(contentInfo, color, uiMessage), 0, spanStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                } else {
                    spanStr.setSpan(ForegroundColorSpan(color), 0, spanStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                builder.append(spanStr)
            }
            tv.text = builder
            // LinkMovementMethod passes taps on the text to its clickable spans, so page and
            // action entries can respond.
            tv.movementMethod = LinkMovementMethod.getInstance()
            // Both branches replace the background and text color, so a recycled row never keeps
            // the previous conversation's style.
            if (uiMessage.conversationType == Conversation.ConversationType.PRIVATE) {
                val bgColor = Color.parseColor("#33FFFFFF")
                val bgDrawable = PaintDrawable(bgColor)
                // The corner radius of 8 is scaled with DisplayUtils.toAutoSizePixelsFloat before
                // use.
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
            // Any other failure during the bind is logged and swallowed, and the view stays partly
            // bound.
            e.printStackTrace()
        }
    }

    override fun isMessageViewType(content: MessageContent?): Boolean {
        // Only PPSpecialTipsMessage instances are accepted, and a null content is rejected.
        return content != null && content is PPSpecialTipsMessage
    }

    protected fun shouldSkipBinding(
        holder: ViewHolder?,
        message: PPSpecialTipsMessage?,
        uiMessage: UiMessage,
        position: Int,
        list: List<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ): Boolean = false

    override fun getSummarySpannable(context: Context?, content: MessageContent?): Spannable {
        // A null context throws NullPointerException here, before any summary is built.
        return buildSummarySpannable(context!!, content as PPSpecialTipsMessage?)
    }

    /**
     * The summary is plain text: entry texts are joined with no separator, and icons, colors and
     * click targets are dropped; for example, entries "A" and "B" give "AB".
     */
    fun buildSummarySpannable(context: Context, message: PPSpecialTipsMessage?): Spannable {
        if (message == null) {
            return SpannableString("")
        }
        // A destruct message returns the burn placeholder string instead of its entries.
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
        // The view is inflated without attaching it to parent; renderSpecialTips reads rc_text
        // from this view.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.rc_item_tip_message, parent, false)
        return ViewHolder(view.context, view)
    }
}
