/*
 * Keeps one realtime socket connection open for the current live room. Command calls reach
 * connectWebSocket, which picks a host and hands off to switchSocketUrlReconect; that method
 * closes any old socket, builds the query string and opens a new socket with listeners attached.
 * The listener callbacks pass work to a main-looper Handler through message codes, and the Handler
 * parses incoming JSON, retries connects and tracks disconnects. Connect errors and thrown
 * exceptions lead to scheduleReconnect, which backs off in five-second steps up to a configured
 * limit. Outgoing messages wait in pendingMessages whenever socket is null or f() returns false,
 * and the next successful connect sends them.
 */
package com.welnotix.android.framework.modules.socket;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.data.EventParam;
import com.welnotix.android.cloudapi.data.SocketFlint;
import com.welnotix.android.framework.R;
import com.welnotix.android.framework.ShowConfig;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.base.BaseModule;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.framework.modules.ModuleID;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.support.sensors.SensorsConfig;
import com.welnotix.android.framework.support.sensors.SensorsUtils;
import com.welnotix.android.framework.utils.CommandMapBuilder;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.framework.utils.LiveMessageParseUtils;
import com.welnotix.android.framework.utils.RoomLoadTimeHelper;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.framework.utils.okhttp.utils.IDataPoolHandleImpl;
import com.welnotix.android.framework.utils.report.MemeReporter;
import com.welnotix.android.sdk.core.download.ThreadManager;
import com.welnotix.android.sdk.lib.http.HttpRequest;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.PropertiesUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.util.SensorsDataUtils;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.socket.engineio.client.Transport;

import java.lang.reflect.Method;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class SocketModule extends BaseModule {

    protected static String logTag = "SocketModule";
    /** Tag other socket users log under (they may set their own). */
    public static String TAG = "SocketModule";
    /**
     * Static, so every instance shares it. An empty value makes connectWebSocket load the saved
     * host from ShowConfig. The connect listener saves a non-empty value back to ShowConfig and
     * then empties it.
     */
    protected static String currentHost = "";
    /**
     * URL given to the latest switchSocketUrlReconect call, without the query string. Reports use
     * it, and getSocketUrl returns it.
     */
    protected static String currentUrl;
    /**
     * Milliseconds passed to socket.e().c on every open. Connect error reports show it in whole
     * seconds, so 20000 appears as 20.
     */
    public static long CONNECTION_TIMEOUT = 20000;
    /**
     * Handler codes. Only MSG_RECEIVE carries a payload in obj; the others are empty messages that
     * are cancelled and re-posted by code.
     */
    public static final int MSG_RECEIVE = 5;
    // 重连
    public static final int MSG_RECONNECT = 6;
    /**
     * Posted with a delay by the connect error listener. Its case picks a host through
     * prepareConnection before a reconnect is scheduled.
     */
    public static final int MSG_ERROR_RECONNECT = 7;
    public static final int MSG_DISCONNECT_TRACT = 8;
    /**
     * Posted by checkWebSocketStatus after 3 seconds. Unlike MSG_RECONNECT, its case connects
     * again without checking socket first.
     */
    public static final int MSG_NET_WORK_RECONNECT = 9;
    protected Socket socket = null;
    protected IO.Options options = null;
    /**
     * Set before each MSG_RECONNECT attempt. The next sendStatistics then sends the current time
     * as the enter time instead of LiveCommonData.getStatisticsTime(), and clears the flag.
     */
    protected boolean isFirstStatistics;
    protected static NumberFormat timeFormat;
    /**
     * resetConnectState clears it on every switch, so trackFirstConnect tracks its event at most
     * once per switch.
     */
    protected boolean firstConnectReported = false;
    /**
     * Set by resetConnectState. Connect time, first-connect time and disconnect seconds are all
     * measured from this value.
     */
    protected long connectStartTime;

    /**
     * Base step of the linear backoff in scheduleReconnect: the delay is max(1, errorCount) times
     * this. Counts 0, 1, 2 and 3 wait 5, 5, 10 and 15 seconds.
     */
    public static final int MSG_RECONNECT_INTERVAL = 5000;

    static {
        // Prints durations in seconds with at most one decimal, truncated rather than rounded and
        // without grouping. For example, 2.345 prints as 2.3.
        timeFormat = NumberFormat.getNumberInstance();
        timeFormat.setMaximumFractionDigits(1);
        timeFormat.setGroupingUsed(false);
        timeFormat.setRoundingMode(RoundingMode.DOWN);
    }

    /**
     * Retry counter. messageListener and checkWebSocketStatus reset it to 0, and scheduleReconnect
     * increments it only when it actually posts a retry.
     */
    protected int errorCount;

    protected long roomId;

    protected boolean isNearBy;

    public static final String PARAM_ROOM_ID = "room_id";
    public static final String PARAM_ACCESS_TOKEN = "access_token";
    public static final String PARAM_IS_NEARBY = "is_nearby";
    public static final String PARAM_PLATFORM = "platform";
    public static final String PARAM_DISABLE_VERIFY = "disable_verify";
    public static final String PARAM_VERSION = "version";


    /**
     * Runs on the main looper, so socket callbacks arriving on other threads are parsed and
     * retried in one place. A subclass can drop any message before dispatch through
     * shouldInterceptMessage.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (shouldInterceptMessage(msg)) {
                return;
            }

            switch (msg.what) {
                case MSG_RECEIVE:
                    Object obj = msg.obj;
                    // Only JSONObject payloads reach LiveMessageParseUtils; any other payload type
                    // is ignored.
                    if (obj != null && obj instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) obj;
                        if (jsonObject != null) {
                            LogUtils.verbose(logTag, "json:" + jsonObject.toString());
                            LiveMessageParseUtils.parse(jsonObject);
                        }
                    }
                    break;
                case MSG_RECONNECT:
                    // Skips the attempt when a socket exists and f() returns true, so a late retry
                    // never replaces it. Setting isFirstStatistics makes statistics after this
                    // connect carry a fresh enter time.
                    if (socket == null || !socket.connected()) {
                        isFirstStatistics = true;
                        connectWebSocket(roomId, isNearBy);
                    }
                    break;
                case MSG_ERROR_RECONNECT:
                    // Does not connect directly: prepareConnection picks a host and calls
                    // scheduleReconnect, whose later MSG_RECONNECT performs the connect with that
                    // host.
                    prepareConnection();
                    break;
                case MSG_DISCONNECT_TRACT:
                    trackDisconnect();
                    break;
                case MSG_NET_WORK_RECONNECT:
                    connectWebSocket(roomId, isNearBy);
                    break;
                default:
            }
        }
    };

    /**
     * Filled by sendMessage and emptied by the connect listener. A concurrent queue lets adds and
     * iteration happen from different callers. switchSocketUrlReconect clears it when the room
     * changes, so messages queued for an earlier room are dropped.
     */
    private ConcurrentLinkedQueue<String> pendingMessages = new ConcurrentLinkedQueue<>();

    /**
     * socket连接成功
     */
    private Emitter.Listener connectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtils.info(logTag, "socket连接成功，onConnect url = " + currentUrl);
            // Returns without any reporting once closeSocket has set socket to null.
            if (socket == null) {
                return;
            }
            onConnectSucceed();

            EventParam eventParam = new EventParam();
            eventParam.setEvent("socket_status");
            eventParam.setEvent_type("socket_connect");
            eventParam.setContent(currentUrl);
            MemeReporter.Companion.getInstance().reportInfo(eventParam);

            // Measured from resetConnectState, so it covers the time since the latest switch, not
            // since the very first attempt.
            long connectTime = System.currentTimeMillis() - connectStartTime;
            SensorsUtils.getInstance().reportSocketConnect(0, currentUrl, connectTime);

            DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_MOBILE_FREE_GIFT_COUNT_DOWN);

            // A non-empty currentHost was picked for this attempt. It becomes the saved host only
            // after a successful connect. Clearing it makes the next connectWebSocket read the
            // host back from ShowConfig.
            if (!currentHost.isEmpty()) {
                ShowConfig.setSocketHost(currentHost);
                currentHost = "";
            }
            // Statistics go out first on the new socket, before the queued messages below.
            sendStatistics();
            resetLiveState();
            trackFirstConnect();

            RoomLoadTimeHelper.instance.reportSocketFirstTime(true, currentUrl);

            // 从socket connect断开重新连接时，检查断开期间是否有未发送的消息
            if (pendingMessages.size() > 0) {
                // Queued messages go back through sendMessage in insertion order, and the queue is
                // emptied afterwards.
                for (String msg : pendingMessages) {
                    sendMessage(msg);
                }
                pendingMessages.clear();
            }
        }
    };

    /**
     * socket连接断开
     */
    private Emitter.Listener disconnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtils.info(logTag, "socket 重新连接 onDisconnect");

            EventParam eventParam = new EventParam();
            eventParam.setEvent("socket_status");
            eventParam.setEvent_type("socket_disconnect");
            eventParam.setContent(currentUrl);
            MemeReporter.Companion.getInstance().reportError(eventParam);

            // Removing before sending keeps at most one pending tracking message, however many
            // disconnects arrive in a burst.
            handler.removeMessages(MSG_DISCONNECT_TRACT);
            handler.sendEmptyMessage(MSG_DISCONNECT_TRACT);
        }
    };

    String[] hosts = null;

    /**
     * On each transport event, registers through transport.a a listener for requestHeaders. That
     * listener replaces the User-Agent entry in the header map it receives with a fixed
     * browser-style string followed by EnvironmentUtils.getUserAgentSuffix().
     */
    private Emitter.Listener transportListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Object headerObj = args[0];
            if (headerObj != null && headerObj instanceof Transport) {
                final Transport transport = (Transport) headerObj;

                LogUtils.d(logTag, "headers = " + transport.toString());
                transport.on("requestHeaders", new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        Object headers = args[0];
                        if (headers != null && headers instanceof Map) {
                            // Unchecked cast: the map is assumed to hold String keys and
                            // List<String> values.
                            Map<String, List<String>> params = (Map<String, List<String>>) headers;
                            params.put("User-Agent", Arrays.asList("Mozilla/5.0 (Linux; U; Android 2.3.6; en-us; Nexus S Build/GRK39F) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1" + EnvironmentUtils.getUserAgentSuffix()));

                            LogUtils.d(logTag, "headers = " + params.toString());
                        }
                    }
                });

            }
        }
    };

    /**
     * Also registered for connect_timeout, so a timeout and an error follow the same report and
     * retry path.
     */
    private Emitter.Listener connectErrorListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // For exception payloads, joins the message and every stack frame with newlines,
            // appends the timeout in seconds, and sends the result through reportError.
            Object errObj = args[0];
            if (errObj != null && errObj instanceof Exception) {
                Exception e = (Exception) errObj;
                StringBuilder exceptionBuffer = new StringBuilder();
                exceptionBuffer.append(e.getMessage()).append("\n");
                StackTraceElement[] elements = e.getStackTrace();
                for (StackTraceElement traceElement : elements) {
                    exceptionBuffer.append(traceElement.toString()).append("\n");
                }
                String errorStr = exceptionBuffer.toString();
                errorStr += "  超时时间:" + (CONNECTION_TIMEOUT / 1000);
                LogUtils.info(logTag, "socket连接失败->onConnectError :" + errorStr);
                reportError(errorStr);
            }

            RoomLoadTimeHelper.instance.reportSocketFirstTime(false, currentUrl);

            // Drops any pending error retry, then reposts one based on the open activities. A
            // PPLiveActivity match only breaks the switch, so the loop goes on and a later
            // BroadCastRoomActivity replaces the 5 s retry with a 30 s one and returns. With
            // neither activity open, no retry is posted here.
            handler.removeMessages(MSG_ERROR_RECONNECT);
            try {
                for (Activity activity : ActivityManager.getInstance().getActivities()) {
                    String className = activity.getClass().getSimpleName();
                    switch (className) {
                        case "PPLiveActivity":
                            handler.removeMessages(MSG_ERROR_RECONNECT);
                            handler.sendEmptyMessageDelayed(MSG_ERROR_RECONNECT, 5 * 1000);
                            break;
                        case "BroadCastRoomActivity":
                            handler.removeMessages(MSG_ERROR_RECONNECT);
                            handler.sendEmptyMessageDelayed(MSG_ERROR_RECONNECT, 30 * 1000);
                            return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Emitter.Listener messageListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // Any received message shows the link works, so errorCount returns to 0 and the next
            // backoff starts at 5 s again.
            errorCount = 0;
            Message msg = new Message();
            msg.what = MSG_RECEIVE;
            msg.obj = args[0];
            handler.sendMessage(msg);
        }
    };

    /**
     * Installs AndroidLoggingHandler and sets the io.socket java.util.logging logger to Level.ALL,
     * so messages of every level from that logger are passed on.
     */
    public SocketModule() {
        AndroidLoggingHandler.install();
        Logger logger = Logger.getLogger("io.socket");
        logger.setLevel(Level.ALL);
    }

    @Override
    protected ModuleID getModuleId() {
        return ModuleID.SOCKET;
    }

    @Override
    protected void registerCommands(Map<CommandID, Method> map) throws NoSuchMethodException {
        CommandMapBuilder.ofWithMap(this, map)
                .register(CommandID.CONNECT_SOCKET, "connectWebSocket")
                .register(CommandID.RECONNECT_SOCKET, "reconnectWebSocket")
                .register(CommandID.DISCONNECT_SOCKET, "disconnectWebSocket")
                .register(CommandID.SEND_MESSAGE, "sendMessage")
                .register(CommandID.SWITCH_SOCKET_HOST_RECOMMNET, "switchSocketUrlReconect")
                .register(CommandID.CHECK_WEB_SOCKET_STATUS, "checkWebSocketStatus");
    }

    /**
     * 主动检查socket连接状态，未连接时延迟重连
     */
    public void checkWebSocketStatus() {
        // Does nothing before the first open or after closeSocket. Otherwise, when f() returns
        // false, it resets errorCount and posts one 3 s reconnect; the hasMessages check stops
        // repeated calls from stacking.
        if (socket == null) {
            return;
        }

        if (!socket.connected()) {
            if (!this.handler.hasMessages(MSG_NET_WORK_RECONNECT)) {
                errorCount = 0;
                this.handler.sendEmptyMessageDelayed(MSG_NET_WORK_RECONNECT, 3000);
            }
        }
    }


    /**
     * 建立socket连接
     *
     * @param roomId   星座号/个人房号
     * @param isNearBy 是否是雷达房
     */
    public void connectWebSocket(Long roomId, Boolean isNearBy) {
        LogUtils.d(logTag, "connectWebSocket");

        // Keeps a host already chosen by prepareConnection; otherwise uses the saved host. This
        // path always passes disableVerify as false.
        if (TextUtils.isEmpty(currentHost)) {
            currentHost = ShowConfig.getSocketHost();
        }

        switchSocketUrlReconect(currentHost, roomId, isNearBy, false);

    }

    /**
     * 断开旧连接并建立新连接
     *
     * @param url      新地址
     */
    public void switchSocketUrlReconect(String url, Long roomId, Boolean isNearBy, Boolean disableVerify) {
        LogUtils.info(logTag, "switchSocketUrlReconect:" + url + "  roomId=" + roomId + ",mIsNearBy=" + isNearBy + ",disableVerify=" + disableVerify);

        try {

            // The old socket is closed first. URL, room and start time are then reset before the
            // new socket opens; the pending queue is emptied only when the room changes, so a
            // reconnect to the same room still sends it from the connect listener.
            closeSocket();
            currentUrl = url;
            if (roomId != this.roomId) {
                pendingMessages.clear();
            }
            resetConnectState(roomId);
            // The field is a primitive, so a null isNearBy throws here, after the old socket is
            // closed, and the catch schedules a reconnect. A null disableVerify throws the same
            // way on the next line.
            this.isNearBy = isNearBy;
            openSocket(url, buildQueryParams(roomId, isNearBy.booleanValue(), disableVerify.booleanValue()));

        } catch (Exception e) {
            // Any failure while switching goes into the backoff retry and is reported with its
            // stack.
            scheduleReconnect();
            LogUtils.info("switchSocketUrlReconect", Log.getStackTraceString(e));
            reportError("错误堆栈：" + Log.getStackTraceString(e));

        }
    }

    private void resetConnectState(Long roomId) {
        this.roomId = roomId;
        this.connectStartTime = System.currentTimeMillis();
        this.firstConnectReported = false;
    }

    /**
     * Returns '?' followed by key=value pairs joined with '&', in HashMap iteration order. Values
     * are appended without encoding, empty values are skipped, and the token appears only when
     * present. A null roomId becomes the text "null".
     */
    protected String buildQueryParams(Long roomId, boolean isNearBy, boolean disableVerify) {
        HashMap<String, String> params = new HashMap<>();

        String token = Cache.getAccessToken();
        params.put(PARAM_ROOM_ID, "" + roomId);
        if (!StringUtils.isEmpty(token)) {
            params.put(PARAM_ACCESS_TOKEN, token);
        }

        if (isNearBy) {
            params.put(PARAM_IS_NEARBY, "1");
        }
        if (disableVerify) {
            params.put(PARAM_DISABLE_VERIFY, "1");
        }
        params.put(PARAM_PLATFORM, "Android");
        params.put(PARAM_VERSION, EnvironmentUtils.Config.getVersionName());

        StringBuilder sb = new StringBuilder();
        sb.append("?");

        Set<String> keys = params.keySet();
        for (String key : keys) {
            Object value = params.get(key);
            if (value != null) {
                String valueStr = value.toString();
                if (!StringUtils.isEmpty(valueStr)) {
                    sb.append(key + "=" + value.toString() + "&");
                }
            }
        }

        // Cuts the trailing '&'. Platform is always non-empty, so at least one pair exists and the
        // '?' is never removed.
        String queryStr = sb.substring(0, sb.toString().length() - 1);
        // the access token is masked in the log output
        String logStr = StringUtils.isEmpty(token) ? queryStr : queryStr.replace(token, "***");
        LogUtils.d(logTag, "switchSocketUrlReconect,param:" + logStr);
        return queryStr;
    }

    /**
     * Synchronized on the module, like closeSocket, so an open and a close never interleave.
     * Listeners are attached before socket.b() is called. Any exception schedules a reconnect.
     */
    private void openSocket(String newUrl, String queryStr) {
        synchronized (this) {
            try {
                // getOpts returns the same cached options object for every socket opened here.
                socket = IO.socket(newUrl.concat(queryStr), this.getOpts());
                socket.io().timeout(CONNECTION_TIMEOUT);
                socket.on("connect", connectListener);
                socket.on("transport", transportListener);
                socket.on("disconnect", disconnectListener);
                socket.on("connect_error", connectErrorListener);
                socket.on("connect_timeout", connectErrorListener);
                socket.on("message", messageListener);
                socket.connect();
            } catch (Exception e) {
                scheduleReconnect();
                e.printStackTrace();
                reportError(Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Removes every listener through socket.c before calling socket.d(). It then sets socket to
     * null, so later sendMessage calls queue their messages.
     */
    private void closeSocket() {
        synchronized (this) {
            if (null != socket) {
                LogUtils.d(logTag, "disconnectSocket");
                recordEvent("disconnectSocket", "");
                socket.off("connect", connectListener);
                socket.off("transport", transportListener);
                socket.off("disconnect", disconnectListener);
                socket.off("connect_error", connectErrorListener);
                socket.off("connect_timeout", connectErrorListener);
                socket.off("message", messageListener);
                socket.disconnect();
                socket = null;
            }
        }
    }

    /**
     * 重新连接socket
     */
    public void reconnectWebSocket(Long roomId, Boolean isNearBy) {
        LogUtils.d(logTag, "reconnectWebSocket");
        // Uses the isNearBy argument together with the roomId passed in.
        disconnectWebSocket();
        connectWebSocket(roomId, isNearBy);
    }

    /**
     * 断开socket
     */
    public void disconnectWebSocket() {
        LogUtils.d(logTag, "disconnectWebSocket");
        // Cancels pending retries, error retries, network reconnects and unparsed received
        // messages. MSG_DISCONNECT_TRACT stays queued.
        if (handler != null) {
            handler.removeMessages(MSG_RECONNECT);
            handler.removeMessages(MSG_RECEIVE);
            handler.removeMessages(MSG_ERROR_RECONNECT);
            handler.removeMessages(MSG_NET_WORK_RECONNECT);
        }

        closeSocket();
    }

    private void scheduleReconnect() {


        // Reports each attempt with the current count and the caller's stack before deciding on a
        // background thread.
        SensorsUtils.getInstance().reportSocketReconnect(0, currentUrl + "  重连次数" + errorCount + "\n" + Log.getStackTraceString(new Exception("调用堆栈")));

        LogUtils.d(logTag, "disconnectedAndReconnect" + "  mErrorCount = " + errorCount);

        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Drops the retry when LiveCommonData shows a different room than the one this
                // connection was made for.
                if (roomId != LiveCommonData.getRoomId()) {
                    return;
                }

                SocketFlint socketCfg = PropertiesUtils.getSocketFlint();
                // Retries while errorCount is at most the configured maximum. With a maximum of 3
                // there are four retries, at counts 0 to 3, waiting 5, 5, 10 and 15 s. After that
                // the user is asked to exit and retry.
                if (errorCount <= socketCfg.getReconnectMaxCount()) {
                    int delayTime = Math.max(1, errorCount) * MSG_RECONNECT_INTERVAL;
                    // 重连延迟的时间
                    String reconnectSeconds = BaseApplication.getApplication().getString(R.string.disconnected_reconnect_after_seconds, delayTime / 1000);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.WEB_SOCKET_RECONNECT, reconnectSeconds);
                    // Removing before posting keeps a single pending MSG_RECONNECT.
                    handler.removeMessages(MSG_RECONNECT);
                    handler.sendEmptyMessageDelayed(MSG_RECONNECT, delayTime);
                    errorCount++;
                } else {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.WEB_SOCKET_RECONNECT, "重新连接次数超过上限，请退出重试");
                    reportError("到达重连上限");
                }
            }
        });
    }

    public void reportError(String errorInfo) {
        // Records the error in the data pool, then reports it together with the URL, errorCount
        // and whether the network is available.
        recordEvent("reportError", errorInfo);

        EventParam eventParam = new EventParam();
        eventParam.setEvent("socket_status");
        eventParam.setEvent_type("socket_connecterror");
        boolean isNetWorkConnect = EnvironmentUtils.Network.isNetworkAvailable();
        eventParam.setContent("当前地址：" + currentUrl + "   errorCount=" + errorCount + " 网络状态    " + isNetWorkConnect + "     errorInfo:" + errorInfo);
        MemeReporter.Companion.getInstance().reportError(eventParam);
    }

    public void sendMessage(String msg) {
        // Sends immediately only when socket exists and f() returns true. Otherwise it queues the
        // message for the next connect listener, unless a switch to another room clears the queue
        // first.
        if (socket != null && socket.connected()) {
            LogUtils.d(logTag, "sendmsg:" + msg);
            socket.emit("message", new Object[]{msg});
        } else {
            pendingMessages.add(msg);
        }

    }

    private void trackFirstConnect() {
        // Logs the elapsed time on every call. It tracks socket_first_connect only once after each
        // resetConnectState; 2345 ms elapsed is logged as 2.3.
        LogUtils.info("tags", "socket连接时间：" + timeFormat.format((System.currentTimeMillis() - connectStartTime) / 1000.0) + "秒");

        if (!firstConnectReported) {
            firstConnectReported = true;
            JSONObject jsonObject = new JSONObject();
            try {
                // A JSON failure is ignored, and the event is tracked with whatever fields were
                // set.
                jsonObject.put("first_connect_time", timeFormat.format((System.currentTimeMillis() - connectStartTime) / 1000.0)).put(PARAM_ROOM_ID, roomId).put(PARAM_PLATFORM, "Android");
            } catch (Exception e) {
            }

            SensorsDataAPI.sharedInstance(BaseApplication.getApplication()).track("socket_first_connect", jsonObject);

        }
    }

    /**
     * Tracks seconds since the latest resetConnectState together with the room ID. It runs on the
     * main thread through MSG_DISCONNECT_TRACT.
     */
    protected void trackDisconnect() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sec", timeFormat.format((System.currentTimeMillis() - connectStartTime) / 1000.0)).put(PARAM_ROOM_ID, roomId).put(PARAM_PLATFORM, "Android");
        } catch (Exception e) {
        }

        SensorsDataAPI.sharedInstance(BaseApplication.getApplication()).track("socket_disconnect_ts", jsonObject);

    }

    private void resetLiveState() {
        // Clears the resume-pending flag on a background thread once a connect succeeds.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (LiveCommonData.isResumePending()) {
                    LiveCommonData.setResumePending(false);
                }
            }

        });
    }

    /**
     * Builds a statistics.info message and sends it straight through socket.a, bypassing the
     * pending queue. It is skipped when the enter-room time is 0. Any exception, for example from
     * getPackageInfo, drops the whole message.
     */
    private void sendStatistics() {
        try {
            if (LiveCommonData.getEnterRoomTime() == 0) {
                return;
            }
            JSONObject message = new JSONObject();
            message.put("action", "statistics.info");

            JSONObject data = new JSONObject();

            if (isFirstStatistics) {
                data.put(SensorsConfig.KEY_ENTER_TIME, System.currentTimeMillis());
                isFirstStatistics = false;
            } else {
                data.put(SensorsConfig.KEY_ENTER_TIME, LiveCommonData.getStatisticsTime());
            }

            String network = String.valueOf(EnvironmentUtils.GeneralParameters.getNetworkType());

            data.put(SensorsConfig.KEY_NETWORK, network);

            // Room and user IDs are added only when positive.
            if (LiveCommonData.getRoomId() > 0) {
                data.put("starId", String.valueOf(LiveCommonData.getRoomId()));
            }

            if (UserUtils.getUserId() > 0) {
                data.put("user_memeid", String.valueOf(UserUtils.getUserId()));
            }

            Context context = BaseApplication.getApplication().getApplicationContext();
            data.put("roomType", LiveCommonData.getRoomType() == RoomType.MOBILE ? "Mobile" : "PC");

            if (!TextUtils.isEmpty(SensorsConfig.videoChannel)) {
                data.put("video_channel", SensorsConfig.videoChannel);
            }
            data.put(SensorsConfig.KEY_ANCHOR_LIVING, LiveCommonData.isAnchorLiving() ? "true" : "false");
            data.put("$screen_height", DisplayUtils.getScreenHeight());
            data.put("$screen_width", DisplayUtils.getScreenWidth());
            data.put("$manufacturer", (android.os.Build.MANUFACTURER == null) ? "UNKNOWN" : android.os.Build.MANUFACTURER);
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The carrier is added only when the SIM operator is non-empty.
            if (!TextUtils.isEmpty(telephonyManager.getSimOperator())) {
                data.put("$carrier", SensorsDataUtils.getCarrier(BaseApplication.getApplication()));
            }

            data.put("client_type", "Android");
            data.put("$os_version", (android.os.Build.VERSION.RELEASE == null) ? "UNKNOWN" : android.os.Build.VERSION.RELEASE);
            data.put("$os", "Android");
            data.put("$model", (android.os.Build.MODEL == null) ? "UNKNOWN" : android.os.Build.MODEL);

            data.put("packageName", EnvironmentUtils.getPackageName());
            data.put("channel", EnvironmentUtils.Config.getChannel());

            // Copies the analytics SDK's $app_id super property when one is set.
            if (SensorsDataAPI.sharedInstance().getSuperProperties().opt("$app_id") != null) {
                data.put("$app_id", SensorsDataAPI.sharedInstance().getSuperProperties().opt("$app_id"));
            }
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            data.put("$app_version", info.versionName);

            message.put("data", data);

            String msg = message.toString();

            if (socket != null) {
                socket.emit("message", new Object[]{msg});
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 从服务器过来若干调整好的ip中随机取其中一个
     */
    protected void prepareConnection() {

        // The host list is read from APIConfig once and cached in hosts. Later calls reuse it, and
        // an empty config leaves hosts null so it is read again next time.
        if (hosts == null) {
            String content = APIConfig.getSocketHosts();

            if (!TextUtils.isEmpty(content)) {
                hosts = content.split(",");
            }
        }

        // Picks a host first, so the reconnect posted by scheduleReconnect connects through it via
        // connectWebSocket.
        pickServerUrl();

        scheduleReconnect();
    }

    private void pickServerUrl() {
        // Leaves currentHost unchanged when no list is available. With several hosts the choice is
        // uniform and can repeat; with three hosts the index is 0, 1 or 2.
        if (hosts == null || hosts.length < 1) {
            return;
        }
        if (hosts.length == 1) {
            currentHost = hosts[0];
        } else {
            Random r = new Random();
            int index = r.nextInt(hosts.length);
            currentHost = hosts[index];
        }
    }

    public IO.Options getOpts() {
        // Built lazily once and shared by every socket this module opens, so its settings apply to
        // all reconnects.
        if (options == null) {
            options = new IO.Options();
            options.forceNew = false;
            options.reconnection = true;
            options.reconnectionAttempts = 10;
            options.reconnectionDelay = 1000;
            options.reconnectionDelayMax = 5000;

            options.callFactory = HttpRequest.getClient();
            options.webSocketFactory = HttpRequest.getClient();

            options.transports = new String[]{"websocket"};

        }

        return options;
    }

    /**
     * Subclass hook, called on each successful connect before any reporting.
     */
    public void onConnectSucceed() {
    }

    /**
     * Subclass hook: returning true makes the handler drop the message before its switch.
     */
    protected boolean shouldInterceptMessage(Message msg) {
        return false;
    }

    /**
     * Static: returns the URL of the most recent switch, without the query string.
     */
    public static String getSocketUrl() {
        return SocketModule.currentUrl;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disconnects first. trackFirstConnect then still tracks the elapsed time when no connect
        // succeeded since the last switch.
        disconnectWebSocket();
        trackFirstConnect();
    }

    protected void recordEvent(String tag, String eventDesc) {
        // Records a tag and description in the shared IDataPoolHandleImpl.INSTANCE.
        IDataPoolHandleImpl dataPoolHandle = IDataPoolHandleImpl.INSTANCE;
        dataPoolHandle.record(tag, eventDesc);
    }
}
