/*
 * Renders a PPSpecialTipsTextMessage as a centered tip row. onCreateViewHolder inflates the tip
 * layout, and bindMessage casts the content and passes it to renderSpecialTips, which styles each
 * entry of its content list and sets the joined spans on rc_text. Each entry may have an icon, a
 * color, and a page or action that makes it clickable through SpecialTipPageClickSpan. Unlike the
 * other tip providers, the row always uses the bg_tips_message background, whatever the
 * conversation type. buildSummarySpannable reduces the entries to plain text.
 */
package com.welnotix.android.activity.im.provider.message

import android.content.Context
import android.graphics.Color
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
import com.welnotix.android.framework.support.im.message.PPSpecialTipsTextMessage
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.utils.URLImageParser
import com.welnotix.android.widget.common.span.CenterVerticalImageSpan

import io.rong.imkit.model.UiMessage
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.model.MessageContent

class PPSpecialTipsTextItemProvider : BasePPMessageItemProvider<MessageContent>() {
    init {
        config.centerInHorizontal = true
        // These flags on the inherited config center the tip row and hide the sender portrait.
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
        // The cast relies on only PPSpecialTipsTextMessage content reaching this provider; another
        // non-null type throws ClassCastException before the try block.
        renderSpecialTips(holder, secondHolder, content as PPSpecialTipsTextMessage?, uiMessage, position, list, listener)
    }

    protected fun renderSpecialTips(
        holder: ViewHolder?,
        secondHolder: ViewHolder?,
        message: PPSpecialTipsTextMessage?,
        uiMessage: UiMessage,
        position: Int,
        list: List<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ) {
        try {
            // A null message or a null content list ends the bind with the view unchanged.
            val contentList: List<PPSpecialTipsMessage.SpecialTipMessageItem>? = message?.content ?: return
            // rc_text comes from the layout inflated in onCreateViewHolder; a holder without it
            // also ends the bind.
            val tv = holder?.getView<TextView>(com.faceunity.R.id.rc_text) ?: return
            // Each entry is styled in its own SpannableString and then appended, so the spans keep
            // separate ranges.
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
                        // A failed icon load is caught and logged, and the entry renders as text
                        // after its two spaces.
                        val drawable = URLImageParser(
                            tv, holder!!.context,
                            DisplayUtils.toAutoSizePixels(12), 0.875f
                        ).getDrawable(contentInfo.icon)
                        // Example: "Gift" with an icon becomes "  Gift", and the image replaces
                        // only index 0, leaving a one-space gap before the words.
                        spanStr.setSpan(CenterVerticalImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // This default color applies when the entry has no color or Color.parseColor
                // throws on it, as with "#12".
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
                    // Clickable entries get the click span with the resolved color and the
                    // UiMessage, and no separate color span.
                    spanStr.setSpan(SpecialTipPageClickSpan(contentInfo, color, uiMessage), 0, spanStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                } else {
                    spanStr.setSpan(ForegroundColorSpan(color), 0, spanStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                builder.append(spanStr)
            }
            // The background is a fixed drawable resource, set on every bind so a recycled row
            // always shows it.
            tv.setBackgroundResource(R.drawable.bg_tips_message)
            tv.text = builder
            // LinkMovementMethod lets the clickable spans receive taps on the text.
            tv.movementMethod = LinkMovementMethod.getInstance()
        } catch (e: Exception) {
            // Other exceptions during the bind are logged and swallowed, and the view stays partly
            // bound.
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
        return shouldSkipBinding(holder, content as PPSpecialTipsTextMessage?, uiMessage, position, list, listener)
    }

    protected fun shouldSkipBinding(
        holder: ViewHolder?,
        message: PPSpecialTipsTextMessage?,
        uiMessage: UiMessage,
        position: Int,
        list: List<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ): Boolean = false

    override fun isMessageViewType(content: MessageContent?): Boolean {
        return content != null && content is PPSpecialTipsTextMessage
    }

    override fun getSummarySpannable(context: Context?, content: MessageContent?): Spannable {
        // A null context throws NullPointerException here, before any summary is built.
        return buildSummarySpannable(context!!, content as PPSpecialTipsTextMessage?)
    }

    /**
     * Builds plain text by joining entry texts with no separator, dropping icons, colors and click
     * targets; for example, entries "A" and "B" give "AB".
     */
    fun buildSummarySpannable(context: Context, message: PPSpecialTipsTextMessage?): Spannable {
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
        // The view is inflated without attaching it to parent; renderSpecialTips looks up rc_text
        // inside it.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.rc_item_tip_message, parent, false)
        return ViewHolder(view.context, view)
    }
}
