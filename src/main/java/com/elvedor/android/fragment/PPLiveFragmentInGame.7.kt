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
package com.elvedor.android.fragment

import android.view.TextureView
import android.view.View
import android.widget.ImageView
import com.makeramen.roundedimageview.RoundedImageView
import com.valmenix.yuanquan.R
import com.welnotix.android.activity.mobile.room.controller.RoomRouter
import com.welnotix.android.cloudapi.data.PPLiveUser
import com.welnotix.android.cloudapi.data.PPPlayingStreamData
import com.welnotix.android.cloudapi.data.PPRejectData
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.retrofit.RetrofitManager
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.zegoVoiceRoom.VoiceChatRoom
import com.welnotix.android.widget.KeyboardHeightObserver
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.bean.Sex
import com.elvedor.android.bean.WheatUserStatus
import com.elvedor.android.factory.PPZegoPublishProduct
import com.elvedor.android.helper.findRealIconStatus
import com.elvedor.android.helper.removeTestPrefix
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
class PPLiveFragmentInGame : LocalFragment(),
    OnDataChangeObserver, KeyboardHeightObserver,
    PPLiveRoomListener, ZegoCallBack, ZegoPullCallBack,
    ZegoPushCallBack {

    private val TAG: String

    /**
     * Nullable, so the same-sex checks in onPlayStream only match an explicit false, while
     * changeCameraView treats null as false.
     */
    private var isUserActive: Boolean? = false
    /**
     * Every publish call goes through ?., so when this is null the remote stream still plays but
     * no local preview or publishing happens.
     */
    private var zegoPublishProduct: PPZegoPublishProduct? = null

    /**
     * Decides whether the voice avatar shows and is passed to the publisher, so voice and video
     * calls draw different overlays.
     */
    private var mIsVoiceCall = false

    private var ppLiveUser: PPLiveUser? = null

    /**
     * Sent as the call id with every status update in onUpdateCallStatus.
     */
    private var pick_id:String?=null

    /**
     * Fallback peer id for the private chat in rejectCall, used when getPpLiveUser() has no
     * user_id.
     */
    private var ppInviteId:Long?=null

    /**
     * Last status the server accepted; onUpdateCallStatus changes it only on a successful
     * response, so a failed toggle leaves icons and publishing untouched.
     */
    private var pushStatus: String? = null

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

            zegoPublishProduct?.setPreviewView2(view?.findViewById(R.id.mUserTextureView))
            zegoPublishProduct?.setBackPreviewView(view?.findViewById(R.id.mAnchorTextureView))
        } else {
            // Swapped layout: the remote stream plays in the small user view and the local preview
            // fills the anchor view. Only this side shows the income counter.
            view?.findViewById<TextureView>(R.id.mUserTextureView)?.let {
                startPlayingStream(data?.stream_id.removeTestPrefix(), data?.call_status, it)
            }
            zegoPublishProduct?.setPreviewView2(view?.findViewById(R.id.mAnchorTextureView))
            zegoPublishProduct?.setBackPreviewView(view?.findViewById(R.id.mUserTextureView))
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
        RetrofitRepo.getPpApiService().updateCallStatus(pick_id, pair.first, UserUtils.getAccessToken())
            .setTag(TAG)
            .setClass(BaseResult::class.java)
            .enqueue(object : RequestCallback<BaseResult>() {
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
                postiveConfirmListener = {
                    logoutRoom(if (data == null) "USER_LOGIN_ROOM_FAILURE" else "USER_ISSUE_RECIVE_PP_REJECT")
                    if (VoiceChatRoom.getInstance().isJoined){
                        // Runs after logoutRoom, so observers re-enter the voice room only once
                        // this call room has been left.
                        DataChangeNotification.getInstance().notifyChanged(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER)
                    }
                },
                listener = {
                    val inviteId = if (getPpLiveUser()?.user_id == null) ppInviteId else getPpLiveUser()?.user_id
                    if (!VoiceChatRoom.getInstance().isJoined) {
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
                    if (VoiceChatRoom.getInstance().isJoined){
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
        showPPTipDialog("确认结束本次通话吗","平台将记录本次行为，主动结束通话则无法获取最后1分钟时长收益",title_left = "确定挂断", title_right = "取消", postiveConfirmListener = {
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

    private var stepCounter = 0
}
