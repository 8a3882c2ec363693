/*
 * Wraps the ZEGO live-room SDK, reached through ZegoApiManager, behind one lazily created instance
 * that drives two paths: a muted home-page preview (startPreview, then loginRoom, then
 * startPreviewStream only on success) and main room playback (playVideo, then playVideoInternal,
 * an optional loginRoom, then startStream). Both paths first stop what they played before and give
 * up when there is no network or no view. Both then install the SDK's live-event, player and room
 * callbacks, so the path that ran last supplies them. State shared across calls is roomId and
 * previewRoomId, the static playing and loginReady flags, and the link-mic fields linkRoomId,
 * linkStreamUrl and customPlay, which stopVideo and playCustomRtmpUrl read back.
 */
package com.welnotix.android.utils;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.TextureView;

import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.data.VideoQualityRepBean;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.storage.environment.Preferences;
import com.welnotix.android.framework.support.sensors.SensorsUtils;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.PropertiesUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.zego.zegoavkit2.ZegoStreamExtraPlayInfo;
import com.zego.zegoliveroom.callback.IZegoLiveEventCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;
import com.zego.zegoliveroom.entity.ZegoRoomInfo;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.HashMap;

/**
 * 直播间播放功能管理类
 */

public class PlayerManager {
    /**
     * Tag for every log call in this class; the preview player callback passes the same literal
     * directly.
     */
    public static final String LOG_TAG = "play_live";
    public static final int CONNECT_TYPE_DEFAULT = 7;
    public static final int CONNECT_TYPE_ALT = 7;
    public static final int CONNECT_TYPE_MAX = 9;

    public static final int APP_ID = 16777219;
    /**
     * Filled on the first quality update in playVideoInternal and then reused; while
     * PropertiesUtils returns null, the load is retried on each update and no report is sent.
     */
    private VideoQualityRepBean qualityConfig;//拉流质量上报阈值
    /**
     * 当前拉流和推流的房间ID roomId
     */
    private String roomId;

    /**
     * 预览流的房间ID roomId
     */
    private String previewRoomId;

    /**
     * Set by playVideoInternal to the equipId being played and emptied by stopVideo.
     */
    public String getRoomId() {
        return roomId;
    }

    /**
     * Set by startPreview before login and emptied by stopPreview once it has stopped that stream.
     */
    public String getPreviewRoomId() {
        return previewRoomId;
    }

    /**
     * Whatever id is set here is the one the next stopPreview stops, and the one
     * startPreviewStream plays.
     */
    public void setPreviewRoomId(String previewRoomId) {
        this.previewRoomId = previewRoomId;
    }

    private static PlayerManager instance;
    /**
     * Static and shared by all callers: playVideoInternal sets it once the network and view checks
     * pass, and only stopVideo clears it; stopVideo does nothing while it is false.
     */
    private static boolean playing;
    /**
     * Written by startStream for link-mic RTMP streams and by playCustomRtmpUrl, always as the
     * last path segment of the stream URL; stopVideo stops it when non-empty but does not clear
     * it.
     */
    public static String linkRoomId = "";//当前连麦的房间ID roomId
    /**
     * Set only by startStream when LiveCommonData.isLinkMic() is true; playCustomRtmpUrl replays
     * this URL.
     */
    public static String linkStreamUrl = "";//连麦的url地址

    /**
     * True when the stream last started or resized was treated as link-mic, meaning linkRoomId
     * rather than roomId is the active stream id.
     */
    public boolean isCustomPlay() {
        return customPlay;
    }

    /**
     * Decides which id playCustomRtmpUrl stops; startStream and onVideoSizeChangedTo overwrite it
     * on their next run.
     */
    public void setCustomPlay(boolean customPlay) {
        this.customPlay = customPlay;
    }

    /**
     * 播放推流url地址是否是连麦地址
     */
    private boolean customPlay = false;

    /**
     * 收到 what == 1 的消息时标记为就绪
     */
    private Handler handler;

    /**
     * Double-checked locking: the outer null check skips the lock once the instance exists, and
     * the inner check stops two threads that both saw null from building two managers and running
     * the SDK setup twice.
     */
    public static PlayerManager getInstance() {
        if (instance == null) {
            synchronized (PlayerManager.class) {
                if (instance == null) {
                    instance = new PlayerManager();
                }
            }
        }
        return instance;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that first calls getInstance, so
     * that first call must come from a thread with a looper.
     */
    private PlayerManager() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                if (message.what == 1) {
                    loginReady = true;
                }
            }
        };
        // Setup runs only while ZegoApiManager reports the SDK uninitialized, so the test or
        // production choice is made once per SDK lifetime.
        if (!ZegoApiManager.getInstance().isInitialized()) {
            // The stored server type defaults to 1; values 1 and 2 select production and any other
            // value selects test mode, with setTestEnv always called before initSdk in both
            // branches.
            int lastServer = Preferences.getInt("last_connect_server_type_key", 1);
            if (lastServer != 1 && lastServer != 2) {
                /**
                 * 打开测试模式
                 */
                ZegoApiManager.getInstance().setTestEnv(true);
                ZegoApiManager.getInstance().initSdk();
                LogUtils.logInfo(LOG_TAG, "即构sdk初始化 测试模式");
            } else {
                ZegoApiManager.getInstance().setTestEnv(false);
                ZegoApiManager.getInstance().initSdk();
                LogUtils.logInfo(LOG_TAG, "即构sdk初始化 正式模式");
            }
        }
    }

    /**
     * startPreview and stopPreview clear it; the preview login completion, quality and size
     * updates, disconnects and handler messages set it, the login completion doing so whatever its
     * result code.
     */
    private static boolean loginReady = false;

    /**
     * Reports only the flag; it does not say which room is logged in or playing.
     */
    public boolean isReady() {
        return loginReady;
    }

    /**
     * When no preview room is recorded it only logs, so a second call is a no-op; otherwise it
     * stops that stream, clears readiness and empties previewRoomId.
     */
    public void stopPreview() {
        LogUtils.logInfo(LOG_TAG, "停止首页预览 ,停掉 previewRoomId = " + previewRoomId);
        if (!TextUtils.isEmpty(previewRoomId)) {
            ZegoApiManager.getInstance().getZegoLiveRoom().stopPlayingStream(previewRoomId);
            loginReady = false;
            previewRoomId = "";
        }
    }

    /**
     * The old preview is stopped before previewRoomId is overwritten, and the stream starts only
     * from the login callback. streamId is only checked for emptiness: playback uses previewRoomId
     * as the stream id.
     */
    public void startPreview(final Object playerView, final String roomId, final String streamId) {
        ZegoApiManager.getInstance().ensureInitialized();
        LogUtils.logInfo(LOG_TAG, "首页预览,播放不同的流，先停掉原来的，且需要logIn");
        stopPreview();
        // Cleared again even when stopPreview had nothing to stop, so isReady stays false until a
        // callback reports progress.
        loginReady = false;
        // checkNetwork returns true when there is no network, after showing a toast; the preview
        // is then abandoned with previewRoomId already empty.
        if (checkNetwork()) {//前提有网
            return;
        }

        if (playerView == null) {
            return;
        }
        ZegoApiManager.getInstance().setPlayVolume(0);
        previewRoomId = roomId;
        LogUtils.logInfo(LOG_TAG, "首页预览,准备loginRoom, previewRoomId = " + previewRoomId);
        // Only result code 0 starts the stream; any other code still marks the manager ready but
        // plays nothing.
        ZegoApiManager.getInstance().getZegoLiveRoom().loginRoom(previewRoomId, 2, new IZegoLoginCompletionCallback() {
            @Override
            public void onLoginCompletion(int i, ZegoStreamInfo[] zegoStreamInfos) {
                LogUtils.logInfo(LOG_TAG, "首页预览,loginRoom完成, Code = " + i);
                loginReady = true;
                if (i == 0) {
                    startPreviewStream(streamId,playerView);//登陆成功才能播放视频流
                }
            }
        });

        // playVideoInternal calls these same setters, so the callbacks come from whichever path
        // ran last.
        ZegoApiManager.getInstance().getZegoLiveRoom().setZegoLiveEventCallback(new IZegoLiveEventCallback() {
            @Override
            public void onLiveEvent(int i, HashMap<String, String> hashMap) {
            }
        });
        ZegoApiManager.getInstance().getZegoLiveRoom().setZegoLivePlayerCallback(new IZegoLivePlayerCallback() {
            @Override
            public void onPlayStateUpdate(int i, String streamID) {
                LogUtils.logDebug("play_live", "首页预览,拉流状态更新 Code = " + i + " streamID:" + streamID);
            }

            @Override
            public void onPlayQualityUpdate(String streamID, ZegoPlayStreamQuality zegoPlayStreamQuality) {
                LogUtils.logDebug("play_live", "首页预览,拉流状态更新 streamID:" + streamID
                        + "  fps:" + zegoPlayStreamQuality.vdjFps
                        + " videoBitrate:" + zegoPlayStreamQuality.vkbps
                        + " audioBitrate:" + zegoPlayStreamQuality.akbps
                );
                loginReady = true;
            }

            @Override
            public void onVideoSizeChangedTo(String streamId, int width, int height) {
                loginReady = true;
                LogUtils.logInfo(LOG_TAG, "首页预览,onVideoSizeChanged s = " + streamId + ",width=" + width + ",height=" + height);
            }

            @Override
            public void onInviteJoinLiveRequest(int i, String s, String s1, String s2) {

            }

            @Override
            public void onRecvEndJoinLiveCommand(String s, String s1, String s2) {

            }
        });
        ZegoApiManager.getInstance().getZegoLiveRoom().setZegoRoomCallback(new IZegoRoomCallback() {
            @Override
            public void onKickOut(int i, String s, String s1) {
                // On kick-out the top activity is finished and result code 1505 goes to the
                // token-expiry handling; with no top activity nothing happens.
                if (ActivityManager.getInstance().getTopActivity() != null){
                    ActivityManager.getInstance().getTopActivity().finish();
                    UserUtils.processAccessTokenExpired(ResultCode.ERROR_CODE_1505.getCode());
                }
            }

            @Override
            public void onDisconnect(int i, String s) {
                LogUtils.logDebug(LOG_TAG,"首页预览,onDisconnect,errerCode=" + i);
                // A disconnect leaves the stream alone and only sets readiness.
                loginReady = true;
            }

            @Override
            public void onNetworkQuality(String s, int i, int i1) {
            }

            @Override
            public void onReconnect(int i, String s) {
            }

            @Override
            public void onRecvCustomCommand(String s, String s1, String s2, String s3) {
            }

            @Override
            public void onRoomInfoUpdated(ZegoRoomInfo zegoRoomInfo, String s) {
            }

            @Override
            public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfos, String s) {

            }

            @Override
            public void onStreamUpdated(int i, ZegoStreamInfo[] zegoStreamInfos, String s) {
            }

            @Override
            public void onTempBroken(int i, String s) {
            }

            @Override
            public void onTokenWillExpired(String s, int i) {
            }
        });
    }

    /**
     * previewRoomId is read when the login callback runs, so if a newer startPreview changed it
     * meanwhile, the newer room is played. View mode 1 is set for that id even when streamId is
     * empty and nothing started.
     */
    private void startPreviewStream(final String streamId,final Object playerView) {
        if (!TextUtils.isEmpty(streamId)) {
            LogUtils.logInfo(LOG_TAG,"首页准备预览,即构内部计算流地址，播放普通视频 zegoRoomId = " + previewRoomId + ",streamId = " + streamId);
            ZegoApiManager.getInstance().getZegoLiveRoom().startPlayingStream(previewRoomId, playerView);
        }
        ZegoApiManager.getInstance().getZegoLiveRoom().setViewMode(1, previewRoomId);
    }


    /**
     * Acts only while playing is true: stops the link-mic and main streams when their ids are
     * non-empty, resets customPlay, logs out only when asked, empties roomId, mutes, and removes
     * the player callback so the playVideo listeners are no longer reached through it.
     */
    public void stopVideo(boolean needLogOut) {
        LogUtils.logInfo(LOG_TAG, "stopVideo mIsPlaying= " + playing + ",停掉 roomId = " + (customPlay ? linkRoomId : roomId)+",needLogOut="+needLogOut);
        if (playing) {
            if (!TextUtils.isEmpty(linkRoomId)){
                ZegoApiManager.getInstance().getZegoLiveRoom().stopPlayingStream(linkRoomId);
            }
            if (!TextUtils.isEmpty(roomId)){
                ZegoApiManager.getInstance().getZegoLiveRoom().stopPlayingStream(roomId);
            }
            customPlay = false;
            if(needLogOut){
                LogUtils.logInfo(LOG_TAG,"stopVideo,logoutRoom !!!!");
                ZegoApiManager.getInstance().logoutRoom();
            }
            roomId = "";
            ZegoApiManager.getInstance().setPlayVolume(0);
            ZegoApiManager.getInstance().getZegoLiveRoom().setZegoLivePlayerCallback(null);
            playing = false;
        }
    }

    /**
     * Hands the SDK a new view for an already started stream id; none of the manager's fields
     * change.
     */
    public void updatePlayView2(String streamId, Object view) {
        ZegoApiManager.getInstance().getZegoLiveRoom().updatePlayView(streamId, view);
    }

    /**
     * Always passes reconnectFlag false, so playback starts at volume 100.
     */
    public void playVideo(Object playerView, String equipId, String streamUrl,
                          OnVideoSizeChangedListener onVideoSizeChangedListener, OnPlayQualityUpdatedListener qualityUpdatedListener,
                          OnDisconnectedListener onDisconnectedListener, OnPlayStateUpdateListener onPlayStateUpdateListener) {
        playVideoInternal(playerView, equipId, streamUrl, false, onVideoSizeChangedListener, qualityUpdatedListener,
                onDisconnectedListener, onPlayStateUpdateListener);
    }

    /**
     * Keeps the current login when equipId equals roomId and LiveCommonData asks for no re-login;
     * otherwise stops the current video without logging out and logs in again. Example: playing A
     * then calling with A restarts the stream without login, while calling with B stops A first.
     * The network and view checks come after that stop, so a failed check on a new room leaves
     * nothing playing.
     */
    private void playVideoInternal(final Object playerView, String equipId, final String streamUrl, boolean reconnectFlag,
                                   OnVideoSizeChangedListener onVideoSizeChangedListener, OnPlayQualityUpdatedListener qualityUpdatedListener,
                                   OnDisconnectedListener onDisconnectedListener, OnPlayStateUpdateListener onPlayStateUpdateListener) {

        LogUtils.logInfo(LOG_TAG, "playVideo ,准备统一播放，########,mIsPlaying = " + playing
                + ",will play equipId = " + equipId + ",lastId = " + roomId + ",mPlayerView=" + playerView);

        ZegoApiManager.getInstance().ensureInitialized();

        boolean needLogin;
        if (StringUtils.isEqual(equipId, roomId) && !LiveCommonData.needReLogin()){//播放相同的流，不需要logIn
            LogUtils.logInfo(LOG_TAG, "playVideo,播放相同的流，不需要logIn");
            needLogin = false;
        }else {
            LogUtils.logInfo(LOG_TAG, "playVideo,播放不同的流，先停掉原来的，且需要logIn");
            stopVideo(false);
            needLogin = true;
        }
        if (checkNetwork()) {//前提有网
            return;
        }

        if (playerView == null) {
            return;
        }
        // reconnectFlag true starts muted at 0, false at 100.
        ZegoApiManager.getInstance().setPlayVolume(!reconnectFlag ? 100 : 0);
        // roomId and playing are set before login completes, so a stopVideo issued meanwhile still
        // stops this room.
        roomId = equipId;
        playing = true;
        if (needLogin) {
            LogUtils.logInfo(LOG_TAG, "playVideo,准备loginRoom, roomId= " + roomId);
            // Unlike the preview, the stream starts right after login is requested, not after it
            // completes; the completion callback only logs its code.
            ZegoApiManager.getInstance().getZegoLiveRoom().loginRoom(roomId, 2, new IZegoLoginCompletionCallback() {
                @Override
                public void onLoginCompletion(int i, ZegoStreamInfo[] zegoStreamInfos) {
                    LogUtils.logInfo(LOG_TAG, "playVideo,loginRoom完成, Code= " + i);
                }
            });
        }

        startStream(streamUrl, playerView);
        ZegoApiManager.getInstance().getZegoLiveRoom().setZegoLiveEventCallback(new IZegoLiveEventCallback() {
            @Override
            public void onLiveEvent(int i, HashMap<String, String> hashMap) {
            }
        });
        ZegoApiManager.getInstance().getZegoLiveRoom().setZegoLivePlayerCallback(new IZegoLivePlayerCallback() {
            @Override
            public void onPlayStateUpdate(int i, String streamID) {
                // The time and code of the latest state update are published through
                // LiveCommonData.
                LiveCommonData.playStateUpdateTime = System.currentTimeMillis();
                LiveCommonData.playStateCode = i;
                LogUtils.logDebug(LOG_TAG, "拉流状态更新 Code = " + i + " streamID:" + streamID);
                if (onPlayStateUpdateListener != null) {
                    onPlayStateUpdateListener.onStateUpdate(i, streamID);
                }
            }

            @Override
            public void onPlayQualityUpdate(String streamID, ZegoPlayStreamQuality zegoPlayStreamQuality) {
                String qualityName = "fps:" + zegoPlayStreamQuality.vdjFps
                        + " videoBitrate:" + zegoPlayStreamQuality.vkbps
                        + " audioBitrate:" + zegoPlayStreamQuality.akbps;
                LogUtils.logDebug(LOG_TAG, "拉流状态更新 streamID:" + streamID + "  " + qualityName);
                if (qualityUpdatedListener != null) {
                    // Listeners receive the streamUrl given to playVideo, not the SDK's streamID.
                    qualityUpdatedListener.onQualityUpdate(streamUrl, zegoPlayStreamQuality);
                }
                // The threshold config is cached after its first successful load. A report goes
                // out only when vdecFps (not the logged vdjFps) is at or below the configured fps
                // and quality is at or above the configured quality. Example: with fps 10 and
                // quality 2, vdecFps 8 with quality 3 is reported; vdecFps 12 is not.
                if (qualityConfig == null){
                    qualityConfig = PropertiesUtils.getVideoQualityConfig();
                }
                //上报拉流质量
                if (qualityConfig != null && zegoPlayStreamQuality.vdecFps <= qualityConfig.getFps()
                        && zegoPlayStreamQuality.quality >= qualityConfig.getQuality()){
                    // The report time is stored in LiveCommonData and sent together with
                    // liveStartTime.
                    LiveCommonData.pullQualityReportTime = System.currentTimeMillis();
                    SensorsUtils.getInstance().reportClientPullFlow(streamID
                            ,LiveCommonData.liveStartTime
                            ,LiveCommonData.pullQualityReportTime
                            ,zegoPlayStreamQuality
                            ,qualityConfig
                            ,ZegoPreference.getInstance().getZegoId());
                }
            }

            @Override
            public void onVideoSizeChangedTo(String streamId, int width, int height) {
                // A non-empty stream id containing an underscore counts as link-mic, overwriting
                // what startStream set; "a_b" gives true, "ab" gives false.
                customPlay = !TextUtils.isEmpty(streamId) && streamId.contains("_");
                LogUtils.logInfo(LOG_TAG, "onVideoSizeChanged s = " + streamId + ",width=" + width + ",height=" + height + ",isCustomPlay="+ customPlay);
                if (onVideoSizeChangedListener != null) {
                    onVideoSizeChangedListener.onVideoSizeChanged(streamUrl, width, height);
                }
            }

            @Override
            public void onInviteJoinLiveRequest(int i, String s, String s1, String s2) {
                String content = "连麦请求序列号:" + i + "  fromUserID:" + s + " fromUserName:" + s1 + " roomID:" + s2;
                LogUtils.logDebug(LOG_TAG, "收到连麦邀请  " +content);
            }

            @Override
            public void onRecvEndJoinLiveCommand(String s, String s1, String s2) {
                String content = "fromUserID:" + s + " fromUserName:" + s1 + " roomID:" + s2;
                LogUtils.logDebug(LOG_TAG, "收到结束连麦的指令  " +content);
            }
        });
        ZegoApiManager.getInstance().getZegoLiveRoom().setZegoRoomCallback(new IZegoRoomCallback() {
            @Override
            public void onKickOut(int i, String s, String s1) {
                // Same kick-out handling as the preview path.
                if (ActivityManager.getInstance().getTopActivity() != null){
                    ActivityManager.getInstance().getTopActivity().finish();
                    UserUtils.processAccessTokenExpired(ResultCode.ERROR_CODE_1505.getCode());
                }
            }

            @Override
            public void onDisconnect(int errerCode, String s) {
                LogUtils.logDebug(LOG_TAG,"onDisconnect,errerCode=" + errerCode);
                // Passes the SDK error code and the playVideo streamUrl on; no reconnect is
                // attempted here.
                if (onDisconnectedListener != null) {
                    onDisconnectedListener.onDisconnected(errerCode, streamUrl);
                }
            }

            @Override
            public void onNetworkQuality(String s, int i, int i1) {
            }

            @Override
            public void onReconnect(int i, String s) {
            }

            @Override
            public void onRecvCustomCommand(String s, String s1, String s2, String s3) {
            }

            @Override
            public void onRoomInfoUpdated(ZegoRoomInfo zegoRoomInfo, String s) {
            }

            @Override
            public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfos, String s) {

            }

            @Override
            public void onStreamUpdated(int i, ZegoStreamInfo[] zegoStreamInfos, String s) {
            }

            @Override
            public void onTempBroken(int i, String s) {
            }

            @Override
            public void onTokenWillExpired(String s, int i) {
            }
        });
    }

    /**
     * 开始拉视频流
     *
     * @param streamId 需要拉的视频流的streamId
     */
    private void startStream(final String streamId, Object view) {
        // The start time is recorded even when streamId is empty and nothing is played.
        LiveCommonData.pullStreamStartTime = System.currentTimeMillis();
        if (!TextUtils.isEmpty(streamId)) {
            // A streamId containing "rtmp" is played from that URL through extra play info. For
            // link-mic, the SDK room id is the part after the last '/' (a/b/abc gives abc) and is
            // stored as linkRoomId; otherwise roomId is used. Without "rtmp", the SDK resolves the
            // address from roomId.
            if (streamId.contains("rtmp")) {
                ZegoStreamExtraPlayInfo zegoStreamExtraPlayInfo = new ZegoStreamExtraPlayInfo();
                zegoStreamExtraPlayInfo.params = "";
                zegoStreamExtraPlayInfo.rtmpUrls = new String[]{"rtmp", streamId};
                String zegoRoomId;
                if (LiveCommonData.isLinkMic()) {
                    customPlay = true;
                    linkStreamUrl = streamId;
                    zegoRoomId = streamId.substring(streamId.lastIndexOf("/") + 1);
                    linkRoomId = zegoRoomId;
                    LogUtils.logInfo(LOG_TAG, "播放连麦视频 zegoRoomId = " + zegoRoomId + ",streamId = " + streamId);
                } else {
                    customPlay = false;
                    zegoRoomId = roomId;
                    LogUtils.logInfo(LOG_TAG, "播放普通视频 zegoRoomId = " + zegoRoomId + ",streamId = " + streamId);
                }
                ZegoApiManager.getInstance().getZegoLiveRoom().startPlayingStream(zegoRoomId, view, zegoStreamExtraPlayInfo);
            } else {
                LogUtils.logInfo(LOG_TAG, "即构内部计算流地址，播放普通视频 zegoRoomId = " + roomId + ",streamId = " + streamId);
                ZegoApiManager.getInstance().getZegoLiveRoom().startPlayingStream(roomId, view);
                customPlay = false;
            }
        }
        // View mode 1 goes to the id just started; with an empty streamId, customPlay keeps its
        // previous value and picks the id.
        ZegoApiManager.getInstance().getZegoLiveRoom().setViewMode(1, customPlay ? linkRoomId : roomId);
    }

    /**
     * Returns true when there is no usable network (unavailable, or type -1), after a toast; every
     * caller treats true as the signal to abort.
     */
    public boolean checkNetwork() {
        if (!EnvironmentUtils.Network.isAvailable() || EnvironmentUtils.Network.getType() == -1) {
            PromptUtils.showToast("没有网络，请连接网络");
            return true;
        }
        return false;
    }

    /**
     * Called from onVideoSizeChangedTo with the playVideo streamUrl as s.
     */
    public interface OnVideoSizeChangedListener {

        /**
         * @param s      播放流ID
         * @param width  宽
         * @param height 高
         */
        void onVideoSizeChanged(String s, int width, int height);
    }

    /**
     * errerCode is passed unchanged from the SDK's onDisconnect, with the playVideo streamUrl as
     * s.
     */
    public interface OnDisconnectedListener {
        /**
         * @param s 播放流ID
         */
        void onDisconnected(int errerCode, String s);
    }

    /**
     * Called on every quality update with the playVideo streamUrl and the SDK's quality object.
     */
    public interface OnPlayQualityUpdatedListener {

        void onQualityUpdate(String s, ZegoPlayStreamQuality zegoPlayStreamQuality);
    }

    /**
     * Receives the SDK's state code and stream id, after LiveCommonData has been updated.
     */
    public interface OnPlayStateUpdateListener {
        void onStateUpdate(int i, String s);
    }

    /**
     * Stops the active stream (roomId, or linkRoomId when customPlay), then after 2000 ms replays
     * linkStreamUrl as RTMP into view, taking its last path segment as room id and setting
     * customPlay. new Handler() needs a looper on the calling thread, so call this from one such
     * as the main thread.
     */
    public void playCustomRtmpUrl(final TextureView view) {
        if (!customPlay) {
            ZegoApiManager.getInstance().getZegoLiveRoom().stopPlayingStream(roomId);
            LogUtils.logInfo(LOG_TAG, "playCustomRtmpUrl url=" + roomId);
        }else {
            ZegoApiManager.getInstance().getZegoLiveRoom().stopPlayingStream(linkRoomId);
            LogUtils.logInfo(LOG_TAG, "playCustomRtmpUrl url=" + linkRoomId);
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ZegoStreamExtraPlayInfo zegoStreamExtraPlayInfo = new ZegoStreamExtraPlayInfo();
                zegoStreamExtraPlayInfo.params = "";
                zegoStreamExtraPlayInfo.rtmpUrls = new String[]{"rtmp", linkStreamUrl};
                String zegoRoomId = linkStreamUrl.substring(linkStreamUrl.lastIndexOf("/") + 1);
                ZegoApiManager.getInstance().getZegoLiveRoom().startPlayingStream(zegoRoomId, view, zegoStreamExtraPlayInfo);
                linkRoomId = zegoRoomId;
                customPlay = true;
            }
        }, 2000);

    }
}
