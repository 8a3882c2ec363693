/*
 * Sets up a one-to-one live call screen. In onInitFastData it builds the publish, playing and room
 * products from PPZegoFactory, announces PP_ENTER_LIVE_ROOM and reads pick parameters, and stops
 * there if systemErrorRequest() returns true. Otherwise it registers itself as the callback for
 * all three products, binds the beauty panel, and fills the title, bottom and top-control views.
 * Those views read fields such as unit_income, surplus_time, isUserActive, systemProxy and
 * mIsVoiceCall, so these must be set before onInitFastData runs. Permission results come back
 * through launchers registered as properties.
 */
package com.elvedor.android.fragment

import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import com.faceunity.ui.BeautyControlView
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.PPEnablePickTimeInfo
import com.welnotix.android.cloudapi.data.PPLiveUser
import com.welnotix.android.cloudapi.data.PPPlayingStreamData
import com.welnotix.android.cloudapi.data.PersonInfoData
import com.welnotix.android.cloudapi.data.PickInviteData
import com.welnotix.android.cloudapi.data.PickParamsData
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.viewmodel.PPLiveViewModel
import com.welnotix.android.widget.KeyboardHeightObserver
import com.welnotix.android.widget.KeyboardHeightProvider
import com.welnotix.android.widget.dialog.PPGiftPacketDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.bean.PPLiveCommend
import com.elvedor.android.dialog.GiftStreakPopWindow
import com.elvedor.android.factory.PPRoomProduct
import com.elvedor.android.factory.PPZegoFactory
import com.elvedor.android.factory.PPZegoPlayingProduct
import com.elvedor.android.factory.PPZegoPublishProduct
import com.elvedor.android.listener.PPLiveRoomListener
import com.elvedor.android.listener.ZegoCallBack
import com.elvedor.android.listener.ZegoPullCallBack
import com.elvedor.android.listener.ZegoPushCallBack
import com.elvedor.android.view.PPLiveBottomView
import com.elvedor.android.view.PPLivePrepareShowView
import com.elvedor.android.view.PPLiveTitleView
import com.elvedor.android.widget.PPLiveTopControlView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welnotix.android.cloudapi.data.PickParamsResult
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
import com.elvedor.android.PPConstant
import com.elvedor.android.dialog.PPUnifyPayDialog
import com.elvedor.android.view.PPLiveDefaultView
import com.elvedor.android.repo.RetrofitRepo
import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import android.Manifest
import android.view.Gravity
import android.view.TextureView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.google.gson.reflect.TypeToken
import com.welnotix.android.Application
import com.welnotix.android.GlideApp
import com.welnotix.android.cloudapi.data.PersonInfoResult
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.utils.GameUtils
import com.elvedor.android.activity.CommonWebActivity
import com.elvedor.android.bean.PPQiXiConfig
import com.elvedor.android.bean.Sex
import com.elvedor.android.helper.hasPermission
import com.elvedor.android.helper.resolveWheatUserStatus
import com.elvedor.android.widget.PPLiveControlView
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.data.PPEndResultData
import com.elvedor.android.PPAPIService
import com.elvedor.android.dialog.PPTipDialog
import com.elvedor.android.helper.PPSmallGameHelper
import java.util.concurrent.TimeUnit
import android.text.TextUtils
import com.gyf.immersionbar.ImmersionBar
import com.welnotix.android.cloudapi.data.PickRequestResult
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.support.sensors.SensorsReportHelper
import com.welnotix.android.framework.utils.InputMethodUtils
import com.elvedor.android.activity.PPLiveActivity
import com.elvedor.android.bean.isPeiPei
import com.elvedor.android.view.PPInputMessageView
import org.json.JSONObject
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.welnotix.android.cloudapi.data.Message.SendGiftModel
import com.welnotix.android.cloudapi.data.PPInvolvingYellowInfo
import com.welnotix.android.cloudapi.data.PPMessageData
import com.welnotix.android.cloudapi.data.PPPEndData
import com.welnotix.android.cloudapi.data.PPPushStreamData
import com.welnotix.android.cloudapi.data.PPReNew
import com.welnotix.android.cloudapi.data.PPRejectData
import com.welnotix.android.cloudapi.data.PPStatusUpdate
import com.elvedor.android.bean.PLATFORMROLE
import com.elvedor.android.helper.removeTestPrefix
import com.makeramen.roundedimageview.RoundedImageView
import com.welnotix.android.activity.mobile.room.controller.RoomRouter
import com.welnotix.android.framework.utils.retrofit.RetrofitManager
import com.elvedor.android.bean.WheatUserStatus
import com.elvedor.android.helper.findRealIconStatus
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.PermissionUtils
import com.welnotix.android.framework.utils.report.MemeReporter
import com.welnotix.android.utils.ZegoApiManager
import com.welnotix.android.widget.common.RoundImageView
import com.elvedor.android.activity.PPGamePlayingActivity
import com.elvedor.android.dialog.PPPermissionDialog
import com.elvedor.android.dialog.PPPermissionDialog2
import com.elvedor.android.helper.hasAllPermissions
import com.elvedor.android.manager.PPUIManager
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.cloudapi.result.PPGiftItem
import com.welnotix.android.framework.storage.environment.Preferences
import com.elvedor.android.base.PPUserGroupData
import com.zego.zegoliveroom.entity.ZegoStreamInfo

/**
 * Besides the fragment lifecycle, this class receives data-change notifications, keyboard-height
 * changes, room events and the room, pull and push callbacks of the products it creates.
 */
@NBSInstrumented
class PPLiveFragmentInGame : LocalFragment(), OnDataChangeObserver,
    KeyboardHeightObserver, PPLiveRoomListener, ZegoCallBack, ZegoPullCallBack, ZegoPushCallBack {

    private val TAG = "PPLiveFragment"

    private var playingStreamInfo: PPPlayingStreamData? = null
    private var zegoRoomProduct: PPRoomProduct? = null
    private var zegoPlayingProduct: PPZegoPlayingProduct? = null
    private var zegoPublishProduct: PPZegoPublishProduct? = null


    private var pushStatus: String? = null
    private var playStreamSucceed: Boolean = false
    private var whereFrom: String? = null

    /**
     * Read once on first access. A later change to PPLiveCommend.isPeiPei is not seen here.
     */
    private val isPeiPei: Boolean by lazy { com.elvedor.android.bean.isPeiPei() }

    /**
     * Starts at 0 rather than null. A caller that checks only for null sees a room id before one
     * is set.
     */
    private var roomId: Long? = 0

    private var isUserActive: Boolean? = true

    private var systemProxy : Boolean? = true

    private var isOpenSoon: Boolean? = false

    private var pushType: Int? = null

    private var myPersonInfoData: PersonInfoData? = null

    private var ppInviteId: Long? = 0

    private var ppInviteData: PickInviteData? = null

    private var inviteId: String? = null

    private var pick_action: String? = null

    private var pick_id : String? = null

    private var isFateMatch: Boolean? = false

    private var isFateMatchFEMALE: Boolean? = false

    /**
     * Holds 200 until checkoutLuckPair runs. There, outside the isPeiPei case, it takes
     * unit_income or falls back to 200. For example, unit_income 300 gives 300 and a null
     * unit_income gives 200.
     */
    private var ONE_MINUTE_SPEND = 200

    /**
     * Scoped to this fragment through ViewModelProvider(this), so the view model lives as long as
     * the fragment, not the activity.
     */
    private val ppLiveModel: PPLiveViewModel by lazy {
        ViewModelProvider(this).get(PPLiveViewModel::class.java)
    }

    private var isRequestPermission = 0

    private var mAgreeSystemProxy = false

    private var mIsVoiceCall = false

    private var heightProvider: KeyboardHeightProvider? = null

    private var clickAcceptTime: Long = 0

    private var crbt : String? = null

    private var isAlreadyDoPickRequest : Boolean = false

    private var unit_income : Int? = 0

    private var surplus_time : Int? = 0

    private var tip_text : String? = null

    private var pickParamsData: PickParamsData? = null

    private val sendGiftStreakPopWindow by lazy {
        GiftStreakPopWindow(requireContext())
    }

    // A voice call needs no camera permission
    private val wheatPermission by lazy {
        // The lazy array is built on first access from mIsVoiceCall at that moment. Changing
        // mIsVoiceCall afterwards does not change which permissions are requested.
        if (mIsVoiceCall) {
            arrayOf(
                "android.permission.RECORD_AUDIO",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE"
            )
        } else {
            arrayOf(
                "android.permission.CAMERA",
                "android.permission.RECORD_AUDIO",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE"
            )
        }
    }

    private val receiveGiftStreakPopWindow by lazy {
        GiftStreakPopWindow(requireContext())
    }

    private var mPpEnablePickTimeInfo: PPEnablePickTimeInfo? = null

    private var ppLiveUser: PPLiveUser? = null

    /**
     * Every return from the started activity calls checkHasPermission with the same tag. The
     * result code and data are ignored.
     */
    private val launchStartActivity = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        checkHasPermission("NO_PROMPT_PERMISSION_INTENT_SETTIONG_QUIT")
    }

    /**
     * Registered as a property initializer, so registration happens while the fragment is being
     * created, which registerForActivityResult requires. The granted/denied map goes to
     * onPermissionsResult.
     */
    private var activityResultLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissionsMap ->
            onActivityResultLaunch(permissionsMap)
        }

    /**
     * This is a separate launcher with the same contract, so a repeated request is handled by
     * onAgainPermissionsResult instead of the first handler.
     */
    private var againRequestLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissionsMap ->
            onAgainRequestResult(permissionsMap)
        }

    /**
     * Built on first use. The user id and pick_id current at that moment are captured, and later
     * calls to setPpLiveUser or setPick_id do not reach an already built dialog.
     */
    private val giftDialog by lazy {
        PPGiftPacketDialog.newInstance(
            0,
            ppLiveUser?.user_id?.toString() ?: "",
            getPick_id()
        ).also {
            // Each dialog result is reported as text under the GIFT_DIALOG_RESULT event.
            it.setResultListener { result ->
                reportEvent("GIFT_DIALOG_RESULT", result.toString())
            }
        }
    }

    fun getTAG(): String = TAG

    fun getPlayingStreamInfo(): PPPlayingStreamData? = playingStreamInfo

    fun setPlayingStreamInfo(playingStreamInfo: PPPlayingStreamData?) {
        this.playingStreamInfo = playingStreamInfo
    }

    /**
     * 是否已经请求播流成功
     */
    fun getPlayStreamSucceed(): Boolean = playStreamSucceed

    fun setPlayStreamSucceed(playStreamSucceed: Boolean) {
        this.playStreamSucceed = playStreamSucceed
    }

    fun getRoomId(): Long? = roomId

    fun setRoomId(roomId: Long?) {
        this.roomId = roomId
    }

    fun getPick_id(): String? = pick_id

    fun setPick_id(pick_id: String?) {
        this.pick_id = pick_id
    }

    fun getPpLiveUser(): PPLiveUser? = ppLiveUser

    fun setPpLiveUser(ppLiveUser: PPLiveUser?) {
        this.ppLiveUser = ppLiveUser
    }

    /**
     * Hides the beauty panel only if it is currently visible. When the fragment has no view, both
     * lookups return null and nothing happens.
     */
    private fun checkBeautifulView() {
        if (view?.findViewById<BeautyControlView>(R.id.beautyControlView)?.visibility == View.VISIBLE) {
            view?.findViewById<BeautyControlView>(R.id.beautyControlView)?.visibility = View.GONE
        }
    }

    override fun onInitFastData() {
        // The products are created first, passing this fragment in, because every later step that
        // wires callbacks or the beauty view works on these instances.
        zegoPublishProduct = PPZegoFactory.newPublishProduct(this)
        zegoPlayingProduct = PPZegoFactory.newPlayingProduct(this)
        zegoRoomProduct = PPZegoFactory.newRoomProduct(this)
        DataChangeNotification.getInstance().notifyChanged(IssueKey.PP_ENTER_LIVE_ROOM)
        reportEvent("onViewCreated", intentData)
        getPickParams()
        // On an early return, the products already exist but have no callbacks. Notifications, the
        // keyboard listener, view setup and the permission request are all skipped.
        if (systemErrorRequest()) {
            return
        }
        registerDataChangeNotification()
        initStatusBar()
        zegoRoomProduct?.let {
            it.setZegoCallBack(this)
        }
        zegoPlayingProduct?.let {
            it.setPullCallBack(this)
        }
        zegoPublishProduct?.let {
            it.setPushCallback(this)
        }
        zegoRoomProduct?.let {
            // requireView() throws when there is no view, unlike the view?. lookups around it, so
            // this line needs the fragment's view to exist.
            it.setBeautyView(requireView().findViewById<BeautyControlView>(R.id.beautyControlView))
        }
        initKeybordListener()
        registerData()
        // Runs before the views below read unit_income, isUserActive and the other call fields,
        // and it sets ONE_MINUTE_SPEND from unit_income.
        checkoutLuckPair()
        view?.findViewById<PPLiveBottomView>(R.id.ppBottomView)?.refreshCoinTip(unit_income, isUserActive, ppLiveUser?.sex)
        view?.findViewById<PPLiveTitleView>(R.id.ppTitleView)?.showPickPrice(unit_income, isUserActive, systemProxy, ppLiveUser?.sex, mIsVoiceCall)
        view?.findViewById<PPLiveTopControlView>(R.id.mAnchorTopControlView)?.setIsVoiceCall(mIsVoiceCall)
        view?.findViewById<PPLiveTopControlView>(R.id.mAnchorTopControlView)?.setRunWayLifecycle(viewLifecycleOwner)
        initViewModel()
        // The permission request comes last, after every product callback is attached.
        onRequestPermission()
    }

    /**
     * Decides whether the title and prepare views show the invited user, then sets bottom and
     * title accept states. It also derives ONE_MINUTE_SPEND.
     */
    private fun checkoutLuckPair() {
        var userInfo = getInviteUserInfo()
        // The first matching branch wins. With isOpenSoon true and isPeiPei true, only the
        // isOpenSoon branch runs. A null isUserActive counts as inactive because it is not equal
        // to true.
        when {
            isOpenSoon == true -> {
                view?.findViewById<PPLiveTitleView>(R.id.ppTitleView)?.let {
                    it.visibility = View.VISIBLE
                }
                view?.findViewById<PPLiveTitleView>(R.id.ppTitleView)?.setUserInfo(userInfo)
                view?.findViewById<PPLivePrepareShowView>(R.id.ppPrepareView)?.bindUser(userInfo, crbt, mIsVoiceCall)
                // Feeds the cached PPLiveCommend.pushStreamData into this fragment's own
                // onDataChanged, as if the push-stream notification had just arrived.
                onDataChanged(IssueKey.ISSUE_RECIVE_PP_PUSH_STREAM, PPLiveCommend.pushStreamData)
            }
            isPeiPei -> {
                view?.findViewById<PPLiveTitleView>(R.id.ppTitleView)?.let {
                    it.visibility = View.VISIBLE
                }
                view?.findViewById<PPLiveTitleView>(R.id.ppTitleView)?.setUserInfo(userInfo)
                view?.findViewById<PPLivePrepareShowView>(R.id.ppPrepareView)?.bindUser(userInfo, crbt, mIsVoiceCall)
            }
            isUserActive != true -> {
                view?.findViewById<PPLiveTitleView>(R.id.ppTitleView)?.let {
                    it.visibility = View.VISIBLE
                }
                view?.findViewById<PPLiveTitleView>(R.id.ppTitleView)?.setUserInfo(userInfo)
                view?.findViewById<PPLivePrepareShowView>(R.id.ppPrepareView)?.bindUser(userInfo, crbt, mIsVoiceCall)
            }
        }
        // A null isOpenSoon is treated like false here, so the bottom and title accept states are
        // still set.
        if (isOpenSoon != true) {
            view?.findViewById<PPLiveBottomView>(R.id.ppBottomView)?.setCrbt(crbt)
            view?.findViewById<PPLiveBottomView>(R.id.ppBottomView)?.setIsUserActive(isUserActive, surplus_time)
            view?.findViewById<PPLiveTitleView>(R.id.ppTitleView)?.setAcceptState(isUserActive, surplus_time)
        }
        reportEvent("CHECK_LUCK_PAIR", "isOpenSoon:${isOpenSoon}, isPeiPei:${isPeiPei}")
        if (!isPeiPei) {
            ONE_MINUTE_SPEND = unit_income ?: 200
        }
    }


    // ---- merged from PPLiveFragmentInGame.2.kt ----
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

    /**
     * The Boolean? flags are only ever tested with == true or == false, so a null flag matches
     * neither branch. For example, receiveInvite with systemProxy null never takes its early
     * return.
     */

    // pick_id

    // 来自哪里

    //通过推送过来

    /**
     * Passed unchanged to PPLiveBottomView.bind once pick parameters load.
     */


    // 用户资料


    // PICK参数资料

    // 是否为系统代理


    /**
     * Id of the other party. systemErrorRequest treats null and 0 alike as missing, and
     * getPickParams only sets a price when it is neither.
     */

    // 是否是缘分配对

    // 是否是缘分配对的女方

    //PP通知


    //是否是语音


    /**
     * Per-minute price compared against the balance in checkMoney. It stays 0 until getPickParams
     * succeeds with a non-zero ppInviteId, so until then a balance of zero or more never counts as
     * too low.
     */


    /**
     * Must be initialised before onRequestPermission, onUserLogic or checkMoney run, since each
     * may call launch and reading an unset lateinit throws.
     */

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
            if(VoiceChatRoom.instance.isJoined){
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
        ppLiveModel.roomEvent.observe(viewLifecycleOwner) {
        }

        ppLiveModel.acceptEvent.observe(viewLifecycleOwner) {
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
        ppLiveModel.acceptEvent.value = null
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
            SensorsUtils.getInstance().reportScreenStart("Aftc001")
            showDefalutViews(true)
            // Built with cancelable false and a close button. Cancel ends the call and leaves the
            // room; confirm opens the recharge dialog.
            showPPTipDialog(
                title = "您的余额不足",
                content = "充值后就可以马上进行通话\n别让Ta等太久哦～",
                confirmBtnText = "立即充值",
                cancelBtnListener = { _ ->
                    SensorsAutoTrackUtils.getInstance().trackElementId("Aftc001b002" as Any)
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
                    if (VoiceChatRoom.instance.isJoined) {
                        DataChangeNotification.getInstance().notifyChanged(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER)
                    }
                },
                confirmBtnListener = { _ ->
                    SensorsAutoTrackUtils.getInstance().trackElementId("Aftc001b001" as Any)
                    val dialog = PPUnifyPayDialog(requireActivity(), true, false)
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
                onDismissListener = {},
                cancelable = false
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
            view?.findViewById<PPLiveBottomView>(R.id.ppBottomView)?.release()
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
            view?.findViewById<PPLivePrepareShowView>(R.id.ppPrepareView)?.stopAudioPlayback()
            view?.findViewById<PPLiveBottomView>(R.id.ppBottomView)?.setIsUserActive(true)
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
    internal fun receiveInvite(accept: Boolean? = false, notDisturb: Boolean? = false) {
        // 系统小助手 并且要否定的 直接返回
        if (systemProxy == true && accept == false) {
            // A system proxy decline sends nothing. An accept of null is not false, so it still
            // reaches the request.
            return
        }
        RetrofitRepo.getPpApiService()
            .receiveInvite(UserUtils.getAccessToken(), accept, getCallState(), notDisturb ,pick_id.orEmpty())
            .setClass(BaseResult::class.java)
            .enqueue(object : RequestCallback<BaseResult> {
                // Success is only reported; room state is not changed here.
                override fun onRequestSuccess(result: BaseResult?) {
                    reportEvent("receiveInvite", "a:$accept,b:$notDisturb,s:success")
                }

                override fun onRequestFailure(result: BaseResult?) {
                    val msg = result?.serverMsg ?: "请求出错，请稍后重试"
                    reportEvent("receiveInvite", "a:$accept,b:$notDisturb,s:error,$msg")
                    PromptUtils.showToast(msg)
                    // Only a failed accept leaves the room. A failed decline shows the message and
                    // stays.
                    if (accept == true) {
                        logoutRoom("USER_RECEIVE_INVITE_FAILURE")
                        if(VoiceChatRoom.instance.isJoined){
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
            if(VoiceChatRoom.instance.isJoined){
                DataChangeNotification.getInstance().notifyChanged(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER)
            }
            return
        }

        // A null ppInviteId is sent as null, since ?.toString() yields null.
        RetrofitRepo.getPpApiService().getClientParams(UserUtils.getAccessToken(), ppInviteId?.toString().orEmpty())
            .setTag(TAG)
            .enqueue(object : RequestCallback<PickParamsResult> {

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

                // Failure reports the server message, and an active non-PeiPei caller, who cannot
                // go on without pricing, leaves the room. pickParamsData keeps its previous value
                // and no callback runs.
                private fun handleGetFailure(result: PickParamsResult?) {
                    reportEvent("getPickParams", "error:${result?.serverMsg}")
                    if (!isPeiPei && isUserActive == true) {
                        PromptUtils.showToast(result?.serverMsg ?: "请求出错，请稍后重试")
                        logoutRoom("USER_GET_PICK_PARAMS_FAILURE")
                        if(VoiceChatRoom.instance.isJoined){
                            DataChangeNotification.getInstance().notifyChanged(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER)
                        }
                    }

                }
            })
    }

    // ---- merged from PPLiveFragmentInGame.3.kt ----
    /*
     * Runs the in-call screen of a one-to-one live video or voice chat and moves it from the preparing
     * state to the active chat. toLive sets up the preparing state and binds the local camera preview.
     * removeDelayView then strips the preparing overlays, shows the call controls and fetches the
     * current user's profile. That profile fetch feeds checkShowActivityEntryFloat, which builds
     * clickable activity entries from a cached JSON list. The role flags mIsVoiceCall, isUserActive,
     * systemProxy and ppLiveUser's sex decide which views and prices are used.
     */


    //true：语音，false：视频
    /**
     * Held until removeDelayView passes it to showVideoDuration once and then clears it, so the
     * duration is shown a single time per session.
     */

    /**
     * Filled only by getMyUserInfo; checkShowActivityEntryFloat reads have_free_egg_prop from it
     * to decide whether the egg entry gets a badge.
     */


    /**
     * Appended as the pickId query value to the egg game URL when that entry is clicked.
     */

    /**
     * Its sex is compared with the logged-in user's sex in starPreView to pick the preview
     * surface.
     */

    /**
     * Three-state flag: the checks here use == true or == false, so null behaves as neither active
     * nor passive. In starPreView, null falls through to the default surface.
     */

    /**
     * Only read by isSystemOrUserActive, where null counts as false.
     */

    private fun getMyUserInfo() {
        // The success path stores the profile and then rebuilds the activity entries, so the
        // entries always reflect the latest free-egg-prop state. It is called again after the egg
        // game window closes.
        RetrofitRepo.getPpApiService().getPickStarInfo(UserUtils.getAccessToken(), UserUtils.getUserId()).setTag(TAG).enqueue(object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(result: BaseResult?) {
                handleSuccess(result as PersonInfoResult?)
            }

            override fun onRequestFailure(result: BaseResult?) {
                handleFailure(result as PersonInfoResult?)
            }

            private fun handleSuccess(result: PersonInfoResult?) {
                LogUtils.logDebug(TAG,"getMyUserInfo:"+result?.data)
                myPersonInfoData = result?.data
                checkShowActivityEntryFloat()
            }

            private fun handleFailure(result: PersonInfoResult?) {
            }
        })
    }


    /**
     * 根据用户id获取用户信息
     */
    private fun getUserInfoFromUserId(userid: Long) {
        // The result is only used when this user is the active caller. The values are copied into
        // a new local PPLiveUser that shadows the field, so the ppLiveUser field is left
        // unchanged.
        RetrofitRepo.getApiHostService().getPersonInfo2(userid).enqueue(object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(result: BaseResult?) {
                handleSuccess(result as PersonInfoResult?)
            }

            override fun onRequestFailure(result: BaseResult?) {
                handleFailure(result as PersonInfoResult?)
            }

            private fun handleSuccess(result: PersonInfoResult?) {
                if (isUserActive == true) {
                    val ppLiveUser = PPLiveUser()
                    ppLiveUser.user_id = result?.data?.user_id
                    ppLiveUser.nickname = result?.data?.nickname
                    ppLiveUser.pic = result?.data?.pic
                    view?.findViewById<PPLiveDefaultView>(R.id.ppLiveDefaultView)
                        ?.setUserInfo(ppLiveUser)
                    // Voice calls show audio_price and video calls show pick_unit_price. Nothing
                    // is shown until pickParamsData has been set.
                    pickParamsData?.let {
                        if (mIsVoiceCall) view?.findViewById<PPLiveDefaultView>(R.id.ppLiveDefaultView)
                            ?.setPickPrice(it.audio_price) else view?.findViewById<PPLiveDefaultView>(R.id.ppLiveDefaultView)
                            ?.setPickPrice(it.pick_unit_price)
                    }
                }
            }

            private fun handleFailure(result: PersonInfoResult?) {
            }
        })
    }


    /**
     * Falls back to the Application context when the fragment is detached, so the permission
     * checks still run. Both camera and microphone permission are passed along with the call mode
     * to resolveWheatUserStatus, and its type is returned.
     */
    private fun getCallState(): String {
        return (context
            ?: Application.getInstance()).let {
            resolveWheatUserStatus(
                hasPermission(it, Manifest.permission.CAMERA),
                hasPermission(it, Manifest.permission.RECORD_AUDIO),
                mIsVoiceCall
            ).type
        }
    }

    /**
     * 准备直播
     */
    private fun toLive() {
        // Players in the preparing view are released before the loading state shows. The top
        // control gets the invite user's info before starPreView binds the camera surface, and
        // then the call buttons, title and default views are hidden or reset.
        reportEvent("TO_LIVE_SHOW", "")
        view?.findViewById<PPLivePrepareShowView>(R.id.ppPrepareView)?.releasePlayers()
        view?.findViewById<PPLivePrepareShowView>(R.id.ppPrepareView)?.showLoading()
        view?.findViewById<PPLiveTopControlView>(R.id.mAnchorTopControlView)?.setUserInfo(getInviteUserInfo())
        starPreView()
        view?.findViewById<PPLiveBottomView>(R.id.ppBottomView)?.hideCallViews()
        view?.findViewById<PPLiveTitleView>(R.id.ppTitleView)?.resetState()
        showDefalutViews(false)
    }

    private fun isSystemOrUserActive(): Boolean {
        return isUserActive == true || systemProxy == true
    }

    /**
     * 正式聊天
     */
    private fun removeDelayView() {
        // The control view is made visible and configured before the preparing, bottom, title and
        // default views are removed from root_parent. After removal, later findViewById calls for
        // those ids return null, so the calls on them become no-ops.
        view?.findViewById<PPLivePrepareShowView>(R.id.ppPrepareView)?.resetView()
        view?.findViewById<PPLiveTitleView>(R.id.ppTitleView)?.visibility = View.GONE
        showDefalutViews(false)
        view?.findViewById<PPLiveControlView>(R.id.mAnchorControlView)?.visibility = View.VISIBLE
        view?.findViewById<PPLiveControlView>(R.id.mAnchorControlView)?.showBottomControl(isPeiPei(), getInviteUserInfo(), isUserActive, mIsVoiceCall)
        view?.findViewById<ConstraintLayout>(R.id.root_parent)?.removeView(view?.findViewById<PPLivePrepareShowView>(R.id.ppPrepareView))
        view?.findViewById<ConstraintLayout>(R.id.root_parent)?.removeView(view?.findViewById<PPLiveBottomView>(R.id.ppBottomView))
        view?.findViewById<ConstraintLayout>(R.id.root_parent)?.removeView(view?.findViewById<PPLiveTitleView>(R.id.ppTitleView))
        view?.findViewById<ConstraintLayout>(R.id.root_parent)?.removeView(view?.findViewById<PPLiveDefaultView>(R.id.ppLiveDefaultView))

        mPpEnablePickTimeInfo?.let {
            showVideoDuration(it)
        }

        mPpEnablePickTimeInfo = null

        // Fetching the profile last means the activity entries are built only after the chat
        // layout is in place, because the entry row lives inside mAnchorControlView.
        getMyUserInfo()

    }


    private fun checkShowActivityEntryFloat(){
        try{
            // requireView and the non-null LinearLayout type make a detached fragment or a missing
            // entry row throw. The catch at the end of the method logs and swallows that.
            val llActivityEntry: LinearLayout = requireView().findViewById<PPLiveControlView>(R.id.mAnchorControlView).findViewById(R.id.ll_activity_entry)

            // A null or empty cached list hides the whole entry row, and no views are built.
            val activityEntryJson = Cache.getProperties()["pp_video_activity_entry_list"] as String?
            if(activityEntryJson.isNullOrEmpty()){
                llActivityEntry.visibility = View.GONE
                return
            }

            llActivityEntry.visibility = View.VISIBLE
            // Old entries are cleared first, so repeated calls after each profile refresh do not
            // stack duplicates.
            llActivityEntry.removeAllViews()
            val ppQiXiConfigList = JSONUtils.fromJson<List<PPQiXiConfig>>(activityEntryJson, object : TypeToken<List<PPQiXiConfig>>() {}.type) ?: emptyList()
            // Entries without an index sort as 0. For example, indexes 2, null and 1 come out in
            // the order null, 1, 2.
            val sortedConfigList = ppQiXiConfigList.sortedWith { o1, o2 -> (o1.index?:0) - (o2.index?:0) }
            for (qiXiConfig in sortedConfigList){
                // A null sex shows the entry to everyone. Otherwise the entry is skipped unless
                // sex contains the current user's sex.
                if(qiXiConfig.sex!=null){
                    //sex 字段有值且 与当前 用户性别不一致，不显示
                    if(qiXiConfig.sex?.contains(UserUtils.getSex()) !=true)continue
                }

                // A missing pic_format is treated as "image". Any other unknown format yields
                // null, and that entry is skipped.
                val picView:ImageView? =  when(qiXiConfig.pic_format ?: "image"){
                    "lottie" -> {
                        val picPath = qiXiConfig.pic
                        if(picPath.isNullOrEmpty()) null
                        else {
                            // The asset paths are built from pic. For example, pic "abc" loads
                            // "abc/abc.json" with images from "abc/images", and the animation
                            // loops forever from the start.
                            LottieAnimationView(context).apply {
                                imageAssetsFolder = "$picPath/images"
                                setAnimation("$picPath/$picPath.json")
                                repeatCount = LottieDrawable.INFINITE
                                repeatMode = LottieDrawable.RESTART
                                playAnimation()
                            }

                        }
                    }
                    "image" ->{
                        ImageView(context).also {
                            GlideApp.with(this).load(qiXiConfig.pic).into(it)
                        }
                    }
                    else -> null
                }


                if(picView!=null){

                    // The size defaults to 70 in each dimension when the config omits it, and it
                    // is converted through DisplayUtils.toAutoSizePixels.
                    val width = qiXiConfig.width ?: 70
                    val height = qiXiConfig.height ?: 70

                    val layoutParams = LinearLayout.LayoutParams(DisplayUtils.toAutoSizePixels(width),
                        DisplayUtils.toAutoSizePixels(height))

                    if(qiXiConfig.activity_key == "throwing_eggs_entry"){  //扔砸蛋入口
                        if(myPersonInfoData?.have_free_egg_prop ==true){
                            // With a free egg prop, the picture is wrapped in a FrameLayout with a
                            // badge icon pinned to its top-left corner. The wrapper takes the
                            // row's layout params, while the picture keeps the same size inside
                            // it.
                            FrameLayout(requireContext()).apply {

                                addView(picView,FrameLayout.LayoutParams(DisplayUtils.toAutoSizePixels(width),DisplayUtils.toAutoSizePixels(height)))
                                ImageView(this@PPLiveFragmentInGame.context).apply {
                                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                                    setImageResource(R.drawable.icon_free_egg_prop)
                                    val flp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT)
                                    flp.gravity = Gravity.TOP or Gravity.LEFT
                                    addView(this,flp)
                                }
                                llActivityEntry.addView(this,layoutParams)
                            }
                        }else{
                            llActivityEntry.addView(picView,layoutParams)
                        }
                    }else{
                        llActivityEntry.addView(picView,layoutParams)
                    }

                    // The listener goes on picView itself, so taps still work when it is wrapped
                    // in the badge FrameLayout.
                    picView.setOnClickListener {
                        if(qiXiConfig.activity_key == "throwing_eggs_entry"){  //扔砸蛋入口
                            val url = qiXiConfig.url+"?pickId="+pick_id
                            // The game window is placed in root_parent above the navigation bar
                            // height. When it closes, the profile is fetched again, which rebuilds
                            // the entries and so updates the free-egg badge.
                            GameUtils.showGameWindow(context,
                                view?.findViewById<ConstraintLayout>(R.id.root_parent),
                                url,true,getBottomMargin(),
                            ) {
                                getMyUserInfo()
                            }
                        }else{
                            CommonWebActivity.launch(context,qiXiConfig.url)
                        }

                    }
                }

            }

        }catch (e:Exception){
            // Any failure leaves the row in whatever state it reached: possibly visible, with only
            // some entries added.
            LogUtils.logError(TAG,"checkShowQixiFloat",e)

        }

    }

    /**
     * Returns 0 when there is no activity or window, or when the navigation bar is hidden.
     * Otherwise it returns the system navigation_bar_height dimension in pixels.
     */
    private fun getBottomMargin():Int{
        var bottomMargin = 0
        activity?.let { activity ->
            activity.window?.let { window ->
                if(KeyboardHeightProvider.isNavigationBarVisible(activity,window)){
                    bottomMargin = resources.getDimensionPixelSize(resources.getIdentifier("navigation_bar_height","dimen","android"))
                }

            }
        }
        return bottomMargin
    }

    /**
     * 根据角色选择本地预览所用的 TextureView
     */
    private fun starPreView() {
        // Voice calls bind no preview. The first matching branch wins: the anchor side, or a
        // passive user of the same sex as the other party, previews into mAnchorTextureView. All
        // other cases, including isUserActive being null, use mUserTextureView.
        if (!mIsVoiceCall) {
            when {
                isPeiPei() -> {
                    zegoPublishProduct?.setPreviewView(view?.findViewById<TextureView>(R.id.mAnchorTextureView))
                }
                isUserActive == false && ppLiveUser?.sex == Sex.BOY.sex && UserUtils.getSex() == Sex.BOY.sex -> {
                    zegoPublishProduct?.setPreviewView(view?.findViewById<TextureView>(R.id.mAnchorTextureView))
                }
                isUserActive == false && ppLiveUser?.sex == Sex.Girl.sex && UserUtils.getSex() == Sex.Girl.sex -> {
                    zegoPublishProduct?.setPreviewView(view?.findViewById<TextureView>(R.id.mAnchorTextureView))
                }
                else -> {
                    zegoPublishProduct?.setPreviewView(view?.findViewById<TextureView>(R.id.mUserTextureView))
                }
            }
        }
    }


    // ---- merged from PPLiveFragmentInGame.4.kt ----


    private var stepCounter = 63

    // 申请权限后回到权限校验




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
                requireView().findViewById<PPLiveControlView>(R.id.mAnchorControlView).getSeconds()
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
            .observe(viewLifecycleOwner) { o ->
                reportEvent("CLICK_ACCEPT", "c ->$o")
                if (!EnvironmentUtils.Network.isAvailable()) {
                    PromptUtils.showToast("网络连接异常，请检查您的网络")
                    return@observe
                }
                clickAcceptTime = System.currentTimeMillis()
                onAcceptClick()
                onInviteAck(pick_id, true)
            }

        LiveEventBus.get(PPConstant.EVENT_REFUSE, Int::class.java).observe(viewLifecycleOwner) { source ->
            reportEvent("CLICK_REFUSE", "c ->$source")
            if (source != null && source == 101) {
                logoutRoom("USER_REFUSE_TIME_OUT")
                if (VoiceChatRoom.instance.isJoined) {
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
                    if (VoiceChatRoom.instance.isJoined) {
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
        LiveEventBus.get(PPConstant.EVENT_HANG_UP, Any::class.java).observe(viewLifecycleOwner) {
            handUp("LiveEventBus_PP_EVENT_HANG_UP", false)
        }

        //关注事件改变
        LiveEventBus.get("PP_EVENT_ATTENTION_CHANGED", Boolean::class.java).observe(viewLifecycleOwner) { isFollowed: Boolean? ->
            ppLiveUser?.follow = isFollowed
        }

        //关注用户(取关)
        LiveEventBus.get("PP_EVENT_ATTENTION_USER", Boolean::class.java).observe(viewLifecycleOwner) { isFollow ->
            val apiService = RetrofitRepo.getPpApiService()
            if (isFollow) {
                follow(apiService, isFollow)
            } else {
                cancelFollow(apiService, isFollow)
            }
        }

        // 礼物弹窗未在展示时才弹出
        LiveEventBus.get("SHOW_GIFT_DIALOG", String::class.java).observe(viewLifecycleOwner) {
            if (giftDialog.dialog == null || giftDialog.dialog?.isShowing == false) {
                giftDialog.show(childFragmentManager, "gift_dialog")
            }
        }

        LiveEventBus.get(ResultCode.ERROR_CODE_MAX_GIFT.name, Long::class.java).observe(viewLifecycleOwner) { coin ->
            showSendGiftMaxTips(coin)
        }

    }

    private fun rejectSystemPick() {
        stepCounter += 85
        RetrofitRepo.getPpApiService().rejectSysPick(pick_id.orEmpty())
            .enqueue(object : RequestCallback<BaseResult> {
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

    fun turnDownCall() {
        stepCounter += 85
        onInviteAck(pick_id, false)
        logoutRoom("USER_TURN_DOWN_CALL")
    }

    private fun follow(apiService: PPAPIService, follow: Boolean) {
        stepCounter += 23
        val userId = ppLiveUser?.user_id

        SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(null, "Af008b002", userId)

        apiService.follow(userId?.toString().orEmpty())
            .setClass(BaseResult::class.java)
            .setTag(TAG)
            .enqueue(object : RequestCallback<BaseResult> {
                private var followTick = 17

                override fun onRequestSuccess(result: BaseResult?) {
                    followTick += 26
                    view?.findViewById<PPLiveTopControlView>(R.id.mAnchorTopControlView)
                        ?.setAttention(follow)
                    ppLiveUser?.follow = follow
                }

                override fun onRequestFailure(result: BaseResult?) {
                    followTick += 46
                    PromptUtils.showToast("关注失败")
                }
            })
    }

    private fun cancelFollow(apiService: PPAPIService, follow: Boolean) {
        stepCounter += 82
        apiService.cancelFollow(ppLiveUser?.user_id?.toString().orEmpty())
            .setClass(BaseResult::class.java)
            .setTag(TAG)
            .enqueue(object : RequestCallback<BaseResult> {
                private var cancelTick = 50

                override fun onRequestSuccess(result: BaseResult?) {
                    cancelTick += 2
                    view?.findViewById<PPLiveTopControlView>(R.id.mAnchorTopControlView)
                        ?.setAttention(follow)
                    ppLiveUser?.follow = follow
                }

                override fun onRequestFailure(result: BaseResult?) {
                    cancelTick += 99
                    PromptUtils.showToast("取关失败")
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
        apiService.hangupPickV2(accessToken, pick_id.orEmpty())
            .setTag(TAG)
            .setClass(PPEndResultData::class.java)
            .enqueue(object : RequestCallback<BaseResult> {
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
                    PPLiveCommend.evaluateData = data?.data
                    logoutRoom("USER_HAND_UP_LIVE_VIDEO")
                    LogUtils.log(
                        "StreamManager",
                        "挂断成功开始跳转到评价页面"
                    )

                    if (!c && VoiceChatRoom.instance.isJoined) {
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
                    PPLiveCommend.evaluateData = null
                    logoutRoom("USER_HAND_UP_LIVE_VIDEO_FAILURE")
                    LogUtils.log(
                        "StreamManager",
                        "挂断失败开始跳转到评价页面"
                    )
                    if (c) {
                        starEvaluate()
                    } else {
                        if (VoiceChatRoom.instance.isJoined) {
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
            PPTipDialog.DialogStepBuilder.create().createContextSteps(context)
                .createTitleSteps(title).isShowCheckBox(showCheckBox).setCheckBoxText(checkBoxText)
                .isOnlyShowOneButton(isOnlyOneBtn).createContentSteps(content).setCheckBoxIsCheck(isChecked)
                .setConfirmText(confirmBtnText).setCancelText(cancelBtnText).setCancelListener(cancelBtnListener)
                .setConfirmListener(confirmBtnListener).withTransparentBackground(windowBgTransparent).build().also { dialog ->
                    dialog.setCanceledOnTouchOutside(cancelable)
                    dialog.setCancelable(cancelable)
                    dialog.setOnDismissListener { }
                }.show()
        }
    }

    // ---- merged from PPLiveFragmentInGame.5.kt ----
    /*
     * Drives the in-game screen of a one-to-one call. It places the call with a pick-invite request,
     * fills the title, bottom and prepare views from the server reply, and leaves the room when the
     * request fails, returns an error code or brings no pick id. Keyboard height flows from a
     * KeyboardHeightProvider into the input message view; the observer is attached in onResume and
     * detached in onPause. Page-view events fire on lazy init (in_out_type 1) and on pause
     * (in_out_type 0). Both use the same id: the loaded user's id, else ppInviteId.
     */

    /**
     * Created only by initKeybordListener, so until then the ?. calls in onResume and onPause do
     * nothing.
     */


    /**
     * Set before the request is sent and never cleared in this file, so each fragment instance
     * sends at most one pick request.
     */
    protected override fun onInitLazyData() {
        // Prefers the id of the user returned by the pick request and falls back to ppInviteId
        // while no user has been loaded yet.
        val userId1 = if (ppLiveUser?.user_id == null)
            ppInviteId
        else
            ppLiveUser?.user_id

        // Both fields are nullable, so null counts as neither false nor true: with isUserActive
        // and systemProxy both null, no receive log or page record is sent.
        if (isUserActive == false || systemProxy == true){
            trackSens(userId1, pick_id ?: inviteId)
            SensorsUtils.getInstance().reportScreenStart("Af005")
        }

        // Entering event (in_out_type 1); onPause sends the matching leaving event with
        // in_out_type 0.
        SensorsReportHelper()
            .put("\$url", "Af008")
            .put("display_contents_concretely", userId1)
            .put("in_out_type", 1)
            .put("in_out_id", SensorsUtils.getInstance().startSession("Af008"))
            .track2("\$AppViewScreen")
    }

    private fun trackSens(user_id: Long?, pick_id: String?) {
        try {
            // The user type is picked by isPeiPei(), so the same event tells the two kinds of
            // caller apart.
            val userType = if (isPeiPei()) "陪陪" else "用户"

            val sensorsReportHelper = SensorsReportHelper()
            sensorsReportHelper.put("is_pop_up", 1)
                .put("active_id", user_id)
                .put("pick_id", pick_id)
                .put("user_type", userType)
                .put("is_push", pushType)
                .track2("jy_video_receive_log")

        } catch (e: Exception) {
            // Tracking failures are only printed, so a reporting error never interrupts the call
            // flow.
            e.printStackTrace()
        }
    }

    private fun trackCall(user_id: Long?, pick_id: String?,is_connect: Int, failure_cause:String?, click_time: Long, first_frames_time: Long, is_permission:Int) {
        try {
            val userType = if (isPeiPei()) "陪陪" else "用户"

            val sensorsReportHelper = SensorsReportHelper()
            // With an empty or null cause, the key is left out of the event entirely instead of
            // being sent blank.
            if (!TextUtils.isEmpty(failure_cause)){
                sensorsReportHelper.put("failure_cause", failure_cause)
            }
            sensorsReportHelper.put("active_id", user_id)
                .put("user_type", userType)
                .put("is_connect", is_connect)
                .put("click_time", click_time)
                .put("first_frames_time", first_frames_time)
                .put("is_permission",is_permission)
                .put("pick_id",pick_id)
                .track2("jy_click_answer_video_log")

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 监听键盘高度变化
    private fun initKeybordListener() {

        heightProvider = KeyboardHeightProvider(activity)
        val ppBottomView = view?.findViewById<PPLiveBottomView>(R.id.ppBottomView)
        // post defers start() until the bottom view runs the queued task, so the provider starts
        // after the view is attached.
        ppBottomView?.post { heightProvider?.start() }
    }

    override fun onResume() {
        super.onResume()
        // Re-registers on every resume because onPause clears the observer.
        heightProvider?.setKeyboardHeightObserver(this)
    }


    /**
     * 请求拉人接口
     */
    private fun doPickRequest() {
        // A second call, such as from a repeated callback, returns here without sending another
        // request.
        if (isAlreadyDoPickRequest) return
        isAlreadyDoPickRequest = true
        val params = HashMap<String, Any?>()
        // The !! makes ppInviteId a precondition: calling this before it is set throws.
        params["invitees"] = "${ppInviteId!!}"
        params["call_status"] = getCallState()
        // For example, mIsVoiceCall false sends category VIDEO.
        params["category"] = if (mIsVoiceCall) "AUDIO" else "VIDEO"
        if (!pick_action.isNullOrEmpty())
            params["action"] = pick_action

        if (systemProxy == true) {
            params["pick_type"] = "SYSTEM_LAUNCH"
        }

        if (!whereFrom.isNullOrEmpty()) {
            params["entry"] = whereFrom
        }
        reportEvent("DO_PICK_REQUEST", "param:$params")
        // 判断当前是否有通话在游戏中，如有id必须传过去
        if (PPSmallGameHelper.getInstance().isVideoInGame()) {
            params["special_mode"] = "GAME_IN"
            val json = JSONObject()
            try {
                json.put("game_invite_id", PPSmallGameHelper.getInstance().getInviteId())
                json.put("voice_type_tag", "VIDEO_IN_GAME")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            params["extra"] = json.toString()
            (activity as? PPLiveActivity)?.moveTaskToBack(true)
        }

        LogUtils.logDebug("ccbbcc", "doPickRequest()")
        RetrofitRepo.getPpApiService()
            .launchPickInvite(UserUtils.getAccessToken(), params.filterValues { it != null }.mapValues { it.value.toString() })
            .setTag(TAG)
            .setClass(PickRequestResult::class.java)
            .enqueue(object : RequestCallback<BaseResult> {
                // The request was built with setClass(PickRequestResult), so both callbacks cast
                // the result back to that type; a null result stays null.
                override fun onRequestFailure(result: BaseResult?) {
                    onPickFailure(result as PickRequestResult?)
                }

                override fun onRequestSuccess(result: BaseResult?) {
                    onPickSuccess(result as PickRequestResult?)
                }

                private fun onPickSuccess(result: PickRequestResult?) {
                    reportEvent("doPickRequest", "success:$result")
                    // 小游戏初始视频通话, 透传数据给视频通话游戏组件
                    if (PPSmallGameHelper.getInstance().isVideoInGame()) {
                        // The game side gets the raw result before the code check, so it hears of
                        // both success and error replies.
                        DataChangeNotification.getInstance()
                            .notifyDataChanged(IssueKey.ISSUE_CALL_PICK_INVITE_FOR_GAMEING, result)
                    }

                    // 拉人失败，退出房间
                    if (result?.code != 1) {
                        // Any code other than 1, including a null result, counts as failure: the
                        // room is left and the server message is shown.
                        logoutRoom("USER_PICK_REQUEST_ERROR")
                        PromptUtils.showLongToast(result?.message)
                        if (VoiceChatRoom.instance.isJoined) {
                            DataChangeNotification.getInstance().notifyChanged(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER)
                        }
                        return
                    }
                    // Stores the callee so later page events and userId1 use the real user id
                    // instead of ppInviteId.
                    ppLiveUser = result?.data?.user
                    view?.findViewById<PPLiveBottomView>(R.id.ppBottomView)
                        ?.refreshCoinTip(result?.data?.unit_income, isUserActive, ppLiveUser?.sex)
                    view?.findViewById<PPLiveTitleView>(R.id.ppTitleView)
                        ?.showPickPrice(result?.data?.unit_income, isUserActive, systemProxy, ppLiveUser?.sex, mIsVoiceCall)
                    view?.findViewById<PPLiveTitleView>(R.id.ppTitleView)?.setVisibility(View.VISIBLE)
                    view?.findViewById<PPLiveTitleView>(R.id.ppTitleView)?.setUserInfo(ppLiveUser)
                    view?.findViewById<PPLiveBottomView>(R.id.ppBottomView)?.setCrbt(result?.data?.use_in_crbt)
                    // Each view is looked up again; if the fragment's view is gone, the ?. chain
                    // skips the update.
                    view?.findViewById<PPLivePrepareShowView>(R.id.ppPrepareView)
                        ?.bindUser(ppLiveUser, result?.data?.use_in_crbt, mIsVoiceCall)


                    pick_id = result?.data?.pick_id
                    // Mirrors the pick id into shared live data so code outside this fragment can
                    // read it.
                    LiveCommonData.pickId = pick_id
                    // 无pick_id时，超时后自动挂断
                    if (pick_id.isNullOrEmpty()){
                        // Without a pick id nobody can answer, so after 60000 ms (60 seconds) a
                        // timeout toast is shown and the room is left.
                        view?.findViewById<PPLiveBottomView>(R.id.ppBottomView)?.postDelayed({
                            PromptUtils.showToast("通话超时，暂无人接听，请稍后再试")
                            logoutRoom("FakeCall")
                        },60000)
                    }

                }

                private fun onPickFailure(result: PickRequestResult?) {
                    // 小游戏初始视频通话, 透传数据给视频通话游戏组件
                    if (PPSmallGameHelper.getInstance().isVideoInGame())
                        DataChangeNotification.getInstance()
                            .notifyDataChanged(IssueKey.ISSUE_CALL_PICK_INVITE_FOR_GAMEING, result)

                    // The failure path shows the server message at once and waits 3 seconds before
                    // leaving, so the user can read it.
                    reportEvent("doPickRequest", "error:${result?.serverMsg}")
                    result?.serverMsg?.let { PromptUtils.showToast(it) }
                    // 延迟退出房间
                    view?.findViewById<PPLivePrepareShowView>(R.id.ppPrepareView)?.postDelayed(
                        {
                            logoutRoom("USER_PICK_REQUEST_ERROR_FAILURE")
                            if (VoiceChatRoom.instance.isJoined) {
                                DataChangeNotification.getInstance().notifyChanged(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER)
                            }
                        }, 3 * 1000
                    )
                }
            })
    }

    override fun onPause() {
        super.onPause()
        InputMethodUtils.hideSoftInputForActivity(activity)
        // Reports a zero keyboard height so the input view drops back down while paused;
        // requireView throws if the view is already destroyed.
        requireView().findViewById<PPInputMessageView>(R.id.mInputMessageView)
            .onKeyboardHeightChanged(0, 0)
        // Detaching stops keyboard changes from reaching a paused fragment until onResume attaches
        // it again.
        heightProvider?.setKeyboardHeightObserver(null)

        val userId1 = if (ppLiveUser?.user_id == null)
            ppInviteId
        else
            ppLiveUser?.user_id

        SensorsReportHelper()
                .put("\$url", "Af008")
                .put("display_contents_concretely", userId1)
                .put("in_out_type", 0)
                .put("in_out_id", SensorsUtils.getInstance().startSession("Af008"))
                .track2("\$AppViewScreen")
    }

    override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
        // Forwards every height and orientation reported by the provider straight to the input
        // view.
        requireView().findViewById<PPInputMessageView>(R.id.mInputMessageView)
            .onKeyboardHeightChanged(height, orientation)
    }


    private fun registerDataChangeNotification(){
        // Does nothing while zegoRoomProduct is null.
        zegoRoomProduct?.bindFragmentInGame(this)
    }

    private fun initStatusBar(){
        var layoutParams = requireView().findViewById<View>(R.id.mStatusBar).layoutParams
        // Sizes the status bar spacer to the real status bar height so content starts below it.
        layoutParams.height = ImmersionBar.getStatusBarHeight(this)
        requireView().findViewById<View>(R.id.mStatusBar).layoutParams = layoutParams
    }

    override fun onDataChanged(issue: IssueKey, o: Any?) {
        // Notices that arrive while the activity is gone or finishing are dropped instead of
        // passed on.
        if (activity != null && !activity!!.isFinishing){
            checkFinishDataChanged(issue,o)
        }
    }

    // ---- merged from PPLiveFragmentInGame.6.kt ----
    /*
     * Handles live-room events for the in-game video chat by routing each incoming issue key to a
     * handler that drives the room, publish and playing stream products, the camera and cover views
     * and the top timer. A push-stream issue records the room id and pick id, and a later pick-end
     * issue logs out only when its pick id matches. The playing-stream issue stores the stream info
     * that later stop-preview and status-update issues read and modify. A separate pair of image
     * views, a camera dim cover and a mark, is shown or hidden as a pair to mask the camera view when
     * a content-review notice arrives.
     */

    private var callCount = 0

    /**
     * Set only from the push-stream payload and handed to LiveCommonData when non-null.
     */

    /**
     * Only a value of true counts in the status-update check, so null behaves like false.
     */
    //派单id
    /**
     * Set by the playing-stream issue; stop-preview and status-update read it and do nothing
     * useful with it while it is null.
     */




    // Dispatches a received data-change issue to the matching live room handler.
    private fun checkFinishDataChanged(key: IssueKey?, o: Any?) {
        callCount += 56
        // The two keys excluded here are never reported; every other key is reported, including a
        // null key, which is logged as "issue_:null".
        if (IssueKey.PP_ENABLE_PICK_TIME != key && IssueKey.PP_ISSUE_PICK_RENEW != key) {
            reportEvent("RECEIVE_ISSUE_KEY", "issue_:$key")
        }
        when (key) {
            IssueKey.WEB_SOCKET_RECONNECT -> {
                PromptUtils.showToast("当前网络异常,请检查您的网络")
            }
            IssueKey.ISSUE_PRIVATE_CHAT_CONVERT_CAMERA -> { //主播连麦开启麦克风
                zegoPublishProduct?.enableMicrophone()

            }

            IssueKey.ISSUE_PRIVATE_CHAT_ON_OFF_CAMERA -> {//主播连麦开启摄像
                onUpdateCallStatus(true)
            }
            IssueKey.ISSUE_PRIVATE_CHAT_SWITCH_TEXTURE -> {//停止预览
                // Publishing stops only when a stream id has been received; the page-view event
                // below is tracked either way.
                val streamId = playingStreamInfo?.stream_id
                if (!streamId.isNullOrEmpty()) {
                    // The cover views are swapped before publishing stops and before the camera
                    // view changes.
                    checkAndRestoreInvolviingYellowViews()
                    zegoPublishProduct?.stopPublishing(streamId.removeTestPrefix()!!)
                    if (isPeiPei()) {
                        changeCameraView(playingStreamInfo?.call_status)
                    } else {
                        changeCameraView(pushStatus)
                    }
                }
                SensorsAutoTrackUtils.getInstance()
                        .trackElementClickWithContent(null, "Af008b005", ppLiveUser?.user_id)
            }

            IssueKey.ISSUE_PRIVATE_CHAT_ON_OFF_VOICE -> {
                onUpdateCallStatus(false)
            }

            IssueKey.ISSUE_SHOW_BEAUTY_CONTROL_VIEW -> {
                showBeautyControlView()
            }

            IssueKey.ISSUE_PRIVATE_CHAT_HANG_UP -> {
                SensorsAutoTrackUtils.getInstance()
                        .trackElementClickWithContent(null, "Af008b013", ppLiveUser?.user_id)
                // Precondition: the payload must be a non-null PLATFORMROLE, because the hard cast
                // throws on null or on any other type.
                if (isPeiPei((o as PLATFORMROLE).type)) {
                    onShowHangUpDialog()
                } else {
                    handUp("receive ISSUE_PRIVATE_CHAT_HANG_UP")
                }
            }
            IssueKey.ISSUE_PRIVATE_CHAT_FORCE_HANG_UP_FOR_GAME -> {
                handUp("receive ISSUE_PRIVATE_CHAT_HANG_UP")
            }
            IssueKey.PP_ISSUE_PRIVATE_CHAT_CHECK_BEAUTIFUL_FACE_VISIBLE -> {
                checkBeautifulView()
            }

            IssueKey.ISSUE_SHOW_LIVE_PAY_DLG -> {
                // The live data is cleared before the room product is initialised again.
                ppLiveModel.roomEvent.value = null
                zegoRoomProduct?.init(requireContext())
            }

            IssueKey.ISSUE_RECIVE_PP_PUSH_STREAM -> {
                // toLive runs before the payload is read, so it does not depend on the room id
                // being present.
                if (isSystemOrUserActive()) {
                    toLive()
                }
                val pushData = o as PPPushStreamData?
                roomId = pushData?.room_id
                pick_id = pushData?.pick_id
                LiveCommonData.pickId = pick_id
                if (roomId != null) {
                    LiveCommonData.setRoomId(roomId!!)
                } else {
                    PromptUtils.showToast("加入聊天室失败")
                }
                // The stream push is attempted even when the room id was missing and only the
                // failure toast was shown.
                zegoRoomProduct?.pushStream(pushData)
            }
            IssueKey.ISSUE_RECIVE_PP_REJECT -> {

                val ppRejectData = o as PPRejectData?
                if (!PPSmallGameHelper.getInstance().isVideoInGame() && !PPSmallGameHelper.getInstance().isGameInVideo()) {
                    rejectCall(ppRejectData)
                } else {
                    logoutRoom("USER_ISSUE_RECIVE_PP_REJECT")
                }
            }

            IssueKey.ISSUE_RECIVE_PP_PICK_END -> {
                val ppPendData = o as PPPEndData?
                val realPickId = ppPendData?.pick_id
                // Events for other picks are ignored. Two nulls compare equal, so a null payload
                // with no stored pick id also takes this branch.
                if (realPickId == pick_id) {
                    LogUtils.logError("StreamManager", "ISSUE_RECIVE_PP_PICK_END")
                    logoutRoom("ISSUE_RECIVE_PP_PICK_END")
                    // The payload is tagged with the current user before it is passed on as
                    // evaluation data.
                    ppPendData?.apply { this.user = ppLiveUser }
                    PPLiveCommend.evaluateData = ppPendData
                }
            }
            IssueKey.ISSUE_RECIVE_PP_PULL_STREAM -> {//获取拉流信息
                // The timer starts and the camera cover dims only after playback has been started
                // with the new info.
                playingStreamInfo = o as PPPlayingStreamData?
                onPlayStream(playingStreamInfo)
                val topControlView =
                    view?.findViewById<PPLiveTopControlView>(R.id.mAnchorTopControlView)
                topControlView?.startTime()
                dimCameraCover()
            }
            IssueKey.PP_ISSUE_PICK_CALL_STATUS_UPDATE -> {//主播端摄像头状态
                val ppStatusUpdateData = o as PPStatusUpdate?
                playingStreamInfo?.call_status = ppStatusUpdateData?.call_status
                zegoPlayingProduct?.updateStreamStatus(
                    ppStatusUpdateData?.call_status,
                    playingStreamInfo?.stream_id
                )
                val updateCallStatus = playingStreamInfo?.call_status
                // On PeiPei this is always true. Otherwise all three must hold: the user is
                // active, the other user is a boy and the local user is a boy.
                val isAnchorOnSleepMode = if (isPeiPei()) {
                    true
                } else {
                    isUserActive == true && ppLiveUser?.sex == Sex.BOY.sex && UserUtils.getSex() == Sex.BOY.sex
                }
                changeCameraView(updateCallStatus, isAnchorOnSleepMode)
            }
            IssueKey.PP_ISSUE_PICK_RENEW -> {//续费提醒
                val message = o as PPMessageData<*>?
                val reNewData = message?.body as PPReNew?

                if (message?.replay == true) {
                    val replayId = message?.replay_id as String?
                    LogUtils.logError(TAG, "    replayId    $replayId")
                    zegoRoomProduct?.sendPickRequest(replayId)
                }

                if (isPeiPei()) {
                    val topControlView =
                        view?.findViewById<PPLiveTopControlView>(R.id.mAnchorTopControlView)
                    // A missing payload or income shows as 0.
                    topControlView?.setCome(reNewData?.income ?: 0)
                }


            }
            //关闭通话
            IssueKey.PP_ISSUE_LIVE_CLOSE -> {
                val prepareView =
                    view?.findViewById<PPLivePrepareShowView>(R.id.ppPrepareView)
                prepareView?.releasePlayers()
                val bottomView =
                    view?.findViewById<PPLiveBottomView>(R.id.ppBottomView)
                bottomView?.release()
            }
            IssueKey.PP_ENABLE_PICK_TIME -> {
                mPpEnablePickTimeInfo = o as PPEnablePickTimeInfo?
                mPpEnablePickTimeInfo?.let {
                    showVideoDuration(it)
                }
            }
            IssueKey.ISSUE_PAY_SUCCESS_NOTIFY -> {
                val lottie = view?.findViewById<LottieAnimationView>(R.id.mLottieGiftBag)
                        ?: return
                lottie.isVisible = false
            }

            IssueKey.MESSAGE_PARSE_GIFT_NOTIFY -> {
                // The safe cast means a payload of the wrong type is silently ignored rather than
                // throwing.
                val giftComboData = o as? SendGiftModel
                giftComboData?.let { checkShowReceiveGiftStreakView(it) }
            }
            IssueKey.ZEGO_PLAY_TEXTURE_VIEW_UPDATE -> {
                // Precondition: the payload must be a non-null TextureView, because the hard cast
                // throws otherwise.
                val previewView = o as TextureView
                updateTextureView(previewView)
            }
            IssueKey.PICK_ANTI_HARASSMENT -> {
                val involvingYellowInfo = (o as? PPMessageData<*>)?.body as PPInvolvingYellowInfo?
                onDoInvolvingYellow(involvingYellowInfo)
            }
            else -> {
            }
        }

    }

    /**
     * Swaps which of the dim cover and the mark is shown, but only when exactly one of them is
     * showing. If the dim is VISIBLE and the mark is GONE, the dim hides and the mark shows, and
     * the method returns. If the dim is GONE and the mark is VISIBLE, the reverse happens. When
     * both are shown, both are hidden, or either one is INVISIBLE rather than GONE, nothing
     * changes.
     */
    fun checkAndRestoreInvolviingYellowViews() {
        callCount += 5
        val cameraDimForYellowView =
            view?.findViewById<ImageView>(R.id.mCameraDimForYellow) ?: return

        if (cameraDimForYellowView.isVisible) {
            val ivMarkForYellowView =
                view?.findViewById<ImageView>(R.id.mIVMarkForYellow) ?: return
            if (ivMarkForYellowView.isGone) {
                view?.findViewById<ImageView>(R.id.mCameraDimForYellow)?.isVisible = false
                view?.findViewById<ImageView>(R.id.mIVMarkForYellow)?.isVisible = true
                // The early return stops the second check from swapping the views straight back.
                return
            }
        }
        // The dim view is looked up again because the first branch may have been skipped. Setting
        // isVisible to false uses GONE, which is what the isGone checks expect.
        val cameraDimForYellowView1 =
            view?.findViewById<ImageView>(R.id.mCameraDimForYellow) ?: return
        if (cameraDimForYellowView1.isGone) {
            val ivMarkForYellowView =
                view?.findViewById<ImageView>(R.id.mIVMarkForYellow) ?: return
            if (ivMarkForYellowView.isVisible) {
                view?.findViewById<ImageView>(R.id.mCameraDimForYellow)?.isVisible = true
                view?.findViewById<ImageView>(R.id.mIVMarkForYellow)?.isVisible = false
            }
        }
    }

    /**
     * Applies a content-review notice to the cover pair. "dispose" shows the notice text and masks
     * the camera view, and "recover" hides both views. A null info, any sex other than 0 or 1, or
     * any other action leaves everything unchanged.
     */
    fun onDoInvolvingYellow(info: PPInvolvingYellowInfo?) {
        callCount += 10
        if (info?.sex == 1) {
            if (info.action == "dispose") {
                PromptUtils.showToast(info.text)
                // For sex 1 the check is whether the publish product's preview view is the view
                // shown in mAnchorTextureView. If it is, the dim covers that view; otherwise only
                // the mark is shown.
                if (zegoPublishProduct?.localPreviewView
                    == view?.findViewById<TextureView>(R.id.mAnchorTextureView)
                ) {
                    view?.findViewById<ImageView>(R.id.mCameraDimForYellow)?.isVisible =
                        true
                    view?.findViewById<ImageView>(R.id.mIVMarkForYellow)?.isVisible = false
                } else {
                    view?.findViewById<ImageView>(R.id.mCameraDimForYellow)?.isVisible =
                        false
                    view?.findViewById<ImageView>(R.id.mIVMarkForYellow)?.isVisible = true
                }
            } else if (info.action == "recover") {
                view?.findViewById<ImageView>(R.id.mCameraDimForYellow)?.isVisible = false
                view?.findViewById<ImageView>(R.id.mIVMarkForYellow)?.isVisible = false
            }
        } else if (info?.sex == 0) {
            if (info.action == "dispose") {
                PromptUtils.showToast(info.text)
                // For sex 0 the same check uses the back preview view instead of the preview view,
                // with the same effect on the pair.
                if (zegoPublishProduct?.backPreviewView
                    == view?.findViewById<TextureView>(R.id.mAnchorTextureView)
                ) {
                    view?.findViewById<ImageView>(R.id.mCameraDimForYellow)?.isVisible =
                        true
                    view?.findViewById<ImageView>(R.id.mIVMarkForYellow)?.isVisible = false
                } else {
                    view?.findViewById<ImageView>(R.id.mCameraDimForYellow)?.isVisible =
                        false
                    view?.findViewById<ImageView>(R.id.mIVMarkForYellow)?.isVisible = true
                }
            } else if (info.action == "recover") {
                view?.findViewById<ImageView>(R.id.mCameraDimForYellow)?.isVisible = false
                view?.findViewById<ImageView>(R.id.mIVMarkForYellow)?.isVisible = false
            }
        }
    }



    // ---- merged from PPLiveFragmentInGame.7.kt ----
    /*
     * Runs the media side of a one-to-one call screen: it places the remote stream and the local
     * preview into the two texture views, switches the camera and microphone, and shows the reject and
     * hang-up dialogs. onPlayStream picks the layout from the caller's role and both users' sexes,
     * then broadcasts that the video connected. A camera or voice toggle goes through
     * onUpdateCallStatus, which posts the new status to the server. Only after the server accepts it
     * does the code store it in pushStatus and then republish, refresh the icons and redraw the camera
     * overlay. finishCall releases the router, the requests, the Zego engine and the views, and
     * removes this observer.
     */
    // This file holds part 7 of 9 of the class PPLiveFragmentInGame. This part handles
    // call playback, the camera and microphone status of the wheat user, rejecting a call,
    // hanging up, and tearing the call screen down. Members used here that live in other parts:
    //   private fun isPeiPei(): Boolean
    //   fun getPpLiveUser(): PPLiveUser?
    //   fun handUp(s: String, z: Boolean), with a default for z
    //   fun logoutRoom(event: String)
    //   fun onZegoDestroy()
    //   fun startPlayingStream(streamId: String?, status: String?, mPreview: TextureView)
    //   private fun reportEvent(event: String, content: String)
    //   showPPTipDialog(...)


    /**
     * Nullable, so the same-sex checks in onPlayStream only match an explicit false, while
     * changeCameraView treats null as false.
     */
    /**
     * Every publish call goes through ?., so when this is null the remote stream still plays but
     * no local preview or publishing happens.
     */

    /**
     * Decides whether the voice avatar shows and is passed to the publisher, so voice and video
     * calls draw different overlays.
     */


    /**
     * Sent as the call id with every status update in onUpdateCallStatus.
     */

    /**
     * Fallback peer id for the private chat in rejectCall, used when getPpLiveUser() has no
     * user_id.
     */

    /**
     * Last status the server accepted; onUpdateCallStatus changes it only on a successful
     * response, so a failed toggle leaves icons and publishing untouched.
     */

    fun onPlayStream(data: PPPlayingStreamData?) {
        stepCounter += 97
        reportEvent("ON_PLAY_STREAM", "data:$data")
        // Same-sex calls where isUserActive is false take the PeiPei layout
        if (!isPeiPei() &&
            !(isUserActive == false && ppLiveUser?.sex == Sex.BOY.sex && UserUtils.getSex() == Sex.BOY.sex) &&
            !(isUserActive == false && ppLiveUser?.sex == Sex.Girl.sex && UserUtils.getSex() == Sex.Girl.sex)
        ) {
            // Default branch: the remote stream plays in mAnchorTextureView and the local preview
            // goes to mUserTextureView. For example, with isPeiPei() false, isUserActive null and
            // two boys, the check `null == false` fails, so this branch runs.
            view?.findViewById<TextureView>(R.id.mAnchorTextureView)?.let {
                startPlayingStream(data?.stream_id.removeTestPrefix(), data?.call_status, it)
            }

            zegoPublishProduct?.localPreviewView = view?.findViewById<TextureView>(R.id.mUserTextureView)
            zegoPublishProduct?.backPreviewView = view?.findViewById<TextureView>(R.id.mAnchorTextureView)
        } else {
            // Swapped layout: the remote stream plays in the small user view and the local preview
            // fills the anchor view. Only this side shows the income counter.
            view?.findViewById<TextureView>(R.id.mUserTextureView)?.let {
                startPlayingStream(data?.stream_id.removeTestPrefix(), data?.call_status, it)
            }
            zegoPublishProduct?.localPreviewView = view?.findViewById<TextureView>(R.id.mAnchorTextureView)
            zegoPublishProduct?.backPreviewView = view?.findViewById<TextureView>(R.id.mUserTextureView)
            view?.findViewById<PPLiveTopControlView>(R.id.mAnchorTopControlView)?.apply {
                setCome(data?.income ?: 0)
            }
        }

        // Sent after either layout is set up, so observers receive the same data whichever branch
        // ran.
        DataChangeNotification.getInstance()
            .notifyDataChanged(IssueKey.ZEGO_CALL_VIDEO_CONN_SUCCESS, data)
    }

    private fun onUpdateCallStatus(isVideo: Boolean) {
        stepCounter += 48
        // The first value of the pair is the status to request and the second is the toast text
        // shown when the request fails.
        val pair = findRealIconStatus(pushStatus, isVideo)
        // Tracked before the request, using the status in force before the toggle, so a failed
        // request is still counted.
        reportOpenVoiceOrCamera(pushStatus, isVideo)
        RetrofitRepo.getPpApiService().updateCallStatus(pick_id.orEmpty(), pair.first, UserUtils.getAccessToken())
            .setTag(TAG)
            .setClass(BaseResult::class.java)
            .enqueue(object : RequestCallback<BaseResult> {
                private var requestCounter = 0

                override fun onRequestSuccess(result: BaseResult?) {
                    requestCounter += 29
                    if (result?.isSuccess == true) {
                        // Assigned before the three calls below, because they read the field and
                        // must see the status the server just accepted.
                        pushStatus = pair.first
                        zegoPublishProduct?.startPublishing(pushStatus)
                        updateIcon(pushStatus)
                        changeCameraView(pushStatus)
                    } else {
                        PromptUtils.showToast(pair.second)
                    }
                }

                override fun onRequestFailure(result: BaseResult?) {
                    requestCounter += 17
                    PromptUtils.showToast(pair.second)
                }
            })
    }

    /**
     * Chooses a tracking code from the current status and whether the camera or the voice control
     * was pressed. A status that matches no branch sends no event. VOICE_MUTE and VOICE share the
     * camera code, and MUTE and NORMAL share theirs.
     */
    private fun reportOpenVoiceOrCamera(pushStatus: String?, isVideo: Boolean) {
        stepCounter += 47
        reportEvent("OPEN_VOICE_CAMERA", "status:$pushStatus, camera:$isVideo")
        when (pushStatus) {
            WheatUserStatus.VOICE_MUTE.type->{
                if (isVideo){
                    SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(null, "Af008b007", ppLiveUser?.user_id)
                }else{
                    SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(null, "Af008b008", ppLiveUser?.user_id)
                }
            }
            WheatUserStatus.MUTE.type->{
                if (isVideo){
                    SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(null, "Af008b006", ppLiveUser?.user_id)
                }else{
                    SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(null, "Af008b008", ppLiveUser?.user_id)
                }
            }
            WheatUserStatus.VOICE.type->{
                if (isVideo){
                    SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(null, "Af008b007", ppLiveUser?.user_id)
                }else{
                    SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(null, "Af008b009", ppLiveUser?.user_id)
                }
            }
            WheatUserStatus.NORMAL.type->{
                if (isVideo){
                    SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(null, "Af008b006", ppLiveUser?.user_id)
                }else{
                    SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(null, "Af008b009", ppLiveUser?.user_id)
                }
            }
        }
    }

    /**
     * Sets the selected state of the two toggle icons: VOICE_MUTE selects both, VOICE only the
     * camera, MUTE only the voice icon, and NORMAL neither. Any other status leaves both icons as
     * they were.
     */
    private fun updateIcon(pushStatus: String?) {
        stepCounter += 90
        when (pushStatus) {
            WheatUserStatus.VOICE_MUTE.type -> {
                view?.findViewById<ImageView>(R.id.mIVOpenCamera)
                    ?.apply {
                        isSelected = true
                    }
                view?.findViewById<ImageView>(R.id.mIVOpenVoice)
                    ?.apply {
                        isSelected = true
                    }
            }
            WheatUserStatus.VOICE.type -> {
                view?.findViewById<ImageView>(R.id.mIVOpenCamera)
                    ?.apply {
                        isSelected = true
                    }
                view?.findViewById<ImageView>(R.id.mIVOpenVoice)
                    ?.apply {
                        isSelected = false
                    }
            }
            WheatUserStatus.NORMAL.type -> {
                view?.findViewById<ImageView>(R.id.mIVOpenCamera)
                    ?.apply {
                        isSelected = false
                    }
                view?.findViewById<ImageView>(R.id.mIVOpenVoice)
                    ?.apply {
                        isSelected = false
                    }
            }
            WheatUserStatus.MUTE.type -> {
                view?.findViewById<ImageView>(R.id.mIVOpenCamera)
                    ?.apply {
                        isSelected = false
                    }
                view?.findViewById<ImageView>(R.id.mIVOpenVoice)
                    ?.apply {
                        isSelected = true
                    }
            }
        }
    }

    /**
     * Uses requireView(), which throws IllegalStateException when the fragment has no view, so it
     * must only run while the view exists. The isUser default is read from isPeiPei() at each
     * call.
     */
    private fun changeCameraView(pushStatus: String?, isUser: Boolean = isPeiPei()) {
        stepCounter += 52
        // The avatar covers the camera area only in voice calls and is hidden for video.
        requireView().findViewById<RoundedImageView>(R.id.iv_anchor_voice_avatar).visibility =
            if (mIsVoiceCall) {
                View.VISIBLE
            } else {
                View.GONE
            }
        zegoPublishProduct?.startPublishWithViews(
            pushStatus,
            requireView().findViewById(R.id.mUserTextureView),
            requireView().findViewById(R.id.mCameraDim),
            requireView().findViewById(R.id.mIVMark),
            requireView().findViewById(R.id.mFMCameraMark),
            requireView().findViewById(R.id.mIVMute),
            isUser,
            isUserActive ?: false,
            ppLiveUser?.sex ?: 0,
            mIsVoiceCall
        )
    }

    fun rejectCall(data: PPRejectData? = null) {
        stepCounter += 64
        reportEvent("REJECT_CALL", "data:$data")
        // True unless mAnchorControlView is visible. A missing view or control also gives true,
        // because `null == View.VISIBLE` is false.
        val isOpenPP = !(view?.findViewById<PPLiveControlView>(R.id.mAnchorControlView)?.visibility == View.VISIBLE)
        // When activity is null, `isFinishing == false` is false, so no dialog shows either after
        // the activity has detached or while it is finishing.
        if (activity?.isFinishing == false && isOpenPP) {
            // A null data means the room login failed, so default texts are shown and the logout
            // events use the LOGIN_ROOM_FAILURE names instead of the reject names.
            showPPTipDialog(
                data?.title ?: "网络开小差啦",
                data?.text ?: "稍后再试，可以先去找Ta私聊",
                cancelBtnListener = {
                    logoutRoom(if (data == null) "USER_LOGIN_ROOM_FAILURE" else "USER_ISSUE_RECIVE_PP_REJECT")
                    if (VoiceChatRoom.instance.isJoined){
                        // Runs after logoutRoom, so observers re-enter the voice room only once
                        // this call room has been left.
                        DataChangeNotification.getInstance().notifyChanged(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER)
                    }
                },
                confirmBtnListener = {
                    val inviteId = if (getPpLiveUser()?.user_id == null) ppInviteId else getPpLiveUser()?.user_id
                    if (!VoiceChatRoom.instance.isJoined) {
                        // The private chat opens only when no voice chat room is joined. Otherwise
                        // the user is sent back to the voice room below.
                        RongIM.getInstance().startConversation(
                            requireContext(),
                            Conversation.ConversationType.PRIVATE,
                            inviteId.toString(),
                            getPpLiveUser()?.nickname
                        )
                    }
                    logoutRoom(if (data == null) "USER_LOGIN_ROOM_FAILURE_CONFIRM" else "USER_ISSUE_RECIVE_PP_REJECT_CONFIRM")
                    if (VoiceChatRoom.instance.isJoined){
                        DataChangeNotification.getInstance().notifyChanged(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER)
                    }
                }
            )
        }
    }

    private fun onShowHangUpDialog() {
        stepCounter += 40
        // Only the confirm listener is given, so the other choice just closes the dialog. handUp
        // receives the method name as its label and uses the default for its second argument.
        showPPTipDialog("确认结束本次通话吗","平台将记录本次行为，主动结束通话则无法获取最后1分钟时长收益",cancelBtnText = "确定挂断", confirmBtnText = "取消", cancelBtnListener = {
            handUp("onShowHangUpDialog")
        })
    }

    private fun finishCall(){
        stepCounter += 27
        LogUtils.d("ccbbcc", "finishCall()")
        // Teardown order: RoomRouter first, then the requests tagged with TAG (the same tag
        // onUpdateCallStatus sets), then the Zego engine, then the views.
        RoomRouter.releaseAll()
        RetrofitManager.unregister(TAG)
        onZegoDestroy()
        // Each view lookup uses ?., so the view cleanup is skipped when the fragment's view is
        // already gone, while the steps above still run.
        view?.findViewById<PPLiveTopControlView>(R.id.mAnchorTopControlView)?.stopTimer()
        view?.findViewById<PPLiveTopControlView>(R.id.mAnchorTopControlView)?.hideRechargeHint()
        view?.findViewById<PPLivePrepareShowView>(R.id.ppPrepareView)?.releasePlayers()
        view?.findViewById<PPLiveBottomView>(R.id.ppBottomView)?.release()
        // Removed last, so change notifications still reach this fragment until the rest of the
        // teardown has run.
        DataChangeNotification.getInstance().removeObserver(this)
    }


    // ---- merged from PPLiveFragmentInGame.8.kt ----
    /*
     * Runs the in-call screen of a paired live session: it checks camera and microphone permissions,
     * then either sends a pick request or enters the live room, publishes the local stream and plays
     * the other user's stream through the Zego product objects. Permission handling runs
     * permissionVerify, then hasPermissions or onPermissions, then a dialog, then the settings page or
     * a second system request, and ends in checkHasPermission, which either continues or leaves the
     * room. The fields mIsVoiceCall, isUserActive, ppLiveUser, playingStreamInfo and pushStatus decide
     * which avatar, cover and camera state dimCameraCover shows. onZegoDestroy detaches callbacks
     * before it releases the players.
     */

    /**
     * Starts at 0 and is set to 1 once onPermissions begins asking the user for permissions.
     */

    /**
     * When true, only the microphone matters: the prompt text names only audio, only the audio
     * rationale is checked, and the flag is passed to resolveWheatUserStatus.
     */

    /**
     *PPLiveFragment中用到的AV变量
     */

    /**
    是否已经拉流成功
     */

    /**拉流的地址**/

    /**陪陪的用户信息**/

    /**推流的状态**/

    /**
     * The three products are nullable and always called with ?., so any call made before they are
     * assigned does nothing.
     */



    // Returning from the app settings page checks the permissions again

    /*** isUserActive 是否为主动**/

    /*** isFateMatch 是否为缘分卡匹配**/

    /**
     * The granted map in the result is ignored and the permissions are read again, so a partial
     * grant still counts as a failure and leads to logout.
     */


    /** 申请权限角色方，权限无法使用退出房间  **/
    fun logoutRoom(event: String) {
        // Order matters: the event is reported and the log is flushed before finishCall tears down
        // the call, and only then is the host told. The as? cast makes the last step do nothing in
        // any other activity.
        reportEvent("LOG_OUT_ROOM", event)
        LogUtils.d("ccbbcc", "logoutRoom()")
        // 主动上报客户端记录日志
        MemeReporter.instance.flush()
        finishCall()
        (activity as? PPGamePlayingActivity)?.onPPLiveFinish()
    }

    fun starEvaluate() {
        // Evaluation opens only after a stream was actually pulled; otherwise, if the voice room
        // is still joined, a re-enter notification goes out instead.
        if (playStreamSucceed) {
            activity?.let {
                DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_CLOSE_IM_PAGE_HALF)
                PPUIManager.openEvaluate(it)
            }
        } else {
            if (VoiceChatRoom.instance.isJoined) {
                DataChangeNotification.getInstance().notifyChanged(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER)
            }

        }
    }

    private fun showBeautyControlView() {
        // Records a page view tagged with the other user's id each time the panel is requested.
        SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(null, "Af008b012", ppLiveUser?.user_id)
        view?.findViewById<BeautyControlView>(R.id.beautyControlView)
            ?.let { controlView ->
                if (controlView.visibility == View.GONE) {
                     view?.findViewById<BeautyControlView>(R.id.beautyControlView)?.visibility = View.VISIBLE
                }
            }
        ZegoApiManager.getInstance()
    }

    override fun onZegoDestroy() {
        // Callbacks are cleared first so that the release and stop calls below deliver no further
        // events to this fragment.
        reportEvent("onZegoDestroy", "pickId:$pick_id")
        zegoPlayingProduct?.setPullCallBack(null)
        zegoPublishProduct?.setPushCallback(null)
        ZegoApiManager.getInstance().getLiveRoom().setZegoLivePlayerCallback(null)
        zegoPublishProduct?.switchCamera()
        zegoPlayingProduct?.release()
        // Playback is stopped only when a stream URL is known; with no playingStreamInfo this step
        // is skipped.
        playingStreamInfo?.stream_url?.let { zegoPlayingProduct?.stopPlaying(it) }
        zegoRoomProduct?.release()
    }

    override fun permissionVerify() {
        // Every permission returned by getWheatPermission must be granted; granting only some of
        // them takes the request path.
        if (hasAllPermissions(requireContext(), wheatPermission)) {
            hasPermissions()
        } else {
            onPermissions()
        }
    }

    private fun hasPermissions() {
        reportEvent("HasPermission", "isUserActive:$isUserActive,isFateMatch:$isFateMatch")
        // Only an explicit true sends the pick request; false or null enters the live room
        // directly.
        if (isUserActive == true) {
            doPickRequest()
        } else {
            toLiveRoom()
        }
    }

    private fun onPermissions() {
        isRequestPermission = 1
        val cameraLabel = PermissionUtils.getPermissionLabel(Manifest.permission.CAMERA)
        val voiceLabel = PermissionUtils.getPermissionLabel(Manifest.permission.RECORD_AUDIO)
        // Both labels come from PermissionUtils, so the text follows that helper's wording for
        // each permission.
        val permissionStr: String = if (mIsVoiceCall) {
            "我们需要${voiceLabel}权限才能进行${voiceLabel}的开关"
        } else {
            "我们需要${cameraLabel}和${voiceLabel}权限才能进行${cameraLabel}和${voiceLabel}的开关"
        }

        // Only this role is asked for permissions; the other role just sees a toast and carries on
        // without them.
        if (isPeiPei()) {
            // A false rationale means either the permission was never asked for or it was denied
            // with "don't ask again", and in both cases the system dialog cannot be relied on. For
            // example, in a video call with a false camera rationale and a true audio rationale,
            // the second-prompt dialog is shown.
            val isFirstPermission = !shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)
            val isFirstRecPermission = !shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)
            if (mIsVoiceCall) {
                if (isFirstRecPermission) { // 二次提示权限弹窗
                    againShowPermissionDialog(permissionStr)
                } else {
                    showPermissionDialog(permissionStr)
                }
            } else {
                if (isFirstPermission || isFirstRecPermission) { // 二次提示权限弹窗
                    againShowPermissionDialog(permissionStr)
                } else {
                    showPermissionDialog(permissionStr)
                }
            }
        } else {
            PromptUtils.showToast(permissionStr)
            hasPermissions()
        }
    }

    private fun againShowPermissionDialog(tip: String) {
        reportEvent("againShowPermissionDialog", tip)
        // The first lambda handles a refusal and leaves the room; the trailing lambda opens this
        // app's settings page, and its return is handled by launchStartActivity.
        PPPermissionDialog(requireActivity(),
            tip,
            {
                reportInvite(0, "没有给权限")
                logoutRoom("NO_PROMPT_PERMISSION_QUIT_AGAIN")
                if (VoiceChatRoom.instance.isJoined) {
                    DataChangeNotification.getInstance().notifyChanged(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER)
                }
            }) {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            val packageName = context!!.packageName
            // The package: URI tells ACTION_APPLICATION_DETAILS_SETTINGS which app's details to
            // open.
            intent.data = Uri.fromParts("package", packageName, null)
            launchStartActivity.launch(intent)
        }.show()
    }

    private fun showPermissionDialog(tip: String) {
        reportEvent("showPermissionDialog", tip)
        PPPermissionDialog2(requireActivity(),
            tip,
            {
                reportInvite(0, "没有给权限")
                logoutRoom("NO_PROMPT_PERMISSION_QUIT")
                if (VoiceChatRoom.instance.isJoined) {
                    DataChangeNotification.getInstance().notifyChanged(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER)
                }
            }) {
            // Asks again for the same permission set that permissionVerify checks, with the result
            // handled by againRequestLauncher.
            againRequestLauncher.launch(wheatPermission)
        }.show()
    }

    /**
     * The event string names the path that failed and is passed on to logoutRoom's report.
     */
    private fun checkHasPermission(event: String) {
        if (hasAllPermissions(requireContext(), wheatPermission)) {
            hasPermissions()
        } else {
            reportInvite(0, "没有给权限")
            logoutRoom(event)
            if (VoiceChatRoom.instance.isJoined) {
                DataChangeNotification.getInstance().notifyChanged(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER)
            }
        }
    }

    override fun dimCameraCover() {
        // 获取用户信息
        var imageUrl = if (isPeiPei()) {
            playingStreamInfo?.pic
        } else {
            if (isUserActive == false && ppLiveUser?.sex == Sex.BOY.sex && UserUtils.getSex() == Sex.BOY.sex) {
                playingStreamInfo?.pic
            } else if (isUserActive == false && ppLiveUser?.sex == Sex.Girl.sex && UserUtils.getSex() == Sex.Girl.sex ) {
                playingStreamInfo?.pic
            } else {
                UserUtils.getUserInfoResult()?.data_2?.picUrl
            }
        }

        ImageUtils.loadWithPlaceholder(
            view?.findViewById<RoundImageView>(R.id.mIVUserAvatar),
            imageUrl,
            R.drawable.default_user_bg
        )
        ImageUtils.loadBlurredUrl(
            view?.findViewById<ImageView>(R.id.mIVMark),
            imageUrl,
            2,
            R.drawable.default_user_bg,
            100,
            100
        )
        if (mIsVoiceCall) {
            // In voice calls the cover image is chosen again. For example, this role with a male
            // partner shows the user's own picture, and so does any non-initiator whose partner is
            // not a girl; everyone else sees the remote picture.
            imageUrl = if ((isPeiPei() && ppLiveUser?.sex == Sex.BOY.sex) ||
                (isUserActive == false && ppLiveUser?.sex != Sex.Girl.sex)
            ) {
                UserUtils.getUserInfoResult()?.data_2?.picUrl
            } else {
                playingStreamInfo?.pic
            }
            ImageUtils.loadBlurredUrl(
                view?.findViewById<ImageView>(R.id.mCameraDim),
                imageUrl,
                2,
                R.drawable.default_user_bg,
                100,100
            )
            ImageUtils.loadWithPlaceholder(
                view?.findViewById<RoundedImageView>(R.id.iv_anchor_voice_avatar),
                imageUrl,
                R.drawable.default_user_bg
            )
        } else {
            // In video calls the cover and the voice avatar reuse the image that was chosen for
            // the top avatar.
            ImageUtils.loadBlurredUrl(
                view?.findViewById<ImageView>(R.id.mCameraDim),
                imageUrl,
                2,
                R.drawable.default_user_bg,
                100,100
            )
            ImageUtils.loadWithPlaceholder(
                view?.findViewById<RoundedImageView>(R.id.iv_anchor_voice_avatar),
                imageUrl,
                R.drawable.default_user_bg)
        }

        // Uses the same rule as the top avatar: the remote call_status when the remote picture is
        // shown, otherwise this user's own pushStatus.
        if (isPeiPei()) {
            changeCameraView(playingStreamInfo?.call_status)
        } else {
            if (isUserActive == false && ppLiveUser?.sex == Sex.BOY.sex && UserUtils.getSex() == Sex.BOY.sex) {
                changeCameraView(playingStreamInfo?.call_status)
            } else if (isUserActive == false && ppLiveUser?.sex == Sex.Girl.sex && UserUtils.getSex() == Sex.Girl.sex) {
                changeCameraView(playingStreamInfo?.call_status)
            } else {
                changeCameraView(pushStatus)
            }
        }
    }

    override fun starPublishStream(streamId: String?, pickId: String?) {
        reportEvent("starPublishStream", "streamId:$streamId, pickId:$pickId")
        // Returns without any message while the activity is finishing, but an empty stream id gets
        // a failure toast.
        if (activity == null || (activity?.isFinishing == true)) return
        if (TextUtils.isEmpty(streamId)) {
            PromptUtils.showToast("连麦失败")
            return
        }

        val hasCamera = hasPermission(requireContext(), Manifest.permission.CAMERA)
        val hasMicrophone = hasPermission(requireContext(),
            Manifest.permission.RECORD_AUDIO)
        // The publish status comes from the permissions actually granted at this moment, not from
        // the earlier check, and is kept in pushStatus for dimCameraCover.
        val publishStatus = resolveWheatUserStatus(hasCamera, hasMicrophone, mIsVoiceCall)
        pushStatus = publishStatus.type

        // streamId cannot be empty here, so streamId.toString() passes the real id rather than the
        // text "null".
        zegoPublishProduct?.loginRoom(
            streamId,
            pushStatus,
            pickId,
            streamId.toString()
        )
    }

    override fun startPlayingStream(
        streamId: String?,
        status: String?,
        mPreview: TextureView
    ) {
        reportEvent("startPlayingStream", "streamId:$streamId, status:$status")
        // Playback is handed to the playing product with the remote status, which draws into the
        // given TextureView.
        zegoPlayingProduct?.startPlaying(
            streamId,
            status,
            mPreview
        )
    }


    // ---- merged from PPLiveFragmentInGame.9.kt ----
    /*
     * Runs the in-game live call screen: the companion factory fills the invite fields, and the Zego
     * stream and publish callbacks use them to report call events, retry publishing and track whether
     * the call connected. Gift streak popups show the user's own gifts and gifts from the matched
     * user, and tip dialogs guide anti-harassment and gift-limit cases, with preference flags
     * controlling when the dialogs appear. The pick id is written to LiveCommonData.currentPickId at creation and
     * read back by every reported event. onDestroyView releases players, views and result launchers
     * and drops the Zego products, so the texture helpers do nothing after it.
     */
    /**
     * Built through create rather than its constructor, because the invite state lives in private
     * fields that only the factory sets before the fragment is shown.
     */

    /**
     * Read together with systemProxy only in reportInvite; a null value matches neither of the
     * conditions there.
     */
    /**
     * Fallback user id for call tracking when ppLiveUser has no user_id.
     */
    // 是缘分配对
    // 女用户是否开启极速匹配
    private var isFateMatchFemale: Boolean? = false
    /**
     * Taken from inviteData.user; its user_id decides which received gifts get a streak popup.
     */
    private var useInCrbt: String? = null
    /**
     * String id from the invite data, used for tracking when pick_id is null.
     */

    /**
     * Passed to updateIcon once the remote stream plays, but only when isPeiPei is false.
     */

    /**
     * Must be assigned before reportEvent or the received-gift logging runs, or Kotlin throws
     * UninitializedPropertyAccessException.
     */

    /**
     * Sent unchanged to trackCall as the permission-request value.
     */
    /**
     * Paired with the current time in trackCall, so the accept click time must be set before
     * reportInvite runs.
     */



    /**
     * Like the two launchers below, unregistered in onDestroyView, so all three must be
     * initialized before the view is destroyed.
     */







    /**
     * Hands the given texture to the playing product; does nothing when the product is null.
     */
    fun updateTextureView(mPreview: TextureView) {
        zegoPlayingProduct?.updatePlayView(mPreview)
    }

    /**
     * Moves playback back onto the publish product's back preview view, and does nothing if either
     * product or that view is null.
     */
    fun restoreTextureView() {
        zegoPublishProduct?.apply {
            backPreviewView?.let { texture ->
                zegoPlayingProduct?.updatePlayView(texture)
            }
        }
    }

    /**
     * Only reports the update; the stream list is not read.
     */
    override fun onStreamUpdated(type: Int, zegoStreamInfos: Array<ZegoStreamInfo>, extra: String?) {


        reportEvent("onStreamUpdated", "type:$type,s :$extra")

    }

    /**
     * Dismisses popups, closes the keyboard provider and releases preview players before the root
     * layout is cleared, then unregisters launchers and nulls the Zego products.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        LogUtils.logInfo("BUHIHUI","onDetroyView, ${this.hashCode()}")
        if (giftDialog.isAdded) {
            giftDialog.dismiss()
        }
        if (sendGiftStreakPopWindow.isShowing) {
            sendGiftStreakPopWindow.dismiss()
        }
        if (receiveGiftStreakPopWindow.isShowing) {
            receiveGiftStreakPopWindow.dismiss()
        }
        heightProvider?.close()
        view?.findViewById<PPLivePrepareShowView>(R.id.ppPrepareView)?.releasePlayers()
        view?.findViewById<ConstraintLayout>(R.id.root_parent)?.removeAllViews()
        launchStartActivity.unregister()
        againRequestLauncher.unregister()
        activityResultLauncher.unregister()

        zegoRoomProduct = null
        zegoPlayingProduct = null
        zegoPublishProduct = null
        SensorsUtils.getInstance().reportScreenEnd ("Af005")

    }

    /**
     * Only ever set to true, in onPlayStreamSucceed.
     */

    /**
     * A successful play removes the delay view and reports the invite as connected (1) with no
     * failure cause.
     */
    override fun onPlayStreamSucceed(streamID: String?) {
        reportEvent("onPlayStreamSucceed", "streamId:$streamID")
        playStreamSucceed = true
        removeDelayView()
        if(!isPeiPei) {
            updateIcon(pushStatus)
        }

        reportInvite(1,null)
    }

    /**
     * Publishing is retried with the room id from the callback and the current pick_id.
     */
    override fun onRetryPushStream(roomId: String?) {
        reportEvent("onRetryPushStream", "roomId:$roomId")
        starPublishStream(roomId, pick_id)
    }

     /**
      * Sends the ack with the stored pushType; no callback is given, so the response is not
      * handled here.
      */
     private fun onInviteAck(pickId : String?,clickType:Boolean)
    {
        RetrofitRepo.getPpApiService().inviteAck(pickId.orEmpty(),pushType,clickType).enqueue ( null)
    }

    /**
     * Tracks only when isUserActive is exactly false or systemProxy exactly true; for example,
     * isUserActive null with systemProxy false records nothing. The user id falls back to
     * ppInviteId, and the pick id falls back to inviteId.
     */
    fun reportInvite(is_connect:Int , failure_cause:String? )
    {
        if((isUserActive == false) || systemProxy == true) {
            trackCall(if (ppLiveUser?.user_id != null) ppLiveUser?.user_id else ppInviteId,pick_id?:inviteId,is_connect,failure_cause,clickAcceptTime,System.currentTimeMillis(),isRequestPermission)
        }
    }

    /**
     * 检查显示送礼物连发
     */
    internal fun checkShowGiftStreakView(ppGiftItem: PPGiftItem) {
        // A popup that is already open only queues the gift; otherwise it loads the avatar and
        // opens at the bottom-left, 370 auto-size pixels up, and the opening gift is queued with
        // true.
        if (sendGiftStreakPopWindow.isShowing) {
            sendGiftStreakPopWindow.enqueueGift(ppGiftItem, false)
        } else {
            sendGiftStreakPopWindow.loadAvatar(UserUtils.getAvatarUrl())
            sendGiftStreakPopWindow.showAtLocation(requireView().findViewById<View>(
                R.id.root_parent), Gravity.BOTTOM
                or Gravity.LEFT, 0, DisplayUtils.toAutoSizePixels(370))
            sendGiftStreakPopWindow.enqueueGift(ppGiftItem, true)
        }
    }

    /**
     * 检查显示收到礼物连发
     */
    private fun checkShowReceiveGiftStreakView(model: SendGiftModel) {
        // Only gifts sent by the matched user are shown. With no ppLiveUser, oneId is 0, so a gift
        // from user 123 returns early.
        LogUtils.logDebug(TAG, "receiveGiftStreakShow:$model")
        val oneId = ppLiveUser?.user_id?:0L

        val twoId = model.data.from.id
        LogUtils.logDebug(TAG, "oneId:" + oneId + ", twoId:" + twoId)
        if (oneId != twoId) {
            return
        }
        // The gift message fields are copied into a PPGiftItem so the receive popup takes the same
        // item type as the send popup.
        val ppGiftItem = PPGiftItem(0, 0, null, 0, 0, 0, null, null, null, null, null, null, null, null, null, null, false, false, null, null, null, null).apply {
            this.name = model.data.gift.name
            this.id = model.data.gift.id.toInt()
            this.img_url = model.data.gift.imgURL
            number = model.data.gift.count
        }

            if (receiveGiftStreakPopWindow.isShowing) {
                receiveGiftStreakPopWindow.enqueueGift(ppGiftItem, false)
            } else {
                receiveGiftStreakPopWindow.loadAvatar(model.data?.from?.pic?:"")
                // Opened 415 auto-size pixels up from the bottom, 45 above the send streak popup,
                // so both can be on screen at once.
                receiveGiftStreakPopWindow.showAtLocation(requireView().findViewById<View>(
                    R.id.root_parent), Gravity.BOTTOM
                        or Gravity.LEFT, 0, DisplayUtils.toAutoSizePixels(415))
                receiveGiftStreakPopWindow.enqueueGift(ppGiftItem, true)
            }
    }

    /**
     * 检查防骚扰
     */
    private fun checkShowPreventHarassmentGuideDialog(){
        // Any failure, such as a non-numeric level threshold making toInt throw, is caught and
        // only printed.
        try {
            // 缓存防骚扰引导弹窗标记
            if (Preferences.getBoolean("pp_prevent_harassment_show", false)) {
                return
            }
            val properties = Cache.getProperties()
            var levelStr: String? = null
            if (properties == null || properties.get("pp_prevent_harassment_wealth_level").also { levelStr = it } == null) {
                return
            }
            val level = levelStr?.toInt() ?: 0
            val userGroupManager = PPUserGroupData.instance.getCachedUserInfo(UserUtils.getUserId().toString()) ?: return
            // Example: a threshold of "10" and a cached level of 12 shows the dialog, while a
            // level of 9 shows nothing and leaves the flag unset.
            if (userGroupManager.data.level >= level) {
                val wealthLevelName: String?
                val open: Boolean = userGroupManager.data.no_bility == "LEVEL_2" || userGroupManager.data.no_bility == "LEVEL_3"
                wealthLevelName = if (open) {
                    "伯爵以上用户可开启防骚扰模式"
                } else {
                    "开通伯爵可开启防骚扰模式"
                }
                val createBuilder: PPTipDialog = PPTipDialog.DialogStepBuilder.create().createContextSteps(context)
                    .createTitleSteps("消息太多？一键防骚扰！").createContentSteps(wealthLevelName).setCancelText("取消")
                    .setConfirmText(if (open) "开启" else "开通贵族").setConfirmListener(PPLiveFragmentInGameCheckShowPreventHarassmentGuideDialogAction(open,this)::invoke)
                    .build()
                createBuilder.show()
                // Written only after show, so the early returns above leave the dialog eligible
                // for a later check.
                Preferences.edit().putBoolean("pp_prevent_harassment_show", true).apply()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Logs the event, then reports it with a fixed fragment event type, the current picked-star
     * flag and the pick id stored at creation.
     */
    private fun reportEvent(event: String, s: String) {
        LogUtils.logInfo(TAG, "event:${event},s:${s}")
        val eventParam = EventParam().apply {
            this.event = event
            this.event_type = "PP_LIVE_VIDEO_FRAGMENT"
            this.content = s
            isPeiPei = UserUtils.isPickedStar()
            pickId = LiveCommonData.currentPickId
        }
        MemeReporter.instance.reportInfo(eventParam)
    }

    /**
     * The negative button offers help when an exclusive CS group exists, and otherwise offers to
     * pick another gift. Only in the second case does cancelling toast the remaining coin amount.
     */
    private fun showSendGiftMaxTips(coin: Long) {
        val groupId: Long?
        val csInfo = PPUserGroupData.exclusiveCSInfo
        groupId = csInfo?.groupId
        val cancelText = if (groupId != null) "求助解决" else "换个礼物"
        val dialog: PPTipDialog = PPTipDialog.DialogStepBuilder.create()
            .createContextSteps(context)
            .createTitleSteps("您已经送了很多礼物啦")
            .createContentSteps("平台建议您理性消费，快乐社交，可以去和喜欢的人视频通话哦")
            .setConfirmText("去通话")
            .setConfirmListener(PPLiveFragmentInGameShowSendGiftMaxTipsConfirm::invoke)
            .setCancelText(cancelText)
            .setCancelListener(PPLiveFragmentInGameShowSendGiftMaxTipsOpenGift(groupId,this,coin )::invoke)
            .build()
        dialog.setOnCancelListener {
            if (groupId == null) {
                PromptUtils.showToast("您还可以赠送" + coin + "柠檬的礼物")
            }
        }
        dialog.show()
        // Keyed by the max-gift result code name, so other code can tell this tip was shown.
        Preferences.edit().putBoolean(ResultCode.ERROR_CODE_MAX_GIFT.name, true).apply()
    }



    companion object {
        /**
         * When inviteData is null, the fields derived from it stay null. Nullable voice-call and
         * system-proxy flags are stored as false unless exactly true.
         */
        fun create(
            isUserActive:Boolean?,
            inviteData: PickInviteData?,
            inviteId: Long?,
            isFateMatch: Boolean? = false,
            isFateMatchFemale: Boolean? = false,
            systemProxy: Boolean?,
            isOpenSoon: Boolean? = false,
            whereFrom: String?,
            pushType: Int?,
            isVoiceCall: Boolean? = false,
            agreeSystemProxy: Boolean? = false
        ): PPLiveFragmentInGame {
            val ppLiveVideoDefaultFragment = PPLiveFragmentInGame().apply {
                this.isUserActive = isUserActive
                this.systemProxy = systemProxy
                this.ppInviteId = inviteId
                this.isFateMatch = isFateMatch
                this.isFateMatchFEMALE = isFateMatchFemale
                this.ppInviteData = inviteData
                this.ppLiveUser = inviteData?.user
                this.pick_id = inviteData?.pick_id
                // Global side effect at creation time: the most recently created fragment's
                // pick_id is the one every reportEvent sends.
                LiveCommonData.currentPickId = pick_id
                this.pick_action = inviteData?.action
                this.surplus_time = inviteData?.surplus_time
                this.unit_income = inviteData?.unit_income
                this.isOpenSoon = isOpenSoon
                this.tip_text = inviteData?.text
                this.crbt = inviteData?.use_in_crbt
                this.whereFrom = whereFrom
                this.pushType = pushType
                this.mIsVoiceCall = isVoiceCall == true
                this.mAgreeSystemProxy = agreeSystemProxy == true
                this.inviteId = inviteData?.id?:null
            }
            return ppLiveVideoDefaultFragment
        }
    }




    /**
     * Layout inflated for this fragment.
     */
    override fun getLayoutId(): Int
        = R.layout.pp_fragment_live_game


}
