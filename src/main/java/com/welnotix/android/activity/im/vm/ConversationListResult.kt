/*
 * Result callback of one conversation-list page request that remembers whether the page was a
 * load-more and whether it was a manual refresh; success and error both end in
 * onConversationsLoaded (null on error) so the request queue moves on.
 */
package com.welnotix.android.activity.im.vm

import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation

abstract class ConversationListResult(
    private val loadMore: Boolean,
    private val refresh: Boolean
) : RongIMClient.ResultCallback<List<Conversation>>() {

    fun isLoadMore(): Boolean = loadMore

    fun isRefresh(): Boolean = refresh

    abstract fun onConversationsLoaded(list: List<Conversation>?)

    override fun onSuccess(t: List<Conversation>?) {
        onConversationsLoaded(t)
    }

    override fun onError(e: RongIMClient.ErrorCode?) {
        onConversationsLoaded(null)
    }
}
