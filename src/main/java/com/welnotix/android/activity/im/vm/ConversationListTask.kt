/*
 * Loads the conversation list a page at a time and runs requests one after another.
 * requestConversations queues a packed flag and starts fetchPage only when nothing is loading.
 * Each reply goes through onPageLoaded, which moves the paging cursor, hands the page to the
 * callback, then fetches the next queued flag or clears the loading mark.
 */
package com.welnotix.android.activity.im.vm

import io.rong.imkit.config.RongConfigCenter
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation

import java.util.concurrent.atomic.AtomicBoolean

class ConversationListTask(
    private val callback: (isRefresh: Boolean, isLoadingMore: Boolean, data: List<Conversation>?) -> Unit
) {
    private val logTag = "ConversationListTask"
    private val supportedTypes =
        RongConfigCenter.conversationListConfig().dataProcessor.supportedTypes()
    private val pageSize = RongConfigCenter.conversationListConfig().conversationCountPerPage

    private val pendingRequests = mutableListOf<Int>()
    private val loading = AtomicBoolean()
    /**
     * sentTime of the last conversation received; used as the start timestamp for load-more pages.
     */
    private var pageCursor = 0L

    fun requestConversations(isLoadMore: Boolean, isRefresh: Boolean) {
        // High nibble holds the first flag, low nibble the second; identical requests are queued only once
        val flags = (if (isLoadMore) 16 else 32) or (if (isRefresh) 1 else 2)
        if (pendingRequests.contains(flags)) {
            return
        }
        pendingRequests.add(flags)
        // If a load is already running, the flag stays queued and onPageLoaded fetches it later.
        if (!loading.compareAndSet(false, true)) {
            return
        }
        val nextFlag = pendingRequests.removeFirstOrNull() ?: return
        fetchPage(nextFlag)
    }

    private fun fetchPage(flag: Int) {
        val flushFromStart = (flag shr 4) == 1
        val isRefresh = (flag and 0xF) == 1
        // Example: load more without refresh packs to 16 or 2 = 18; 18 shr 4 = 1, so
        // flushFromStart is true and the cursor is used, while 18 and 0xF = 2 makes isRefresh
        // false. All other pages start from timestamp 0.
        val timestamp = if (flushFromStart) pageCursor else 0L
        RongIMClient.getInstance().getConversationListByPage(
            object : ConversationListResult(flushFromStart, isRefresh) {
               override fun onConversationsLoaded(list: List<Conversation>?) {
                   onPageLoaded(
                       isRefresh(),
                       isLoadMore(),
                       list
                   )
               }
            },
            timestamp,
            pageSize,
            *supportedTypes
        )
    }

    private fun onPageLoaded(
        isRefresh: Boolean,
        isLoadMore: Boolean,
        data: List<Conversation>?
    ) {
        // Null or empty pages leave the cursor unchanged.
        if (!data.isNullOrEmpty()) {
            pageCursor = data[data.size - 1].sentTime
        }
        callback.invoke(isRefresh, isLoadMore, data)
        val nextFlag = pendingRequests.removeFirstOrNull()
        // The loading mark is cleared only once the queue is empty.
        if (nextFlag == null) {
            loading.set(false)
            return
        }
        fetchPage(nextFlag)
    }
}
