/*
 * Takes the result of a Rong IM history query and checks whether an earlier GiftMessage carries
 * the same memorial day id as the pending MemorialGiftMessage. It then asks the fragment's message
 * view model to send the memorial gift and passes that finding along as a flag. The gift id
 * depends on isPeiPei: the female gift id when true, otherwise the male one. A query error sends
 * nothing and only shows a toast.
 */
package com.elvedor.android.im

import com.welnotix.android.framework.support.im.message.GiftMessage
import com.welnotix.android.framework.support.im.message.MemorialGiftMessage
import com.welnotix.android.framework.utils.PromptUtils
import com.elvedor.android.bean.isPeiPei
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent

/**
 * 检查纪念日礼物是否已赠送的回调类
 * 在历史消息中查找相同纪念日的礼物消息，再发送纪念日礼物
 */
internal class CheckMemorialSendCallback(
    private val content: MessageContent, // 消息内容
    private val fragment: PPPrivateConversationFragment // 私聊对话页面
) : RongIMClient.ResultCallback<List<Message>>() {
    override fun onSuccess(result: List<Message>?) {
        checkMemorialSend(result)
    }

    /**
     * 检查历史消息中是否已有相同纪念日的礼物消息
     * @param list 消息列表
     */
    fun checkMemorialSend(list: List<Message>?) {
        // Becomes true only when a matching earlier gift is found. A null or empty list leaves it
        // false, and the gift is still sent.
        var send = false
        if (!list.isNullOrEmpty()) {
            for (message in list) {
                if (message.content is GiftMessage) {
                    val giftMessage = message.content as GiftMessage
                    // 检查是否有相同的纪念日礼物记录
                    if ((content as MemorialGiftMessage).memorialDayId == giftMessage.memorialDayId) {
                        send = true
                        break
                    }
                }
            }
        }
        // 根据是否为陪陪获取对应的礼物ID
        val itemId = if (isPeiPei()) {
            (content as MemorialGiftMessage).femaleGiftId
        } else {
            (content as MemorialGiftMessage).maleGiftId
        }
        // 发送纪念日礼物
        fragment.mMessageViewModel.sendMemorialGift(
            itemId.toString(),
            (content as MemorialGiftMessage).memorialDayId,
            send
        )
    }

    override fun onError(e: RongIMClient.ErrorCode?) {
        PromptUtils.showToast("3:赠送失败")
    }
}
