/*
 * Binds a feed row for a MessageTemplate. The message text goes into a link-aware view with the
 * default feed background, and a separate icon view is shown only when the template has an href.
 * Unlike the other holders, failures here are logged at error level.
 */
package com.welnotix.android.activity.mobile.room.holder

import android.text.SpannableStringBuilder
import android.util.Log
import android.view.View
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.activity.mobile.room.FeedAdapter
import com.welnotix.android.cloudapi.data.MessageTemplate
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.widget.LinkMovementClickMethod
import com.welnotix.android.widget.common.IFontTextView
import pl.droidsonroids.gif.MessageTextView

class TemplateItemViewHolder(view: View) : FeedAdapter.CommonViewHolder(view) {
    var messageText: MessageTextView? = null
    var iconView: TextView? = null

    init {
        messageText = findCachedView(R.id.id_live_message_text_bg) as MessageTextView?
        iconView = findCachedView(R.id.id_live_message_bg_icon) as IFontTextView?

        messageText?.apply {
            highlightColor = context.resources.getColor(android.R.color.transparent)
        }
        messageText?.movementMethod = LinkMovementClickMethod.getInstance()
    }

    fun showTemplate(messages: Array<SpannableStringBuilder>?, template: MessageTemplate) {
        if (messages == null) return
        try {
            if (StringUtils.isEmpty(template.href)) {
                // INVISIBLE rather than GONE keeps the icon's space, so the text layout does not
                // shift between templates with and without an href. Click handling is also removed
                // from both views.
                iconView?.visibility = View.INVISIBLE
                messageText?.setOnClickListener(null)
                iconView?.setOnClickListener(null)
            } else {
                iconView?.visibility = View.VISIBLE
            }

            // A missing message view makes the !! throw; the catch logs it, and the icon state
            // already set above stays.
            val stringBuilder = buildMessageText(messages, messageText!!)
            messageText.applyBackgroundLater(R.drawable.bg_feed_item_default)
            stringBuilder.clearSpans()
            stringBuilder.clear()
        } catch (e: Exception) {
            LogUtils.logError("RoomMessageListAdapter", Log.getStackTraceString(e))
        }
    }

}
