// Stand-in for the Zego live SDK ZegoLiveRoom (not served): no media; rooms and streams are kept in
// process. Calls succeed and report through the registered callbacks on the main thread: login with
// the room's streams, stream added/removed, publish and play state, publish-target results.
package com.zego.zegoliveroom;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.zego.zegoliveroom.callback.im.IZegoIMCallback;
import com.zego.zegoliveroom.callback.IZegoLiveEventCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLogHookCallback;
import com.zego.zegoliveroom.callback.IZegoLogInfoCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.callback.IZegoUpdatePublishTargetCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.ZegoCodecCapabilityInfo;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ZegoLiveRoom {
    /** Stream added / deleted, as passed to IZegoRoomCallback.onStreamUpdated. */
    public static final int STREAM_ADDED = 2001;
    public static final int STREAM_DELETED = 2002;

    /** Streams published per room id, shared by every instance in the process. */
    private static final Map<String, LinkedHashMap<String, ZegoStreamInfo>> ROOMS = new HashMap<>();
    private static final Set<ZegoLiveRoom> INSTANCES = new LinkedHashSet<>();
    private static String userID = "";
    private static String userName = "";
    private static SDKContextEx sdkContext;

    private final Handler main = new Handler(Looper.getMainLooper());
    private IZegoRoomCallback roomCallback;
    private IZegoLivePublisherCallback publisherCallback;
    private IZegoLivePlayerCallback playerCallback;
    private IZegoIMCallback imCallback;
    private IZegoLiveEventCallback liveEventCallback;
    private IZegoLogInfoCallback logInfoCallback;
    private boolean initialized;
    private String roomID;
    private String publishingStreamID;
    private final Set<String> playingStreams = new LinkedHashSet<>();
    private ZegoAvConfig avConfig;
    private boolean previewing, micOn = true, cameraOn = true, speakerOn = true, frontCam = true;

    /** Context the app hands to the SDK before init. */
    public interface SDKContext {
        String getSoFullPath();
        String getLogPath();
        Application getAppContext();
    }

    public interface SDKContextEx extends SDKContext {
        long getLogFileSize();
        String getSubLogFolder();
        IZegoLogHookCallback getLogHookCallback();
    }

    public static int setSDKContext(SDKContextEx context) {
        sdkContext = context;
        return context != null && context.getAppContext() != null ? 0 : -1;
    }

    public static void setUser(String id, String name) {
        userID = id == null ? "" : id;
        userName = name == null ? "" : name;
    }

    /**
     * Gives a fixed text here, while the Zego SDK's version() gives its own version string.
     */
    public static String version() { return "stand-in"; }
    /**
     * This setting and the ones down to setPlayQualityMonitorCycle are ignored here, while the
     * Zego SDK applies them.
     */
    public static void setVerbose(boolean verbose) {}
    public static void setTestEnv(boolean test) {}
    public static void requireHardwareEncoder(boolean need) {}
    public static void requireHardwareDecoder(boolean need) {}
    public static void setConfig(String config) {}
    public static void setAudioDeviceMode(int mode) {}
    public static void setPlayQualityMonitorCycle(long cycleMs) {}
    /**
     * Nothing is uploaded: each instance with a log-info callback just gets result 0, while the
     * Zego SDK uploads its logs first.
     */
    public static void uploadLog() {
        synchronized (INSTANCES) {
            for (ZegoLiveRoom r : INSTANCES) {
                if (r.logInfoCallback != null) {
                    final IZegoLogInfoCallback cb = r.logInfoCallback;
                    r.main.post(() -> cb.onLogUploadResult(0));
                }
            }
        }
    }

    public ZegoLiveRoom() {
        synchronized (INSTANCES) { INSTANCES.add(this); }
    }

    /**
     * The app ID and signature are ignored and init never fails here, while the Zego SDK checks
     * them.
     */
    public boolean initSDK(long appID, byte[] appSignature) {
        initialized = true;
        com.zego.zegoavkit2.videofilter.ZegoExternalVideoFilter.startRegisteredFilters();
        return true;
    }

    public boolean unInitSDK() {
        logoutRoom();
        initialized = false;
        return true;
    }

    // ---- callbacks ----
    public void setZegoRoomCallback(IZegoRoomCallback cb) { roomCallback = cb; }
    public void setZegoLivePublisherCallback(IZegoLivePublisherCallback cb) { publisherCallback = cb; }
    public void setZegoLivePlayerCallback(IZegoLivePlayerCallback cb) { playerCallback = cb; }
    public void setZegoIMCallback(IZegoIMCallback cb) { imCallback = cb; }
    public void setZegoLiveEventCallback(IZegoLiveEventCallback cb) { liveEventCallback = cb; }
    public void setZegoLogInfoCallback(IZegoLogInfoCallback cb) { logInfoCallback = cb; }

    // ---- room ----
    public boolean loginRoom(String roomID, int role, IZegoLoginCompletionCallback cb) {
        return loginRoom(roomID, roomID, role, cb);
    }

    public boolean loginRoom(final String roomID, String roomName, int role, final IZegoLoginCompletionCallback cb) {
        if (roomID == null || roomID.isEmpty()) return false;
        this.roomID = roomID;
        final ZegoStreamInfo[] streams;
        synchronized (ROOMS) {
            LinkedHashMap<String, ZegoStreamInfo> room = ROOMS.get(roomID);
            streams = room == null ? new ZegoStreamInfo[0] : room.values().toArray(new ZegoStreamInfo[0]);
        }
        if (cb != null) main.post(() -> cb.onLoginCompletion(0, streams));
        return true;
    }

    public boolean switchRoom(String roomID, String roomName, int role, IZegoLoginCompletionCallback cb) {
        logoutRoom();
        return loginRoom(roomID, roomName, role, cb);
    }

    public boolean logoutRoom() {
        if (publishingStreamID != null) stopPublishing();
        playingStreams.clear();
        roomID = null;
        return true;
    }

    public String getRoomID() { return roomID; }

    // ---- publishing ----
    public boolean startPublishing(String streamID, String title, int flag) {
        return startPublishing(streamID, title, flag, "");
    }

    public boolean startPublishing(final String streamID, String title, int flag, String extraInfo) {
        if (streamID == null || streamID.isEmpty()) return false;
        publishingStreamID = streamID;
        final ZegoStreamInfo info = new ZegoStreamInfo();
        info.streamID = streamID;
        info.userID = userID;
        info.userName = userName;
        info.extraInfo = extraInfo;
        if (roomID != null) {
            synchronized (ROOMS) {
                LinkedHashMap<String, ZegoStreamInfo> room = ROOMS.get(roomID);
                if (room == null) ROOMS.put(roomID, room = new LinkedHashMap<>());
                room.put(streamID, info);
            }
            notifyOthers(STREAM_ADDED, info);
        }
        final IZegoLivePublisherCallback cb = publisherCallback;
        if (cb != null) {
            main.post(() -> {
                HashMap<String, Object> map = new HashMap<>();
                // The URL lists stay empty because no stream reaches a server, while the Zego SDK
                // fills them with the stream's play addresses.
                map.put("streamID", streamID);
                map.put("rtmpList", new String[0]);
                map.put("flvList", new String[0]);
                map.put("hlsList", new String[0]);
                cb.onPublishStateUpdate(0, streamID, map);
                if (micOn) cb.onCaptureAudioFirstFrame();
                if (cameraOn) cb.onCaptureVideoFirstFrame();
            });
        }
        return true;
    }

    public boolean stopPublishing() {
        final String id = publishingStreamID;
        publishingStreamID = null;
        if (id != null && roomID != null) {
            ZegoStreamInfo removed = null;
            synchronized (ROOMS) {
                LinkedHashMap<String, ZegoStreamInfo> room = ROOMS.get(roomID);
                if (room != null) removed = room.remove(id);
            }
            if (removed != null) notifyOthers(STREAM_DELETED, removed);
        }
        return true;
    }

    public String getPublishingStreamID() { return publishingStreamID; }

    private void notifyOthers(final int type, final ZegoStreamInfo info) {
        final String room = roomID;
        synchronized (INSTANCES) {
            for (final ZegoLiveRoom other : INSTANCES) {
                if (other == this || other.roomCallback == null || room == null || !room.equals(other.roomID)) continue;
                final IZegoRoomCallback cb = other.roomCallback;
                main.post(() -> cb.onStreamUpdated(type, new ZegoStreamInfo[]{info}, room));
            }
        }
    }

    public boolean updateStreamExtraInfo(String extraInfo, int channel) {
        if (publishingStreamID != null && roomID != null) {
            synchronized (ROOMS) {
                LinkedHashMap<String, ZegoStreamInfo> room = ROOMS.get(roomID);
                ZegoStreamInfo info = room == null ? null : room.get(publishingStreamID);
                if (info != null) info.extraInfo = extraInfo;
            }
        }
        return true;
    }

    public boolean addPublishTarget(String url, final String streamID, final IZegoUpdatePublishTargetCallback cb) {
        // No relay is set up: the result is -1 for an empty or null URL and 0 otherwise, while the
        // Zego SDK reports the outcome of forwarding to that URL.
        if (cb != null) main.post(() -> cb.onPublishTargetUpdate(url == null || url.isEmpty() ? -1 : 0, streamID));
        return true;
    }

    public boolean deletePublishTarget(String url, final String streamID, final IZegoUpdatePublishTargetCallback cb) {
        if (cb != null) main.post(() -> cb.onPublishTargetUpdate(0, streamID));
        return true;
    }

    /**
     * Muting is ignored here, while the Zego SDK stops sending the channel's audio or video.
     */
    public boolean muteAudioPublish(boolean mute, int channel) { return true; }
    public boolean muteVideoPublish(boolean mute, int channel) { return true; }

    // ---- playing ----
    /** Turns receiving a playing stream's video / audio on or off; nothing is received here, so it only succeeds. */
    public boolean activateVideoPlayStream(String streamID, boolean active) { return streamID != null; }
    public boolean activateAudioPlayStream(String streamID, boolean active) { return streamID != null; }

    public boolean startPlayingStream(String streamID, Object view) {
        return startPlayingStream(streamID, view, null);
    }

    public boolean startPlayingStream(final String streamID, Object view, Object extraPlayInfo) {
        if (streamID == null || streamID.isEmpty()) return false;
        playingStreams.add(streamID);
        final IZegoLivePlayerCallback cb = playerCallback;
        if (cb != null) {
            main.post(() -> {
                if (!playingStreams.contains(streamID)) return;
                cb.onPlayStateUpdate(0, streamID);
                // The size is this instance's own encode resolution, or 360 by 640 without a
                // config, not the remote stream's real size as the Zego SDK reports it.
                int w = avConfig == null ? 360 : avConfig.getVideoEncodeResolutionWidth();
                int h = avConfig == null ? 640 : avConfig.getVideoEncodeResolutionHeight();
                cb.onVideoSizeChangedTo(streamID, w, h);
            });
        }
        return true;
    }

    public boolean stopPlayingStream(String streamID) {
        playingStreams.remove(streamID);
        return true;
    }

    public String[] getPlayingStreams() { return playingStreams.toArray(new String[0]); }

    public boolean updatePlayView(String streamID, Object view) { return playingStreams.contains(streamID); }
    public boolean setViewMode(int mode, String streamID) { return true; }
    public boolean setPlayVolume(int volume) { return true; }
    public boolean setPlayVolume(int volume, String streamID) { return true; }

    // ---- devices and preview ----
    public boolean setPreviewView(Object view) { return true; }
    public boolean setPreviewView(Object view, int channel) { return true; }
    /**
     * Only the flag changes and no camera preview is drawn, unlike the Zego SDK.
     */
    public boolean startPreview() { previewing = true; return true; }
    public boolean stopPreview() { previewing = false; return true; }
    public boolean isPreviewing() { return previewing; }
    public boolean setPreviewViewMode(int mode) { return true; }
    public boolean setPreviewViewBackgroundColor(int color) { return true; }
    /**
     * Only flags are kept for these switches and no mic, camera or speaker is driven here, while
     * the Zego SDK switches the device.
     */
    public boolean enableMic(boolean enable) { micOn = enable; return true; }
    /** Whether the mic is on, as enableMic last set it. */
    public boolean isMicEnabled() { return micOn; }
    public boolean enableCamera(boolean enable) { cameraOn = enable; return true; }
    public boolean enableSpeaker(boolean enable) { speakerOn = enable; return true; }
    public boolean setCaptureVolume(int volume) { return true; }
    public boolean enableAEC(boolean enable) { return true; }
    public boolean enableTorch(boolean enable) { return true; }
    public boolean setFrontCam(boolean front) { frontCam = front; return true; }
    public boolean setVideoMirrorMode(int mode, int channel) { return true; }
    public boolean setAppOrientation(int orientation) { return true; }
    public boolean setLatencyMode(int mode) { return true; }
    public boolean setAudioChannelCount(int count) { return true; }
    public boolean setAudioBitrate(int bitrate) { return true; }
    public boolean setVideoKeyFrameInterval(int seconds) { return true; }
    public boolean setVideoCodecId(int codecId, int channel) { return true; }
    public boolean setCapturePipelineScaleMode(int mode) { return true; }
    public boolean setLoopbackVolume(int volume) { return true; }
    public boolean enableRateControl(boolean enable) { return true; }
    public boolean enableTrafficControl(int properties, boolean enable) { return true; }
    public boolean setAVConfig(ZegoAvConfig config) { avConfig = config; return true; }

    /**
     * Lists a single entry for codec 0, whatever the device supports, unlike the Zego SDK, which
     * queries the device.
     */
    public ZegoCodecCapabilityInfo[] getVideoCodecCapabilityList() {
        ZegoCodecCapabilityInfo avc = new ZegoCodecCapabilityInfo();
        avc.codecId = 0;
        return new ZegoCodecCapabilityInfo[]{avc};
    }

    /** Rooms that are initialized, for the sound-level monitor. */
    public static ArrayList<ZegoLiveRoom> activeRooms() {
        ArrayList<ZegoLiveRoom> out = new ArrayList<>();
        synchronized (INSTANCES) { for (ZegoLiveRoom r : INSTANCES) if (r.initialized || r.roomID != null) out.add(r); }
        return out;
    }

    /** The streams published in a room (empty when none), for the auto mix. */
    public static ArrayList<ZegoStreamInfo> streamsOf(String roomID) {
        synchronized (ROOMS) {
            LinkedHashMap<String, ZegoStreamInfo> room = ROOMS.get(roomID);
            return room == null ? new ArrayList<>() : new ArrayList<>(room.values());
        }
    }
}
