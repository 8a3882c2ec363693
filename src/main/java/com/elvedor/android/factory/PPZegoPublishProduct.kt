/*
 * Runs one user's outgoing Zego stream for a live-call fragment. It starts publishing with audio
 * and video muted according to a call status. It watches the publisher's state and quality
 * callbacks, and after a successful publish it fetches a push URL from the server and adds it as
 * an extra publish target. A main-looper Handler carries the timed steps: a 5-second hint dialog,
 * a 10-second connect timeout, target-add retries every 1.5 seconds, and a five-minute pause on
 * the quality toast. Publish failures, push-URL lookups and target adds each get three retries
 * before the fragment's logoutRoom is called with a reason code. switchCamera is the teardown and
 * leaves the handler null, so no timed step runs after it.
 */
package com.elvedor.android.factory

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.cloudapi.result.StreamRequireInfosResult
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.report.MemeReporter
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.ZegoApiManager
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.bean.Sex
import com.elvedor.android.bean.WheatUserStatus
import com.elvedor.android.bean.ZegoPublishExtraInfo
import com.elvedor.android.bean.isPeiPei
import com.elvedor.android.dialog.PPTipDialog
import com.elvedor.android.fragment.PPLiveFragment
import com.elvedor.android.fragment.PPLiveFragmentInGame
import com.elvedor.android.helper.removeTestPrefix
import com.elvedor.android.listener.ZegoPushCallBack
import com.elvedor.android.listener.bindPublisherCallback
import com.elvedor.android.repo.RetrofitRepo
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality

class PPZegoPublishProduct(mFragment: LocalFragment) : ZegoPublishProduct {


    private val TAG = "PPZegoPublishProduct"

    var pushCallBack: ZegoPushCallBack? = null
    /**
     * Set true on the first state callback with code 0 and never cleared here; the hint dialog's
     * cancel action reads it to decide whether to log out.
     */
    private var pushSucceeded = false
    /**
     * Counts failed publish attempts and is reset on success; at counts 0, 1 and 2 the publish is
     * retried, so the fourth straight failure logs out.
     */
    private var pushRetryCount = 0
    /**
     * Counts failed addPublishTarget results in retryAddTarget; it also climbs after the limit is
     * reached and is reset only by a successful add.
     */
    private var addTargetCount = 0
    /**
     * Holds whether the last addPublishTarget result code was 0; teardown deletes the target only
     * when this is true.
     */
    private var targetAdded = false
    private var streamId: String? = null
    /**
     * Counts failed push-URL lookups. It is incremented after the retry-or-logout choice, so
     * lookups are retried at counts 0, 1 and 2, and the fourth failure logs out.
     */
    private var addTargetRetryCount = 0
    /**
     * Number of consecutive quality reports equal to 3; any other value resets it.
     */
    var poorQualityCount = 0
    /**
     * Gates the poor-network toast; it is cleared when the toast shows and set again by
     * MSG_RETRY_PUBLISH five minutes later.
     */
    var qualityHintEnabled = false
    /**
     * Lookup result whose data.push_url is used both to add the target and to delete it at
     * teardown.
     */
    private var streamInfo: StreamRequireInfosResult? = null
    private val liveRoom = ZegoApiManager.getInstance().getLiveRoom()
    /**
     * stopPublishing swaps localPreviewView and backPreviewView, and the visibility helpers
     * compare a given view against them, so these references decide which tile counts as local.
     */
    var localPreviewView: TextureView? = null
    var backPreviewView: TextureView? = null
    var oldPreviewView: TextureView? = null
    var fragment: LocalFragment = mFragment
    private var tipDialog: PPTipDialog? = null
    /**
     * Every use goes through ?. because switchCamera sets this to null; after that, posts and
     * removals do nothing.
     */
    private var handler: Handler? = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MSG_RETRY_PUBLISH -> qualityHintEnabled = true
                MSG_ADD_PUBLISH_TARGET -> {
                    // The payload is used only for reporting and rescheduling; the SDK call uses
                    // the streamId field, which setExtraInfo set to the same value.
                    val streamId = msg.obj as String
                    liveRoom.addPublishTarget(streamInfo?.data?.push_url, this@PPZegoPublishProduct.streamId) { p0, p1 ->
                        LogUtils.logInfo(TAG, "addPublishTarget $p0, $p1")
                        // A result code of 0 counts as success; retryAddTarget then either
                        // schedules another attempt or clears the retry state.
                        targetAdded = p0 == 0
                        retryAddTarget(streamId)
                    }
                }
                MSG_SHOW_PUSH_HINT -> showPushHint()
                // Posted only when the user confirms the hint dialog to keep waiting; a successful
                // publish removes it first.
                MSG_CONNECT_TIMEOUT -> {
                    if (fragment is PPLiveFragment)
                        (fragment as PPLiveFragment).logoutRoom("USER_PUSH_STREAM_CONNECT_TIME_OUT")
                    else if (fragment is PPLiveFragmentInGame)
                        (fragment as PPLiveFragmentInGame).logoutRoom("USER_PUSH_STREAM_CONNECT_TIME_OUT")
                    PromptUtils.showToast("连接超时，请重新发起聊天")
                }
            }
        }
    }
    /**
     * Starts true and is flipped on each enableMicrophone call, so the first call passes false to
     * setFrontCamera.
     */
    private var muteState = true

    /**
     * Binds the publisher callbacks once at construction, so every later publish on this liveRoom
     * reports through this instance until teardown passes null.
     */
    init {
        liveRoom.bindPublisherCallback {
            replacePublishQualityUpdateListener { _, p1 ->
                setStreamQuality(p1)
            }
            replacePublishStateUpdateListener { errorCode, streamId, extraInfo ->
                val newStreamId = removeTestPrefix(streamId)
                sendEventReport("推流回调&stateCode=$errorCode,s:${JSONUtils.toJsonString(extraInfo)}", "PUSH_STREAM_RESULT", newStreamId)
                // On success the pending hint and timeout are cancelled, any open hint dialog is
                // closed, the retry count is reset, and target setup begins.
                if (errorCode == 0) {
                    pushSucceeded = true
                    handler?.removeMessages(MSG_SHOW_PUSH_HINT)
                    handler?.removeMessages(MSG_CONNECT_TIMEOUT)
                    if (tipDialog != null && tipDialog!!.isShowing)
                        tipDialog?.dismiss()
                    pushRetryCount = 0
                    setExtraInfo(newStreamId!!)
                } else {
                    if (pushRetryCount < 3) {
                        pushRetryCount++
                        enableCamera()
                        pushCallBack?.onRetryPushStream(newStreamId)
                    } else {
                        // Reached on the fourth consecutive failure, because the count reaches 3
                        // after three retries.
                        LogUtils.logError("PPLiveFragment", "setZegoLivePublisherCallbackDsl")
                        if (fragment is PPLiveFragment)
                            (fragment as PPLiveFragment).logoutRoom("USER_PUSH_STREAM_FAILURE")
                        else if (fragment is PPLiveFragmentInGame)
                            (fragment as PPLiveFragmentInGame).logoutRoom("USER_PUSH_STREAM_FAILURE")
                    }
                }
            }
        }
        qualityHintEnabled = true
    }

    override fun setPreviewView(view: TextureView?) {
        view?.let { it.visibility = View.VISIBLE }
        liveRoom.setPreviewView(view)
        // Mode 1 is passed to the SDK as the preview view mode, and the preview starts right away.
        liveRoom.setPreviewViewMode(1)
        liveRoom.startPreview()
    }

    override fun stopPreview() {
        liveRoom.stopPreview()
    }

    /**
     * Order matters: mute flags and camera mirroring are set before startPublishing so the stream
     * starts with them, and the 5-second hint is armed last and is removed only by a successful
     * state callback.
     */
    override fun loginRoom(playStreamId: String?, callStatus: String?, pickId: String?, title: String) {
        sendEventReport("isPeiPei=${isPeiPei()}&status=$callStatus", "USER_PUBLISH_STREAM", playStreamId)
        // NORMAL publishes audio and video, MUTE only video, VOICE only audio, anything else neither
        val muteAudio = callStatus != WheatUserStatus.NORMAL.type &&
                callStatus != WheatUserStatus.VOICE.type
        val muteVideo = callStatus != WheatUserStatus.NORMAL.type &&
                callStatus != WheatUserStatus.MUTE.type
        liveRoom.muteAudioPublish(muteAudio, 0)
        liveRoom.muteVideoPublish(muteVideo, 0)
        logoutRoom2()
        liveRoom.startPublishing(playStreamId,
            title, 2, JSONUtils.toJsonString(ZegoPublishExtraInfo().apply {
                this.callStatus = callStatus
                this.pickId = pickId
            }))
        handler?.sendEmptyMessageDelayed(MSG_SHOW_PUSH_HINT, 5000)
    }

    /**
     * Each event is flushed at once rather than batched, so reports made right before a logout are
     * sent.
     */
    private fun sendEventReport(content: String, event: String, streamId: String?) {
        EventParam().apply {
            this.event = event
            this.content = content
            this.streamId = streamId
            this.event_type = "ZEGO_PUSH_STREAM"
        }.also {
            MemeReporter.instance.reportInfo(it)
            MemeReporter.instance.flush()
        }
    }

    /**
     * Despite the name, this only sets up the camera: a front camera gets mirror mode 1 and a back
     * camera mode 2, latency mode is 0, and the SDK is pointed at the same camera; it runs before
     * each publish and during teardown.
     */
    override fun logoutRoom2() {
        val micMode = ZegoApiManager.getInstance().isFrontCam()
        if (micMode)
            liveRoom.setVideoMirrorMode(1, 0)
        else
            liveRoom.setVideoMirrorMode(2, 0)
        liveRoom.setLatencyMode(0)
        liveRoom.setFrontCam(micMode)
    }

    /**
     * Starts nothing; it only reapplies the status-based mute flags to a stream that is already
     * publishing, using the same rules as loginRoom.
     */
    override fun startPublishing(callStatus: String?) {
        val muteAudio = callStatus != WheatUserStatus.NORMAL.type &&
                callStatus != WheatUserStatus.VOICE.type
        val muteVideo = callStatus != WheatUserStatus.NORMAL.type &&
                callStatus != WheatUserStatus.MUTE.type
        liveRoom.muteAudioPublish(muteAudio, 0)
        liveRoom.muteVideoPublish(muteVideo, 0)
    }

    /**
     * Swaps the two preview views: the view that was local now renders the remote stream, and the
     * local preview restarts on the former back view; a second call swaps them back.
     */
    override fun stopPublishing(streamId: String) {
        val oldPreviewView = this.localPreviewView
        this.oldPreviewView = oldPreviewView
        this.localPreviewView = backPreviewView
        this.backPreviewView = oldPreviewView
        liveRoom.updatePlayView(streamId, oldPreviewView)
        liveRoom.setPreviewView(localPreviewView)
        liveRoom.startPreview()
    }

    /**
     * Flips muteState and passes it to setFrontCamera; the microphone itself is not touched.
     */
    override fun enableMicrophone() {
        muteState = !muteState
        ZegoApiManager.getInstance().setFrontCam(muteState)
    }

    /**
     * Reports a voluntary stop and stops publishing; the publish-retry path and teardown both use
     * it.
     */
    override fun enableCamera() {
        reportStopPush("PP_STOP_INITIATIVE")
        liveRoom.stopPublishing()
    }

    override fun setStreamQuality(quality: ZegoPublishStreamQuality?) {
        // A null report counts as quality 1, which is not poor, so it resets the streak.
        val quality = quality?.quality ?: 1
        // The check runs before this report is counted, so after reports 3, 3 the toast shows on
        // the next report of any value. If the toast is disabled, the count goes past 2 and no
        // toast shows until a non-3 report resets the streak.
        if (poorQualityCount == 2) {
            if (qualityHintEnabled) {
                PromptUtils.showToast("当前网络状态不佳~")
                qualityHintEnabled = false
                poorQualityCount = 0
                // 5 × 60 × 1000 = 300000 ms, or five minutes, before the toast can show again.
                handler?.sendEmptyMessageDelayed(MSG_RETRY_PUBLISH, (5 * 60 * 1000).toLong())
            }
        }
        if (quality == 3)
            poorQualityCount++
        else
            poorQualityCount = 0
    }

    /**
     * Changes only view visibility. MUTE and VOICE_MUTE hand the trumpet view to the helpers;
     * NORMAL and VOICE hide it themselves. Any other status changes nothing.
     */
    override fun startPublishWithViews(callStatus: String?, viewCover: TextureView?, mCameraDim: ImageView, mIVMark: ImageView, mFMCameraMark: View, mTrumpet: ImageView, isBoy: Boolean, _islocal: Boolean, seatType: Int, isVip: Boolean) {
        if (callStatus == WheatUserStatus.NORMAL.type) {
            applyTrumpetVisibility(viewCover, mCameraDim, mIVMark, mFMCameraMark, null, isBoy, _islocal, seatType, isVip)
            mTrumpet.visibility = View.GONE
        } else if (callStatus == WheatUserStatus.MUTE.type) {
            applyTrumpetVisibility(viewCover, mCameraDim, mIVMark, mFMCameraMark, mTrumpet, isBoy, _islocal, seatType, isVip)
        } else if (callStatus == WheatUserStatus.VOICE.type) {
            applyCameraVisibility(viewCover, mCameraDim, mIVMark, mFMCameraMark, null, isBoy, _islocal, seatType, isVip)
            mTrumpet.visibility = View.GONE
        } else if (callStatus == WheatUserStatus.VOICE_MUTE.type) {
            applyCameraVisibility(viewCover, mCameraDim, mIVMark, mFMCameraMark, mTrumpet, isBoy, _islocal, seatType, isVip)
        }
    }

    /**
     * The fragment's tag is attached to the request. The stream id is stored for the later
     * addPublishTarget call, and a successful lookup hands off to the handler instead of adding
     * the target inline.
     */
    override fun setExtraInfo(streamId: String) {
        val TAG = if (fragment is PPLiveFragment)
            (fragment as PPLiveFragment).TAG
        else if (fragment is PPLiveFragmentInGame)
            (fragment as PPLiveFragmentInGame).getTAG()
        else
            "null"
        this.streamId = streamId
        sendEventReport("addTargetRetryCount:$addTargetRetryCount", "addPublishTarget", streamId)
        RetrofitRepo.apiV5Service.getStreamRequireInfos(UserUtils.getAccessToken(), streamId)
            .setClass(StreamRequireInfosResult::class.java).setTag(TAG).enqueue(object : RequestCallback<StreamRequireInfosResult> {
                override fun onRequestSuccess(result: StreamRequireInfosResult?) {
                    handleSuccess(result)
                }

                override fun onRequestFailure(result: StreamRequireInfosResult?) {
                    handleFailure(result)
                }

                fun handleFailure(result: StreamRequireInfosResult?) {
                    val errorContent = JSONUtils.toJsonArrayString(result)
                    sendEventReport(errorContent, "get_target_publish_url_error", streamId)
                    // setExtraInfo runs again with the same id; the counter is incremented after
                    // this choice.
                    if (addTargetRetryCount < 3)
                        setExtraInfo(streamId)
                    else if (fragment is PPLiveFragment)
                        (fragment as PPLiveFragment).logoutRoom("USER_PUSH_STREAM_ADD_TARGET_FAILURE")
                    else if (fragment is PPLiveFragmentInGame)
                        (fragment as PPLiveFragmentInGame).logoutRoom("USER_PUSH_STREAM_ADD_TARGET_FAILURE")

                    addTargetRetryCount++
                }


                fun handleSuccess(result: StreamRequireInfosResult?) {
                    streamInfo = result
                    // If teardown has already nulled the handler, the response is stored but no
                    // target add is posted.
                    handler?.obtainMessage()?.let {
                        it.what = MSG_ADD_PUBLISH_TARGET
                        it.obj = streamId
                        handler?.sendMessage(it)
                    }
                }

            })
    }

    /**
     * Reports each attempt. After a failed add at counts 0, 1 or 2, it reposts the add 1.5 seconds
     * later; at count 3 it logs out. A success resets the count and drops any pending add.
     */
    private fun retryAddTarget(streamId: String) {
        sendEventReport("addTargetTag:$targetAdded, count:$addTargetCount, url:${streamInfo?.data?.push_url}", "retryAddTarget", streamId)
        if (!targetAdded) {
            if (addTargetCount < 3) {
                // Returns when the handler has been nulled by teardown, so no retry is scheduled
                // and the count is not incremented.
                val msg = handler?.obtainMessage() ?: return
                msg.what = MSG_ADD_PUBLISH_TARGET
                msg.obj = streamId
                handler?.sendMessageDelayed(msg, 1500)
            } else
                if (fragment is PPLiveFragment)
                    (fragment as PPLiveFragment).logoutRoom("USER_PUSH_STREAM_AGENT_ADD_TARGET_FAILURE")
                else if (fragment is PPLiveFragmentInGame)
                    (fragment as PPLiveFragmentInGame).logoutRoom("USER_PUSH_STREAM_AGENT_ADD_TARGET_FAILURE")
            addTargetCount++
        } else {
            addTargetCount = 0
            handler?.removeMessages(MSG_ADD_PUBLISH_TARGET)
        }
    }

    /**
     * The first branch applies when the tile is not a boy and the tile is local, the seat type is
     * not the boy value, or the current user is not a boy. There, only the local preview tile
     * shows the camera mark, with the cover shown only for VIP. Otherwise the back preview of a
     * non-VIP gets the mark and trumpet without a cover.
     */
    private fun applyCameraVisibility(viewCover: TextureView?, iv_cover: ImageView, iv_voice_mark: ImageView, fm_camera_mark: View, iv_trumpet: ImageView?, isBoy: Boolean, _islocal: Boolean, seatType: Int, isVip: Boolean) {
        if ((!isBoy) && (_islocal || seatType != Sex.BOY.sex || UserUtils.getSex() != Sex.BOY.sex)) {
            if (localPreviewView == viewCover) {
                fm_camera_mark.visibility = View.VISIBLE
                iv_cover.visibility = if (isVip) View.VISIBLE else View.GONE
            } else {
                fm_camera_mark.visibility = View.GONE
                iv_cover.visibility = View.VISIBLE
            }
            iv_trumpet?.visibility = View.GONE
        } else {
            if (backPreviewView == viewCover && !isVip) {
                fm_camera_mark.visibility = View.VISIBLE
                iv_cover.visibility = View.GONE
                iv_trumpet?.visibility = View.VISIBLE
            } else {
                fm_camera_mark.visibility = if (isVip) View.VISIBLE else View.GONE
                iv_cover.visibility = View.VISIBLE
                iv_trumpet?.visibility = if (isVip) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Cover and camera mark follow isVip alone. The trumpet, when a view is passed, is shown only
     * outside the first condition and only on the back preview tile.
     */
    private fun applyTrumpetVisibility(viewCover: TextureView?, iv_cover: ImageView, iv_voice_mark: ImageView, fm_camera_mark: View, iv_trumpet: ImageView?, isBoy: Boolean, _islocal: Boolean, seatType: Int, isVip: Boolean) {
        iv_cover.visibility = if (isVip) View.VISIBLE else View.GONE
        fm_camera_mark.visibility = if (isVip) View.VISIBLE else View.GONE

        if ((!isBoy) && (_islocal || seatType != Sex.BOY.sex || UserUtils.getSex() != Sex.BOY.sex)) {
            iv_trumpet?.visibility = View.GONE
        } else {
            if (backPreviewView == viewCover) {
                iv_trumpet?.visibility = View.VISIBLE
            } else {
                iv_trumpet?.visibility = View.GONE
            }
        }
    }

    override fun setPushCallback(callBack: ZegoPushCallBack?) {
        this.pushCallBack = callBack
    }

    /**
     * The dialog cannot be dismissed by touch or back. Cancel logs out only if publishing has not
     * yet succeeded, and confirm arms the 10-second connect timeout. A later successful publish
     * closes the dialog and removes that timeout.
     */
    private fun showPushHint() {
        tipDialog = PPTipDialog.DialogStepBuilder.create()
            .createContextSteps(fragment.getContext())
            .createTitleSteps("当前网络状态差")
            .createContentSteps("是否继续等待？")
            .setCancelListener { dialog ->
                if (!pushSucceeded) {
                    if (fragment is PPLiveFragment) {
                        (fragment as PPLiveFragment).logoutRoom("USER_PUSH_CONNECT_5_SECOND_TIME_OUT")
                    } else if (fragment is PPLiveFragmentInGame) {
                        (fragment as PPLiveFragmentInGame).logoutRoom("USER_PUSH_CONNECT_5_SECOND_TIME_OUT")
                    }
                }
            }
            .setConfirmListener { dialog ->
                handler?.sendEmptyMessageDelayed(MSG_CONNECT_TIMEOUT, 10000)
            }
            .build()
        tipDialog?.let { it.setCanceledOnTouchOutside(false) }
        tipDialog?.setCancelable(false)
        tipDialog?.show()
    }

    /**
     * The target is deleted only if one was added. Pending messages are cleared and the handler is
     * nulled so no retry or timeout fires later. The publisher callback is detached so the coming
     * stop cannot start a publish retry, and the camera is reset to front before publishing and
     * preview stop.
     */
    override fun switchCamera() {
        if (targetAdded)
            streamInfo?.data?.let {
                liveRoom.deletePublishTarget(it.push_url, streamId) { stateCode, flvUrl ->
                    onDeleteTargetResult(stateCode, flvUrl)
                }
            }
        handler?.removeCallbacksAndMessages(null)
        handler = null
        tipDialog?.let { if (it.isShowing) it.dismiss() }
        liveRoom.setZegoLivePublisherCallback(null)
        ZegoApiManager.getInstance().setFrontCam(true)
        logoutRoom2()
        enableCamera()
        stopPreview()
    }

    private fun onDeleteTargetResult(stateCode: Int, flvUrl: String?) {
    }

    /**
     * These codes only need to be distinct within this handler.
     */
    companion object {
        const val MSG_RETRY_PUBLISH = 10017
        const val MSG_ADD_PUBLISH_TARGET = 10018
        const val MSG_SHOW_PUSH_HINT = 10019
        const val MSG_CONNECT_TIMEOUT = 10020
    }

}
