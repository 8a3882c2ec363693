/*
 * Renders red packet chat messages in the IM message list. filter admits only PPRedPacketMessage
 * content, and onCreateViewHolder inflates the red packet layout. bindView casts the content and
 * passes it to bindRedPacket, which works out the status and lets applyStatus set the tag icon,
 * background and status suffix, then fills the description and type label. Clicks pass a per-view
 * validity check before the listener gets click code 2. The conversation list summary is always
 * the same fixed text.
 */
package com.welnotix.android.activity.im.provider.message

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.valmenix.yuanquan.R
import com.welnotix.android.framework.support.im.message.PPRedPacketMessage
import com.elvedor.android.bean.PPRedPacketStatus
import com.elvedor.android.utils.ClickUtils

import io.rong.imkit.model.UiMessage
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.model.MessageContent

/**
 * 家族红包项提供者
 */
class PPFamilyRedPacketProvider : BasePPMessageItemProvider<MessageContent>() {

    /**
     * The cast is to a nullable type, so null content reaches bindRedPacket, which then returns
     * without binding.
     */
    override fun bindMessage(holder: ViewHolder, parentHolder: ViewHolder?, content: MessageContent?, uiMessage: UiMessage?, position: Int, list: MutableList<UiMessage>?, listener: IViewProviderListener<UiMessage>?) {
        val message = content as PPRedPacketMessage?
        bindRedPacket(holder, parentHolder, message, uiMessage, position, list, listener)
    }

    override fun onItemClick(holder: ViewHolder, content: MessageContent?, uiMessage: UiMessage?, position: Int, list: MutableList<UiMessage>?, listener: IViewProviderListener<UiMessage>?): Boolean {
        val message = content as PPRedPacketMessage
        return onRedPacketClick(holder, message, uiMessage, position, list, listener)
    }

    override fun getSummarySpannable(context: Context, content: MessageContent?): Spannable {
        val message = content as PPRedPacketMessage?
        return buildSummary(context, message)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.pp_im_red_packet, parent, false)
        return ViewHolder(view.context, view)
    }

    /**
     * If either message or uiMessage is null, no view is touched, so the holder keeps whatever it
     * showed before.
     */
    protected fun bindRedPacket(holder: ViewHolder, parentHolder: ViewHolder?, message: PPRedPacketMessage?, uiMessage: UiMessage?, position: Int, list: MutableList<UiMessage>?, listener: IViewProviderListener<UiMessage>?) {
        if (null == message || null == uiMessage) {
            return
        }
        // 消息 extra 中记录的状态优先于消息自带状态
        val status = uiMessage.message?.extra?.toIntOrNull() ?: message.status
        applyStatus(status, holder)
        val descView = holder.getView<TextView>(R.id.tvRedPacketDesc)
        // A null text is bound as an empty string, so a reused holder does not keep an earlier
        // description.
        descView?.maxLines = 1
        descView?.text = message.text ?: ""
        // Only the exact value "LUCK" gives the 拼手气红包 label; any other value, including null,
        // shows 均分红包.
        holder.setText(R.id.tvRedPacketType, if (message.redPacketType == "LUCK") "拼手气红包" else "均分红包")
    }

    /**
     * The method returns true on both paths, so the click is always consumed. When ClickUtils
     * rejects the click for this view, the listener is not notified.
     */
    protected fun onRedPacketClick(holder: ViewHolder, message: PPRedPacketMessage, uiMessage: UiMessage?, position: Int, list: MutableList<UiMessage>?, listener: IViewProviderListener<UiMessage>?): Boolean {
        val view = holder.itemView
        if (ClickUtils.isInvalidClick(view)) {
            return true
        }
        // The listener receives 2 as the click code together with the clicked UiMessage.
        listener?.onViewClick(2, uiMessage)
        return true
    }

    /**
     * Decides whether this provider handles the content; null content is rejected.
     */
    override fun isMessageViewType(content: MessageContent?): Boolean {
        if (null == content) {
            return false
        }
        return content is PPRedPacketMessage
    }

    /**
     * Both parameters are ignored, so every red packet gets the same summary.
     */
    fun buildSummary(context: Context, message: PPRedPacketMessage?): Spannable {
        // 对话列表展示摘要
        return SpannableString("红包")
    }

    private fun applyStatus(status: Int, holder: ViewHolder) {
        val tag = holder.getView<ImageView>(R.id.ivRedPacketTag)
        val bg = holder.getView<ConstraintLayout>(R.id.clRedPacketBg)
        val statusTv = holder.getView<TextView>(R.id.tvStatusDesc)
        // The branches are checked in order and the first match wins. A status that matches none
        // leaves all three views as an earlier bind set them.
        when {
            // This is the only state that shows the closed packet icon and no suffix text.
            status ==PPRedPacketStatus.CAN_RECEIVE.status -> {
                //有标签
                tag.setImageResource(R.drawable.icon_pp_chat_red_packet)
                //有背景
                bg.setBackgroundResource(R.drawable.icon_pp_im_red_packet_bg)
                //无后缀
                statusTv.setVisibility(View.GONE)
            }
            // FINISH, TIME_OUT and ALR_RECEIVE share the opened icon and background and differ
            // only in the suffix text.
            status ==PPRedPacketStatus.FINISH.status -> {
                tag.setImageResource(R.drawable.icon_pp_chat_red_packet_open)
                bg.setBackgroundResource(R.drawable.icon_pp_im_red_packet_bg_open)
                //有后缀
                statusTv.setVisibility(View.VISIBLE)
                statusTv.text = "已被领完"
            }
            status ==PPRedPacketStatus.TIME_OUT.status -> {
                tag.setImageResource(R.drawable.icon_pp_chat_red_packet_open)
                bg.setBackgroundResource(R.drawable.icon_pp_im_red_packet_bg_open)
                //有后缀
                statusTv.setVisibility(View.VISIBLE)
                statusTv.text = "已过期"
            }
            status ==PPRedPacketStatus.ALR_RECEIVE.status -> {
                tag.setImageResource(R.drawable.icon_pp_chat_red_packet_open)
                bg.setBackgroundResource(R.drawable.icon_pp_im_red_packet_bg_open)
                //有后缀
                statusTv.setVisibility(View.VISIBLE)
                statusTv.text = "已领取"

            }
            else -> {}
        }
    }
}
