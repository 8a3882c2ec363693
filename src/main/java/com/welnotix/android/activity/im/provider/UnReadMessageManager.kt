/*
 * Keeps the app's unread counts for the message tab and the conversation pages. It listens for
 * received messages and for conversation changes (sent, read, removed) and recounts from the IM
 * client: unreadMessageCount (also getUnreadCountLiveData) is the total of unread messages over
 * private, group and system conversations, conversationUnreadCount the number of conversations
 * that have any. It also holds the cupid flags per target (latest message id, flag) used by the
 * cupid list, and which conversations still show a mall red-package mark.
 */
package com.welnotix.android.activity.im.provider

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.rong.imkit.IMCenter
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import java.util.concurrent.ConcurrentHashMap

object UnReadMessageManager : RongIMClient.OnReceiveMessageWrapperListener() {

    private val countedTypes = arrayOf(
        Conversation.ConversationType.PRIVATE,
        Conversation.ConversationType.GROUP,
        Conversation.ConversationType.SYSTEM
    )

    /** Unread messages over all counted conversations. */
    @JvmStatic
    val unreadMessageCount = MutableLiveData(0)

    /** Conversations with at least one unread message. */
    @JvmStatic
    val conversationUnreadCount = MutableLiveData(0)

    /** targetId -> (latest message id, cupid flag: 1 replied, 0 cupid, -1 unknown). */
    val cupidMap = ConcurrentHashMap<String, Pair<Int, Int>>()

    private val mallRedPackageMap = ConcurrentHashMap<String, Boolean>()

    @get:JvmName("instanceRef")
    val instance: UnReadMessageManager
        get() = this

    object Singleton {
        fun instance(): UnReadMessageManager = UnReadMessageManager
    }

    init {
        IMCenter.getInstance().addConversationChangeListener { _, _ -> refreshUnReadCount() }
    }

    @JvmStatic
    fun getInstance(): UnReadMessageManager = this

    @JvmStatic
    fun getUnreadCountLiveData(): LiveData<Int> = unreadMessageCount

    fun putMap(targetId: String, value: Pair<Int, Int>) {
        cupidMap[targetId] = value
    }

    fun changeMallRedPackageRead(targetId: String, show: Boolean) {
        mallRedPackageMap[targetId] = show
    }

    fun isMallRedPackageShown(targetId: String): Boolean = mallRedPackageMap[targetId] ?: false

    fun refreshUnReadCount() {
        RongIMClient.getInstance().getConversationList(object : RongIMClient.ResultCallback<List<Conversation>>() {
            override fun onSuccess(conversations: List<Conversation>?) {
                val list = conversations ?: emptyList()
                unreadMessageCount.postValue(list.sumOf { it.unreadMessageCount })
                conversationUnreadCount.postValue(list.count { it.unreadMessageCount > 0 })
            }
        }, *countedTypes)
    }

    override fun onReceived(message: Message?, left: Int, hasPackage: Boolean, offline: Boolean): Boolean {
        if (left == 0) {
            refreshUnReadCount()
        }
        return false
    }
}
