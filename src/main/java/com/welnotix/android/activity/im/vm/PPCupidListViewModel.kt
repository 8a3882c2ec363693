/*
 * Keeps a private-chat conversation list that holds only conversations whose latest message is
 * flagged for cupid, built on the base conversation-list view model. Server pages come through a
 * debounced getConversationList, single conversation updates come through updateByConversation,
 * and both pass through mDataFilter into convertList. convertList runs in one coroutine at a time,
 * asks isCupidConversation for each entry, then adds, updates or removes entries in
 * mUiConversationList, sorts it and posts it. Cupid flags are cached per target id in
 * UnReadMessageManager, keyed by latest message id, so a message is looked up again only when the
 * latest message changes.
 */
package com.welnotix.android.activity.im.vm

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.welnotix.android.activity.im.provider.UnReadMessageManager
import com.welnotix.android.sdk.lib.util.LogUtils
import com.elvedor.android.bean.isPeiPei
import io.rong.common.RLog
import io.rong.imkit.conversationlist.model.PPCupidConversation
import io.rong.imkit.conversationlist.viewmodel.BConversationListViewModel
import io.rong.imkit.event.Event
import io.rong.imkit.widget.refresh.constant.RefreshState
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 重写会话列表数据处理 - 增加cupid会话处理逻辑
 */
class PPCupidListViewModel(application: Application) : BConversationListViewModel(application) {

    private val logTag = "PPCupidListViewModel"

    // 不参与cupid判断的会话id
    private val cupidTargetIds = arrayOf("2339", "23391", "23392", "23393", "23394")
    /**
     * Set when a delayed fetch is scheduled and cleared when it runs, so at most one fetch is
     * waiting at a time.
     */
    private var isRequesting: Boolean = false
    /**
     * The conversion currently running; a new conversion waits for it to finish before starting.
     */
    private var convertJob: Job? = null

    /**
     * Debounces requests by 500 ms: calls made while a fetch is pending are dropped, and the
     * pending fetch keeps the loadMore and isEventManual values of the call that scheduled it.
     */
    override fun getConversationList(loadMore: Boolean, isEventManual: Boolean) {
        if (!isRequesting) {
            isRequesting = true
            mHandler.postDelayed({
                fetchConversations(loadMore, isEventManual)
            }, 500)
        }
    }

    /**
     * 重写会话请求 - 服务端会话列表过滤cupid会话
     */
    private fun fetchConversations(loadMore: Boolean, isEventManual: Boolean) {
        isRequesting = false
        // Loading more continues from the sent time of the last conversation already fetched,
        // while a refresh starts from 0 to get the first page.
        val time = if (loadMore) mLastSyncTime else 0L
        RongIMClient.getInstance().getConversationListByPage(object : RongIMClient.ResultCallback<List<Conversation>>() {
            override fun onSuccess(conversationList: List<Conversation>?) {
                handleConversations(conversationList)
            }

            override fun onError(errorCode: RongIMClient.ErrorCode?) {
                RLog.e(logTag, "getConversationListByPage error:$errorCode")
                // Posting a finish state on error stops the refresh or load-more indicator even
                // though no data arrived.
                val refreshData = refreshEventLiveData as MutableLiveData<Event.RefreshEvent>
                if (loadMore) {
                    refreshData.postValue(Event.RefreshEvent(RefreshState.LoadFinish))
                } else {
                    refreshData.postValue(Event.RefreshEvent(RefreshState.RefreshFinish))
                }
            }

            /**
             * 处理会话数据
             * @param conversationList
             */
            fun handleConversations(conversationList: List<Conversation>?) {
                val refreshData = refreshEventLiveData as MutableLiveData<Event.RefreshEvent>
                // On success, a finish state is posted only for manual refresh or load, and it is
                // posted before the empty check so the indicator stops even on an empty page.
                if (isEventManual) {
                    if (loadMore) {
                        refreshData.postValue(Event.RefreshEvent(RefreshState.LoadFinish))
                    } else {
                        refreshData.postValue(Event.RefreshEvent(RefreshState.RefreshFinish))
                    }
                }
                if (conversationList.isNullOrEmpty()) {
                    return
                }
                // The paging cursor moves before filtering, so a page whose entries are all
                // filtered out still advances the next load-more.
                mLastSyncTime = conversationList[conversationList.size - 1].sentTime
                val data: CopyOnWriteArrayList<Conversation> = CopyOnWriteArrayList<Conversation>(conversationList)
                //通过接入设置的 DataFilter 对 conversationList 进行过滤处理
                val filterResult: List<Conversation>? = mDataFilter.filtered(data)
                if (filterResult.isNullOrEmpty()) {
                    return
                }
                convertList(filterResult)
            }
        }, time, mSizePerPage, *mSupportedTypes)
    }

    /**
     * 仅处理单聊会话
     * @param conversation
     */
    override fun updateByConversation(conversation: Conversation?) {
        // Only private conversations get through, which matches isCupidConversation, where any
        // other type counts as not cupid.
        if (conversation == null || conversation.conversationType != Conversation.ConversationType.PRIVATE) {
            return
        }
        val data = CopyOnWriteArrayList<Conversation>()
        data.add(conversation)
        val filterList: List<Conversation>? = mDataFilter.filtered(data)
        if (filterList.isNullOrEmpty()) {
            return
        }
        convertList(filterList)
    }

    /**
     * 重写会话列表转换 - 过滤所有cupid会话
     * @param list
     */
    private fun convertList(list: List<Conversation>) {
        // The new job waits for the previous one, so every conversation of a page is converted.
        val previousJob = convertJob
        convertJob = viewModelScope.launch {
            previousJob?.join()
            val startTime = System.currentTimeMillis()
            Log.d(logTag, "convert list start ->${startTime}, ${Thread.currentThread().name}")
            for (it in list) {
                // 取消ifActive为false
                if(!isActive) break
                // This call can suspend on a message lookup, which is why the loop checks isActive
                // before each item.
                val isCupid = isCupidConversation(it)
                val findItem = findConversationFromList(it.conversationType, it.targetId, false)
                // Cupid conversations are updated in place or added as PPCupidConversation, while
                // an existing entry that is not cupid is removed, so the list keeps only cupid
                // conversations.
                if (isCupid) {
                    if (findItem != null) {
                        findItem.onConversationUpdate(it)
                    } else {
                        mUiConversationList.add(PPCupidConversation(mApplication.applicationContext, it))
                    }
                } else {
                    findItem?.also {
                        mUiConversationList.remove(it)
                    }
                }
            }
            // 取消ifActive为false
            if(this.isActive) {
                // Sorting and posting are skipped when the job was cancelled.
                sort()
                Log.e(logTag, "convert list end, time:${System.currentTimeMillis() - startTime}")
                mConversationListLiveData.postValue(mUiConversationList)
            }
        }
    }

    /**
     * 是否为cupid会话
     */
    private suspend fun isCupidConversation(conversation: Conversation) : Boolean {
        if(!isPeiPei()) {
            return false
        }
        if(conversation.conversationType != Conversation.ConversationType.PRIVATE){
            return false
        }
        // Target ids in cupidTargetIds always count as not cupid and are never cached.
        if(cupidTargetIds.contains(conversation.targetId)) {
            return false
        }
        val targetId = conversation.targetId
        // 获取当前cupid标记
        val mapValue = UnReadMessageManager.instance
            .cupidMap[targetId]
        LogUtils.logInfo(logTag, "isCupid->${targetId}, mapValue:${mapValue}")
        // 判断使用新的会话标记
        val isEqualId = (mapValue?.first == conversation.latestMessageId
                        || mapValue?.second == 1)
        val newValue = if(isEqualId && mapValue != null) {
            mapValue
        } else {
            // 查询最后一条消息是否为cupid消息
            val new = getLatestMessageCupidValue(conversation)
            // 更新新的标识
            Pair(conversation.latestMessageId, new)
        }
        LogUtils.logInfo(logTag, "isCupid->${targetId}, newValue:${newValue}")
        // 重新记录latestMessageId对应的cupid状态
        UnReadMessageManager.instance
            .putMap(targetId, newValue)
        // Only flag 0 counts as cupid; 1 and -1 both return false.
        return newValue.second == 0
    }

    /**
     * 获取最后一条消息是否为cupid消息
     */
    private suspend fun getLatestMessageCupidValue(conversation: Conversation) : Int {
        val latest = conversation.latestMessage
        val extra = latest?.extra
        // 如果包含Cupid内容直接判定是
        if(!extra.isNullOrEmpty() && extra.contains("reply_to_cupid")) {
            return 0
        } else {
            // 否则查询该消息cupid标记
            return suspendCoroutine {
                RongIMClient.getInstance().getMessage(conversation.latestMessageId, object : RongIMClient.ResultCallback<Message>() {
                    override fun onSuccess(message: Message?) {
                        // 查询消息是否为cupid消息
                        val expansion = message?.expansion?.get("reply_to_cupid")
                        // 取消息结果
                        it.resume(parseCupidFlag(expansion))
                    }
                    override fun onError(errorCode: RongIMClient.ErrorCode?) {
                        LogUtils.logError(logTag, "get message error:$errorCode")
                        // A failed lookup gives -1, which is then cached for that message id, so
                        // the conversation stays non-cupid until its latest message changes.
                        it.resume(-1)
                    }
                })
            }
        }
    }

    /**
     * cupid标识存储结构Int
     * 0标识否 1标识是 -1标识异常
     */
    private fun parseCupidFlag(extra: String?) : Int {
        // For example, null or "" gives -1, "true" in any letter case gives 1, and "false" or
        // "yes" gives 0.
        return if(extra.isNullOrEmpty()) {
            // 未取到标记
            -1
        } else {
            try {
                if(extra.toBoolean()) {
                    1
                } else {
                    0
                }
            } catch (e: Exception) {
                e.printStackTrace()
                -1
            }
        }
    }
}
