/*
 * Backs a group conversation screen: once setConversation supplies the conversation type and
 * target id, it loads the family details and the signed-in user's profile and publishes them as
 * LiveData. Family actions such as joining, signing in, editing the announcement, reading mute
 * state, red packets and small-game invites are each one asynchronous request whose callback shows
 * a toast or posts a tagged event. For a failed chat send, it finds the stored message by uid,
 * retrying on a main-looper Handler until it appears, then marks it "ERROR" and inserts a tip
 * message after it. Every caller that reads targetId or conversationType must run after
 * setConversation.
 */
package com.elvedor.android.model

import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welnotix.android.cloudapi.data.PPChatInfo
import com.welnotix.android.cloudapi.data.PPFamilyInfoResult
import com.welnotix.android.cloudapi.data.PPRedPacketDetailResult
import com.welnotix.android.cloudapi.data.PersonInfoData
import com.welnotix.android.cloudapi.data.PersonInfoResult
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.support.im.message.InviteJoinGameMessage
import com.welnotix.android.framework.support.im.message.PPTipMessage
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.retrofit.PostJsonHelper
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.elvedor.android.bean.PPFamilyMemberDataInfo
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.utils.SingleEventLiveData
import io.rong.imkit.RongIM
import io.rong.imkit.model.UiMessage
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation

/**
 * 群聊会话界面的ViewModel
 * 管理群组信息、用户信息以及与群组相关的交互请求
 */
class PPGroupConversationViewModel : ViewModel() {
    // 群组信息数据
    private val familyInfoData = MutableLiveData<PPFamilyInfoResult>()
    /**
     * Only this read-only view leaves the class, so values can be pushed only through
     * familyInfoData.
     */
    @JvmField val familyInfo: LiveData<PPFamilyInfoResult> = familyInfoData

    // 用户个人信息数据
    private val personInfoData = MutableLiveData<PersonInfoData>()
    @JvmField val personInfo: LiveData<PersonInfoData> = personInfoData

    // 事件通知数据（用于分发各种业务事件到UI层）
    private val eventData = SingleEventLiveData<Pair<String, Any?>>()
    /**
     * Each event is a string tag plus an optional payload. Tags posted here are
     * GET_RED_PACKET_RESULT, SHOW_BIND_PHONE_DIALOG, SHOW_NO_MONEY_TIP and REFRESH_LIST_ITEM, plus
     * whatever tag a caller passes to joinFamily.
     */
    @JvmField val events: LiveData<Pair<String, Any?>> = eventData

    // 当前会话类型（私聊、群聊等）
    private lateinit var conversationType: Conversation.ConversationType

    // 当前会话目标对象ID（用户ID、群组ID等）
    private lateinit var targetId: String

    /**
     * 获取群组信息LiveData
     */
    fun getFamilyInfo(): LiveData<PPFamilyInfoResult> = familyInfo

    /**
     * 获取用户信息LiveData
     */
    fun getPersonInfo(): LiveData<PersonInfoData> = personInfo

    /**
     * 获取事件通知LiveData
     */
    fun getEvents(): LiveData<Pair<String, Any?>> = events

    /**
     * 设置当前会话信息
     * @param conversationType 会话类型
     * @param targetId 会话目标ID
     */
    fun setConversation(conversationType: Conversation.ConversationType, targetId: String) {
        // Both fields are lateinit, so any method that reads them before this call throws
        // UninitializedPropertyAccessException; assigning them first is why the two loads below
        // can use targetId.
        this.conversationType = conversationType
        this.targetId = targetId

        // 自动加载相关数据
        loadFamilyInfo()
        loadPersonInfo()
    }

    /**
     * 加载群组信息
     * 通过API获取当前会话对应的群组详情
     */
    fun loadFamilyInfo() {
        // setClass names the type the response is parsed into, which is why the callbacks below
        // can cast the BaseResult to PPFamilyInfoResult.
        RetrofitRepo.getPpApiService(). getFamilyPage(targetId)
            .setClass(PPFamilyInfoResult::class.java)
            .enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    handleSuccess(result as PPFamilyInfoResult?)
                }

                override fun onRequestFailure(result: BaseResult?) {
                    handleFailure(result as PPFamilyInfoResult?)
                }

                private fun handleSuccess(result: PPFamilyInfoResult?) {
                    result?.let {
                        // postValue is used because the callback may run off the main thread; a
                        // null result posts nothing, so observers keep the previous family info.
                        familyInfoData.postValue(it)
                    }
                }

                private fun handleFailure(result: PPFamilyInfoResult?) {
                    PromptUtils.showToast(result?.serverMsg ?: "家族信息获取失败")
                }
            })
    }

    /**
     * 加载用户个人信息
     * 通过API获取当前登录用户的详细信息
     */
    fun loadPersonInfo() {
        // This reads only the signed-in user's token and id, not targetId, so unlike the other
        // loaders it does not need setConversation to have run.
        RetrofitRepo.getPpApiService().getPickStarInfo(UserUtils.getAccessToken(), UserUtils.getUserId())
            .enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    handleSuccess(result as PersonInfoResult?)
                }

                override fun onRequestFailure(result: BaseResult?) {
                    handleFailure(result as PersonInfoResult?)
                }

                private fun handleSuccess(result: PersonInfoResult?) {
                    // Only the inner data object is published; a result whose data is null leaves
                    // personInfo unchanged.
                    result?.data?.let {
                        personInfoData.postValue(it)
                    }
                }

                private fun handleFailure(result: PersonInfoResult?) {
                    PromptUtils.showToast(result?.serverMsg ?: "用户信息获取失败")
                }
            })
    }

    /**
     * 获取红包详情
     * @param redPacketId 红包ID
     */
    fun getRedPacket(redPacketId: String) {
        RetrofitRepo.getPpApiService().getRedPacketState(redPacketId)
            .enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    handleSuccess(result as PPRedPacketDetailResult?)
                }

                override fun onRequestFailure(result: BaseResult?) {
                    handleFailure(result as PPRedPacketDetailResult?)
                }

                private fun handleSuccess(result: PPRedPacketDetailResult?) {
                    result?.let {
                        // The requested id is stamped onto the result so that whoever handles
                        // GET_RED_PACKET_RESULT knows which packet the state belongs to.
                        it.redPacketId = redPacketId
                        eventData.postValue(Pair("GET_RED_PACKET_RESULT", it))
                    }
                }

                private fun handleFailure(result: PPRedPacketDetailResult?) {
                    result?.let {
                        // A null failure result shows no toast at all, unlike the other requests
                        // here, which fall back to a fixed message.
                        PromptUtils.showToast(it.serverMsg)
                    }
                }
            })
    }

    /**
     * 加入家族
     * @param familyId 家族ID
     * @param successActionTag 加入成功后分发的事件标识
     * @param extraMsg 随事件分发的数据
     */
    fun joinFamily(familyId: String, successActionTag: String, extraMsg: Any? = null) {
        RetrofitRepo.getPpApiService().joinFamily(familyId)
            .setClass(BaseResult::class.java)
            .enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    PromptUtils.showToast("加入成功！")
                    // Order on success: toast, store the id, reload personInfo, broadcast refresh
                    // keys to other listeners, then post the caller's tag with extraMsg.
                    UserUtils.setUserId(familyId.toLong())

                    // 刷新用户信息和家族列表
                    loadPersonInfo()
                    // These go through the app-wide DataChangeNotification, so screens outside
                    // this ViewModel refresh as well.
                    DataChangeNotification.getInstance().notifyChanged(IssueKey.PP_REFRESH_USER_INFO)
                    DataChangeNotification.getInstance().notifyChanged(IssueKey.PP_REFRESH_FAMILY_LIST)

                    // 发送事件通知
                    eventData.postValue(Pair(successActionTag, extraMsg))
                }

                override fun onRequestFailure(result: BaseResult?) {
                    when {
                        result == null -> PromptUtils.showToast("加入家族失败")
                        // Failure code 505003 is the only one that posts an event
                        // (SHOW_BIND_PHONE_DIALOG with no payload) in place of a toast; a null
                        // result gets the fixed message.
                        result.code == 505003 -> eventData.postValue(Pair("SHOW_BIND_PHONE_DIALOG", null))
                        else -> PromptUtils.showToast(result.serverMsg)
                    }
                }
            })
    }

    /**
     * 加载家族成员信息
     * 主要用于检查用户禁言状态并显示相应提示
     */
    fun loadFamilyMembers() {
        // Fetches the family's mute list for targetId only to warn the current user; nothing is
        // published to LiveData.
        RetrofitRepo.getPpApiService().getFamilyMuteList(targetId)
            .setClass(PPFamilyMemberDataInfo::class.java)
            .enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    handleSuccess(result as PPFamilyMemberDataInfo?)
                }

                override fun onRequestFailure(result: BaseResult?) {
                    handleFailure(result as PPFamilyMemberDataInfo?)
                }

                private fun handleSuccess(info: PPFamilyMemberDataInfo?) {
                    // If the user is absent from the list, muteTimestamp stays 0, the remaining
                    // time is negative, formatRemainingMinutes returns null and no toast appears;
                    // a null list or data also ends here silently.
                    info?.data?.list?.let { members ->
                        var muteTimestamp = 0L

                        // 查找当前用户的禁言记录
                        members.find { it.id == UserUtils.getUserId().toString() }
                            ?.let { muteTimestamp = it.timestamp }

                        // 计算并显示禁言剩余时间
                        formatRemainingMinutes(muteTimestamp)?.let {
                            PromptUtils.showToast("您已被家族禁言，${it}分钟后解除禁言")
                        }
                    }
                }

                private fun handleFailure(info: PPFamilyMemberDataInfo?) {
                    // 静默处理失败，不显示提示
                }
            })
    }

    /**
     * 格式化禁言剩余时间
     * @param timestamp 禁言结束时间戳
     * @return 剩余时间（分钟）或null（如未被禁言）
     */
    private fun formatRemainingMinutes(timestamp: Long): String? {
        // The timestamp is treated as an end time in epoch milliseconds, because it is compared
        // with currentTimeMillis.
        val remainingTime = timestamp - System.currentTimeMillis()
        if (remainingTime <= 0) {
            return null
        }

        val minutes = remainingTime / (1000 * 60)
        // Minutes are floored, and anything under a full minute still reads "1". For example, 150
        // 000 ms left gives "2" and 30 000 ms left gives 0, shown as "1".
        return if (minutes <= 0) "1" else minutes.toString()
    }

    // ======== 消息发送错误处理相关 ========

    private var retryCount = 0
    /**
     * retryCount is one counter shared by every failed message. It resets to 0 when a lookup
     * succeeds or the retries run out.
     */
    private val MAX_RETRIES = 5

    // 消息处理Handler
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // 10002 is the only code handled. Its obj must be a PPChatInfo, as queued by
            // handleResend, or the cast throws.
            if (msg.what == 10002) {
                handleChatInfo(msg.obj as PPChatInfo)
            }
        }
    }

    /**
     * 处理聊天信息事件
     * 处理余额不足和违规内容导致的消息发送错误
     */
    fun handleChatInfo(info: PPChatInfo?) {
        info?.let {
            // Both types take the same path; any other type, or a null info, is ignored.
            when (it.type) {
                "NO_MONEY" -> resendErrorMsg(it)
                "ILLEGAL" -> resendErrorMsg(it)
            }
        }
    }

    /**
     * 将发送失败的消息标记为错误并插入提示消息
     * @param chatInfo 聊天信息
     */
    private fun resendErrorMsg(chatInfo: PPChatInfo) {
        val messageId = chatInfo.message_id

        // The failure notice can arrive before the message is found by its uid, hence the retry
        // path inside the callback. A lookup error is ignored and never retried.
        RongIMClient.getInstance().getMessageByUid(messageId,
            object : RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
                override fun onSuccess(message: io.rong.imlib.model.Message?) {
                    handleResend(message)
                }

                override fun onError(errorCode: RongIMClient.ErrorCode?) {}

                private fun handleResend(message: io.rong.imlib.model.Message?) {
                    // Not found yet: the same chatInfo is queued again through the handler, which
                    // calls handleChatInfo, which repeats this lookup.
                    if (message == null) {
                        // 消息不存在，尝试重试
                        if (retryCount < MAX_RETRIES) {
                            val retryMsg = Message()
                            retryMsg.what = 10002
                            retryMsg.obj = chatInfo
                            // With a 100 ms delay and MAX_RETRIES of 5, one failed send gets at
                            // most six lookups over roughly half a second before it is dropped.
                            handler.sendMessageDelayed(retryMsg, 100)
                            retryCount++
                        } else {
                            // Retries are used up, so the counter resets and the error is given up
                            // without any notice to the user.
                            retryCount = 0
                        }
                    } else {
                        // 余额不足时提示用户
                        if (chatInfo.type == "NO_MONEY") {
                            // Only NO_MONEY raises a UI prompt; ILLEGAL just gets the error mark
                            // and the tip.
                            eventData.postValue(Pair("SHOW_NO_MONEY_TIP", null))
                        }

                        retryCount = 0

                        // 设置消息错误标记
                        RongIMClient.getInstance().setMessageExtra(message.messageId,
                            "ERROR", object : RongIMClient.ResultCallback<Boolean>() {
                                override fun onSuccess(result: Boolean?) {
                                    handleExtra(result)
                                }

                                override fun onError(errorCode: RongIMClient.ErrorCode?) {}

                                private fun handleExtra(result: Boolean?) {
                                    // 刷新UI列表项
                                    eventData.postValue(Pair("REFRESH_LIST_ITEM", message.messageId))

                                    // 插入提示消息
                                    val tipMessage = PPTipMessage.obtain("", "", chatInfo.text)
                                    // The tip's send time is set 2 ms after the failed message's,
                                    // so it sorts right after that message in the conversation.
                                    RongIM.getInstance().insertOutgoingMessage(conversationType,
                                        targetId,
                                        io.rong.imlib.model.Message.SentStatus.SENT,
                                        tipMessage,
                                        message.sentTime + 2,
                                        object : RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
                                            override fun onSuccess(inserted: io.rong.imlib.model.Message?) {
                                                handleInserted(inserted)
                                            }

                                            override fun onError(errorCode: RongIMClient.ErrorCode?) {}

                                            private fun handleInserted(message: io.rong.imlib.model.Message?) {
                                                // 消息插入完成
                                            }
                                        })
                                }
                            })
                    }
                }
            })
    }

    /**
     * Removing pending messages stops any queued retry from running a lookup after the ViewModel
     * is gone.
     */
    override fun onCleared() {
        super.onCleared()
        // 清理Handler中未处理的消息
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * 用户签到
     */
    fun signIn() {
        RetrofitRepo.getPpApiService().signFamily(targetId)
            .setClass(BaseResult::class.java)
            .enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    PromptUtils.showToast("签到成功，家族威望值+5")
                    // Reloading the family info makes observers of getFamilyInfo receive the
                    // updated values after a sign-in.
                    loadFamilyInfo() // 刷新群信息
                }

                override fun onRequestFailure(result: BaseResult?) {
                    PromptUtils.showToast(result?.serverMsg ?: "签到失败")
                }
            })
    }

    /**
     * 更新家族公告
     * @param text 公告内容
     */
    fun updateAnnouncement(text: String) {
        // Only a toast reports the outcome; familyInfo is not reloaded here, so observers keep the
        // old announcement until the next load.
        RetrofitRepo.getPpApiService().updateFamilyAnnouncement(targetId, text)
            .setClass(BaseResult::class.java)
            .enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    PromptUtils.showToast("发布成功")
                }

                override fun onRequestFailure(result: BaseResult?) {
                    PromptUtils.showToast(result?.serverMsg ?: "修改失败")
                }
            })
    }

    /**
     * 发送小游戏邀请
     * @param uiMessage UI消息对象
     */
    fun gameInvite(uiMessage: UiMessage?) {
        // Returns silently unless the message content is an InviteJoinGameMessage.
        val message = uiMessage?.message ?: return
        val content = message.content as? InviteJoinGameMessage ?: return

        val gameType = content.gameType
        // The JSON body carries the game type from the message and the current targetId as
        // family_id.
        val requestBody = PostJsonHelper()
            .put("type", gameType)
            .put("family_id", targetId)
            .create()

        // This is the only request here given viewModelScope when it is enqueued.
        RetrofitRepo.getPpApiService().inviteSmallGame(requestBody)
            .setClass(BaseResult::class.java)
            .enqueue(viewModelScope, object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    // 邀请发送成功，无需特殊处理
                }

                override fun onRequestFailure(result: BaseResult?) {
                    // A failure with a null or empty serverMsg shows nothing.
                    result?.serverMsg?.takeIf { it.isNotEmpty() }?.let {
                        PromptUtils.showToast(it)
                    }
                }
            })
    }

    /**
     * 接受小游戏邀请
     * @param uiMessage UI消息对象
     */
    fun gameInviteAccept(uiMessage: UiMessage?) {
        val message = uiMessage?.message ?: return
        val content = message.content as? InviteJoinGameMessage ?: return

        val inviteId = content.inviteId
        // Only the invite id from the message is sent; targetId is not used.
        RetrofitRepo.getPpApiService().acceptGame(inviteId)
            .setClass(BaseResult::class.java)
            .enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    // 接受邀请成功，无需特殊处理
                }

                override fun onRequestFailure(result: BaseResult?) {
                    PromptUtils.showToast(result?.serverMsg ?: "接受请求失败")
                }
            })
    }

    /**
     * 以当前家族ID提交小游戏请求
     */
    fun sendFamilyUpdate() {
        // The body holds only family_id and goes to cancelSmallGameByInvitee. Because no callback
        // is passed, the outcome is never seen here.
        val requestBody = PostJsonHelper()
            .put("family_id", targetId)
            .create()

        RetrofitRepo.getPpApiService().cancelSmallGameByInvitee(requestBody)
            .enqueue(null) // 不需要处理回调
    }
}
