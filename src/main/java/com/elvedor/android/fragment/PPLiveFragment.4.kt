package com.elvedor.android.fragment

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.jeremyliao.liveeventbus.LiveEventBus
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
import com.welnotix.android.widget.KeyboardHeightProvider
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.PPAPIService
import com.elvedor.android.PPConstant
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.bean.PPLiveCommend
import com.elvedor.android.bean.Sex
import com.elvedor.android.helper.PPSmallGameHelper
import com.elvedor.android.listener.PPLiveRoomListener
import com.elvedor.android.listener.ZegoCallBack
import com.elvedor.android.listener.ZegoPullCallBack
import com.elvedor.android.listener.ZegoPushCallBack
import com.elvedor.android.repo.RetrofitRepo
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.fragment_pp_live.*

@NBSInstrumented
class PPLiveFragment(
    private val TAG: String = "LiveFragment",
    private var mIsVoiceCall: Boolean = false,
) : LocalFragment(), OnDataChangeObserver,
    KeyboardHeightObserver, PPLiveRoomListener, ZegoCallBack, ZegoPullCallBack, ZegoPushCallBack {

    var ppLiveUser: PPLiveUser? = null

    var pick_id: String? = null

    private var isUserActive: Boolean? = null

    private var systemProxy: Boolean? = null

    private var activityResultLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            permissionVerify()
        }

    private var clickAcceptTime: Long = 0

    private var surplus_time: Int? = null

    private var ppInviteId: Long? = null

    private fun getBottomMargin(): Int {
        activity?.let { activity ->
            activity.window?.let { window ->
                if (KeyboardHeightProvider.isNavigationBarShown(activity, window)) {
                    val navigationHeight: Int = resources.getDimensionPixelSize(
                        resources.getIdentifier(
                            "navigation_bar_height",
                            "dimen",
                            "android"
                        )
                    )
                    return navigationHeight
                }
            }
        }
        return 0
    }

    /**
     * 直接是直播 拍客 就是直播 一律显示 自己的 推流窗口
     */
    private fun starPreView() {
        if (mIsVoiceCall) {
            return
        }
        if (isPeiPei()) {
            getZegoPublishProduct().startPreview(mAnchorTextureView)
        } else {
            if (isUserActive == false && this.ppLiveUser?.sex == Sex.BOY.sex && UserUtils.sex == Sex.BOY.sex) {
                getZegoPublishProduct().startPreview(mAnchorTextureView)
            } else if (isUserActive == false && this.ppLiveUser?.sex == Sex.Girl.sex && UserUtils.sex == Sex.Girl.sex) {
                getZegoPublishProduct().startPreview(mAnchorTextureView)
            } else {
                getZegoPublishProduct().startPreview(mUserTextureView)
            }
        }
    }


    private fun showVideoDuration(ppEnablePickTimeInfo: PPEnablePickTimeInfo) {
        if (this.ppLiveUser?.sex == 0 && UserUtils.sex == 0) {
            return
        }
        if (this.ppLiveUser?.sex == 1 && UserUtils.sex == 1) {
            return
        }
        if (isPeiPei()) {
            //主播的 限制视频时间
            mAnchorControlView.run {
                    //只处理当前的pick_id 其他不处理
                    if (ppEnablePickTimeInfo.pick_id != pick_id) {
                        hideVideoDuration()
                    } else {
                        val countDownSecond =
                            (ppEnablePickTimeInfo.surplus_time ?: 0L) + seconds
                        if (countDownSecond == 0L) {
                            //代表不限制
                            hideVideoDuration()
                        } else if (countDownSecond > TimeUnit.HOURS.toSeconds(1)) {
                            //大于1小时
                            showMoreVideoDuration()
                        } else {
                            startCountDown(countDownSecond)
                        }
                    }
            }
        }
    }


    private fun onAgainRequestResult(map: Map<String, Boolean>) {
        checkHasPermission("NO_PERMISSION_QUIT")
    }

    private fun registerData() {
        LiveEventBus.get(PPConstant.EVENT_ACCEPT, Int::class.java)
            .a(this) { integer ->
                reportEvent("CLICK_ACCEPT", "c ->$integer")
                if (!EnvironmentUtils.Network.isConnected()) {
                    PromptUtils.showLongToast("网络连接异常，请检查您的网络")
                } else {
                    clickAcceptTime = System.currentTimeMillis()
                    onAcceptClick()
                    onInviteAck(pick_id, true)
                }
            }

        LiveEventBus.get(PPConstant.EVENT_REFUSE, Int::class.java)
            .a(this) { integer ->
                reportEvent("CLICK_REFUSE", "c ->$integer")
                if (integer == 101) {
                    //超时拒绝
                    logoutRoom("USER_REFUSE_TIME_OUT")
                    //假如是陪陪通话打开新的 AudioRoom。
                    if (VoiceChatRoom.COMPANION.getInstance()
                            .isJoined()
                    ) {
                        DataChangeNotification.getInstance()
                            .notifyChanged(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER)
                    }
                } else {
                    SensorsAutoTrackUtils.getInstance().trackElementId("Af005b001")
                    if (isPeiPei() && !PPSmallGameHelper
                            .isVideoInGame()
                    ) {
                        showPPTipDialog(
                            "确认拒接本次通话吗",
                            "平台将记录本次行为，请保持工作期间接通顺畅",
                            true,
                            "1小时内自动拒接此人通话",
                            false,
                            "确定拒绝",
                            "接听视频",
                            false,
                            { turnDownCall() },
                            { },
                            null,
                            false,
                            false
                        )
                    } else {
                        //这里 判断 当一键接入的时候 先拒绝接口之后再拒绝mq
                        if (systemProxy == true && ppInviteId != null) {
                            rejectSystemPick()
                        }
                        receiveInvite(false)
                        turnDownCall()
                        //假如是陪陪通话打开新的 AudioRoom。
                        if (VoiceChatRoom.COMPANION.getInstance()
                                .isJoined()
                        ) {
                            DataChangeNotification.getInstance()
                                .notifyChanged(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER)
                        }
                    }
                }
            }

        LiveEventBus.get(PPConstant.EVENT_HANG_UP, Any::class.java)
            .a(this) { o ->
                handUp("LiveEventBus_PP_EVENT_HANG_UP", false)
            }

        LiveEventBus.get("PP_EVENT_ATTENTION_CHANGED", Boolean::class.java)
            .a(this) { attention ->
                ppLiveUser?.follow = attention
            }

        LiveEventBus.get("PP_EVENT_ATTENTION_USER", Boolean::class.java)
            .a(this) { attention ->
                val apiService: PPAPIService = RetrofitRepo.getPpApiService()
                if (attention) {
                    follow(apiService, attention)
                } else {
                    cancelFollow(apiService, attention)
                }
            }

        LiveEventBus.get("SHOW_GIFT_DIALOG", String::class.java)
            .a(this.viewLifecycleOwner) {
                if ((getGiftDialog().dialog != null && getGiftDialog().dialog?.isShowing == false) || getGiftDialog().dialog == null) {
                    getGiftDialog().show(childFragmentManager, "gift_dialog")
                }
            }

        LiveEventBus.get(ResultCode.ERROR_CODE_MAX_GIFT.name, Long::class.java)
            .a(this.viewLifecycleOwner) { coin ->
                showSendGiftMaxTips(coin)
            }
    }

    private fun rejectSystemPick() {
        val apiService: PPAPIService = RetrofitRepo.getPpApiService()
        val call = apiService.rejectSystemPick(pick_id)
        call.enqueue(object : RequestCallback<BaseResult?>() {

            override fun onRequestSuccess(result: BaseResult?) {
                reportEvent("rejectSystemPick", "pickId:${pick_id},r:success")
            }

            override fun onRequestFailure(result: BaseResult?) {
                reportEvent("rejectSystemPick", "pickId:${pick_id},r:error,${result?.serverMsg}")
            }
        })
    }

    fun turnDownCall() {
        onInviteAck(pick_id, false)
        logoutRoom("USER_TURN_DOWN_CALL")
    }

    private fun follow(apiService: PPAPIService, attention: Boolean) {
        val user_id = ppLiveUser?.user_id
        SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(null, "Af008b002", user_id)
        val call = apiService.follow(user_id?.toString())
        call.setClass(BaseResult::class.java)
            .setTag(TAG)
            .enqueue(object : RequestCallback<BaseResult?>() {
                override fun onRequestSuccess(result: BaseResult?) {
                    mAnchorTopControlView?.setAttention(attention)
                    ppLiveUser?.follow = attention
                }

                override fun onRequestFailure(result: BaseResult?) {
                    PromptUtils.showToast("关注失败")
                }
            })
    }

    private fun cancelFollow(apiService: PPAPIService, attention: Boolean) {
        val user_id = ppLiveUser?.user_id?.toString()
        val call = apiService.cancelFollow(user_id)
        call.setClass(BaseResult::class.java)
            .setTag(this.TAG)
            .enqueue(object : RequestCallback<BaseResult?>() {
                override fun onRequestSuccess(result: BaseResult?) {
                    mAnchorTopControlView?.setAttention(attention)
                    ppLiveUser?.follow = attention
                }

                override fun onRequestFailure(result: BaseResult?) {
                    PromptUtils.showToast("取关失败")
                }
            })
    }

    private fun handUp(source: String, star: Boolean = true) {
        val apiService: PPAPIService = RetrofitRepo.getPpApiService()
        val call =
            apiService.hangUpPick(UserUtils.getAccessToken(), pick_id)
        call.setTag(TAG)
            .setClass(PPEndResultData::class.java)
            .enqueue(object : RequestCallback<BaseResult?>() {
                override fun onRequestSuccess(result: BaseResult?) {
                    handUpSuccess(result as PPEndResultData?)
                }

                override fun onRequestFailure(result: BaseResult?) {
                    handUpFailure(result as PPEndResultData?)
                }

                private fun handUpSuccess(data: PPEndResultData?) {
                    reportEvent("handUp", "source:$source,star:$star,r:success")
                    data?.data?.user = ppLiveUser //评论上的用户信息
                    PPLiveCommend.setEvaluateData(
                        data?.data
                    )
                    logoutRoom("USER_HAND_UP_LIVE_VIDEO")
                    LogUtils.logError("StreamManager", "挂断成功开始跳转到评价页面")
                    if (star) {
                        starEvaluate()
                    } else {
                        //假如是陪陪通话打开新的 AudioRoom。
                        if (VoiceChatRoom.COMPANION.getInstance()
                                .isJoined()
                        ) {
                            DataChangeNotification.getInstance()
                                .notifyChanged(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER)
                        }
                    }
                }

                private fun handUpFailure(data: PPEndResultData?) {
                    reportEvent(
                        "handUp",
                        "source:$source,star:$star,r:error,${data?.serverMsg}"
                    )
                    PPLiveCommend.setEvaluateData(null)
                    logoutRoom("USER_HAND_UP_LIVE_VIDEO_FAILURE")
                    LogUtils.logError("StreamManager", "挂断失败开始跳转到评价页面")
                    if (star) {
                        starEvaluate()
                    } else {
                        //假如是陪陪通话打开新的 AudioRoom。
                        if (VoiceChatRoom.COMPANION.getInstance()
                                .isJoined()
                        ) {
                            DataChangeNotification.getInstance()
                                .notifyChanged(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER)
                        }
                    }
                }
            })
    }

    private fun onAcceptClick() {
        SensorsAutoTrackUtils.getInstance().trackElementId("Af005b002")
        if (isPeiPei()) {
            reportEvent("onAcceptClick", "permission launch")
            activityResultLauncher.launch(wheatPermission)
        } else if (this.ppLiveUser?.sex == Sex.BOY.sex && UserUtils.sex == Sex.BOY.sex) {
            reportEvent("onAcceptClick", "permission launch")
            activityResultLauncher.launch(wheatPermission)
        } else if (this.ppLiveUser?.sex == Sex.Girl.sex && UserUtils.sex == Sex.Girl.sex) {
            reportEvent("onAcceptClick", "permission launch")
            activityResultLauncher.launch(wheatPermission)
        } else {
            reportEvent("onAcceptClick", "onUserLogic")
            onUserLogic()
        }
    }
}
