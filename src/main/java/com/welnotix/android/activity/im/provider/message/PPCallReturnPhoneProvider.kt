package com.welnotix.android.activity.im.provider.message

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.ViewGroup

import com.valmenix.yuanquan.R
import com.welnotix.android.framework.support.im.message.CallReturnMessage

import io.rong.imkit.model.UiMessage
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.model.MessageContent

class PPCallReturnPhoneProvider : BasePPMessageItemProvider<MessageContent>() {
    override fun isMessageViewType(content: MessageContent?): Boolean {
        return content != null && content is CallReturnMessage
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(group.context)
            .inflate(R.layout.pp_item_call_return_phone_provider, group, false)
        return ViewHolder(view.context, view)
    }

    override fun bindMessage(
        v: ViewHolder,
        p: ViewHolder,
        content: MessageContent,
        msg: UiMessage,
        pos: Int,
        list: List<UiMessage>?,
        viewListener: IViewProviderListener<UiMessage>?
    ) {
        bindCallReturnMessage(v, p, content as CallReturnMessage, msg, pos, list, viewListener)
    }

    override fun onItemClick(
        viewHolder: ViewHolder,
        content: MessageContent,
        msg: UiMessage,
        pos: Int,
        list: List<UiMessage>?,
        viewListener: IViewProviderListener<UiMessage>?
    ): Boolean {
        return onViewClick(viewHolder, content as CallReturnMessage, msg, pos, list, viewListener)
    }

    override fun getSummarySpannable(context: Context, content: MessageContent): Spannable {
        return buildMissedCallSummary(context, content as CallReturnMessage)
    }

    fun buildMissedCallSummary(context: Context, content: CallReturnMessage?): SpannableString {
        val missedText = "未接听,快来回拨吧"
        val spannableString = SpannableString(missedText)
        return spannableString
    }

    protected fun bindCallReturnMessage (
        v: ViewHolder,
        p: ViewHolder,
        content: CallReturnMessage,
        msg: UiMessage,
        pos: Int,
        list: List<UiMessage>?,
        viewListener: IViewProviderListener<UiMessage>?
    ) {
    }

    protected fun onViewClick (
        viewHolder: ViewHolder,
        content: CallReturnMessage,
        msg: UiMessage,
        pos: Int,
        list: List<UiMessage>?,
        viewListener: IViewProviderListener<UiMessage>?
    ): Boolean {
        return true
    }

}
