/*
 * Runs the one-to-one room session for a live fragment. It logs into the shared Zego room and
 * starts publishing when login succeeds, retrying failed logins. It passes non-empty stream
 * updates to the registered ZegoCallBack and routes notification keys to the fragment, except
 * PICK_ILLEGAL, which it handles itself with a tip dialog. Bus events make it check the pick
 * status on the server and log out once the pick has reached a final state. Call order is
 * construct, bindFragment or bindFragmentInGame, setZegoCallBack, pushStream, and finally release.
 */
package com.elvedor.android.factory

import android.content.Context
import com.faceunity.ui.BeautyControlView
import com.faceunity.utils.BeautyControlViewShowListener
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.cloudapi.data.PPMessageData
import com.welnotix.android.cloudapi.data.PPPEndData
import com.welnotix.android.cloudapi.data.PPPickIllegalInfo
import com.welnotix.android.cloudapi.data.PPPushStreamData
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.IssueKey.*
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.report.MemeReporter
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.RequestUtils
import com.welnotix.android.utils.ZegoApiManager
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.bean.CheckPickInfo
import com.elvedor.android.bean.PPLiveCommend
import com.elvedor.android.dialog.PPTipDialog
import com.elvedor.android.dialog.PPUnifyPayDialog
import com.elvedor.android.fragment.PPLiveFragment
import com.elvedor.android.fragment.PPLiveFragmentInGame
import com.elvedor.android.helper.LimitTimeGiftBagHelper
import com.elvedor.android.helper.removeTestPrefix
import com.elvedor.android.listener.ZegoCallBack
import com.elvedor.android.listener.bindRoomCallback
import com.elvedor.android.repo.RetrofitRepo
import com.sensetime.utils.cache.BeautyDataHelper
import com.zego.zegoliveroom.ZegoLiveRoom
import com.zego.zegoliveroom.entity.ZegoStreamInfo

/**
 * 房间处理
 */
class PPRoomProduct(var mFragment: LocalFragment) :
    BeautyControlViewShowListener,
    OnDataChangeObserver,
    RoomProduct {

    private val TAG = "PPRoomProduct"

    /**
     * The singleton room instance from ZegoApiManager. Its callbacks are installed in init and
     * cleared in release, so whatever callback was set on the shared instance is replaced here.
     */
    private val zegoLiveRoom: ZegoLiveRoom = ZegoApiManager.getInstance().liveRoom

    // 是否已经弹出购买的dialog
    private var rechargeDialog: PPUnifyPayDialog? = null

    /**
     * Stays null until setZegoCallBack is called. Stream updates that arrive before then are
     * logged and then dropped.
     */
    private var callback: ZegoCallBack? = null

    /**
     * Room listeners and the bus observation are set up at construction. The observation is bound
     * to mFragment.viewLifecycleOwner, so events stop arriving once that owner is destroyed.
     */
    init {
        zegoLiveRoom.bindRoomCallback {
            replaceStreamUpdatedListener { type, zegoStreamInfos, s ->
                LogUtils.logError(
                    TAG,
                    "    type    $type     zegoStreamInfos    ${JSONUtils.toJson(zegoStreamInfos)}    s    $s"
                )
                // Null or empty stream arrays return early, so the callback only ever receives at
                // least one stream.
                if (zegoStreamInfos == null || zegoStreamInfos.isEmpty()) {
                    return@replaceStreamUpdatedListener
                }
                callback?.onStreamUpdated(type, zegoStreamInfos, s)
            }

            // A disconnect is only logged. Nothing here reconnects the room or ends the session.
            replaceDisconnectListener { p0, p1 ->
                LogUtils.logError(TAG, "p0   $p0     p1    $p1")
            }
        }
        observeUserPresent()
    }

    /**
     * Registers the fragment for every session key. PICK_ILLEGAL is registered to this object
     * instead and is handled in onDataChanged. The key list matches bindFragmentInGame, so both
     * lists must change together.
     */
    override fun bindFragment(observer: PPLiveFragment) {
        DataChangeNotification.getInstance()
            .addObserver(ISSUE_PRIVATE_CHAT_CONVERT_CAMERA, observer)
        DataChangeNotification.getInstance()
            .addObserver(ISSUE_PRIVATE_CHAT_SWITCH_TEXTURE, observer)
        DataChangeNotification.getInstance().addObserver(ISSUE_PRIVATE_CHAT_ON_OFF_CAMERA, observer)
        DataChangeNotification.getInstance().addObserver(ISSUE_PRIVATE_CHAT_ON_OFF_VOICE, observer)

        DataChangeNotification.getInstance()
            .addObserver(ISSUE_SHOW_BEAUTY_CONTROL_VIEW, observer)
        DataChangeNotification.getInstance().addObserver(ISSUE_PRIVATE_CHAT_HANG_UP, observer)
        DataChangeNotification.getInstance()
            .addObserver(ISSUE_PRIVATE_CHAT_FORCE_HANG_UP_FOR_GAME, observer)
        DataChangeNotification.getInstance()
            .addObserver(PP_ISSUE_PRIVATE_CHAT_CHECK_BEAUTIFUL_FACE_VISIBLE, observer)
        DataChangeNotification.getInstance()
            .addObserver(ISSUE_SHOW_LIVE_PAY_DLG, observer)
        DataChangeNotification.getInstance().addObserver(ISSUE_RECIVE_PP_PUSH_STREAM, observer)
        DataChangeNotification.getInstance().addObserver(ISSUE_RECIVE_PP_REJECT, observer)
        DataChangeNotification.getInstance()
            .addObserver(ISSUE_RECIVE_PP_PULL_STREAM, observer)
        DataChangeNotification.getInstance().addObserver(ISSUE_RECIVE_PP_PICK_END, observer)
        DataChangeNotification.getInstance()
            .addObserver(PP_ISSUE_PICK_CALL_STATUS_UPDATE, observer)
        DataChangeNotification.getInstance().addObserver(PP_ISSUE_PICK_RENEW, observer)
        DataChangeNotification.getInstance().addObserver(WEB_SOCKET_RECONNECT, observer)
        DataChangeNotification.getInstance().addObserver(PP_ISSUE_LIVE_CLOSE, observer)
        DataChangeNotification.getInstance().addObserver(PP_ENABLE_PICK_TIME, observer)
        DataChangeNotification.getInstance().addObserver(ISSUE_PAY_SUCCESS_NOTIFY, observer)
        DataChangeNotification.getInstance().addObserver(PICK_ILLEGAL, this)
        DataChangeNotification.getInstance().addObserver(MESSAGE_PARSE_GIFT_NOTIFY, observer)
        DataChangeNotification.getInstance().addObserver(ISSUE_GET_LEMON_SUCCESS, observer)
        DataChangeNotification.getInstance().addObserver(ZEGO_PLAY_TEXTURE_VIEW_UPDATE, observer)
        DataChangeNotification.getInstance().addObserver(PICK_ANTI_HARASSMENT, observer)
    }

    /**
     * Same key set as bindFragment, for the in-game fragment type. PICK_ILLEGAL again goes to this
     * object.
     */
    override fun bindFragmentInGame(observer: PPLiveFragmentInGame) {
        DataChangeNotification.getInstance()
            .addObserver(ISSUE_PRIVATE_CHAT_CONVERT_CAMERA, observer)
        DataChangeNotification.getInstance()
            .addObserver(ISSUE_PRIVATE_CHAT_SWITCH_TEXTURE, observer)
        DataChangeNotification.getInstance().addObserver(ISSUE_PRIVATE_CHAT_ON_OFF_CAMERA, observer)
        DataChangeNotification.getInstance().addObserver(ISSUE_PRIVATE_CHAT_ON_OFF_VOICE, observer)

        DataChangeNotification.getInstance()
            .addObserver(ISSUE_SHOW_BEAUTY_CONTROL_VIEW, observer)
        DataChangeNotification.getInstance().addObserver(ISSUE_PRIVATE_CHAT_HANG_UP, observer)
        DataChangeNotification.getInstance()
            .addObserver(ISSUE_PRIVATE_CHAT_FORCE_HANG_UP_FOR_GAME, observer)
        DataChangeNotification.getInstance()
            .addObserver(PP_ISSUE_PRIVATE_CHAT_CHECK_BEAUTIFUL_FACE_VISIBLE, observer)
        DataChangeNotification.getInstance()
            .addObserver(ISSUE_SHOW_LIVE_PAY_DLG, observer)
        DataChangeNotification.getInstance().addObserver(ISSUE_RECIVE_PP_PUSH_STREAM, observer)
        DataChangeNotification.getInstance().addObserver(ISSUE_RECIVE_PP_REJECT, observer)
        DataChangeNotification.getInstance()
            .addObserver(ISSUE_RECIVE_PP_PULL_STREAM, observer)
        DataChangeNotification.getInstance().addObserver(ISSUE_RECIVE_PP_PICK_END, observer)
        DataChangeNotification.getInstance()
            .addObserver(PP_ISSUE_PICK_CALL_STATUS_UPDATE, observer)
        DataChangeNotification.getInstance().addObserver(PP_ISSUE_PICK_RENEW, observer)
        DataChangeNotification.getInstance().addObserver(WEB_SOCKET_RECONNECT, observer)
        DataChangeNotification.getInstance().addObserver(PP_ISSUE_LIVE_CLOSE, observer)
        DataChangeNotification.getInstance().addObserver(PP_ENABLE_PICK_TIME, observer)
        DataChangeNotification.getInstance().addObserver(ISSUE_PAY_SUCCESS_NOTIFY, observer)
        DataChangeNotification.getInstance().addObserver(PICK_ILLEGAL, this)
        DataChangeNotification.getInstance().addObserver(MESSAGE_PARSE_GIFT_NOTIFY, observer)
        DataChangeNotification.getInstance().addObserver(ISSUE_GET_LEMON_SUCCESS, observer)
        DataChangeNotification.getInstance().addObserver(ZEGO_PLAY_TEXTURE_VIEW_UPDATE, observer)
        DataChangeNotification.getInstance().addObserver(PICK_ANTI_HARASSMENT, observer)
    }

    override fun setZegoCallBack(callback: ZegoCallBack) {
        this.callback = callback
    }

    /**
     * Counts consecutive failed logins across pushStream calls. handleLoginResult resets it to 0
     * on a successful login.
     */
    private var retryCount = 0
    /**
     * The room id is data.room_id as a string, so null data gives a null room id. The login result
     * goes to handleLoginResult together with the same data, which lets a retry reuse it.
     */
    override fun pushStream(data: PPPushStreamData?) {
        zegoLiveRoom.loginRoom(
            data?.room_id?.toString(),
            1
        ) { errorCode, zegoStreamInfos ->
            handleLoginResult(data, errorCode, zegoStreamInfos)
        }
    }

    override fun setBeautyView(beautifyView: BeautyControlView) {
        // Makes this object the view's BeautyControlViewShowListener.
        beautifyView.setListener(this)
    }

    /**
     * The room callback is cleared before logout, so the stream and disconnect listeners cannot
     * fire during teardown. Only this object is unregistered; the fragment observers added by
     * bindFragment stay registered.
     */
    override fun release() {
        zegoLiveRoom.setZegoRoomCallback(null)
        LogUtils.logError("StreamManager", "1对应1语音房退房结果==>" + zegoLiveRoom.logoutRoom())
        DataChangeNotification.getInstance().removeObserver(this)
    }

    /**
     * Shows the live recharge dialog. It returns early while a previous dialog is still showing,
     * so dialogs never stack. Otherwise it builds a fresh dialog on every call.
     */
    override fun init(context: Context) {
        if (rechargeDialog != null && rechargeDialog!!.isShowing) {
            return
        }
        rechargeDialog = PPUnifyPayDialog(context, true, false)
        // When the dialog invokes the lambda given with this recharge type, the limited-time gift
        // bag is shown passively.
        rechargeDialog?.setRechargeType("RECHARGE_TYPE_LIVE") {
            LimitTimeGiftBagHelper.instance
                .passiveShow(true, true)
        }
        if (rechargeDialog != null) {
            if (!rechargeDialog!!.isShowing) {
                rechargeDialog!!.show()
            }
        }
    }

    /**
     * The action argument is ignored; every call resets all stored beauty data.
     */
    override fun resetBeauty(action: Int) {
        BeautyDataHelper.resetBeautyData()
    }

    /**
     * Confirms the pick using the user's access token. Success refreshes the user info flags;
     * failure is silently ignored.
     */
    fun sendPickRequest(pickId: String?) {
        RetrofitRepo.getPpApiService()
            .confirmMessage(pickId.orEmpty(), UserUtils.getAccessToken())
            .enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    requestRoomUpdate()
                }

                override fun onRequestFailure(result: BaseResult?) {
                }
            })
    }

    private fun requestRoomUpdate() {
        RequestUtils.refreshUserInfoWithOptions(mFragment.context, false, false, false, false, false, false)
    }

    /**
     * Listens on the LiveEventBus key ACTION_USER_PRESENT and passes the string payload on as an
     * action to handleBusEvent.
     */
    private fun observeUserPresent() {
        LiveEventBus.get("ACTION_USER_PRESENT", String::class.java)
            .observe(mFragment.viewLifecycleOwner) { s ->
                handleBusEvent(s)
            }
    }

    /**
     * Reads the pick id and request tag from whichever fragment type is attached. Any other type
     * gives a null pick id and the tag "null".
     */
    private fun checkPickStatus() {
        val pickId = when (val fragment = mFragment) {
            is PPLiveFragment -> fragment.pick_id
            is PPLiveFragmentInGame -> fragment.getPick_id()
            else -> null
        }
        val tag = when (val fragment = mFragment) {
            is PPLiveFragment -> fragment.TAG
            is PPLiveFragmentInGame -> fragment.getTAG()
            else -> "null"
        }
        // setClass makes the response parse as CheckPickInfo, which is why both callbacks cast the
        // result to that type.
        RetrofitRepo.getPpApiService()
            .checkPick(pickId.orEmpty())
            .setTag(tag)
            .setClass(CheckPickInfo::class.java)
            .enqueue(object : RequestCallback<BaseResult> {

                override fun onRequestFailure(result: BaseResult?) {
                    handleCheckFailure(result as CheckPickInfo?)
                }

                override fun onRequestSuccess(result: BaseResult?) {
                    handleCheckSuccess(result as CheckPickInfo?)
                }

                private fun handleCheckSuccess(result: CheckPickInfo?) {
                    // SUCCESS, REJECT, PENDING_TIME_OUT and CANCEL are final states and log the
                    // room out with the reason "CHECK_" plus the status. For example, REJECT gives
                    // "CHECK_REJECT". A null result or any other status leaves the session
                    // running.
                    when (val pickStatus = result?.data?.pick_status) {
                        "SUCCESS",
                        "REJECT",
                        "PENDING_TIME_OUT",
                        "CANCEL" -> {
                            // Skipped when the activity is null or finishing, so a screen that is
                            // already closing is not logged out again.
                            mFragment.activity?.takeIf {
                                !it.isFinishing
                            }?.run {
                                (mFragment as? PPLiveFragment)?.logoutRoom("CHECK_$pickStatus")
                                    ?: (mFragment as? PPLiveFragmentInGame)?.logoutRoom("CHECK_$pickStatus")
                            }
                        }

                        else -> {}
                    }
                }

                // A failed check does nothing; the session continues unchanged.
                private fun handleCheckFailure(result: CheckPickInfo?) {
                }
            })
    }

    /**
     * Acts only on the current pick. If the attached fragment's pick_id differs from the notice's
     * pick_id, the method returns before any dialog is built.
     */
    private fun showIllegalDialog(illegalInfo: PPPickIllegalInfo?) {
        (mFragment as? PPLiveFragment)?.run {
            if (pick_id != illegalInfo?.pick_id) {
                return
            }
        } ?: (mFragment as? PPLiveFragmentInGame)?.run {
            if (getPick_id() != illegalInfo?.pick_id) {
                return
            }
        }
        // A non-null pick_end_type means the pick is over. release runs at once, before the dialog
        // appears, and the dialog's button later logs out and starts the evaluation. Without an
        // end type the dialog is only a notice.
        val needEvaluate = if (illegalInfo?.pick_end_type != null) {
            release()
            true
        } else false
        // With no context no dialog is shown, although release may already have run above.
        val context = mFragment.context ?: return
        val phoneDialog = PPTipDialog.DialogStepBuilder.create()
            .createContextSteps(context)
            .isOnlyShowOneButton(true)
            .createContentSteps(illegalInfo?.text)
            .setConfirmListener { _: Boolean ->
                if (needEvaluate) {
                    // Evaluation data is stored only when the info is null or not marked illegal.
                    // It holds the user, pick id, impress labels and end type. An illegal pick
                    // goes straight to logout and evaluation without storing new data.
                    if (illegalInfo == null || !illegalInfo.illegal) {
                        val data = PPPEndData()
                        (mFragment as? PPLiveFragment)?.run {
                            data.user = ppLiveUser
                        } ?: (mFragment as? PPLiveFragmentInGame)?.run {
                            data.user = getPpLiveUser()
                        }
                        data.pick_id = illegalInfo?.pick_id
                        data.impress_labels = illegalInfo?.impress_labels
                        data.pick_end_type = illegalInfo?.pick_end_type
                        PPLiveCommend.evaluateData = data
                    }
                    (mFragment as? PPLiveFragment)?.run {
                        // Both fragment types log out with the reason USER_ILLEGAL before the
                        // evaluation starts.
                        logoutRoom("USER_ILLEGAL")
                        starEvaluate()
                    } ?: (mFragment as? PPLiveFragmentInGame)?.run {
                        logoutRoom("USER_ILLEGAL")
                        starEvaluate()
                    }
                }
            }.build()
        // Touching outside does not dismiss the dialog, leaving its single button as the normal
        // way to reach the callback.
        phoneDialog.setCanceledOnTouchOutside(false)
        phoneDialog.show()
    }

    /**
     * Only PICK_ILLEGAL is handled and a null msg is ignored. msg is cast to PPMessageData and its
     * body to PPPickIllegalInfo before the dialog logic runs.
     */
    override fun onDataChanged(id: IssueKey?, msg: Any?) {
        when (id) {
            PICK_ILLEGAL -> {
                showIllegalDialog(((msg ?: return) as PPMessageData<*>).body as PPPickIllegalInfo?)
            }

            else -> {}
        }
    }

    /**
     * Sends an error report with fixed event names. content goes through toString, so a null
     * message is sent as "null".
     */
    private fun reportZegoEvent(content: String?){
        val param = EventParam()
        param.event = "zeog_init"
        param.event_type = "zego_login"
        param.content = content.toString()
        MemeReporter.instance.reportError(param)
    }

    private fun handleLoginResult(
        data: PPPushStreamData?,
        errorCode: Int,
        zegoStreamInfos: Array<ZegoStreamInfo>?
    ) {
        // Error code 0 means the login succeeded. The counter resets, and publishing starts with
        // the stream id after removeTestPrefix plus the pick id.
        if (errorCode == 0) {
            retryCount = 0
            when (val fragment = mFragment) {
                is PPLiveFragment -> {
                    fragment.starPublishStream(data?.stream_id.removeTestPrefix(), data?.pick_id)
                }

                is PPLiveFragmentInGame -> {
                    fragment.starPublishStream(data?.stream_id.removeTestPrefix(), data?.pick_id)
                }
            }
        } else {
            // 登录失败时最多重试三次
            if (retryCount < 3) {
                // The first failure moves retryCount from 0 to 1 and logs in again, with the toast
                // naming attempt 1. After the failures that bring it to 1, 2 and 3, the next
                // failure finds 3 and gives up, so there are four login attempts in total. The
                // login is asynchronous, so the report and toast run right after the new request
                // is sent.
                retryCount++
                pushStream(data)
                reportZegoEvent("第${retryCount}登录房间出错")
                PromptUtils.showToast("登录房间出错，正在尝试第${retryCount}次重新登录")
            } else {
                // On giving up, the user sees a toast, the error is reported, and the fragment
                // records a failed invite with code 0 before rejecting the call.
                PromptUtils.showToast("登录房间错误次数超过限制，请重新发起邀请")
                reportZegoEvent("登录房间出错超过三次,退出房间")
                when (val fragment = mFragment) {
                    is PPLiveFragment -> {
                        fragment.reportInvite(0, "拉流失败")
                        fragment.rejectCall()
                    }
                    is PPLiveFragmentInGame -> {
                        fragment.reportInvite(0, "拉流失败")
                        fragment.rejectCall()
                    }
                }
            }
        }
    }

    /**
     * Both the user-present action and CHECK_PICK_STATUS trigger a server status check.
     * ACTION_SCREEN_OFF and any unknown action do nothing.
     */
    private fun handleBusEvent(action: String?) {
        when (action) {
            "ACTION_USER_PRESENT",
            "CHECK_PICK_STATUS" -> {
                checkPickStatus()
            }
            "ACTION_SCREEN_OFF" -> {}
        }
    }
}
