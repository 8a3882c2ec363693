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
import com.welnotix.android.framework.support.im.message.ChamberlainRedPacket
import com.elvedor.android.bean.PPRedPacketStatus
import com.elvedor.android.utils.ClickUtils

import io.rong.imkit.model.UiMessage
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.model.MessageContent

class PPChamberlainRedPacketProvider : BasePPMessageItemProvider<MessageContent>() {
    override fun isMessageViewType(content: MessageContent?): Boolean {
        return content != null && content is ChamberlainRedPacket
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(group.context).inflate(R.layout.pp_im_red_packet, group, false)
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
        bindRedPacket(v, p, content as ChamberlainRedPacket, msg, pos, list, viewListener)
    }

    override fun onItemClick(
        viewHolder: ViewHolder,
        content: MessageContent,
        msg: UiMessage,
        pos: Int,
        list: List<UiMessage>?,
        viewListener: IViewProviderListener<UiMessage>?
    ): Boolean {
        return onRedPacketClick(viewHolder, content as ChamberlainRedPacket, msg, pos, list, viewListener)
    }

    override fun getSummarySpannable(context: Context, content: MessageContent): Spannable {
        return buildSummarySpannable(context, content as ChamberlainRedPacket)
    }

    protected fun bindRedPacket(
        v: ViewHolder,
        p: ViewHolder,
        data: ChamberlainRedPacket?,
        msg: UiMessage?,
        pos: Int,
        list: List<UiMessage>?,
        viewListener: IViewProviderListener<UiMessage>?
    ) {
        if (data == null || msg == null) {
            return
        }

        val statusExtra = msg.message?.extra?.toIntOrNull() ?: 0

        updateRedPacketStatus(statusExtra, v)

        val tv_type = v.getView<TextView?>(R.id.tvRedPacketDesc)
        tv_type?.maxLines = 2
        tv_type?.text = "阿福祝您：\n恭喜发财，大吉大利！"

        v.setText(R.id.tvRedPacketType, "")
    }

    protected fun onRedPacketClick(
        viewHolder: ViewHolder,
        data: ChamberlainRedPacket,
        msg: UiMessage,
        pos: Int,
        list: List<UiMessage>?,
        viewListener: IViewProviderListener<UiMessage>?
    ): Boolean {
        if (ClickUtils.isInvalidClick(viewHolder.itemView)) {
            return true
        }
        viewListener?.onViewClick(12, msg)
        return true
    }

    fun buildSummarySpannable(context: Context, data: ChamberlainRedPacket): Spannable {
        return SpannableString("向您发来一个红包")
    }

    private fun updateRedPacketStatus(statusExtra: Int, viewHolder: ViewHolder) {
        val ivRedPacketTag = viewHolder.getView<ImageView>(R.id.ivRedPacketTag)
        val clRedPacketBg = viewHolder.getView<ConstraintLayout>(R.id.clRedPacketBg)
        val tvStatusDesc = viewHolder.getView<TextView>(R.id.tvStatusDesc)

        when (statusExtra) {
            PPRedPacketStatus.CAN_RECEIVE.status -> {
                ivRedPacketTag.setImageResource(R.drawable.icon_pp_chat_red_packet)
                clRedPacketBg.setBackgroundResource(R.drawable.icon_pp_im_red_packet_bg)
                tvStatusDesc.visibility = View.GONE
            }
            PPRedPacketStatus.FINISH.status -> {
                ivRedPacketTag.setImageResource(R.drawable.icon_pp_chat_red_packet_open)
                clRedPacketBg.setBackgroundResource(R.drawable.icon_pp_im_red_packet_bg_open)
                tvStatusDesc.visibility = View.VISIBLE
                tvStatusDesc.text = ""
            }
            PPRedPacketStatus.TIME_OUT.status -> {
                ivRedPacketTag.setImageResource(R.drawable.icon_pp_chat_red_packet_open)
                clRedPacketBg.setBackgroundResource(R.drawable.icon_pp_im_red_packet_bg_open)
                tvStatusDesc.visibility = View.VISIBLE
                tvStatusDesc.text = ""
            }
            PPRedPacketStatus.ALR_RECEIVE.status -> {
                ivRedPacketTag.setImageResource(R.drawable.icon_pp_chat_red_packet_open)
                clRedPacketBg.setBackgroundResource(R.drawable.icon_pp_im_red_packet_bg_open)
                tvStatusDesc.visibility = View.VISIBLE
                tvStatusDesc.text = ""
            }
        }
    }
}
