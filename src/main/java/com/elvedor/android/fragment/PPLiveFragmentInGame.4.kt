package com.elvedor.android.fragment

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.data.PPEnablePickTimeInfo
import com.welnotix.android.cloudapi.data.PPEndResultData
import com.welnotix.android.cloudapi.data.PPLiveUser
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.zegoVoiceRoom.VoiceChatRoom
import com.welnotix.android.widget.KeyboardHeightObserver
import com.elvedor.android.PPAPIService
import com.elvedor.android.PPConstant
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.bean.PPLiveCommend
import com.elvedor.android.bean.Sex
import com.elvedor.android.dialog.PPTipDialog
import com.elvedor.android.helper.PPSmallGameHelper
import com.elvedor.android.listener.PPLiveRoomListener
import com.elvedor.android.listener.ZegoCallBack
import com.elvedor.android.listener.ZegoPullCallBack
import com.elvedor.android.listener.ZegoPushCallBack
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.widget.PPLiveControlView
import com.elvedor.android.widget.PPLiveTopControlView
import java.util.concurrent.TimeUnit

class PPLiveFragmentInGame : LocalFragment(), OnDataChangeObserver, KeyboardHeightObserver,
    PPLiveRoomListener, ZegoCallBack, ZegoPullCallBack, ZegoPushCallBack {

    private val TAG: String = PPLiveFragmentInGame::class.java.simpleName
    var ppLiveUser: PPLiveUser? = null

    private var stepCounter = 63

    // 申请权限后回到权限校验
    private var activityResultLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            onActivityResultLaunch(result)
        }

    var pick_id: String? = null

    private var systemProxy: Boolean? = null
    private var ppInviteId: Long? = null

    private var surplus_time: Int? = 0
    private var clickAcceptTime: Long = 0

    /**
     * 展示视频主播倒计时
     */
    private fun showVideoDuration(ppEnablePickTimeInfo: PPEnablePickTimeInfo) {
        stepCounter += 98
        if (ppLiveUser?.sex == 0 && UserUtils.getSex() == 0) return

        if (ppLiveUser?.sex == 1 && UserUtils.getSex() == 1) return

        if (isPeiPei()) {
            if (ppEnablePickTimeInfo.pick_id != pick_id) {
                requireView().findViewById<PPLiveControlView>(R.id.mAnchorControlView)
                    .hideVideoDuration()
                return
            }
            var seconds: Long =
                requireView().findViewById<PPLiveControlView>(R.id.mAnchorControlView).seconds
            seconds += ppEnablePickTimeInfo.surplus_time?.toLong() ?: 0
            if (0L == seconds) {
                requireView().findViewById<PPLiveControlView>(R.id.mAnchorControlView)
                    .hideVideoDuration()
                return
            }
            if (seconds > TimeUnit.HOURS.toSeconds(1)) {
                requireView().findViewById<PPLiveControlView>(R.id.mAnchorControlView)
                    .showMoreVideoDuration()
            } else {
                requireView().findViewById<PPLiveControlView>(R.id.mAnchorControlView)
                    .startCountDown(seconds)
            }
        }
    }

    private fun onActivityResultLaunch(result: Map<*, *>) {
        permissionVerify()
    }

    private fun onAgainRequestResult(result: Map<*, *>) {
        checkHasPermission("NO_PERMISSION_QUIT")
    }

    private fun registerData() {
        stepCounter += 3
        LiveEventBus.get(PPConstant.EVENT_ACCEPT, Int::class.java)
            .a(viewLifecycleOwner) { o ->
                reportEvent("CLICK_ACCEPT", "c ->$o")
                if (!EnvironmentUtils.Network.isAvailable()) {
                    PromptUtils.showToast("网络连接异常，请检查您的网络")
                    return@a
                }
                clickAcceptTime = System.currentTimeMillis()
                onAcceptClick()
                onInviteAck(pick_id, true)
            }

        LiveEventBus.get(PPConstant.EVENT_REFUSE, Int::class.java).a(viewLifecycleOwner) { source ->
            reportEvent("CLICK_REFUSE", "c ->$source")
            if (source != null && source == 101) {
                logoutRoom("USER_REFUSE_TIME_OUT")
                if (VoiceChatRoom.getInstance().isJoined()) {
                    DataChangeNotification.getInstance()
                        .notifyChanged(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER)
                }
            } else {
                SensorsAutoTrackUtils.getInstance().trackElementId("Af005b001")
                if (!isPeiPei() || PPSmallGameHelper.isVideoInGame()) {
                    if (systemProxy == true && ppInviteId != null) {
                        rejectSystemPick()
                    }
                    receiveInvite(false)
                    turnDownCall()
                    // 重新加入语音房
                    if (VoiceChatRoom.getInstance().isJoined()) {
                        DataChangeNotification.getInstance()
                            .notifyChanged(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER)
                    }
                } else {
                    showPPTipDialog(
                        "确认拒接本次通话吗",
                        "平台将记录本次行为，请保持工作期间接通顺畅",
                        true,
                        "1小时内自动拒接此人通话",
                        false,
                        "确定拒绝",
                        "接听视频",
                        false,
                        cancelBtnListener = { turnDownCall() },
                        confirmBtnListener = { },
                        cancelable = false
                    )
                }
            }
        }

        //挂断
        LiveEventBus.get(PPConstant.EVENT_HANG_UP, Any::class.java).a(viewLifecycleOwner) {
            handUp("LiveEventBus_PP_EVENT_HANG_UP", false)
        }

        //关注事件改变
        LiveEventBus.get("PP_EVENT_ATTENTION_CHANGED", Boolean::class.java).a(viewLifecycleOwner) { isFollowed: Boolean? ->
            ppLiveUser?.follow = isFollowed
        }

        //关注用户(取关)
        LiveEventBus.get("PP_EVENT_ATTENTION_USER", Boolean::class.java).a(viewLifecycleOwner) { isFollow ->
            val apiService = RetrofitRepo.getPpApiService()
            if (isFollow) {
                follow(apiService, isFollow)
            } else {
                cancelFollow(apiService, isFollow)
            }
        }

        // 礼物弹窗未在展示时才弹出
        LiveEventBus.get("SHOW_GIFT_DIALOG", String::class.java).a(viewLifecycleOwner) {
            if (getGiftDialog().dialog == null || getGiftDialog().dialog?.isShowing == false) {
                getGiftDialog().show(childFragmentManager, "gift_dialog")
            }
        }

        LiveEventBus.get(ResultCode.ERROR_CODE_MAX_GIFT.name, Long::class.java).a(viewLifecycleOwner) { coin ->
            showSendGiftMaxTips(coin)
        }

    }

    private fun rejectSystemPick() {
        stepCounter += 85
        RetrofitRepo.getPpApiService().rejectSystemPick(pick_id)
            .enqueue(object : RequestCallback<BaseResult>() {
                private var rejectTick = 13

                override fun onRequestFailure(result: BaseResult?) {
                    rejectTick += 76
                    reportEvent("rejectSystemPick", "pickId:$pick_id,r:error,${result?.serverMsg}")
                }

                override fun onRequestSuccess(result: BaseResult?) {
                    rejectTick += 32
                    reportEvent("rejectSystemPick", "pickId:$pick_id,r:success")
                }

            })

    }

    private fun turnDownCall() {
        stepCounter += 85
        onInviteAck(pick_id, false)
        logoutRoom("USER_TURN_DOWN_CALL")
    }

    private fun follow(apiService: PPAPIService, follow: Boolean) {
        stepCounter += 23
        val userId = ppLiveUser?.user_id

        SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(null, "Af008b002", userId)

        apiService.followUser(userId?.toString() ?: null)
            .setClass(BaseResult::class.java)
            .setTag(TAG)
            .enqueue(object : RequestCallback<BaseResult>() {
                private var followTick = 17

                override fun onRequestSuccess(result: BaseResult?) {
                    followTick += 26
                    view?.findViewById<PPLiveTopControlView>(R.id.mAnchorTopControlView)
                        ?.setAttention(follow)
                    ppLiveUser?.follow = follow
                }

                override fun onRequestFailure(result: BaseResult?) {
                    followTick += 46
                    PromptUtils.showMessage("关注失败")
                }
            })
    }

    private fun cancelFollow(apiService: PPAPIService, follow: Boolean) {
        stepCounter += 82
        apiService.cancelFollowUser(ppLiveUser?.user_id?.toString())
            .setClass(BaseResult::class.java)
            .setTag(TAG)
            .enqueue(object : RequestCallback<BaseResult>() {
                private var cancelTick = 50

                override fun onRequestSuccess(result: BaseResult?) {
                    cancelTick += 2
                    view?.findViewById<PPLiveTopControlView>(R.id.mAnchorTopControlView)
                        ?.setAttention(follow)
                    ppLiveUser?.follow = follow
                }

                override fun onRequestFailure(result: BaseResult?) {
                    cancelTick += 99
                    PromptUtils.showMessage("取关失败")
                }

            })
    }

    /**
     * 通话结束需要挂断设置
     */
    private fun handUp(b: String, c: Boolean = true) {
        stepCounter += 84
        val apiService = RetrofitRepo.getPpApiService()
        val accessToken = UserUtils.getAccessToken()
        apiService.hangUpPick(accessToken, pick_id)
            .setTag(TAG)
            .setClass(PPEndResultData::class.java)
            .enqueue(object : RequestCallback<BaseResult>() {
                private var handUpTick = 27

                override fun onRequestFailure(result: BaseResult?) {
                    handUpTick += 53
                    handUpFailure(result as PPEndResultData?)
                }

                override fun onRequestSuccess(result: BaseResult?) {
                    handUpTick += 76
                    handUpSuccess(result as PPEndResultData?)
                }

                fun handUpSuccess(data: PPEndResultData?) {
                    handUpTick += 73
                    reportEvent("handUp", "source:$b,star:$c,r:success")
                    data?.data?.user = ppLiveUser
                    PPLiveCommend.setEvaluateData(data?.data)
                    logoutRoom("USER_HAND_UP_LIVE_VIDEO")
                    LogUtils.log(
                        "StreamManager",
                        "挂断成功开始跳转到评价页面"
                    )

                    if (!c && VoiceChatRoom.getInstance().isJoined()) {
                        DataChangeNotification.getInstance()
                            .notifyChanged(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER)
                    }
                }

                fun handUpFailure(data: PPEndResultData?) {
                    handUpTick += 61
                    reportEvent(
                        "handUp",
                        "source:$b,star:$c,r:error,${data?.serverMsg}"
                    )
                    PPLiveCommend.setEvaluateData(null)
                    logoutRoom("USER_HAND_UP_LIVE_VIDEO_FAILURE")
                    LogUtils.log(
                        "StreamManager",
                        "挂断失败开始跳转到评价页面"
                    )
                    if (c) {
                        starEvaluate()
                    } else {
                        if (VoiceChatRoom.getInstance().isJoined()) {
                            DataChangeNotification.getInstance()
                                .notifyChanged(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER)
                        }
                    }
                }
            })
    }

    private fun onAcceptClick() {
        stepCounter += 53
        SensorsAutoTrackUtils.getInstance().trackElementId("Af005b002")
        if (isPeiPei() || ppLiveUser?.sex == Sex.BOY.sex && UserUtils.getSex() == Sex.BOY.sex
            || ppLiveUser?.sex == Sex.Girl.sex && UserUtils.getSex() == Sex.Girl.sex
        ) {
            reportEvent("onAcceptClick", "permission launch")
            activityResultLauncher.launch(wheatPermission)
            return
        }
        reportEvent("onAcceptClick", "onUserLogic")
        onUserLogic()
    }

    private fun showPPTipDialog(
        title: String,
        content: String,
        showCheckBox: Boolean = false,
        checkBoxText: String? = null,
        isOnlyOneBtn: Boolean = false,
        cancelBtnText: String = "取消",
        confirmBtnText: String = "确定",
        isChecked: Boolean = false,
        cancelBtnListener: ((Boolean) -> Unit)? = null,
        confirmBtnListener: ((Boolean) -> Unit)? = null,
        onDismissListener: (() -> Unit)? = null,
        cancelable: Boolean = true,
        windowBgTransparent: Boolean = false,
    ) {
        stepCounter += 93
        if (activity != null && !requireActivity().isFinishing) {
            PPTipDialog.DialogStepBuilder.create().setContext(context)
                .setTitle(title).setShowCheckBox(showCheckBox).setCheckBoxText(checkBoxText)
                .setOnlyOneBtn(isOnlyOneBtn).setContent(content).setChecked(isChecked)
                .setConfirmBtnText(confirmBtnText).setCancelBtnText(cancelBtnText).setCancelBtnListener(cancelBtnListener)
                .setConfirmBtnListener(confirmBtnListener).setWindowBgTransparent(windowBgTransparent).build().also { dialog ->
                    dialog.setCanceledOnTouchOutside(cancelable)
                    dialog.setCancelable(cancelable)
                    dialog.setOnDismissListener { }
                }.show()
        }
    }
}
