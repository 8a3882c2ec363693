/*
 * Runs the screen side of a one-to-one audio or video call. When a played stream arrives,
 * onPlayStream picks which TextureView shows the remote stream and which holds the local preview.
 * A camera or voice toggle is first sent to the server, and only a successful reply updates
 * pushStatus, the publisher, the icons and the camera views. rejectCall and onShowHangUpDialog
 * lead through dialogs to logoutRoom, which tears the call down through finishCall before closing
 * the activity. pushStatus, pick_id, ppLiveUser, isUserActive and mIsVoiceCall are the state these
 * steps share.
 */
package com.elvedor.android.fragment

import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.makeramen.roundedimageview.RoundedImageView
import com.valmenix.yuanquan.R
import com.welnotix.android.activity.mobile.room.controller.RoomRouter
import com.welnotix.android.cloudapi.data.PPLiveUser
import com.welnotix.android.cloudapi.data.PPPlayingStreamData
import com.welnotix.android.cloudapi.data.PPRejectData
import com.welnotix.android.framework.control.command.Command
import com.welnotix.android.framework.control.command.CommandCenter
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.modules.CommandID
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.report.MemeReporter
import com.welnotix.android.framework.utils.retrofit.RetrofitManager
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.zegoVoiceRoom.VoiceChatRoom
import com.welnotix.android.widget.KeyboardHeightObserver
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.bean.Sex
import com.elvedor.android.bean.WheatUserStatus
import com.elvedor.android.helper.removeTestPrefix
import com.elvedor.android.helper.togglePermissionStatus
import com.elvedor.android.listener.PPLiveRoomListener
import com.elvedor.android.listener.ZegoCallBack
import com.elvedor.android.listener.ZegoPullCallBack
import com.elvedor.android.listener.ZegoPushCallBack
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.view.PPLiveBottomView
import com.elvedor.android.view.PPLivePrepareShowView
import com.elvedor.android.widget.PPLiveControlView
import com.elvedor.android.widget.PPLiveTopControlView
import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation

@NBSInstrumented
class PPLiveFragment : LocalFragment(), OnDataChangeObserver, KeyboardHeightObserver,
    PPLiveRoomListener, ZegoCallBack, ZegoPullCallBack,
    ZegoPushCallBack {
    /**
     * Passed as the first argument of updateCallStatus; a null value goes into the request as is.
     */
    private var pick_id: String? = null
    var ppLiveUser: PPLiveUser? = null
        private set
    /**
     * Three states: only an explicit false makes onPlayStream consider the same-sex branch, and
     * changeCameraView reads null as false.
     */
    private var isUserActive: Boolean? = null
    /**
     * Fallback peer id for the IM conversation in rejectCall when ppLiveUser is null.
     */
    private var ppInviteId: Long? = null

    private val TAG = javaClass.simpleName
    /**
     * Current publish mode, compared against WheatUserStatus types. It changes only after the
     * server accepts a toggle, so a failed request leaves the old mode in place.
     */
    private var pushStatus: String? = null
    /**
     * Decides whether changeCameraView shows the voice-call avatar and is passed on to
     * startPublishWithViews.
     */
    private var mIsVoiceCall = false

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
            getZegoPublishProduct().setPreviewView2(view?.findViewById<TextureView>(R.id.mAnchorTextureView))
            getZegoPublishProduct().setBackPreviewView(view?.findViewById<TextureView>(R.id.mUserTextureView))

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

            getZegoPublishProduct().setPreviewView2(view?.findViewById<TextureView>(R.id.mUserTextureView))
            getZegoPublishProduct().setBackPreviewView(view?.findViewById<TextureView>(R.id.mAnchorTextureView))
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
        RetrofitRepo.getPpApiService().updateCallStatus(pick_id, b.first, UserUtils.getAccessToken())
            .setTag(TAG).setClass(BaseResult::class.java)
            .enqueue(object : RequestCallback<BaseResult?> {
                override fun onRequestSuccess(result: BaseResult?) {
                    if (result?.isSuccess == true) {
                        // Store the status first, because the following publisher, icon and
                        // camera-view calls all read pushStatus.
                        pushStatus = b.first
                        getZegoPublishProduct().startPublishing(pushStatus)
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
        getZegoPublishProduct().startPublishWithViews(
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
                    if (VoiceChatRoom.getInstance().isJoined()) {
                        DataChangeNotification.getInstance()
                            .notifyChanged(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER)
                    }
                },
                { dialog ->
                    // 进入IM聊天
                    val userId = ppLiveUser?.user_id ?: ppInviteId
                    // The private IM conversation is opened only when the user is not in the voice
                    // room.
                    if (!VoiceChatRoom.getInstance().isJoined()) {
                        RongIM.getInstance().startConversation(
                            requireContext(), Conversation.ConversationType.PRIVATE, "$userId",
                            ppLiveUser?.nickname
                        )
                    }
                    // Both buttons log out, but the event names differ so the two choices can be
                    // told apart in reports; a null data marks a room login failure.
                    logoutRoom(if (data == null) "USER_LOGIN_ROOM_FAILURE_CONFIRM" else "USER_ISSUE_RECIVE_PP_REJECT_CONFIRM")
                    if (VoiceChatRoom.getInstance().isJoined()) {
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
        MemeReporter.getInstance().flush()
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

}
