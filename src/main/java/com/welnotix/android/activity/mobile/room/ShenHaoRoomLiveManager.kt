/*
 * Defines file-private constants and exposes each one through a public read-only top-level
 * property whose getter returns it. Other files get seat numbers, video and voice action strings,
 * a key suffix, zero and one, two labels and three state codes this way. buildBigRateKey joins a
 * user id with the suffix. Nothing here holds state, so every read returns the same value.
 */
package com.welnotix.android.activity.mobile.room

import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.TextureView
import android.view.View
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.activity.mobile.room.view.MicVideoDialog
import com.welnotix.android.activity.mobile.room.view.RoomShenhaoVideoView
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.cloudapi.result.BigrRoomItemResult
import com.welnotix.android.fragment.live.mobile.LiveStarManager
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.retrofit.RetrofitManager
import com.welnotix.android.framework.utils.streamPlayer.StreamOption
import com.welnotix.android.framework.widget.baseUi.UiActionSheet
import com.welnotix.android.framework.widget.baseUi.UiAlertDialog
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.LiveUtils
import com.welnotix.android.utils.ZegoApiManager
import com.welnotix.android.utils.zegoPlayer.StreamPlayerManager
import com.elvedor.android.factory.reportStopPush
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.zego.zegoavkit2.soundlevel.IZegoSoundLevelCallback
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelInfo
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelMonitor

const val NONE = -1
const val SEAT_ZERO = 0
const val SEAT_ONE = 1
const val SEAT_TWO = 2
const val SEAT_THREE = 3
const val SEAT_FOUR = 4
const val SEAT_FIVE = 5
const val SEAT_SIX = 6
const val SEAT_SEVEN = 7

private const val CLOSE_VIDEO_ACTION = "close_video"
private const val OPEN_VIDEO_ACTION = "open_video"
private const val CLOSE_VOICE_ACTION = "close_voice"
private const val OPEN_VOICE_ACTION = "open_voice"

private const val BIG_RATE_SUFFIX = "_bigr"

private const val ZERO = 0
const val ONE = 1

private const val HOLD_SEAT_TEXT = "抱下麦位"

private const val DISCONNECT_TEXT = "断开连接"

const val STATE_ZERO = 0
const val STATE_ONE = 1
const val STATE_TWO = 2

val none: Int
    get() {
        return NONE
    }

val seatZero: Int
    get() {
        return SEAT_ZERO
    }

val seatOne: Int
    get() {
        return SEAT_ONE
    }

val seatTwo: Int
    get() {
        return SEAT_TWO
    }

val seatThree: Int
    get() {
        return SEAT_THREE
    }

val seatFour: Int
    get() {
        return SEAT_FOUR
    }

val seatFive: Int
    get() {
        return SEAT_FIVE
    }

val seatSix: Int
    get() {
        return SEAT_SIX
    }

val seatSeven: Int
    get() {
        return SEAT_SEVEN
    }

/**
 * Each action string is returned unchanged, so anything compared against these values must use
 * exactly the same text.
 */
val closeVideoAction: String
    get() {
        return CLOSE_VIDEO_ACTION
    }

val openVideoAction: String
    get() {
        return OPEN_VIDEO_ACTION
    }

val closeVoiceAction: String
    get() {
        return CLOSE_VOICE_ACTION
    }

val openVoiceAction: String
    get() {
        return OPEN_VOICE_ACTION
    }

val bigRateSuffix: String
    get() {
        return BIG_RATE_SUFFIX
    }

val one: Int
    get() {
        return ONE
    }

val zero: Int
    get() {
        return ZERO
    }

val holdSeatText: String
    get() {
        return HOLD_SEAT_TEXT
    }

val disconnectText: String
    get() {
        return DISCONNECT_TEXT
    }

val stateZero: Int
    get() {
        return STATE_ZERO
    }

val stateOne: Int
    get() {
        return STATE_ONE
    }

val stateTwo: Int
    get() {
        return STATE_TWO
    }

/**
 * Appends the suffix with no separator: user id 42 gives "42_bigr", and a negative id keeps its
 * minus sign, so -5 gives "-5_bigr".
 */
fun buildBigRateKey(userId: Long): String {
    return "${userId}${BIG_RATE_SUFFIX}"
}

// ---- merged from ShenHaoRoomLiveManager.2.kt ----
/*
 * Runs the current user's side of a multi-seat mic-linking room. Room events arrive through
 * DataChangeNotification into onDataChanged, which plays other seats' streams onto the matching
 * RoomShenhaoVideoView surfaces or tears down the user's own publishing through stopPublishing2.
 * Action sheets and MicVideoDialog let the user pick video or voice mode, preview the camera and
 * then call startPublishing3, which broadcasts the chosen mode. mCurrentPosBean and videoList are
 * lateinit and must be assigned before any sheet, dialog, stream refresh or sound-level callback
 * reads them. release must be called to stop publishing, clear posted tasks and detach the
 * sound-level monitor.
 */

/**
 * 自己直播房间内直播数据管理类
 */
class ShenHaoRoomLiveManager(context: Context) : LiveStarManager() {

    /**
     * Replaced in init by the result of ActivityManager.getActivityContext, so every dialog and
     * sheet built later uses that context rather than the constructor argument.
     */
    var mContext: Context = context

    /**
     * Key passed to RetrofitManager.unregister in release.
     */
    val mLogTag = "ShenHaoRoomLiveManager"

    //当前麦位对象
    lateinit var mCurrentPosBean: BigrRoomItemResult.PosBean

    //我的麦位弹窗
    var mMicDialog: MicVideoDialog? = null

    //直播模式
    var mLiveMode = none
    //拉流成功的麦位列表
    var mPosList: MutableList<BigrRoomItemResult.PosBean> = ArrayList()
    /**
     * Bound to the main looper, so the heart task and delayed stream retries run on the UI thread;
     * release removes everything posted here.
     */
    var mMainHandler: Handler = Handler(Looper.getMainLooper())
    //自己是否开视频
    var isVideoEnabled = false
    /**
     * Set together with isVideoEnabled by enterOwnerMode and enterViewerMode, and copied into the
     * mode info that startPublishing3 broadcasts.
     */
    var isAudioEnabled = false

    //麦位视频视图列表
    lateinit var videoList: List<RoomShenhaoVideoView>

    /**
     * Resolves the context before registering observers, then starts the shared sound-level
     * monitor on a 1500 ms cycle and routes each reported level to dispatchSoundLevel.
     */
    init {
        mContext = ActivityManager.getActivityFromContext(mContext)
        registerDataObservers()

        ZegoSoundLevelMonitor.getInstance().setCycle(1500)
        ZegoSoundLevelMonitor.getInstance().start()
        ZegoSoundLevelMonitor.getInstance().setCallback(object : IZegoSoundLevelCallback {
            override fun onSoundLevelUpdate(soundLevels: Array<out ZegoSoundLevelInfo>?) {
                // A null array of remote levels is skipped; otherwise each entry is dispatched
                // separately.
                if (soundLevels != null) {
                    for (zegoSoundLevelInfo in soundLevels) {
                        dispatchSoundLevel(zegoSoundLevelInfo)
                    }
                }
            }

            override fun onCaptureSoundLevelUpdate(soundLevelInfo: ZegoSoundLevelInfo?) {
                // A null local capture info counts as level 0, so it is dropped along with silent
                // readings; views only hear about the user's own mic while it picks up sound.
                if ((soundLevelInfo?.soundLevel ?: 0F) <= 0F) {
                    return
                }
                dispatchSoundLevel(soundLevelInfo)
            }
        })
    }

    //每5秒重新投递自身的心跳任务
    private val mHeartTask = object : Runnable {
        // Re-posts itself every 5000 ms, so it keeps running until stopHeartTask removes it from
        // mMainHandler.
        override fun run() {
            mMainHandler.postDelayed(this, 5000)
        }
    }

    /**
     * These labels are also the keys that onItemClick in showOnLiveSheet matches on, so each must
     * stay distinct from the others and from the disconnect label.
     */
    val beautySettingsText = "美颜设置"
    val openCameraText = "打开摄像头"
    val closeCameraText = "关闭摄像头"
    val openMicText = "打开麦克风"
    val closeMicText = "关闭麦克风"
    val switchCameraText = "切换摄像头"

    fun updateLiveState(
        isUpdate: Boolean = true,
        isForce: Boolean = true,
        callback: RequestCallback<BigrRoomItemResult>? = null
    ) {
    }

    fun resetState() {
    }

    /**
     * The left button only cancels; the right button dismisses the dialog first, then calls
     * posListener if one was given, then records the click with SensorsDataAutoTrackHelper.
     */
    fun showConfirmDialog(
        mContext: Context, message: String, rightText: String = "断开",
        posListener: DialogInterface.OnClickListener? = null
    ) {
        UiAlertDialog(mContext)
            .setMessage(message).setNegativeButton("取消").setPositiveButton(rightText) { dialog, which ->
                dialog.dismiss()
                posListener?.onClick(dialog, which);
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }.show()
    }

    /**
     * Every key registered here has a branch in onDataChanged; a key added here without a branch
     * falls into the empty else.
     */
    fun registerDataObservers() {
        val notification = DataChangeNotification.getInstance()
        notification.addObserver(IssueKey.ISSUE_HAS_LIVE_BROADCAST_PERMISSION, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_BIGR_LIVE_ON, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_BIGR_LIVE_OFF, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_BIGR_MIC_OPTIONS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_BIGR_REFRESH, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_BIGR_STREAM_BREAK, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_BIGR_CANCEL_INVITE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_BIGR_INVITE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_BIGR_REFUSE_INVITE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_BIGR_STAR_ONLIVE_TARGET, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_BIGR_STOP_LIVE_LOCAL, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_INFO_REFRESH, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHENHAO_MODIFYINFO_CHANGE, this)
    }

    /**
     * super runs first so LiveStarManager sees every issue before the room-specific branches
     * react.
     */
    override fun onDataChanged(issue: IssueKey, o: Any?) {
        super.onDataChanged(issue, o)
        when (issue) {
            IssueKey.ISSUE_SHENHAO_MODIFYINFO_CHANGE -> {
                updateLiveState(true, false)
            }
            IssueKey.ISSUE_INFO_REFRESH -> {
                enterOwnerMode()
            }
            IssueKey.ISSUE_HAS_LIVE_BROADCAST_PERMISSION -> {
                showMicDialog()
            }
            IssueKey.ISSUE_BIGR_LIVE_ON, IssueKey.ISSUE_BIGR_MIC_OPTIONS, IssueKey.ISSUE_BIGR_REFRESH,
            IssueKey.ISSUE_BIGR_INVITE, IssueKey.ISSUE_BIGR_CANCEL_INVITE -> {
                updateLiveState()
            }
            IssueKey.ISSUE_BIGR_STAR_ONLIVE_TARGET -> {
                // Payloads that are not BigrOnLiveNotify are ignored. When someone other than the
                // current user goes live, their stream plays into videoList[o.pos], so o.pos must
                // be a valid index of videoList.
                if (o is Message.BigrOnLiveNotify) {
                    if (o.user.uid == UserUtils.getUserId()) {
                        updateLiveState()
                    } else {
                        playPosStream(o.user, videoList[o.pos].surface)
                        updateLiveState()
                    }
                }
            }
            IssueKey.ISSUE_BIGR_REFUSE_INVITE -> {
                if (o is Message.BigrOnLiveNotify) {
                    // Only the host is told about the refusal, but the state refresh runs for
                    // everyone.
                    if (isLiveHost()) {
                        PromptUtils.showToast(o.user.nickname + "拒绝了你的连麦请求")
                    }
                    updateLiveState()
                }
            }
            // stopPublishing2 does nothing when the user is not publishing, so this is harmless
            // for viewers.
            IssueKey.ISSUE_BIGR_LIVE_OFF -> {
                PromptUtils.showToast("房主已下播")
                stopPublishing2()
                updateLiveState()
            }
            IssueKey.ISSUE_BIGR_STOP_LIVE_LOCAL -> {
                stopPublishing2()
                updateLiveState()
            }
            // If the broken link is the current user's, publishing stops and the toast says "你"
            // instead of the nickname. Type "bigr" selects the host-disconnected message, "system"
            // the poor-network message, and any other type the generic one.
            IssueKey.ISSUE_BIGR_STREAM_BREAK -> {
                if (o is Message.BigrBreakNotify) {
                    var nickname = o.user.nickname
                    if (o.user.uid == UserUtils.getUserId()) {
                        stopPublishing2()
                        nickname = "你"
                    }
                    if (o.type == "bigr") {
                        PromptUtils.showToast("房主断开与" + nickname + "的连麦")
                    } else if (o.type == "system") {
                        PromptUtils.showToast(nickname + "网络环境差，已断开连接")
                    } else {
                        PromptUtils.showToast(nickname + "的连麦已断开")
                    }
                    updateLiveState()
                }
            }
            else -> {
            }
        }
    }

    /**
     * super runs first, then pending requests are unregistered by mLogTag and publishing stops.
     * All posted tasks, including the heart task and stream retries, are removed. The singleton
     * monitor's callback is cleared before it stops, so it no longer calls into this manager.
     */
    override fun release() {
        super.release()
        RetrofitManager.unregister(mLogTag)
        stopPublishing2()
        mMainHandler.removeCallbacksAndMessages(null)
        ZegoSoundLevelMonitor.getInstance().setCallback(null)
        ZegoSoundLevelMonitor.getInstance().stop()
    }

    /**展示连麦面板*/
    fun showPublishTypeSheet() {
        // Item 0 (video) calls enterOwnerMode and item 1 (voice) calls enterViewerMode; cancelling
        // leaves the mode unchanged.
        UiActionSheet.Builder(mContext).setCancelable(true).setCancelText("取消")
            .setMsgs(arrayOf("发起视频连麦", "发起语音连麦"))
            .setClickListener(object : UiActionSheet.ActionSheetClickListener {
                override fun onItemClick(actionSheet: UiActionSheet, posItem: Int) {
                    when (posItem) {
                        0 -> enterOwnerMode()
                        1 -> enterViewerMode()
                    }
                }

                override fun onCancel(actionSheet: UiActionSheet) {
                }
            }).show()
    }

    /**
     * Both flags are set before the permission check. showMicDialog then runs when
     * ISSUE_HAS_LIVE_BROADCAST_PERMISSION reaches onDataChanged. ISSUE_INFO_REFRESH also lands
     * here.
     */
    fun enterOwnerMode() {
        mLiveMode = none
        isVideoEnabled = true
        isAudioEnabled = true
        LiveUtils.requestLivePermission(mContext)
    }

    /**
     * With mLiveMode set to zero, showMicDialog skips the dialog and publishes with the
     * camera off.
     */
    fun enterViewerMode() {
        mLiveMode = zero
        isAudioEnabled = true
        isVideoEnabled = false
        LiveUtils.requestAnchorPermission(mContext)
    }

    /**
     * The isPublishing guard means repeated calls from LIVE_OFF, STOP_LIVE_LOCAL, stream breaks
     * and release tear down only once. Flags and the heartbeat are cleared and the preview stops
     * before the stop is reported and the engine stops publishing.
     */
    fun stopPublishing2() {
        if (isPublishing()) {
            setLiving(false)
            LiveCommonData.setBigrLiving(false)
            setLiveType(0)
            stopHeartTask()
            stopPreview()
            reportStopPush("MM_STOP_INITIATIVE_1");
            ZegoApiManager.getInstance().getLiveRoom().stopPublishing();
        }
    }

    //是否是房主
    fun isLiveHost(): Boolean {
        return LiveCommonData.isRoomHost()
    }

    /**
     * Picks the last seat-list entry whose uid is the current user. When there is none, it returns
     * a fresh PosBean, so isSelfVoice and isSelfVideo return that default's values instead of
     * failing.
     */
    fun getSelfPosBean(): BigrRoomItemResult.PosBean {
        return LiveCommonData.getBigrPosList().lastOrNull { (it.uid == UserUtils.getUserId()) }
            ?: BigrRoomItemResult.PosBean()
    }

    fun isSelfVoice() = getSelfPosBean().isVoice

    fun isSelfVideo() = getSelfPosBean().isVideo

    fun isPosVideo(pos: Int) = getPosBean(pos).isVideo

    fun isPosVoice(pos: Int) = getPosBean(pos).isVoice

    /**延迟重试拉取指定流*/
    fun retryStreamPlay(stream: String) {
        // An empty stream id schedules nothing.
        if (TextUtils.isEmpty(stream)) {
            return
        }
        // The seat list is read when the task runs, 2000 ms later, not when it is scheduled. Every
        // seat whose stream id matches is replayed into videoList at the same index.
        mMainHandler.postDelayed(object : Runnable {
            override fun run() {
                LiveCommonData.getBigrPosList().forEachIndexed { index, posBean ->
                    if (buildBigRateKey(posBean.uid) == stream) {
                        playPosStream(posBean, videoList[index].surface)
                    }
                }
            }
        }, 2000)
    }

    /**
     * 重新设置视图
     */
    fun refreshVideoViews(isReset: Boolean = true) {
        // Every view is reset. Streams are restarted only when isReset is true.
        videoList.forEach {
            it.bind()
        }
        if (isReset) {
            refreshStreams()
        }
    }

    /**
     * 重新设置流
     */
    fun refreshStreams() {
        // Old streams are stopped before mPosList is cleared, so no player is left running
        // untracked. The list is then rebuilt with only the seats playPosStream actually started.
        // Example: seats [self, another live user, uid 0] leave just the second seat in mPosList.
        mPosList.forEach {
            StreamPlayerManager.stopPlay(buildBigRateKey(it.uid))
        }
        mPosList.clear()
        LiveCommonData.getBigrPosList().forEachIndexed { indes, posBean ->
            if (playPosStream(posBean, videoList[indes].surface)) {
                mPosList.add(posBean)
            }
        }
    }

    /**根据麦位号拉流*/
    fun playPosStream(posInfo: BigrRoomItemResult.PosBean, surface: View): Boolean {
        // Returns true only when uid > 0, status equals stateOne and the seat is not the
        // current user's own, since the user's own stream is previewed locally. In that case it
        // plays the stream with the RTMP URL as backup and the FLV URL as fallback.
        var playResult = false
        if (posInfo.uid > 0) {
            if (posInfo.status == stateOne && posInfo.uid != UserUtils.getUserId()) {
                val playerOption = StreamOption().apply {
                    backupUrls = arrayOf(posInfo.pull_url.rtmp_url)
                    fallbackUrls = arrayOf(posInfo.pull_url.flv_url)
                }
                //真正播放地方
                StreamPlayerManager.player.paused = false
                StreamPlayerManager.startPlay(buildBigRateKey(posInfo.uid), surface, option = playerOption)
                playResult = true
            }
        }
        return playResult;
    }

    fun showCancelInviteSheet() {
        UiActionSheet.Builder(mContext).setCancelable(true).setCancelText("取消")
            .setMsgs(arrayOf("取消申请")).setClickListener(object : UiActionSheet.ActionSheetClickListener {
                override fun onCancel(actionSheet: UiActionSheet) {

                }

                override fun onItemClick(actionSheet: UiActionSheet, posItem: Int) {
                }
            }).show()
    }

    //根据麦位状态选取断开项的文字
    private fun getModeLabel(status: Int): String {
        // Every status gets disconnectText except seatTwo, which gets
        // holdSeatText.
        return if (status == seatOne) {
            disconnectText
        } else if (status == stateZero) {
            disconnectText
        } else if (status == seatTwo) {
            holdSeatText
        } else {
            disconnectText
        }
    }

    /**
     * In none mode the sheet always offers the disconnect label. For the user's own seat it
     * adds beauty settings, then switch camera only when video is on and status is seatOne or
     * stateZero, then camera and mic toggles worded from the current state. Example: own
     * seat, video on, mic off, status seatOne gives [disconnect, beauty, switch, close
     * camera, open mic]. zero mode offers disconnect plus the mic toggle. Any other mode
     * gives an empty sheet.
     */
    fun showOnLiveSheet(status: Int) {
        val itemList = mutableListOf<String>()
        var disconnectTxt = getModeLabel(status)
        if (mLiveMode == none) {
            itemList.add(disconnectTxt);
            if (mCurrentPosBean.uid == UserUtils.getUserId()) {
                with(itemList) {
                    add(beautySettingsText)
                    if (mCurrentPosBean.isVideo && (status == seatOne || status == stateZero)) {
                        add(switchCameraText)
                    }
                    add(if (mCurrentPosBean.isVideo) closeCameraText else openCameraText)
                    add(if (mCurrentPosBean.isVoice) closeMicText else openMicText)
                }
            }
        } else if (mLiveMode == zero) {
            itemList.add(disconnectTxt);
            if (mCurrentPosBean.uid == UserUtils.getUserId()) {
                with(itemList) {
                    add(if (mCurrentPosBean.isVoice) closeMicText else openMicText);
                }
            }
        }
        UiActionSheet.Builder(mContext).setCancelable(true).setCancelText("取消")
            .setMsgs(itemList.toTypedArray()).setClickListener(object : UiActionSheet.ActionSheetClickListener {
                override fun onCancel(actionSheet: UiActionSheet) {
                }

                override fun onItemClick(actionSheet: UiActionSheet, posItem: Int) {
                    // The clicked index is mapped back to its text through itemList, so matching
                    // depends on the labels being distinct.
                    var item = itemList.get(posItem);
                    when (item) {
                        disconnectTxt -> {
                            // Hanging up needs confirmation; on confirm the user's own seat stops
                            // publishing, the action sheet is dismissed and the click is tracked.
                            showConfirmDialog(
                                mContext, "正在进行连麦，真的要挂断吗？", "断开",
                            ) { dialog, which ->
                                if (mCurrentPosBean.uid == UserUtils.getUserId()) stopPublishing2()
                                actionSheet?.dismiss()
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                            }
                        }
                        beautySettingsText -> {
                            showMicDialog()
                        }
                        switchCameraText -> {
                            switchCamera()
                        }
                        closeCameraText, closeMicText, openMicText, openCameraText -> {
                            var action = openVoiceAction;
                            if (item == closeCameraText) {
                                action = closeVideoAction
                            } else if (item == openCameraText) {
                                action = openVideoAction
                            } else if (item == closeMicText) {
                                action = closeVoiceAction
                            } else if (item == openMicText) {
                                action = openVoiceAction
                            }
                            // The sheet closes after any camera or mic toggle is chosen.
                            actionSheet?.dismiss();
                        }

                    }
                }
            }).show()
    }

    /**
     * In zero mode no dialog is shown: the camera is turned off and publishing starts at
     * once. Otherwise the dialog is created once and reused on later calls, and because it is not
     * cancelable it closes only through its listener.
     */
    fun showMicDialog() {
        if (mLiveMode == zero) {
            enableCamera(false)
            startPublishing3();
            return;
        }
        if (mMicDialog == null) {
            mMicDialog = MicVideoDialog(mContext)
            mMicDialog!!.setCancelable(false)
            mMicDialog!!.listener = (object : MicVideoDialog.MicDialogActionListener {
                // The preview is drawn on the dialog's TextureView. Stream config and capture are
                // applied only when not already publishing, so a live stream's settings are left
                // untouched. The starLive button is hidden while publishing; otherwise it is shown
                // and closeCamera is hidden.
                override fun onShow(view: View) {
                    setSurface(view.findViewById<TextureView>(R.id.textureView))
                    if (!isPublishing()) {
                        applyStreamConfig()
                        setCaptureEnabled(true)
                    }
                    startPreview()
                    enableMic(true)
                    enableCamera(true)
                    if (isPublishing()) {
                        view.findViewById<TextView>(R.id.starLive).visibility = View.GONE
                    } else {
                        view.findViewById<TextView>(R.id.starLive).visibility = View.VISIBLE
                        view.findViewById<TextView>(R.id.closeCamera).visibility = View.GONE
                    }
                }

                // Acts only when the user's seat status is stateOne. The preview moves back
                // to the seat view if video is enabled; otherwise that view is hidden and the
                // preview stops. A missing seat view is skipped by the safe calls.
                override fun onDismiss() {
                    if (mCurrentPosBean.status == stateOne) {
                        val surfaceView = getSelfVideoView()?.surface
                        if (isVideoEnabled) {
                            surfaceView?.visibility = View.VISIBLE
                            setSurface(surfaceView)
                            startPreview()
                        } else {
                            surfaceView?.visibility = View.GONE
                            stopPreview();
                        }
                    }
                }

                override fun onClose() {
                    // The host, or a user whose seat is stateOne, closes the dialog directly;
                    // anyone else must confirm first.
                    if (isLiveHost() || mCurrentPosBean.status == stateOne) {
                        mMicDialog?.dismiss()
                    } else {
                        showConfirmDialog(mContext, "关闭后拒绝本次连麦", "同意") { dialog, which ->
                            mMicDialog?.dismiss()
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                        }
                    }

                }

                override fun onStarLive() {
                    // The dialog is dismissed first, so onDismiss runs before the surface is moved
                    // to the seat view and publishing starts.
                    mMicDialog?.dismiss()
                    setSurface(getSelfVideoView()?.surface)
                    startPublishing3()
                }

                override fun onCloseCamera() {
                    // The cleared flag is read later by onDismiss and startPublishing3.
                    isVideoEnabled = false
                    enableCamera(false)
                    if (mCurrentPosBean.status == stateOne) {

                    }
                }
            })
        }
        mMicDialog!!.show()
    }

    /**
     * Marks the user as living before publishing, using the room id as the target, then syncs the
     * tools service. It then broadcasts ISSUE_SHENHAO_LIANMAI_MODE with the seat index, host flag
     * and both enable flags, so listeners learn the mode after publishing has started.
     * mCurrentPosBean must already be set.
     */
    fun startPublishing3() {
        setLiving(true)
        LiveCommonData.setBigrLiving(true)
        startPublishing(LiveCommonData.getRoomId().toString())
        syncToolsService()
        val data = ShenHaoLianMaiModeInfo()
        data.seatIndex = mCurrentPosBean.pos
        data.pkMode = LiveCommonData.isRoomHost()
        data.videoEnabled = isVideoEnabled
        data.voiceMode = isAudioEnabled
        DataChangeNotification.getInstance()
            .notifyDataChanged(IssueKey.ISSUE_SHENHAO_LIANMAI_MODE, data)
    }

    fun getSelfVideoView(): RoomShenhaoVideoView? {
        // Returns null when no view carries the current seat's pos.
        return videoList.find { (it.pos == mCurrentPosBean.pos) }
    }


    /**
     * 配置流参数
     */
    fun applyStreamConfig() {
        // Encode and capture are both 640x480 at 15 fps. The bitrate depends on the seat: 400000
        // for pos 0, 200000 for pos 1, and 100000 for any other, so pos 3 gets 100000.
        val config = ZegoApiManager.getInstance().getAvConfig()
        config.setVideoEncodeResolution(640, 480)
        config.setVideoCaptureResolution(640, 480)
        when (mCurrentPosBean.pos) {
            0 -> config.setVideoBitrate(400000)
            1 -> config.setVideoBitrate(200000)
            else -> {
                config.setVideoBitrate(100 * 1000)
            }
        }
        config.setVideoFPS(15);
        ZegoApiManager.getInstance().setAvConfig(config)
    }

    /**
     * Uses the tools service when one exists, setting its position to the room id; only when there
     * is none does it fall back to the local heart task on mMainHandler.
     */
    fun syncToolsService() {
        ensureToolsService()
        val toolsService = this.toolsService
        if (toolsService == null) {
            startHeartTask();
        } else {
            toolsService.setPosition(LiveCommonData.getRoomId())
        }
    }

    fun startHeartTask() {
        mMainHandler.post(mHeartTask)
    }

    /**
     * Stops both the service heartbeat and the local task, so it works whichever path
     * syncToolsService took.
     */
    fun stopHeartTask() {
        ensureToolsService()
        toolsService?.stop()
        mMainHandler.removeCallbacks(mHeartTask);
    }

    /**
     * Each level goes to every view, not only the matching seat. videoList must be assigned before
     * the monitor reports.
     */
    fun dispatchSoundLevel(it: ZegoSoundLevelInfo?) {
        if (it != null) {
            videoList.forEach { videoView ->
                videoView.onSoundLevelInfo(it);
            }
        }
    }

    /**
     * The list is indexed directly, so a pos outside its range throws; the default PosBean covers
     * only a null element.
     */
    fun getPosBean(pos: Int): BigrRoomItemResult.PosBean =
        LiveCommonData.getBigrPosList()[pos] ?: BigrRoomItemResult.PosBean()

}
