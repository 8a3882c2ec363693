/*
 * Binds a plain feed message row: it builds the text into a link-aware view, applies the default
 * feed background and attaches a click handler. Each showMessages call replaces the listener, so
 * the handler always acts on the msg from the latest bind, which matters as rows are recycled.
 * Only CollectMultiRoom messages trigger ISSUE_STAGE_COLLECT.
 */
package com.welnotix.android.activity.mobile.room.holder

import android.text.SpannableStringBuilder
import android.util.Log
import android.view.View
import com.valmenix.yuanquan.R
import com.welnotix.android.activity.mobile.room.FeedAdapter
import com.welnotix.android.cloudapi.data.CollectMultiRoom
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.widget.LinkMovementClickMethod
import pl.droidsonroids.gif.MessageTextView

class ItemViewHolder(view: View) : FeedAdapter.CommonViewHolder(view) {
    var messageText: MessageTextView? = null

    init {
        messageText = findCachedView(R.id.id_live_message_text) as MessageTextView?
        messageText?.apply {
            highlightColor = context.resources.getColor(com.faceunity.R.color.transparent)
        }
        messageText?.movementMethod = LinkMovementClickMethod.getInstance()
    }

    fun showMessages(messages: Array<SpannableStringBuilder>?, msg: Any) {
        if (messages == null) return
        try {
            val stringBuilder = buildMessageText(messages, messageText!!)
            messageText.applyBackgroundLater(R.drawable.bg_feed_item_default)
            stringBuilder.clearSpans()
            stringBuilder.clear()
            // The listener is set after the text is built, so an exception in the steps above
            // leaves the previous listener in place.
            messageText?.setOnClickListener {
                val tag = messageText!!.tag
                // tag中记录的时间之后100ms内的点击被忽略
                if (tag != null && tag is Long && System.currentTimeMillis() - tag < 100) {
                    return@setOnClickListener
                }
                if (msg is CollectMultiRoom) {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_STAGE_COLLECT, true)
                }
            }
        } catch (e: Exception) {
            LogUtils.logInfo("RoomMessageListAdapter", Log.getStackTraceString(e))
        }
    }

}
