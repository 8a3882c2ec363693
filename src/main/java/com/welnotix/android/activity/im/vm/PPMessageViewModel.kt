/*
 * A chat-screen view model built on the Rong IM kit's MessageViewModel. It keeps the displayed
 * UiMessage list in step with message expansion changes, deletions, scrolling and history loading,
 * and it sends gifts through the PP API service. bindConversation must run before anything else:
 * it picks the per-type processor and installs an expansion listener, and onCleared removes that
 * listener. sendMemorialGift posts a gift, then fetches recent gift messages and marks the
 * matching ones through updateExpansion, which refreshes their on-screen rows. Scroll handling
 * hides the history bar and drops unread mention messages whose send time falls inside the visible
 * range.
 */
package com.welnotix.android.activity.im.vm

import android.app.Application
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.support.im.message.GiftMessage
import com.welnotix.android.framework.support.im.message.InviteJoinGameMessage
import com.welnotix.android.framework.support.im.message.MemorialGiftMessage
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.core.download.ThreadManager
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.elvedor.android.repo.RetrofitRepo
import io.rong.imkit.IMCenter
import io.rong.imkit.RongIM
import io.rong.imkit.config.RongConfigCenter
import io.rong.imkit.conversation.messgelist.processor.ConversationProcessorFactory
import io.rong.imkit.conversation.messgelist.processor.IConversationBusinessProcessor
import io.rong.imkit.conversation.messgelist.viewmodel.MessageViewModel
import io.rong.imkit.event.actionevent.DeleteEvent
import io.rong.imkit.manager.PPAudioPlayManager
import io.rong.imkit.model.UiMessage
import io.rong.imlib.RongCommonDefine
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.imlib.model.UserInfo
import io.rong.message.HQVoiceMessage
import io.rong.message.MediaMessageContent
import io.rong.message.VoiceMessage

/**
 * The base class owns uiMessages, curConversationType, curTargetId and the refresh helpers; this
 * subclass overrides lookups and event handlers and adds gift sending.
 */
class PPMessageViewModel(application: Application) : MessageViewModel(application) {

    /**
     * Looked up by conversation type in bindConversation and null until then, so onScrolled skips
     * the scroll-to-bottom callback before a conversation is bound.
     */
    private var conversationProcessor: IConversationBusinessProcessor? = null

    override fun onCleared() {
        super.onCleared()
        // The listener installed in bindConversation captures this view model and lives on the
        // RongIMClient singleton, so it is cleared here to stop updates reaching a cleared model.
        RongIMClient.getInstance().setMessageExpansionListener(null)
    }

    override fun bindConversation(
        type: Conversation.ConversationType,
        targetId: String,
        bundle: Bundle?
    ) {
        super.bindConversation(type, targetId, bundle)
        conversationProcessor =
            ConversationProcessorFactory.getInstance().getProcessor(type)
        // Each bind installs a fresh listener through the client's setter, so the most recent
        // binding is the one that receives expansion events.
        RongIMClient.getInstance().setMessageExpansionListener(object :
            RongIMClient.MessageExpansionListener {
            override fun onMessageExpansionUpdate(
                expandInfo: Map<String?, String?>?,
                message: Message?
            ) {
                LogUtils.logInfo("MessageVM", "MessageExpansionUpdate:$expandInfo")
                // The refresh runs on the main thread, where the message list is read and changed.
                ThreadManager.getInstance().runOnMainThread { refreshExpandedMessage(message, this@PPMessageViewModel) }
            }

            override fun onMessageExpansionRemove(
                expandKeys: List<String?>?,
                message: Message?
            ) {
            }

            // This looks up the displayed row by UId and swaps in the updated Message so the new
            // expansion data is shown, then redraws only that row. The event bus post happens even
            // when the message is not on screen, so other observers still receive the update.
            private fun refreshExpandedMessage(
                message: Message?,
                ppMessageViewModel: PPMessageViewModel
            ) {
                if (null != message) {
                    val uiMessage = ppMessageViewModel.findUIMessage(message.getUId())
                    if (uiMessage != null) {
                        uiMessage.setMessage(message)
                        ppMessageViewModel.refreshSingleMessage(uiMessage)
                    }
                    LiveEventBus.get<Any>(IssueKey.RC_MSG_EXPANSION_UPDATE.name).post(message)
                }
            }
        })
    }

    override fun onScrolled(
        recyclerView: RecyclerView?,
        dx: Int,
        dy: Int,
        headerCount: Int,
        footerCount: Int
    ) {
        // With no RecyclerView, nothing is updated, not even the mention bar.
        recyclerView ?: return
        // canScrollVertically(1) returns false when the list cannot move further down, which means
        // it is at the bottom.
        if (!recyclerView.canScrollVertically(1)) {
            setScrollToBottom(true)
            conversationProcessor?.onScrollToBottom(this)
        } else {
            setScrollToBottom(false)
        }
        var layoutManager = recyclerView.layoutManager
        //check history bar
        if (RongConfigCenter.conversationConfig()
                .isShowHistoryMessageBar(curConversationType)
            && firstUnreadMessage != null
        ) {
            val firstUnreadMessagePos =
                findPositionByMessageId(firstUnreadMessage.getMessageId())
            // The history bar is hidden once the first visible position is at or before the first
            // unread message's position. Other layout managers never hide it here.
            if (layoutManager is LinearLayoutManager) {
                val firstVisibleItemPos =
                    layoutManager.findFirstVisibleItemPosition()
                if (firstVisibleItemPos <= firstUnreadMessagePos) {
                    hideHistoryBar()
                }
            }
        }

        //check message bar
        if (RongConfigCenter.conversationConfig()
                .isShowHistoryMessageBar(curConversationType)
            && newUnReadMentionMessages != null && newUnReadMentionMessages.size > 0 && uiMessages.size > 0
        ) {
            // When the layout manager is not linear, both values stay 0, so the visible window
            // collapses to the first message's send time only.
            var firstVisibleItemPosition = 0
            var lastVisibleItemPosition = 0
            if (layoutManager is LinearLayoutManager) {
                layoutManager = layoutManager as LinearLayoutManager
                // Positions are shifted by headerCount so they index uiMessages rather than
                // adapter rows.
                firstVisibleItemPosition =
                    layoutManager.findFirstVisibleItemPosition() - headerCount
                lastVisibleItemPosition =
                    layoutManager.findLastVisibleItemPosition() - headerCount
            }

            //可见messageList第一条的索引  防止 firstVisibleItemPosition 为-1 时 出现数组越界
            var realFirstVisibleItemPosition = firstVisibleItemPosition
            // Example: with one header and adapter position 0 visible, the index becomes -1 and is
            // clamped to 0. An out-of-range last index is clamped to the final element instead.
            if (firstVisibleItemPosition < 0 || firstVisibleItemPosition >= uiMessages.size) {
                realFirstVisibleItemPosition = 0
            }
            val firstVisiblemessage = uiMessages[realFirstVisibleItemPosition]

            //可见messageList最后一条的索引
            var realLastVisibleItemPosition = lastVisibleItemPosition
            if (lastVisibleItemPosition < 0 || lastVisibleItemPosition >= uiMessages.size) {
                realLastVisibleItemPosition = uiMessages.size - 1
            }
            val lastVisibleItemMessage = uiMessages[realLastVisibleItemPosition]
            val firstTime = firstVisiblemessage.sentTime
            val lastTime = lastVisibleItemMessage.sentTime
            // The loop walks backward because it removes elements while iterating. For example,
            // with visible send times from 1000 to 2000, a mention sent at 1500 counts as seen and
            // is removed, while one sent at 2500 stays.
            for (i in newUnReadMentionMessages.size - 1 downTo 0) {
                val mentionedMessage = newUnReadMentionMessages[i]
                val time = mentionedMessage.sentTime
                if (time in firstTime..lastTime) {
                    newUnReadMentionMessages.remove(mentionedMessage)
                }
            }
        }
        // This runs on every scroll, even when nothing was removed, so the bar always reflects the
        // current mention list.
        updateNewMentionMessageUnreadBar()
    }

    override fun onDeleteMessage(event: DeleteEvent?) {
        if (event == null) {
            return
        }
        // Each id is resolved to a fresh index, because every removal shifts the positions of
        // later rows. Ids that are not in the list are skipped.
        val deleteIds = event.getMessageIds()
        for (deleteId in deleteIds) {
            val index = findPositionByMessageId(deleteId)
            if (index >= 0) {
                val uiMessage: UiMessage = uiMessages[index]
                val content = uiMessage.content
                if (content != null) {
                    // A voice message is compared by its URI and an HQ voice message by its local
                    // path, both against the player's playingUri. Playback stops only if the
                    // deleted message is the one playing.
                    if (PPAudioPlayManager.getInstance().isPlaying) {
                        if (content is VoiceMessage) {
                            if (content.getUri() == PPAudioPlayManager.getInstance().playingUri) {
                                PPAudioPlayManager.getInstance()
                                    .stopPlay(getApplication<Application>())
                            }
                        } else if (content is HQVoiceMessage) {
                            if (content.getLocalPath() == PPAudioPlayManager.getInstance().playingUri) {
                                PPAudioPlayManager.getInstance()
                                    .stopPlay(getApplication<Application>())
                            }
                        }
                    }
                    // Any media message being removed also has its pending download cancelled.
                    if (content is MediaMessageContent) {
                        IMCenter.getInstance()
                            .cancelDownloadMediaMessage(uiMessage.message, null)
                    }
                }
                uiMessages.removeAt(index)
            }
        }
        // There is a single full refresh after all removals, not one per deleted id.
        refreshAllMessage(false)
    }


    /**
     * New rows take on the current edit mode, so messages that arrive during multi-select appear
     * in edit state. A missing LiveData or value counts as false.
     */
    override fun mapUIMessage(message: Message?) = UiMessage(message).apply {
        isEdit = IsEditStatusLiveData()?.value ?: false
    }

    override fun onUserUpdate(userInfo: UserInfo?) {
        try {
            // An exception from the base update is printed and swallowed, so this user update is
            // lost instead of crashing the screen.
            super.onUserUpdate(userInfo)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onGetHistoryMessage(messages: MutableList<Message>?) {
        try {
            // As with user updates, a failing history page is printed and dropped rather than
            // thrown.
            super.onGetHistoryMessage(messages)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This scans from the end of the list for the first row whose adjusted time is positive. Sent
     * messages use sentTime as is; others subtract the client's delta time. For example, an unsent
     * row with sentTime 5000 and a delta of 200 gives 4800. It returns 0 for an empty list or when
     * no time is positive.
     */
    override fun getLoadMoreSentTime(): Long {
        var sendTime = 0L
        if (uiMessages.size > 0) {
            for (i in uiMessages.size - 1 downTo 0) {
                val message = uiMessages[i] ?: continue
                sendTime = if (Message.SentStatus.SENT == message.sentStatus) {
                    message.sentTime
                } else {
                    message.sentTime - RongIMClient.getInstance().getDeltaTime()
                }
                if (sendTime > 0) {
                    break
                }
            }
        }
        return sendTime
    }

    /**
     * A linear scan that skips rows without a message id. Any exception during iteration is
     * printed and reported as not found.
     */
    override fun findUIMessage(messageId: Int): UiMessage? {
        try {
            for (uiMessage in uiMessages) {
                val tempId = uiMessage?.messageId ?: continue
                if (messageId == tempId) {
                    return uiMessage
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * This overload is also called from the expansion listener. A null messageUId matches the
     * first row whose message or uId is null.
     */
    override fun findUIMessage(messageUId: String?): UiMessage? {
        try {
            for (uiMessage in uiMessages) {
                val tempId = uiMessage?.message?.uId
                if (messageUId == tempId) {
                    return uiMessage
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun sendMemorialGift(sendGiftId: String, memorialDayId: String, isRebate: Boolean) {
        LogUtils.logInfo(
            "MemorialGift",
            "sendGiftId:" + sendGiftId + ", memorialDayId:" + memorialDayId + ", isRebate:" + isRebate
        )
        // The rebate flag becomes the literal "rebate", or null when it is false. The other
        // arguments are fixed values, apart from the target id and memorialDayId.
        RetrofitRepo.getPpApiService()
            .sendGift(
                sendGiftId, "1", curTargetId, "0", "1", "", "",
                "", memorialDayId, if (isRebate) "rebate" else null
            )
            .enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    LogUtils.logInfo("Memorial_NU", "sendGift success")
                    // On success, this loads up to 50 messages of the two listed object names,
                    // sent before the current time, to find the ones tied to this memorial day.
                    RongIMClient.getInstance()
                        .getHistoryMessages(
                            curConversationType,
                            curTargetId,
                            listOf("pp:GiftMsgv2", "MM:MemorialDayTriggerMsg"),
                            System.currentTimeMillis(),
                            50,
                            RongCommonDefine.GetMessageDirection.FRONT,
                            object : RongIMClient.ResultCallback<MutableList<Message>?>() {
                                override fun onSuccess(messages: MutableList<Message>?) {
                                    removeMatchingGiftMessages(messages)
                                }

                                // Every GiftMessage or MemorialGiftMessage whose memorialDayId
                                // matches is marked. The continue skips the memorial check once a
                                // message is known to be a GiftMessage. A null or empty list does
                                // nothing.
                                private fun removeMatchingGiftMessages(messages: MutableList<Message>?) {
                                    if (messages == null) return
                                    if (messages.isEmpty()) return
                                    for (message in messages) {
                                        val content = message.content

                                        if (content is GiftMessage) {
                                            if (memorialDayId == content.memorialDayId) {
                                                updateExpansion(message.uId)
                                            }
                                            continue
                                        }

                                        if (content is MemorialGiftMessage) {
                                            if (memorialDayId == content.memorialDayId) {
                                                updateExpansion(message.uId)
                                            }
                                        }

                                    }
                                }

                                override fun onError(e: RongIMClient.ErrorCode?) {
                                    LogUtils.logError("MemorialGift", "getMemorialHistoryMessage error")
                                }
                            })
                }

                override fun onRequestFailure(result: BaseResult?) {
                    if (result != null) {
                        // When the gift limit is hit, the spendable coin amount (0 when null) is
                        // posted on the event bus under the result code's name for other
                        // listeners. Any other failure shows the server message, or a default
                        // failure text.
                        if (ResultCode.ERROR_CODE_MAX_GIFT.getCode() == result.code) {
                            LiveEventBus.get(
                                ResultCode.ERROR_CODE_MAX_GIFT.name,
                                java.lang.Long.TYPE
                            ).post(result.errorObject.can_spend_coin ?: 0L)
                        } else {
                            PromptUtils.showToast(result.serverMsg ?: "赠送失败")
                        }
                    } else {
                        // Here result is null, so the toast always shows the default failure text.
                        PromptUtils.showToast(result?.serverMsg ?: "赠送失败")
                    }
                }
            })
    }

    /**
     * curTargetId must be a decimal integer, because toInt throws before any request is made
     * otherwise. The outcome is only reported by toast.
     */
    fun sendActivityTemplateGift(giftId: String?, templateType: Int?) {
        RetrofitRepo.getPpApiService()
            .sendAttire(giftId ?: "", templateType, curTargetId.toInt())
            .enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    PromptUtils.showToast("赠送成功")
                }

                override fun onRequestFailure(result: BaseResult?) {
                    PromptUtils.showToast(result?.serverMsg ?: "赠送失败")
                }
            })
    }

    fun sendActivityTemplateGiftById(giftId: String) {
        // This is the same endpoint as sendMemorialGift, but with no memorial day and no rebate,
        // and no follow-up history lookup.
        RetrofitRepo.getPpApiService()
            .sendGift(
                giftId, "1", curTargetId, "0", "1", "", "",
                "", null, null
            )
            .enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    PromptUtils.showToast("赠送成功")
                }

                override fun onRequestFailure(result: BaseResult?) {
                    PromptUtils.showToast(result?.serverMsg ?: "赠送失败")
                }
            })
    }

    private fun updateExpansion(messageUid: String) {
        LogUtils.logInfo("MemorialGift", "updateExpansion,uid:" + messageUid)
        // The key includes the current user's id, so the mark records that this user sent the
        // gift. The value is always "true".
        val expansionKey = "memorialDayGiftSent_" + UserUtils.getUserId()
        val expandKV: MutableMap<String, String> = HashMap()
        expandKV[expansionKey] = "true"

        RongIMClient.getInstance()
            .updateMessageExpansion(expandKV, messageUid, object : RongIMClient.OperationCallback() {
                override fun onSuccess() {
                    val uiMessage = findUIMessage(messageUid)
                    if (uiMessage != null) {
                        // The row's expansion is replaced with this single-entry map, then that
                        // row alone is redrawn. A message not currently on screen gets no local
                        // update.
                        uiMessage.expansion = expandKV
                        refreshSingleMessage(uiMessage)
                        LogUtils.logInfo("MemorialGift", "updateExpansion success refresh " + messageUid)
                    }
                }

                override fun onError(errorCode: RongIMClient.ErrorCode?) {
                    LogUtils.logInfo("MemorialGift", "updateExpansion error:" + errorCode)
                }
            })
    }

    fun groupGameInviteReject(message: UiMessage?) {
        // Only InviteJoinGameMessage rows are deleted; null rows or other content return
        // immediately. The delete callbacks below take no action.
        val content = message?.message?.content ?: return
        if (content !is InviteJoinGameMessage) return
        RongIM.getInstance()
            .deleteMessages(
                curConversationType, curTargetId, intArrayOf(message.messageId),
                object : RongIMClient.ResultCallback<Boolean?>() {
                    override fun onSuccess(aBoolean: Boolean?) {
                        onDeleteResult(aBoolean)
                    }

                    private fun onDeleteResult(aBoolean: Boolean?) {

                    }

                    override fun onError(e: RongIMClient.ErrorCode?) {
                    }
                })
    }
}
