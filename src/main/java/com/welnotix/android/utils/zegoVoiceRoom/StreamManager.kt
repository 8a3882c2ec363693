/*
 * Wraps one ZegoLiveRoom for a voice room. It publishes and plays audio-only streams, and starts
 * server-side auto mixing to a push address fetched over the network. It also turns the SDK's
 * sound-level reports into ZegoSoundLevelInAutoMixStreamInfo lists for the VoiceRoomListener. The
 * auto-mix callbacks are bound in the constructor, but registerCallbacks must be called to attach
 * the room, publisher and player callbacks and to start the sound-level monitor. mixStreamId is
 * shared state: it filters sound-level reports and is the stream that stops playing once
 * publishing succeeds. resetState stops the monitor and switches camera, mic and speaker back on.
 */
package com.welnotix.android.utils.zegoVoiceRoom

import android.util.LruCache

import com.welnotix.android.activity.mobile.room.RoomStageLiveManager
import com.welnotix.android.cloudapi.result.StreamRequireInfosResult
import com.welnotix.android.framework.storage.environment.Preferences
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.ZegoApiManager
import com.welnotix.android.utils.zegoVoiceRoom.interfaces.VoiceRoomListener
import com.elvedor.android.repo.RetrofitRepo
import com.zego.zegoavkit2.automixstream.IZegoAutoMixStreamCallback
import com.zego.zegoavkit2.automixstream.IZegoSoundLevelInAutoMixStreamCallback
import com.zego.zegoavkit2.automixstream.ZegoAutoMixStream
import com.zego.zegoavkit2.automixstream.ZegoAutoMixStreamConfig
import com.zego.zegoavkit2.automixstream.ZegoAutoMixStreamOutput
import com.zego.zegoavkit2.automixstream.ZegoAutoMixStreamOutputTarget
import com.zego.zegoavkit2.automixstream.ZegoSoundLevelInAutoMixStreamInfo
import com.zego.zegoavkit2.soundlevel.IZegoSoundLevelCallback
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelInfo
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelMonitor
import com.zego.zegoliveroom.ZegoLiveRoom
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback
import com.zego.zegoliveroom.callback.IZegoRoomCallback
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality
import com.zego.zegoliveroom.entity.ZegoRoomInfo
import com.zego.zegoliveroom.entity.ZegoStreamInfo

import java.util.HashMap

import org.json.JSONObject

class StreamManager(zegoLiveRoom: ZegoLiveRoom) : IZegoAutoMixStreamCallback, IZegoSoundLevelInAutoMixStreamCallback, IZegoLivePlayerCallback, IZegoLivePublisherCallback, IZegoRoomCallback {

    companion object {
        const val TAG = "StreamManager"
        /**
         * Period in milliseconds for both the sound-level monitor cycle and the throttle in
         * onSoundLevelInAutoMixStream.
         */
        const val SOUND_LEVEL_CYCLE_MS = 1000
    }

    private val liveRoom: ZegoLiveRoom = zegoLiveRoom
    var autoMixStream: ZegoAutoMixStream = ZegoAutoMixStream()
    private var listener: VoiceRoomListener? = null
    /**
     * Latest publish quality delivered by onPublishQualityUpdate; resetState clears it to null.
     */
    var publishQuality: ZegoPublishStreamQuality? = null
    /**
     * Stays empty until setMixStreamId is called, so until then both the sound-level filter and
     * the stop after publishing use an empty ID.
     */
    private var mixStreamId = ""
    /**
     * Time the last auto-mix sound-level update was forwarded; it is used only for throttling.
     */
    var lastUpdateTime : Long = 0


    /**
     * Start times of tracked plays, keyed by stream ID. With capacity 3, a fourth tracked stream
     * evicts the least recently used entry, and stopPlaying on an evicted stream then sends no end
     * event.
     */
    private val flowStartTimes: LruCache<String, Long> = LruCache<String, Long>(3)

    init {
        LogUtils.logError(TAG, "初始化自动混流callback跟setSoundLevelCallback回调->即构bug，全局只能初始化一次回调，不然可能会崩溃")
        // Binding happens in the constructor, so each instance does it once. The log above states
        // the SDK tolerates this binding only once overall, so more than one StreamManager would
        // bind it again.
        autoMixStream.setCallback(this)
        autoMixStream.setSoundLevelCallback(this)
    }

    fun setMixStreamId(mixStreamId: String) {
        this.mixStreamId = mixStreamId
    }

    fun setListener(listener: VoiceRoomListener?) {
        this.listener = listener
    }

    fun registerCallbacks() {
        liveRoom.apply {
            // 注册基础回调
            setZegoRoomCallback(this@StreamManager)
            setZegoLivePublisherCallback(this@StreamManager)
            setZegoLivePlayerCallback(this@StreamManager)
        }

        // 初始化音量监听
        ZegoSoundLevelMonitor.getInstance().apply {
            // Level reports arrive every SOUND_LEVEL_CYCLE_MS, that is once per second.
            setCycle(SOUND_LEVEL_CYCLE_MS)
            start()
            setCallback(object : IZegoSoundLevelCallback {

                override fun onCaptureSoundLevelUpdate(soundLevelInfo: ZegoSoundLevelInfo?) {
                    // 检测必要字段
                    if (soundLevelInfo?.soundLevel?:0f <= 0f || soundLevelInfo?.streamID.isNullOrEmpty()) return
                    LogUtils.logError(TAG, "onCaptureSoundLevelUpdate：streamID->${soundLevelInfo?.streamID};soundLevel->${soundLevelInfo?.soundLevel}")
                    // Wraps the local capture level in the mixed-stream info type so the listener
                    // receives one list type for every source. The float level is truncated, so
                    // 12.7 becomes 12.
                    val streamInfo = ZegoSoundLevelInAutoMixStreamInfo().apply {
                        streamID = soundLevelInfo?.streamID
                        soundLevel = soundLevelInfo?.soundLevel?.toInt() ?: 0
                    }
                    listener?.onSoundLevelUpdate(arrayListOf(streamInfo))
                }


                    override fun onSoundLevelUpdate(lists: Array<ZegoSoundLevelInfo>?) {
                    // 过滤混流流id
                    if (lists?.size == 1 && lists[0].streamID == mixStreamId) {
                        return
                    }
                    LogUtils.logError(TAG, "onSoundLevelUpdate:${lists?.size}")
                    // A null input gives a null list, and that null is still passed to the
                    // listener.
                    var newList: ArrayList<ZegoSoundLevelInAutoMixStreamInfo>? = lists?.map {
                        val zegoSoundLevelInAutoMixStreamInfo = ZegoSoundLevelInAutoMixStreamInfo()
                        zegoSoundLevelInAutoMixStreamInfo.apply {
                            streamID = it.streamID
                            soundLevel = it.soundLevel.toInt()
                        }
                    }?.let { ArrayList(it) }
                    listener?.onSoundLevelUpdate(newList)
                    }
            })
        }
    }


    //拉取主播最新混流数据进行混流
    fun fetchStreamRequireInfos(streamId: String?, mixStreamId: String) {
        // Asks the server for the push address of mixStreamId. On success with non-null data it
        // starts auto mixing of streamId to that address; failures go to
        // RoomStageLiveManager.handleRequestFailure.
        val apiService = RetrofitRepo.getApiV5Service()
        apiService.getStreamRequireInfos(
            UserUtils.getAccessToken(),  mixStreamId
        ).setClass(StreamRequireInfosResult::class.java).enqueue(
            object : RequestCallback<StreamRequireInfosResult> {
                private fun handleSuccess(streamInfos: StreamRequireInfosResult?) {
                    streamInfos?.data?.let {
                        startAutoMixStream(streamId,it.push_url,mixStreamId)
                    }
                }
                private fun handleFailure(baseResult: StreamRequireInfosResult?) {
                    RoomStageLiveManager.showError(baseResult)
                }

                override fun onRequestSuccess(baseResult: StreamRequireInfosResult?) {
                    handleSuccess(baseResult as StreamRequireInfosResult?)
                }

                override fun onRequestFailure(baseResult: StreamRequireInfosResult?) {
                    handleFailure(baseResult as StreamRequireInfosResult?)
                }
            }
        )
    }

    /**
     * Forwards at most one update per SOUND_LEVEL_CYCLE_MS. With lastUpdateTime at 5000, a call at
     * 5800 is dropped, and one at 6001 is forwarded and sets lastUpdateTime to 6001. Dropped
     * updates are lost, not queued.
     */
    override fun onSoundLevelInAutoMixStream(level: ArrayList<ZegoSoundLevelInAutoMixStreamInfo>?) {
        if (System.currentTimeMillis()-lastUpdateTime>SOUND_LEVEL_CYCLE_MS) {
            LogUtils.logError(TAG, "onSoundLevelInAutoMixStream：soundLevel->${level?.firstOrNull()?.soundLevel};userID->${level?.firstOrNull()?.userID}")
            lastUpdateTime = System.currentTimeMillis()
            listener?.onSoundLevelUpdate(level)

        }

    }

    private fun startAutoMixStream(streamId: String?,pushUrl: String?,testTarget: String) {

        val targets = arrayOfNulls<ZegoAutoMixStreamOutputTarget>(1).apply {
            val target = ZegoAutoMixStreamOutputTarget()
            // Server type 1 or 2 sends the mix to pushUrl as a URL target. Any other value sends
            // it to testTarget, the mix stream ID, as a stream target. When the key is unset, the
            // default of 1 picks pushUrl.
            val testOrReal = Preferences.getInt("last_connect_server_type_key", 1)
            if (testOrReal == 1 || testOrReal == 2) {
                target.isUrl = true
                target.target = pushUrl
                LogUtils.logError(TAG,"设置正式环境混流配置")
            } else {
                target.isUrl = false
                target.target = testTarget
                LogUtils.logError(TAG,"设置测试环境混流配置")
            }

            this[0] = target
        }

        // All video output fields are set to 1 while the audio bitrate is 100000.
        val output = ZegoAutoMixStreamOutput().apply {
            this.targets = targets
            this.fps = 1
            this.bitrate = 1
            this.videoOutHeight = 1
            this.videoOutWidth = 1
            this.audioBitrate = 100000
        }

        val autoMixStreamConfig = ZegoAutoMixStreamConfig().apply {
            // Requests sound levels in the mix; they come back through
            // onSoundLevelInAutoMixStream.
            this.withSoundLevel = 1
            this.mixSource = ""
            this.output = output

        }
        // streamId is passed as both of the first two arguments. The returned code is only logged;
        // the start result arrives later in onStartAutoMixStream.
        val code = autoMixStream.startAutoMixStream(streamId, streamId,autoMixStreamConfig)

        LogUtils.logError(TAG,"混流结果为->code:$code")



    }


    /**
     * 被踢出房间时回调
     */
    override fun onKickOut(reason: Int, roomID: String?, customReason: String?) {
        LogUtils.logError(TAG,"onKickOut->reason:$reason")


    }


    /**
     * 因网络断开或其它异常情况与信令服务器断开时回调
     */
    override fun onDisconnect(errorCode: Int, roomID: String?) {
        LogUtils.logError(TAG,"onDisconnect->errorCode:$errorCode")



    }


    /**
     * 网络恢复时回调
     */
    override fun onReconnect(errorCode: Int, roomID: String?) {
        LogUtils.logError(TAG,"onReconnect->errorCode:$errorCode")



    }


    /**
     * 连接暂时中断时回调
     */
    override fun onTempBroken(errorCode: Int, roomID: String?) {
        LogUtils.logError(TAG,"onTempBroken->errorCode:$errorCode")

    }


    /**
     * 房间附加信息更新回调
     */
    override fun onRoomInfoUpdated(roomInfo: ZegoRoomInfo?, roomID: String?) {
        LogUtils.logError(TAG,"onRoomInfoUpdated:$roomInfo")


    }


    /**
     * 登录房间后，该房间新增的推流或停止回调
     */
    override fun onStreamUpdated(reason: Int, list: Array<ZegoStreamInfo>?, roomId: String?) {
        LogUtils.logError(TAG,"type：$reason;onStreamUpdated:${list?.get(0)?.streamID}")

    }

    /**
     * 登录房间后，该房间流附加信息更新回调
     */
    override fun onStreamExtraInfoUpdated(list: Array<ZegoStreamInfo>?, roomID: String?) {
        LogUtils.logError(TAG,"onStreamExtraInfoUpdated")

    }

    /**
     * 主播端接收到观众的互动命令回调
     *
     * @param userID   发送者用户 ID
     * @param userName 发送者用户昵称
     * @param content  发送给主播的内容
     */
    override fun onRecvCustomCommand(userID: String?, userName: String?, content: String?, roomID: String?) {
        LogUtils.logError(TAG,"onRecvCustomCommand:$content")

    }

    override fun onNetworkQuality(userID: String?, txQuality: Int, rxQuality: Int) {

    }

    override fun onTokenWillExpired(roomID: String?, remainTimeInSecond: Int) {
        LogUtils.logError(TAG,"onNetworkQuality:remainTimeInSecond->$remainTimeInSecond;roomID->$roomID")
    }

    override fun onStartAutoMixStream(seq: Int, error: Long) {
        LogUtils.logError(TAG,"onStartAutoMixStream:seq->$seq;error->$error")
    }

    override fun onStopAutoMixStream(seq: Int, error: Long) {
        LogUtils.logError(TAG,"onStopAutoMixStream:seq->$seq;error->$error")
    }

    override fun onPublishQualityUpdate(streamID: String?, streamQuality: ZegoPublishStreamQuality?) {
        // Keeps only the latest quality, whichever stream it belongs to.
        this.publishQuality = streamQuality
        LogUtils.logError(TAG,"onPublishQualityUpdate:streamID->$streamID")

    }
    override fun onPlayStateUpdate(stateCode: Int, streamID: String?) {
        LogUtils.logError(TAG,"onPlayStateUpdate:stateCode->$stateCode;streamID->$streamID")

    }

    override fun onPlayQualityUpdate(streamID: String?, streamQuality: ZegoPlayStreamQuality?) {

    }

    override fun onInviteJoinLiveRequest(seq: Int, fromUserID: String?, fromUserName: String?, roomID: String?) {
        LogUtils.logError(TAG,"onInviteJoinLiveRequest:sq->$seq;fromUserName->$fromUserName;fromUserID->$fromUserID;")

    }

    override fun onRecvEndJoinLiveCommand(fromUserID: String?, fromUserName: String?, roomID: String?) {

        LogUtils.logError(TAG,"onRecvEndJoinLiveCommand:roomID->$roomID;fromUserName->$fromUserName;fromUserID->$fromUserID;")


    }

    override fun onVideoSizeChangedTo(streamID: String?, width: Int, height: Int) {
        LogUtils.logError(TAG,"onVideoSizeChangedTo:streamID->$streamID;")

    }

    override fun onPublishStateUpdate(stateCode: Int, streamID: String?, streamInfo: HashMap<String, Any>?) {

        LogUtils.logError(TAG,"onPublishStateUpdate:streamID->$streamID;")


    }

    override fun onJoinLiveRequest(seq: Int, fromUserID: String?, fromUserName: String?, roomID: String?) {
        LogUtils.logError(TAG,"onRecvEndJoinLiveCommand:roomID->$roomID;fromUserName->$fromUserName;fromUserID->$fromUserID;")

    }

    override fun onCaptureVideoSizeChangedTo(width: Int, height: Int) {
        LogUtils.logError(TAG,"onCaptureVideoSizeChangedTo")

    }

    override fun onCaptureVideoFirstFrame() {

        LogUtils.logError(TAG,"onCaptureVideoFirstFrame")

    }

    override fun onCaptureAudioFirstFrame() {
        LogUtils.logError(TAG,"onCaptureAudioFirstFrame")
    }




    /**
     * 发布音视频流
     * 主要功能是启动即构推流。在该方法中定义了流 ID，用来标记发布的音视频流。
     */
    fun publishStream(streamID: String, micEnable: Boolean, publishUrl: String?) {
        // Configuration runs before startPublishing, so mic, camera and echo settings are in place
        // when the stream goes out.
        configurePublish(streamID, micEnable, publishUrl)

        LogUtils.logError("publishStream  streamId = %s", streamID)
        val isSuccess = liveRoom!!.startPublishing(streamID, "", 2)

        //推流成功停止播放混流
        if(isSuccess){
            // Once this client publishes its own stream, the mixed stream stops playing. If
            // publishing fails, the mixed stream keeps playing.
            liveRoom!!.stopPlayingStream(mixStreamId)
        }

        LogUtils.logError(TAG,"推流${if(isSuccess){"成功"}else{"失败"}}停播混流："+mixStreamId)
    }


    /**
     * 拉取音视频流
     */
    fun startPlaying(streamID: String?, roomID: String, trackFlow: Boolean) {
        LogUtils.logError(TAG,"开始播流，流id为："+streamID)

        // Stopping first means a repeated call for the same ID restarts playback from scratch.
        liveRoom!!.stopPlayingStream(streamID)
        liveRoom!!.startPlayingStream(streamID, null)

            if (trackFlow && !streamID.isNullOrEmpty()) {
                val currentTimeMillis = System.currentTimeMillis()
                // The start time is stored so stopPlaying can rebuild the same flow ID. For
                // example, user 42 in room "7" at time 1000 gives "42_7_1000" for both the start
                // and the end event.
                flowStartTimes.put(streamID, currentTimeMillis)
                val jsonObject = JSONObject()
                jsonObject.put("family_id", roomID)
                jsonObject.put(
                        "room_flow_id",
                        UserUtils.getUserId().toString() + "_" + roomID + "_" + currentTimeMillis
                )
                SensorsUtils.trackEvent("jy_start_flow", jsonObject)
            }

    }


    fun stopPlaying(streamID: String?, roomID: String, trackFlow: Boolean) {
        LogUtils.logError(TAG,"停止播流，流id为："+streamID)
        liveRoom!!.stopPlayingStream(streamID)
        if (trackFlow && !streamID.isNullOrEmpty()) {
            // No end event is sent when no start time was stored for this stream. That happens
            // when tracking was off at start or the entry was evicted.
            val mCurrentTimeMillis = flowStartTimes.get(streamID)

            if(mCurrentTimeMillis!= null) {
                val jsonObject = JSONObject()
                jsonObject.put("family_id", roomID)
                jsonObject.put(
                    "room_flow_id",
                    UserUtils.getUserId().toString() + "_" + roomID + "_" + mCurrentTimeMillis
                )
                SensorsUtils.trackEvent("jy_end_flow", jsonObject)
            }
        }
    }

    /**
     * 停止发布音视频流
     */
    fun stopPublishing() {
        LogUtils.logError(TAG,"停止房间推流")

        liveRoom!!.stopPublishing()
    }

    /**
     * 配置推流
     */
    private fun configurePublish(streamID: String, micEnable: Boolean, publishUrl: String?) {
        // Sets the given stream to play at volume 100 and uses one audio channel. It then switches
        // the camera off, turns echo cancellation on and sets latency mode 0.
        liveRoom!!.setPlayVolume(100, streamID)
        liveRoom!!.setAudioChannelCount(1)
        //是否打开麦克风
        liveRoom!!.enableMic(micEnable)
        // 关闭摄像头
        liveRoom!!.enableCamera(false)
        liveRoom!!.enableAEC(true)
        liveRoom!!.setLatencyMode(0)
        if (publishUrl != null) {
            // The extra publish target is added through ZegoApiManager's live room rather than
            // through liveRoom, and its errors are only logged.
            ZegoApiManager.getInstance().getLiveRoom().addPublishTarget(publishUrl, streamID) { errorCode: Int, targetStreamId: String? ->
                logPublishTargetError(errorCode, targetStreamId)
            }
        }
    }

    /**
     * 记录推流错误信息
     */
    private fun logPublishTargetError(errorCode: Int, streamID: String?) {
        LogUtils.debug("StreamManager", "addPublishTarget errorCode = $errorCode  streamID = $streamID")
    }

    fun resetState() {
        publishQuality = null
        // Stops the monitor that registerCallbacks started, so registerCallbacks must run again
        // before capture levels are reported.
        ZegoSoundLevelMonitor.getInstance().stop()
        // Switches camera, mic and speaker back on, which undoes configurePublish turning the
        // camera off.
        liveRoom!!.enableCamera(true)
        liveRoom!!.enableMic(true)
        liveRoom!!.enableSpeaker(true)
    }
}
