/*
 * Keeps a cached recent-chat list and a cached map of user archives keyed by user id string, both
 * read and written through Cache. Incoming messages feed the archive map through
 * addChatFromMessage. getUserArchive reads that map and, on a miss, starts a remote fetch whose
 * success writes into the same map, while a placeholder is returned at once. addChat first merges
 * any pending chats stored under CHAT_LIST_NEW, then prepends an unseen partner and trims the
 * list; removeChat drops an entry by id. Every change reads the cached list or map, modifies it
 * and writes it back, so Cache plus contactIds is the only shared state.
 */
package com.welnotix.android.framework.support.im

import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.cloudapi.data.Finance
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.cloudapi.result.UserArchiveResult
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.storage.cache.ObjectCacheID
import com.welnotix.android.framework.utils.CheckUtils
import com.welnotix.android.framework.utils.LevelUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils

object ChatInfoManager {

    /**
     * addChat removes only one trailing entry per call, so a list already longer than this (for
     * example after pending chats are merged) shrinks by just one.
     */
    val MAX_CHAT_SIZE = 8
    val TAG = "ChatInfoManager"

    /**
     * Replaced as a whole by updateContactIds rather than edited in place.
     */
    var contactIds: Map<String, Int> = mutableMapOf()

    interface UserInfoCallback {
        fun onUserInfoLoaded(userArchive: UserArchiveResult?)
    }

    /**
     * Read-modify-write of the cached archive map keyed by the id as a string; an existing entry
     * for the same id is overwritten.
     */
    fun saveUserArchive(userArchive: UserArchiveResult) {
        val list = Cache.getUserList()
        list[userArchive.data.id.toString()] = userArchive
        Cache.setUserList(list)
    }

    /**
     * Stores an archive for whichever party is not the current user: the sender is checked first,
     * so the receiver is stored only when the sender is the current user, and nothing is stored
     * when both ids equal the current user. The non-null assertion on the id throws if that party
     * has no id.
     */
    fun addChatFromMessage(receiveModel: Message.ReceiveModel) {
        when {
            receiveModel.from.id != UserUtils.getUserId() -> {
                val userArchive = UserArchiveResult().apply {
                    data = UserArchiveResult.Data().apply {
                        nickName = receiveModel.from.nickName
                        id = receiveModel.from.id!!.toLong()
                        family = receiveModel.from.family
                        // The message's level is turned into a spend total so that later level
                        // lookups on this archive give back roughly the same level.
                        setmFinance(buildFinance(receiveModel.level.toInt()))
                        setmCuteNum(receiveModel.from.cuteNum)
                        vipType = receiveModel.from.vipType
                        picUrl = receiveModel.from.pic
                        type = receiveModel.from.type
                        setmMVip(receiveModel.from.mVip)
                    }
                }
                saveUserArchive(userArchive)
            }
            receiveModel.to.id != UserUtils.getUserId() -> {
                val userArchive = UserArchiveResult().apply {
                    data = UserArchiveResult.Data().apply {
                        nickName = receiveModel.to.nickName
                        id = receiveModel.to.id!!.toLong()
                        family = receiveModel.to.family
                        setmFinance(buildFinance(receiveModel.level.toInt()))
                        setmCuteNum(receiveModel.to.cuteNum)
                        vipType = receiveModel.to.vipType
                        picUrl = receiveModel.to.pic
                        type = receiveModel.to.type
                        setmMVip(receiveModel.to.mVip)
                    }
                }
                saveUserArchive(userArchive)
            }
        }
    }

    /**
     * Level 0 yields an empty Finance; otherwise the coin spend total is taken from the level
     * table, with the index clamped to its last entry. Example: with a 5-entry table, level 9
     * reads index 4.
     */
    private fun buildFinance(level: Int): Finance {
        var finance = Finance()
        if (level != 0) {
            finance = Finance()
            val levelExpIndex = Math.min(level, LevelUtils.USER_LEVEL_SPEND_TOTALS.size - 1)
            finance.setmCoinSpendTotal(LevelUtils.USER_LEVEL_SPEND_TOTALS[levelExpIndex])
            LogUtils.logDebug(TAG, "total = $finance")
        }
        return finance
    }

    /**
     * On a cache hit the stored archive is returned. On a miss with a numeric userId an
     * asynchronous fetch is enqueued, whose result lands in the cache for later calls, and a
     * placeholder is returned now with userName (defaulting to userId) as nickname and the id
     * parsed from userId, falling back to 0 if parsing throws.
     */
    @JvmStatic
    fun getUserArchive(userId: String, userName: String = userId): UserArchiveResult {
        var userArchive = Cache.getUserList()[userId] as UserArchiveResult?
        if (userArchive == null) {
            if (userId.toLongOrNull() != null) fetchRemoteUserInfo(userId)
            userArchive = UserArchiveResult().apply {
                data = UserArchiveResult.Data().apply {
                    this.nickName = userName
                    try {
                        this.id = userId.toLong()
                    } catch (e: Exception) {
                        this.id = 0L
                    }
                }
            }
        }
        return userArchive
    }

    /**
     * Pending chats are merged before anything else, and the current user is never added. A
     * partner already in the list keeps its position instead of moving to the front. Example: 8
     * entries plus a new id gives 9, then the last entry is dropped, leaving 8.
     */
    fun addChat(data: UserArchiveResult, roomId: String = LiveCommonData.getRoomId().toString()) {
        restorePendingChats()
        if (UserUtils.getUserId() == data.data.id) return

        val chatList = Cache.getChatList()
        val existingChat = findChat(data, chatList)
        if (existingChat == null) {
            chatList.add(0, data)
        }
        if (chatList.size > MAX_CHAT_SIZE) {
            chatList.removeAt(chatList.size - 1)
        }
        LogUtils.logDebug(TAG, "add chatinfo = $data size = ${chatList.size}")
        Cache.setChatList(chatList)
    }

    /**
     * Appends pending chats after the existing entries without checking for duplicate ids, then
     * deletes the pending key so the merge happens only once.
     */
    private fun restorePendingChats() {
        val newChatList = Cache.getObject(ObjectCacheID.CHAT_LIST_NEW.name) as List<UserArchiveResult>?
        if (newChatList != null) {
            val chatList = Cache.getChatList()
            chatList.addAll(newChatList)
            Cache.setChatList(chatList)
            Cache.remove2(ObjectCacheID.CHAT_LIST_NEW.name)
        }
    }

    /**
     * Linear search by numeric id; an empty list gives null.
     */
    private fun findChat(chatInfo: UserArchiveResult, chatList: ArrayList<UserArchiveResult>): UserArchiveResult? {
        if (CheckUtils.isEmpty(chatList)) {
            return null
        }
        for (info in chatList) {
            if (info.data.id.toLong() == chatInfo.data.id) {
                return info
            }
        }
        return null
    }

    /**
     * Returns the cached list after logging it; unlike addChat, it does not merge pending chats
     * first.
     */
    fun getChatList(userId: String): ArrayList<UserArchiveResult> {
        val chatList = Cache.getChatList()
        LogUtils.logDebug(TAG, "getChatInfo chatinfo = $chatList size = ${chatList.size}")
        return chatList
    }

    /**
     * Removes only the first entry whose id, as a string, equals userId. The list is written back
     * even when nothing matched.
     */
    fun removeChat(userId: String, roomId: String = LiveCommonData.getRoomId().toString()) {
        var targetChat: UserArchiveResult? = null
        val chatList = Cache.getChatList()
        chatList?.let {
            for (chat in it) {
                if (chat.data.id.toString() == userId) {
                    targetChat = chat
                    break
                }
            }
            if (targetChat != null) {
                it.remove(targetChat)
            }
        }
        Cache.setChatList(chatList)
    }

    /**
     * The request is enqueued, so this returns before the result arrives. A success with a
     * non-null archive saves it and then notifies the callback; a failure notifies the callback
     * with null; a success with a null result notifies nobody.
     */
    fun fetchRemoteUserInfo(userId: String, callback: UserInfoCallback? = null) {
        UserSystemAPI.fetchUserArchive(userId.toLong()).enqueue(object : RequestCallback<UserArchiveResult> {
            override fun onRequestFailure(result: UserArchiveResult?) {
                handleUserInfoFailure(result as UserArchiveResult?)
            }

            override fun onRequestSuccess(result: UserArchiveResult?) {
                handleUserInfo(result as UserArchiveResult?)
            }

            private fun handleUserInfo(userArchive: UserArchiveResult?) {
                userArchive?.let {
                    saveUserArchive(it)
                    LogUtils.logDebug(TAG, "获取用户信息成功 $userId")
                    callback?.onUserInfoLoaded(it)
                }
            }

            private fun handleUserInfoFailure(userArchive: UserArchiveResult?) {
                callback?.onUserInfoLoaded(null)
            }
        })
    }

    fun updateContactIds(ids: Map<String, Int>) {
        LogUtils.logDebug(TAG, "查询到联系人信息 = $ids")
        contactIds = ids
    }

    /**
     * Returns -1 for any userId.
     */
    fun getChatIndex(userId: String): Int {
        return -1
    }
}
