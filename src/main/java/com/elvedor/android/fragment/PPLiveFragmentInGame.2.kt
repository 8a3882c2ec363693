/*
 * Drives the accept side of a one-to-one paid call inside a room. It loads call pricing for the
 * invite, decides whether the user can pay, and then either launches the permission request or
 * shows a recharge prompt. Control runs from getPickParams to its success handler, which stores
 * pickParamsData and sets ONE_MINUTE_SPEND, then to onUserLogic and checkMoney, which choose
 * between activityResultLauncher and the prompt. Closing the recharge dialog fetches the
 * parameters again, so the balance check repeats with fresh data. Data, network or request
 * failures call logoutRoom and, while VoiceChatRoom is still joined, notify
 * PP_VOICE_ROOM_AGAIN_ENTER.
 */
package com.elvedor.android.fragment

import android.view.View
import androidx.activity.result.ActivityResultLauncher
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.PPLiveUser
import com.welnotix.android.cloudapi.data.PickInviteData
import com.welnotix.android.cloudapi.data.PickParamsData
import com.welnotix.android.cloudapi.data.PickParamsResult
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.support.im.message.VideoTipMessage
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.zegoVoiceRoom.VoiceChatRoom
import com.welnotix.android.widget.KeyboardHeightObserver
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.PPConstant
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.dialog.PPUnifyPayDialog
import com.elvedor.android.listener.PPLiveRoomListener
import com.elvedor.android.listener.ZegoCallBack
import com.elvedor.android.listener.ZegoPullCallBack
import com.elvedor.android.listener.ZegoPushCallBack
import com.elvedor.android.view.PPLiveBottomView
import com.elvedor.android.view.PPLiveDefaultView
import com.elvedor.android.view.PPLivePrepareShowView
import com.elvedor.android.view.PPLiveTitleView
import com.elvedor.android.repo.RetrofitRepo
import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message

@NBSInstrumented
class PPLiveFragmentInGame : LocalFragment(), OnDataChangeObserver, KeyboardHeightObserver,
    PPLiveRoomListener, ZegoCallBack, ZegoPullCallBack, ZegoPushCallBack {

    /**
     * The Boolean? flags are only ever tested with == true or == false, so a null flag matches
     * neither branch. For example, receiveInvite with systemProxy null never takes its early
     * return.
     */
    private var isUserActive: Boolean? = null

    // pick_id
    private var pick_id: String? = null

    // 来自哪里
    private var whereFrom: String? = null

    //通过推送过来
    private var pushType: Int? = null

    /**
     * Passed unchanged to PPLiveBottomView.bind once pick parameters load.
     */
    private var tip_text: String? = null


    // 用户资料
    private var ppLiveUser: PPLiveUser? = null


    // PICK参数资料
    private var pickParamsData: PickParamsData? = null

    // 是否为系统代理
    private var systemProxy: Boolean? = null

    private var isOpenSoon: Boolean? = null

    /**
     * Id of the other party. systemErrorRequest treats null and 0 alike as missing, and
     * getPickParams only sets a price when it is neither.
     */
    private var ppInviteId: Long? = null

    // 是否是缘分配对
    private var isFateMatch: Boolean? = null

    // 是否是缘分配对的女方
    private var isFateMatchFEMALE: Boolean? = null

    //PP通知
    private var ppInviteData: PickInviteData? = null


    //是否是语音
    private var mIsVoiceCall = false

    private val TAG = ""

    /**
     * Per-minute price compared against the balance in checkMoney. It stays 0 until getPickParams
     * succeeds with a non-zero ppInviteId, so until then a balance of zero or more never counts as
     * too low.
     */
    private var ONE_MINUTE_SPEND = 0

    private var clickAcceptTime: Long = 0

    /**
     * Must be initialised before onRequestPermission, onUserLogic or checkMoney run, since each
     * may call launch and reading an unset lateinit throws.
     */
    private lateinit var activityResultLauncher: ActivityResultLauncher<Array<String>>

    private val intentData: String
        get() {
            // Kotlin templates print unset fields as the text null, for example isFateMatch=null,
            // and ppLiveUser is embedded as JSON text.
            return "isUserActive=$isUserActive&systemProxy=$systemProxy&ppInviteId=$ppInviteId&isOpenSoon=$isOpenSoon" +
                    "&whereFrom=$whereFrom" + "&pushType=$pushType" +
                    "&isPeiPei=$isPeiPei" +
                    "&ppLiveUser=${JSONUtils.toJson(ppLiveUser)}" +
                    "&pick_id=$pick_id" +
                    "&isFateMatch=$isFateMatch" +
                    "&isFateMatchFemale=$isFateMatchFEMALE"
        }

    /**
     * Callback for getPickParams. It is invoked only after a successful response, after the views
     * and price are updated, so the receiver sees the stored pickParamsData.
     */
    interface OnGetPickParamsSuccess {
        fun onPickParamsSuccess(data: PickParamsData?)
    }

    /**
     * 数据异常时退出房间
     */
    private fun systemErrorRequest(): Boolean {
        // Only an active user with no usable invite id is an error. A passive user with ppInviteId
        // 0 passes.
        var isSystemErrorRequest = (isUserActive == true
                && (ppInviteId == null || ppInviteId == 0L))
        LogUtils.logError(TAG, "systemErrorRequest,:$isSystemErrorRequest")
        if (isSystemErrorRequest) {
            PromptUtils.showToastWithDuration("数据异常", 500)
            // Leaves the room first, then asks for the voice room to be entered again only if it
            // is still joined; every exit path in this class repeats this pair.
            logoutRoom("DATA_EXCEPTION")
            if(VoiceChatRoom.COMPANION.getInstance().isJoined()){
                DataChangeNotification.getInstance().notifyChanged(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER)
            }
        }
        // Callers can stop their own flow when this returns true.
        return isSystemErrorRequest
    }

    /**
     * 请求权限
     */
    private fun onRequestPermission() {
        reportEvent("onRequestPermission","isPeiPei:"+isPeiPei+",isUserActive:"+isUserActive+",isFateMatchFEMALE:"+isFateMatchFEMALE)
        // Precedence groups this as (isPeiPei and active) or female fate match, so a fate-matched
        // female is asked for permissions regardless of isPeiPei.
        if (isPeiPei && isUserActive == true || isFateMatchFEMALE == true) {
            activityResultLauncher.launch(wheatPermission)
        }
    }

    /**
     * 初始化ViewModel
     */
    private fun initViewModel() {
        ppLiveModel.roomEvent().observe(viewLifecycleOwner) {
        }

        ppLiveModel.acceptEvent().observe(viewLifecycleOwner) {
        }
    }

    /**
     * 用户接听：有免费次数直接申请权限，否则检查余额
     */
    private fun onUserLogic() {
        reportEvent("onUserLogic", "")
        // Any free times skip clickAcceptTime and the balance check entirely. A null
        // pickParamsData counts as zero free times.
        if ((pickParamsData?.free_times ?: 0) > 0) {
            activityResultLauncher.launch(wheatPermission)
            return
        }
        clickAcceptTime = System.currentTimeMillis()
        ppLiveModel.acceptEvent().value = null
        checkMoney()
    }

    /**
     * 检查余额，不足时弹出充值提示
     */
    private fun checkMoney() {
        // Missing parameters give balance 0 and free status 0, which is not free, so the prompt
        // shows whenever ONE_MINUTE_SPEND is positive.
        val coinCount = pickParamsData?.balance ?: 0L
        val freeStatus = pickParamsData?.chat_free_status ?: 0
        // 语音通话状态 2、3 免费，视频通话仅状态 3 免费
        val isFree = if (mIsVoiceCall) freeStatus == 2 || freeStatus == 3 else freeStatus == 3
        reportEvent("checkMoney", "coinCount:$coinCount,freeStatus:$freeStatus")
        // Example: a voice call with status 2 is free and goes straight to permissions. A video
        // call with status 2, balance 150 and price 200 is not free, and 150 < 200, so the
        // recharge prompt shows.
        if (!isFree && coinCount < ONE_MINUTE_SPEND) {
            SensorsUtils.getInstance().trackEvent("Aftc001")
            showDefalutViews(true)
            // Built with cancelable false and a close button. Cancel ends the call and leaves the
            // room; confirm opens the recharge dialog.
            showPPTipDialog(
                title = "您的余额不足",
                content = "充值后就可以马上进行通话\n别让Ta等太久哦～",
                confirmText = "立即充值",
                onCancel = { _ ->
                    SensorsAutoTrackUtils.getInstance().trackClick("Aftc001b002" as Any)
                    if (isUserActive == false) {
                        // A passive user declines the invite on the server. receiveInvite with
                        // false still returns early when systemProxy is true.
                        receiveInvite(false)
                    } else {
                        // An active user instead records a local cancelled-call message in the
                        // private conversation with ppInviteId and posts whereFrom on
                        // PP_SHOW_MATCHING_CARD.
                        val message = VideoTipMessage.obtain(
                            "", UserUtils.getUserId().toString(),
                            "已取消", "PICK_CANCEL",
                            if (mIsVoiceCall) "AUDIO" else "VIDEO"
                        )
                        RongIM.getInstance().insertOutgoingMessage(
                            Conversation.ConversationType.PRIVATE,
                            ppInviteId?.toString(), Message.SentStatus.SENT,
                            message, null
                        )
                        LiveEventBus.get("PP_SHOW_MATCHING_CARD", String::class.java).post(whereFrom)
                    }
                    reportInvite(0, "用户账户无余额")
                    logoutRoom("ON_THE_USER_NO_MONEY")
                    if (VoiceChatRoom.COMPANION.getInstance().isJoined()) {
                        DataChangeNotification.getInstance().notifyChanged(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER)
                    }
                },
                onConfirm = { _ ->
                    SensorsAutoTrackUtils.getInstance().trackClick("Aftc001b001" as Any)
                    val dialog = PPUnifyPayDialog(activity, true, false)
                    dialog.show()
                    // 充值弹窗关闭后重新获取PICK参数
                    dialog.setOnDismissListener {
                        // After recharge, an active user refetches with no callback, which re-runs
                        // onUserLogic when not isPeiPei and so re-checks the new balance. A
                        // passive user gets RECHARGE_DISMISS_EVENT posted once the refetch
                        // succeeds.
                        if (isUserActive == true) {
                            getPickParams()
                        } else {
                            getPickParams(object : OnGetPickParamsSuccess {
                                override fun onPickParamsSuccess(data: PickParamsData?) {
                                    LiveEventBus.get(PPConstant.RECHARGE_DISMISS_EVENT, Int::class.java).post(1)
                                }
                            })
                        }
                    }
                },
                onDismiss = {},
                cancelable = false,
                showClose = true
            )
            reportEvent("SHOW_NO_MONEY_DIALOG", "")
        } else {
            // Free call or enough balance: permissions are requested directly.
            activityResultLauncher.launch(wheatPermission)
        }
    }

    /**
     * 显示或隐藏默认视图
     */
    private fun showDefalutViews(flag: Boolean) {
        if (flag) {
            // view is null when the fragment has no view, and then every update here is skipped.
            view?.findViewById<PPLiveDefaultView>(R.id.ppLiveDefaultView)?.visibility = View.VISIBLE
            // An active user loads the other party by ppInviteId. A passive user shows the stored
            // ppLiveUser and, if ppInviteData is set, its unit_income as the price; with
            // ppLiveUser null nothing is filled in.
            if (isUserActive == true) {
                ppInviteId?.let { getUserInfoFromUserId(it) }
            } else {
                ppLiveUser?.let { user ->
                    view?.findViewById<PPLiveDefaultView>(R.id.ppLiveDefaultView)?.setUserInfo(user)
                    ppInviteData?.let { inviteData ->
                        view?.findViewById<PPLiveDefaultView>(R.id.ppLiveDefaultView)?.setPickPrice(inviteData.unit_income)
                    }
                }
            }
        } else {
            view?.findViewById<PPLiveDefaultView>(R.id.ppLiveDefaultView)?.visibility = View.GONE
        }
    }

    private fun getInviteUserInfo(): PPLiveUser? {
        return ppLiveUser
    }

    /**
     * 进入直播间
     */
    private fun toLiveRoom() {
        reportEvent("toLiveRoom", "isFateMatch:$isFateMatch,isFateMatchFEMALE:$isFateMatchFEMALE,isPeiPei:$isPeiPei,systemProxy$systemProxy")
        // Order matters: the fate match, female fate match and isPeiPei cases each return, so the
        // systemProxy branch below only runs when none of them applied. The two fate-match cases
        // enter without calling receiveInvite.
        if (isFateMatch == true) {
            toLive()
            return
        }
        if (isFateMatchFEMALE == true) {
            PromptUtils.showToast("速配成功，祝你们通话愉快")
            view?.findViewById<PPLiveBottomView>(R.id.ppBottomView)?.onMatchSuccess()
            toLive()
            return
        }
        if (isPeiPei) {
            receiveInvite(true)
            toLive()
            return
        }
        // System proxy calls show the prepare view, mark the bottom view as calling and send the
        // pick request instead of accepting an invite.
        if (systemProxy == true && !isPeiPei) {
            view?.findViewById<PPLivePrepareShowView>(R.id.ppPrepareView)?.showPrepare()
            view?.findViewById<PPLiveBottomView>(R.id.ppBottomView)?.updateCallState(true)
            doPickRequest()
            return
        }
        // Every other case accepts on the server and enters the room without waiting for the
        // response.
        receiveInvite(true)
        toLive()
    }


    /**
     * 收到邀请
     */
    internal fun receiveInvite(accept: Boolean? = false, extraFlag: Boolean? = false) {
        // 系统小助手 并且要否定的 直接返回
        if (systemProxy == true && accept == false) {
            // A system proxy decline sends nothing. An accept of null is not false, so it still
            // reaches the request.
            return
        }
        RetrofitRepo.getPpApiService()
            .receivePickInvite(UserUtils.getAccessToken(), accept, getCallState(), extraFlag ,pick_id)
            .setClass(BaseResult::class.java)
            .enqueue(object : RequestCallback<BaseResult>() {
                // Success is only reported; room state is not changed here.
                override fun onRequestSuccess(result: BaseResult?) {
                    reportEvent("receiveInvite", "a:$accept,b:$extraFlag,s:success")
                }

                override fun onRequestFailure(result: BaseResult?) {
                    val msg = result?.serverMsg ?: "请求出错，请稍后重试"
                    reportEvent("receiveInvite", "a:$accept,b:$extraFlag,s:error,$msg")
                    PromptUtils.showToast(msg)
                    // Only a failed accept leaves the room. A failed decline shows the message and
                    // stays.
                    if (accept == true) {
                        logoutRoom("USER_RECEIVE_INVITE_FAILURE")
                        if(VoiceChatRoom.COMPANION.getInstance().isJoined()){
                            DataChangeNotification.getInstance().notifyChanged(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER)
                        }
                    }
                }
            })

    }


    /**
     * 获取PICK参数
     */
    private fun getPickParams(callback: OnGetPickParamsSuccess? = null) {
        // Without a network the fragment leaves the room, and the callback never runs.
        if (!EnvironmentUtils.Network.isAvailable()) {
            PromptUtils.showLongToast("网络连接异常，请检查您的网络")
            logoutRoom("USER_NOT_NET_WORK")
            if(VoiceChatRoom.COMPANION.getInstance().isJoined()){
                DataChangeNotification.getInstance().notifyChanged(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER)
            }
            return
        }

        // A null ppInviteId is sent as null, since ?.toString() yields null.
        RetrofitRepo.getPpApiService().getPickParams(UserUtils.getAccessToken(), ppInviteId?.toString())
            .setTag(TAG)
            .enqueue(object : RequestCallback<PickParamsResult>() {

                override fun onRequestSuccess(result: PickParamsResult?) {
                    handleSuccess(result)
                }

                override fun onRequestFailure(result: PickParamsResult?) {
                    handleGetFailure(result)
                }

                private fun handleSuccess(result: PickParamsResult?) {
                    // Overwrites any previous parameters, even with null when the result has no
                    // data.
                    pickParamsData = result?.data
                    reportEvent("getPickParams", "success:$pickParamsData")
                    view?.findViewById<PPLiveBottomView>(R.id.ppBottomView)?.bind(pickParamsData,isUserActive,systemProxy,tip_text)
                    view?.findViewById<PPLiveTitleView>(R.id.ppTitleView)?.showPickDescription(pickParamsData,isUserActive,systemProxy,getPpLiveUser()?.sex, mIsVoiceCall)
                    // The price is set only for a real other party. Example: a video call with
                    // pick_unit_price null gives 200, and a voice call with audio_price 120 gives
                    // 120.
                    val isOtherUser = (ppInviteId != null && ppInviteId != 0L)
                    if (isOtherUser) {
                        ONE_MINUTE_SPEND = if (mIsVoiceCall) {
                            pickParamsData?.audio_price ?: 200
                        } else {
                            pickParamsData?.pick_unit_price ?: 200
                        }
                    }


                    // 处理 用户发起pick请求
                    if (!isPeiPei && isUserActive == true) {
                        onUserLogic()
                    }

                    // Runs after onUserLogic, so the balance prompt or permission launch has
                    // already started.
                    callback?.onPickParamsSuccess(pickParamsData)
                }

                // Failure only reports the server message. pickParamsData keeps its previous value
                // and no callback runs.
                private fun handleGetFailure(result: PickParamsResult?) {
                    reportEvent("getPickParams", "error:${result?.serverMsg}")

                }
            })
    }
}
