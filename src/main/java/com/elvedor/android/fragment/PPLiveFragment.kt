/*
 * Hosts a live call room. onInitFastData runs first: it announces room entry, reads the pick
 * parameters, and stops early on a system error. Otherwise it registers observers, connects itself
 * as the callback for the room, pull and push products from PPZegoFactory, lays out the title,
 * prepare and bottom views, and then requests permissions. Flags such as isOpenSoon, isPeiPei and
 * isUserActive decide in checkoutLuckPair which views show the caller. Every permission launcher
 * sends its result to checkHasPermission with its own tag, so that method can tell where the
 * result came from.
 */
package com.elvedor.android.fragment

import android.content.Intent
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
import androidx.lifecycle.Observer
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
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.PPConstant
import com.elvedor.android.dialog.PPUnifyPayDialog
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.view.PPLiveDefaultView
import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import android.Manifest
import android.os.Handler
import android.view.Gravity
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.google.gson.reflect.TypeToken
import com.welnotix.android.Application
import com.welnotix.android.GlideApp
import com.welnotix.android.cloudapi.data.PPInvolvingYellowInfo
import com.welnotix.android.cloudapi.data.PPMessageData
import com.welnotix.android.cloudapi.data.PersonInfoResult
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.utils.GameUtils
import com.elvedor.android.activity.CommonWebActivity
import com.elvedor.android.bean.PPQiXiConfig
import com.elvedor.android.helper.hasPermission
import com.elvedor.android.helper.resolveWheatUserStatus
import com.elvedor.android.widget.PPLiveControlView
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.data.PPEndResultData
import com.elvedor.android.PPAPIService
import com.elvedor.android.bean.Sex
import com.elvedor.android.helper.PPSmallGameHelper
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.fragment_pp_live.*
import android.text.TextUtils
import com.gyf.immersionbar.ImmersionBar
import com.welnotix.android.activity.mobile.room.controller.RoomUnitManager
import com.welnotix.android.cloudapi.data.PickRequestResult
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.support.sensors.SensorsReportHelper
import com.welnotix.android.framework.utils.InputMethodUtils
import com.elvedor.android.bean.isPeiPei
import com.elvedor.android.dialog.PPTipDialog
import com.elvedor.android.view.PPInputMessageView
import android.view.TextureView
import com.welnotix.android.cloudapi.data.Message.SendGiftModel
import com.welnotix.android.cloudapi.data.PPPEndData
import com.welnotix.android.cloudapi.data.PPPushStreamData
import com.welnotix.android.cloudapi.data.PPReNew
import com.welnotix.android.cloudapi.data.PPRejectData
import com.welnotix.android.cloudapi.data.PPStatusUpdate
import com.welnotix.android.framework.control.command.Command
import com.welnotix.android.framework.control.command.CommandCenter
import com.welnotix.android.framework.modules.CommandID
import com.elvedor.android.bean.PLATFORMROLE
import com.elvedor.android.helper.removeTestPrefix
import com.makeramen.roundedimageview.RoundedImageView
import com.welnotix.android.activity.mobile.room.controller.RoomRouter
import com.welnotix.android.framework.utils.report.MemeReporter
import com.welnotix.android.framework.utils.retrofit.RetrofitManager
import com.elvedor.android.bean.WheatUserStatus
import com.elvedor.android.helper.togglePermissionStatus
import android.net.Uri
import android.provider.Settings
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.PermissionUtils
import com.welnotix.android.utils.ZegoApiManager
import com.welnotix.android.widget.common.RoundImageView
import com.elvedor.android.dialog.PPPermissionDialog
import com.elvedor.android.dialog.PPPermissionDialog2
import com.elvedor.android.helper.hasAllPermissions
import com.elvedor.android.manager.PPUIManager
import com.zego.zegoliveroom.entity.ZegoStreamInfo
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.cloudapi.result.PPGiftItem
import com.welnotix.android.framework.storage.environment.Preferences
import com.elvedor.android.base.PPUserGroupData
import kotlinx.android.synthetic.main.pp_fragment_live.*

/**
 * 配配直播间
 */

@NBSInstrumented
class PPLiveFragment : LocalFragment(), OnDataChangeObserver, KeyboardHeightObserver,
    PPLiveRoomListener, ZegoCallBack, ZegoPullCallBack, ZegoPushCallBack {
    private var clickAcceptTime: Long = 0
    private var heightProvider: KeyboardHeightProvider? = null
    private var id: String? = null
    private var isAlreadyDoPickRequest: Boolean = false
    private var isRequestPermission: Int = 0
    private var mAgreeSystemProxy: Boolean = false
    private var mPpEnablePickTimeInfo: PPEnablePickTimeInfo? = null
    private var myPersonInfoData: PersonInfoData? = null
    private var pickParamsData: PickParamsData? = null
    private var pickSource: String? = null
    private var pick_action: String? = null
    var playStreamSucceed: Boolean = false
    var playingStreamInfo: PPPlayingStreamData? = null
    private var pushStatus: String? = null
    private var whereFrom: String? = null

    /**
     * Built lazily with this fragment as the owner, so the factory runs on first access, which is
     * the setPushCallback call in onInitFastData.
     */
    private val zegoPublishProduct: PPZegoPublishProduct by lazy {
        PPZegoFactory.newPublishProduct(this)
    }
    private val zegoPlayingProduct: PPZegoPlayingProduct by lazy {
        PPZegoFactory.newPlayingProduct(this)
    }
    private val zegoRoomProduct: PPRoomProduct by lazy {
        PPZegoFactory.newRoomProduct(this)
    }


    /**
     * Tag string for this class; it is a public field, so other code can read it.
     */
    val TAG: String = "PPLiveFragment"
    //铃声
    private var crbt: String? = null
    private var tip_text: String? = null
    /**
     * Per-minute cost; checkoutLuckPair overwrites it from unit_income when the room is not a
     * PeiPei room, and 200 is the fallback.
     */
    private var ONE_MINUTE_SPEND = 200

    private var systemProxy: Boolean? = true

    private var ppInviteData: PickInviteData? = null

    var ppLiveUser: PPLiveUser? = null
    var pick_id: String? = null

    private var pushType: Int? = null

    private var surplus_time: Int? = 0
    private var unit_income: Int? = 0
    //麦位时不需要使用视频
    private var mIsVoiceCall: Boolean = false
    /**
     * Read once from IsPeiPeiCheck and cached, so a later change in that check is not seen by this
     * fragment.
     */
    private val isPeiPei: Boolean by lazy { IsPeiPeiCheck.getInstance() }

    /**
     * Uses this fragment as the ViewModelStoreOwner, so the model lives as long as the fragment
     * and is not shared with the activity.
     */
    private val ppLiveModel: PPLiveViewModel by lazy {
        ViewModelProvider(this).get(PPLiveViewModel::class.java)
    }

    var roomId: Long? = 0
        set(value) {
            // The setter only stores the value and has no side effect.
            field = value
        }


    private var isUserActive: Boolean? = true
    private val sendGiftStreakPopWindow: GiftStreakPopWindow by lazy {
        GiftStreakPopWindow(requireContext())
    }

    //语音通话不申请相机权限
    private val wheatPermission: Array<String> by lazy {
        // The value is fixed on first access, so mIsVoiceCall must already be set by then; a later
        // change to it will not add or drop CAMERA.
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

    /**
     * A separate instance from sendGiftStreakPopWindow; requireContext throws if this is first
     * touched while the fragment is detached.
     */
    private val receiveGiftStreakPopWindow: GiftStreakPopWindow by lazy {
        GiftStreakPopWindow(requireContext())
    }

    //从系统设置页返回后重新检查权限
    private val launchStartActivity: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // The activity result is ignored; only the tag tells checkHasPermission that the user
            // came back from the settings screen.
            checkHasPermission("NO_PROMPT_PERMISSION_INTENT_SETTIONG_QUIT")
        }

    private val giftDialog: PPGiftPacketDialog by lazy {
        // ppLiveUser and pick_id are captured on first access, and a null user id becomes an empty
        // string; later changes to either field do not reach the dialog.
        PPGiftPacketDialog.newInstance(0, ppLiveUser?.user_id?.toString() ?: "", pick_id).apply {
            setResultListener(PPLiveFragmentGiftDialogAction(this@PPLiveFragment))
        }
    }

    private var isOpenSoon: Boolean? = false
    private var ppInviteId: Long? = 0
    private var isFateMatch: Boolean? = false
    private var isFateMatchFEMALE: Boolean? = false

    /**
     * It is registered in a field initializer, so registration happens before the fragment is
     * created, as registerForActivityResult requires.
     */
    private var activityResultLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            checkHasPermission("REQUEST_PERMISSION_RESULT")
        }
    private var againRequestLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            // The same contract as activityResultLauncher but with a different tag, so a second
            // request is told apart from the first.
            checkHasPermission("AGAIN_REQUEST_PERMISSION_QUIT")
        }

    //美颜面板显示时将其隐藏
    private fun checkBeautifulView() {
        // Hides the panel only when it is visible; a missing view or panel leaves everything as it
        // is.
        if (view?.findViewById<BeautyControlView>(R.id.beautyControlView)?.visibility == View.VISIBLE) {
            view?.findViewById<BeautyControlView>(R.id.beautyControlView)?.visibility = View.GONE
        }
    }

    override fun onInitFastData() {
        // Room entry is announced before anything else, so observers hear it even when
        // systemErrorRequest ends initialisation early.
        DataChangeNotification.getInstance().notifyChanged(
            IssueKey.PP_ENTER_LIVE_ROOM
        )
        reportEvent(
            "onViewCreated",
            getIntentData()
        )
        getPickParams()
        // On a system error nothing below runs: no observers, callbacks, views or permission
        // request are set up.
        if (systemErrorRequest()) return
        registerDataChangeNotification()
        initStatusBar()

        // Each product's callback is set before the beauty view is attached; the !! throws if the
        // view or the beautyControlView is absent.
        zegoRoomProduct.setZegoCallBack(this@PPLiveFragment)
        zegoPlayingProduct.setPullCallBack(this@PPLiveFragment)
        zegoPublishProduct.setPushCallback(this@PPLiveFragment)
        zegoRoomProduct.setBeautyView(view?.findViewById<BeautyControlView>(R.id.beautyControlView)!!)

        initKeybordListener()
        registerData()

        // Runs after registerData so the flags and prices it reads come from this initialisation
        // pass.
        checkoutLuckPair()
        view?.findViewById<PPLiveBottomView>(R.id.ppBottomView)?.refreshCoinTip(
            unit_income,
            isUserActive,
            ppLiveUser?.sex
        )

        view?.findViewById<PPLiveTitleView>(R.id.ppTitleView)
            ?.showPickPrice(unit_income, isUserActive, systemProxy, ppLiveUser?.sex, mIsVoiceCall)
        view?.findViewById<PPLiveTopControlView>(R.id.mAnchorTopControlView)
            ?.setIsVoiceCall(mIsVoiceCall)
        view?.findViewById<PPLiveTopControlView>(R.id.mAnchorTopControlView)
            ?.setRunWayLifecycle(viewLifecycleOwner)


        // The permission request comes last, after the views have been bound.
        initViewModel()
        onRequestPermission()

    }



    private fun checkoutLuckPair() {
        // The invite user is fetched once and shared by whichever branch binds the views.
        val userInfo = getInviteUserInfo()
        if (isOpenSoon == true) {
            //显示标题
            view?.findViewById<PPLiveTitleView>(R.id.ppTitleView)?.visibility =
                View.VISIBLE
            view?.findViewById<PPLiveTitleView>(R.id.ppTitleView)?.setUserInfo(
                userInfo)
            view?.findViewById<PPLivePrepareShowView>(R.id.ppPrepareView)
                ?.bindUser(userInfo, crbt, mIsVoiceCall)
            // Replays the cached push-stream data through this fragment's own onDataChanged, as if
            // the push notice had just come in.
            onDataChanged(IssueKey.ISSUE_RECIVE_PP_PUSH_STREAM, PPLiveCommend.pushStreamData)
        } else {
            //判断是否是配配单
            if (isPeiPei) {
                view?.findViewById<PPLiveTitleView>(R.id.ppTitleView)?.visibility =
                    View.VISIBLE
                view?.findViewById<PPLiveTitleView>(R.id.ppTitleView)?.setUserInfo(
                    userInfo)
                view?.findViewById<PPLivePrepareShowView>(R.id.ppPrepareView)
                    ?.bindUser(userInfo, crbt, mIsVoiceCall)
            } else {
                // For a room that is neither opened soon nor PeiPei, the caller's title and
                // prepare view show only when isUserActive is false or null.
                if (this.isUserActive != true) {
                    //显示标题
                    view?.findViewById<PPLiveTitleView>(R.id.ppTitleView)?.visibility =
                        View.VISIBLE
                    view?.findViewById<PPLiveTitleView>(R.id.ppTitleView)?.setUserInfo(
                        userInfo)
                    view?.findViewById<PPLivePrepareShowView>(R.id.ppPrepareView)
                        ?.bindUser(userInfo, crbt, mIsVoiceCall)
                }
            }
            //底部设置铃声
            view?.findViewById<PPLiveBottomView>(R.id.ppBottomView)?.setCrbt(crbt)
            //底部主播是否在服务中
            view?.findViewById<PPLiveBottomView>(R.id.ppBottomView)
                ?.setIsUserActive(isUserActive, surplus_time)
            //顶部主播是否在服务中
            view?.findViewById<PPLiveTitleView>(R.id.ppTitleView)
                ?.setAcceptState(isUserActive, surplus_time)
        }
        reportEvent("CHECK_LUCK_PAIR", "isOpenSoon:${isOpenSoon}, isPeiPei:${isPeiPei}")

        // For example, a non-PeiPei room with unit_income 300 sets 300, and with unit_income null
        // it sets 200; in a PeiPei room the value stays as it was.
        ONE_MINUTE_SPEND = if (!isPeiPei) unit_income ?: 200 else ONE_MINUTE_SPEND
    }



    // ---- merged from PPLiveFragment.2.kt ----
    /*
     * Runs one side of a priced one-to-one voice or video call screen. It decides whether an invite
     * may go on, checks balance and free-call status, requests permissions and either enters the call
     * or leaves the room. getPickParams loads pricing and balance into pickParamsData and binds the
     * bottom and title views. For an active non-PeiPei user it then continues into onUserLogic, which
     * either launches the permission request or runs checkMoney first. The invite and match flags held
     * in fields steer every branch, so they must be set before these methods run. Bad data, lost
     * network and failed accepts all end in logoutRoom.
     */
    /**
     * Acts as the observer and listener for room data changes, keyboard height, live-room events and
     * the Zego push and pull callbacks.
     */

    /**
     * Filled only by a successful getPickParams; until then onUserLogic and checkMoney read it as
     * zero free times, zero balance and free status 0.
     */

    /**
     * 响应指令后，停留时长统计
     */

    /**
     * 是否是电话，非电话就是视频
     */
    /**
     * Doubles as the request tag for getPickParams and the log tag.
     */

    //一分钟的价格

    //是否是主动，标志用户和系统邀请用户

    //系统还是用户的标识

    //是否即将开播

    /**
     * For an active user, null or 0 counts as invalid in systemErrorRequest; it is also sent as
     * the conversation target and as the getPickParams argument.
     */

    //是否是缘分匹配成功，用于区分男女

    //是否是女用户进来，用户女用户匹配成功提醒

    /**
     * Lateinit, so any launch before it is assigned throws UninitializedPropertyAccessException.
     */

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
            if (VoiceChatRoom.instance.isJoined) {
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
            activityResultLauncher.launch(wheatPermission)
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
        ppLiveModel.inviteStatus.observe(this, Observer<Void> { onInviteStatusChanged(it) })
        ppLiveModel.acceptEvent.observe(this, Observer<Void> { onAcceptEvent(it) })
    }

    // The model's signals carry no data; the screen has nothing to redo on them (as in PPLiveFragmentInGame).
    private fun onInviteStatusChanged(v: Void?) {}
    private fun onAcceptEvent(v: Void?) {}

    private fun onUserLogic(){
        reportEvent("onUserLogic","")
        // The elvis binds tighter than the comparison, so missing data reads as 0 free times. One
        // or more free times skips timing and the balance check altogether.
        if (pickParamsData?.free_times ?: 0 > 0) {
            //申请权限
            activityResultLauncher.launch(wheatPermission)
        } else {
            //开始响应时长
            clickAcceptTime = System.currentTimeMillis();
            // acceptEvent is the same model field that initViewModel observes with onAcceptEvent.
            ppLiveModel.acceptEvent.value = null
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
                confirmBtnText = "立即充值",
                cancelBtnListener = {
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
                            .post(whereFrom)
                    }
                    reportInvite(0, "用户账户无余额")
                    logoutRoom("ON_THE_USER_NO_MONEY")
                    //关闭再次进入直播间组件
                    if (VoiceChatRoom.instance.isJoined) {
                        (DataChangeNotification.getInstance().notifyChanged(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER))
                    }

                },
                confirmBtnListener = {
                    SensorsAutoTrackUtils.getInstance()
                        .trackElementId("Aftc001b001")

                    PPUnifyPayDialog(
                        requireActivity(),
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
                                        LiveEventBus.get(PPConstant.EVENT_ACCEPT, Int::class.java).post(1)
                                    }
                                })
                            }
                        }
                    }
                },
            )
            reportEvent("SHOW_NO_MONEY_DIALOG", "")
        } else {
            //申请权限
            activityResultLauncher.launch(wheatPermission)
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
    internal fun receiveInvite(isAccept: Boolean? = false, notDisturb: Boolean? = false) {
        //如果接收到的邀请是系统的，邀请人点击拒绝不需要回调
        if(systemProxy == true && isAccept == false){
            // isAccept null does not match false here, so a null accept still sends the request
            // even for a system invite.
            return
        }
        RetrofitRepo.getPpApiService().receiveInvite(
            UserUtils.getAccessToken(),
            isAccept,
            getCallState(),
            notDisturb,
            pick_id.orEmpty()
        ).setClass(
            BaseResult::class.java
        )
            .enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(responseObj: BaseResult) {
                    reportEvent("receiveInvite","a:$isAccept,b:$notDisturb,s:success")
                }

                override fun onRequestFailure(responseObj: BaseResult?) {
                    // Falls back to a generic message when the failure has no result or no server
                    // message.
                    val msg = responseObj?.serverMsg ?: "请求出错，请稍后重试";
                    reportEvent("receiveInvite","a:$isAccept,b:$notDisturb,s:error,$msg")
                    PromptUtils.showToast(msg)
                    // Only a failed accept leaves the room; a failed rejection shows the toast and
                    // stays.
                    if (isAccept == true) {
                        logoutRoom("USER_RECEIVE_INVITE_FAILURE")
                        //关闭再次进入直播间组件
                        if (VoiceChatRoom.instance.isJoined) {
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
            if (VoiceChatRoom.instance.isJoined) {
                (DataChangeNotification.getInstance()
                    .notifyChanged(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER))
            }
            return
        }
        RetrofitRepo.getPpApiService().getClientParams(
             UserUtils.getAccessToken(),ppInviteId?.toString().orEmpty()
        ).setTag(TAG).enqueue(object : RequestCallback<BaseResult> {
            override fun onRequestFailure(result: BaseResult?) {
                // The result is cast to PickParamsResult; a null result gives a null responseObj.
                // An active non-PeiPei user cannot go on without pricing, so the room is left.
                val responseObj = result as PickParamsResult?
                reportEvent("getPickParams","error:${responseObj?.serverMsg}")
                if (!isPeiPei() && isUserActive == true) {
                    PromptUtils.showToast(responseObj?.serverMsg ?: "请求出错，请稍后重试")
                    logoutRoom("USER_GET_PICK_PARAMS_FAILURE")
                    if (VoiceChatRoom.instance.isJoined) {
                        DataChangeNotification.getInstance()
                            .notifyChanged(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER)
                    }
                }
            }

            override fun onRequestSuccess(result: BaseResult?) {
                val responseObj = result as PickParamsResult?
                pickParamsData = responseObj?.data
                reportEvent("getPickParams","success:${pickParamsData}")
                view?.findViewById<PPLiveBottomView?>(R.id.ppBottomView)?.apply {
                    bind(pickParamsData, isUserActive, systemProxy , tip_text)
                }
                view?.findViewById<PPLiveTitleView?>(R.id.ppTitleView)?.apply {
                    this.showPickDescription(pickParamsData, isUserActive , systemProxy , ppLiveUser?.sex,mIsVoiceCall)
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




    // ---- merged from PPLiveFragment.3.kt ----
    /*
     * Runs the pick and call flow of the live fragment: it moves the screen from the preparing views
     * to the live layout, loads the viewer's own profile and the other party's profile, and builds the
     * activity entry icons. removeDelayView tears down the waiting views, shows the stored call
     * duration once, then calls getMyUserInfo. That request fills myPersonInfoData and then calls
     * checkShowActivityEntryFloat and checkAndForbidCatureScreen, both of which read that field. Both
     * requests are async, so their callbacks act on whatever view and flag values exist when the reply
     * arrives.
     */
    // This file holds one section of the PPLiveFragment class: the pick and call
    // flow, the my-user and user-info requests, and the activity entry floats.
    // Members used here and declared in other parts of the class:
    //   companion object
    //   private fun isPeiPei(): Boolean
    //   private fun showDefalutViews(flag: Boolean)
    //   private fun getInviteUserInfo(): PPLiveUser?
    //   private fun getBottomMargin(): Int
    //   private fun starPreView()
    //   private fun showVideoDuration(ppEnablePickTimeInfo: PPEnablePickTimeInfo)
    //   private fun reportEvent(event: String, content: String)
    /**
     * Chooses voice over video for the price shown, the call state type and the bottom controls.
     */
    /**
     * Set elsewhere and read only once, by removeDelayView, which then clears it.
     */
    /**
     * Stays null until getMyUserInfo succeeds; until then the screen flag is cleared and the free
     * egg tag is not shown.
     */
    /**
     * Nullable on purpose; every check uses == true, so null reads the same as false.
     */

    /**
     * A failed request is ignored, so the earlier profile, the entry icons and the screen flag all
     * stay as they were.
     */
    private fun getMyUserInfo() {
        RetrofitRepo.getPpApiService().getPickStarInfo(UserUtils.getAccessToken(), UserUtils.getUserId()).setTag(TAG).enqueue(object : RequestCallback<PersonInfoResult> {
            override fun onRequestFailure(result: PersonInfoResult?) {
            }

            override fun onRequestSuccess(result: PersonInfoResult?) {
                LogUtils.logDebug(TAG, "getMyUserInfo:${result?.data}")
                myPersonInfoData = result?.data
                // Runs only after myPersonInfoData is stored, because the egg entry's free tag and
                // the secure flag both read it.
                checkShowActivityEntryFloat()
                checkAndForbidCatureScreen()
            }

        })
    }

    // Posts a simulated anti-harassment notice, then its recovery, for testing
    fun testVideoYellow() {
        // Each Handler() is bound to the calling thread's Looper, so the call must come from a
        // thread that has one. The first notice goes out after 10 seconds and the recovery after
        // 20.
        Handler().postDelayed({
            val ppMessageData = PPMessageData<Any?>(null, null, null, null, null, null, null)
            ppMessageData.body = PPInvolvingYellowInfo("dispose", "", 1, "系统机器人发现您存在色情行为，暂时屏蔽了您的视频画面，请注意绿色健康聊天！")
            // The same notice gets different text for male and female users.
            if (UserUtils.isMale()) {
                (ppMessageData.body as PPInvolvingYellowInfo?)?.text = "系统机器人发现您存在色情行为，暂时屏蔽了您的视频画面，请注意绿色健康聊天！"
            } else {
                (ppMessageData.body as PPInvolvingYellowInfo?)?.text = "系统机器人检测到对方存在色情行为，暂时屏蔽了对方的视频画面"
            }
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PICK_ANTI_HARASSMENT, ppMessageData)
        }, 10 * 1000L)
        Handler().postDelayed({
            val ppMessageData = PPMessageData<Any?>(null, null, null, null, null, null, null)
            ppMessageData.body = PPInvolvingYellowInfo("recover", "", 1, "")
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PICK_ANTI_HARASSMENT, ppMessageData)
        }, 20 * 1000L)
    }

    /**
     * For a male user with love_man == 1, or a female user with love_woman == 1, FLAG_SECURE is
     * set on the activity window, which blocks screenshots and screen recording. Any other case
     * clears it, so a refreshed profile can turn the block off again.
     */
    private fun checkAndForbidCatureScreen() {
        if (UserUtils.isMale() && myPersonInfoData?.love_man == 1) {
            activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
            return
        }
        if (UserUtils.isFemale() && myPersonInfoData?.love_woman == 1) {
            activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
            return
        }
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    /**
     * The reply is used only if isUserActive is still true when it arrives; otherwise it is
     * dropped.
     */
    private fun getUserInfoFromUserId(userid: Long) {
        RetrofitRepo.getApiHostService().getPersonInfo2(userid).enqueue(object : RequestCallback<PersonInfoResult> {
            override fun onRequestFailure(result: PersonInfoResult?) {

            }

            override fun onRequestSuccess(result: PersonInfoResult?) {
                if (isUserActive == true) {
                    val ppLiveUser = PPLiveUser()
                    ppLiveUser.user_id = result?.data?.user_id
                    ppLiveUser.nickname = result?.data?.nickname
                    ppLiveUser.pic = result?.data?.pic
                    view?.findViewById<PPLiveDefaultView>(R.id.ppLiveDefaultView)?.setUserInfo(ppLiveUser)
                    //设置价格
                    pickParamsData?.apply {
                        // A voice call shows audio_price and a video call shows pick_unit_price.
                        // Nothing is set while pickParamsData is null.
                        if (mIsVoiceCall) {
                            view?.findViewById<PPLiveDefaultView>(R.id.ppLiveDefaultView)?.setPickPrice(audio_price)
                        } else {
                            view?.findViewById<PPLiveDefaultView>(R.id.ppLiveDefaultView)?.setPickPrice(pick_unit_price)
                        }
                    }
                }
            }

        })
    }

    private fun getCallState(): String {
        // Falls back to the application context when the fragment is not attached, so the
        // permission checks still run.
        var context = context ?: Application.getInstance()
        // Camera and microphone permission, plus the voice flag, are mapped to a status, and only
        // its type string is returned.
        val map = resolveWheatUserStatus(hasPermission(context, Manifest.permission.CAMERA), hasPermission(context, Manifest.permission.RECORD_AUDIO), mIsVoiceCall)
        return map.type
    }

    /**
     * Releases the preview players before showing the loading state and starting the preview, then
     * hides the call buttons and resets the title.
     */
    private fun toLive() {
        reportEvent("TO_LIVE_SHOW", "")
        view?.findViewById<PPLivePrepareShowView>(R.id.ppPrepareView)?.releasePlayers()
        view?.findViewById<PPLivePrepareShowView>(R.id.ppPrepareView)?.showLoading()
        view?.findViewById<PPLiveTopControlView>(R.id.mAnchorTopControlView)?.setUserInfo(getInviteUserInfo())
        starPreView()
        view?.findViewById<PPLiveBottomView>(R.id.ppBottomView)?.hideCallViews()
        view?.findViewById<PPLiveTitleView>(R.id.ppTitleView)?.resetState()
        showDefalutViews(false)
    }


    /**
     * Either flag being true is enough; null or false in both gives false.
     */
    private fun isSystemOrUserActive(): Boolean {
        return isUserActive == true || systemProxy == true
    }

    /**
     * Hands the screen from the waiting views to the live controls. The control view is shown
     * first, and the prepare, bottom, title and default views are then removed from root_parent.
     */
    private fun removeDelayView() {
        view?.findViewById<PPLivePrepareShowView>(R.id.ppPrepareView)?.resetView()
        view?.findViewById<PPLiveTitleView>(R.id.ppTitleView)?.visibility = View.GONE
        showDefalutViews(false)
        view?.findViewById<PPLiveControlView>(R.id.mAnchorControlView)?.visibility = View.VISIBLE
        view?.findViewById<PPLiveControlView>(R.id.mAnchorControlView)?.showBottomControl(isPeiPei(), getInviteUserInfo(), isUserActive, mIsVoiceCall)
        //删除多余控件
        view?.findViewById<ConstraintLayout>(R.id.root_parent)?.removeView(view?.findViewById<PPLivePrepareShowView>(R.id.ppPrepareView))
        view?.findViewById<ConstraintLayout>(R.id.root_parent)?.removeView(view?.findViewById<PPLiveBottomView>(R.id.ppBottomView))
        view?.findViewById<ConstraintLayout>(R.id.root_parent)?.removeView(view?.findViewById<PPLiveTitleView>(R.id.ppTitleView))
        view?.findViewById<ConstraintLayout>(R.id.root_parent)?.removeView(view?.findViewById<PPLiveDefaultView>(R.id.ppLiveDefaultView))
        // Reading the time info and then nulling it makes the duration show once; a second call
        // does nothing until the field is set again.
        mPpEnablePickTimeInfo?.apply {
            showVideoDuration(this)
        }
        mPpEnablePickTimeInfo = null
        // Refreshes the profile, which rebuilds the entry icons and the secure flag for the live
        // layout.
        getMyUserInfo()
    }

    private fun checkShowActivityEntryFloat() {
        try {
            // If the fragment has no view, the !! throws. The catch at the end then logs it and no
            // icon is built.
            val layout = view?.findViewById<PPLiveControlView>(R.id.mAnchorControlView)!!.findViewById<View>(R.id.ll_activity_entry) as LinearLayout
            // A missing or empty cached config hides the entry bar and returns.
            val json = Cache.getProperties()["pp_video_activity_entry_list"] as String?
            if (json.isNullOrEmpty()) {
                layout.visibility = View.GONE
                return
            }
            layout.visibility = View.VISIBLE
            // The bar is cleared before each rebuild, so repeated calls do not stack icons.
            layout.removeAllViews()
            val list: List<PPQiXiConfig> = JSONUtils.fromJson<List<PPQiXiConfig>>(json, object : TypeToken<List<PPQiXiConfig?>?>() {}.type)
                    ?: emptyList()
            // Sorts ascending by index, and a missing index counts as 0. For example, indexes 3,
            // null and 1 come out as null, 1, 3.
            val sortedList = list.sortedWith(Comparator { config0: PPQiXiConfig, config1: PPQiXiConfig -> (config0.index ?: 0) - (config1.index ?: 0) })
            for (config in sortedList) {
                // A config with a null sex is shown to everyone, because null == false is false.
                // Only a list that lacks the user's sex skips the entry.
                if (config.sex?.contains(UserUtils.getSex()) == false) continue
                // A missing pic_format is treated as "image". An unknown format, or a lottie entry
                // with an empty pic, gives null and the entry is skipped.
                @Suppress("NAME_SHADOWING") val view: View? = when (config.pic_format ?: "image") {
                    "lottie" -> {
                        val path = config.pic
                        if (path.isNullOrEmpty()) {
                            null
                        } else {
                            LottieAnimationView(context).apply {
                                // The pic value names a folder. For pic "a", images load from
                                // "a/images" and the animation from "a/a.json", and it loops from
                                // the start forever.
                                imageAssetsFolder = "${path}/images"
                                setAnimation("${path}/${path}.json")
                                repeatCount = LottieDrawable.INFINITE
                                repeatMode = LottieDrawable.RESTART
                                playAnimation()
                            }
                        }
                    }
                    "image" -> {
                        ImageView(context).apply {
                            GlideApp.with(this@PPLiveFragment).load(config.pic).into(this)
                        }
                    }
                    else -> null
                }
                view ?: continue
                // A missing size defaults to 70 in each direction, and the value is converted by
                // DisplayUtils.toAutoSizePixels before it is used as a layout size.
                val width = config.width ?: 70
                val height = config.height ?: 70
                val pixelWidth = DisplayUtils.toAutoSizePixels(width)
                val pixelHeight = DisplayUtils.toAutoSizePixels(height)
                val layoutParams = LinearLayout.LayoutParams(pixelWidth, pixelHeight)
                // The egg entry with a free prop is wrapped in a FrameLayout with a tag icon in
                // its top-left corner. The wrapper takes the bar's layout params, and the icon
                // keeps the same size inside it.
                if (config.activity_key == "throwing_eggs_entry") {
                    if (myPersonInfoData?.have_free_egg_prop == true) {
                        val frameLayout = FrameLayout(requireContext())
                        frameLayout.addView(view, FrameLayout.LayoutParams(pixelWidth, pixelHeight))
                        val freeTagView = ImageView(context).apply {
                            scaleType = ImageView.ScaleType.CENTER_INSIDE
                            setImageResource(R.drawable.icon_free_egg_prop)
                        }
                        val tagLayoutParams = FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            gravity = Gravity.LEFT or Gravity.TOP
                        }
                        frameLayout.addView(freeTagView, tagLayoutParams)
                        layout.addView(frameLayout, layoutParams)
                    } else {
                        layout.addView(view, layoutParams)
                    }
                } else {
                    layout.addView(view, layoutParams)
                }
                // The listener is set on the icon itself, not on the FrameLayout, so a click on
                // the tag corner still reaches the icon underneath.
                view.setOnClickListener {
                    if (config.activity_key == "throwing_eggs_entry") {
                        // Inside the lambda, this is the fragment, so this.view is the fragment's
                        // root and not the shadowed local. For url "u" and pick_id "p", the game
                        // opens "u?pickId=p".
                        val url = "${config.url}?pickId=${this.pick_id}"
                        GameUtils.showGameWindow(this.context, this.view?.findViewById<ConstraintLayout>(R.id.root_parent), url, true, getBottomMargin()) {
                            // After the game window's callback, the profile is reloaded, which
                            // rebuilds the bar and can add or remove the free egg tag.
                            getMyUserInfo()
                        }

                    } else {
                        CommonWebActivity.launch(this.context, config.url)
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure while building the bar, including a bad cached JSON, is logged here, and
            // the bar is left in whatever state it had reached.
            LogUtils.logError(TAG, "checkShowQixiFloat", e)
        }
    }

    // ---- merged from PPLiveFragment.4.kt ----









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
            zegoPublishProduct.setPreviewView(mAnchorTextureView)
        } else {
            if (isUserActive == false && this.ppLiveUser?.sex == Sex.BOY.sex && UserUtils.getSex() == Sex.BOY.sex) {
                zegoPublishProduct.setPreviewView(mAnchorTextureView)
            } else if (isUserActive == false && this.ppLiveUser?.sex == Sex.Girl.sex && UserUtils.getSex() == Sex.Girl.sex) {
                zegoPublishProduct.setPreviewView(mAnchorTextureView)
            } else {
                zegoPublishProduct.setPreviewView(mUserTextureView)
            }
        }
    }


    private fun showVideoDuration(ppEnablePickTimeInfo: PPEnablePickTimeInfo) {
        if (this.ppLiveUser?.sex == 0 && UserUtils.getSex() == 0) {
            return
        }
        if (this.ppLiveUser?.sex == 1 && UserUtils.getSex() == 1) {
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
                            (ppEnablePickTimeInfo.surplus_time ?: 0L) + getSeconds()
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
            .observe(this) { integer ->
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
            .observe(this) { integer ->
                reportEvent("CLICK_REFUSE", "c ->$integer")
                if (integer == 101) {
                    //超时拒绝
                    logoutRoom("USER_REFUSE_TIME_OUT")
                    //假如是陪陪通话打开新的 AudioRoom。
                    if (VoiceChatRoom.instance
                            .isJoined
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
                        if (VoiceChatRoom.instance
                                .isJoined
                        ) {
                            DataChangeNotification.getInstance()
                                .notifyChanged(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER)
                        }
                    }
                }
            }

        LiveEventBus.get(PPConstant.EVENT_HANG_UP, Any::class.java)
            .observe(this) { o ->
                handUp("LiveEventBus_PP_EVENT_HANG_UP", false)
            }

        LiveEventBus.get("PP_EVENT_ATTENTION_CHANGED", Boolean::class.java)
            .observe(this) { attention ->
                ppLiveUser?.follow = attention
            }

        LiveEventBus.get("PP_EVENT_ATTENTION_USER", Boolean::class.java)
            .observe(this) { attention ->
                val apiService: PPAPIService = RetrofitRepo.getPpApiService()
                if (attention) {
                    follow(apiService, attention)
                } else {
                    cancelFollow(apiService, attention)
                }
            }

        LiveEventBus.get("SHOW_GIFT_DIALOG", String::class.java)
            .observe(this.viewLifecycleOwner) {
                if ((giftDialog.dialog != null && giftDialog.dialog?.isShowing == false) || giftDialog.dialog == null) {
                    giftDialog.show(childFragmentManager, "gift_dialog")
                }
            }

        LiveEventBus.get(ResultCode.ERROR_CODE_MAX_GIFT.name, Long::class.java)
            .observe(this.viewLifecycleOwner) { coin ->
                showSendGiftMaxTips(coin)
            }
    }

    private fun rejectSystemPick() {
        val apiService: PPAPIService = RetrofitRepo.getPpApiService()
        val call = apiService.rejectSysPick(pick_id.orEmpty())
        call.enqueue(object : RequestCallback<BaseResult?> {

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
        val call = apiService.follow(user_id?.toString().orEmpty())
        call.setClass(BaseResult::class.java)
            .setTag(TAG)
            .enqueue(object : RequestCallback<BaseResult?> {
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
        val call = apiService.cancelFollow(user_id.orEmpty())
        call.setClass(BaseResult::class.java)
            .setTag(this.TAG)
            .enqueue(object : RequestCallback<BaseResult?> {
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
            apiService.hangupPickV2(UserUtils.getAccessToken(), pick_id.orEmpty())
        call.setTag(TAG)
            .setClass(PPEndResultData::class.java)
            .enqueue(object : RequestCallback<BaseResult?> {
                override fun onRequestSuccess(result: BaseResult?) {
                    handUpSuccess(result as PPEndResultData?)
                }

                override fun onRequestFailure(result: BaseResult?) {
                    handUpFailure(result as PPEndResultData?)
                }

                private fun handUpSuccess(data: PPEndResultData?) {
                    reportEvent("handUp", "source:$source,star:$star,r:success")
                    data?.data?.user = ppLiveUser //评论上的用户信息
                    PPLiveCommend.evaluateData = (
                        data?.data
                    )
                    logoutRoom("USER_HAND_UP_LIVE_VIDEO")
                    LogUtils.logError("StreamManager", "挂断成功开始跳转到评价页面")
                    if (star) {
                        starEvaluate()
                    } else {
                        //假如是陪陪通话打开新的 AudioRoom。
                        if (VoiceChatRoom.instance
                                .isJoined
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
                    PPLiveCommend.evaluateData = null
                    logoutRoom("USER_HAND_UP_LIVE_VIDEO_FAILURE")
                    LogUtils.logError("StreamManager", "挂断失败开始跳转到评价页面")
                    if (star) {
                        starEvaluate()
                    } else {
                        //假如是陪陪通话打开新的 AudioRoom。
                        if (VoiceChatRoom.instance
                                .isJoined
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
        } else if (this.ppLiveUser?.sex == Sex.BOY.sex && UserUtils.getSex() == Sex.BOY.sex) {
            reportEvent("onAcceptClick", "permission launch")
            activityResultLauncher.launch(wheatPermission)
        } else if (this.ppLiveUser?.sex == Sex.Girl.sex && UserUtils.getSex() == Sex.Girl.sex) {
            reportEvent("onAcceptClick", "permission launch")
            activityResultLauncher.launch(wheatPermission)
        } else {
            reportEvent("onAcceptClick", "onUserLogic")
            onUserLogic()
        }
    }

    // ---- merged from PPLiveFragment.5.kt ----
    /*
     * A call screen fragment that sends one outgoing pick request, fills the title, bottom and prepare
     * views from the server reply, and reports screen enter and leave plus call events through
     * SensorsReportHelper. A successful reply sets ppLiveUser and pick_id, which the analytics calls
     * and the views read later; pick_id is also copied into LiveCommonData.pickId. The resume and
     * pause hooks connect the keyboard height provider to the input view only while the fragment is
     * resumed. onDataChanged passes notifications from zegoRoomProduct to checkFinishDataChanged only
     * while the activity is alive.
     */
    /**
     * The fragment implements the observer and listener interfaces itself, so it can pass this to
     * zegoRoomProduct and heightProvider.
     */

    /**
     * Created lazily on first access; registerDataChangeNotification then adds this fragment as an
     * observer.
     */

    /**
     * Set to true before the request is sent and never reset here, so any later doPickRequest call
     * returns at once, even after a failed request.
     */

    // pick_id 为空时用于上报的备用 pickid
    private var fallbackPickId: String? = null

    /**
     * doPickRequest reads this with !!, so it must be set before that call or it throws a
     * NullPointerException. The analytics calls also use it as the user id while ppLiveUser is
     * still null.
     */
    /**
     * isUserActive and systemProxy are nullable; the checks use == false and == true, so null
     * matches neither branch.
     */

    /**
     * Stays null until a successful pick reply supplies data.user.
     */
    /**
     * Set from the pick reply; a null or empty value starts the 60 second no-answer timeout in
     * onPickSuccess.
     */
    /**
     * Stays null until initKeybordListener runs, so the ?. calls in onResume and onPause do
     * nothing before then.
     */

    private fun showPPTipDialog(
        title: String,
        content: String,
        showCheckBox: Boolean = false,
        checkBoxText: String? = null,
        isOnlyOneBtn: Boolean = false,
        cancelBtnText: String? = "取消",
        confirmBtnText: String? = "确定",
        isChecked: Boolean = false,
        cancelBtnListener: ((Boolean?) -> Unit)? = null,
        confirmBtnListener: ((Boolean?) -> Unit)? = null,
        onDismissListener: (() -> Unit)? = null,
        cancelable: Boolean = true,
        windowBgTransparent: Boolean = false
    ) {
        // Builds the dialog only when the fragment has an activity that is not finishing;
        // otherwise nothing is shown.
        activity?.let {
            if (it.isFinishing.not()) {
                PPTipDialog.DialogStepBuilder.create()
                    .createContextSteps(context)
                    .createTitleSteps(title)
                    .isShowCheckBox(showCheckBox)
                    .setCheckBoxText(checkBoxText)
                    .isOnlyShowOneButton(isOnlyOneBtn)
                    .createContentSteps(content)
                    .setCheckBoxIsCheck(isChecked)
                    // A null label keeps the dialog's own word (确定 / 取消).
                    .apply { confirmBtnText?.let { setConfirmText(it) } }
                    .apply { cancelBtnText?.let { setCancelText(it) } }
                    .setCancelListener(cancelBtnListener)
                    .setConfirmListener(confirmBtnListener)
                    .withTransparentBackground(windowBgTransparent)
                    .build()
                    .apply {
                        // A single cancelable flag controls both an outside touch and the back
                        // key, so the dialog is either dismissable both ways or neither.
                        setCanceledOnTouchOutside(cancelable)
                        setCancelable(cancelable)
                        setOnDismissListener { }
                    }.show()

            }
        }


    }

    /**
     * The user id is ppLiveUser.user_id, or ppInviteId if that is null. The receive event and the
     * Af005 screen start are sent only for a passive user or a system proxy call. For example,
     * isUserActive=false with systemProxy=null sends both, while true and false sends neither.
     */
    override fun onInitLazyData() {
        val userID = ppLiveUser?.user_id ?: ppInviteId
        if ((isUserActive == false || systemProxy == true)) {
            trackSens(
                userID,
                if (pick_id == null) {
                    fallbackPickId
                } else {
                    pick_id
                }
            )
            SensorsUtils.getInstance().reportScreenStart("Af005")
        }
        // The enter event uses in_out_type 1 and a session id from startSession("Af008"); onPause
        // sends the matching leave event with in_out_type 0.
        SensorsReportHelper().put("\$url", "Af008")
            .put("display_contents_concretely", userID).put("in_out_type", 1)
            .put("in_out_id", SensorsUtils.getInstance().startSession("Af008"))
            .track2("\$AppViewScreen")
    }


    /**
     * user_type comes from isPeiPei(). Any exception is printed and swallowed, so an analytics
     * error cannot break the screen.
     */
    private fun trackSens(user_id: Long?, pick_id: String?) {
        try {
            val userType = if (isPeiPei()) {
                "陪陪"
            } else {
                "用户"
            }
            SensorsReportHelper().put("is_pop_up", 1).put("active_id", user_id)
                .put("pick_id", pick_id).put(
                    "user_type",
                    userType
                ).put("is_push", pushType).track2("jy_video_receive_log")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun trackCall(
        user_id: Long?,
        pick_id: String?,
        is_connect: Int,
        failure_cause: String?,
        click_time: Long,
        first_frames_time: Long,
        is_permission: Int
    ) {
        try {
            val userType = if (isPeiPei()) {
                "陪陪"
            } else {
                "用户"
            }
            SensorsReportHelper().apply {
                // TextUtils.isEmpty is true for both null and "", so in either case the
                // failure_cause key is left out of the event.
                if (TextUtils.isEmpty(failure_cause).not()) {
                    put("failure_cause", failure_cause)
                }
                put("active_id", user_id).put("user_type", userType)
                    .put("is_connect", is_connect)
                    .put("click_time", click_time)
                    .put("first_frames_time", first_frames_time)
                    .put("is_permission", is_permission).put("pick_id", pick_id)
                    .track2("jy_click_answer_video_log")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * start() is posted to the bottom view's message queue, so it runs on a later UI pass rather
     * than during setup. If the view is null, the provider is created but never started.
     */
    private fun initKeybordListener() {
        heightProvider = KeyboardHeightProvider(activity)
        var bottomView = view?.findViewById<PPLiveBottomView>(R.id.ppBottomView)
        bottomView?.post {
            heightProvider?.start()

        }
    }

    /**
     * The observer is set on every resume and cleared on pause, so keyboard changes reach the
     * input view only while the fragment is resumed. requireView throws if the fragment has no
     * view.
     */
    override fun onResume() {
        super.onResume()
        heightProvider?.setObserver(this)
        val layoutRoomGift = requireView().findViewById<FrameLayout>(R.id.layoutRoomGift)
        RoomUnitManager.attach(layoutRoomGift)
    }

    //发起呼叫请求
    private fun doPickRequest() {
        // This guard keeps one fragment from sending two invites.
        if (isAlreadyDoPickRequest) return
        this.isAlreadyDoPickRequest = true
        val requestMap = HashMap<String, String?>()
        requestMap["invitees"] = ppInviteId!!.toString()
        requestMap["call_status"] = getCallState()
        // mIsVoiceCall selects AUDIO; every other call is sent as VIDEO.
        requestMap["category"] = if (mIsVoiceCall) {
            "AUDIO"
        } else {
            "VIDEO"
        }
        // Optional keys are added only when they have a value. For example, systemProxy == true
        // adds pick_type=SYSTEM_LAUNCH, and a null whereFrom leaves out entry.
        if (pick_action.isNullOrEmpty().not()) {
            requestMap["action"] = pick_action
        }
        if (systemProxy == true) {
            requestMap["pick_type"] = "SYSTEM_LAUNCH"
        }
        if (whereFrom.isNullOrEmpty().not()) {
            requestMap["entry"] = whereFrom
        }
        reportEvent("DO_PICK_REQUEST", "param:$requestMap")
        // The request is tagged with TAG, the class name, and its response is parsed as
        // PickRequestResult before one of the two callbacks runs.
        RetrofitRepo.getPpApiService().launchPickInvite(UserUtils.getAccessToken(), requestMap.filterValues { it != null } as Map<String, String>)
            .setTag(this.TAG).setClass(PickRequestResult::class.java)
            .enqueue(object : RequestCallback<PickRequestResult> {
                override fun onRequestSuccess(result: PickRequestResult?) {
                    onPickSuccess(result)
                }

                override fun onRequestFailure(result: PickRequestResult?) {
                    onPickFailure(result)
                }

                //发起呼叫请求失败  3秒后挂断
                private fun onPickFailure(result: PickRequestResult?) {
                    reportEvent("doPickRequest", "error:${result?.serverMsg}")
                    result?.serverMsg?.let {
                        PromptUtils.showToast(it)
                    }
                    // The logout waits 3000 ms on the prepare view, so the toast stays visible
                    // first. If the view is gone, the delayed block never runs.
                    view?.findViewById<PPLivePrepareShowView>(R.id.ppPrepareView)?.postDelayed({
                        logoutRoom("USER_PICK_REQUEST_ERROR_FAILURE")
                        // If the voice room is still joined, PP_VOICE_ROOM_AGAIN_ENTER is sent so
                        // observers can rejoin it after this call ends.
                        if (VoiceChatRoom.instance.isJoined) {
                            DataChangeNotification.getInstance()
                                .notifyChanged(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER)
                        }
                    }, 3000)
                }

                private fun onPickSuccess(result: PickRequestResult?) {
                    reportEvent("doPickRequest", "success:$result")
                    // A null result also fails this check, since null != 1, and leads to an
                    // immediate logout.
                    if (result?.code != 1) {
                        logoutRoom("USER_PICK_REQUEST_ERROR")
                        PromptUtils.showLongToast(result?.message)
                        if (VoiceChatRoom.instance.isJoined) {
                            DataChangeNotification.getInstance()
                                .notifyChanged(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER)
                        }
                        return
                    }
                    // ppLiveUser is assigned before the views are updated, because they read its
                    // sex and user info.
                    ppLiveUser = result?.data?.user

                    view?.findViewById<PPLiveBottomView>(R.id.ppBottomView)
                        ?.refreshCoinTip(result?.data?.unit_income, isUserActive, ppLiveUser?.sex)
                    view?.findViewById<PPLiveTitleView>(R.id.ppTitleView)?.apply {
                        showPickPrice(result?.data?.unit_income, isUserActive, systemProxy, ppLiveUser?.sex,
                            mIsVoiceCall
                        )
                    }

                    view?.findViewById<PPLiveTitleView>(R.id.ppTitleView)?.let {
                        it.visibility = View.VISIBLE
                    }
                    view?.findViewById<PPLiveTitleView>(R.id.ppTitleView)
                        ?.setUserInfo(
                            ppLiveUser
                        )
                    view?.findViewById<PPLiveBottomView>(R.id.ppBottomView)?.setCrbt(
                        result?.data?.use_in_crbt
                    )


                    view?.findViewById<PPLivePrepareShowView>(R.id.ppPrepareView)?.bindUser(
                        ppLiveUser, result?.data?.use_in_crbt, mIsVoiceCall
                    )
                    // The id is kept in this field and also in LiveCommonData.pickId, where code
                    // outside this fragment can read it.
                    pick_id = result?.data?.pick_id
                    LiveCommonData.pickId = pick_id
                    // With no pick id, no callee was matched. After 60 * 1000 ms the user sees a
                    // timeout toast and the room is left with reason FakeCall.
                    if (pick_id.isNullOrEmpty()) {
                        view?.findViewById<PPLiveBottomView>(R.id.ppBottomView)?.postDelayed({
                            PromptUtils.showToast("通话超时，暂无人接听，请稍后再试")
                            logoutRoom("FakeCall")
                        }, 60 * 1000)


                    }

                }
            })
    }


    /**
     * Hides the keyboard, resets the input view to height 0 because the observer is detached next,
     * and sends the Af008 leave event.
     */
    override fun onPause() {
        super.onPause()
        InputMethodUtils.hideSoftInputForActivity(activity)
        requireView().findViewById<PPInputMessageView>(R.id.mInputMessageView)
            .onKeyboardHeightChanged(
                0, 0
            )
        heightProvider?.setObserver(null)
        SensorsReportHelper().put("\$url", "Af008")
            .put(
                "display_contents_concretely",
                ppLiveUser?.user_id ?: ppInviteId
            )
            .put("in_out_type", 0).put("in_out_id", SensorsUtils.getInstance().startSession("Af008"))
            .track2("\$AppViewScreen")
    }

    /**
     * Forwards every height reported by the provider directly to the input view.
     */
    override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
        requireView().findViewById<PPInputMessageView>(R.id.mInputMessageView)
            .onKeyboardHeightChanged(
                height, orientation
            )
    }

    private fun registerDataChangeNotification() {
        zegoRoomProduct.bindFragment(this)
    }

    /**
     * Sets the placeholder view's height to the system status bar height, so the content below it
     * starts under the status bar.
     */
    private fun initStatusBar() {
        requireView().findViewById<View>(R.id.mStatusBar).let { statusBar ->
            statusBar.layoutParams.run {
                height = ImmersionBar.getStatusBarHeight(this@PPLiveFragment)
                statusBar.layoutParams = this
            }
        }
    }


    override fun onDataChanged(issue: IssueKey, o: Any?) {
        // The != false check also returns when activity is null, so notifications are dropped once
        // the fragment is detached or its activity is finishing.
        if (activity?.isFinishing != false) return
        checkFinishDataChanged(issue, o)
    }



    // ---- merged from PPLiveFragment.6.kt ----
    /*
     * Routes live-room events for a one-to-one video call. checkFinishDataChanged receives an IssueKey
     * and its payload, then sends each key to streaming, socket, camera-view or UI actions. The
     * push-stream event records the room and pick ids that later end events are checked against. The
     * pull-stream event caches playingStreamInfo, which reject and status changes then read and
     * update. The moderation event toggles two overlay images on the camera area. Every direct view
     * lookup goes through view?, so those steps do nothing when the fragment has no view.
     */
    /**
     * 直播间
     */

    private var invocationWeight: Int = 0
    /**
     * Set from the push-stream payload and copied into LiveCommonData.pickId. A pick-end event is
     * handled only when its pick_id equals this value.
     */

    /**
     * Cached when the pulled stream starts playing. Its stream_id and call_status drive reject
     * handling, and status-change events write call_status back into it.
     */

    /**
     * 被电用户的资料
     */
    /**
     * Used as the call status for the camera view on reject when isPeiPei() is false.
     */
    /**
     * Taken from the push-stream payload. When it is null, no socket command is sent and a failure
     * toast is shown instead.
     */
    /**
     * Only true counts in the status-change check, so null and false behave the same.
     */

    /**
     * Dispatches one event per call. Each branch casts value to the payload type expected for its
     * key, so a key paired with the wrong payload type throws in the branches that use a plain
     * cast.
     */
    private fun checkFinishDataChanged(key: IssueKey?, value: Any?) {
        invocationWeight += 44
        // Every key is reported except the pick-time and pick-renew keys, which the inline comment
        // marks as periodic.
        if (IssueKey.PP_ENABLE_PICK_TIME != key && IssueKey.PP_ISSUE_PICK_RENEW != key) //不上报 开启视频按钮能否被点击，计时
            reportEvent("RECEIVE_ISSUE_KEY", "issue_:${key}")
        when (key) {
            IssueKey.ISSUE_PRIVATE_CHAT_CONVERT_CAMERA -> {
                zegoPublishProduct.enableMicrophone()
            }
            IssueKey.WEB_SOCKET_RECONNECT -> {
                PromptUtils.showToast("当前网络异常,请检查您的网络")
            }
            IssueKey.ISSUE_PRIVATE_CHAT_SWITCH_TEXTURE -> {
                // Reject teardown runs only when a stream is playing. It restores the moderation
                // overlays, stops publishing under the prefix-stripped stream id, then resets the
                // camera view.
                val stream_id = playingStreamInfo?.stream_id
                if (!TextUtils.isEmpty(stream_id)) {
                    checkAndRestoreInvolviingYellowViews()
                    zegoPublishProduct.stopPublishing(stream_id.removeTestPrefix()!!)

                    if (isPeiPei()) {
                        changeCameraView(playingStreamInfo?.call_status)
                    } else {
                        changeCameraView(pushStatus)
                    }

                }
                // Tracked on every reject, even when no stream id was present.
                SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(
                    null,
                    "Af008b005",
                    ppLiveUser?.user_id
                )
            }
            // Out-of-balance and check-time events share one handler and differ only in the camera
            // flag.
            IssueKey.ISSUE_PRIVATE_CHAT_ON_OFF_CAMERA -> {
                onUpdateCallStatus(camera = true)
            }
            IssueKey.ISSUE_PRIVATE_CHAT_ON_OFF_VOICE -> {
                onUpdateCallStatus(camera = false)
            }
            IssueKey.ISSUE_SHOW_BEAUTY_CONTROL_VIEW -> {
                showBeautyControlView()
            }
            IssueKey.ISSUE_PRIVATE_CHAT_HANG_UP -> {
                // Tracks the page view first, then casts value to PLATFORMROLE, so a null or
                // different payload throws before either hang-up path runs.
                SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(
                    null,
                    "Af008b013",
                    ppLiveUser?.user_id
                )
                //挂断展示私聊
                if (isPeiPei((value as PLATFORMROLE).type)) {
                    onShowHangUpDialog()
                } else {
                    handUp("receive ISSUE_PRIVATE_CHAT_HANG_UP")
                }
            }
            IssueKey.ISSUE_PRIVATE_CHAT_FORCE_HANG_UP_FOR_GAME -> {
                handUp("receive ISSUE_PRIVATE_CHAT_HANG_UP")
            }
            IssueKey.PP_ISSUE_PRIVATE_CHAT_CHECK_BEAUTIFUL_FACE_VISIBLE -> {
                //开启预览的一些功能
                checkBeautifulView()
            }
            IssueKey.ISSUE_SHOW_LIVE_PAY_DLG -> {
                // Clears the observed live state before the room product is initialised.
                // requireContext throws if the fragment is detached.
                ppLiveModel.roomEvent.value = null
                zegoRoomProduct.init(requireContext())
            }
            IssueKey.ISSUE_RECIVE_PP_PUSH_STREAM -> {
                // toLive runs before the ids below are stored.
                if (isSystemOrUserActive()) {
                    toLive()
                }
                val pushStreamData = value as PPPushStreamData?
                roomId = pushStreamData?.room_id
                pick_id = pushStreamData?.pick_id
                LiveCommonData.pickId = pick_id
                // A socket connect command is sent only with a room id, and the id is stored in
                // LiveCommonData first.
                if (null != roomId) {
                    LiveCommonData.setRoomId(roomId!!)
                    CommandCenter.getInstance()
                        .send(Command(CommandID.CONNECT_SOCKET, roomId, false))
                } else
                    PromptUtils.showToast("加入聊天室失败")
                // pushStream receives the payload even when room_id was null or the payload itself
                // is null.
                zegoRoomProduct
                    .pushStream(pushStreamData)
            }
            IssueKey.ISSUE_RECIVE_PP_REJECT -> {
                val ppRejectData = value as PPRejectData?
                if (PPSmallGameHelper.getInstance().isVideoInGame() ||
                    PPSmallGameHelper.getInstance().isGameInVideo()//视频通话游戏未结束不能接电话
                ) {
                    // While a small game is running in either direction, the room is left instead
                    // of running the reject flow.
                    logoutRoom("USER_ISSUE_RECIVE_PP_REJECT")
                } else
                    rejectCall(ppRejectData)
            }
            // Two null ids count as a match, so a null payload still ends the call when no pick_id
            // has been set.
            IssueKey.ISSUE_RECIVE_PP_PICK_END -> {
                //通话已被结束
                val ppEndData = value as PPPEndData?
                if (ppEndData?.pick_id == pick_id) {
                    LogUtils.logError("StreamManager", "ISSUE_RECIVE_PP_PICK_END")
                    logoutRoom("ISSUE_RECIVE_PP_PICK_END")
                    // The current user is attached and the data is stored in PPLiveCommend before
                    // starEvaluate is called.
                    ppEndData?.user = ppLiveUser
                    PPLiveCommend.evaluateData = ppEndData
                    starEvaluate()
                }
            }
            IssueKey.ISSUE_RECIVE_PP_PULL_STREAM -> {//播放收到的流 刚接通
                // The cached value is replaced before playback, so later reject and status events
                // read this stream.
                playingStreamInfo = value as PPPlayingStreamData?
                onPlayStream(playingStreamInfo)
                val anchorTopControlView =
                    view?.findViewById<PPLiveTopControlView>(R.id.mAnchorTopControlView)
                anchorTopControlView?.startTime()
                // Starts the call timer and dims the camera cover only after playback has begun.
                dimCameraCover()
            }
            IssueKey.PP_ISSUE_PICK_CALL_STATUS_UPDATE -> {
                // The status is written into the cached stream, then forwarded to the playing
                // product, then used for the camera view. If nothing is cached, the product
                // receives a null stream id.
                val ppStatusUpdate = value as PPStatusUpdate?
                playingStreamInfo?.let {
                    it.call_status = ppStatusUpdate?.call_status
                }
                zegoPlayingProduct.updateStreamStatus(
                    ppStatusUpdate?.call_status,
                    playingStreamInfo?.stream_id
                )
                // isTempPeiPei is true when isPeiPei() holds, or when isUserActive is true and
                // both ppLiveUser and the local user have Sex.BOY's value. For example, an active
                // call between two such users gets true even when isPeiPei() is false.
                changeCameraView(
                    playingStreamInfo?.call_status,
                    isTempPeiPei = isPeiPei() || (isUserActive == true && ppLiveUser?.sex == Sex.BOY.sex && UserUtils.getSex() == Sex.BOY.sex)
                )
            }
            IssueKey.PP_ISSUE_PICK_RENEW -> {
                // The body is cast to PPReNew?, so a null body is allowed but a body of another
                // type throws.
                val messageData = value as PPMessageData<*>?
                val renew = messageData?.body as PPReNew?
                if (messageData?.replay == true)
                    (messageData?.replay_id).let {
                        LogUtils.logError(TAG, "    replayId    $it")
                        zegoRoomProduct.sendPickRequest(it?.toString())
                    }

                // Income is shown only when isPeiPei() holds, and a missing renew body shows 0.
                if (isPeiPei()) {
                    view?.findViewById<PPLiveTopControlView>(R.id.mAnchorTopControlView)
                        ?.setCome(renew?.income ?: 0)
                }
            }
            // Releases the players held by the prepare and bottom views once pushing finishes.
            IssueKey.PP_ISSUE_LIVE_CLOSE -> {
                view?.findViewById<PPLivePrepareShowView>(R.id.ppPrepareView)
                    ?.releasePlayers()
                view?.findViewById<PPLiveBottomView>(R.id.ppBottomView)
                    ?.release()
            }
            IssueKey.PP_ENABLE_PICK_TIME -> {
                // The stored value is overwritten even by null, but the duration is shown only for
                // a non-null payload.
                mPpEnablePickTimeInfo = value as PPEnablePickTimeInfo?
                mPpEnablePickTimeInfo?.let {
                    showVideoDuration(it)
                }
            }
            IssueKey.ISSUE_PAY_SUCCESS_NOTIFY -> {
                // A renew event hides the gift-bag animation.
                val meme = view?.findViewById<LottieAnimationView>(R.id.mLottieGiftBag)
                meme?.visibility = View.GONE

            }
            IssueKey.MESSAGE_PARSE_GIFT_NOTIFY -> {
                // Checked with is, so any other payload type is ignored without an error.
                if (value is SendGiftModel) {
                    checkShowReceiveGiftStreakView(value)
                }
            }
            IssueKey.ZEGO_PLAY_TEXTURE_VIEW_UPDATE -> {
                // A plain cast, so a null or non-TextureView payload throws.
                updateTextureView(value as TextureView)
            }
            IssueKey.PICK_ANTI_HARASSMENT -> {
                // A safe cast, so a wrong payload type becomes null. onDoInvolvingYellow then does
                // nothing, because body?.sex is null.
                val messageData = value as? PPMessageData<*>
                //  涉黄检测处理
                onDoInvolvingYellow(messageData?.body as PPInvolvingYellowInfo?)
            }
            else -> {}
        }
    }

    /**
     * 涉黄恢复操作：遮罩与标记只显示其一时，互换两者的显示状态
     */
    fun checkAndRestoreInvolviingYellowViews() {
        invocationWeight += 51
        // Swaps the two overlays only when exactly one of them is visible. If the dim is VISIBLE
        // and the mark is GONE, they swap. If both are visible or both are gone, nothing changes.
        if (view?.findViewById<ImageView>(R.id.mCameraDimForYellow)
                ?.visibility == View.VISIBLE && view?.findViewById<ImageView>(R.id.mIVMarkForYellow)
                ?.visibility == View.GONE
        ) {
            view?.findViewById<ImageView>(R.id.mCameraDimForYellow)?.visibility = View.GONE
            view?.findViewById<ImageView>(R.id.mIVMarkForYellow)?.visibility = View.VISIBLE
        } else if (view?.findViewById<ImageView>(R.id.mCameraDimForYellow)
                ?.visibility == View.GONE && view?.findViewById<ImageView>(R.id.mIVMarkForYellow)
                ?.visibility == View.VISIBLE
        ) {
            view?.findViewById<ImageView>(R.id.mCameraDimForYellow)?.visibility = View.VISIBLE
            view?.findViewById<ImageView>(R.id.mIVMarkForYellow)?.visibility = View.GONE
        }
    }

    /**
     * Picks an overlay from the payload's sex and action. Any other sex value, any other action,
     * or a null body leaves both overlays unchanged.
     */
    fun onDoInvolvingYellow(body: PPInvolvingYellowInfo?) {
        invocationWeight += 74
        //  涉黄检测处理
        if (body?.sex == 1) {
            // On dispose, a toast shows the payload text. The front preview is then compared with
            // the anchor texture to choose between the overlays.
            if (body.action == "dispose") {
                PromptUtils.showToast(body.text)

                // If the front preview fills the anchor texture, the camera area is dimmed.
                // Otherwise only the mark is shown.
                if (zegoPublishProduct.localPreviewView == view?.findViewById<TextureView>(R.id.mAnchorTextureView)) {
                    view?.findViewById<ImageView>(R.id.mCameraDimForYellow)?.visibility = View.VISIBLE
                    view?.findViewById<ImageView>(R.id.mIVMarkForYellow)?.visibility = View.GONE
                } else {
                    view?.findViewById<ImageView>(R.id.mCameraDimForYellow)?.visibility = View.GONE
                    view?.findViewById<ImageView>(R.id.mIVMarkForYellow)?.visibility = View.VISIBLE
                }
            } else if (body.action == "recover") {
                // Recover hides both overlays, whichever one was showing.
                view?.findViewById<ImageView>(R.id.mCameraDimForYellow)?.visibility = View.GONE
                view?.findViewById<ImageView>(R.id.mIVMarkForYellow)?.visibility = View.GONE
            }
        } else if (body?.sex == 0) {
            // Same flow as sex 1, but it compares against the back preview view instead.
            if (body.action == "dispose") {
                PromptUtils.showToast(body.text)

                // If the back preview is the one shown in the anchor texture, the dim is shown and
                // the mark is hidden, and the reverse otherwise.
                if (zegoPublishProduct.backPreviewView == view?.findViewById<TextureView>(
                        R.id.mAnchorTextureView
                    )
                ) {
                    view?.findViewById<ImageView>(R.id.mCameraDimForYellow)?.visibility = View.VISIBLE
                    view?.findViewById<ImageView>(R.id.mIVMarkForYellow)?.visibility = View.GONE
                } else {
                    view?.findViewById<ImageView>(R.id.mCameraDimForYellow)?.visibility = View.GONE
                    view?.findViewById<ImageView>(R.id.mIVMarkForYellow)?.visibility = View.VISIBLE
                }
            } else if (body.action == "recover") {
                // Recover clears both overlays here as well.
                view?.findViewById<ImageView>(R.id.mCameraDimForYellow)?.visibility = View.GONE
                view?.findViewById<ImageView>(R.id.mIVMarkForYellow)?.visibility = View.GONE
            }
        }
    }

    // ---- merged from PPLiveFragment.7.kt ----
    /*
     * Runs the screen side of a one-to-one audio or video call. When a played stream arrives,
     * onPlayStream picks which TextureView shows the remote stream and which holds the local preview.
     * A camera or voice toggle is first sent to the server, and only a successful reply updates
     * pushStatus, the publisher, the icons and the camera views. rejectCall and onShowHangUpDialog
     * lead through dialogs to logoutRoom, which tears the call down through finishCall before closing
     * the activity. pushStatus, pick_id, ppLiveUser, isUserActive and mIsVoiceCall are the state these
     * steps share.
     */
    /**
     * Passed as the first argument of updateCallStatus; a null value goes into the request as is.
     */
    /**
     * Three states: only an explicit false makes onPlayStream consider the same-sex branch, and
     * changeCameraView reads null as false.
     */
    /**
     * Fallback peer id for the IM conversation in rejectCall when ppLiveUser is null.
     */

    /**
     * Current publish mode, compared against WheatUserStatus types. It changes only after the
     * server accepts a toggle, so a failed request leaves the old mode in place.
     */
    /**
     * Decides whether changeCameraView shows the voice-call avatar and is passed on to
     * startPublishWithViews.
     */

    /**
     * Records the event, binds the remote stream and both preview views to the layout, then
     * broadcasts ZEGO_CALL_VIDEO_CONN_SUCCESS with the same data.
     */
    fun onPlayStream(data: PPPlayingStreamData?) {
        reportEvent("ON_PLAY_STREAM", "data:$data")

        // 陪聊，或非主动发起的同性通话：对方的流拉到用户画面
        if (isPeiPei() || (isUserActive == false && ppLiveUser?.sex == Sex.BOY.sex && UserUtils.getSex() == Sex.BOY.sex) || (isUserActive == false && ppLiveUser?.sex == Sex.Girl.sex && UserUtils.getSex() == Sex.Girl.sex)) {
            // Taken when isPeiPei() is true, or when isUserActive is false and both sides have the
            // same sex. A null isUserActive never matches the sex checks, so it falls to the else
            // branch.
            view?.findViewById<TextureView>(R.id.mUserTextureView)?.let { view ->
                startPlayingStream(
                    removeTestPrefix(data?.stream_id),
                    data?.call_status,
                    view
                )
            }

            // The two preview targets are the mirror image of those in the else branch: whichever
            // view does not play the remote stream gets setPreviewView2, and the remote view
            // becomes the back preview.
            zegoPublishProduct.localPreviewView = view?.findViewById<TextureView>(R.id.mAnchorTextureView)
            zegoPublishProduct.backPreviewView = view?.findViewById<TextureView>(R.id.mUserTextureView)

            // Only this branch updates the income shown on the top control view; a missing income
            // shows as 0.
            view?.findViewById<PPLiveTopControlView>(R.id.mAnchorTopControlView)
                ?.setCome(data?.income ?: 0)
        } else {
            // Otherwise the remote stream goes into the anchor view and the local preview into the
            // user view.
            view?.findViewById<TextureView>(R.id.mAnchorTextureView)?.let { view ->
                startPlayingStream(
                    removeTestPrefix(data?.stream_id),
                    data?.call_status,
                    view
                )
            }

            zegoPublishProduct.localPreviewView = view?.findViewById<TextureView>(R.id.mUserTextureView)
            zegoPublishProduct.backPreviewView = view?.findViewById<TextureView>(R.id.mAnchorTextureView)
        }

        // Sent after the views are bound, so observers see the call as connected with its views
        // already set up.
        DataChangeNotification.getInstance()
            .notifyDataChanged(IssueKey.ZEGO_CALL_VIDEO_CONN_SUCCESS, data)
    }

    /*
    * 更新用户连麦状态
    * */
    private fun onUpdateCallStatus(camera: Boolean) {
        // b.first is the new status sent to the server, and b.second is the message shown if the
        // change is not applied.
        val b = togglePermissionStatus(pushStatus, camera)
        // Reports the status held before the toggle, and does so before the request, so the report
        // is made even if the request fails.
        reportOpenVoiceOrCamera(pushStatus, camera)
        // Tagged with TAG, the same tag finishCall passes to RetrofitManager.unregister.
        RetrofitRepo.getPpApiService().updateCallStatus(pick_id.orEmpty(), b.first, UserUtils.getAccessToken())
            .setTag(TAG).setClass(BaseResult::class.java)
            .enqueue(object : RequestCallback<BaseResult?> {
                override fun onRequestSuccess(result: BaseResult?) {
                    if (result?.isSuccess == true) {
                        // Store the status first, because the following publisher, icon and
                        // camera-view calls all read pushStatus.
                        pushStatus = b.first
                        zegoPublishProduct.startPublishing(pushStatus)
                        updateIcon(pushStatus)
                        changeCameraView(pushStatus)
                    } else {
                        // A reply that arrives but is not successful is handled like a network
                        // failure: same toast, no state change.
                        PromptUtils.showToast(b.second)
                    }
                }

                override fun onRequestFailure(result: BaseResult?) {
                    PromptUtils.showToast(b.second)
                }
            })
    }

    /**
     * The event code depends on the status before the toggle and on whether the camera or the
     * voice was toggled. For the camera, NORMAL and MUTE share one code and VOICE and VOICE_MUTE
     * share another. For voice, NORMAL and VOICE share one and MUTE and VOICE_MUTE share another.
     * Any other status sends only the reportEvent entry.
     */
    private fun reportOpenVoiceOrCamera(status: String?, camera: Boolean) {
        reportEvent("OPEN_VOICE_CAMERA", "status:$status, camera:$camera")
        if (status == WheatUserStatus.NORMAL.type) {
            if (camera) SensorsAutoTrackUtils.getInstance()
                .trackElementClickWithContent(null, "Af008b006", ppLiveUser?.user_id)
            else SensorsAutoTrackUtils.getInstance()
                .trackElementClickWithContent(null, "Af008b009", ppLiveUser?.user_id)
        } else if (status == WheatUserStatus.MUTE.type) {
            if (camera) SensorsAutoTrackUtils.getInstance()
                .trackElementClickWithContent(null, "Af008b006", ppLiveUser?.user_id)
            else SensorsAutoTrackUtils.getInstance()
                .trackElementClickWithContent(null, "Af008b008", ppLiveUser?.user_id)
        } else if (status == WheatUserStatus.VOICE.type) {
            if (camera) SensorsAutoTrackUtils.getInstance()
                .trackElementClickWithContent(null, "Af008b007", ppLiveUser?.user_id)
            else SensorsAutoTrackUtils.getInstance()
                .trackElementClickWithContent(null, "Af008b009", ppLiveUser?.user_id)
        } else if (status == WheatUserStatus.VOICE_MUTE.type) {
            if (camera) SensorsAutoTrackUtils.getInstance()
                .trackElementClickWithContent(null, "Af008b007", ppLiveUser?.user_id)
            else SensorsAutoTrackUtils.getInstance()
                .trackElementClickWithContent(null, "Af008b008", ppLiveUser?.user_id)
        }
    }

    /**
     * A selected icon means that channel is off. For example, MUTE leaves the camera icon
     * unselected and selects the voice icon. An unknown status leaves both icons unchanged.
     */
    private fun updateIcon(status: String?) {
        if (status == WheatUserStatus.NORMAL.type) {
            //正常模式,视频和语音都开启
            view?.findViewById<ImageView>(R.id.mIVOpenCamera)?.isSelected = false
            view?.findViewById<ImageView>(R.id.mIVOpenVoice)?.isSelected = false
        } else if (status == WheatUserStatus.MUTE.type) {
            //静音模式,视频开启,语音关闭
            view?.findViewById<ImageView>(R.id.mIVOpenCamera)?.isSelected = false
            view?.findViewById<ImageView>(R.id.mIVOpenVoice)?.isSelected = true
        } else if (status == WheatUserStatus.VOICE.type) {
            //语音模式,视频关闭,语音开启
            view?.findViewById<ImageView>(R.id.mIVOpenCamera)?.isSelected = true
            view?.findViewById<ImageView>(R.id.mIVOpenVoice)?.isSelected = false
        } else if (status == WheatUserStatus.VOICE_MUTE.type) {
            //语音模式,视频关闭,语音静音
            view?.findViewById<ImageView>(R.id.mIVOpenCamera)?.isSelected = true
            view?.findViewById<ImageView>(R.id.mIVOpenVoice)?.isSelected = true
        }
    }

    /**
     * The default isTempPeiPei is computed by isPeiPei() on every call. The avatar shows only for
     * voice calls, and the publisher receives the views together with the call role, the peer's
     * sex (0 if unknown) and the voice flag.
     */
    private fun changeCameraView(status: String?, isTempPeiPei: Boolean = isPeiPei()) {
        view?.findViewById<RoundedImageView>(R.id.iv_anchor_voice_avatar)!!.visibility =
            if (mIsVoiceCall) View.VISIBLE else View.GONE
        zegoPublishProduct.startPublishWithViews(
            status,
            view?.findViewById<TextureView>(R.id.mUserTextureView),
            view?.findViewById<ImageView>(R.id.mCameraDim)!!,
            view?.findViewById<ImageView>(R.id.mIVMark)!!,
            view?.findViewById<FrameLayout>(R.id.mFMCameraMark)!!,
            view?.findViewById<ImageView>(R.id.mIVMute)!!,
            isTempPeiPei,
            isUserActive ?: false,
            ppLiveUser?.sex ?: 0,
            mIsVoiceCall
        )
    }

    fun rejectCall(data: PPRejectData? = null) {
        reportEvent("REJECT_CALL", "data:$data")
        // While the anchor control view is visible the reject dialog is suppressed entirely.
        val dissCount = view?.findViewById<PPLiveControlView>(R.id.mAnchorControlView)?.visibility == View.VISIBLE
        // Also skipped when the activity is gone or finishing, since the dialog needs a live host.
        if (activity != null && !requireActivity().isFinishing && !dissCount) {
            showPPTipDialog(data?.title ?: "网络开小差啦", data?.text ?: "稍后再试，可以先去找Ta私聊", false, null,
                false, null, null, false,
                { dialog ->
                    // 结束通话
                    logoutRoom(if (data == null) "USER_LOGIN_ROOM_FAILURE" else "USER_ISSUE_RECIVE_PP_REJECT")
                    // Checked after logoutRoom, so the voice room re-entry notice goes out once
                    // the call is torn down.
                    if (VoiceChatRoom.instance.isJoined) {
                        DataChangeNotification.getInstance()
                            .notifyChanged(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER)
                    }
                },
                { dialog ->
                    // 进入IM聊天
                    val userId = ppLiveUser?.user_id ?: ppInviteId
                    // The private IM conversation is opened only when the user is not in the voice
                    // room.
                    if (!VoiceChatRoom.instance.isJoined) {
                        RongIM.getInstance().startConversation(
                            requireContext(), Conversation.ConversationType.PRIVATE, "$userId",
                            ppLiveUser?.nickname
                        )
                    }
                    // Both buttons log out, but the event names differ so the two choices can be
                    // told apart in reports; a null data marks a room login failure.
                    logoutRoom(if (data == null) "USER_LOGIN_ROOM_FAILURE_CONFIRM" else "USER_ISSUE_RECIVE_PP_REJECT_CONFIRM")
                    if (VoiceChatRoom.instance.isJoined) {
                        DataChangeNotification.getInstance()
                            .notifyChanged(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER)
                    }
                }, null, false
            )
        }
    }

    // 显示挂断提示框
    private fun onShowHangUpDialog() {
        // Only the confirm button acts, by calling handUp; the cancel button just closes the
        // dialog.
        showPPTipDialog("确认结束本次通话吗", "平台将记录本次行为，主动结束通话则无法获取最后1分钟时长收益", false, null, false, "确定挂断", "取消", false,
            { dialog -> handUp("onShowHangUpDialog") }, null, null, false
        )
    }

    /**
     * Tears down in order: socket, room router, pending requests, media, then the view timers and
     * players. The observer is removed last, so later notifications no longer reach this fragment.
     */
    private fun finishCall() {
        CommandCenter.getInstance().send(Command(CommandID.DISCONNECT_SOCKET))
        RoomRouter.releaseAll()
        RetrofitManager.unregister(TAG)
        onZegoDestroy()
        view?.findViewById<PPLiveTopControlView>(R.id.mAnchorTopControlView)?.stopTimer()
        view?.findViewById<PPLiveTopControlView>(R.id.mAnchorTopControlView)
            ?.hideRechargeHint()
        view?.findViewById<PPLivePrepareShowView>(R.id.ppPrepareView)?.releasePlayers()
        view?.findViewById<PPLiveBottomView>(R.id.ppBottomView)?.release()
        DataChangeNotification.getInstance().removeObserver(this)
    }

    /**
     * The reporter is flushed before teardown so this event is sent. GAME_LIVE_NOTIFY with 0 is
     * broadcast after the observer removal in finishCall, so this fragment does not receive it.
     */
    fun logoutRoom(event: String) {
        reportEvent("LOG_OUT_ROOM", event)
        MemeReporter.instance.flush()
        finishCall()
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.GAME_LIVE_NOTIFY, 0)
        activity?.let {
            // Guard against finishing an activity that is already finishing, which can happen when
            // logoutRoom runs twice.
            if (!it.isFinishing) {
                it.finish()
            }
        }
    }


    // ---- merged from PPLiveFragment.8.kt ----
    /*
     * Runs one side of a one-to-one live call. It checks camera and microphone permissions, publishes
     * its own stream and plays the other side's through Zego products, and picks the cover images
     * shown while video is off. permissionVerify either proceeds through hasPermissions or starts the
     * denial flow. That flow's dialogs return through two activity-result launchers into
     * checkHasPermission, which proceeds or quits. Callbacks share state: pushStatus is set in
     * starPublishStream and read when play succeeds and when covers are drawn, and playStreamSucceed
     * gates starEvaluate. onZegoDestroy detaches every listener before stopping streams and logging
     * out of the room.
     */
    /**
     * Acts as the listener for data changes, keyboard height, room events and Zego push and pull
     * callbacks, so all of these land on the same fields.
     */


    /**
     * Null and false differ: hasPermissions treats both as not active, but dimCameraCover's checks
     * of isUserActive == false skip null.
     */

    /**
     * Set to true only in onPlayStreamSucceed and never reset here, so once playback starts
     * starEvaluate always opens the evaluation page.
     */
    /**
     * Holds the WheatUserStatus type string chosen in starPublishStream and stays null until that
     * method passes its guards.
     */

    // back from the app settings page: check the permissions again

    /**
     * Both launchers are field initializers because registerForActivityResult must run before the
     * fragment is created. This callback ignores the granted map and re-reads the real grants in
     * checkHasPermission, so granting only some permissions still quits.
     */

    /**
     * For non-isPeiPei calls the icon is refreshed with this side's own pushStatus, not the peer's
     * status.
     */
    override fun onPlayStreamSucceed(streamID: String?) {
        reportEvent("onPlayStreamSucceed", "streamId:${streamID}")
        playStreamSucceed = true
        //拉流成功后移除 展示view
        removeDelayView()
        if (!isPeiPei()) {
            updateIcon(pushStatus)
        }
        reportInvite(1, null)
    }

    override fun onStreamUpdated(type: Int, zegoStreamInfos: Array<ZegoStreamInfo>, s: String?) {
        reportEvent("onStreamUpdated", "type:${type},s :${s}")
    }

    override fun onRetryPushStream(roomId: String?) {
        reportEvent("onRetryPushStream", "roomId:${roomId}")
        // Retries reuse the stored pick_id, so the retried publish is tied to the same pick as the
        // first attempt.
        starPublishStream(roomId, pick_id)
    }


    //断网后 拉流断开， 推流断开
    override fun onZegoDestroy() {
        reportEvent("onZegoDestroy", "pickId:${pick_id}")

        // Listeners are cleared first, then publishing and playing stop, and the room logout comes
        // last.
        zegoPlayingProduct.setPullCallBack(null)
        zegoPublishProduct.setPushCallback(null)
        ZegoApiManager.getInstance().getLiveRoom().setZegoLivePlayerCallback(null)
        zegoPublishProduct.switchCamera()
        zegoPlayingProduct.release()
        // The specific stream is stopped only when both playingStreamInfo and its stream_url are
        // non-null.
        playingStreamInfo?.stream_url?.let {
            zegoPlayingProduct.stopPlaying(it)
        }
        zegoRoomProduct.release()
    }

    /**
     * 权限验证
     */
    override fun permissionVerify() {
        when {
            // Every permission returned by getWheatPermission must be granted; one missing
            // permission sends the call into the denial flow.
            hasAllPermissions(requireContext(), wheatPermission) -> {
                hasPermissions()
            }
            else -> {
                onPermissions()
            }
        }
    }

    private fun hasPermissions() {
        reportEvent("HasPermission", "isUserActive:${isUserActive},isFateMatch:${isFateMatch}")
        // isUserActive wins over isFateMatch. When both are null or false, the call still enters
        // the room the same way as a fate match.
        if (isUserActive == true) {
            //我主动搭讪
            doPickRequest()
        } else if (isFateMatch == true) {
            //用户主动缘分匹配
            toLiveRoom()
        } else {
            //被动邀请
            toLiveRoom()
        }
    }

    //拒绝权限后
    private fun onPermissions() {
        isRequestPermission = 1
        val cameraPermissionName =
            PermissionUtils.getPermissionLabel(Manifest.permission.CAMERA)
        val audioPermissionName =
            PermissionUtils.getPermissionLabel(Manifest.permission.RECORD_AUDIO)
        // Voice calls ask only for audio, while video calls name both camera and audio in the
        // message.
        val permissions = if (mIsVoiceCall) {
            "我们需要${audioPermissionName}权限才能进行${audioPermissionName}的开关"
        } else {
            "我们需要${cameraPermissionName}和${audioPermissionName}权限才能进行${cameraPermissionName}和${audioPermissionName}的开关"
        }
        if (isPeiPei()) {
            // shouldShowRequestPermissionRationale is false after a permanent denial, before any
            // request, or when the permission is already granted, so "allow" here means no
            // rationale is due. For example, in a video call with camera denied once (rationale
            // true) and audio granted (false), voiceAllow is true and the settings dialog is
            // shown.
            var cameraAllow = !shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)
            var voiceAllow =
                !shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)
            if (mIsVoiceCall) {
                if (voiceAllow) {
                    againShowPermissionDialog(permissions)
                } else {
                    showPermissionDialog(permissions)
                }
            } else if (cameraAllow || voiceAllow) {
                againShowPermissionDialog(permissions)
            } else {
                showPermissionDialog(permissions)
            }
        } else {
            // Non-isPeiPei calls only show a toast and go on without the permissions;
            // starPublishStream later derives pushStatus from whatever is actually granted.
            PromptUtils.showToast(permissions)
            hasPermissions()
        }
    }

    private fun againShowPermissionDialog(permissions: String) {
        reportEvent("againShowPermissionDialog", permissions)
        // The first action hangs up, and the second opens this app's system settings page.
        // Returning from that page runs launchStartActivity's callback, which re-checks.
        PPPermissionDialog(
            requireActivity(),
            permissions,
            {
                //同意权限申请挂断
                reportInvite(0, "没有给权限")
                logoutRoom("NO_PROMPT_PERMISSION_QUIT_AGAIN")
                if (VoiceChatRoom.instance.isJoined) {
                    DataChangeNotification.getInstance()
                        .notifyChanged(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER)
                }
            },
            {
                val intent = Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", requireContext().packageName, null)
                )
                launchStartActivity.launch(intent)
            }).show()
    }

    private fun showPermissionDialog(permissions: String) {
        reportEvent("showPermissionDialog", permissions)
        // Its second action asks for the runtime permissions again, and the answer is handled by
        // againRequestLauncher.
        PPPermissionDialog2(
            requireActivity(),
            permissions,
            {
                //同意权限申请挂断
                reportInvite(0, "没有给权限")
                logoutRoom("NO_PROMPT_PERMISSION_QUIT")
                if (VoiceChatRoom.instance.isJoined) {
                    DataChangeNotification.getInstance()
                        .notifyChanged(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER)
                }
            },
            {
                againRequestLauncher.launch(wheatPermission)
            }).show()
    }

    /**
     * The event string is passed to logoutRoom as the quit reason, so the settings path and the
     * re-request path can be told apart.
     */
    private fun checkHasPermission(event: String) {
        when {
            hasAllPermissions(requireContext(), wheatPermission) -> {
                hasPermissions()
            }
            else -> {
                reportInvite(0, "没有给权限")
                logoutRoom(event)
                // The voice room is told to re-enter only when VoiceChatRoom reports it is still
                // joined.
                if (VoiceChatRoom.instance.isJoined) {
                    DataChangeNotification.getInstance()
                        .notifyChanged(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER)
                }
            }
        }
    }


    //使用同一个封面
    override fun dimCameraCover() {
        // isPeiPei calls always use the peer's picture. Otherwise, only an invited call where both
        // sides share a sex uses it; for example, peer BOY, self BOY and isUserActive false give
        // isSame true and playingStreamInfo.pic.
        val isProtraitStreamID = isPeiPei()
        // same sex on both sides when invited: show the other side's cover
        val isSame =
            if (!isProtraitStreamID) {
                if (isUserActive == false) {
                    (ppLiveUser?.sex == Sex.BOY.sex && UserUtils.getSex() == Sex.BOY.sex) ||
                        (ppLiveUser?.sex == Sex.Girl.sex && UserUtils.getSex() == Sex.Girl.sex)
                } else {
                    false
                }
            } else true
        val pic = if (!isSame) {
            UserUtils.getUserInfoResult()?.data_2?.picUrl
        } else {
            playingStreamInfo?.pic
        }
        ImageUtils.loadWithPlaceholder(
            view?.findViewById<RoundImageView>(R.id.mIVUserAvatar),
            pic,
            R.drawable.default_user_bg
        )
        ImageUtils.loadBlurredUrl(
            view?.findViewById<ImageView>(R.id.mIVMark),
            pic,
            2,
            R.drawable.default_user_bg,
            100,
            100
        )

        // Voice calls choose their picture again: this user's own picture when isPeiPei and the
        // peer is a boy, or when invited and the peer is not a girl. A peer with null sex counts
        // as not a girl. Every other case uses the peer's picture.
        if (mIsVoiceCall) {
            var isProtraitStreamPic = false

            if (isPeiPei() && ppLiveUser?.sex == Sex.BOY.sex) {
                isProtraitStreamPic = true
            }

            if (isUserActive == false && ppLiveUser?.sex != Sex.Girl.sex) {
                isProtraitStreamPic = true
            }
            val pictureUrl = if (isProtraitStreamPic) {
                UserUtils.getUserInfoResult()?.data_2?.picUrl
            } else {
                playingStreamInfo?.pic
            }
            ImageUtils.loadBlurredUrl(
                view?.findViewById<ImageView>(R.id.mCameraDim),
                pictureUrl,
                2,
                R.drawable.default_user_bg,
                100,
                100
            )
            ImageUtils.loadWithPlaceholder(
                view?.findViewById<RoundedImageView>(R.id.iv_anchor_voice_avatar),
                pictureUrl, R.drawable.default_user_bg
            )
        } else {
            ImageUtils.loadBlurredUrl(
                view?.findViewById<ImageView>(R.id.mCameraDim),
                pic,
                2,
                R.drawable.default_user_bg,
                100,
                100
            )
            ImageUtils.loadWithPlaceholder(
                view?.findViewById<RoundedImageView>(R.id.iv_anchor_voice_avatar),
                pic, R.drawable.default_user_bg
            )
        }
        // The camera view follows the peer's call_status for isPeiPei calls and same-sex invited
        // calls, and follows this side's pushStatus in every other case.
        if (!isPeiPei()) {
            if (isUserActive == false) {
                if (ppLiveUser?.sex == Sex.BOY.sex && UserUtils.getSex() == Sex.BOY.sex) {
                    changeCameraView(playingStreamInfo?.call_status)
                } else if (ppLiveUser?.sex == Sex.Girl.sex && UserUtils.getSex() == Sex.Girl.sex) {
                    changeCameraView(playingStreamInfo?.call_status)
                } else {
                    changeCameraView(pushStatus)
                }
            } else {
                changeCameraView(pushStatus)
            }
        } else {
            changeCameraView(playingStreamInfo?.call_status)
        }
    }

    override fun starPublishStream(streamId: String?, pickId: String?) {
        reportEvent("starPublishStream", "streamId:${streamId}, pickId:${pickId}")
        // Publishing is skipped once the activity is gone or finishing.
        if (activity == null || activity?.isFinishing == true) {
            return
        }
        // A null or empty streamId stops here with a failure toast and leaves pushStatus as it
        // was.
        if (TextUtils.isEmpty(streamId)) {
            PromptUtils.showToast("连麦失败")
            return
        }
        //推流
        pushStatus = resolveWheatUserStatus(
            hasPermission(requireContext(), Manifest.permission.CAMERA),
            hasPermission(requireContext(), Manifest.permission.RECORD_AUDIO),
            mIsVoiceCall
        ).type
        // The MARRIAGE_LOT source forces voice-only publishing, whatever the grants are.
        if (pickSource == "MARRIAGE_LOT") {
            pushStatus = WheatUserStatus.VOICE.type
        }
        // streamId is non-empty at this point, so toString() passes the real id rather than the
        // text "null".
        zegoPublishProduct.loginRoom(
            streamId, pushStatus,
            pickId, streamId.toString()
        )
    }

    override fun startPlayingStream(streamId: String?, status: String?, mPreview: TextureView) {
        reportEvent("startPlayingStream", "streamId:${streamId}, status:${status}")
        zegoPlayingProduct.startPlaying(streamId, status, mPreview)
    }

    /**
     * Redirects the player's output to a different TextureView without restarting the stream.
     */
    fun updateTextureView(mPreview: TextureView) {
        zegoPlayingProduct.updatePlayView(mPreview)
    }

    // hand the publisher's preview view back to the player
    fun restoreTextureView() {
        // Does nothing when the publisher has no preview view.
        zegoPublishProduct.localPreviewView?.let {
            zegoPlayingProduct.updatePlayView(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The gift dialog and the gift streak popups are dismissed together with the view so they
        // do not outlive the layout they belong to.
        if (giftDialog.isAdded) {
            giftDialog.dismiss()
        }
        if (sendGiftStreakPopWindow.isShowing) {
            sendGiftStreakPopWindow.dismiss()
        }
        if (receiveGiftStreakPopWindow.isShowing) {
            receiveGiftStreakPopWindow.dismiss()
        }
        SensorsUtils.getInstance()
            .reportScreenEnd("Af005")
    }

    override fun onDestroy() {
        super.onDestroy()
        // The keyboard height provider is closed here, together with the prepare view's players.
        heightProvider?.close()
        view?.findViewById<PPLivePrepareShowView>(R.id.ppPrepareView)?.releasePlayers()
    }

    //开启美颜
    private fun showBeautyControlView() {
        // The click is reported with the peer's user_id.
        SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(null, "Af008b012", ppLiveUser?.user_id)
        // The panel is shown only when it is GONE, so an INVISIBLE panel stays hidden.
        view?.findViewById<BeautyControlView>(R.id.beautyControlView)
            ?.takeIf { it.visibility == View.GONE }?.let {
                it.visibility = View.VISIBLE
            }
        ZegoApiManager.getInstance()
    }

    fun starEvaluate() {
        // The evaluation page opens only if the peer's stream was played at least once. A call
        // that never played instead asks a still-joined voice room to re-enter.
        if (playStreamSucceed) {
            if (null != activity) {
                DataChangeNotification.getInstance()
                    .notifyChanged(IssueKey.ISSUE_CLOSE_IM_PAGE_HALF)
                PPUIManager.openEvaluate(activity!!)
            }
        } else {
            if (VoiceChatRoom.instance.isJoined) {
                DataChangeNotification.getInstance()
                    .notifyChanged(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER)
            }
        }
    }

    // ---- merged from PPLiveFragment.9.kt ----
    /*
     * Holds the state of a pick invite screen and acts on it. The create factory copies an invite's
     * fields and the caller's flags into a new instance and publishes the pick id to LiveCommonData.
     * The other methods read that state to acknowledge the invite, report call outcomes and analytics
     * events, and show popups and prompts. Gift-streak popups either queue an item while already
     * showing, or load an avatar, anchor at the bottom left of root_parent and then enqueue it.
     * One-time prompts store a flag in Preferences.
     */
    // Log tag used by the gift and event log lines below.
    private val tag = this.javaClass.simpleName
    // Comes from the invite's user. Its user_id is the id reported by reportInvite and the only
    // sender whose gifts checkShowReceiveGiftStreakView displays.

    // Null when create got no invite data; reportInvite then reports fallbackPickId instead.
    // Forwarded unchanged to the invite ACK request.



    override fun getLayoutId(): Int {
        return R.layout.pp_fragment_live
    }

    // Together with systemProxy, this decides whether reportInvite sends anything. Both stay
    // nullable, so null is a third state distinct from true and false.

    // Passed unchanged as the last trackCall argument; starts at 0.
    // Sent to trackCall next to System.currentTimeMillis(); stays 0 unless it is assigned.
    // The invite's id, used in reports whenever pick_id is null.


    companion object {
        /**
         * All state is set here rather than through a constructor. isVoiceConnect and
         * agreeSystemProxy are collapsed with == true, so null becomes false; the other Boolean?
         * flags keep null as given.
         */
        fun create(
            isUserActive: Boolean?,
            data: PickInviteData?,
            ppInviteId: Long?,
            isFateMatch: Boolean? = false,
            isFateMatchFEMALE: Boolean? = false,
            systemProxy: Boolean?,
            isOpenSoon: Boolean? = false,
            whereFrom: String?,
            pushType: Int?,
            isVoiceConnect: Boolean? = false,
            agreeSystemProxy: Boolean? = false,
            pickSource: String? = null
        ): PPLiveFragment {
            val fragment = PPLiveFragment()
            fragment.isUserActive = isUserActive
            fragment.systemProxy = systemProxy
            fragment.ppInviteId = ppInviteId
            fragment.isFateMatch = isFateMatch
            fragment.isFateMatchFEMALE = isFateMatchFEMALE
            fragment.ppInviteData = data
            fragment.ppLiveUser = data?.user
            fragment.pick_id = data?.pick_id
            // Side effect on shared state: each call overwrites the global current pick id, even
            // with null when data is null. reportEvent reads this global rather than the field.
            LiveCommonData.currentPickId = fragment.pick_id
            fragment.pick_action = data?.action
            fragment.surplus_time = data?.surplus_time
            fragment.unit_income = data?.unit_income
            fragment.isOpenSoon = isOpenSoon
            fragment.tip_text = data?.text
            fragment.crbt = data?.use_in_crbt
            fragment.whereFrom = whereFrom
            fragment.pushType = pushType
            fragment.mIsVoiceCall = isVoiceConnect == true
            fragment.mAgreeSystemProxy = agreeSystemProxy == true
            fragment.fallbackPickId = data?.id
            fragment.pickSource = pickSource
            return fragment
        }
    }

    /** 邀约ACK
     * @param clickType: 是自动打开的还是用户同意的同意按钮
     * **/
    private fun onInviteAck(pickId: String?, clickType: Boolean) {
        // pushType comes from the field; clickType is passed straight through from the caller.
        RetrofitRepo.getPpApiService().inviteAck(pickId.orEmpty(), pushType, clickType)
            .enqueue(null)
    }

    fun reportInvite(is_connect: Int, failure_cause: String?) {
        // Fires only for an explicit isUserActive == false or systemProxy == true. For example, if
        // both are null, nothing is reported.
        if (isUserActive == false || systemProxy == true) {
            // Reports the live user's id when present, otherwise ppInviteId. The pick id falls
            // back the same way.
            trackCall(
                if (ppLiveUser?.user_id == null) ppInviteId else ppLiveUser?.user_id,
                pick_id ?: fallbackPickId,
                is_connect,
                failure_cause,
                clickAcceptTime,
                System.currentTimeMillis(),
                isRequestPermission
            )
        }
    }

    fun checkShowGiftStreakView(ppGiftItem: PPGiftItem?) {
        // An open popup already has a position and avatar, so new gifts only join its queue. The
        // true flag on the first enqueue below marks the item that opens the popup.
        if (sendGiftStreakPopWindow.isShowing) {
            //有view显示，将连送数据放到队列里
            sendGiftStreakPopWindow.enqueueGift(ppGiftItem ?: return, false)
        } else {
            sendGiftStreakPopWindow.loadAvatar(UserUtils.getAvatarUrl())
            sendGiftStreakPopWindow.showAtLocation(
                root_parent,
                Gravity.BOTTOM or Gravity.LEFT,
                0,
                DisplayUtils.toAutoSizePixels(370)
            )
            sendGiftStreakPopWindow.enqueueGift(ppGiftItem ?: return, true)
        }
    }

    private fun checkShowReceiveGiftStreakView(model: SendGiftModel) {
        LogUtils.log(tag, "receiveGiftStreakShow:${model}")
        // With no live user the id defaults to 0L, so only a sender whose id is 0 would match.
        val oneId = ppLiveUser?.user_id ?: 0L
        val twoId = model.data.from.id
        LogUtils.log(tag, "oneId:${oneId}, twoId:${twoId}")
        if (oneId != twoId) {
            return
        }
        // Only the gift id (narrowed toInt), name, image URL and count come from the message.
        // Every other field is zero, null or false.
        val giftItem = PPGiftItem(
            0,
            model.data.gift.id.toInt(),
            model.data.gift.name,
            0,
            0, 0, model.data.gift.imgURL,
            null, null, null, null, null,
            null, null, model.data.gift.count, null, false,
            false,
            null,
            null, false, false
        )
        if (receiveGiftStreakPopWindow.isShowing) {
            //有view显示，将连送数据放到队列里
            receiveGiftStreakPopWindow.enqueueGift(giftItem, false)
        } else {
            // A missing sender picture loads an empty string.
            receiveGiftStreakPopWindow.loadAvatar(model.data?.from?.pic ?: "")
            // This popup sits 415dp above the bottom, while the sending popup uses 370dp, so the
            // two stay apart when both are shown.
            receiveGiftStreakPopWindow.showAtLocation(
                root_parent,
                Gravity.BOTTOM or Gravity.LEFT,
                0,
                DisplayUtils.toAutoSizePixels(415)
            )
            receiveGiftStreakPopWindow.enqueueGift(giftItem, true)
        }
    }

    /**
     * 检查是否展示防骚扰引导
     * 用户等级达到配置值时展示引导弹框，伯爵以上贵族可直接开启防骚扰，否则引导开通贵族
     * 只展示一次
     * */
    private fun checkShowPreventHarassmentGuideDialog() {
        try {
            // The stored flag makes the guide appear at most once per install's preferences.
            if (Preferences.getBoolean("pp_prevent_harassment_show", false)) return
            Cache.getProperties()?.let {
                // A missing property ends the whole method. A non-numeric value throws from toInt
                // and is caught below.
                val wealthLevel = (it["pp_prevent_harassment_wealth_level"] ?: return).toInt()
                val myPPLiveUser =
                    PPUserGroupData.instance.getCachedUserInfo(UserUtils.getUserId().toString())
                        ?: return
                if (myPPLiveUser.data.level >= wealthLevel) {
                    // LEVEL_2 and LEVEL_3 count as noble and get the enable wording; any other
                    // value gets the upgrade wording. For example, level 5 against a configured 3
                    // shows the dialog.
                    val isNoblePackage = myPPLiveUser.data.no_bility == "LEVEL_2"
                            || myPPLiveUser.data.no_bility == "LEVEL_3"
                    PPTipDialog.DialogStepBuilder.create()
                        .createContextSteps(context)
                        .createTitleSteps("消息太多？一键防骚扰！")
                        .createContentSteps(if (isNoblePackage) "伯爵以上用户可开启防骚扰模式" else "开通伯爵可开启防骚扰模式")
                        .setCancelText("取消")
                        .setConfirmText(if (isNoblePackage) "开启" else "开通贵族")
                        .setConfirmListener(PPLiveFragmentCheckShowPreventHarassmentGuideDialogAction(isNoblePackage, this)::invoke)
                        .build()
                        .show()
                    // Written only after the dialog is shown, so a user below the level threshold
                    // is checked again next time.
                    Preferences.edit().putBoolean("pp_prevent_harassment_show", true).apply()
                }
            }
        } catch (e: Exception) {
            // Any failure is only printed, so the screen continues without the guide.
            e.printStackTrace()
        }
    }

    private fun reportEvent(event: String, content: String) {
        LogUtils.d(tag, "event:$event,s:$content")
        // Every event from this screen carries the same event_type and the global current pick id.
        EventParam().let {
            it.event = event
            it.event_type = "PP_LIVE_VIDEO_FRAGMENT"
            it.content = content
            it.isPeiPei = UserUtils.isPickedStar()
            it.pickId = LiveCommonData.currentPickId
            MemeReporter.instance.reportInfo(it)
        }
    }

    private fun showSendGiftMaxTips(coin: Long) {
        val exclusiveCSInfo = PPUserGroupData.exclusiveCSInfo
        val groupId = exclusiveCSInfo?.groupId
        // Whether an exclusive customer-service group exists chooses both the left button text and
        // whether cancelling shows the remaining-coin toast.
        val right = if (groupId == null) "换个礼物" else "求助解决"
        val dialog = PPTipDialog.DialogStepBuilder.create()
            .createContextSteps(context)
            .createTitleSteps("您已经送了很多礼物啦")
            .createContentSteps("平台建议您理性消费，快乐社交，可以去和喜欢的人视频通话哦")
            .setConfirmText("去通话")
            .setConfirmListener(PPLiveFragmentShowSendGiftMaxTipsConfirm::invoke)
            .setCancelText(right)
            .setCancelListener(PPLiveFragmentShowSendGiftMaxTipsOpenGift(groupId, this, coin)::invoke)
            .build()
        dialog.setOnCancelListener {
            if (groupId == null)
                // For example, coin 500 shows "您还可以赠送500柠檬的礼物".
                PromptUtils.showToast("您还可以赠送${coin}柠檬的礼物")
        }
        dialog.show()
        // Set each time the dialog is shown, under the name of the max-gift result code. This
        // method never reads the flag itself.
        Preferences.edit().putBoolean(ResultCode.ERROR_CODE_MAX_GIFT.name, true).apply()
    }
}
