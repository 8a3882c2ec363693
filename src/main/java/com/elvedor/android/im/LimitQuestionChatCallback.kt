/*
 * Handles the answer to the gift-limit dialog. With a customer service id, it opens a group
 * conversation with that id and passes send_gift_limit_question set to true. Without one, it shows
 * a toast with the number of coins that can still be given. The dialog's Boolean argument is
 * ignored.
 */
package com.elvedor.android.im

import androidx.core.os.bundleOf
import com.welnotix.android.framework.utils.PromptUtils
import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation

/**
 * 送礼超限提示对话框的回调类
 * 有客服ID时打开客服群聊，否则提示还可赠送的额度
 */
internal class LimitQuestionChatCallback(
    private val csTargetId: Long?, // 客服ID
    private val fragment: PPPrivateConversationFragment, // 私聊对话页面
    private val coin: Long // 还可赠送的柠檬数
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        startLimitQuestionChat(value)
    }

    /**
     * 开始送礼超限咨询聊天
     * @param value 对话框回调参数（未使用）
     */
    fun startLimitQuestionChat(value: Boolean) {
        // The id is turned into a string because startConversation takes the target id as text.
        if (csTargetId != null) {
            // 启动与客服的聊天
            RongIM.getInstance().startConversation(
                fragment.context, Conversation.ConversationType.GROUP,
                csTargetId.toString(), bundleOf("send_gift_limit_question" to (true))
            )
        } else {
            // 提示用户还可以赠送礼物
            PromptUtils.showToast("您还可以赠送${coin}柠檬的礼物")
        }
    }
}
