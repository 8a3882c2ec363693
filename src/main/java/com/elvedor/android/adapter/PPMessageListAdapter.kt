/*
 * Extends the IM message list adapter with lookups over mDataList that patch one message's extra
 * field and redraw that row. Each search walks from the newest (last) item backward and stops at
 * the first match. The red-packet updates also store the new extra through
 * RongIMClient.setMessageExtra, so it outlives this list. markSendError changes only the in-memory
 * message.
 */
package com.elvedor.android.adapter

import com.welnotix.android.framework.support.im.message.ChamberlainRedPacket
import com.welnotix.android.framework.support.im.message.PPRedPacketMessage
import com.elvedor.android.bean.PPRedPacketStatus
import io.rong.imkit.conversation.MessageListAdapter
import io.rong.imkit.model.UiMessage
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imlib.RongIMClient

class PPMessageListAdapter(listener: IViewProviderListener<UiMessage>) : MessageListAdapter(listener) {

    /**
     * 获取列表最后一条数据
     */
    fun getLastItem(): UiMessage? {
        // An empty list returns null instead of indexing position -1.
        if (mDataList.size == 0) {
            return null
        }
        return getItem(mDataList.size - 1)
    }

    /**
     * 设置消息发送失败
     */
    fun markSendError(messageId: Int) {
        // The position stays -1 when no message carries this id.
        val position = (mDataList.size-1 downTo 0).firstOrNull {
            mDataList[it].messageId == messageId
        }?:-1
        if (position != -1) {
            mDataList[position].extra = "ERROR"
        }
        notifyItemChanged(position)
    }

    /**
     * 更新任务红包extra信息
     */
    fun updateRedPacketExtra(redPacketId: String, redpacketStatus: Int) {
        val position = (mDataList.size-1 downTo 0).firstOrNull {
            val message = mDataList[it]
            val content = message.content
            // A message whose extra already equals the new status does not match, so a repeated
            // update finds nothing and neither redraws nor stores anything. The status is stored
            // as its decimal string, for example 2 becomes "2".
            content is PPRedPacketMessage && redPacketId == content.id && redpacketStatus.toString() != message.message.extra
        }?:-1
        if (position != -1) {
            val message = mDataList[position]
            message.message.extra = redpacketStatus.toString()
            notifyItemChanged(position)
            // The third argument is null, so no completion callback runs.
            RongIMClient.getInstance().setMessageExtra(message.messageId, redpacketStatus.toString(), null)
        }
    }

    /**
     * 更新天降红包extra信息
     */
    fun markRedPacketReceived(messageId: Int) {
        val position = (mDataList.size-1 downTo 0).firstOrNull {
            val message = mDataList[it]
            // The id must belong to a ChamberlainRedPacket message; a message with the same id but
            // other content is ignored.
            messageId == message.messageId && message.content is ChamberlainRedPacket
        }?:-1

        if (position != -1) {
            val message = mDataList[position]
            // extra becomes the ALR_RECEIVE status as a string, both in memory and in the stored
            // message.
            message.message.extra = PPRedPacketStatus.ALR_RECEIVE.status.toString()
            notifyItemChanged(position)
            RongIMClient.getInstance().setMessageExtra(message.messageId, PPRedPacketStatus.ALR_RECEIVE.status.toString(), null)
        }
    }
}
