/*
 * View model of the app's conversation list. Pages are loaded one at a time through
 * ConversationListTask; each loaded page is filtered by the configured data processor and merged
 * into the kit's row list (a first page replaces it), and a manual refresh or load-more is
 * finished on the refresh layout. scheduleConversationRefresh reloads the first page shortly after
 * being called, once for a burst of calls.
 */
package com.welnotix.android.activity.im.vm

import android.app.Application
import io.rong.imkit.conversationlist.viewmodel.BConversationListViewModel
import io.rong.imkit.event.Event
import io.rong.imkit.widget.refresh.constant.RefreshState
import io.rong.imlib.model.Conversation
import java.util.concurrent.CopyOnWriteArrayList

class PPConversationListViewModel(application: Application) : BConversationListViewModel(application) {

    private val refreshDelayMillis = 300L

    private val task = ConversationListTask { isRefresh, isLoadingMore, data ->
        onPage(isRefresh, isLoadingMore, data)
    }

    private val refreshRunnable = Runnable { getConversationList(false, false) }

    override fun getConversationList(loadMore: Boolean, isEventManual: Boolean) {
        task.requestConversations(loadMore, isEventManual)
    }

    fun scheduleConversationRefresh() {
        mHandler.removeCallbacks(refreshRunnable)
        mHandler.postDelayed(refreshRunnable, refreshDelayMillis)
    }

    private fun onPage(isRefresh: Boolean, isLoadMore: Boolean, data: List<Conversation>?) {
        if (isRefresh) {
            mRefreshEventLiveData.postValue(
                Event.RefreshEvent(if (isLoadMore) RefreshState.LoadFinish else RefreshState.RefreshFinish)
            )
        }
        if (!isLoadMore) {
            mUiConversationList.clear()
        }
        if (!data.isNullOrEmpty()) {
            mLastSyncTime = data[data.size - 1].sentTime
            val filtered = mDataFilter.filtered(CopyOnWriteArrayList(data))
            filtered?.forEach { conversation ->
                val row = findConversationFromList(conversation.conversationType, conversation.targetId, false)
                if (row != null) {
                    row.onConversationUpdate(conversation)
                } else {
                    mUiConversationList.add(create(conversation))
                }
            }
            sort()
        }
        mConversationListLiveData.postValue(ArrayList(mUiConversationList))
    }

    override fun onCleared() {
        super.onCleared()
        mHandler.removeCallbacks(refreshRunnable)
    }
}
