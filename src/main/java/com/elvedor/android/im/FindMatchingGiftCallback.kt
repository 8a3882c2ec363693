/*
 * Scans a Rong IM message list for the first MemorialGiftMessage whose memorial day id equals the
 * given one, and hands that message to onFound. A failed query and a null or empty list both show
 * the same failure toast.
 */
package com.elvedor.android.im

import com.welnotix.android.framework.support.im.message.MemorialGiftMessage
import com.welnotix.android.framework.utils.PromptUtils
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

/**
 * 查找匹配纪念日礼物的回调类
 * 在消息列表中查找指定纪念日的礼物消息，没有消息时提示回赠失败
 */
internal class FindMatchingGiftCallback(
    private val memorialDayId: String, // 纪念日ID
    private val onFound: (MemorialGiftMessage) -> Unit // 找到礼物后的回调函数
) : RongIMClient.ResultCallback<List<Message>>() {
    override fun onSuccess(result: List<Message>?) {
        findMatchingGift(result)
    }

    /**
     * 查找匹配的纪念日礼物
     * @param result 消息列表
     */
    fun findMatchingGift(result: List<Message>?) {
        if (result.isNullOrEmpty()) {
            PromptUtils.showToast("1:回赠失败")
        } else {
            // If no message matches, the loop ends without calling onFound or showing a toast, so
            // the caller gets no signal.
            for (message in result) {
                val content = message.content
                if (content is MemorialGiftMessage) {
                    // 找到匹配的纪念日礼物
                    if (memorialDayId == content.memorialDayId) {
                        onFound(content)
                        break
                    }
                }
            }
        }
    }

    override fun onError(e: RongIMClient.ErrorCode?) {
        PromptUtils.showToast("1:回赠失败")
    }
}
