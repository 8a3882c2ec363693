/*
 * Routes live-room events for a one-to-one video call. checkFinishDataChanged receives an IssueKey
 * and its payload, then sends each key to streaming, socket, camera-view or UI actions. The
 * push-stream event records the room and pick ids that later end events are checked against. The
 * pull-stream event caches playingStreamInfo, which reject and status changes then read and
 * update. The moderation event toggles two overlay images on the camera area. Every direct view
 * lookup goes through view?, so those steps do nothing when the fragment has no view.
 */
package com.elvedor.android.fragment

import android.text.TextUtils
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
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
import com.welnotix.android.framework.control.command.Command
import com.welnotix.android.framework.control.command.CommandCenter
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.modules.CommandID
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.widget.KeyboardHeightObserver
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.valmenix.yuanquan.R
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.bean.PLATFORMROLE
import com.elvedor.android.bean.isPeiPei
import com.elvedor.android.bean.PPLiveCommend
import com.elvedor.android.bean.Sex
import com.elvedor.android.helper.PPSmallGameHelper
import com.elvedor.android.helper.removeTestPrefix
import com.elvedor.android.listener.PPLiveRoomListener
import com.elvedor.android.listener.ZegoCallBack
import com.elvedor.android.listener.ZegoPullCallBack
import com.elvedor.android.listener.ZegoPushCallBack
import com.elvedor.android.view.PPLiveBottomView
import com.elvedor.android.view.PPLivePrepareShowView
import com.elvedor.android.widget.PPLiveTopControlView

/**
 * 直播间
 */
@NBSInstrumented
class PPLiveFragment : LocalFragment(), OnDataChangeObserver,
    KeyboardHeightObserver, PPLiveRoomListener, ZegoCallBack,
    ZegoPullCallBack, ZegoPushCallBack {

    private var invocationWeight: Int = 0
    private var mPpEnablePickTimeInfo: PPEnablePickTimeInfo? = null
    /**
     * Set from the push-stream payload and copied into LiveCommonData.pickId. A pick-end event is
     * handled only when its pick_id equals this value.
     */
    var pick_id: String? = null

    /**
     * Cached when the pulled stream starts playing. Its stream_id and call_status drive reject
     * handling, and status-change events write call_status back into it.
     */
    var playingStreamInfo: PPPlayingStreamData? = null

    /**
     * 被电用户的资料
     */
    var ppLiveUser: PPLiveUser? = null
    /**
     * Used as the call status for the camera view on reject when isPeiPei() is false.
     */
    var pushStatus: String? = null
    private val TAG: String = ""
    /**
     * Taken from the push-stream payload. When it is null, no socket command is sent and a failure
     * toast is shown instead.
     */
    var roomId: Long? = null
    /**
     * Only true counts in the status-change check, so null and false behave the same.
     */
    var isUserActive: Boolean? = null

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
            IssueKey.USER_ENABLE_MICROPHONE -> {
                getZegoPublishProduct().enableMicrophone()
            }
            IssueKey.PP_EXCPTION -> {
                PromptUtils.showToast("当前网络异常,请检查您的网络")
            }
            IssueKey.PP_REJECT_CALL -> {
                // Reject teardown runs only when a stream is playing. It restores the moderation
                // overlays, stops publishing under the prefix-stripped stream id, then resets the
                // camera view.
                val stream_id = playingStreamInfo?.stream_id
                if (!TextUtils.isEmpty(stream_id)) {
                    checkAndRestoreInvolviingYellowViews()
                    getZegoPublishProduct().stopPublishing(stream_id.removeTestPrefix()!!)

                    if (isPeiPei()) {
                        changeCameraView(playingStreamInfo?.call_status)
                    } else {
                        changeCameraView(pushStatus)
                    }

                }
                // Tracked on every reject, even when no stream id was present.
                SensorsAutoTrackUtils.getInstance().trackPageView(
                    null,
                    "Af008b005",
                    ppLiveUser?.user_id
                )
            }
            // Out-of-balance and check-time events share one handler and differ only in the camera
            // flag.
            IssueKey.USER_OUT_OF_BALANCE -> {
                onUpdateCallStatus(camera = true)
            }
            IssueKey.USER_CHECK_TIME -> {
                onUpdateCallStatus(camera = false)
            }
            IssueKey.USER_REQUEST_BEAUTY -> {
                showBeautyControlView()
            }
            IssueKey.USER_PRIVATE_CHAT_HANG_UP -> {
                // Tracks the page view first, then casts value to PLATFORMROLE, so a null or
                // different payload throws before either hang-up path runs.
                SensorsAutoTrackUtils.getInstance().trackPageView(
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
            IssueKey.USER_CHAT_HANG_UP -> {
                handUp("receive ISSUE_PRIVATE_CHAT_HANG_UP")
            }
            IssueKey.PP_PREPARE_VIEW_START_PRE_VIEW -> {
                //开启预览的一些功能
                checkBeautifulView()
            }
            IssueKey.PP_RECEIVE_PERMISSION -> {
                // Clears the observed live state before the room product is initialised.
                // requireContext throws if the fragment is detached.
                getPpLiveModel().getLiveState().value = null
                getZegoRoomProduct().init(requireContext())
            }
            IssueKey.PP_RECEIVE_PP_PUSH_STREAM -> {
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
                getZegoRoomProduct()
                    .pushStream(pushStreamData)
            }
            IssueKey.PP_RECEIVE_PP_REJECT -> {
                val ppRejectData = value as PPRejectData?
                if (PPSmallGameHelper.instance.isVideoInGame() ||
                    PPSmallGameHelper.instance.isGameInVideo()//视频通话游戏未结束不能接电话
                ) {
                    // While a small game is running in either direction, the room is left instead
                    // of running the reject flow.
                    logoutRoom("USER_ISSUE_RECIVE_PP_REJECT")
                } else
                    rejectCall(ppRejectData)
            }
            // Two null ids count as a match, so a null payload still ends the call when no pick_id
            // has been set.
            IssueKey.PP_RECEIVE_PICK_END -> {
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
            IssueKey.USER_PLAY_PULL_STREAM -> {//播放收到的流 刚接通
                // The cached value is replaced before playback, so later reject and status events
                // read this stream.
                playingStreamInfo = value as PPPlayingStreamData?
                onPlayStream(playingStreamInfo)
                val anchorTopControlView =
                    view?.findViewById<PPLiveTopControlView>(R.id.mAnchorTopControlView)
                anchorTopControlView?.startTimer()
                // Starts the call timer and dims the camera cover only after playback has begun.
                dimCameraCover()
            }
            IssueKey.PP_CHANGE_CALL_STATUS -> {
                // The status is written into the cached stream, then forwarded to the playing
                // product, then used for the camera view. If nothing is cached, the product
                // receives a null stream id.
                val ppStatusUpdate = value as PPStatusUpdate?
                playingStreamInfo?.let {
                    it.call_status = ppStatusUpdate?.call_status
                }
                getZegoPlayingProduct().updateStreamStatus(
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
            IssueKey.PP_RECEIVE_REPLAY -> {
                // The body is cast to PPReNew?, so a null body is allowed but a body of another
                // type throws.
                val messageData = value as PPMessageData?
                val renew = messageData?.body as PPReNew?
                if (messageData?.replay == true)
                    (messageData?.replay_id).let {
                        LogUtils.logError(TAG, "    replayId    $it")
                        getZegoRoomProduct().sendPickRequest(it)
                    }

                // Income is shown only when isPeiPei() holds, and a missing renew body shows 0.
                if (isPeiPei()) {
                    view?.findViewById<PPLiveTopControlView>(R.id.mAnchorTopControlView)
                        ?.setCome(renew?.income ?: 0)
                }
            }
            // Releases the players held by the prepare and bottom views once pushing finishes.
            IssueKey.PP_PUSH_STREAM_FINISH -> {
                view?.findViewById<PPLivePrepareShowView>(R.id.ppPrepareView)
                    ?.releasePlayers()
                view?.findViewById<PPLiveBottomView>(R.id.ppBottomView)
                    ?.release()
            }
            IssueKey.USER_RECEIVE_VIDEO_DURATION -> {
                // The stored value is overwritten even by null, but the duration is shown only for
                // a non-null payload.
                mPpEnablePickTimeInfo = value as PPEnablePickTimeInfo?
                mPpEnablePickTimeInfo?.let {
                    showVideoDuration(it)
                }
            }
            IssueKey.USER_RECEIVE_ISSUE_PICK_RENEW -> {
                // A renew event hides the gift-bag animation.
                val meme = view?.findViewById<LottieAnimationView>(R.id.mLottieGiftBag)
                meme?.visibility = View.GONE

            }
            IssueKey.PP_RECEIVE_GIFT_MESSAGE -> {
                // Checked with is, so any other payload type is ignored without an error.
                if (value is SendGiftModel) {
                    checkShowReceiveGiftStreakView(value)
                }
            }
            IssueKey.PP_UPDATE_TEXTURE -> {
                // A plain cast, so a null or non-TextureView payload throws.
                updateTextureView(value as TextureView)
            }
            IssueKey.USER_INVOLVING_YELLOW -> {
                // A safe cast, so a wrong payload type becomes null. onDoInvolvingYellow then does
                // nothing, because body?.sex is null.
                val messageData = value as? PPMessageData
                //  涉黄检测处理
                onDoInvolvingYellow(messageData?.body as PPInvolvingYellowInfo?)
            }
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
                if (getZegoPublishProduct().previewView == view?.findViewById<TextureView>(R.id.mAnchorTextureView)) {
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
                if (getZegoPublishProduct().getBackPreviewView() == view?.findViewById<TextureView>(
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
}
