/*
 * Handles live-room events for the in-game video chat by routing each incoming issue key to a
 * handler that drives the room, publish and playing stream products, the camera and cover views
 * and the top timer. A push-stream issue records the room id and pick id, and a later pick-end
 * issue logs out only when its pick id matches. The playing-stream issue stores the stream info
 * that later stop-preview and status-update issues read and modify. A separate pair of image
 * views, a camera dim cover and a mark, is shown or hidden as a pair to mask the camera view when
 * a content-review notice arrives.
 */
package com.elvedor.android.fragment

import android.view.TextureView
import android.widget.ImageView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.airbnb.lottie.LottieAnimationView
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.Message.SendGiftModel
import com.welnotix.android.cloudapi.data.PPEnablePickTimeInfo
import com.welnotix.android.cloudapi.data.PPInvolvingYellowInfo
import com.welnotix.android.cloudapi.data.PPLiveUser
import com.welnotix.android.cloudapi.data.PPMessageData
import com.welnotix.android.cloudapi.data.PPPEndData
import com.welnotix.android.cloudapi.data.PPPlayingStreamData
import com.welnotix.android.cloudapi.data.PPPushStreamData
import com.welnotix.android.cloudapi.data.PPReNew
import com.welnotix.android.cloudapi.data.PPRejectData
import com.welnotix.android.cloudapi.data.PPStatusUpdate
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.widget.KeyboardHeightObserver
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.bean.PLATFORMROLE
import com.elvedor.android.bean.PPLiveCommend
import com.elvedor.android.bean.Sex
import com.elvedor.android.bean.isPeiPei
import com.elvedor.android.factory.PPRoomProduct
import com.elvedor.android.factory.PPZegoPlayingProduct
import com.elvedor.android.factory.PPZegoPublishProduct
import com.elvedor.android.helper.PPSmallGameHelper
import com.elvedor.android.helper.removeTestPrefix
import com.elvedor.android.listener.PPLiveRoomListener
import com.elvedor.android.listener.ZegoCallBack
import com.elvedor.android.listener.ZegoPullCallBack
import com.elvedor.android.listener.ZegoPushCallBack
import com.elvedor.android.view.PPLiveBottomView
import com.elvedor.android.view.PPLivePrepareShowView
import com.elvedor.android.widget.PPLiveTopControlView

@NBSInstrumented
class PPLiveFragmentInGame : LocalFragment(), OnDataChangeObserver, KeyboardHeightObserver, PPLiveRoomListener, ZegoCallBack, ZegoPullCallBack, ZegoPushCallBack {

    private var callCount = 0
    private val TAG = PPLiveFragmentInGame::class.java.simpleName
    private var zegoRoomProduct: PPRoomProduct? = null
    private var zegoPlayingProduct: PPZegoPlayingProduct? = null
    private var zegoPublishProduct: PPZegoPublishProduct? = null

    /**
     * Set only from the push-stream payload and handed to LiveCommonData when non-null.
     */
    private var roomId: Long? = null
    private var pushStatus: String? = null

    /**
     * Only a value of true counts in the status-update check, so null behaves like false.
     */
    private var isUserActive: Boolean? = null
    private var ppLiveUser: PPLiveUser? = null
    //派单id
    private var pick_id: String? = null
    /**
     * Set by the playing-stream issue; stop-preview and status-update read it and do nothing
     * useful with it while it is null.
     */
    var playingStreamInfo: PPPlayingStreamData? = null
    private var mPpEnablePickTimeInfo: PPEnablePickTimeInfo? = null




    // Dispatches a received data-change issue to the matching live room handler.
    private fun checkFinishDataChanged(key: IssueKey?, o: Any?) {
        callCount += 56
        // The two keys excluded here are never reported; every other key is reported, including a
        // null key, which is logged as "issue_:null".
        if (IssueKey.PP_ENABLE_PICK_TIME != key && IssueKey.PP_ISSUE_PICK_RENEW != key) {
            reportEvent("RECEIVE_ISSUE_KEY", "issue_:$key")
        }
        when (key) {
            IssueKey.USER_ISSUE_RECIVE_WEBSOCKET_ERROR -> {
                PromptUtils.showToast("当前网络异常,请检查您的网络")
            }
            IssueKey.USER_ISSUE_RECIVE_YY_AUDIO_MICROPHONE -> { //主播连麦开启麦克风
                zegoPublishProduct?.enableMicrophone()

            }

            IssueKey.USER_ISSUE_RECIVE_YY_AUDIO_CAMERA -> {//主播连麦开启摄像
                onUpdateCallStatus(true)
            }
            IssueKey.USER_ISSUE_STOP_PREVIEW -> {//停止预览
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
                        .trackPageView(null, "Af008b005", ppLiveUser?.user_id)
            }

            IssueKey.USER_ISSUE_RECIVE_YY_AUDIO_CLOSE_CAMERA -> {
                onUpdateCallStatus(false)
            }

            IssueKey.USER_ISSUE_HIDE_HAND_UP_DIALOG -> {
                showBeautyControlView()
            }

            IssueKey.USER_ISSUE_CLOSE_VIDEO -> {
                SensorsAutoTrackUtils.getInstance()
                        .trackPageView(null, "Af008b013", ppLiveUser?.user_id)
                // Precondition: the payload must be a non-null PLATFORMROLE, because the hard cast
                // throws on null or on any other type.
                if (isPeiPei((o as PLATFORMROLE).type)) {
                    onShowHangUpDialog()
                } else {
                    handUp("receive ISSUE_PRIVATE_CHAT_HANG_UP")
                }
            }
            IssueKey.USER_ISSUE_HANGUP_ANCHOR -> {
                handUp("receive ISSUE_PRIVATE_CHAT_HANG_UP")
            }
            IssueKey.USER_ISSUE_RECIVE_YY_AUDIO_BEAUTIFUNL_CAMERA -> {
                checkBeautifulView()
            }

            IssueKey.USER_ISSUE_CLOSE_CHAT -> {
                // The live data is cleared before the room product is initialised again.
                ppLiveModel.liveData().value = null
                zegoRoomProduct?.init(requireContext())
            }

            IssueKey.USER_ISSUE_RECIVE_PUSH_STREAM -> {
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
            IssueKey.USER_ISSUE_RECIVE_PP_REJECT -> {

                val ppRejectData = o as PPRejectData?
                if (!PPSmallGameHelper.instance.isVideoInGame() && !PPSmallGameHelper.instance.isGameInVideo()) {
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
                    PPLiveCommend.setEvaluateData(ppPendData)
                }
            }
            IssueKey.PP_ISSUE_RECIVE_PLAYING_STREAM -> {//获取拉流信息
                // The timer starts and the camera cover dims only after playback has been started
                // with the new info.
                playingStreamInfo = o as PPPlayingStreamData?
                onPlayStream(playingStreamInfo)
                val topControlView =
                    view?.findViewById<PPLiveTopControlView>(R.id.mAnchorTopControlView)
                topControlView?.startTimer()
                dimCameraCover()
            }
            IssueKey.PP_STATUS_UPDATE -> {//主播端摄像头状态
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
                val message = o as PPMessageData?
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
            IssueKey.USER_ISSUE_ANCHOR_CLOSE_VOICE_CHAT -> {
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
            IssueKey.PP_END_GIFT_BAG -> {
                val lottie = view?.findViewById<LottieAnimationView>(R.id.mLottieGiftBag)
                        ?: return
                lottie.isVisible = false
            }

            IssueKey.PP_EVENT_RECEIVE_GIFT_COMBO -> {
                // The safe cast means a payload of the wrong type is silently ignored rather than
                // throwing.
                val giftComboData = o as? SendGiftModel
                giftComboData?.let { checkShowReceiveGiftStreakView(it) }
            }
            IssueKey.PP_RESET_PREVIEW_VIEW -> {
                // Precondition: the payload must be a non-null TextureView, because the hard cast
                // throws otherwise.
                val previewView = o as TextureView
                updateTextureView(previewView)
            }
            IssueKey.PP_INVOLVING_YELLOW -> {
                val involvingYellowInfo = (o as? PPMessageData)?.body as PPInvolvingYellowInfo?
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
                if (zegoPublishProduct?.previewView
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


}
