/*
 * Runs the user's side of mic-linking on stage, on top of LiveStarManager. Action sheets let the
 * user pick video or voice, cancel an application, hang up, or toggle camera, mic and beauty
 * preview. requestStreamInfo fetches a push key and URL, startStage starts the push under the id
 * from buildStreamId, and startPublishing2 configures the Zego room and publishes with seat data
 * attached. The shared flags voiceMode, pkMode and seatIndex decide which sheet, bitrate and
 * stream suffix apply, so they must be set before a request starts. Camera and mic toggles report
 * through onStageStateChanged, where only code 0 acts.
 */
package com.welnotix.android.activity.mobile.room

import android.view.View
import android.content.Context
import android.content.DialogInterface
import android.util.Log
import com.valmenix.yuanquan.R
import com.welnotix.android.activity.mobile.room.view.StageVideoDialog
import com.welnotix.android.cloudapi.result.StreamRequireInfosResult
import com.welnotix.android.fragment.live.mobile.LiveStarManager
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.modules.live.playLiveKey
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.widget.baseUi.UiAlertDialog
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.LiveUtils
import com.welnotix.android.utils.ZegoApiManager
import com.welnotix.android.widget.dialog.ActionSheet
import com.elvedor.android.repo.RetrofitRepo
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import org.json.JSONObject

class RoomStageLiveManager: LiveStarManager() {
    /**
     * push标志
     */
    var pushing = false

    /**
     * 是否为语音连麦
     */
    var voiceMode = false

    var previewOpen = false

    /**
     * 连麦请求中
     */
    var requesting = false

    /**
     * pk传true
     */
    var pkMode = false

    /**
     * push key
     */
    var pushKey: String? = null

    /**
     * push url
     */
   var pushUrl: String? = null

    /**
     * 麦位索引值
     */
    var seatIndex = -1

    /**
     * 展示连麦方式弹窗
     */
    fun showStageActionSheet(context: Context) {
        // Position 0 picks video and position 1 picks voice. voiceMode is set before the
        // permission request, so every later step sees the chosen mode.
        ActionSheet.Builder(context).setCancelable(true)
            .setCancelText("取消")
            .setMessage(arrayOf("发起视频连麦", "发起语音连麦"))
            .setActionSheetClickListener(object : ActionSheet.ActionSheetClickListener {
                override fun onItemClick(actionSheet: ActionSheet, position: Int) {
                    voiceMode = position == 1
                    if (voiceMode) {
                        LiveUtils.requestAnchorPermission(context)
                    } else {
                        LiveUtils.requestLivePermission(context)
                    }
                }

                override fun onCancleClick(actionSheet: ActionSheet) {

                }
            }).create().show()
    }

    /**
     * 展示取消申请弹窗
     */
    fun showCancelApplySheet(context: Context) {
        ActionSheet.Builder(context).setCancelable(true)
            .setCancelText("取消")
            .setMessage(arrayOf("取消申请"))
            .setActionSheetClickListener(object : ActionSheet.ActionSheetClickListener {
                override fun onItemClick(actionSheet: ActionSheet, position: Int) {
                    // Clears the pending flag before reporting state 0, which also stops an active
                    // publish in pk mode.
                    requesting = false

                    onStageStateChanged(0)
                }

                override fun onCancleClick(actionSheet: ActionSheet) {

                }
            }).create().show()
    }

    /**
     * 展示连麦弹窗
     */
    fun showDisconnectSheet(context:Context) {
        // Voice links get a short sheet with hang-up and mic only. Video links go to the pk or
        // push sheet, and the pk sheet has no hang-up item.
        if (voiceMode) {
            ActionSheet.Builder(context).setCancelable(true)
                .setCancelText("取消")
                .setMessage(arrayOf("断开连接", micLabel))
                .setActionSheetClickListener(object : ActionSheet.ActionSheetClickListener {
                    override fun onItemClick(actionSheet: ActionSheet, position: Int) {
                        when (position) {
                            0 -> {
                                // Hang-up must be confirmed. On confirm, state 0 is reported
                                // first, then refreshRoom stops publishing and asks the room to
                                // reload.
                                showConfirmDialog(context,"正在进行连麦，真的要挂断吗？", "断开") { dialog, which ->
                                    refreshRoom()

                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                                }
                            }
                            1 -> {
                                toggleMic()
                            }
                        }
                    }

                    override fun onCancleClick(actionSheet: ActionSheet) {

                    }
                }).create().show()
        } else {
            if (pkMode) {
                showPkSheet(context)
            } else {
                showPushSheet(context)
            }
        }
    }

    private fun showPushSheet(context: Context) {
        ActionSheet.Builder(context).setCancelable(true)
            .setCancelText("取消")
            .setMessage(arrayOf("断开连接", "视频美颜", if (isCameraEnabled()) "关闭摄像头" else "打开摄像头", micLabel)).setActionSheetClickListener(object : ActionSheet.ActionSheetClickListener {
                override fun onItemClick(actionSheet: ActionSheet, position: Int) {
                    when (position) {
                        0 -> {
                            showConfirmDialog(context,"正在进行连麦，真的要挂断吗？", "挂断") { dialog, which ->
                                refreshRoom()

                                SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                            }
                        }

                        1 -> {
                            // The beauty preview is requested through the notification bus, with
                            // the seat index as payload.
                            DataChangeNotification.getInstance().notifyDataChanged(
                                IssueKey.ISSUE_OPEN_PREVIEW,
                                seatIndex
                            )
                        }

                        2 -> {
                            // Turning the camera off reports state 1 and turning it on reports
                            // state 3. Neither code stops publishing, because only state 0 does.
                            if (isCameraEnabled()) {
                                setCameraEnabled(false)

                                onStageStateChanged(1)
                            } else {
                                setCameraEnabled(true)

                                onStageStateChanged(3)
                            }
                        }

                        3 -> toggleMic()
                    }
                }

                override fun onCancleClick(actionSheet: ActionSheet) {

                }
            }).create().show()
    }

    private fun showPkSheet(context: Context) {
        ActionSheet.Builder(context).setCancelable(true)
            .setCancelText("取消")
            .setMessage(arrayOf("视频美颜", if (isCameraEnabled()) "关闭摄像头" else "打开摄像头", micLabel)).setActionSheetClickListener(object : ActionSheet.ActionSheetClickListener {
                override fun onItemClick(actionSheet: ActionSheet, position: Int) {
                    when (position) {
                        0 -> {
                            DataChangeNotification.getInstance().notifyDataChanged(
                                IssueKey.ISSUE_OPEN_PREVIEW,
                                seatIndex
                            )
                        }

                        1 -> {
                            if (isCameraEnabled()) {
                                setCameraEnabled(false)
                                onStageStateChanged(1)

                            } else {
                                setCameraEnabled(true)

                                onStageStateChanged(3)
                            }
                        }
                        2 -> toggleMic()
                    }
                }

                override fun onCancleClick(actionSheet: ActionSheet) {

                }
            }).create().show()
    }

    companion object {
        /**
         * Shows the server's message when the result carries one. Otherwise, including when the
         * result is null, it shows a generic retry toast.
         */
        fun showError(result: BaseResult?) {
            val serverMsg = result?.serverMsg
            if (serverMsg != null) {
                PromptUtils.showToast(serverMsg)
            } else {
                PromptUtils.showToast("操作失败，请重试~")
            }
        }
    }

    // 私有方法

    private fun refreshRoom() {
        // Publishing is stopped before listeners are told to refresh the room.
        stopPublishing()

        DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_ROOM_REFRESH)
    }

    private fun toggleMic() {
        // Turning the mic off reports state 2 and turning it on reports state 4.
        if (isMicEnabled()) {
            setMicEnabled(false)

            onStageStateChanged(2)
        } else {
            setMicEnabled(true)

            onStageStateChanged(4)
        }
    }

    /**
     * Read each time a sheet is built, so the label always names the action that flips the mic's
     * current state.
     */
    private val micLabel: String
        get() = if (isMicEnabled()) "关闭麦克风" else "打开麦克风"

    /**
     * 确认弹窗
     */
    fun showConfirmDialog(mContext: Context, message: String, rightText: String = "断开", listener: DialogInterface.OnClickListener? = null) {
        // The positive button reports state 0, dismisses the dialog, then runs the caller's
        // listener, so the listener sees the dialog already dismissed. The cancel button has no
        // action beyond the dialog's own.
        UiAlertDialog(mContext).setMessage(message)
            .setNegativeButton("取消")
            .setPositiveButton(rightText) { dialog, which ->
                onStageStateChanged(0)
                dialog.dismiss()
                listener?.onClick(dialog, which)

                SensorsDataAutoTrackHelper.trackDialog(dialog, which)
            }.show()
    }

    fun startStage() {
        // The same id goes into extData uid and addPublishTarget in startPublishing2. It stays
        // equal across these calls only while pkMode and the user are unchanged.
        startPushStream(buildStreamId())
    }

    /**
     * startPublishing
     */
    override fun startPublishing2(streamId: String) {
        // Encoder settings are applied before the role and device switches and before publishing,
        // so the stream starts with the chosen resolution and bitrate.
        this.applyEncodeConfig()

        ZegoApiManager.getInstance().setRole(1)
        @Suppress("DEPRECATION")
        ZegoApiManager.getInstance().getLiveRoom().enableTrafficControl(1, true)
        ZegoApiManager.getInstance().getLiveRoom().setPlayVolume(100)
        ZegoApiManager.getInstance().getLiveRoom().setAudioChannelCount(1)
        // The camera is enabled only for video links, while the mic is always enabled at start.
        ZegoApiManager.getInstance().getLiveRoom().enableCamera(!voiceMode)
        ZegoApiManager.getInstance().getLiveRoom().enableMic(true)
        ZegoApiManager.getInstance().getLiveRoom().setLatencyMode(0)

        // The extra data travels with the stream. For example, user 42 on seat 1 by video gives
        // {"uid":"42_stage","index":1,"type":"video"}. A failed put is only printed, and whatever
        // was added so far is still sent.
        val extData = JSONObject()
        try {
            extData.put("uid", buildStreamId())

            extData
                .put("index", seatIndex)

            extData.put("type",
                if (voiceMode) "voice" else "video")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Registers pushUrl as a publish target under the stream id; the callback only logs the
        // error code.
        ZegoApiManager.getInstance().getLiveRoom().addPublishTarget(pushUrl, buildStreamId())
        { errorCode, streamID ->
            LogUtils.logDebug(
                playLiveKey,
                "addPublishTarget errorCode = $errorCode  streamID = $streamID"
            )
        }

        // Publishes with pushKey as the stream id, an empty title and the JSON string built above.
        ZegoApiManager.getInstance().getLiveRoom().startPublishing(pushKey, "",
            2,
            extData.toString())
    }

    /**
     * applyEncodeConfig
     */
    override fun applyEncodeConfig() {
        // Capture and encode are both 640x480 at 15 fps, and only the bitrate varies. pkMode gives
        // 400000. Otherwise seat 1 gives 800000, and any other seat, including -1, gives 100000.
        val config = ZegoApiManager.getInstance().getAvConfig()
        config.setVideoEncodeResolution(640, 480)
        config.setVideoCaptureResolution(640, 480)

        if (pkMode) {
            config.setVideoBitrate(400000)
        } else {
            config.setVideoBitrate(100000)

            if (seatIndex == 1) {
                config.setVideoBitrate(800000)
            }
        }
        config.setVideoFPS(15)

        ZegoApiManager.getInstance().setAvConfig(config)
    }

    /**
     * 获取流信息
     */
    fun requestStreamInfo() {
        // Flags are set before the network call. The loading dialog is dismissed in both the
        // success and failure paths.
        this.requesting = true
        this.pushing = false

        PromptUtils.showLoadingDialogResource(
            ActivityManager.getInstance().topActivity,
            R.string.requesting_handle_apply_text
        )

        // The request is keyed by the same stream id used for publishing, so pkMode must be set
        // before calling.
        RetrofitRepo.getApiV5Service().getStreamRequireInfos(UserUtils.getAccessToken(), buildStreamId())
            .setClass(StreamRequireInfosResult::class.java)
            .enqueue(object : RequestCallback<StreamRequireInfosResult> {
            override fun onRequestFailure(result: StreamRequireInfosResult?) {
                handleFailure(result)
            }

            override fun onRequestSuccess(result: StreamRequireInfosResult?) {
                handleSuccess(result)
            }

            fun handleSuccess(result: StreamRequireInfosResult?) {
                PromptUtils.dismissLoadingDialog()

                // With data, the key and URL are stored before startStage reads them. With null
                // data, the dialog closes and no stream starts.
                val data = result?.data
                if (data != null) {
                    pushKey = data.push_key
                    pushUrl = data.push_url

                    startStage()
                }
            }

            fun handleFailure(result: StreamRequireInfosResult?) {
                showError(result)
                // Failure clears the pending flag, and ISSUE_STAGE_PUSH_FAIL is broadcast after
                // the toast and dialog dismissal.
                requesting = false

                // 关闭对话框
                PromptUtils.dismissLoadingDialog()

                DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_STAGE_PUSH_FAIL)
            }
        })
    }

    /**
     * 连麦状态更新
     */
    fun onStageStateChanged(oldState: Int, newState: Long = UserUtils.getUserId()) {
        // Only state 0 has an effect, and only in pk mode while publishing; other codes change
        // nothing here.
        if (oldState == 0 && this.pkMode && this.isPublishing()) {
            this.stopPublishing();
        }
    }

    private fun buildStreamId(): String {
        // User id 42 gives "42_pk" in pk mode and "42_stage" otherwise.
        return if (pkMode) {
            "${UserUtils.getUserId()}_pk"
        } else {
            "${UserUtils.getUserId()}_stage"
        }
    }

    override fun stopLiveStream() {
        try {
            // The stream is released first. Then pk mode calls stopPkDuration.setVolume with the
            // room id, and other modes call setDuration. A null stopPkDuration throws at !!, and
            // any exception is logged with its stack trace and the field is set to null.
            this.releaseStream()
            if (this.pkMode) {
                this.stopPkDuration!!.setVolume(LiveCommonData.getRoomId())
            } else {
                this.stopPkDuration!!.setDuration(LiveCommonData.getRoomId())
            }
        } catch (e: Exception) {
            LogUtils.logError("error,", Log.getStackTraceString(e))
            this.stopPkDuration = null
        }
    }

    /** Told the room id when the stage stream stops: setVolume in pk mode, setDuration otherwise. */
    interface StageStopListener {
        fun setVolume(roomId: Long)
        fun setDuration(roomId: Long)
    }

    var stopPkDuration: StageStopListener? = null

    // ---- what the stage dialog (StageVideoDialog) drives ----

    fun setVideoEnabled(enabled: Boolean) = setCameraEnabled(enabled)

    fun setMuted(muted: Boolean) = setMicEnabled(!muted)

    fun bindPreviewView(view: View?) = setSurface(view)

    /** On stage while this user's stream is published. */
    fun isOnStage(): Boolean = isPublishing()

    /** Whether the camera preview is to be opened with the dialog. */
    fun setAutoStart(autoStart: Boolean) {
        previewOpen = autoStart
        if (autoStart) startPreview()
    }

    /** Tells the room that this user's stage state changed. */
    fun notifyStageChanged() {
        DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_STAGE_STREAM_CHANGE)
    }

    @Suppress("UNUSED_PARAMETER")
    fun handleStageType(index: Int, type: String, dialog: StageVideoDialog? = null) {
    }

    override fun onStreamEvent(eventType: String?, streamID: String?, result: String?, extra: String?) {

    }

    @Suppress("UNUSED_PARAMETER")
    fun updateStageMode(mode: Int) {
    }
}
