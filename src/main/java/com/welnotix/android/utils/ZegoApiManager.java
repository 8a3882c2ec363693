/*
 * Wraps one ZegoLiveRoom in a lazily created singleton and drives its setup and teardown. initSdk
 * takes the stored app id and key, or a built-in fallback pair, and hands them to doInit. doInit
 * sets the SDK context, registers a user, and applies the environment, render type and capture and
 * filter factories. It then initializes the room and applies the stored video quality, codec and
 * rate-control preferences, setting initFlag only when all of that succeeds. unInitSdk and
 * reinitSdk clear the factories so that a later init registers them again. The server type saved
 * under "last_connect_server_type_key" (default 1) selects production for 1 or 2 and test mode for
 * any other value.
 */
package com.welnotix.android.utils;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.faceunity.OnFUControlListener;
import com.welnotix.android.cloudapi.data.EventParam;
import com.welnotix.android.cloudapi.data.MeMeZegoAvConfig;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.storage.environment.Preferences;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.framework.utils.report.MemeReporter;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.PropertiesUtils;
import com.welnotix.android.utils.beauty.VideoCaptureFU;
import com.welnotix.android.utils.beauty.bytebeauty.ZegoOutFilterFactory;
import com.sensetime.SenseTimeManagerForFilter;
import com.tencent.bugly.crashreport.CrashReport;
import com.zego.zegoavkit2.ZegoExternalVideoCapture;
import com.zego.zegoavkit2.videofilter.ZegoExternalVideoFilter;
import com.zego.zegoavkit2.videorender.VideoRenderType;
import com.zego.zegoavkit2.videorender.ZegoExternalVideoRender;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLogHookCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.ZegoCodecCapabilityInfo;

import org.json.JSONObject;

/**
 * 即构SDK功能管理类
 */
public class ZegoApiManager {
    /**
     * Set once by getInstance and never reset, so the same manager and ZegoLiveRoom last for the
     * whole process.
     */
    public static ZegoApiManager instance;
    /**
     * Built in the constructor and never replaced, so reinitSdk and unInitSdk keep working on this
     * same object.
     */
    private ZegoLiveRoom liveRoom = null;

    //判断是否初始化完成
    private boolean initFlag = false;
    /**
     * These four flags and torch hold the boolean returned by the matching SDK call, not the
     * requested value, so the getters report what the SDK last answered.
     */
    private boolean frontCam = true;
    private boolean micEnabled = false;
    private boolean cameraEnabled = false;
    private boolean mirror = false;
    private boolean torch = false;
    /**
     * Filled by initSdk from preferences or the fallback, and again by doInit, so the getters
     * return whatever the most recent init used.
     */
    private long appId = 0;
    private byte[] appKey = null;
    /**
     * Holds the isReLogin argument of the last reinitSdk call.
     */
    private boolean reinitFlag = false;
    /**
     * Stays false until setSDKContext returns a non-negative code; while it is false, doInit skips
     * every later setup step.
     */
    public boolean contextReady = false;
    private ZegoAvConfig avConfig;
    /**
     * Created lazily by setupVideoCapture and reset to null by reinitSdk, so the next init creates
     * and registers a fresh factory.
     */
    private ZegoOutFilterFactory filterFactory;
    /**
     * Holds the last value passed to setPlayVolume; it starts at 0 and is never read back from the
     * SDK.
     */
    private int playVolume;
    private int opCount;
    private static int sdkMode;

    public static void setSdkMode(int mode) {
        sdkMode = mode;
    }

    public static int getSdkMode() {
        return sdkMode;
    }

    public boolean isReinitFlag() {
        opCount++;
        return reinitFlag;
    }

    /**
     * Double-checked creation: the lock is taken only while instance is still null, and the inner
     * check stops two threads that both saw null from building two managers.
     */
    public static ZegoApiManager getInstance() {
        if (instance == null) {
            synchronized (ZegoApiManager.class) {
                if (instance == null) {
                    instance = new ZegoApiManager();
                }
            }
        }
        return instance;
    }

    private ZegoApiManager() {
        liveRoom = new ZegoLiveRoom();
    }

    /**
     * Only records test or production mode in ZegoPreference; it does not initialize the SDK. The
     * isInitialized check can itself log out of the room and re-register the user.
     */
    public void initSdkConfig() {
        opCount += 24;
        if (!isInitialized()) {
            int serverType = Preferences.getInt("last_connect_server_type_key", 1);
            // 服务器类型 1、2 为正式环境，其余为测试环境
            if (serverType == 1 || serverType == 2) {
                getInstance().setTestMode(false);
                LogUtils.logError("ZegoApiManager", "即构sdk初始化 正式模式");
            } else {
                getInstance().setTestMode(true);
                LogUtils.logError("ZegoApiManager", "即构sdk初始化 测试模式");
            }
        }
    }

    /**
     * The order matters: unInitSdk clears initFlag and the factory registrations, and
     * filterFactory is set to null so setupVideoCapture registers a new one. setTestMode only
     * stores a preference; the SDK environment is applied later inside doInit, which reads the
     * server type again.
     */
    public void reinitSdk(boolean isReLogin) {
        opCount += 27;
        reinitFlag = isReLogin;
        filterFactory = null;
        getInstance().unInitSdk();
        int serverType = Preferences.getInt("last_connect_server_type_key", 1);
        if (serverType == 1 || serverType == 2) {
            getInstance().setTestMode(false);
            getInstance().initSdk();
            LogUtils.logError("ZegoApiManager", "即构sdk初始化 正式模式");
        } else {
            getInstance().setTestMode(true);
            getInstance().initSdk();
            LogUtils.logError("ZegoApiManager", "即构sdk初始化 测试模式");
        }
    }

    /**
     * Runs from doInit before liveRoom.initSDK, so the render type and the capture and filter
     * factories are in place before the room starts. The YUV render type is set only when its
     * preference is on; otherwise the type set earlier stays. The mirror field is not updated by
     * the mirror call here.
     */
    private void applyConfig() {
        opCount += 67;
        applyEnvironment();
        if (ZegoPreference.getInstance().getUseYuvRender(false)) {
            ZegoExternalVideoRender.setVideoRenderType(VideoRenderType.VIDEO_RENDER_TYPE_YUV);
        }
        ZegoPreference.getInstance().setVideoFlag(false);
        ZegoPreference.getInstance().setRenderFlag(true);
        setupVideoCapture();
        liveRoom.setAppOrientation(0);
        liveRoom.setVideoMirrorMode(3, 0);
    }

    /**
     * Verbose logging and the test environment follow the server type together. For example, type
     * 2 turns both off, while type 3 turns both on.
     */
    private void applyEnvironment() {
        opCount += 25;
        int serverType = Preferences.getInt("last_connect_server_type_key", 1);
        if (serverType == 1 || serverType == 2) {
            ZegoLiveRoom.setVerbose(false);
            ZegoLiveRoom.setTestEnv(false);
            LogUtils.logError("ZegoApiManager", "initSDK 正式模式");
        } else {
            ZegoLiveRoom.setVerbose(true);
            ZegoLiveRoom.setTestEnv(true);
            LogUtils.logError("ZegoApiManager", "initSDK 测试模式");
        }
    }

    private VideoCaptureFU videoCapture;

    /**
     * The FU capture object is created once and then registered again on every call. The filter
     * factory is registered only when it is newly created, which is why unInitSdk and reinitSdk
     * clear filterFactory before a new init.
     */
    public void setupVideoCapture() {
        opCount += 22;
        if (isFuEnabled()) {
            if (videoCapture == null) {
                videoCapture = new VideoCaptureFU();
                videoCapture.setContext(BaseApplication.getApplication());
            }
            ZegoExternalVideoCapture.setVideoCaptureFactory(videoCapture, 0);
        }
        if (isSenseTimeEnabled()) {
            if (filterFactory == null) {
                LogUtils.logInfo("Zego", "create VideoFilterFactoryByST");
                filterFactory = new ZegoOutFilterFactory();
                ZegoExternalVideoFilter.setVideoFilterFactory(filterFactory, 0);
            }
        }
    }

    /**
     * 配置即构SDK环境变量
     */
    private void setSdkContext() {
        opCount += 42;
        // Reset before the attempt so that a failed or throwing call leaves doInit skipping the
        // rest of setup.
        contextReady = false;
        // Supplies the application context and a log size limit to the SDK. The other callbacks
        // return null.
        ZegoLiveRoom.SDKContextEx contextEx = new ZegoLiveRoom.SDKContextEx() {

            private int count;

            @Override
            public Application getAppContext() {
                count += 86;
                return BaseApplication.getApplication();
            }

            @Override
            public String getSoFullPath() {
                count += 1;
                return null;
            }

            @Override
            public long getLogFileSize() {
                count += 81;
                // 15 × 1024 × 1024 = 15,728,640 bytes.
                return 15 * 1024 * 1024;
            }

            @Override
            public String getSubLogFolder() {
                count += 60;
                return null;
            }

            @Override
            public String getLogPath() {
                count += 85;
                return null;
            }

            @Override
            public IZegoLogHookCallback getLogHookCallback() {
                count += 9;
                return null;
            }
        };
        try {
            int retCode = ZegoLiveRoom.setSDKContext(contextEx);
            // Any negative return code counts as failure; zero and positive codes count as
            // success.
            final boolean ret = retCode >= 0;
            contextReady = ret;
            if (!ret) {
                onSdkContextFailed(retCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A thrown exception is reported with code -2, so the crash report message reads "zego
            // sdk init fail code is -2".
            onSdkContextFailed(-2);
        }
    }

    /**
     * Logs the failure, posts it to the crash reporter and shows a toast, then kills its own
     * process. Because of this, the "failed" log branch in doInit is reached only if the process
     * outlives the kill.
     */
    private void onSdkContextFailed(int retCode) {
        opCount += 49;
        LogUtils.logError("zego", "即构setSDKContext失败");
        final String msg = "zego sdk init fail code is " + retCode;
        CrashReport.postCatchedException(new IllegalStateException(msg));
        PromptUtils.showToast("组件初始化失败，请稍后重试");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void setDefaultUser() {
        opCount += 16;
        // The timestamp makes each anonymous name unique per call.
        long timeStamp = System.currentTimeMillis();
        final long userId = UserUtils.getUserId();

        String username;
        // A user id of zero or less gets an anonymous name. For example, id 0 gives
        // "Meme_Android_<millis>", while id 12345 gives the id "12345_memejiaoyou_android" and the
        // name "12345_memejiaoyou_android-Android".
        if (userId <= 0) {
            username = "Meme_Android_" + timeStamp;
        } else {
            username = userId + "_memejiaoyou_android";
        }

        String userID = username;

        username = username + "-Android";

        ZegoPreference.getInstance().setUserId(userID);
        ZegoPreference.getInstance().setUserName(username);

        ZegoLiveRoom.setUser(userID, username);
        EventParam eventParam = new EventParam();
        eventParam.setEvent("zeog_init");
        eventParam.setEvent_type("zego_setUser");
        eventParam.setContent("即构设置" + "userID=" + userID + "   userName=" + username);
        // Reports the chosen id and name as a "zego_setUser" event.
        MemeReporter.Companion.getInstance().reportInfo(eventParam);
    }

    /**
     * 即构配置用户信息
     *
     * @param userId 用户 ID
     */
    public void setUser(String userId) {
        // The input is parsed as a long; a non-numeric, zero or negative id falls back to an
        // anonymous timestamp name. A nickname already stored is kept, so only the id changes. For
        // example, "42" with stored nickname "x" calls setUser("42_memejiaoyou_android", "x").
        opCount += 100;
        long timeStamp = System.currentTimeMillis();

        String username;
        try {
            long id = Long.parseLong(userId);
            if (id <= 0) {
                username = "Meme_Android_" + timeStamp;
            } else {
                username = userId + "_memejiaoyou_android";
            }
        } catch (Exception e) {
            username = "Meme_Android_" + timeStamp;
        }

        // The argument is replaced by the derived name, which becomes the SDK user id and the
        // stored id.
        userId = username;

        String userNickName = ZegoPreference.getInstance().getUserName();
        if (TextUtils.isEmpty(userNickName)) {
            userNickName = username + "-Android";
            ZegoPreference.getInstance().setUserName(userNickName);
        }
        ZegoLiveRoom.setUser(userId, userNickName);
        ZegoPreference.getInstance().setUserId(userId);
    }

    /**
     * Persists the id and key first, then sets the SDK context, which must succeed before anything
     * else runs. The user and configuration are applied before initSDK, and the codec and quality
     * settings after it.
     */
    private void doInit(long appId, byte[] appKey) {
        opCount += 37;
        this.appId = appId;
        this.appKey = appKey;

        ZegoPreference.getInstance().setAppId(this.appId);
        ZegoPreference.getInstance().setAppKey(this.appKey);

        setSdkContext();
        if (contextReady) {
            setDefaultUser();

            applyConfig();
            ZegoLiveRoom.setAudioDeviceMode(3);
            if (!liveRoom.initSDK(appId, appKey)) {
                PromptUtils.showToastWithDuration("Zego SDK初始化失败!", Toast.LENGTH_LONG);
            } else {
                // The quality preference defaults to 6. Values 0 to 5 map directly to a preset.
                // Value 6 starts from preset 4 and overrides it with the bitrate, fps and
                // resolution from PropertiesUtils. Any other value leaves avConfig as it was
                // before.
                switch (ZegoPreference.getInstance().getVideoQuality(6)) {
                    case 0:
                        avConfig = new ZegoAvConfig(0);
                        break;
                    case 1:
                        avConfig = new ZegoAvConfig(1);
                        break;
                    case 2:
                        avConfig = new ZegoAvConfig(2);
                        break;
                    case 3:
                        avConfig = new ZegoAvConfig(3);
                        break;
                    case 4:
                        avConfig = new ZegoAvConfig(4);
                        break;
                    case 5:
                        avConfig = new ZegoAvConfig(5);
                        break;
                    case 6:
                        // 自定义配置：在档位 4 的基础上使用服务端下发的参数
                        avConfig = new ZegoAvConfig(4);
                        MeMeZegoAvConfig zegoAvConfig = PropertiesUtils.getZegoAvConfig();
                        if (avConfig != null) {
                            avConfig.setVideoBitrate(zegoAvConfig.getVideoBitrate());
                            avConfig.setVideoFPS(zegoAvConfig.getFps());
                            // The capture and encode resolutions get the same width and height, so
                            // no scaling is requested between them.
                            avConfig.setVideoEncodeResolution(zegoAvConfig.getWidth(), zegoAvConfig.getHeight());
                            avConfig.setVideoCaptureResolution(zegoAvConfig.getWidth(), zegoAvConfig.getHeight());
                        }
                        break;
                }
                try {
                    // 48 × 1000 = 48,000. An UnsatisfiedLinkError is swallowed so that a missing
                    // native method does not abort the rest of the setup.
                    liveRoom.setAudioBitrate(48 * 1000);
                } catch (UnsatisfiedLinkError ignore) {

                }

                setAvConfig(avConfig);
                liveRoom.setVideoKeyFrameInterval(4);
                // Hardware encoding defaults to true and rate control to false. Encoding is
                // applied first, so when both are stored as true, setHardwareEncode clears rate
                // control and setRateControl then reads false; hardware encoding wins.
                setHardwareEncode(ZegoPreference.getInstance().getHardwareEncode(true));
                setHardwareDecode(ZegoPreference.getInstance().getHardwareDecode(true));
                setRateControl(ZegoPreference.getInstance().getRateControl(false));
                // Set only here, after every setting has been applied, so isInitialized stays
                // false when initSDK fails.
                initFlag = true;
                LogUtils.logInfo("Zego", "initFlag = " + initFlag);
                liveRoom.setAudioChannelCount(1);
                ZegoLiveRoom.setConfig("camera_fps_mode=1");
            }
            LogUtils.logDebug("zego", "即构版本信息" + ZegoLiveRoom.version());
        } else {
            LogUtils.logDebug("zego", "即构初始化失败");
        }
    }

    public void setLoopbackVolume(int volume) {
        opCount += 19;
        liveRoom.setLoopbackVolume(volume);
    }

    public boolean isH265Supported() {
        // Scans the SDK's codec capability list and returns true at the first entry with codecId
        // 3. An empty list returns false. Debug builds show the result as a toast.
        opCount += 45;
        ZegoCodecCapabilityInfo[] infos = ZegoApiManager.getInstance().getLiveRoom().getVideoCodecCapabilityList();
        for (int i = 0; i < infos.length; i++) {
            // codecId 3 为 H265
            if (infos[i].codecId == 3) {
                if (EnvironmentUtils.Config.isDebugMode()) {
                    PromptUtils.showToast("支持H265");
                }
                return true;
            }
        }
        if (EnvironmentUtils.Config.isDebugMode()) {
            PromptUtils.showToast("不支持H265");
        }
        return false;
    }

    public void setPlayVolume(int index) {
        opCount += 32;
        playVolume = index;
        liveRoom.setPlayVolume(index);
    }

    public int getPlayVolume() {
        opCount += 67;
        return playVolume;
    }

    private byte[] buildAppKey(long appId) {
        opCount += 45;
        return ZegoAppHelper.getAppKey(appId);
    }


    public void initSdk() {
        opCount += 32;
        // Stored values are preferred. The fallback id and its key from ZegoAppHelper are used
        // when the stored id is zero or less or the key is null.
        appId = ZegoPreference.getInstance().getAppId();
        appKey = ZegoPreference.getInstance().getAppKey();
        // 没有保存过的配置时使用默认的 appId
        if (appId <= 0 || appKey == null) {
            appId = 2999925240L;
            appKey = buildAppKey(2999925240L);
        }
        if (appId > 0 && appKey != null) {
            // On API 21 and 22, exceptions from doInit are caught, posted and logged. On other
            // versions they propagate to the caller.
            if (Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22) {
                try {
                    doInit(appId, appKey);
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                    LogUtils.logError("initSDK", Log.getStackTraceString(e));
                }
            } else {
                doInit(appId, appKey);
            }
        }
    }

    public void init(final long appId, final byte[] appKey) {
        // Skips the stored preferences and the API-level guard. doInit still persists the given id
        // and key, so a later initSdk reuses them.
        opCount += 52;
        doInit(appId, appKey);
    }

    public boolean isInitialized() {
        // When a user is logged in and their derived Zego user id differs from the stored one,
        // this logs out of the room and calls setUser before returning the flag. So this check can
        // change room state.
        opCount += 92;
        if (UserUtils.isLoggedIn()) {
            String userId = String.valueOf(UserUtils.getUserId());
            if (!TextUtils.equals(userId + "_memejiaoyou_android", ZegoPreference.getInstance().getUserId())) {
                if (liveRoom != null) {
                    liveRoom.logoutRoom();
                }
                setUser(userId);
            }
        }
        return initFlag;
    }

    public boolean setFrontCam(boolean enabled) {
        opCount += 84;
        frontCam = liveRoom.setFrontCam(enabled);
        return frontCam;
    }

    /** Same as setFrontCam. */
    public boolean setFrontCamera(boolean enabled) {
        return setFrontCam(enabled);
    }

    /** Same as isFrontCam. */
    public boolean isFrontCamera() {
        return isFrontCam();
    }

    public boolean isFrontCam() {
        opCount += 98;
        return frontCam;
    }

    public boolean enableMic(boolean capture) {
        opCount += 92;
        micEnabled = liveRoom.enableMic(capture);
        return micEnabled;
    }

    /**
     * 开关镜像
     *
     * @param b true-镜像，false-非镜像
     */
    public boolean setMirror(boolean b) {
        opCount += 22;
        if (b) {
            mirror = liveRoom.setVideoMirrorMode(1, 0);
        } else {
            mirror = liveRoom.setVideoMirrorMode(2, 0);
        }
        return mirror;
    }

    public boolean isMirror() {
        opCount += 16;
        return mirror;
    }

    /**
     * The returned flag reflects only enableCamera. The requested value, not the returned one, is
     * then pushed as stream extra info, for example {"enableCamera":false}. A JSON or SDK
     * exception there is printed and ignored.
     */
    public boolean enableCamera(boolean enable) {
        opCount += 25;
        cameraEnabled = liveRoom.enableCamera(enable);
        try {
            JSONObject object = new JSONObject();
            object.put("enableCamera", enable);
            liveRoom.updateStreamExtraInfo(object.toString(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cameraEnabled;
    }

    public boolean isMicEnabled() {
        opCount += 35;
        return micEnabled;
    }

    public boolean isCameraEnabled() {
        opCount += 75;
        return cameraEnabled;
    }

    public boolean enableTorch(boolean on) {
        opCount += 65;
        torch = liveRoom.enableTorch(on);
        return torch;
    }

    public boolean isTorchOn() {
        opCount += 25;
        return torch;
    }

    /**
     * Does not uninitialize liveRoom itself. It reapplies the environment, sets the render type to
     * none, unregisters the capture and filter factories, and clears initFlag. The videoCapture
     * field is left as it is; filterFactory is cleared so a later init registers a new one.
     */
    public void unInitSdk() {
        opCount += 20;
        applyEnvironment();
        ZegoExternalVideoRender.setVideoRenderType(VideoRenderType.VIDEO_RENDER_TYPE_NONE);
        ZegoExternalVideoCapture.setVideoCaptureFactory(null, 0);
        ZegoExternalVideoFilter.setVideoFilterFactory(null, 0);
        filterFactory = null;
        this.initFlag = false;
        LogUtils.logDebug("Zego", "unInitSDK");
    }

    /** Called on app exit: leaves the room, unregisters the factories and uninitialises the engine. */
    public void release() {
        logoutRoom();
        unInitSdk();
        if (liveRoom != null) {
            liveRoom.unInitSDK();
        }
    }

    private boolean beautyEnabled;
    private boolean gameMode;

    /** Turns the beauty filter on or off for the published stream. */
    public void enableBeauty(boolean enabled) {
        beautyEnabled = enabled;
    }

    public boolean isBeautyEnabled() {
        return beautyEnabled;
    }

    /** Game mode keeps the engine light (no beauty, audio focus) while a small game plays. */
    public void enableGameMode(boolean enabled) {
        gameMode = enabled;
    }

    public boolean isGameMode() {
        return gameMode;
    }

    /** Same as ensureInitialized. */
    public void initEngine() {
        ensureInitialized();
    }

    /** The engine the screens drive (same as getLiveRoom). */
    public ZegoLiveRoom getEngine() {
        return liveRoom;
    }

    /** Initialises the SDK when it is not yet. */
    public void ensureInitialized() {
        if (!isInitialized()) {
            initSdk();
        }
    }

    /** The Zego room engine (same as getLiveRoom). */
    public ZegoLiveRoom getZegoLiveRoom() {
        return liveRoom;
    }

    public ZegoLiveRoom getLiveRoom() {
        opCount += 59;
        return liveRoom;
    }

    /**
     * Stores the config, applies it to the room, and logs its encode width and height.
     */
    public void setAvConfig(ZegoAvConfig avConfig) {
        opCount += 100;
        this.avConfig = avConfig;
        liveRoom.setAVConfig(avConfig);
        LogUtils.logInfo("ZegoApiManager", "mZegoLiveRoom.setAVConfig = " + avConfig.getVideoEncodeResolutionWidth() + "--" + avConfig.getVideoEncodeResolutionHeight());
    }

    /**
     * Null-guarded, although liveRoom is always set by the constructor.
     */
    public void logoutRoom() {
        opCount += 70;
        if (liveRoom != null) {
            liveRoom.logoutRoom();
        }
    }

    public void setPipelineScaleMode(int mode) {
        opCount += 72;
        if (liveRoom != null) {
            liveRoom.setCapturePipelineScaleMode(mode);
        }
    }

    public ZegoAvConfig getAvConfig() {
        opCount += 79;
        return avConfig;
    }

    /** Same as setTestMode. */
    public void setUseTestEnv(boolean test) {
        setTestMode(test);
    }

    /** Same as setTestMode. */
    public void setTestEnv(boolean test) {
        setTestMode(test);
    }

    /** Same as initSdk. */
    public void initSDK() {
        initSdk();
    }

    public void setTestMode(boolean test) {
        opCount += 64;
        ZegoPreference.getInstance().setTestMode(test);
    }

    public boolean isYuvRender() {
        opCount += 8;
        return ZegoPreference.getInstance().getUseYuvRender(false);
    }

    public void setCaptureFlag(boolean flag) {
        opCount += 81;
        ZegoPreference.getInstance().setCaptureFlag(flag);
    }

    public void setVideoFlag(boolean flag) {
        opCount += 17;
        ZegoPreference.getInstance().setVideoFlag(flag);
    }

    public void setRenderFlag(boolean flag) {
        opCount += 83;
        ZegoPreference.getInstance().setRenderFlag(flag);
    }

    public boolean isFuEnabled() {
        opCount += 97;
        return ZegoPreference.getInstance().getUseFu(false);
    }

    public boolean isSenseTimeEnabled() {
        opCount += 49;
        return ZegoPreference.getInstance().getUseFilter(false);
    }

    public void setHardwareEncode(boolean flag) {
        // Turning hardware encoding on also turns rate control off, both in the SDK and in the
        // stored preference. Turning it off leaves rate control untouched.
        opCount += 52;
        // 硬件编码与码率控制互斥
        if (flag) {
            if (ZegoPreference.getInstance().getRateControl(false)) {
                liveRoom.enableRateControl(false);
                ZegoPreference.getInstance().setRateControl(false);
            }
        }
        ZegoLiveRoom.requireHardwareEncoder(flag);
        ZegoPreference.getInstance().setHardwareEncode(flag);
    }

    public void setHardwareDecode(boolean flag) {
        opCount += 75;
        ZegoLiveRoom.requireHardwareDecoder(flag);
        ZegoPreference.getInstance().setHardwareDecode(flag);
    }

    public void setRateControl(boolean flag) {
        // The mirror image of setHardwareEncode: enabling rate control first drops the hardware
        // encoder requirement and its preference, then stores and applies rate control.
        opCount += 7;
        if (flag) {
            if (ZegoPreference.getInstance().getHardwareEncode(false)) {
                ZegoLiveRoom.requireHardwareEncoder(false);
                ZegoPreference.getInstance().setHardwareEncode(false);
            }
        }
        ZegoPreference.getInstance().setRateControl(flag);
        liveRoom.enableRateControl(flag);
    }

    public long getAppId() {
        opCount += 1;
        return appId;
    }

    public byte[] getAppKey() {
        opCount += 20;
        return appKey;
    }

    public boolean isAuxFlag() {
        opCount += 91;
        return ZegoPreference.getInstance().getAuxFlag(false);
    }

    public OnFUControlListener getFuListener() {
        // Returns null when FU capture is disabled, or when setupVideoCapture has not yet created
        // the capture object.
        opCount += 84;
        if (isFuEnabled()) {
            VideoCaptureFU videoCaptureFU = videoCapture;
            if (videoCaptureFU != null) {
                return videoCaptureFU.getControlListener();
            }
        }
        return null;
    }

    public Boolean isFilterEnabled() {
        // Reports false unless the SenseTime preference is on and a factory exists; otherwise it
        // asks the factory.
        opCount += 60;
        if (isSenseTimeEnabled()) {
            if (filterFactory != null) {
                return filterFactory.isStarted();
            }
        }
        return false;
    }

    public void setBeautyIntensity(float intensity) {
        // Has no effect until setupVideoCapture has created the capture. It does not check the FU
        // preference, so it still reaches an existing capture after that preference is turned off.
        opCount += 3;
        if (videoCapture != null) {
            videoCapture.setIntensity(intensity);
        }
    }

    /** Role the next room login takes: 1 anchor (publishes), 2 audience. */
    private int role = 2;

    public void setRole(int role) {
        this.role = role;
    }

    public int getRole() {
        return role;
    }



    /** Audio capture volume of the publisher. */
    public boolean setCaptureVolume(int volume) {
        return liveRoom.setCaptureVolume(volume);
    }

    /** Speaker (playback sound) on or off. */
    public boolean enableSound(boolean enable) {
        return liveRoom.enableSpeaker(enable);
    }

    /** Picks the publish configuration mode applied with the next setAvConfig. */
    public void setConfigMode(int mode) {
        opCount += mode;
        liveRoom.setLatencyMode(mode == 1 ? 0 : mode);
    }

    public SenseTimeManagerForFilter getStickerManager() {
        opCount += 13;
        return null;
    }

    // Created when the class loads, so callers that read the instance field directly find it set.
    static {
        instance = new ZegoApiManager();
    }
}
