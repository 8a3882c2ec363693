/*
 * Answers which private conversation still waits for a reply (the user has unread messages from a
 * real user, not one of the system accounts), so the exit dialog can offer it. The answer comes
 * from a snapshot of the conversation list, renewed whenever the unread count changes.
 */
package com.elvedor.android.helper

import com.welnotix.android.activity.im.provider.UnReadMessageManager
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation

object UnreadConversationHelper {

    private val systemIds = arrayOf("2339", "23391", "23392", "23393", "23394")

    @Volatile
    private var snapshot: List<Conversation> = emptyList()

    init {
        UnReadMessageManager.unreadMessageCount.observeForever { refresh() }
        refresh()
    }

    fun refresh() {
        RongIMClient.getInstance().getConversationList(object : RongIMClient.ResultCallback<List<Conversation>>() {
            override fun onSuccess(conversations: List<Conversation>?) {
                snapshot = conversations ?: emptyList()
            }
        }, Conversation.ConversationType.PRIVATE)
    }

    /** The newest private conversation with unread messages from a real user, or null. */
    fun getUnreadConversation(): Conversation? {
        return snapshot.firstOrNull { it.unreadMessageCount > 0 && it.targetId !in systemIds }
    }
}
