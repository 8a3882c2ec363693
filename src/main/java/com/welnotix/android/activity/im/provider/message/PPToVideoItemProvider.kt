/*
 * Shows a centred PPToVideoMessage with its text in a dedicated layout. Whenever dispatchBind runs
 * for one, it publishes a PP_TO_LIVE_VIDEO change through DataChangeNotification. bindMessage
 * casts the content and passes it to bindVideoMessage, which only sets the text. dispatchBind
 * forwards to notifyLiveVideoIssue, which returns true. Summaries are the message text unchanged.
 */
package com.welnotix.android.activity.im.provider.message

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.view.ViewGroup
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.support.im.message.PPToVideoMessage
import io.rong.imkit.model.UiMessage
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.model.MessageContent

class PPToVideoItemProvider : BasePPMessageItemProvider<MessageContent>() {

    init {
        config.showPortrait = false
        // Set in init, so every item from this provider is laid out without a portrait and centred
        // horizontally.
        this.config.centerInHorizontal = true // 居中显示
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val child = ViewHolder.createViewHolder(parent.context, parent, R.layout.pp_item_message_to_video)
        return child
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
        // The cast accepts null, and any content other than a video message throws
        // ClassCastException; filterContent admits only PPToVideoMessage.
        bindVideoMessage(holder, parentHolder, content as PPToVideoMessage?, uiMessage, position, list, listener)
    }

    override fun onItemClick(
        holder: ViewHolder?,
        content: MessageContent?,
        uiMessage: UiMessage?,
        position: Int,
        list: MutableList<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ): Boolean {
        // The notification is sent as a side effect of dispatching, not of bindMessage, and the
        // result is always true.
        return this.notifyLiveVideoIssue(
            holder,
            content as PPToVideoMessage?,
            uiMessage,
            position,
            list,
            listener
        )
    }

    protected fun bindVideoMessage(
        holder: ViewHolder?,
        parentHolder: ViewHolder?,
        message: PPToVideoMessage?,
        uiMessage: UiMessage?,
        position: Int,
        list: MutableList<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ) {
        // A null message or null text shows an empty string, and a null holder skips the update
        // through the safe call.
        val text = message?.text ?: ""
        holder?.setText(R.id.tv_message_video, text)
    }

    protected fun notifyLiveVideoIssue(
        holder: ViewHolder?,
        message: PPToVideoMessage?,
        uiMessage: UiMessage?,
        position: Int,
        list: MutableList<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ): Boolean {
        // Fires on every call, so each dispatch of a video message notifies the observers of
        // PP_TO_LIVE_VIDEO again; its arguments are never read.
        DataChangeNotification.getInstance().notifyChanged(IssueKey.PP_TO_LIVE_VIDEO)
        return true
    }

    override fun isMessageViewType(content: MessageContent?): Boolean {
        return content is PPToVideoMessage
    }

    override fun getSummarySpannable(context: Context?, content: MessageContent?): Spannable {
        return this.buildSummary(context, content as PPToVideoMessage?)
    }

    fun buildSummary(context: Context?, message: PPToVideoMessage?): Spannable {
        // There is no newline handling here: the text goes into the summary as it is, and a null
        // message or null text gives an empty summary.
        val text = message?.text ?: ""
        return SpannableString(text)
    }
}
