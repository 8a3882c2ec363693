/*
 * Runs one side of a priced one-to-one voice or video call screen. It decides whether an invite
 * may go on, checks balance and free-call status, requests permissions and either enters the call
 * or leaves the room. getPickParams loads pricing and balance into pickParamsData and binds the
 * bottom and title views. For an active non-PeiPei user it then continues into onUserLogic, which
 * either launches the permission request or runs checkMoney first. The invite and match flags held
 * in fields steer every branch, so they must be set before these methods run. Bad data, lost
 * network and failed accepts all end in logoutRoom.
 */
package com.elvedor.android.fragment

import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.Observer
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
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.view.PPLiveBottomView
import com.elvedor.android.view.PPLiveDefaultView
import com.elvedor.android.view.PPLivePrepareShowView
import com.elvedor.android.view.PPLiveTitleView
import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message

/**
 * Acts as the observer and listener for room data changes, keyboard height, live-room events and
 * the Zego push and pull callbacks.
 */
@NBSInstrumented
class PPLiveFragment :
    LocalFragment(), OnDataChangeObserver, KeyboardHeightObserver, PPLiveRoomListener,
    ZegoCallBack, ZegoPullCallBack, ZegoPushCallBack {

    /**
     * Filled only by a successful getPickParams; until then onUserLogic and checkMoney read it as
     * zero free times, zero balance and free status 0.
     */
    private var pickParamsData: PickParamsData? = null

    /**
     * 响应指令后，停留时长统计
     */
    private var clickAcceptTime: Long = 0L

    /**
     * 是否是电话，非电话就是视频
     */
    private var mIsVoiceCall: Boolean = false
    /**
     * Doubles as the request tag for getPickParams and the log tag.
     */
    private val TAG = PPLiveFragment::class.java.simpleName

    //一分钟的价格
    private var ONE_MINUTE_SPEND = 0

    //是否是主动，标志用户和系统邀请用户
    private var isUserActive: Boolean? = null

    //系统还是用户的标识
    private var systemProxy: Boolean? = null

    //是否即将开播
    private var isOpenSoon: Boolean? = null

    /**
     * For an active user, null or 0 counts as invalid in systemErrorRequest; it is also sent as
     * the conversation target and as the getPickParams argument.
     */
    private var ppInviteId: Long? = null
    private var whereFrom: String? = null
    private var pushType: Int? = null
    private var ppLiveUser: PPLiveUser? = null    //面板展示用户信息
    private var ppInviteData: PickInviteData? = null   //派单信息
    private var pick_id: String? = null
    private var tip_text: String? = null

    //是否是缘分匹配成功，用于区分男女
    private var isFateMatch: Boolean? = null

    //是否是女用户进来，用户女用户匹配成功提醒
    private var isFateMatchFEMALE: Boolean? = null

    /**
     * Lateinit, so any launch before it is assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var activityResultLauncher: ActivityResultLauncher<Array<String>>

    /**
     * Lets a caller of getPickParams run code only after a successful fetch; it is never called on
     * failure.
     */
    interface OnGetPickParamsSuccess{
        fun onPickParamsSuccess(pickParams: PickParamsData?)
    }


    //主动发起却没有有效的邀请 ID 时视为数据异常，退出直播间
    private fun systemErrorRequest(): Boolean {
        // Only active calls are validated. For example, isUserActive true with ppInviteId 0 gives
        // true, while isUserActive null or false always gives false.
        var isError = if (isUserActive == true) {
            null == ppInviteId || ppInviteId == 0L
        } else {
            false

        }
        LogUtils.logError(TAG, "systemErrorRequest,:$isError")
        // On error the toast appears before logoutRoom, and the re-enter notification fires only
        // while VoiceChatRoom reports joined.
        if (isError) {
            PromptUtils.showToastWithDuration("数据异常", 500)
            logoutRoom("DATA_EXCEPTION")
            //关闭再次进入直播间组件
            if (VoiceChatRoom.getInstance().isJoined()) {
                (DataChangeNotification.getInstance().notifyChanged(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER))
            }

        }
        return isError
    }

    private  fun onRequestPermission(){
        reportEvent("onRequestPermission","isPeiPei:${isPeiPei()},isUserActive:${isUserActive},isFateMatchFEMALE:${isFateMatchFEMALE}")
        // Permission is requested right away only for an active PeiPei user or a matched female
        // user; everyone else reaches the launcher through onUserLogic, checkMoney or other flows.
        if ((isPeiPei() && isUserActive == true) || isFateMatchFEMALE == true) {
            //申请权限
            activityResultLauncher.launch(getWheatPermission())
        }
    }


    private fun getIntentData(): String {
        // Builds a query-string-like summary of the call state, with ppLiveUser serialized to
        // JSON; values are joined without escaping.
        return "isUserActive=$isUserActive&systemProxy=$systemProxy&ppInviteId=$ppInviteId&isOpenSoon=$isOpenSoon&whereFrom=$whereFrom&pushType=$pushType&isPeiPei=${isPeiPei()}&ppLiveUser=${JSONUtils.toJson(ppLiveUser)}&pick_id=$pick_id&isFateMatch=$isFateMatch&isFateMatchFemale=$isFateMatchFEMALE"
    }

    private fun initViewModel() {
        // Both observers are bound to this fragment as lifecycle owner, so they stop delivering
        // once it is destroyed.
        getPpLiveModel().inviteStatus.observe(this, Observer<Void> { onInviteStatusChanged(it) })
        getPpLiveModel().acceptEvent.observe(this, Observer<Void> { onAcceptEvent(it) })
    }

    private fun onUserLogic(){
        reportEvent("onUserLogic","")
        // The elvis binds tighter than the comparison, so missing data reads as 0 free times. One
        // or more free times skips timing and the balance check altogether.
        if (pickParamsData?.free_times ?: 0 > 0) {
            //申请权限
            activityResultLauncher.launch(getWheatPermission())
        } else {
            //开始响应时长
            clickAcceptTime = System.currentTimeMillis();
            // acceptEvent is the same model field that initViewModel observes with onAcceptEvent.
            getPpLiveModel().acceptEvent.value = null
            //检查余额
            checkMoney()
        }
    }

    private fun checkMoney(){
        // Missing data counts as balance 0 and free status 0, which for any positive price leads
        // to the insufficient-balance dialog.
        val coinCount = pickParamsData?.balance ?: 0L
        val freeStatus= pickParamsData?.chat_free_status ?: 0
        //语音通话在状态为 2 或 3 时免费，视频通话仅在状态为 3 时免费
        val freeStatus1 = if (mIsVoiceCall){
            freeStatus == 2 || freeStatus == 3
        }else{
            freeStatus == 3
        }
        reportEvent("checkMoney","coinCount:${coinCount},freeStatus:${freeStatus}")
        // Example: a video call with free status 2, balance 150 and a price of 200 is not free and
        // 150 is below 200, so the dialog is shown. A voice call with the same numbers is free and
        // goes straight to the permission request.
        if (freeStatus1.not() && coinCount < ONE_MINUTE_SPEND) {
            SensorsUtils.getInstance().reportScreenStart("Aftc001")
            showDefalutViews(true)
            // 显示余额不足的对话框
            showPPTipDialog(
                "您的余额不足",
                "充值后就可以马上进行通话\n别让Ta等太久哦～",
                confirmText = "立即充值",
                onCancel = {
                    SensorsAutoTrackUtils.getInstance()
                        .trackElementId("Aftc001b002")
                    if (isUserActive == false) {
                        // An invited user declining sends a rejection; receiveInvite returns early
                        // without a request when systemProxy is true.
                        receiveInvite(false)
                    } else {
                        // An active caller instead records a local cancelled call message in the
                        // private conversation with ppInviteId, typed AUDIO or VIDEO by
                        // mIsVoiceCall.
                        val msg = VideoTipMessage.obtain(
                            "", UserUtils.getUserId().toString(),
                            "已取消", "PICK_CANCEL",
                            if (mIsVoiceCall) {
                                "AUDIO"
                            } else {
                                "VIDEO"
                            }
                        )
                        RongIM.getInstance().insertOutgoingMessage(
                            Conversation.ConversationType.PRIVATE,
                            ppInviteId?.toString(), Message.SentStatus.SENT, msg, null
                        )
                        LiveEventBus.get("PP_SHOW_MATCHING_CARD", String::class.java)
                            .a(whereFrom)
                    }
                    reportInvite(0, "用户账户无余额")
                    logoutRoom("ON_THE_USER_NO_MONEY")
                    //关闭再次进入直播间组件
                    if (VoiceChatRoom.getInstance().isJoined()) {
                        (DataChangeNotification.getInstance().notifyChanged(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER))
                    }

                },
                onConfirm = {
                    SensorsAutoTrackUtils.getInstance()
                        .trackElementId("Aftc001b001")

                    PPUnifyPayDialog(
                        activity,
                        true,
                        false
                    ).apply {

                        // The dismiss listener is set right after show and runs on any dismissal,
                        // recharge or not. Either way the pricing is fetched again.
                        show()
                        setOnDismissListener {
                            if (isUserActive == true) {
                                // For an active non-PeiPei user the refetch re-runs onUserLogic
                                // and so checkMoney, so the dialog can appear again if the balance
                                // is still short.
                                getPickParams()
                            } else {
                                getPickParams(object:OnGetPickParamsSuccess{
                                    override fun onPickParamsSuccess(pickParams: PickParamsData?) {
                                        LiveEventBus.get(PPConstant.EVENT_ACCEPT, Int::class.java).a(1)
                                    }
                                })
                            }
                        }
                    }
                },
                onClose = {},
                isCheckMti = false,
                isRequestBlock = true,
            )
            reportEvent("SHOW_NO_MONEY_DIALOG", "")
        } else {
            //申请权限
            activityResultLauncher.launch(getWheatPermission())
        }
    }

    /**
     * 是否显示邀请接单人UI
     */
    private fun showDefalutViews(isShow: Boolean) {
        if (isShow) {
            // The view is looked up on each call, and the safe calls make this a no-op when the
            // fragment has no view.
            view?.findViewById<PPLiveDefaultView?>(R.id.ppLiveDefaultView)
                ?.apply {
                    visibility = View.VISIBLE
                }
            if (isUserActive == true) {
                // An active caller's panel is filled from ppInviteId; an invited user's panel
                // comes from ppLiveUser, with the price shown only when ppInviteData is also set.
                ppInviteId?.let {
                    getUserInfoFromUserId(it)
                }
            } else {
                ppLiveUser?.let { user ->
                    view?.findViewById<PPLiveDefaultView?>(R.id.ppLiveDefaultView)
                        ?.setUserInfo(user)
                    ppInviteData?.let {
                        view?.findViewById<PPLiveDefaultView?>(R.id.ppLiveDefaultView)
                            ?.setPickPrice(it.unit_income)
                    }
                }
            }
        } else {
            view?.findViewById<PPLiveDefaultView?>(R.id.ppLiveDefaultView)
                ?.apply {
                    visibility = View.GONE
                }
        }
    }

    /**
     * 被邀请者主动看派单用户信息
     */
    private fun getInviteUserInfo(): PPLiveUser? {
        return ppLiveUser
    }

    /**
     * 点击接受，前往直播间
     */
    private fun toLiveRoom() {
        reportEvent("toLiveRoom","isFateMatch:${isFateMatch},isFateMatchFEMALE:${isFateMatchFEMALE},isPeiPei:${isPeiPei()},systemProxy${systemProxy}")
        // Branches are checked in order, so a fate match wins over every other flag. Only the
        // system-proxy branch skips receiveInvite and toLive and switches the bottom view to
        // active before doPickRequest.
        if (isFateMatch == true) {
            //缘分匹配成功
            toLive()
        } else if(isFateMatchFEMALE == true){
            //用户是女用户匹配成功需要点击
            PromptUtils.showToast("速配成功，祝你们通话愉快")
            // Releases the bottom view before entering, unlike the other toLive branches.
            view?.findViewById<PPLiveBottomView>(R.id.ppBottomView)?.release()
            //获取token进入直播间
            toLive()
        }else if(isPeiPei()) {    //因为是邀请用户
            receiveInvite(true)
            //获取token进入直播间
            toLive()
        }else if(systemProxy == true && isPeiPei().not()){
            view?.findViewById<PPLivePrepareShowView>(R.id.ppPrepareView)?.stopAudioPlayback()
            view?.findViewById<PPLiveBottomView>(R.id.ppBottomView)?.setIsUserActive(true)
            doPickRequest()
        }else{
            receiveInvite(true)
            //获取token进入直播间
            toLive()
        }

    }

    /**
     * 用户或者邀请人同意通话
     */
    internal fun receiveInvite(isAccept: Boolean? = false, isBalanceEnough: Boolean? = false) {
        //如果接收到的邀请是系统的，邀请人点击拒绝不需要回调
        if(systemProxy == true && isAccept == false){
            // isAccept null does not match false here, so a null accept still sends the request
            // even for a system invite.
            return
        }
        RetrofitRepo.getPpApiService().receivePickInvite(
            UserUtils.getAccessToken(),
            isAccept,
            getCallState(),
            isBalanceEnough,
            pick_id
        ).setClass(
            BaseResult::class.java
        )
            .enqueue(object : RequestCallback<BaseResult>() {
                override fun onRequestSuccess(responseObj: BaseResult) {
                    reportEvent("receiveInvite","a:$isAccept,b:$isBalanceEnough,s:success")
                }

                override fun onRequestFailure(responseObj: BaseResult?) {
                    // Falls back to a generic message when the failure has no result or no server
                    // message.
                    val msg = responseObj?.serverMsg ?: "请求出错，请稍后重试";
                    reportEvent("receiveInvite","a:$isAccept,b:$isBalanceEnough,s:error,$msg")
                    PromptUtils.showToast(msg)
                    // Only a failed accept leaves the room; a failed rejection shows the toast and
                    // stays.
                    if (isAccept == true) {
                        logoutRoom("USER_RECEIVE_INVITE_FAILURE")
                        //关闭再次进入直播间组件
                        if (VoiceChatRoom.getInstance().isJoined()) {
                            (DataChangeNotification.getInstance()
                                .notifyChanged(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER))
                        }
                    }
                }
            });
    }


    private fun getPickParams(success: OnGetPickParamsSuccess? = null) {
        // Without network it logs out and returns before any request, so success is never called
        // and pickParamsData keeps its old value.
        if (!EnvironmentUtils.Network.isAvailable()) {
            PromptUtils.showLongToast("网络连接异常，请检查您的网络")
            logoutRoom("USER_NOT_NET_WORK")
            //关闭再次进入直播间组件
            if (VoiceChatRoom.getInstance().isJoined()) {
                (DataChangeNotification.getInstance()
                    .notifyChanged(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER))
            }
            return
        }
        RetrofitRepo.getPpApiService().getPickParams(
             UserUtils.getAccessToken(),ppInviteId?.toString()
        ).setTag(TAG).enqueue(object : RequestCallback<BaseResult>() {
            override fun onRequestFailure(result: BaseResult?) {
                // The result is cast to PickParamsResult; a null result gives a null responseObj,
                // and the failure path only reports.
                val responseObj = result as PickParamsResult?
                reportEvent("getPickParams","error:${responseObj?.serverMsg}")
            }

            override fun onRequestSuccess(result: BaseResult?) {
                val responseObj = result as PickParamsResult?
                pickParamsData = responseObj?.data
                reportEvent("getPickParams","success:${pickParamsData}")
                view?.findViewById<PPLiveBottomView?>(R.id.ppBottomView)?.apply {
                    bind(pickParamsData, isUserActive, systemProxy , tip_text)
                }
                view?.findViewById<PPLiveTitleView?>(R.id.ppTitleView)?.apply {
                    this.showPickDescription(pickParamsData, isUserActive , systemProxy , getPpLiveUser()?.sex,mIsVoiceCall)
                }
                // Example: with no audio_price on a voice call the price falls back to 200; with
                // ppInviteId null or 0 the price keeps its previous value.
                if (ppInviteId != null && ppInviteId != 0L) {
                    ONE_MINUTE_SPEND =
                        if (mIsVoiceCall) pickParamsData?.audio_price ?: 200 else pickParamsData?.pick_unit_price ?: 200
                }
               // Chains into onUserLogic on every successful fetch for an active non-PeiPei user,
               // including the refetch after the pay dialog closes.
               if (!isPeiPei() && isUserActive == true) {
                   onUserLogic()
                }
                // Called after all binding and after onUserLogic, even when pickParamsData is
                // null.
                success?.onPickParamsSuccess(pickParamsData)

            }
        })
    }



}
