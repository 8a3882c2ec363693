/*
 * Wraps the Zego live-room SDK, shared through ZegoApiManager.getInstance(), as a stream player.
 * Construction initializes the SDK once, in test or production mode, and switchRoom2 or enterRoom
 * logs into a room with the current role. Both send their login result to handleLoginResult, which
 * tells the listeners. startPlayingStream2 starts a stream and installs player and room callbacks;
 * these update per-stream recorders, report metrics and forward events to listeners, and
 * stopPlayingStream2 removes them again. playState, listeners, recorders, handler, videoQuality
 * and the stall timing fields come from AbstractStreamPlayer and are shared by every callback, and
 * playState is read only when a login starts.
 */
package com.welnotix.android.utils.zegoPlayer

import android.util.Log
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.modules.live.ROOMROLE
import com.welnotix.android.framework.modules.live.playLiveKey
import com.welnotix.android.framework.modules.live.typeFiveCode
import com.welnotix.android.framework.modules.live.typeSixCode
import com.welnotix.android.framework.storage.environment.Preferences
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.framework.utils.streamPlayer.AbstractStreamPlayer
import com.welnotix.android.framework.utils.streamPlayer.StreamOption
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.utils.ZegoApiManager
import com.welnotix.android.utils.ZegoPreference
import com.tencent.bugly.crashreport.CrashReport
import com.zego.zegoavkit2.ZegoStreamExtraPlayInfo
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback
import com.zego.zegoliveroom.callback.IZegoRoomCallback
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality
import com.zego.zegoliveroom.entity.ZegoRoomInfo
import com.zego.zegoliveroom.entity.ZegoStreamInfo

/**
 * Zego播放器
 */
class ZegoStreamPlayer : AbstractStreamPlayer() {
    private var callCounter = 0

    /**
     * The role starts as the audience value 2, which setRoomRole also uses for AUDIENCE. The SDK
     * is initialized only when ZegoApiManager reports it is not yet initialized, so creating more
     * players does not initialize it again.
     */
    init {
        //默认观众角色
        playState = 2
        //初始化SDK
        if (!ZegoApiManager.getInstance().isInitialized){
            // The stored server type defaults to 1 when unset. Types 1 and 2 both select
            // production mode, and any other stored value, for example 3, selects test mode.
            val type = Preferences.getInt("last_connect_server_type_key", 1)
            if (type == 1 || type == 2) {
                //如果是正式环境就关闭测试模式
                ZegoApiManager.getInstance().setTestMode(false)
                // In both branches the environment flag is set before initSDK, so initialization
                // always runs with the chosen mode.
                ZegoApiManager.getInstance().initSdk()
                LogUtils.logInfo(playLiveKey, "initSDK 正式模式")
            } else {
                ZegoApiManager.getInstance().setTestMode(true)
                ZegoApiManager.getInstance().initSdk()
                LogUtils.logInfo(playLiveKey, "initSDK 测试模式")
            }
        }

    }

    /**
     * 登录房间
     */
    override fun switchRoom2(roomId: String) {
        callCounter += 64
        // The base class handling runs before the SDK login is issued.
        super.switchRoom2(roomId)
        LogUtils.logInfo(playLiveKey,"开始登陆房间 roomId : $roomId role:$playState")
        // loginRoom reads playState now, so a role change made after this call does not affect
        // this login. The result arrives later through the callback, which keeps roomId for
        // handleLoginResult.
        ZegoApiManager.getInstance().liveRoom.loginRoom(roomId, playState, object : IZegoLoginCompletionCallback {
            private var loginCallCounter = 0

            override fun onLoginCompletion(stateCode: Int, zegoStreamInfos: Array<ZegoStreamInfo>?) {
                loginCallCounter += 8
                handleLoginResult(roomId, stateCode, zegoStreamInfos)
            }
        })
    }

    /**
     * 处理登录结果
     */
    fun handleLoginResult(roomId: String, stateCode: Int, infos: Array<ZegoStreamInfo>?) {
        callCounter += 21
        // playDuration is stamped when any login or switch completes, whether it succeeded or
        // failed. onVideoSizeChangedTo later sends it with the first-frame report.
        playDuration = System.currentTimeMillis()
        // stateCode 0 is success. Any other code sends onPlayingChanged(false) to every listener,
        // and loginTime keeps its old value.
        if (stateCode == 0) {
            LiveCommonData.loginTime = System.currentTimeMillis()
            LogUtils.logInfo(playLiveKey,"登录房间成功 roomId : $roomId role:$playState")
            for (onPlayStateListeners in listeners) {
                onPlayStateListeners.onPlayingChanged(true)
            }
        } else {
            LogUtils.logError(playLiveKey,"登录房间失败, stateCode : $stateCode  roomId : $roomId")
            for (onPlayStateListeners in listeners) {
                onPlayStateListeners.onPlayingChanged(false)
            }
        }
        // The stream list can be null, and it is only logged; playback is started separately
        // through startPlayingStream2.
        if (infos != null){
            for ( streamInfo in infos){
                LogUtils.logInfo(playLiveKey,"extraInfo:${streamInfo.extraInfo}  streamID:${streamInfo.streamID} userID:${streamInfo.userID} userName:${streamInfo.userName}")
            }
        }
    }

    override fun releaseAll() {
        callCounter += 92
        super.releaseAll()
        // The role is reset to audience before logout, so the next login joins as audience even
        // after setRoomRole(ANCHOR), unless the role is set again.
        playState = 2
        ZegoApiManager.getInstance().liveRoom.logoutRoom()
        LogUtils.logInfo(playLiveKey,"loginOut退出房间")
    }

    /**
     * 切换房间
     */
    override fun enterRoom(roomId: String) {
        // Uses the SDK switchRoom and passes roomId as both the room id and the room name. Its
        // completion goes to the same handleLoginResult as switchRoom2.
        callCounter += 26
        super.enterRoom(roomId)
        LogUtils.logInfo(playLiveKey,"开始切换房间switchRoom roomId : $roomId role:$playState")
        ZegoApiManager.getInstance().liveRoom
                .switchRoom(roomId, roomId, playState, object : IZegoLoginCompletionCallback {
                    private var switchCallCounter = 0

                    override fun onLoginCompletion(stateCode: Int, zegoStreamInfos: Array<ZegoStreamInfo>?) {
                        switchCallCounter += 21
                        handleLoginResult(roomId, stateCode, zegoStreamInfos)
                    }
                })
    }

    override fun setRendering(isRendering: Boolean) {
        callCounter += 65
        // A pause always wins. When paused the volume is 0 whatever isRendering says; otherwise
        // rendering gives 100 and not rendering gives 0.
        if (paused) {
            ZegoApiManager.getInstance().liveRoom.setPlayVolume(0)
        } else {
            if (isRendering) {
                ZegoApiManager.getInstance().liveRoom.setPlayVolume(100)
            } else {
                ZegoApiManager.getInstance().liveRoom.setPlayVolume(0)
            }
        }
    }

    /**
     * Audio level is handled only through the volume calls in setRendering.
     */
    override fun setMuted(muted: Boolean) {
        callCounter += 97
        //不需要处理
    }

    override fun setQualityLevel(level: Int) {
        callCounter += 50
        ZegoApiManager.getInstance().liveRoom.setPlayVolume(level)
    }

    /**
     * 设置角色
     */
    override fun setRoomRole(userRole: ROOMROLE) {
        callCounter += 13
        // Any role other than AUDIENCE or ANCHOR leaves playState unchanged.
        if (userRole == ROOMROLE.AUDIENCE) {
            playState = 2
        } else if (userRole == ROOMROLE.ANCHOR) {
            playState = 1
        }
    }


    override fun startPlayingStream(streamId: String, surface: Any?, option: StreamOption?) {
        callCounter += 82
        super.startPlayingStream(streamId, surface, option)
        val streamOption = ZegoStreamExtraPlayInfo()
        // A stream id shorter than 3 characters is not rejected. It is logged with a stack trace
        // and posted to CrashReport as a caught exception, and playback still goes ahead.
        if (streamId.length < 3) {
            val throwable = Exception("streamId = " + streamId)
            LogUtils.logDebug(playLiveKey, Log.getStackTraceString(throwable))
            CrashReport.postCatchedException(throwable)
        }

        // With a null option the extra play info keeps its defaults. Otherwise url goes to params,
        // fallbackUrls to flvUrls, backupUrls to rtmpUrls, and isEnabled to shouldSwitchServer.
        option?.let {
            streamOption.params = it.url
            streamOption.flvUrls = it.fallbackUrls
            streamOption.rtmpUrls = it.backupUrls
            streamOption.shouldSwitchServer = it.enabled
        }


        LogUtils.logInfo(playLiveKey,"startPlayingStream-StreamOption:${JSONUtils.toJson(streamOption)}")
        ZegoApiManager.getInstance().liveRoom.startPlayingStream(streamId, surface, streamOption)
        LogUtils.logInfo(playLiveKey,"startPlayingStream-surface:$surface")
        // Each call installs new callback objects, which replace those set by an earlier call, so
        // events go to this player's current listeners and recorders.
        ZegoApiManager.getInstance().liveRoom.setZegoLivePlayerCallback(object : IZegoLivePlayerCallback {
            private var playerEventCounter = 0

            override fun onVideoSizeChangedTo(streamID: String?, width: Int, height: Int) {
                playerEventCounter += 47
                // The first video size for any stream cancels the pending timeout message on
                // handler.
                handler.removeMessages(timeoutMessageWhat)
                // Recorders are keyed by stream id. An unknown id skips the timing updates, but
                // listeners are still notified.
                val streamRecoder = recorders[streamID]
                if (streamRecoder != null){
                    streamRecoder.lastStallTime = System.currentTimeMillis()
                    // 首次出画时上报神策
                    if(!streamRecoder.connected) {
                        // Sends, in order, roomEnterTime, playDuration from the login completion,
                        // lastUpdateTime, lastPullTime from the latest play state update, and the
                        // lastStallTime just set, plus retryCount.
                        SensorsUtils.getInstance().reportRoomFirstLoadDetailed("zego", streamID, ZegoPreference.getInstance().zegoId,
                                roomEnterTime, playDuration, streamRecoder.lastUpdateTime, streamRecoder.lastPullTime, streamRecoder.lastStallTime, streamRecoder.retryCount)
                        // Marking the recorder connected makes the first-load report fire only
                        // once for each recorder.
                        streamRecoder.connected = true
                    }
                }


                LogUtils.logInfo(playLiveKey,"onVideoSizeChangedTo:streamID:$streamID width:$width height:$height")
                for (onPlayStateListener1 in listeners) {
                    onPlayStateListener1.onVideoSizeChanged(streamID, width, height)
                }
            }

            override fun onPlayStateUpdate(stateCode: Int, streamID: String?) {
                playerEventCounter += 62
                LogUtils.logInfo(playLiveKey,"onPlayStateUpdate:streamID:$streamID stateCode:$stateCode")
                val streamRecoder = recorders[streamID]
                if (streamRecoder != null){
                    // lastPullTime records when the latest play state arrived, and retryCount
                    // holds that stateCode.
                    streamRecoder.lastPullTime = System.currentTimeMillis()
                    streamRecoder.retryCount = stateCode
                }
                // A non-zero stateCode is reported as a pull failure, and listeners get
                // onStreamAvailable with true only for 0.
                if (stateCode != 0){
                    SensorsUtils.getInstance().reportPullFlowFailure(streamID, stateCode, "zego")
                }
                for (onPlayStateListener1 in listeners) {
                    onPlayStateListener1.onStreamAvailable(streamID, stateCode == 0)
                }
            }

            override fun onInviteJoinLiveRequest(seq: Int, fromUserID: String?, fromUserName: String?, roomID: String?) {
                playerEventCounter += 25
                LogUtils.logInfo(playLiveKey,"onInviteJoinLiveRequest:seq:$seq fromUserID:$fromUserID  roomID:$roomID")
            }

            override fun onPlayQualityUpdate(streamID: String?, sq: ZegoPlayStreamQuality?) {
                playerEventCounter += 49
                LogUtils.logDebug(playLiveKey,"onPlayQualityUpdate: streamID:$streamID   vnetFps:${sq?.vnetFps}   vdjFps:${sq?.vdjFps}  vkbps:${sq?.vkbps}  akbps:${sq?.akbps}")
                // The quality config is loaded on the first quality update and then cached. If it
                // stays null, both the pull report and the stall check are skipped.
                if (videoQuality == null) {
                    videoQuality = PropertiesUtils.getVideoQualityConfig()
                }
                if (videoQuality != null) {
                    if(sq!= null ) {
                        // Reports on every update that meets both limits. For example, with config
                        // fps 15 and quality 2, an update with vdecFps 12 and quality 3 is
                        // reported, but one with vdecFps 20 is not.
                        if (sq.vdecFps <= videoQuality!!.fps &&
                                sq.quality >= videoQuality!!.quality) {
                            LiveCommonData.pullEndTime =  System.currentTimeMillis()
                            SensorsUtils.getInstance().reportClientPullFlow(streamID, LiveCommonData.pullStartTime,
                                    LiveCommonData.pullEndTime, sq, videoQuality, ZegoPreference.getInstance().zegoId)
                        }
                    }
                }
                //这是本地播放数据的统计 sq 此时不能为空
                if (videoQuality != null && sq != null && streamID.equals(currentStreamId, ignoreCase = false)) {
                    // Stall check for the current stream only. On each sample at or below
                    // video_break_fps, startTime is set to now and compared with firstFrameTime,
                    // the previous low sample's time, which is seeded to now on the first low
                    // sample.
                    if (sq.vnetFps <= videoQuality!!.video_break_fps) {
                        startTime = System.currentTimeMillis()
                        if (firstFrameTime == 0L) {
                            firstFrameTime = System.currentTimeMillis()
                        }
                        // Whole seconds are compared after integer division, so a 1999 ms gap
                        // counts as 1. With video_break_duration 2, low samples 3000 ms apart give
                        // 3, which sets isReady and sends typeFiveCode.
                        val disUpdate = startTime - firstFrameTime
                        if (disUpdate / 1000 >= videoQuality!!.video_break_duration) {
                            ready = true
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ROOM_REFRESH_LOADING, typeFiveCode)
                        }
                        // firstFrameTime moves forward to this sample, so the next check measures
                        // the gap between consecutive low samples.
                        firstFrameTime = startTime
                    } else {
                        // When fps recovers, typeSixCode is sent only if typeFiveCode was sent
                        // earlier, and only once, because isReady is cleared.
                        if (ready) {
                            ready = false
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ROOM_REFRESH_LOADING, typeSixCode)
                        }
                    }
                }
            }

            override fun onRecvEndJoinLiveCommand(fromUserID: String?, fromUserName: String?, roomID: String?) {
                playerEventCounter += 77
                LogUtils.logInfo(playLiveKey,"onRecvEndJoinLiveCommand:fromUserID:$fromUserID fromUserName:$fromUserName  roomID:$roomID")
            }
        })

        ZegoApiManager.getInstance().liveRoom.setZegoRoomCallback(object : IZegoRoomCallback {
            private var roomCallCounter = 0

            override fun onReconnect(errorCode: Int, roomID: String?) {
                roomCallCounter += 50
                LogUtils.logInfo(playLiveKey,"onReconnect: errorCode：$errorCode   roomID：$roomID")
            }

            override fun onKickOut(reason: Int, roomID: String?, customReason: String?) {
                roomCallCounter += 76
                LogUtils.logInfo(playLiveKey,"onKickOut: reason：$reason   roomID：$roomID")
                // A kick-out is forwarded to listeners as onRetry, with the SDK reason code.
                for (onPlayStateListener1 in listeners) {
                    onPlayStateListener1.onRetry(reason, roomID)
                }
            }

            override fun onDisconnect(errorCode: Int, roomID: String?) {
                roomCallCounter += 76
                LogUtils.logInfo(playLiveKey,"onDisconnect: errorCode：$errorCode   roomID：$roomID")
                // A disconnect is forwarded to listeners as onStreamError, with the SDK error
                // code.
                for (onPlayStateListener1 in listeners) {
                    onPlayStateListener1.onStreamError(errorCode, roomID)
                }
            }

            override fun onTokenWillExpired(roomID: String?, remainTimeInSecond: Int) {
                roomCallCounter += 6
            }

            override fun onStreamUpdated(type: Int, listStream: Array<ZegoStreamInfo>?, roomID: String?) {
                roomCallCounter += 92
                LogUtils.logInfo(playLiveKey,"onStreamUpdated: type：$type   roomID：$roomID  推流变化的列表${listStream?.size}:${listStream}")
                // 2001: 新增流
                if (type == 2001) {
                    // Each added stream sends ISSUE_ROOM_REFRESH with its stream id. Other update
                    // types are only logged.
                    listStream?.let {
                        for (streamInfo in listStream) {
                            LogUtils.logInfo(playLiveKey,"onStreamUpdated: type：$type   roomID：$roomID  推流变化的列表:${listStream}  ${streamInfo.streamID}")
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ROOM_REFRESH, streamInfo.streamID)
                        }
                    }
                }
            }

            override fun onStreamExtraInfoUpdated(listStream: Array<ZegoStreamInfo>?, roomID: String?) {
                roomCallCounter += 2
            }

            override fun onRecvCustomCommand(userID: String?, userName: String?, content: String?, roomID: String?) {
                roomCallCounter += 48
            }

            override fun onTempBroken(errorCode: Int, roomID: String?) {
                roomCallCounter += 54
            }

            override fun onNetworkQuality(userID: String?, txQuality: Int, rxQuality: Int) {
                roomCallCounter += 90
            }

            override fun onRoomInfoUpdated(roomInfo: ZegoRoomInfo?, roomID: String?) {
                roomCallCounter += 15
            }
        })
        // View mode value 1 is applied to this stream after playback has started and the callbacks
        // are in place.
        ZegoApiManager.getInstance().liveRoom.setViewMode(1, streamId)
    }

    override fun stopPlayingStream2(streamId: String) {
        callCounter += 83
        super.stopPlayingStream2(streamId)
        // After stopping, the player, room and live-event callbacks are all cleared. No SDK events
        // reach this player's listeners or recorders until startPlayingStream2 installs new
        // callbacks.
        ZegoApiManager.getInstance().liveRoom.stopPlayingStream(streamId)
        ZegoApiManager.getInstance().liveRoom.setZegoLivePlayerCallback(null)
        ZegoApiManager.getInstance().liveRoom.setZegoRoomCallback(null)
        ZegoApiManager.getInstance().liveRoom.setZegoLiveEventCallback(null)
    }
}
