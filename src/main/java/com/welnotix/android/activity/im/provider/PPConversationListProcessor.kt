/*
 * Filters the IM kit's conversation list down to private, group and system conversations. Each one
 * is then checked against target-id, group-membership and interception rules. Every conversation
 * it rejects leaves the returned list. Conversations with a non-empty target id and a type are
 * also deleted from the IM client, and their unread marks are cleared.
 */
package com.welnotix.android.activity.im.provider

import android.text.TextUtils

import com.welnotix.android.framework.support.im.RongImHelper
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.elvedor.android.base.PPUserGroupData

import io.rong.imkit.config.BaseDataProcessor
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation

import java.util.concurrent.CopyOnWriteArrayList

class PPConversationListProcessor : BaseDataProcessor<Conversation>() {

    override fun supportedTypes(): Array<Conversation.ConversationType> {
        return arrayOf(
            Conversation.ConversationType.PRIVATE,
            Conversation.ConversationType.GROUP,
            Conversation.ConversationType.SYSTEM
        )
    }

    /**
     * Items are removed in place from the list passed in, so the caller's own list changes. A null
     * input becomes an empty CopyOnWriteArrayList and is returned at once.
     */
    override fun filtered(
        data: MutableList<Conversation>?
    ): MutableList<Conversation>? {
        // 1、过滤一些异常会话
        var filteredData = data
        if (filteredData == null) {
            filteredData = CopyOnWriteArrayList<Conversation>()
        }
        if (filteredData.isEmpty()) {
            return filteredData
        }

        for (conversation in filteredData) {
            val result = isInvalidConversation(conversation)
            LogUtils.logDebug("ConversationFilter", "conversation->${conversation.conversationType}:${conversation.targetId}, result:${result}")
            if (result) {
                filteredData.remove(conversation)
            }
        }
        return filteredData
    }

    private fun isInvalidConversation(conversation: Conversation): Boolean {
        // A conversation with an empty target id or no type is dropped from the list only. It is
        // not deleted from the client.
        if (TextUtils.isEmpty(conversation.targetId) || conversation.conversationType == null) {
            return true
        }
        val result = isFilteredConversation(conversation)
        if (result) {
            // Both calls pass null callbacks, so their outcome is not observed here.
            RongIMClient.getInstance().removeConversation(conversation.conversationType, conversation.targetId, null)
            RongIMClient.getInstance().clearMessagesUnreadStatus(conversation.conversationType, conversation.targetId, null)
        }
        return result
    }

    private fun isFilteredConversation(conversation: Conversation): Boolean {
        // The target id must parse as a Long greater than 0. For example, "0", "-5" and "abc" all
        // give true, so the conversation is dropped and deleted.
        val targetId = validTargetId(conversation.targetId) ?: return true
        if (Conversation.ConversationType.GROUP == conversation.conversationType) {
            // A group is kept only if its id equals the user's family id text or PPUserGroupData
            // marks it exclusive.
            return !(targetId == UserUtils.getUserIdText()
                    || PPUserGroupData.isExclusiveGroup(
                    conversation.conversationType,
                    targetId
                ))
        }
        if (Conversation.ConversationType.SYSTEM == conversation.conversationType && conversation.targetId == "2339") {
            return true
        }
        // Other conversations are dropped when their target id is in either the intercepted-group
        // set or the intercepted-user set.
        return RongImHelper.getInstance().isGroupIntercepted(conversation.targetId) || RongImHelper.getInstance().isUserIntercepted(conversation.targetId)
    }

    /**
     * toLong throws on text that is not a number. The catch turns that into null, which the caller
     * treats as an invalid id.
     */
    private fun validTargetId(targetId: String?): String? {
        return try {
            if (targetId.isNullOrEmpty()) {
                null
            }else if (targetId.toLong() <= 0L) {
                null
            } else targetId
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
