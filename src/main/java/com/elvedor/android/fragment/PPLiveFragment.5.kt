/*
 * A call screen fragment that sends one outgoing pick request, fills the title, bottom and prepare
 * views from the server reply, and reports screen enter and leave plus call events through
 * SensorsReportHelper. A successful reply sets ppLiveUser and pick_id, which the analytics calls
 * and the views read later; pick_id is also copied into LiveCommonData.pickId. The resume and
 * pause hooks connect the keyboard height provider to the input view only while the fragment is
 * resumed. onDataChanged passes notifications from zegoRoomProduct to checkFinishDataChanged only
 * while the activity is alive.
 */
package com.elvedor.android.fragment

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import com.gyf.immersionbar.ImmersionBar
import com.welnotix.android.activity.mobile.room.controller.RoomUnitManager
import com.welnotix.android.cloudapi.data.PPLiveUser
import com.welnotix.android.cloudapi.data.PickRequestResult
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.support.sensors.SensorsReportHelper
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.framework.utils.InputMethodUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.zegoVoiceRoom.VoiceChatRoom
import com.welnotix.android.widget.KeyboardHeightObserver
import com.welnotix.android.widget.KeyboardHeightProvider
import com.valmenix.yuanquan.R
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.bean.isPeiPei
import com.elvedor.android.dialog.PPTipDialog
import com.elvedor.android.listener.PPLiveRoomListener
import com.elvedor.android.listener.ZegoCallBack
import com.elvedor.android.listener.ZegoPullCallBack
import com.elvedor.android.listener.ZegoPushCallBack
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.view.PPInputMessageView
import com.elvedor.android.view.PPLiveBottomView
import com.elvedor.android.view.PPLivePrepareShowView
import com.elvedor.android.view.PPLiveTitleView

/**
 * The fragment implements the observer and listener interfaces itself, so it can pass this to
 * zegoRoomProduct and heightProvider.
 */
@NBSInstrumented
class PPLiveFragment : LocalFragment(), OnDataChangeObserver, KeyboardHeightObserver,
    PPLiveRoomListener, ZegoCallBack, ZegoPullCallBack, ZegoPushCallBack {

    /**
     * Created lazily on first access; registerDataChangeNotification then adds this fragment as an
     * observer.
     */
    private val zegoRoomProduct: PPRoomProduct by lazy { PPRoomProduct() }

    /**
     * Set to true before the request is sent and never reset here, so any later doPickRequest call
     * returns at once, even after a failed request.
     */
    private var isAlreadyDoPickRequest = false

    // pick_id 为空时用于上报的备用 pickid
    private var fallbackPickId: String? = null

    /**
     * doPickRequest reads this with !!, so it must be set before that call or it throws a
     * NullPointerException. The analytics calls also use it as the user id while ppLiveUser is
     * still null.
     */
    private var ppInviteId: Long? = null
    private var pick_action: String? = null
    private var pushType: Int? = null
    private var whereFrom: String? = null
    private val TAG = this::class.java.name
    /**
     * isUserActive and systemProxy are nullable; the checks use == false and == true, so null
     * matches neither branch.
     */
    private var isUserActive: Boolean? = null
    private var systemProxy: Boolean? = null

    /**
     * Stays null until a successful pick reply supplies data.user.
     */
    var ppLiveUser: PPLiveUser? = null
    private var mIsVoiceCall: Boolean = false
    /**
     * Set from the pick reply; a null or empty value starts the 60 second no-answer timeout in
     * onPickSuccess.
     */
    var pick_id: String? = null
    private var unit_income: Int? = null
    /**
     * Stays null until initKeybordListener runs, so the ?. calls in onResume and onPause do
     * nothing before then.
     */
    private var heightProvider: KeyboardHeightProvider? = null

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
                    .setContext(context)
                    .setTitle(title)
                    .setCheckBoxVisible(showCheckBox)
                    .setCheckBoxText(checkBoxText)
                    .setOnlyOneBtn(isOnlyOneBtn)
                    .setContent(content)
                    .setChecked(isChecked)
                    .setConfirmText(confirmBtnText)
                    .setCancelText(cancelBtnText)
                    .setCancelListener(cancelBtnListener)
                    .setConfirmListener(confirmBtnListener)
                    .setWindowBgTransparent(windowBgTransparent)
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
        requestMap["call_status"] = callState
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
        RetrofitRepo.getPpApiService().launchPickInvite(UserUtils.getAccessToken(), requestMap)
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
                        if (VoiceChatRoom.getInstance().isJoined) {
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
                        if (VoiceChatRoom.getInstance().isJoined) {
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


                    view?.findViewById<PPLivePrepareShowView>(R.id.ppPrepareView)?.bindUserAndPlay(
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
        zegoRoomProduct.addObserver(this)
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


}
