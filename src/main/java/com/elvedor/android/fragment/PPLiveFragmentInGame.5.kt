/*
 * Drives the in-game screen of a one-to-one call. It places the call with a pick-invite request,
 * fills the title, bottom and prepare views from the server reply, and leaves the room when the
 * request fails, returns an error code or brings no pick id. Keyboard height flows from a
 * KeyboardHeightProvider into the input message view; the observer is attached in onResume and
 * detached in onPause. Page-view events fire on lazy init (in_out_type 1) and on pause
 * (in_out_type 0). Both use the same id: the loaded user's id, else ppInviteId.
 */
package com.elvedor.android.fragment

import android.text.TextUtils
import android.view.View
import com.gyf.immersionbar.ImmersionBar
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
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.zegoVoiceRoom.VoiceChatRoom
import com.welnotix.android.widget.KeyboardHeightObserver
import com.welnotix.android.widget.KeyboardHeightProvider
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.valmenix.yuanquan.R
import com.elvedor.android.activity.PPLiveActivity
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.bean.isPeiPei
import com.elvedor.android.factory.PPRoomProduct
import com.elvedor.android.helper.PPSmallGameHelper
import com.elvedor.android.listener.PPLiveRoomListener
import com.elvedor.android.listener.ZegoCallBack
import com.elvedor.android.listener.ZegoPullCallBack
import com.elvedor.android.listener.ZegoPushCallBack
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.view.PPInputMessageView
import com.elvedor.android.view.PPLiveBottomView
import com.elvedor.android.view.PPLivePrepareShowView
import com.elvedor.android.view.PPLiveTitleView
import org.json.JSONObject

@NBSInstrumented
class PPLiveFragmentInGame : LocalFragment(), OnDataChangeObserver,
    KeyboardHeightObserver, PPLiveRoomListener, ZegoCallBack, ZegoPullCallBack, ZegoPushCallBack {

    private val TAG = ""
    /**
     * Created only by initKeybordListener, so until then the ?. calls in onResume and onPause do
     * nothing.
     */
    private var heightProvider: KeyboardHeightProvider? = null

    private var zegoRoomProduct: PPRoomProduct? = null
    private var whereFrom: String? = null
    var pick_id: String? = null
    private var pick_action: String? = null
    private var inviteId: String? = null
    var ppInviteId: Long? = null
    var ppLiveUser: PPLiveUser? = null
    var unit_income: Int? = null
    private var pushType: Int? = null
    private var isUserActive: Boolean? = null
    private var systemProxy: Boolean? = null

    private var mIsVoiceCall = false
    /**
     * Set before the request is sent and never cleared in this file, so each fragment instance
     * sends at most one pick request.
     */
    private var isAlreadyDoPickRequest = false//判断是否已经调用了doPickRequest
    protected override fun onInitLazyData() {
        // Prefers the id of the user returned by the pick request and falls back to ppInviteId
        // while no user has been loaded yet.
        val userId1 = if (ppLiveUser?.getUser_id() == null)
            ppInviteId
        else
            ppLiveUser?.getUser_id()

        // Both fields are nullable, so null counts as neither false nor true: with isUserActive
        // and systemProxy both null, no receive log or page record is sent.
        if (isUserActive == false || systemProxy == true){
            trackSens(userId1, pick_id ?: inviteId)
            SensorsUtils.getInstance().recordPage("Af005")
        }

        // Entering event (in_out_type 1); onPause sends the matching leaving event with
        // in_out_type 0.
        SensorsReportHelper()
            .put("\$url", "Af008")
            .put("display_contents_concretely", userId1)
            .put("in_out_type", 1)
            .put("in_out_id", SensorsUtils.getInstance().getInOutId("Af008"))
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
        params["call_status"] = callState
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
        if (PPSmallGameHelper.instance.isVideoInGame()) {
            params["special_mode"] = "GAME_IN"
            val json = JSONObject()
            try {
                json.put("game_invite_id", PPSmallGameHelper.instance.getInviteId())
                json.put("voice_type_tag", "VIDEO_IN_GAME")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            params["extra"] = json.toString()
            (activity as? PPLiveActivity)?.moveTaskToBack(true)
        }

        LogUtils.logDebug("ccbbcc", "doPickRequest()")
        RetrofitRepo.getPpApiService()
            .launchPickInvite(UserUtils.getAccessToken(), params)
            .setTag(TAG)
            .setClass(PickRequestResult::class.java)
            .enqueue(object : RequestCallback() {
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
                    if (PPSmallGameHelper.instance.isVideoInGame()) {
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
                        if (VoiceChatRoom.getInstance().isJoined) {
                            DataChangeNotification.getInstance().notifyChanged(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER)
                        }
                        return
                    }
                    // Stores the callee so later page events and userId1 use the real user id
                    // instead of ppInviteId.
                    ppLiveUser = result?.data?.user
                    view?.findViewById<PPLiveBottomView>(R.id.ppBottomView)
                        ?.refreshCoinTip(result?.data?.unit_income, isUserActive, ppLiveUser?.getSex())
                    view?.findViewById<PPLiveTitleView>(R.id.ppTitleView)
                        ?.showPickPrice(result?.data?.unit_income, isUserActive, systemProxy, ppLiveUser?.getSex(), mIsVoiceCall)
                    view?.findViewById<PPLiveTitleView>(R.id.ppTitleView)?.setVisibility(View.VISIBLE)
                    view?.findViewById<PPLiveTitleView>(R.id.ppTitleView)?.setUserInfo(ppLiveUser)
                    view?.findViewById<PPLiveBottomView>(R.id.ppBottomView)?.setCrbt(result?.data?.use_in_crbt)
                    // Each view is looked up again; if the fragment's view is gone, the ?. chain
                    // skips the update.
                    view?.findViewById<PPLivePrepareShowView>(R.id.ppPrepareView)
                        ?.bindUserAndPlay(ppLiveUser, result?.data?.use_in_crbt, mIsVoiceCall)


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
                    if (PPSmallGameHelper.instance.isVideoInGame())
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
                            if (VoiceChatRoom.getInstance().isJoined) {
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

        val userId1 = if (ppLiveUser?.getUser_id() == null)
            ppInviteId
        else
            ppLiveUser?.getUser_id()

        SensorsReportHelper()
                .put("\$url", "Af008")
                .put("display_contents_concretely", userId1)
                .put("in_out_type", 0)
                .put("in_out_id", SensorsUtils.getInstance().getInOutId("Af008"))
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
}
