/*
 * Turns a live room's chat events into chat rows. handleIssue takes each event-bus issue with its
 * payload; payloads that are chat messages (a text message, an enter-room notice, a gift notice, a
 * plain text such as the follow-star prompt) are handed to the callback, module 1 for a private
 * text message addressed to a user and module 0 for everything public. buildSpannable (also
 * reachable as buildMessage) renders one message as the spannable segments a chat row shows:
 * the sender's name in colour, then the text. A star-info payload is handled only while
 * handleStarInfo is true.
 */
package com.welnotix.android.widget.live.chat

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.framework.control.observer.IssueKey

class RoomMessageControl(
    private val context: Context,
    private val callback: MessageCallback?,
    private var isPPZhibo: Boolean = false
) {

    interface MessageCallback {
        fun insertMessage(message: Any?, insertModule: Int)
    }

    constructor(context: Context, onMessage: (Any?, Int) -> Unit) : this(context, object : MessageCallback {
        override fun insertMessage(message: Any?, insertModule: Int) = onMessage(message, insertModule)
    })

    /** Whether the room's star info is turned into a welcome row (the list view asks before forwarding it). */
    var handleStarInfo = true

    /** Rows built since the last clear, for callers that rebuild a list. */
    private var builtCount = 0

    fun setPPZhibo(ppZhibo: Boolean) {
        isPPZhibo = ppZhibo
    }

    fun handleIssue(issue: IssueKey?, data: Any?) {
        if (data == null) return
        when (data) {
            is Message.ReceiveModel -> callback?.insertMessage(data, if ((data.to?.id ?: 0L) != 0L) 1 else 0)
            is Message.EnterRoomModel, is Message.SendGiftModel, is CharSequence -> callback?.insertMessage(data, 0)
            else -> if (issue == IssueKey.ISSUE_FOLLOW_STAR_MESSAGE) callback?.insertMessage(data.toString(), 0)
        }
    }

    /** The segments of one chat row, or null when the message is not a chat message. */
    fun buildSpannable(message: Any?): Array<SpannableStringBuilder>? {
        val (name, text) = when (message) {
            is Message.ReceiveModel -> (message.from?.nickName ?: "") to (message.content ?: "")
            is Message.EnterRoomModel -> (message.data?.nickName ?: message.from?.nickName ?: "") to "进入了房间"
            is Message.SendGiftModel -> {
                val gift = message.data?.gift
                (message.data?.from?.nickName ?: message.from?.nickName ?: "") to
                    (message.giftTipString ?: "送出 ${gift?.name ?: ""} x${gift?.count ?: 0}")
            }
            is CharSequence -> "" to message.toString()
            else -> return null
        }
        val builder = SpannableStringBuilder()
        if (name.isNotEmpty()) {
            builder.append("$name: ")
            builder.setSpan(ForegroundColorSpan(if (isPPZhibo) Color.parseColor("#FFFF6C9A") else Color.parseColor("#FFFFD86B")),
                0, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        builder.append(text)
        builtCount++
        return arrayOf(builder)
    }

    fun buildMessage(message: Any?): Array<SpannableStringBuilder>? = buildSpannable(message)

    fun clear() {
        builtCount = 0
    }
}
