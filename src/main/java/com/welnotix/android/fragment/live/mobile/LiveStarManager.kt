/*
 * Drives a host's live broadcast through the ZegoLiveRoom SDK, from camera preview to publishing,
 * server registration and teardown. attach stores the Activity, counts cameras and subscribes to
 * phone-call and live-mode notifications. setPreviewView and startPreviewIfNeeded show the local
 * camera. requestStarInfo, through setupCallbacks, installs room, publisher and IM callbacks and
 * then publishes. The first successful publish callback reports the pull URLs to the server, and
 * only that server success sets isLiveStarted. liveMode, shared by onDataChanged, publishStream,
 * applyEncodeConfig and the publisher callback, picks the publish flag, encode size and which
 * notification follows a republish.
 */
package com.welnotix.android.fragment.live.mobile

import android.app.Activity
import android.content.IntentFilter
import android.hardware.Camera
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.valmenix.yuanquan.R
import com.welnotix.android.IToolsAidlInterface
import com.welnotix.android.activity.mobile.room.ShenHaoLianMaiModeInfo
import com.welnotix.android.activity.mobile.room.buildBigRateKey
import com.welnotix.android.aidl.RemoteBinderPool
import com.welnotix.android.cloudapi.LiveAPI
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.cloudapi.data.MobileExtraData
import com.welnotix.android.cloudapi.result.LiveOnResult
import com.welnotix.android.framework.base.BaseApplication
import com.welnotix.android.framework.control.command.Command
import com.welnotix.android.framework.control.command.CommandCenter
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.modules.CommandID
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.modules.live.playLiveKey
import com.welnotix.android.framework.support.sensors.SensorsReportHelper
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.framework.utils.NetConnectStatusManager
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.report.MemeReporter
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.welnotix.android.framework.widget.dialog.StandardDialog
import com.welnotix.android.receiver.PhoneStatReceiver
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.SecurityUtils
import com.welnotix.android.utils.ZegoApiManager
import com.welnotix.android.utils.ZegoPreference
import com.elvedor.android.factory.reportStopPush
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelInfo
import com.zego.zegoavkit2.videorender.ZegoExternalVideoRender
import com.zego.zegoliveroom.ZegoLiveRoom
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback
import com.zego.zegoliveroom.callback.IZegoRoomCallback
import com.zego.zegoliveroom.callback.im.IZegoIMCallback
import com.zego.zegoliveroom.constants.ZegoAvConfig
import com.zego.zegoliveroom.entity.AuxData
import com.zego.zegoliveroom.entity.ZegoBigRoomMessage
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality
import com.zego.zegoliveroom.entity.ZegoRoomInfo
import com.zego.zegoliveroom.entity.ZegoRoomMessage
import com.zego.zegoliveroom.entity.ZegoStreamInfo
import com.zego.zegoliveroom.entity.ZegoUserState
import org.json.JSONArray
import java.io.IOException
import java.io.InputStream
import java.util.ArrayList
import java.util.HashMap
import kotlin.jvm.JvmStatic

/**
 * 视图相编辑到开播的控制逻辑
 */
open class LiveStarManager : OnDataChangeObserver {

    /**
     * Callback for captured sound levels; stored in soundLevelListener, but nothing in this class
     * calls it.
     */
    interface SoundLevelSpeakListener {
        fun onSoundLevel(soundInfo: ZegoSoundLevelInfo)
    }

    /**
     * 是否已经推流
     */
    var isLiveStarted: Boolean = false
        /**
         * Every assignment, even one that repeats the current value, mirrors the flag into
         * LiveCommonData and broadcasts a stop-scroll or enable-scroll notice, so a failed publish
         * that sets false also re-enables page scrolling.
         */
        protected set(started) {
            field = started
            LiveCommonData.setStarLiving(started)
            if (field) {
                //开播禁止页面滚动
                DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_LIVE_ROOM_STOP_SCROLL)
            } else {
                //下播恢复页面滚动
                DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_LIVE_ROOM_ENABLE_SCROLL)
            }
        }

    /**
     * 前置摄像头是否可用
     */
    private var frontCameraAvailable = true

    /**
     * Set by startPreviewIfNeeded and cleared by stopPreviewIfNeeded and clearPreview, so neither
     * start nor stop reaches the SDK twice in a row.
     */
    var isPreviewing: Boolean = false

    /**
     * 美颜功能标志位
     */
    var isBeautyEnabled: Boolean = true

    /**
     * 镜像功能标志位
     */
    var isMirrorEnabled: Boolean = true
        private set

    /**
     * 手电筒功能标志位
     */
    var isFlashEnabled: Boolean = true

    /**
     * Passed as-is to LiveAPI.startLive in requestLiveInfo.
     */
    var isPendingFlag: Boolean = false

    /**
     * Set together with liveMode = shenhaoMode in onDataChanged; refreshModeInfo refreshes it
     * after a successful republish in that mode.
     */
    var shenHaoModeInfo: ShenHaoLianMaiModeInfo? = null

    /**
     * 0 is the single-host mode, 1 is set for ISSUE_LIVE_LIANMAI_MODE, 2 for
     * ISSUE_STAR_AUDIO_CHAT_START, and shenhaoMode for ISSUE_SHENHAO_LIANMAI_MODE;
     * configurePreview resets it to 0.
     */
    protected var liveMode: Int = 0

    /**
     * Listener for sound-level events; assigned from outside and not invoked in this class.
     */
    var soundLevelListener: SoundLevelSpeakListener? = null

    /** 摄像头数量 */
    var cameraCount: Int = 0
        private set

    /**
     * Keeps the flag and the SDK beauty state in step; publishStream turns beauty on again on
     * every publish without updating this flag.
     */
    fun switchBeauty(enabled: Boolean) {
        isBeautyEnabled = enabled
        ZegoApiManager.getInstance().enableBeauty(enabled)
    }

    /**
     * Only way to change isMirrorEnabled from outside, since its setter is private; the flag and
     * the SDK mirror state change together.
     */
    fun switchMirror(enabled: Boolean) {
        isMirrorEnabled = enabled
        ZegoApiManager.getInstance().setMirror(enabled)
    }

    /**
     * Stores the flash flag and forwards it to ZegoApiManager; configurePreview turns the torch
     * off without resetting this flag.
     */
    fun switchFlash(enabled: Boolean) {
        isFlashEnabled = enabled
        ZegoApiManager.getInstance().enableTorch(enabled)
    }

    /**
     * Call order matters: the three SDK callbacks are installed before publishStream at the end,
     * so the first publish state update already reaches the publisher callback. Passing null or an
     * empty userId also logs into a room named after the current user's id.
     */
    protected fun setupCallbacks(userId: String?) {
        // 直播房间回调
        ZegoApiManager.getInstance().getLiveRoom().setZegoRoomCallback(object : IZegoRoomCallback {

            // Being kicked out is reported as an error and shown in a dialog with no cancel
            // button; the dialog needs the Activity that attach stored.
            override fun onKickOut(reason: Int, roomID: String, extendedData: String) {
                LogUtils.logDebug(TAG, "LiveRoom onKickOut roomID:" + roomID)
                val param = EventParam()
                param.event = "start_live"
                param.event_type = "onKickOut"
                param.content = "reason:" + reason + "   roomID:" + roomID + "   " + extendedData
                MemeReporter.instance.e(param)
                val mNoticeDialog = StandardDialog(activity)
                mNoticeDialog.setMainContent("您当前被踢出房间，无法继续直播，请重新登录并开播")
                mNoticeDialog.setConfirmTextRes(R.string.configure)
                mNoticeDialog.setCancelVisible(false)
                mNoticeDialog.show()
            }

            // A disconnect is reported and shown to the host in the same kind of single-button
            // dialog as a kick-out.
            override fun onDisconnect(errorCode: Int, roomID: String) {
                LogUtils.logDebug(TAG, "LiveRoom onDisconnect")
                val param = EventParam()
                param.event = "start_live"
                param.event_type = "onDisconnect"
                param.content = "errorCode:" + errorCode + "   roomID:" + roomID
                MemeReporter.instance.e(param)
                val mNoticeDialog = StandardDialog(activity)
                mNoticeDialog.setMainContent("当前直播出现问题，无法连接服务器，请检查当前网络是否正常")
                mNoticeDialog.setConfirmTextRes(R.string.configure)
                mNoticeDialog.setCancelVisible(false)
                mNoticeDialog.show()
            }

            // Reconnects are only reported, with no dialog.
            override fun onReconnect(errorCode: Int, roomID: String) {
                LogUtils.logDebug(TAG, "LiveRoom onReconnect")
                val param = EventParam()
                param.event = "start_live"
                param.event_type = "onReconnect"
                param.content = "errorCode:" + errorCode + "   roomID:" + roomID
                MemeReporter.instance.e(param)
            }

            override fun onTempBroken(errorCode: Int, roomID: String) {
                LogUtils.logDebug(TAG, "LiveRoom onTempBroken")
            }

            // Empty updates are ignored. Type 2001 is logged as an added stream and 2002 as a
            // deleted one; any other type is still reported, but with no content set.
            override fun onStreamUpdated(type: Int, streamList: Array<ZegoStreamInfo>, roomID: String) {
                if (streamList.size > 0) {
                    val param = EventParam()
                    param.event = "start_live"
                    param.event_type = "onStreamUpdated"
                    // Only the content and the log line depend on the type; the event and event
                    // type are the same for both branches.
                    when (type) {
                        2001 -> {
                            param.content = "type:$type：LiveRoom onStreamUpdated Added   roomID:$roomID"
                            LogUtils.logDebug(TAG, "LiveRoom onStreamUpdated Added")
                        }
                        2002 -> {
                            param.content = "type:$type：LiveRoom onStreamUpdated Deleted   roomID:$roomID"
                            LogUtils.logDebug(TAG, "LiveRoom onStreamUpdated Deleted")
                        }
                    }
                    MemeReporter.instance.e(param)
                }
            }

            override fun onNetworkQuality(roomId: String?, upStreamQuality: Int, downStreamQuality: Int) {
            }

            override fun onStreamExtraInfoUpdated(streamList: Array<ZegoStreamInfo>, roomID: String) {
            }

            override fun onRecvCustomCommand(userId: String, userName: String, content: String, roomID: String) {
            }

            override fun onRoomInfoUpdated(roomInfo: ZegoRoomInfo?, roomId: String?) {
            }

            override fun onTokenWillExpired(roomId: String?, remainTimeInSecond: Int) {
            }

        })

        // TextUtils.isEmpty is true for null, so requestStarInfo, which passes null, always takes
        // this login branch.
        if (TextUtils.isEmpty(userId)) {
            ZegoApiManager.getInstance().getLiveRoom().loginRoom(UserUtils.getUserId().toString(),
                    "",
                    1,
                    { errorCode, _ -> LogUtils.logDebug(TAG, "loginRoom onLoginCompletion errorCode:$errorCode") })
        }
        // Capture volume is set to 100 before any publishing begins.
        ZegoApiManager.getInstance().setCaptureVolume(100)

        // 设置播放质量的回调时间，周期3秒回调一次
        ZegoLiveRoom.setPlayQualityMonitorCycle(3000)

        // Publisher callback: stateCode 0 means the stream is up, any other code is a failure
        // handled by retry or a dialog.
        ZegoApiManager.getInstance().getLiveRoom().setZegoLivePublisherCallback(object : IZegoLivePublisherCallback {

            // On success the URLs are reported to the server the first time, or mode-specific
            // notices are sent on a republish during a live show; the URLs are then cached in the
            // shared pullUrls.
            override fun onPublishStateUpdate(stateCode: Int, streamID: String, zegoStreamInfos: HashMap<String, Any>) {
                if (stateCode == 0) {
                    retryCount = 0
                    val links = extractUrls(zegoStreamInfos)
                    // extractUrls returns one entry per non-empty list in hls, rtmp, flv order, so
                    // fewer than three entries ends handling here without reporting or caching
                    // anything.
                    if (links.size < 3) return
                    LogUtils.logInfo(TAG, "hls=%s,rtmp=%s,flv=%s,streamID=%s", links[0], links[1], links[2], streamID)
                    // Before the server has accepted the show this is the first publish, so the
                    // URLs go to requestLiveInfo. Later successes come from republishing after a
                    // mode switch, a call ending or a retry.
                    if (!isLiveStarted) {
                        requestLiveInfo(links[0], links[1], links[2], streamID)
                    } else {
                        val param = EventParam()
                        param.event = "lianmai"

                        // Mode 1 triggers ISSUE_lIANMAI_SND_AGREE, mode 2 triggers
                        // ISSUE_STAR_AUDIO_CHAT_PUBLISH_SUCCESS, and shenhaoMode refreshes
                        // shenHaoModeInfo. Mode 0 sets no event type.
                        when (liveMode) {
                            1 -> {
                                param.event_type = "lianmai_stream_update"
                                DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_lIANMAI_SND_AGREE)
                            }
                            2 -> {
                                param.event_type = "lianmai_audiostream_update"
                                DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_STAR_AUDIO_CHAT_PUBLISH_SUCCESS)
                            }
                            shenhaoMode -> {
                                refreshModeInfo()
                            }
                        }

                        param.content = ("stateCode:" + stateCode
                                + "  streamID:" + streamID
                                + "   url:" + JSONUtils.toJson(links))
                        MemeReporter.instance.i(param)
                    }
                    // Holds the latest pull URLs in the companion's shared field, creating the
                    // holder first if it was never read.
                    if (pullUrls == null) {
                        pullUrls = Message.LianMaiStart.Data.PullUrls()
                    }
                    pullUrls!!.hls = links[0]
                    pullUrls!!.rtmp = links[1]
                    pullUrls!!.flv = links[2]
                } else {
                    // Every failure shows a toast with the state code, whatever the mode.
                    PromptUtils.showToast("推流失败 错误码:$stateCode")
                    if (liveMode == 0) {
                        // Only single-host mode retries. retryCount is reset on each success, so
                        // failures one to three republish (count 0→1→2→3) and the fourth shows the
                        // support dialog.
                        if (retryCount < 3) {
                            reportStopPush("MM_STOP_INITIATIVE_12")
                            ZegoApiManager.getInstance().getLiveRoom().stopPublishing()
                            publishStream()
                            retryCount += 1
                            LogUtils.logDebug(TAG, "推流失败 错误码:" + stateCode + " 启动重新推流模式 cout = " + retryCount)
                        } else {
                            val mNoticeDialog = StandardDialog(activity)
                            mNoticeDialog.setMainContent("当前直播推流状态出现错误(" + stateCode + "),无法进行直播，请联系客服排查问题")
                            mNoticeDialog.setConfirmTextRes(R.string.configure)
                            mNoticeDialog.setCancelVisible(false)
                            mNoticeDialog.show()
                        }
                    }
                    // Any failure clears the live flag, which broadcasts the enable-scroll notice;
                    // a later successful publish goes through requestLiveInfo again.
                    isLiveStarted = false

                    // Failure is reported in every mode; for modes other than 1 and 2 the event
                    // type stays unset.
                    val param = EventParam()
                    param.event = "lianmai"
                    if (liveMode == 1) {
                        param.event_type = "lianmai_stream_update_fail"
                    } else if (liveMode == 2) {
                        param.event_type = "lianmai_audiostream_update_fail"
                    }
                    param.content = ("stateCode:" + stateCode
                            + "  streamID:" + streamID)
                    MemeReporter.instance.i(param)
                }
            }

            // Runs each time the SDK reports publish quality: it writes a log line and sends one
            // analytics event with capture, encode and network rates plus the device's upload and
            // download speed.
            override fun onPublishQualityUpdate(streamId: String, streamQuality: ZegoPublishStreamQuality) {
                val sb: StringBuilder? = StringBuilder()
                if (sb != null) {
                    sb.append("streamID:").append(streamId)
                }
                if (sb != null) {
                    sb.append("   vnetFps:").append(streamQuality.vnetFps)
                }
                if (sb != null) {
                    sb.append("   vcapFps:").append(streamQuality.vcapFps)
                }

                if (sb != null) {
                    sb.append("  vkbps:").append(streamQuality.vkbps)
                }
                if (sb != null) {
                    sb.append("  akbps:").append(streamQuality.akbps)
                }
                LogUtils.logInfo(playLiveKey, "onPublishQualityUpdate: " + sb?.toString())
                // Any exception from building or sending the analytics event is caught here, so
                // quality reporting never breaks the publisher callback.
                try {
                    SensorsReportHelper()
                            .put("room_id", LiveCommonData.getRoomId())   // 直播房间号
                            .put("acapfps", streamQuality.acapFps.toDouble())                            // 音频采集帧率
                            .put("cfps", streamQuality.vcapFps.toDouble())                               // 推流端视频采集帧率
                            .put("vencfps", streamQuality.vencFps.toDouble())                            // 推流端视频编码帧率
                            .put("afps", streamQuality.anetFps.toDouble())                               // 推流端音频发送帧率
                            .put("akbps", streamQuality.akbps.toDouble())                                // 推流端音频码率，单位kbps
                            .put("fps", streamQuality.vnetFps.toDouble())
                            .put("kbps", streamQuality.vkbps.toDouble())
                            .put("quality", streamQuality.quality)
                            .put("rtt", streamQuality.rtt)
                            .put("pktlostrate", streamQuality.pktLostRate)
                            .put("downloadKbs", NetConnectStatusManager.downloadKb)
                            .put("uploadKbs", NetConnectStatusManager.uploadKb)
                            .put("plugflowunit_type", "Android")
                            .put("zego_id", ZegoPreference.getInstance().getZegoId())
                            .track2("client_plug_flow")
                    // Flushed on every quality callback, so each report is sent without waiting
                    // for a batch.
                    SensorsUtils.flushEvents()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onCaptureVideoFirstFrame() {
            }

            override fun onCaptureVideoSizeChangedTo(i: Int, i1: Int) {
            }

            override fun onCaptureAudioFirstFrame() {
            }

            override fun onJoinLiveRequest(seq: Int, fromUserId: String, fromUserName: String, roomId: String) {
            }


        })

        ZegoApiManager.getInstance().getLiveRoom().setZegoIMCallback(object : IZegoIMCallback {
            override fun onUserUpdate(arr: Array<ZegoUserState>?, type: Int, roomId: String?) {
            }

            override fun onRecvRoomMessage(roomID: String, messageList: Array<ZegoRoomMessage>) {
            }

            override fun onRecvBigRoomMessage(roomID: String, messageList: Array<ZegoBigRoomMessage>) {
            }

            override fun onUpdateOnlineCount(roomID: String, count: Int) {
            }
        })

        // First publish of this session; its outcome arrives in onPublishStateUpdate above.
        publishStream()
    }

    /**
     * Sent with LiveAPI.startLive in requestLiveInfo; nothing in this class sets it.
     */
    var liveExtra: String? = null

    /**
     * Called only after a successful republish in shenhaoMode; does nothing when no mode info has
     * arrived.
     */
    private fun refreshModeInfo() {
        shenHaoModeInfo?.let {
            it.refresh()
        }
    }

    /**
     * Phone-call notices pause and resume publishing, and mode notices stop the current stream and
     * republish under the new liveMode; the resulting publish callback then sends the
     * mode-specific notices.
     */
    override fun onDataChanged(issue: IssueKey, arg: Any?) {
        when (issue) {
            // Ringing, dialing out or answering all stop publishing; reportStopPush logs the stop
            // reason first.
            IssueKey.ISSUE_MOBILE_OUT_CALL,
            IssueKey.ISSUE_MOBILE_CALL_RING,
            IssueKey.ISSUE_MOBILE_CALL_ACCEPT -> {
                reportStopPush("MM_STOP_INITIATIVE_5")
                ZegoApiManager.getInstance().getLiveRoom().stopPublishing()
            }
            // When the call ends the stream is republished under the current liveMode, but only
            // while a live show or a room publish is running.
            IssueKey.ISSUE_MOBILE_CALL_IDLE -> {
                if (isLiveStarted || publishing) {
                    publishStream()
                }
            }
            // The arg must be a RestrictStarMessageModel, or the cast throws; an empty remark
            // shows nothing, otherwise a dialog that cannot be dismissed by tapping outside.
            IssueKey.ISSUE_RESTRICT_STAR_LIVE_NOTIFY -> {
                val remark = (arg as Message.RestrictStarMessageModel).data.remark
                if (!TextUtils.isEmpty(remark)) {
                    val mNoticeDialog = StandardDialog(activity)
                    mNoticeDialog.setMainContent(remark)
                    mNoticeDialog.setConfirmTextRes(R.string.configure)
                    mNoticeDialog.setCancelVisible(false)
                    mNoticeDialog.setCanceledOnTouchOutside(false)
                    mNoticeDialog.show()
                }
            }
            IssueKey.ISSUE_UPDATE_BEAUTY_SETTING -> {
                reportLiveSetting()
            }
            // Here the stream stops before liveMode returns to 0, while the two branches below set
            // the mode first; in every case publishStream reads the new mode.
            IssueKey.ISSUE_LIVE_SINGLE_MODE -> {
                reportStopPush("MM_STOP_INITIATIVE_6")
                ZegoApiManager.getInstance().getLiveRoom().stopPublishing()
                liveMode = 0
                publishStream()
            }
            // Mode 1 also makes applyEncodeConfig lower resolution, frame rate and bitrate on the
            // republish.
            IssueKey.ISSUE_LIVE_LIANMAI_MODE -> {
                liveMode = 1
                reportStopPush("MM_STOP_INITIATIVE_7")
                ZegoApiManager.getInstance().getLiveRoom().stopPublishing()
                publishStream()
            }
            IssueKey.ISSUE_STAR_AUDIO_CHAT_START -> {
                liveMode = 2
                reportStopPush("MM_STOP_INITIATIVE_8")
                ZegoApiManager.getInstance().getLiveRoom().stopPublishing()
                publishStream()
            }
            IssueKey.ISSUE_USER_AUDIO_LIANMAIV3_MODE -> {
                // 语音连麦v3模式下不重新推流
            }
            // Acts only on the first switch into this mode, with a ShenHaoLianMaiModeInfo arg; it
            // republishes under a stream id from buildBigRateKey instead of the plain user id.
            IssueKey.ISSUE_SHENHAO_LIANMAI_MODE -> {
                if (liveMode != shenhaoMode && arg != null && arg is ShenHaoLianMaiModeInfo) {
                    liveMode = shenhaoMode
                    shenHaoModeInfo = arg
                    reportStopPush("MM_STOP_INITIATIVE_10")
                    ZegoApiManager.getInstance().getLiveRoom().stopPublishing()
                    publishStream(buildBigRateKey(UserUtils.getUserId()))
                }
            }
            else -> {}
        }
    }

    fun notifyStatus(status: String?) {
        if (!isLiveStarted) return
    }

    /** 本地音频数据流 */
    private var audioInput: InputStream? = null
    /**
     * Cleared by readAudioData whenever no stream is set or the stream runs short.
     */
    private var audioActive = false

    /**
     * Fills one buffer of expectedSize bytes from audioInput. It returns null when there is no
     * stream or a read comes back short; for example, expecting 4096 and reading 2048 closes the
     * stream, sets it to null and returns null.
     */
    protected fun readAudioData(expectedSize: Int): AuxData? {

        val data = AuxData()
        data.dataBuf = ByteArray(expectedSize)

        try {
            // With no input stream set, the method returns null before any read.
            if (audioInput == null) {
                audioActive = false
                return null
            }
            //读取音频数据
            val readedSize = audioInput!!.read(data.dataBuf)

            // Any short read counts as end of data, and the stream is closed so later calls return
            // null at once.
            if (readedSize <= 0 || readedSize < expectedSize) {
                audioInput!!.close()
                audioInput = null
                audioActive = false
                return null
            }
        } catch (e: IOException) {
            e.printStackTrace()
            audioActive = false
            return null
        }

        // Every returned buffer is tagged as stereo at 44100 Hz using the companion constants.
        data.channelCount = CHANNEL_COUNT
        data.sampleRate = SAMPLE_RATE

        return data
    }

    /**
     * Appended to the stream id by buildPublishUrl when H.265 is used; requestLiveInfo looks for
     * it in the returned stream id and sends the result to the server.
     */
    val wmParam: String = "wm=1"
    /**
     * 从Map中提取推流地址到列表中
     */
    protected fun extractUrls(zegoStreamInfos: HashMap<String, Any>?): List<String> {
        // Entries are added in hls, rtmp, flv order and a missing or empty list adds nothing, so a
        // null map or empty lists give an empty list.
        val list = ArrayList<String>()
        zegoStreamInfos?.let {
            // Only the first URL of each list is kept.
            val hlsList = zegoStreamInfos["hlsList"] as Array<String>?
            if (hlsList != null && hlsList.isNotEmpty()) {
                list.add(hlsList[0])
            }
            val rtmpList = zegoStreamInfos["rtmpList"] as Array<String>?
            if (rtmpList != null && rtmpList.isNotEmpty()) {
                list.add(rtmpList[0])
            }
            val flvList = zegoStreamInfos["flvList"] as Array<String>?
            if (flvList != null && flvList.isNotEmpty()) {
                list.add(flvList[0])
            }
        }
        return list
    }

    /**
     * Builds a signed stream id, picks the publish flag from liveMode and starts publishing. The
     * result arrives later in onPublishStateUpdate, which needs setupCallbacks to have run.
     * Defaults to the current user's id; shenhaoMode passes its own key.
     */
    open fun publishStream(streamId: String = UserUtils.getUserId().toString()) {
        // Encode settings are applied before publishing so the stream starts with the mode's
        // resolution and bitrate.
        applyEncodeConfig()
        //计算streamId和认证key
        val currentTime = System.currentTimeMillis() / 1000
        // Expiry is 60 × 1440 = 86400 seconds after now; for example, now = 1000 gives expireTime
        // 87400.
        val expireTime = currentTime + 60 * 1440
        // The hash input joins a fixed path prefix, the stream id, the expiry and AUTH_KEY; with
        // streamId 123 and expiry 87400 the middle reads "123-87400-0-0-".
        val secretId: String? = "/memeyuleNew/" + streamId + "-" + expireTime + "-0-0-" + AUTH_KEY
        val auth_key = SecurityUtils.MD5.encode(secretId)
        val auth_time = expireTime.toString()
        // Produces "expiry-0-0-md5", e.g. "87400-0-0-" followed by the 32-hex MD5 digest.
        val authKeyString = String.format("%s-0-0-%s", auth_time, auth_key)
        // Example: "123?zmcdn=newdomain&auth_key=87400-0-0-<md5>". Only single-host mode passes
        // this through buildPublishUrl, which may also append wmParam and choose the codec.
        var livePushStreamId = "$streamId?zmcdn=newdomain&auth_key=$authKeyString"
        val mPublishFlag: Int
        // Single-host mode and shenhaoMode use flag 4, logged as SingleAnchor; modes 1 and 2 use
        // flag 2, logged as MixStream.
        when (liveMode) {
            0 -> {
                livePushStreamId = buildPublishUrl(livePushStreamId)
                LogUtils.logInfo(TAG, "mPublishFlag = ZegoConstants.PublishFlag.SingleAnchor")
                mPublishFlag = 4
            }
            shenhaoMode -> {
                LogUtils.logInfo(TAG, "mPublishFlag = ZegoConstants.PublishFlag.SingleAnchor")
                mPublishFlag = 4
            }
            else -> {
                LogUtils.logInfo(TAG, "mPublishFlag = ZegoConstants.PublishFlag.MixStream")
                mPublishFlag = 2
            }
        }
        // These SDK settings are reapplied on every publish, so beauty and camera are switched on
        // again even if they were turned off earlier.
        ZegoApiManager.getInstance().getLiveRoom().enableTrafficControl(1, true)
        ZegoApiManager.getInstance().getLiveRoom().setAudioChannelCount(1)
        ZegoApiManager.getInstance().enableBeauty(true)
        ZegoApiManager.getInstance().getLiveRoom().enableCamera(true)
        ZegoApiManager.getInstance().getLiveRoom().setLatencyMode(0)

        // Publishing starts before the config report below, so the report shows the settings
        // applyEncodeConfig already installed.
        ZegoApiManager.getInstance().getLiveRoom().startPublishing(livePushStreamId, "", mPublishFlag)


        LogUtils.logInfo(TAG, "publishStream  streamId = %s", livePushStreamId)

        // enableH265 is computed again here only for reporting; the codec itself was chosen by
        // buildPublishUrl, which runs only in single-host mode.
        val zegoAvConfig = ZegoApiManager.getInstance().getAvConfig()
        val enableH265 = EnvironmentUtils.h265Enabled && isH265Allowed()
        val param = EventParam()
        param.event = "start_live"
        param.event_type = "publish_stream_config"
        param.content = ("zegoAvConfig:" + JSONUtils.toJson(zegoAvConfig)
                + "  PublishFlag:" + mPublishFlag
                + "   mCurrentLiveMode:" + liveMode
                + "    streamId:" + livePushStreamId)

        param.pushH265 = enableH265
        MemeReporter.instance.i(param)

        SensorsUtils.getInstance().reportPushStreamSettings(zegoAvConfig,
                mPublishFlag,
                livePushStreamId,
                if (enableH265) "h265" else "h264",
                ZegoPreference.getInstance().getZegoId())
    }

    /**
     * 白名单为空时所有用户都允许H265推流
     */
    fun isH265Allowed(): Boolean {
        // A null list denies everyone, an empty list allows everyone, and a non-empty list allows
        // only a user whose id string matches an entry exactly.
        val array: JSONArray? = PropertiesUtils.getH265WhiteList()
        var allowed = false
        if (array != null) {
            allowed = array.length() == 0
            val userId = UserUtils.getUserId().toString()
            // The loop goes through the whole list even after a match; duplicates change nothing.
            for (i in 0 until array.length()) {
                if (array.get(i).toString() == userId) {
                    allowed = true
                }
            }
        }
        return allowed
    }

    /**
     * Registers the show with the server using the URLs from the first successful publish. Only
     * success sets isLiveStarted and pauses the tools service; failures stop the stream, and all
     * but one also stop the whole live session.
     */
    open fun requestLiveInfo(hlsUrl: String?, rtmpUrl: String?, flvUrl: String?, streamId: String? = "") {
        // A null streamId counts as having no wm parameter.
        val hasWmParam = streamId?.contains(wmParam) ?: false
        LiveAPI.liveOn(UserUtils.getAccessToken(), UserUtils.getUserId(), isPendingFlag, 5, 0,
                rtmpUrl, hlsUrl, flvUrl, null, liveExtra, hasWmParam)
                .enqueue(UserUtils.getAccessToken(), object : RequestCallback<LiveOnResult> {
                    // Setting isLiveStarted here also broadcasts stop-scroll; later publish
                    // successes take the republish path instead of calling this method again.
                    override fun onRequestSuccess(result: LiveOnResult?) {
                        isLiveStarted = true
                        DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_LIVE_START)
                        SensorsUtils.getInstance().reportLivingStart()
                        pauseTools()
                    }

                    // A null failure result is ignored, leaving the stream publishing and
                    // isLiveStarted false.
                    override fun onRequestFailure(result: LiveOnResult?) {
                        if (result == null) {
                            return
                        }
                        // An illegal-nickname failure shows a tips dialog and stops publishing,
                        // then returns without calling stopLive, so the room login and callbacks
                        // remain.
                        if (result.code == ResultCode.MODIFY_NICKNAME_ILLEGAL.code) {
                            val dialog = BaseDialog(activity, R.layout.layout_sensitive_words_tips)
                            dialog.show()
                            dialog.findViewById<View>(R.id.btnKonw).setOnClickListener { dialog.dismiss() }
                            reportStopPush("MM_STOP_INITIATIVE_13")
                            ZegoApiManager.getInstance().getLiveRoom().stopPublishing()
                            return
                        }
                        // 30414 shows the already-live-elsewhere toast and 30416 the banned toast;
                        // otherwise the server message is shown, or a generic network-error string
                        // when it is empty.
                        if (result.code == 30414) {
                            PromptUtils.showToast("已经在其他地方开播")
                        } else if (result.code == 30416) {
                            PromptUtils.showToast("已被禁止开播")
                        } else {
                            val serverMsg = result.serverMsg
                            if (TextUtils.isEmpty(serverMsg)) {
                                PromptUtils.showToastResource(com.faceunity.R.string.internet_error)
                            } else {
                                PromptUtils.showToast(serverMsg)
                            }
                        }
                        // Every failure except the nickname case ends in a full stopLive.
                        stopLive()
                    }
                })
        // Sent right after startLive is queued, without waiting for its result.
        reportLiveSetting()
    }

    /**
     * Sends the platform, model/brand, API level and app version; responses are ignored either
     * way.
     */
    private fun reportLiveSetting() {
        LiveAPI.liveExt(UserUtils.getAccessToken(),
                MobileExtraData("Android", Build.MODEL + "/" + Build.BRAND, "API " + Build.VERSION.SDK_INT,
                        EnvironmentUtils.Config.getVersionName(), getSettingExtra()).toString())
                .enqueue(UserUtils.getAccessToken(), object : RequestCallback<BaseResult> {
                    override fun onRequestFailure(result: BaseResult?) {
                    }

                    override fun onRequestSuccess(result: BaseResult?) {
                    }
                })
    }

    /**
     * Fire-and-forget stop notice to the server; stopLive calls it every time, even when no show
     * was started.
     */
    fun reportLiveStop() {
        LiveAPI.liveOff(UserUtils.getAccessToken(), UserUtils.getUserId())
                .enqueue(UserUtils.getAccessToken(), object : RequestCallback<BaseResult> {
                    override fun onRequestFailure(result: BaseResult?) {
                    }

                    override fun onRequestSuccess(result: BaseResult?) {
                    }
                })
    }

    /**
     * Always an empty extra field for the settings report.
     */
    private fun getSettingExtra(): String {
        return ""
    }

    /**
     * Builds the encode config from PropertiesUtils, makes the width and height match the screen
     * rotation, lowers it for mode 1 and installs it through ZegoApiManager.
     */
    open fun applyEncodeConfig() {
        // Stays 0 when there is no Activity, no display or an exception, so the encode size is
        // then treated as portrait.
        var mAppOrientation = 0
        try {
            val mWindowManager = activity?.windowManager
            if (mWindowManager != null) {
                val display = mWindowManager.defaultDisplay
                if (display != null) {
                    mAppOrientation = display.rotation
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        ZegoApiManager.getInstance().getLiveRoom().setAppOrientation(mAppOrientation)
        var mConfig = PropertiesUtils.getZegoAvConfig()
        var zegoAvConfig = ZegoApiManager.getInstance().getAvConfig()
        // Without an existing config a new ZegoAvConfig(4) is used as the base before the
        // configured values overwrite it.
        if (zegoAvConfig == null) {
            zegoAvConfig = ZegoAvConfig(4)
        }
        zegoAvConfig!!.setVideoBitrate(mConfig.getVideoBitrate())
        zegoAvConfig.setVideoFPS(mConfig.getFps())
        zegoAvConfig.setVideoEncodeResolution(mConfig.getWidth(), mConfig.getHeight())
        zegoAvConfig.setVideoCaptureResolution(mConfig.getWidth(), mConfig.getHeight())

        // These are read before any swap; the mode 1 limits below are halved from the size after
        // it.
        val realW = zegoAvConfig.getVideoEncodeResolutionWidth()
        val realH = zegoAvConfig.getVideoEncodeResolutionHeight()
        // Rotation 0 or 2 forces width ≤ height and 1 or 3 forces width ≥ height; e.g. 1280×720 at
        // rotation 0 becomes 720×1280.
        if (mAppOrientation == 0 || mAppOrientation == 2) {
            if (realW > realH) {
                zegoAvConfig.setVideoEncodeResolution(realH, realW)
                zegoAvConfig.setVideoCaptureResolution(realH, realW)
            }
        } else if (mAppOrientation == 1 || mAppOrientation == 3) {
            if (realH > realW) {
                zegoAvConfig.setVideoEncodeResolution(realH, realW)
                zegoAvConfig.setVideoCaptureResolution(realH, realW)
            }
        }

        // Mode 1 halves the size with floors of 360 and 640, e.g. 720×1280 gives max(360,360) ×
        // max(640,640) = 360×640; it also caps the rate at FPS_LIMIT and the bitrate at 800 000.
        if (liveMode == 1) {
            val widthLimit = Math.max(zegoAvConfig.getVideoEncodeResolutionWidth() / 2, 360)
            val heightLimit = Math.max(zegoAvConfig.getVideoEncodeResolutionHeight() / 2, 640)
            zegoAvConfig.setVideoEncodeResolution(widthLimit, heightLimit)
            zegoAvConfig.setVideoCaptureResolution(widthLimit, heightLimit)
            zegoAvConfig.setVideoFPS(FPS_LIMIT)
            zegoAvConfig.setVideoBitrate(800 * 1000)
        }

        // Config mode 1 is set before the config itself is installed.
        ZegoApiManager.getInstance().setConfigMode(1)
        Log.d("ZegoApiManager", "推流更新配置")
        ZegoApiManager.getInstance().setAvConfig(zegoAvConfig)
    }

    /**
     * Full teardown: clears the live flag (broadcasting enable-scroll), tells the server, stops
     * publishing, logs out of the room, drops the publisher callback, broadcasts ISSUE_LIVE_STOP
     * and resumes the tools service.
     */
    fun stopLive() {
        isLiveStarted = false

        reportLiveStop()
        reportStopPush("MM_STOP_INITIATIVE_14")
        ZegoApiManager.getInstance().getLiveRoom().stopPublishing()
        ZegoApiManager.getInstance().logoutRoom()
        // After this, publish results are no longer delivered until setupCallbacks runs again.
        ZegoApiManager.getInstance().getLiveRoom().setZegoLivePublisherCallback(null)
        DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_LIVE_STOP)
        resumeTools()
    }

    /**
     * Lighter stop: stops preview and publishing and resumes tools, but keeps the room login and
     * callbacks and sends no server stop notice.
     */
    fun stopLiveAndPublish() {
        stopPreviewIfNeeded()
        isLiveStarted = false
        resumeTools()
        reportStopPush("MM_STOP_INITIATIVE_11")
        ZegoApiManager.getInstance().getLiveRoom().stopPublishing()
    }

    /**
     * Lazily bound by bindToolsService and then kept; null until a binder is found.
     */
    protected var toolsService: IToolsAidlInterface? = null

    /**
     * When the build enables H.265 and isH265Allowed passes, sets codec 3 and appends wmParam,
     * giving "id&wm=1"; otherwise sets codec 0 and returns the id unchanged.
     */
    fun buildPublishUrl(streamId: String): String {
        return if (EnvironmentUtils.h265Enabled && isH265Allowed()) {
            ZegoApiManager.getInstance().getLiveRoom().setVideoCodecId(3, 0)
            "$streamId&$wmParam"
        } else {
            ZegoApiManager.getInstance().getLiveRoom().setVideoCodecId(0, 0)
            streamId
        }
    }

    /**
     * If no binder could be bound, toolsService!! throws, and the catch below absorbs it, so a
     * missing service never stops the live start.
     */
    open fun pauseTools() {
        try {
            bindToolsService()
            toolsService!!.pause()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Unlike pauseTools, a missing service is skipped through ?. rather than raising an exception.
     */
    protected fun resumeTools() {
        try {
            bindToolsService()
            toolsService?.resume()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Binds only once; if the pool or binder is missing, it tries again on the next call.
     */
    protected fun bindToolsService() {
        if (toolsService == null) {
            val application = BaseApplication.getApplication()
            val binderPool = RemoteBinderPool.obtain(application)
            if (binderPool != null) {
                // The binder is looked up by a fixed code from RemoteBinderPool; the result is
                // wrapped as an AIDL proxy.
                val toolsBinder = binderPool.queryBinder(1)
                if (toolsBinder != null) {
                    toolsService = IToolsAidlInterface.Stub.asInterface(toolsBinder)
                }
            }
        }
    }

    /**
     * Counts consecutive publish retries in single-host mode; the publisher callback resets it to
     * 0 on any success.
     */
    private var retryCount = 0

    private var startTime = 0L
    private fun logDeviceInfo() {
        LogUtils.logInfo(TAG, "手机型号:" + Build.MODEL
                + "\nSDK版本:" + Build.VERSION.SDK
                + ",\n系统版本:" + Build.VERSION.RELEASE)
    }

    /**
     * Created once with the manager; registration depends on the Activity that attach stored.
     */
    private val phoneStatReceiver: PhoneStatReceiver = PhoneStatReceiver()


    /**
     * Listens for phone-state and outgoing-call broadcasts; with no Activity nothing is
     * registered, and registration errors are ignored.
     */
    private fun registerPhoneReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("android.intent.action.PHONE_STATE")
        intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL")
        try {
            if (activity != null) {
                activity!!.registerReceiver(phoneStatReceiver, intentFilter)
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Both release and unregisterObservers call this, so a second call may fail inside the try and
     * only print the error.
     */
    private fun unregisterPhoneReceiver() {
        try {
            if (activity != null) {
                activity!!.unregisterReceiver(phoneStatReceiver)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * activity must be stored before registerObservers, because the phone receiver is registered
     * through it.
     */
    fun attach(activity: Activity?) {
        this.activity = activity
        detectCameras()
        logDeviceInfo()
        registerObservers()
    }


    /**
     * 注册消息通知
     */
    fun registerObservers() {
        // The call notices handled in onDataChanged depend on this receiver being registered.
        registerPhoneReceiver()

        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MOBILE_OUT_CALL, this)
        DataChangeNotification.getInstance()
                .addObserver(IssueKey.ISSUE_MOBILE_CALL_RING, this)
        DataChangeNotification.getInstance()
                .addObserver(IssueKey.ISSUE_MOBILE_CALL_ACCEPT, this)
        DataChangeNotification.getInstance()
                .addObserver(IssueKey.ISSUE_MOBILE_CALL_IDLE, this)
        DataChangeNotification.getInstance()
                .addObserver(IssueKey.ISSUE_RESTRICT_STAR_LIVE_NOTIFY, this)

        DataChangeNotification.getInstance()
                .addObserver(IssueKey.ISSUE_UPDATE_BEAUTY_SETTING, this)
        DataChangeNotification.getInstance()
                .addObserver(IssueKey.ISSUE_LIVE_SINGLE_MODE, this)
        DataChangeNotification.getInstance()
                .addObserver(IssueKey.ISSUE_LIVE_LIANMAI_MODE, this)
        DataChangeNotification.getInstance()
                .addObserver(IssueKey.ISSUE_STAR_AUDIO_CHAT_START, this)
        DataChangeNotification.getInstance()
                .addObserver(IssueKey.ISSUE_USER_AUDIO_LIANMAIV3_MODE, this)
        DataChangeNotification.getInstance()
                .addObserver(IssueKey.ISSUE_SHENHAO_LIANMAI_MODE, this)
    }

    /**
     * 移除监听事件
     */
    fun unregisterObservers() {
        // Removes this observer from every IssueKey in one call.
        unregisterPhoneReceiver()
        DataChangeNotification.getInstance().removeObserver(this)
    }

    /**
     * Used for dialogs, the window display and receiver registration; release sets it to null.
     */
    private var activity: Activity? = null

    /**
     * previewView must not be null, or the !! below throws. The view is kept on and made visible,
     * and configurePreview marks the preview ready.
     */
    fun setPreviewView(previewView: View?) {
        this.previewView = previewView
        this.previewView!!.keepScreenOn = true
        this.previewView!!.visibility = View.VISIBLE

        // Sets previewReady, which startPreviewIfNeeded requires.
        configurePreview()
    }

    private var previewView: View? = null

    /**
     * Asks for the host's info, then installs callbacks and starts publishing.
     */
    fun requestStarInfo() {
        //发出请求
        CommandCenter.getInstance().send(Command(CommandID.REQUEST_STAR_INFO, LiveCommonData.getRoomId(), false, false))

        UserUtils.getUserId().toString()
        // Null means setupCallbacks always logs into the room named after the current user.
        setupCallbacks(null)
    }

    /**
     * Passes the volume straight to ZegoApiManager's play volume.
     */
    fun setSoundVolume(volume: Float) {
        ZegoApiManager.getInstance().setPlayVolume(volume.toInt())
    }

    /**
     * 尝试开启预览
     */
    fun startPreviewIfNeeded() {
        // Has no effect until setPreviewView has run, or after clearPreview.
        if (previewReady && !isPreviewing) {
            ZegoApiManager.getInstance().getLiveRoom().setCapturePipelineScaleMode(1)
            ZegoApiManager.getInstance().getLiveRoom().startPreview()
            isPreviewing = true
        }
    }


    /**
     * 尝试关闭预览
     */
    fun stopPreviewIfNeeded() {
        // Does nothing when no preview is running.
        if (isPreviewing) {
            ZegoApiManager.getInstance().getLiveRoom().stopPreview()
            isPreviewing = false
        }
    }

    /**
     * 停止并重置
     */
    fun stopAndReset() {
        // Preview is stopped before the full live teardown.
        stopPreviewIfNeeded()
        stopLive()
    }

    // ---- publishing state and device switches that the room managers (ShenHaoRoomLiveManager,
    // RoomStageLiveManager) drive on the shared engine ----

    /** True from startPublishing until stopPublishing. */
    private var publishing = false

    /** Whether the current user is on air in a seat (set by the room managers). */
    private var living = false

    fun setLiving(living: Boolean) {
        this.living = living
    }

    fun isPublishing(): Boolean = publishing

    fun setLiveType(type: Int) {
        liveMode = type
    }

    /** Shows the capture on the given view; a null view keeps the previous one. */
    fun setSurface(view: View?) {
        if (view != null) setPreviewView(view)
    }

    fun startPreview() {
        ZegoApiManager.getInstance().getLiveRoom().setPreviewView(previewView)
        ZegoApiManager.getInstance().getLiveRoom().startPreview()
        isPreviewing = true
    }

    fun stopPreview() {
        stopPreviewIfNeeded()
    }

    fun enableCamera(enable: Boolean) {
        ZegoApiManager.getInstance().enableCamera(enable)
    }

    fun enableMic(enable: Boolean) {
        ZegoApiManager.getInstance().enableMic(enable)
    }

    fun isCameraEnabled(): Boolean = ZegoApiManager.getInstance().isCameraEnabled()

    fun setCameraEnabled(enable: Boolean) = enableCamera(enable)

    fun isMicEnabled(): Boolean = ZegoApiManager.getInstance().isMicEnabled()

    fun setMicEnabled(enable: Boolean) = enableMic(enable)

    /** Camera and microphone capture together. */
    fun setCaptureEnabled(enable: Boolean) {
        enableCamera(enable)
        enableMic(enable)
    }

    fun switchCamera() {
        ZegoApiManager.getInstance().setFrontCam(!ZegoApiManager.getInstance().isFrontCam())
    }

    /** Publishes the given stream id (see publishStream) and marks this manager as publishing. */
    fun startPublishing(streamId: String) {
        publishing = true
        publishStream(streamId)
    }

    fun startPushStream(streamId: String) {
        startPublishing2(streamId)
    }

    open fun startPublishing2(streamId: String) {
        startPublishing(streamId)
    }

    fun stopPublishing() {
        publishing = false
        ZegoApiManager.getInstance().getLiveRoom().stopPublishing()
    }

    open fun stopLiveStream() {
        stopPublishing()
    }

    /** Stops the local preview and the published stream. */
    fun releaseStream() {
        stopPreview()
        stopPublishing()
    }

    /** Stream events of the room (publish/play changes); subclasses react to them. */
    open fun onStreamEvent(eventType: String?, streamID: String?, result: String?, extra: String?) {
    }

    fun ensureToolsService() {
        bindToolsService()
    }

    /** 声音状态 true 打开,false 关闭 */
    private var soundEnabled = true
    /**
     * Each call flips the local flag and pushes the new state; it starts as true, so the first
     * call disables sound.
     */
    fun toggleSound() {
        soundEnabled = soundEnabled.not()
        ZegoApiManager.getInstance().enableSound(soundEnabled)
    }

    /**
     * Final teardown: preview, live session, receiver, Activity, all three SDK callbacks and
     * observers. stopLive inside it always notifies the server.
     */
    open fun release() {
        clearPreview()
        stopLive()
        unregisterPhoneReceiver()
        activity = null
        ZegoApiManager.getInstance().getLiveRoom().setZegoRoomCallback(null)
        ZegoApiManager.getInstance().getLiveRoom().setZegoLivePublisherCallback(null)
        ZegoApiManager.getInstance().getLiveRoom().setZegoIMCallback(null)
        DataChangeNotification.getInstance().removeObserver(this)
    }

    /**
     * 预览配置
     */
    private fun configurePreview() {
        // Mic and camera are enabled, and the front camera is chosen with the torch off, before
        // the preview is marked ready.
        ZegoApiManager.getInstance().getLiveRoom().enableMic(true)
        ZegoApiManager.getInstance().getLiveRoom().enableCamera(true)
        ZegoApiManager.getInstance().getLiveRoom().setPreviewView(previewView)
        // Any earlier mode is dropped when a preview view is set, so the next publish uses
        // single-host settings.
        liveMode = 0
        ZegoApiManager.getInstance().getLiveRoom().setPreviewViewMode(1)
        ZegoApiManager.getInstance().getLiveRoom().setFrontCam(true)
        ZegoApiManager.getInstance().getLiveRoom().enableTorch(false)
        previewReady = true
    }

    /**
     * 清除预览
     */
    private fun clearPreview() {
        // previewReady is cleared first, so startPreviewIfNeeded cannot restart the preview until
        // setPreviewView runs again.
        previewReady = false
        isPreviewing = false
        ZegoApiManager.getInstance().getLiveRoom().stopPreview()
        ZegoApiManager.getInstance().getLiveRoom().setPreviewView(null)
        // Also removes any external video render callback.
        ZegoExternalVideoRender.setVideoRenderCallback(null)
    }

    private var lastUpdateTime = 0L
    /**
     * Gate for startPreviewIfNeeded: true after configurePreview, false after clearPreview.
     */
    private var previewReady = false

    /**
     * Shared by all instances: the mode codes, auth constant, audio format and the cached pull
     * URLs.
     */
    companion object {
        private const val TAG = "LiveStarManager"
        /**
         * Frame rate applied in mode 1 by applyEncodeConfig.
         */
        const val FPS_LIMIT = 15
        const val ENCRYPT_KEY = "ENCRYPT_KEY_PLACEHOLDER"
        const val AUTH_KEY = "AUTH_KEY_PLACEHOLDER"

        /**
         * Channel count and sample rate given to every buffer from readAudioData.
         */
        const val CHANNEL_COUNT = 2
        const val SAMPLE_RATE = 44100

        /**
         * These companion values are not read by applyEncodeConfig, which uses local variables
         * with the same names.
         */
        var widthLimit = 540
        var heightLimit = 960

        /**
         * Mode codes compared with liveMode at runtime in when branches; publishStream gives
         * shenhaoMode the same flag as single-host mode.
         */
        var audioV3Mode = 3 // 语音连麦v3模式
        var shenhaoMode = 4 // 神豪连麦模式

        /**
         * Shared pull URLs. The getter creates an empty holder on first read, so Java and Kotlin
         * callers never get null; only this class can replace it.
         */
        @get:JvmStatic
        var pullUrls: Message.LianMaiStart.Data.PullUrls? = null
            get() {
                if (field == null) {
                    field = Message.LianMaiStart.Data.PullUrls()
                }
                return field
            }
            private set

        /**
         * 前置摄像头的ID
         */
        private var frontCameraId: Int = 0

        /**
         * 后置摄像头的ID
         */
        private var backCameraId: Int = 0
    }

    /**
     * 探测现有摄像头并登记
     */
    private fun detectCameras() {
        // Keeps only the first front and the first back camera, so cameraCount is at most 2; e.g.
        // back, front, back gives back 0, front 1, count 2.
        val info = Camera.CameraInfo()
        val cameraNum = Camera.getNumberOfCameras()
        // Both ids start at -1, so the "< 0" checks below take the first match of each facing.
        backCameraId = -1
        frontCameraId = backCameraId
        cameraCount = 0

        for (i in 0 until cameraNum) {
            Camera.getCameraInfo(i, info)

            // Cameras that are neither front nor back, or are extra ones of a facing already
            // found, leave the ids and count unchanged.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT && frontCameraId < 0) {
                frontCameraId = i
                cameraCount++
            } else if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK && backCameraId < 0) {
                backCameraId = i
                cameraCount++
            }
        }

        // With no front camera found, frontCameraAvailable is turned off; nothing here sets it
        // back to true.
        if (frontCameraId < 0) {
            frontCameraAvailable = false
        }
    }
}
