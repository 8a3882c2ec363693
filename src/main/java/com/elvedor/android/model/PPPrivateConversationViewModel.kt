/*
 * Screen state and actions for one private chat: peer and own profile, love house, savings jar,
 * intimacy, quick phrases and one-off UI events, all keyed by the conversation set in
 * initConversation. Network calls go through RetrofitRepo and write their results into LiveData,
 * mostly with postValue. Requests that only ask the UI to do something go to the events stream as
 * key-payload pairs. A single main-looper Handler holds four kinds of timed work: the 3-second
 * timeout for entering a PeiPei live session, retries for locating a failed message, the
 * once-a-second savings-jar tick and the delayed system pick. onCleared drops all of them.
 */
package com.elvedor.android.model

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.welnotix.android.cloudapi.data.IntimacyLevelInfo
import com.welnotix.android.cloudapi.data.IntimacyLevelInfoResult
import com.welnotix.android.cloudapi.data.PPChatInfo
import com.welnotix.android.cloudapi.data.PPExtraData
import com.welnotix.android.cloudapi.data.PPLimitTimeGiftStatusResult
import com.welnotix.android.cloudapi.data.PPLoveHouseInfoResult
import com.welnotix.android.cloudapi.data.PersonInfoData
import com.welnotix.android.cloudapi.data.PhraseData
import com.welnotix.android.cloudapi.data.PickParamsResult
import com.welnotix.android.cloudapi.data.SavingsJarConfig
import com.welnotix.android.cloudapi.data.SavingsJarConfigResult
import com.welnotix.android.cloudapi.data.SavingsJarWithdrawResult
import com.welnotix.android.cloudapi.data.SwfInfo
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.support.im.message.ChatBlockMessage
import com.welnotix.android.framework.support.im.message.IncomeTipMessage
import com.welnotix.android.framework.support.im.message.InviteJoinGameMessage
import com.welnotix.android.framework.support.im.message.InviteJoinGameRejectMessage
import com.welnotix.android.framework.support.im.message.PPTipMessage
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.retrofit.NetCallBack
import com.welnotix.android.framework.utils.retrofit.PostJsonHelper
import com.welnotix.android.helper.UserTaskManager
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.elvedor.android.activity.PPConversationActivity
import com.elvedor.android.base.PPUserGroupData
import com.elvedor.android.bean.FunnyGameBean
import com.elvedor.android.bean.PPQiXiConfig
import com.elvedor.android.bean.PPSayHelloResult
import com.elvedor.android.bean.isPeiPei
import com.elvedor.android.fragment.sendGreetings
import com.elvedor.android.helper.PhraseHelper
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.utils.SingleEventLiveData
import io.rong.imkit.RongIM
import io.rong.imkit.model.UiMessage
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.BlockedMessageInfo
import io.rong.imlib.model.Conversation
import io.rong.message.TextMessage
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Apart from the cache-related property reads, every member depends on initConversation having set
 * conversationType and targetId. Calling a method before that throws
 * UninitializedPropertyAccessException.
 */
class PPPrivateConversationViewModel : ViewModel() {

    /**
     * Set only by initConversation. Every API call, IM lookup and inserted tip message uses these
     * two values.
     */
    private lateinit var conversationType: Conversation.ConversationType
    private lateinit var targetId: String

    private val personInfoLiveData = MutableLiveData<PersonInfoData?>() // 对方信息
    val personInfo: LiveData<PersonInfoData?> = personInfoLiveData

    private val selfInfoLiveData = MutableLiveData<PersonInfoData?>() // 自己信息
    val selfInfo: LiveData<PersonInfoData?> = selfInfoLiveData

    /**
     * Keyed UI requests such as "TO_PP_LIVE" or "REFRESH_LIST_ITEM", each paired with an optional
     * payload like a message id or a count. Observers branch on the string key.
     */
    private val eventLiveData = SingleEventLiveData<Pair<String, Any?>>()
    val events: LiveData<Pair<String, Any?>> = eventLiveData

    // 恋爱屋信息
    private val loveHouseInfoLiveData =
        MutableLiveData<PPLoveHouseInfoResult.PPLoveHouseInfo?>()
    val loveHouseInfo: LiveData<PPLoveHouseInfoResult.PPLoveHouseInfo?> = loveHouseInfoLiveData

    // 存钱罐信息
    private val savingsJarLiveData = MutableLiveData<SavingsJarConfig?>()
    val savingsJar: LiveData<SavingsJarConfig?> = savingsJarLiveData
    /**
     * Read once when the ViewModel is built. A missing "pp_open_sys_pick" property counts as
     * enabled, so only an explicit non-"true" value turns the delayed system pick off.
     */
    private val sysPickEnabled: Boolean =
        (Cache.getProperties()?.get("pp_open_sys_pick") ?: "true").toBoolean()
    /**
     * Delay before requestSystemPick runs, taken from the "pp_sys_pick_time" property. It falls
     * back to 15000 ms, i.e. 15 seconds after checkSysPick, when the property is absent.
     */
    private val sysPickDelayMs: Long =
        (Cache.getProperties()?.get("pp_sys_pick_time") ?: "15000").toLong()
    /**
     * Third gate for checkSysPick, alongside sysPickEnabled and the peer's role.
     */
    private val sysPickFlag: Boolean = Cache.isChannelAllowed()

    // 亲密度
    private val intimacyLiveData = MutableLiveData<IntimacyLevelInfo?>()
    val intimacyInfo: LiveData<IntimacyLevelInfo?> = intimacyLiveData

    /**
     * Quick-reply texts built by loadPhrases: plain phrases first, then the shuffled hot topics.
     */
    val phrases = MutableLiveData<List<String>>()
    val phraseList: LiveData<List<String>> = phrases

    /**
     * Counts the 100 ms retries of resendMessage while the failed message can't yet be found
     * locally. Reset to 0 on success and once maxRetry is reached.
     */
    private var retryCount = 0
    private val maxRetry = 5

    /**
     * Must run first and on the main thread, because the cache-first loads assign LiveData.value
     * synchronously. It stores the conversation key and then fires every initial load in parallel.
     * None of these loads waits for another.
     */
    fun initConversation(conversationType: Conversation.ConversationType, targetId: String) {
        this.conversationType = conversationType
        this.targetId = targetId
        // For target ids in this list, only the two fields are stored and no profile, love house,
        // gift, jar, intimacy or phrase data is requested.
        val blackIds = arrayOf("2339", "23391", "23392", "23393", "23394")
        if (!blackIds.contains(targetId)) {
            loadSelfInfo(true)
            loadPersonInfo(true)
            loadLoveHouseInfo()
            loadLimitTimeGift()
            loadSavingsJar()
            loadIntimacy()
            PhraseHelper.instance.refreshPhrases()
        }
    }

    /**
     * With preferCache, a locally cached profile is shown at once and the server answer replaces
     * it later. Without preferCache, only the server answer is posted. Each non-null server answer
     * also re-runs checkSysPick.
     */
    fun loadPersonInfo(preferCache: Boolean = false) {
        if (preferCache) {
            val cacheUser = PPUserGroupData.getInstance().getCachedUserInfo(targetId)
            if (cacheUser != null) {
                // The cached placeholder copies only these display fields. useCache = true lets
                // observers tell this placeholder apart from the full server result that follows.
                personInfoLiveData.value = PersonInfoData().apply {
                    id = cacheUser.data.id
                    mm_no = cacheUser.data.mm_no
                    nickname = cacheUser.data.nick_name
                    pic = cacheUser.data.pic
                    used_background_image = cacheUser.data.used_background_image
                    intimacy_level = cacheUser.data.intimacy_level
                    sex = cacheUser.data.sex
                    useCache = true
                }
            }
        }
        val groupData = PPUserGroupData.getInstance()
        groupData.requestPersonInfo(targetId, object : PPUserGroupData.OnPersonInfoListener {
            override fun onResult(info: PersonInfoData?) {
                info?.let {
                    personInfoLiveData.value = info
                    if (info.banned_status == false) {
                        eventLiveData.postValue("SHOW_BANNED_STATUS" to null)
                    }
                    // Runs after each successful profile load, because checkSysPick needs the
                    // peer's role from personInfoLiveData.
                    checkSysPick()
                }
            }
        })
    }

    /**
     * Same cache-then-server pattern as loadPersonInfo, but for the current user. The cache copy
     * fills only pic, so other fields are empty until the server replies.
     */
    fun loadSelfInfo(preferCache: Boolean = false) {
        if (preferCache) {
            val cacheUser = PPUserGroupData.getInstance()
                .getCachedUserInfo(UserUtils.getUserId().toString())
            if (cacheUser != null) {
                selfInfoLiveData.value = PersonInfoData().apply {
                    pic = cacheUser.data.pic
                }
            }
        }
        val groupData = PPUserGroupData.getInstance()
        groupData.requestPersonInfo(UserUtils.getUserId().toString(),
            object : PPUserGroupData.OnPersonInfoListener {
                override fun onResult(info: PersonInfoData?) {
                    info?.let {
                        // Null server results are ignored, so a cached placeholder stays in place
                        // when the request yields nothing.
                        selfInfoLiveData.postValue(info)
                    }
                }
            })
    }

    /**
     * 开启恋爱屋
     */
    fun sendCoupleRequest() {
        // On success the love house state is reloaded, not patched locally, so the UI shows what
        // the server now holds. A success response whose isSuccess is false shows its serverMsg as
        // a toast.
        RetrofitRepo.getPpApiService().openLoveHouse(targetId)
            .enqueue(object : NetCallBack<BaseResult>() {
                override fun onRequestSuccess(result: BaseResult?) {
                    if (result != null && result.isSuccess) {
                        loadLoveHouseInfo()
                    } else {
                        PromptUtils.showToast(result?.serverMsg)
                    }
                }

                override fun onRequestFailure(result: BaseResult?) {
                    result?.serverMsg?.let {
                        PromptUtils.showToast(it)
                    }
                }
            })
    }

    /** The love house action: true enables the invite (enableInvite), false opens the house (sendCoupleRequest). */
    fun requestLoveHouse(invite: Boolean) {
        if (invite) enableInvite() else sendCoupleRequest()
    }

    // 获取恋爱屋信息
    fun loadLoveHouseInfo() {
        // Null data and failures are ignored, so loveHouseInfo keeps its previous value.
        RetrofitRepo.getPpApiService().getLoveHouseState(targetId)
            .enqueue(object : RequestCallback<PPLoveHouseInfoResult> {
                override fun onRequestSuccess(result: PPLoveHouseInfoResult?) {
                    LogUtils.logDebug("PrivateConversation", "getLoveHouseInfo:${result?.data}")
                    result?.data?.let {
                        loveHouseInfoLiveData.postValue(it)
                    }
                }

                override fun onRequestFailure(result: PPLoveHouseInfoResult?) {
                }
            })
    }

    /**
     * Emits TO_PP_LIVE straight away if the cached profile already allows launch_pick. Otherwise
     * it re-requests the profile and emits TO_PP_LIVE or PP_LIVE_TIP depending on the fresh value.
     * It returns without any event while chat is restricted in the room.
     */
    fun tryEnterPPLive(isAutoMatch: Boolean) {
        if (UserTaskManager.isChatRestrictedInRoom()) {
            return
        }
        if (personInfoLiveData.value?.launch_pick == true) {
            eventLiveData.postValue("TO_PP_LIVE" to isAutoMatch)
            return
        }
        // Arms a single 3-second timeout that shows a poor-network toast. The hasMessages check
        // keeps repeated taps from stacking several timeouts.
        if (!handler.hasMessages(101)) {
            handler.sendEmptyMessageDelayed(101, 3000)
        }
        val groupData = PPUserGroupData.getInstance()
        groupData.requestPersonInfo(targetId, object : PPUserGroupData.OnPersonInfoListener {
            override fun onResult(info: PersonInfoData?) {
                // Any reply, even a null one, cancels the timeout. A null reply falls through to
                // PP_LIVE_TIP.
                handler.removeMessages(101)
                info?.let {
                    personInfoLiveData.postValue(it)
                }
                if (info?.launch_pick == true) {
                    eventLiveData.postValue("TO_PP_LIVE" to isAutoMatch)
                } else {
                    eventLiveData.postValue("PP_LIVE_TIP" to null)
                }
            }
        })
    }

    override fun onCleared() {
        super.onCleared()
        // Drops pending timeouts, retries, jar ticks and system picks so none of them runs against
        // a cleared ViewModel.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Bound to the main looper, so all four message kinds run on the main thread. That thread also
     * serialises the in-place edits of the savings-jar value.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 101) {
                // 进入配配超时
                PromptUtils.showToast("当前网络质量不佳，请重连网络后重试")
            } else if (msg.what == 10002) {
                // 重新查找发送失败的消息
                val chatInfo = msg.obj as PPChatInfo
                // Retry path from resendMessage: re-runs the type dispatch with the same
                // PPChatInfo, 100 ms later.
                handleChatInfo(chatInfo)
            } else if (msg.what == 10003) {
                // 存钱罐余额每秒累加
                val value = savingsJarLiveData.value
                if (value == null) {
                    return
                }
                // A missing full_balance or now_get_coin_speed stops the tick chain, because no
                // new tick is scheduled on this path.
                val fullBalance = value.full_balance ?: return
                val coinSpeed = value.now_get_coin_speed ?: return
                // 还需要更新
                if (value.balance < fullBalance) {
                    // Mutates the current SavingsJarConfig in place each second. For example, with
                    // balance 90, speed 3 and full 100, ticks give 93, 96 and 99. The next tick
                    // reaches 102, which is not below 100, so the loop stops and loadSavingsJar
                    // fetches the server value.
                    value.balance += coinSpeed
                    val endTimeDiff = value.end_time_diff ?: 0L
                    if (endTimeDiff > 0) {
                        value.end_time_diff = endTimeDiff - 1000
                    }
                    // Re-checks after adding coinSpeed, so the tick that crosses full_balance
                    // reloads from the server instead of posting an overshooting balance.
                    if (value.balance < fullBalance) {
                        savingsJarLiveData.postValue(value)
                        sendEmptyMessageDelayed(10003, 1000)
                    } else {
                        loadSavingsJar()
                    }
                } else {
                    loadSavingsJar()
                }
            } else if (msg.what == 10001) {
                // 延时发起系统配配
                requestSystemPick()
            }
        }
    }

    /**
     * Only the "ILLEGAL" and "NO_MONEY" types lead to any action. Null info and other types are
     * ignored.
     */
    fun handleChatInfo(chatInfo: PPChatInfo?) {
        chatInfo?.let {
            when (chatInfo.type) {
                "ILLEGAL" -> {
                    resendMessage(chatInfo)
                }
                "NO_MONEY" -> {
                    resendMessage(chatInfo)
                }
            }
        }
    }

    /**
     * Looks up the sent message by UID, marks its extra as "ERROR", asks the list to refresh that
     * item and inserts a PPTipMessage holding chatInfo.text. The lookup can return null before the
     * message is stored locally, which is why the retry branch exists.
     */
    private fun resendMessage(chatInfo: PPChatInfo) {
        RongIMClient.getInstance().getMessageByUid(chatInfo.message_id,
            object : RongIMClient.ResultCallback<io.rong.imlib.model.Message?>() {
                override fun onSuccess(msg: io.rong.imlib.model.Message?) {
                    // The NO_MONEY tip event is posted as soon as the message is found, before and
                    // independent of whether setting the extra succeeds.
                    if (msg != null) {
                        if (chatInfo.type == "NO_MONEY") {
                            eventLiveData.postValue("SHOW_NO_MONEY_TIP" to null)
                        }
                        // Reset here so a later failure starts its own retry budget.
                        retryCount = 0
                        RongIMClient.getInstance().setMessageExtra(msg.messageId, "ERROR",
                            object : RongIMClient.ResultCallback<Boolean?>() {
                                override fun onSuccess(result: Boolean?) {
                                    eventLiveData.postValue("REFRESH_LIST_ITEM" to msg.messageId)
                                    // The tip is inserted as an outgoing, already-sent message
                                    // with a sent time 2 ms after the failed one. This timestamp
                                    // places it right after that message.
                                    val messageContent = PPTipMessage.obtain("", "", chatInfo.text)
                                    RongIM.getInstance().insertOutgoingMessage(
                                        conversationType,
                                        targetId,
                                        io.rong.imlib.model.Message.SentStatus.SENT,
                                        messageContent,
                                        msg.sentTime + 2,
                                        object : RongIMClient.ResultCallback<io.rong.imlib.model.Message?>() {
                                            override fun onSuccess(message: io.rong.imlib.model.Message?) {
                                            }

                                            override fun onError(errorCode: RongIMClient.ErrorCode?) {
                                            }
                                        }
                                    )
                                }

                                override fun onError(errorCode: RongIMClient.ErrorCode?) {
                                }
                            })
                    } else {
                        // Up to maxRetry retries, 100 ms apart, through handler message 10002.
                        // With maxRetry 5 that is six lookups in all, about half a second, before
                        // the counter resets and the attempt is dropped silently.
                        if (retryCount < maxRetry) {
                            val message = Message()
                            message.what = 10002
                            message.obj = chatInfo
                            handler.sendMessageDelayed(message, 100)
                            retryCount++
                        } else {
                            retryCount = 0
                        }
                    }
                }

                override fun onError(errorCode: RongIMClient.ErrorCode?) {
                }
            })
    }

    /**
     * On success, say_hello is set on the loaded profile and sendGreetings is called. Both steps
     * are skipped if no profile has been loaded yet.
     */
    fun sayHello() {
        RetrofitRepo.getPpApiService().sayHello(targetId).enqueue(object : RequestCallback<PPSayHelloResult> {
            override fun onRequestSuccess(result: PPSayHelloResult?) {
                // Edits the current PersonInfoData instance in place and re-posts it so observers
                // see the changed flag.
                val info = personInfoLiveData.value ?: return
                info.say_hello = true
                personInfoLiveData.postValue(info)
                sendGreetings(result, targetId)
            }

            override fun onRequestFailure(result: PPSayHelloResult?) {
                PromptUtils.showToast(result?.serverMsg ?: "网络请求错误")
            }
        })
    }

    /**
     * Same in-place flag update as sayHello. The success toast appears even if no profile is
     * loaded, but the follow flag changes only when one is.
     */
    fun follow() {
        RetrofitRepo.getPpApiService().follow(targetId).enqueue(object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(result: BaseResult?) {
                PromptUtils.showToast("关注成功")
                val info = personInfoLiveData.value ?: return
                info.follow = true
                personInfoLiveData.postValue(info)
            }

            override fun onRequestFailure(result: BaseResult?) {
                PromptUtils.showToast(result?.serverMsg ?: "关注失败")
            }
        })
    }

    /**
     * Mirror of follow, clearing the follow flag on the loaded profile.
     */
    fun unfollow() {
        RetrofitRepo.getPpApiService().cancelFollow(targetId).enqueue(object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(result: BaseResult?) {
                PromptUtils.showToast("已取消关注")
                val info = personInfoLiveData.value ?: return
                info.follow = false
                personInfoLiveData.postValue(info)
            }

            override fun onRequestFailure(result: BaseResult?) {
                PromptUtils.showToast(result?.serverMsg ?: "取消失败")
            }
        })
    }

    // 上传他们的最新的一条文本消息
    fun reportLatestMessageState(openedByClick: Boolean) {
        // Skipped when isPeiPei() is true. Otherwise it fetches only the newest "RC:TxtMsg"
        // message in the private chat and reports it to SensorsUtils when its extra marks it as a
        // system hello.
        if (isPeiPei()) {
            return
        }
        // A start id of -1 with a count of 1 asks for the single latest text message of this
        // conversation.
        RongIM.getInstance().getHistoryMessages(
            Conversation.ConversationType.PRIVATE,
            targetId,
            "RC:TxtMsg",
            -1,
            1,
            object : RongIMClient.ResultCallback<MutableList<io.rong.imlib.model.Message>?>() {
                override fun onSuccess(list: MutableList<io.rong.imlib.model.Message>?) {
                    if (list.isNullOrEmpty()) {
                        return
                    }
                    val ppMessage = list[0]
                    val content = ppMessage.content
                    if (content != null) {
                        if (content is TextMessage) {
                            // The substring test is a quick filter before JSON parsing. Extras
                            // without "msgType" are never parsed.
                            if (!content.extra.isNullOrEmpty() && content.extra.contains("msgType")) {
                                try {
                                    val ppExtraData = JSONUtils.fromJson(
                                        content.extra, PPExtraData::class.java
                                    )
                                    // openedByClick chooses the report: reportPpImWantReply when
                                    // the chat was opened by a click, reportPpImMessageSeen
                                    // otherwise. Both are keyed by the message UID.
                                    if (ppExtraData != null && "SYSTEM_HELLO" == ppExtraData.msgType) {
                                        if (openedByClick) {
                                            SensorsUtils.getInstance()
                                                .reportPpImWantReply(ppMessage.uId)
                                        } else {
                                            SensorsUtils.getInstance()
                                                .reportPpImMessageSeen(ppMessage.uId)
                                        }
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                }

                override fun onError(errorCode: RongIMClient.ErrorCode?) {
                }
            })
    }

    /**
     * On success, clears black on the loaded profile and re-posts it. The toast is shown even when
     * no profile is loaded.
     */
    fun cancelBlacklist() {
        RetrofitRepo.getPpApiService().unblockUser(targetId).enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    PromptUtils.showToast("已取消拉黑")
                    val info = personInfoLiveData.value
                    if (info != null) {
                        info.black = false
                        personInfoLiveData.postValue(info)
                    }
                }

                override fun onRequestFailure(result: BaseResult?) {
                    PromptUtils.showToast(result?.serverMsg ?: "取消失败")
                }
            })
    }

    /**
     * Blocking also clears follow on the loaded profile, so the UI no longer shows the peer as
     * followed.
     */
    fun blacklist() {
        RetrofitRepo.getPpApiService().blockUser(targetId).enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    PromptUtils.showToast("拉黑成功")
                    val info = personInfoLiveData.value
                    if (info != null) {
                        info.black = true
                        info.follow = false
                        personInfoLiveData.postValue(info)
                    }
                }

                override fun onRequestFailure(result: BaseResult?) {
                    PromptUtils.showToast(result?.serverMsg ?: "拉黑失败")
                }
            })
    }

    /**
     * A null remark is treated as deletion, which decides which toast is shown. Afterwards the
     * profile is reloaded from the server, without cache, so the new remark comes from the
     * server's copy.
     */
    fun updateRemark(remark: String?) {
        RetrofitRepo.getPpApiService().setUserRemark(targetId, remark)
            .enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    if (remark == null) {
                        PromptUtils.showToast("已删除备注")
                    } else {
                        PromptUtils.showLoginToastDefault("成功添加备注")
                    }
                    loadPersonInfo()
                }

                override fun onRequestFailure(result: BaseResult?) {
                    PromptUtils.showToast(result?.serverMsg ?: "设置备注失败")
                }
            })
    }

    /**
     * After a successful repealReport, the profile is reloaded from the server so its state
     * reflects the change.
     */
    fun recallMessage() {
        RetrofitRepo.getPpApiService().repealReport(targetId).enqueue(object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(result: BaseResult?) {
                PromptUtils.showToast("撤诉成功")
                loadPersonInfo()
            }

            override fun onRequestFailure(result: BaseResult?) {
                PromptUtils.showToast(result?.serverMsg ?: "撤诉失败")
            }
        })
    }

    /**
     * Asks for the current user's pick parameters and raises SHOW_MATCH_PAST_DIALOG with the
     * count. This happens only when fate_speed_match_times is positive; missing data counts as 0,
     * and failures do nothing.
     */
    fun checkFateSpeedMatch() {
        RetrofitRepo.getPpApiService()
            .getPickParams(UserUtils.getAccessToken(), UserUtils.getUserId().toString())
            .enqueue(object : RequestCallback<PickParamsResult> {
                override fun onRequestSuccess(result: PickParamsResult?) {
                    val times = result?.data?.fate_speed_match_times ?: 0
                    if (times > 0) {
                        eventLiveData.postValue("SHOW_MATCH_PAST_DIALOG" to times)
                    }
                }

                override fun onRequestFailure(result: PickParamsResult?) {
                }
            })
    }

    /**
     * Schedules requestSystemPick after sysPickDelayMs, but only when isPeiPei() is false, the
     * loaded peer has role 2, and both configuration gates allow it. cancelSysPick removes the
     * pending run.
     */
    fun checkSysPick() {
        if (isPeiPei()) {
            return
        }
        if (personInfoLiveData.value?.role == 2 && sysPickEnabled && sysPickFlag
            && !handler.hasMessages(10001)) {
            handler.sendEmptyMessageDelayed(10001, sysPickDelayMs)
        }
    }

    fun cancelSysPick() {
        handler.removeMessages(10001)
    }

    /**
     * Calls getPickSystemCall with -1 and "IM". The response and any failure are ignored.
     */
    private fun requestSystemPick() {
        val observable = RetrofitRepo.getPpApiService().getPickSystemCall(
            UserUtils.getAccessToken(), -1, "IM"
        )
        observable.enqueue(object : Callback<String?> {
            override fun onResponse(call: Call<String?>, response: Response<String?>) {
            }
            override fun onFailure(call: Call<String?>, t: Throwable) {
            }
        })
    }

    /**
     * Mirrors sendCoupleRequest: success reloads the love house state. A response whose isSuccess
     * is false shows result.message, while a transport failure shows serverMsg.
     */
    fun enableInvite() {
        RetrofitRepo.getPpApiService().joinLoveHouseInvite(targetId)
            .enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    if (result != null && result.isSuccess) {
                        PromptUtils.showToast("邀请开启成功")
                        loadLoveHouseInfo()
                    } else {
                        PromptUtils.showToast(result?.message)
                    }
                }

                override fun onRequestFailure(result: BaseResult?) {
                    result?.serverMsg?.let {
                        PromptUtils.showToast(it)
                    }
                }
            })
    }

    /**
     * Skipped for female users. Otherwise non-null gift status goes to the UI as a
     * SHOW_LIMIT_TIME_GIFT_INFO event rather than into stored state.
     */
    private fun loadLimitTimeGift() {
        if (UserUtils.isFemale()) {
            return
        }
        RetrofitRepo.getPpApiService().getLimitTimeGiftStatus()
            .enqueue(object : RequestCallback<PPLimitTimeGiftStatusResult> {
                override fun onRequestSuccess(result: PPLimitTimeGiftStatusResult?) {
                    result?.data?.let {
                        eventLiveData.postValue("SHOW_LIMIT_TIME_GIFT_INFO" to it)
                    }
                }

                override fun onRequestFailure(result: PPLimitTimeGiftStatusResult?) {

                }
            })
    }

    /**
     * Also serves as the resync step of the tick loop. It is skipped entirely when isPeiPei() is
     * true.
     */
    fun loadSavingsJar() {
        if (isPeiPei()) {
            return
        }
        // Cancels any pending tick first, so a reload never leaves two tick chains adding coins at
        // once.
        handler.removeMessages(10003)
        RetrofitRepo.getPpApiService().getSavingsJarConfig(targetId)
            .enqueue(object : RequestCallback<SavingsJarConfigResult> {
                override fun onRequestSuccess(result: SavingsJarConfigResult?) {
                    result?.data?.let {
                        savingsJarLiveData.postValue(it)
                        // The once-a-second local counting starts only when the jar state is 2.
                        // Other states just show the server snapshot.
                        if (it.state == 2) {
                            handler.sendEmptyMessageDelayed(10003, 1000)
                        }
                    }
                }

                override fun onRequestFailure(result: SavingsJarConfigResult?) {
                }
            })
    }

    fun withdrawSavingsJar() {
        RetrofitRepo.getPpApiService().drawSavingsJar(targetId)
            .enqueue(object : RequestCallback<SavingsJarWithdrawResult> {
                override fun onRequestSuccess(result: SavingsJarWithdrawResult?) {
                    // A missing num is shown as 0, and the success dialog event is posted either
                    // way.
                    val num = result?.data?.num ?: 0
                    eventLiveData.postValue("SHOW_SAVINGS_JAR_WITHDRAW_SUCCESS_DIALOG" to num)
                }

                override fun onRequestFailure(result: SavingsJarWithdrawResult?) {
                    PromptUtils.showToast(result?.serverMsg ?: "取款失败")
                }
            })
    }

    /**
     * Fetches intimacy between the current user and the peer. It runs at start and whenever
     * handleRongMessage has no local value to update or sees a relation-level tip.
     */
    private fun loadIntimacy() {
        RetrofitRepo.getPpApiService().getIntimacyLevelInfo(UserUtils.getUserId().toString(),
            targetId).enqueue(object :
            RequestCallback<IntimacyLevelInfoResult> {
            override fun onRequestSuccess(result: IntimacyLevelInfoResult?) {
                val info = result?.data ?: return
                intimacyLiveData.postValue(info)
            }

            override fun onRequestFailure(result: IntimacyLevelInfoResult?) {
            }
        })
    }

    /**
     * Handles four custom IM object names: income tips, relation-level tips, rejected game invites
     * and chat-blocked notices. Any exception inside is caught and printed, so a bad message can't
     * escape to the caller.
     */
    fun handleRongMessage(message: io.rong.imlib.model.Message) {
        try {
            if (message.objectName == "MM:IncomeTipMsg") {
                (message.getContent() as? IncomeTipMessage)?.let {
                    val info = intimacyLiveData.value
                    if (info != null) {
                        // Builds a fresh IntimacyLevelInfo instead of editing the observed one. It
                        // copies the level, levels and permission levels, and adds the tip's
                        // intimacy gain. For example, 120 plus 30 gives 150 before the level is
                        // recalculated.
                        val newInfo = IntimacyLevelInfo().also { newInfo ->
                            newInfo.level = info.level
                            newInfo.intimate_val = info.intimate_val + it.getAddIntimateVal();
                            newInfo.levels = info.levels
                            newInfo.permission_levels = info.permission_levels
                        }
                        // The Boolean from calculateLevelAndGaps decides whether UPDATE_BG is
                        // posted after the update animation event.
                        val levelup: Boolean = newInfo.calculateLevelAndGaps()
                        intimacyLiveData.postValue(newInfo)
                        eventLiveData.postValue("SHOW_INTIMACY_UPDATE_ANIM" to "")
                        if (levelup) {
                            eventLiveData.postValue("UPDATE_BG" to "")
                        }
                    } else {
                        loadIntimacy()
                    }
                }
                // The income tip is deleted locally after handling, even when its content was not
                // an IncomeTipMessage. No result callback is passed.
                RongIMClient.getInstance().deleteMessages(intArrayOf(message.messageId),  null)
            } else if (message.objectName == "MM:RelationLevelTipMsg") {
                // Reacts only while a PPConversationActivity is on top. It reloads intimacy and
                // notifies DOWNLOAD_H5_COMPLETED with an SVGA animation SwfInfo tagged as a gift.
                val activity = ActivityManager.getInstance().topActivity
                if (activity is PPConversationActivity) {
                    loadIntimacy()
                    val data = SwfInfo(null, "https://res.example//intimacy/intimacy-up.svga", SwfInfo.TAG_GIFT)
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.DOWNLOAD_H5_COMPLETED, data)
                }
            } else if (message.objectName == "MM:RejectJoinGame") {
                val content = message.getContent()
                if (content is InviteJoinGameRejectMessage) {
                    val type = content.getGameType()
                    PromptUtils.showToast(String.format("对方已拒绝%s游戏邀请", FunnyGameBean.formatGameDesc(type)))
                }
            } else if (message.objectName == "MM:PrivateChatBlocked") {
                val content = message.getContent()
                if (content is ChatBlockMessage) {
                    eventLiveData.postValue("SHOW_CHAT_BLOCK_DIALOG" to "")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Plain phrase texts keep their order, and hot topics are shuffled and appended. Phrases [a,
     * b] with topics [x, y, z] give a, b, then x, y, z in random order. With both absent, an empty
     * list is posted.
     */
    fun loadPhrases(phraseData: PhraseData) {
        val phrases = mutableListOf<String>()
        phraseData.phrases?.onEach {
            phrases.add(it.text)
        }
        phraseData.hotTopics?.let {
            if (it.isNotEmpty()) {
                phrases.addAll(it.shuffled())
            }
        }
        this.phrases.postValue(phrases)
    }

    /**
     * After a successful exchange, the own profile is reloaded without cache, so the UI shows
     * updated balances from the server.
     */
    fun exchange(lemonNum: Int) {
        val observable = RetrofitRepo.getPpApiService().exchangeLemon(lemonNum)
        observable.enqueue(object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(result: BaseResult?) {
                loadSelfInfo()
                PromptUtils.showToast("兑换成功")
            }

            override fun onRequestFailure(result: BaseResult?) {
                PromptUtils.showToast("兑换失败")
            }
        })
    }

    /**
     * Only acts on UiMessages whose content is an InviteJoinGameMessage. It posts that message's
     * game type with the peer as invitee. Failures show a toast only when the server message is
     * non-empty.
     */
    fun sendGameInvite(item: UiMessage?) {
        val inviteContent = item?.message?.content
        if (inviteContent !is InviteJoinGameMessage) return
        val body = PostJsonHelper()
            .put("type", inviteContent.gameType)
            .put("invitee_id", targetId)
            .create()
        val observable = RetrofitRepo.getPpApiService().inviteSmallGame(body)
        observable.enqueue(object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(result: BaseResult?) {
            }

            override fun onRequestFailure(result: BaseResult?) {
                val msg = result?.serverMsg
                if (msg.isNullOrEmpty()) {
                    return
                }
                PromptUtils.showToast(msg)
            }
        })
    }

    /**
     * Accepts the invite identified by the message's inviteId. Success needs no local change here.
     */
    fun acceptGameInvite(item: UiMessage?) {
        val inviteContent = item?.message?.content
        if (inviteContent !is InviteJoinGameMessage) return
        RetrofitRepo.getPpApiService().acceptGame(inviteContent.inviteId).enqueue(object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(result: BaseResult?) {
            }

            override fun onRequestFailure(result: BaseResult?) {
                PromptUtils.showToast(result?.serverMsg ?: "接受请求失败")
            }
        })
    }

    /**
     * Counterpart of acceptGameInvite, rejecting by inviteId. It is also a no-op for non-invite
     * content.
     */
    fun rejectGameInvite(item: UiMessage?) {
        val inviteContent = item?.message?.content
        if (inviteContent !is InviteJoinGameMessage) return
        RetrofitRepo.getPpApiService().rejectGame(inviteContent.inviteId).enqueue(object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(result: BaseResult?) {
            }

            override fun onRequestFailure(result: BaseResult?) {
                PromptUtils.showToast(result?.serverMsg ?: "拒绝请求失败")
            }
        })
    }

    /**
     * Posts invitee_id to cancelSmallGameByInvitee and passes null to enqueue, so no callback
     * observes the result.
     */
    fun triggerSystemPick() {
        val body = PostJsonHelper()
            .put("invitee_id", targetId)
            .create()
        RetrofitRepo.getPpApiService().cancelSmallGameByInvitee(body).enqueue(null)
    }

    /**
     * 消息发送失败, 插入提示信息
     */
    fun notifyMessageError(blockedMessageInfo: BlockedMessageInfo) {
        // Same marking as resendMessage: the blocked message's extra becomes "ERROR" and its list
        // item is refreshed. The tip text comes from the failDesc of the IM_FAIL_REASON entry in
        // the block info's extra, and no tip is inserted when that text is empty.
        RongIMClient.getInstance()
            .getMessageByUid(blockedMessageInfo.blockMsgUId, object : RongIMClient.ResultCallback<io.rong.imlib.model.Message?>() {
                override fun onSuccess(msg: io.rong.imlib.model.Message?) {
                    msg ?: return
                    RongIMClient.getInstance()
                        .setMessageExtra(msg.messageId, "ERROR", object : RongIMClient.ResultCallback<Boolean?>() {
                            override fun onSuccess(result: Boolean?) {
                                eventLiveData.postValue("REFRESH_LIST_ITEM" to msg.messageId)
                                val obj = parseJsonField(blockedMessageInfo.extra, "IM_FAIL_REASON")
                                val errorMsg = obj?.optString("failDesc")
                                if (!TextUtils.isEmpty(errorMsg)) {
                                    val messageContent = PPTipMessage.obtain("", "", errorMsg)
                                    // Sent time is 100 ms after the blocked message so the tip is
                                    // placed after it. No callback is passed, so insertion errors
                                    // go unobserved.
                                    RongIM.getInstance().insertOutgoingMessage(
                                        conversationType,
                                        targetId,
                                        io.rong.imlib.model.Message.SentStatus.SENT,
                                        messageContent,
                                        msg.sentTime + 100,
                                        null
                                    )
                                }
                            }

                            override fun onError(errorCode: RongIMClient.ErrorCode?) {
                            }
                        })
                }

                override fun onError(errorCode: RongIMClient.ErrorCode?) {
                }
            })
    }

    /**
     * Handles a field whose value is itself a JSON string. For example,
     * {"IM_FAIL_REASON":"{\"failDesc\":\"...\"}"} yields the inner object. It returns null for
     * empty input, a missing or empty field, or any parse error.
     */
    private fun parseJsonField(data: String?, field: String?) : JSONObject? {
        try {
            if (!TextUtils.isEmpty(data)) {
                val summary = JSONObject(data).optString(field)
                if (!TextUtils.isEmpty(summary)) {
                    return JSONObject(summary)
                }
            }
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * Same request as sendGameInvite, but the game type comes from config.action. A null or empty
     * action sends nothing.
     */
    fun inviteGame(config: PPQiXiConfig) {
        val type = config.action ?: return
        if (type.isEmpty()) {
            return
        }
        val body = PostJsonHelper()
            .put("type", type)
            .put("invitee_id", targetId)
            .create()
        RetrofitRepo.getPpApiService().inviteSmallGame(body).enqueue(object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(result: BaseResult?) {
            }

            override fun onRequestFailure(result: BaseResult?) {
                val msg = result?.serverMsg
                if (msg.isNullOrEmpty()) {
                    return
                }
                PromptUtils.showToast(msg)
            }
        })
    }
}
