/*
 * Keeps one Socket.IO connection for a live room and keeps trying to restore it. Commands bound in
 * initCommandMap call connectWebSocket, reconnectWebSocket, disconnectWebSocket or
 * checkWebSocketStatus. Connecting closes any old socket, builds a query string and opens a new
 * socket with the shared listener fields. Socket callbacks run in the companion functions and hand
 * work to a main-looper Handler: messages go to doParse, connect errors reload spare routes, and
 * scheduleReconnect goes through ThreadManager to retryConnect, which posts a delayed reconnect
 * whose delay grows with errorCount. errorCount, socketUrlOverride and pendingRoomId are the state
 * these paths share.
 */
package com.elvedor.android.base

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.config.RoomType
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.framework.ShowConfig
import com.welnotix.android.framework.base.BaseApplication
import com.welnotix.android.framework.base.BaseModule
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.modules.CommandID
import com.welnotix.android.framework.modules.ModuleID
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.support.sensors.SensorsConfig
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.framework.utils.CommandMapBuilder
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.NetConnectStatusManager
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.RoomLoadTimeHelper
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.okhttp.utils.IDataPoolHandleImpl
import com.welnotix.android.framework.utils.report.MemeReporter
import com.welnotix.android.sdk.core.download.ThreadManager
import com.welnotix.android.sdk.lib.http.HttpRequest
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.util.SensorsDataUtils
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter
import io.socket.engineio.client.Transport
import org.json.JSONObject
import java.lang.reflect.Method
import java.math.RoundingMode
import java.net.URISyntaxException
import java.text.NumberFormat
import java.util.Arrays
import java.util.HashMap
import java.util.Random

/**
 * Serves three roles: a BaseModule for command dispatch, the Handler.Callback for its own
 * main-looper handler, and a network listener registered in init, so network changes feed the same
 * reconnect path.
 */
class PPLiveModel : BaseModule(), Handler.Callback, NetConnectStatusManager.OnNetListener {
    /**
     * Set true just before a handler-driven reconnect. reportStatistics reads it and clears it,
     * and while it is set the current time is sent once as the enter-room time instead of
     * LiveCommonData's value.
     */
    private var isFirstConnect: Boolean = false
    /**
     * The live socket, or null when closed. openSocket and closeSocket swap it under a lock on
     * this.
     */
    private var socket: Socket? = null
    private val logTag = "PPLiveModel2"
    private var options: IO.Options? = null
    /**
     * Start time of the latest attempt, set in resetConnectState. Connect duration, first-connect
     * tracking and disconnect tracking all measure from it.
     */
    private var connectStartTime = 0L
    /**
     * Makes trackFirstConnect send its analytics event only once per attempt; resetConnectState
     * clears it.
     */
    private var firstConnectTracked = false
    /**
     * URL of the current attempt, without the query string. It is set before the socket opens, and
     * onConnect, onDisconnect and onConnectError dereference it with !!, so those callbacks rely
     * on an attempt having set it.
     */
    var socketUrl: String? = null
        private set
    /**
     * Room id written into reports. The shown code reads it but never assigns it, unlike
     * pendingRoomId, which drives connections.
     */
    var ROOM_ID: Long = 9001

    /**
     * Spare URLs from APIConfig, split on commas and cached after the first non-empty load.
     */
    var arrRoutes: Array<String>? = null
    /**
     * URL to try next. Empty means fall back to ShowConfig's stored URL; after a successful
     * connect the value is saved to ShowConfig and emptied.
     */
    private var socketUrlOverride = ""
    /**
     * Consecutive failures. retryConnect raises it and picks the delay from it, while a connect,
     * any incoming message or a network-available callback resets it to zero.
     */
    private var errorCount = 0

    @Volatile
    private var closedByCaller = false

    override fun getModuleId(): ModuleID {
        return ModuleID.PP_LIVE_SOCKET
    }

    /**
     * Commands are bound to methods by their name strings, so renaming connectWebSocket,
     * reconnectWebSocket, disconnectWebSocket or checkWebSocketStatus breaks dispatch without a
     * compile error.
     */
    override fun registerCommands(map: MutableMap<CommandID, Method>) {
        CommandMapBuilder.ofWithMap(this, map).register(CommandID.PP_CONNECT_SOCKET, "connectWebSocket")
            .register(CommandID.PP_RECONNECT_SOCKET, "reconnectWebSocket")
            .register(CommandID.PP_DISCONNECT_SOCKET, "disconnectWebSocket")
            .register(CommandID.PP_CHECK_WEB_SOCKET_STATUS, "checkWebSocketStatus")
    }

    fun connectWebSocket(roomId: Long?) {
        // A null room stops here with a toast, a log line and an error report; nothing is closed
        // or scheduled.
        if (roomId == null) {
            PromptUtils.showToast("房间号为空")
            LogUtils.logInfo(logTag, "roomId ==null")
            reportError("房间号为空")
            return
        }
        LogUtils.logInfo(logTag, "connectWebSocket")
        closedByCaller = false
        // The override is filled only when empty, so a spare route picked by pickRandomRoute wins
        // over the stored URL until a connect succeeds.
        if (TextUtils.isEmpty(socketUrlOverride)) {
            socketUrlOverride = ShowConfig.getWebSocketUrl()
        }
        switchSocketUrlReconect(socketUrlOverride, roomId)
    }

    /**
     * Behaves like a network-available event: if no reconnect is queued, it zeroes errorCount and
     * posts one. The handler then skips the reconnect when the socket's f() returns true.
     */
    fun checkWebSocketStatus() {
        onAvailable()
    }

    /**
     * Order matters. The old socket is closed first so its listeners stop firing. Then socketUrl
     * and the timers are set, so callbacks and reports for the new socket see them. Only then does
     * the new socket open. Any exception along the way schedules a retry and reports the stack
     * trace instead of propagating.
     */
    fun switchSocketUrlReconect(socketUrl: String, roomId: Long?) {
        LogUtils.logInfo(logTag, "switchSocketUrlReconect:$socketUrl  roomId=$roomId")
        try {
            closeSocket()
            this.socketUrl = socketUrl
            resetConnectState(roomId)
            openSocket(socketUrl, buildQueryString(roomId))
        } catch (ex: Exception) {
            scheduleReconnect()
            LogUtils.logError("switchSocketUrlReconect", Log.getStackTraceString(ex))
            reportError("错误堆栈：" + Log.getStackTraceString(ex))
        }
    }

    /**
     * Restarts per-attempt state: remembers the room for later reconnects and analytics, restarts
     * the timer, and re-arms the first-connect event.
     */
    private fun resetConnectState(roomId: Long?) {
        pendingRoomId = roomId
        connectStartTime = System.currentTimeMillis()
        firstConnectTracked = false
    }

    /**
     * Builds the query appended to the URL. Entries come out in HashMap iteration order, not
     * insertion order, and empty values such as a missing token are skipped. Example: room 123,
     * token abc and version 5.1 give ?room_id=123&access_token=abc&platform=Android&version=5.1,
     * with the pairs in some order. A null room becomes the text null.
     */
    private fun buildQueryString(roomId: Long?): String {
        val params = HashMap<String, Any?>()
        params[roomIdKey] = "" + roomId
        val accessToken = Cache.getAccessToken()
        if (!StringUtils.isEmpty(accessToken)) {
            params[accessTokenKey] = accessToken
        }
        params[platformKey] = "Android"
        val appVersion = EnvironmentUtils.Config.getAppVersion()
        params[versionKey] = appVersion
        val builder = StringBuilder()
        builder.append("?")
        for (entry in params.keys) {
            val `val` = params[entry]
            if (`val` == null || StringUtils.isEmpty(`val`.toString())) continue
            builder.append(entry + "=" + `val` + "&")
        }
        // Drops the trailing &. room_id is never empty, so at least one pair always follows the ?.
        val param = builder.substring(0, builder.toString().length - 1)
        // the access token is masked so it does not end up in the log
        val logParam = if (StringUtils.isEmpty(accessToken)) param else param.replace(accessToken, "***")
        LogUtils.logInfo(logTag, "switchSocketUrlReconect,param:$logParam")
        return param

    }

    /**
     * Builds the socket from the URL plus the query and the shared opts, then passes each event
     * name with its listener field to a; connect_error and connect_timeout share errorListener.
     * Holding the lock on this keeps closeSocket from running on a half-built socket. A malformed
     * URI schedules a retry; other exceptions reach the catch in switchSocketUrlReconect.
     */
    private fun openSocket(socketUrl: String, params: String) {
        synchronized(this) {
            try {
                socket = IO.socket(socketUrl + params, opts)
                socket?.io()?.timeout(timeoutMs)
                socket?.on("connect", connectListener)
                socket?.on("transport", transportListener)
                socket?.on("disconnect", disconnectListener)
                socket?.on("connect_error", errorListener)
                socket?.on("connect_timeout", errorListener)
                socket?.on("message", messageListener)
                socket?.connect()
            } catch (e: URISyntaxException) {
                scheduleReconnect()
                e.printStackTrace()
            }
        }
    }

    /**
     * Uses the same event names and the same listener field instances as openSocket, which is why
     * the listeners are fields rather than fresh lambdas. When no socket exists it does nothing,
     * so a second call has no effect.
     */
    private fun closeSocket() {
        synchronized(this) {
            if (socket != null) {
                LogUtils.logInfo(logTag, "disconnectSocket")
                socket?.off("connect", connectListener)
                socket?.off("transport", transportListener)
                socket?.off("disconnect", disconnectListener)
                socket?.off("connect_error", errorListener)
                socket?.off("connect_timeout", errorListener)
                socket?.off("message", messageListener)
                socket?.disconnect()
                socket = null
            }
        }
    }

    /**
     * Goes through disconnectWebSocket so queued reconnect, parse and route messages are dropped
     * before the fresh connect.
     */
    fun reconnectWebSocket(roomId: Long?) {
        LogUtils.logInfo(logTag, "reconnectWebSocket")
        disconnectWebSocket()
        connectWebSocket(roomId)
    }

    /**
     * Pending handler messages are removed before closing, so a reconnect that is already queued
     * does not reopen the socket.
     */
    fun disconnectWebSocket() {
        LogUtils.logInfo(logTag, "disconnectWebSocket")
        closedByCaller = true
        handler.removeMessages(msgReconnect)
        handler.removeMessages(MSG_PARSE)
        handler.removeMessages(msgLoadRoutes)
        closeSocket()
    }

    /**
     * Hops to a ThreadManager thread, where retryConnect only posts a delayed message back to the
     * main handler.
     */
    private fun scheduleReconnect() {
        LogUtils.logInfo(logTag, "disconnectedAndReconnect  mErrorCount = $errorCount")
        ThreadManager.getInstance().execute({ retryConnect(this) })
    }

    /**
     * Runs on the main looper. Every case returns false, and a plain Handler built with a callback
     * does nothing further.
     */
    override fun handleMessage(msg: Message)= when (msg.what) {
        MSG_PARSE -> {
            (msg.obj as? JSONObject)?.let {
                LogUtils.logDebug(logTag, "json:$it")
                doParse(it)
            }
            false
        }
        msgReconnect -> {
            // A socket for which f() returns true, or one the caller closed, is left alone.
            // Otherwise the room of the last attempt is reconnected, which again closes and
            // reopens through switchSocketUrlReconect.
            if (closedByCaller || socket != null && socket!!.connected()) {
                false
            } else {
                // Past 30 failures, each retry also sends an error report tagged foreground or
                // background.
                if (errorCount > 30) {
                    reportError(
                        (if (ActivityBackgroundManager.instance
                            .isInBackground()
                        ) "后台" else "前台") + "socket断开连接，进行重连"
                    )
                }
                isFirstConnect = true
                connectWebSocket(pendingRoomId)
                false
            }
        }
        // Posted by onConnectError, so loading the spare list and picking a route run on the main
        // thread.
        msgLoadRoutes -> {
            loadRoutesAndConnect()
            false
        }
        // Posted by onDisconnect; it only records how long the attempt lasted.
        MSG_DISCONNECT -> {
            trackDisconnect()
            false
        }
        else -> false
    }

    /**
     * Sends a socket_connecterror event whose content carries the current URL, errorCount and the
     * given text. The room in the event is ROOM_ID.
     */
    fun reportError(errorData: String) {
        val eventParam = EventParam()
        eventParam.room_id = ROOM_ID.toString()
        eventParam.event = "socket_status"
        eventParam.event_type = "socket_connecterror"
        eventParam.content = "当前地址：" + socketUrl + "   errorCount=" + errorCount + "     errorInfo:" + errorData
        MemeReporter.instance.reportError(eventParam)
    }

    /**
     * The pick socket's messages go to the same parser as PPSocketManager's.
     */
    fun doParse(data: JSONObject) {
        PPLiveMessageParseUtils.parseMessage(data)
    }

    /**
     * Skips when a reconnect is already queued, so repeated callbacks neither reset errorCount nor
     * stack up messages. Otherwise it posts an immediate reconnect.
     */
    override fun onAvailable() {
        if (!handler.hasMessages(msgReconnect)) {
            synchronized(this) { errorCount = 0 }
            handler.sendEmptyMessage(msgReconnect)
        }
    }

    /**
     * Drops a queued reconnect while the network is gone; onAvailable posts a new one when it
     * returns.
     */
    override fun onLost() {
        if (handler.hasMessages(msgReconnect)) {
            handler.removeMessages(msgReconnect)
        }
    }

    override fun onCapabilitiesChanged(type: NetConnectStatusManager.NetConnectType) {
    }

    /**
     * Loads the spare list only once. An empty config leaves arrRoutes null, so the config is read
     * again next time. Example: "a,b" gives two routes; split does not trim, so "a, b" keeps the
     * space before b. After that a route is picked and a retry is scheduled, which counts toward
     * errorCount.
     */
    private fun loadRoutesAndConnect() {
        if (arrRoutes == null) {
            val ewcm_ws_url = APIConfig.getSpareWebSocketUrl()
            if (!TextUtils.isEmpty(ewcm_ws_url)) {
                arrRoutes = ewcm_ws_url.split(",").toTypedArray()
            }
        }
        pickRandomRoute()
        scheduleReconnect()
    }

    /**
     * With no routes, socketUrlOverride keeps its value. With one route, that route is taken
     * directly; otherwise a uniform random index is drawn.
     */
    private fun pickRandomRoute() {
        if (arrRoutes != null && arrRoutes!!.size > 0) {
            socketUrlOverride = if (arrRoutes!!.size == 1) {
                arrRoutes!![0]
            } else {
                arrRoutes!![Random().nextInt(arrRoutes!!.size)]
            }
        }
    }

    /**
     * Logs the elapsed time on every connect but sends socket_first_connect only once per attempt.
     * Example: 2380 ms since connectStartTime gives 2.38, formatted as 2.3.
     */
    private fun trackFirstConnect() {
        LogUtils.logError(
            "tags",
            "socket连接时间：" + secondsFormat.format((System.currentTimeMillis() - connectStartTime) / 1000.0) + "秒"
        )
        if (!firstConnectTracked) {
            firstConnectTracked = true
            val props = JSONObject()
            try {
                props.put("first_connect_time", secondsFormat.format((System.currentTimeMillis() - connectStartTime) / 1000.0))
                    .put("room_id", pendingRoomId).put("platform", "Android")
            } catch (e: Exception) {
            }
            // The event is tracked even if a put failed, carrying whatever props were filled.
            SensorsDataAPI.sharedInstance(BaseApplication.getApplication())
                .track("socket_first_connect", props)
        }
    }

    /**
     * Measures seconds from the start of the attempt to the disconnect, not from the connect
     * itself, so connect time is included.
     */
    private fun trackDisconnect() {
        val props = JSONObject()
        try {
            props.put("sec", secondsFormat.format((System.currentTimeMillis() - connectStartTime) / 1000.0))
                .put("room_id", pendingRoomId).put("platform", "Android")
        } catch (e: Exception) {
        }
        SensorsDataAPI.sharedInstance(BaseApplication.getApplication())
            .track("socket_disconnect_ts", props)
    }

    /**
     * One decimal, rounded toward zero, no grouping separators: 12345.67 s becomes 12345.6. The
     * default locale sets the decimal mark, so it may be a comma.
     */
    private val secondsFormat = NumberFormat.getNumberInstance().apply {
        maximumFractionDigits = 1
        isGroupingUsed = false
        roundingMode = RoundingMode.DOWN
    }

    /**
     * Each listener forwards to a companion function with this. Keeping them as fields lets the
     * same instances reach both openSocket and closeSocket.
     */
    private val connectListener = Emitter.Listener { args -> onConnect(this, args) }

    private val disconnectListener = Emitter.Listener { args -> onDisconnect(this, args) }

    private val transportListener = Emitter.Listener { args -> onTransport(this, args) }

    private val errorListener = Emitter.Listener { args -> onConnectError(this, args) }

    private val messageListener = Emitter.Listener { args -> onMessage(this, args) }

    /**
     * Emits one statistics.info action as a JSON string on the message event right after connect.
     * Any exception, including a failed package lookup, skips the whole emit.
     */
    private fun reportStatistics() {
        try {
            val action = JSONObject()
            action.put("action", "statistics.info")
            val data = JSONObject()
            // Uses the current time once after a handler-driven reconnect; otherwise it falls back
            // to LiveCommonData's enter-room time.
            data.put(SensorsConfig.ENTER_ROOM_TIME, if (isFirstConnect) {
                isFirstConnect = false
                System.currentTimeMillis()
            } else {
                LiveCommonData.getEnterRoomTime()
            })
            data.put(SensorsConfig.GENERAL_PARAMETER, EnvironmentUtils.GeneralParameters.getParameter())
            data.put("starId", pendingRoomId)
            val userId = UserUtils.getUserId()
            // User ids of zero or below are left out.
            if (userId > 0) {
                data.put("user_memeid", userId.toString())
            }
            val application = BaseApplication.getApplication()
            val context = application.applicationContext
            data.put("roomType", if (LiveCommonData.getRoomType() == RoomType.MOBILE) "Mobile" else "PC")
            if (!TextUtils.isEmpty(SensorsConfig.videoChannel)) {
                data.put("video_channel", SensorsConfig.videoChannel)
            }
            data.put(SensorsConfig.LIVE_STATE, if (LiveCommonData.isLiving()) "true" else "false")
            data.put("\$screen_height", DisplayUtils.getScreenHeight())
            data.put("\$screen_width", DisplayUtils.getScreenWidth())
            data.put("\$network_type", EnvironmentUtils.Network.getNetworkType())
            data.put("\$manufacturer", if (Build.MANUFACTURER == null) "UNKNOWN" else Build.MANUFACTURER)
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // The carrier is added only when the SIM reports an operator.
            if (!TextUtils.isEmpty(telephonyManager.simOperator)) {
                data.put("\$carrier", SensorsDataUtils.getCarrier(BaseApplication.getApplication()))
            }
            data.put("client_type", "Android")
            data.put("\$os_version", if (Build.VERSION.RELEASE == null) "UNKNOWN" else Build.VERSION.RELEASE)
            data.put("\$os", "Android")
            data.put("\$model", if (Build.MODEL == null) "UNKNOWN" else Build.MODEL)
            data.put("packageName", EnvironmentUtils.getPackageName())
            data.put("channel", EnvironmentUtils.Config.getChannel())
            // $app_id is copied from the analytics super properties only when present.
            val superProperties = SensorsDataAPI.sharedInstance().superProperties
            val appId = superProperties.opt("\$app_id")
            if (appId != null) {
                data.put("\$app_id", appId)
            }
            data.put(
                "\$app_version",
                context.packageManager.getPackageInfo(context.packageName, 0).versionName
            )
            action.put("data", data)
            socket?.emit("message", action.toString())
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Built once and reused for every socket: websocket-only transport, with the shared OkHttp
     * client from HttpRequest used as both factories.
     */
    val opts: IO.Options?
        get() {
            if (options == null) {
                val okHttp = HttpRequest.getClient()
                options = IO.Options()
                options!!.webSocketFactory = okHttp
                options!!.callFactory = okHttp
                options!!.transports = arrayOf("websocket")
            }
            return options
        }

    /**
     * Finds the process whose name matches the package. BACKGROUND importance gives true, any
     * other importance gives false, and no match also gives false.
     */
    private fun isAppInBackground(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val appProcesses = activityManager.runningAppProcesses
        for (appProcess in appProcesses) {
            if (appProcess.processName == context.packageName) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    Log.e("yyyyyy", appProcess.processName + "后台")
                    return true
                } else {
                    Log.e("yyyyyy", appProcess.processName + "前台")
                    return false
                }
            }
        }
        return false
    }

    companion object {
        /**
         * On connect: announces success on LiveEventBus, enables message parsing, reports, saves a
         * working override URL to ShowConfig, zeroes errorCount, then sends statistics and
         * first-connect timing.
         */
        private fun onConnect(model: PPLiveModel, args: Array<Any?>) {
            LiveEventBus
                .get<Any?>(IssueKey.PP_ISSUE_SOCKET_CONNECT_SUCCEED.name)
                .post(null);
            PPLiveMessageParseUtils.enabled = true
            LogUtils.logInfo(model.logTag, "onConnect url = " + model.socketUrl)
            val eventParam = EventParam()
            eventParam.event = "socket_status"
            eventParam.event_type = "socket_connect"
            eventParam.room_id = model.ROOM_ID.toString()
            eventParam.content = model.socketUrl!!
            MemeReporter.instance.reportInfo(eventParam)
            val time = System.currentTimeMillis() - model.connectStartTime
            SensorsUtils.getInstance().reportSocketConnect(0, model.socketUrl, time)
            // Saving here makes a spare route that connected the default for later
            // connectWebSocket calls.
            if (model.socketUrlOverride.length > 0) {
                ShowConfig.setWebSocketUrl(model.socketUrlOverride)
                model.socketUrlOverride = ""
            }
            synchronized(model) { model.errorCount = 0 }
            model.reportStatistics()
            model.trackFirstConnect()
            RoomLoadTimeHelper.reportSocketFirstTime(true, model.socketUrl!!)
            IDataPoolHandleImpl.addData("socket connect", "socket连接成功\n时间" + TimeUtils.formatTime(System.currentTimeMillis(), TimeUtils.DateFormat.HH_MM_SS_SSS))
        }


        /**
         * Does not reconnect by itself. It disables parsing, reports, and posts MSG_DISCONNECT,
         * replacing any pending one, for tracking. Reconnection comes from network callbacks or
         * checkWebSocketStatus.
         */
        private fun onDisconnect(model: PPLiveModel, args: Array<Any?>) {
            PPLiveMessageParseUtils.enabled = false
            LogUtils.logInfo(model.logTag, "onDisconnect")
            val eventParam = EventParam()
            eventParam.event = "socket_status"
            eventParam.event_type = "socket_disconnect"
            eventParam.room_id = model.ROOM_ID.toString()
            eventParam.content = model.socketUrl!!
            MemeReporter.instance.reportError(eventParam)
            model.handler.removeMessages(model.MSG_DISCONNECT)
            model.handler.sendEmptyMessage(model.MSG_DISCONNECT)
            IDataPoolHandleImpl.addData("socket close", "socket关闭\n时间" + TimeUtils.formatTime(System.currentTimeMillis(), TimeUtils.DateFormat.HH_MM_SS_SSS))
        }

        /**
         * Each new transport gets its own requestHeaders listener, so the header edit applies to
         * every transport the socket creates.
         */
        private fun onTransport(model: PPLiveModel, args: Array<Any?>) {
            val transport = args[0]
            if (transport is Transport) {
                LogUtils.logInfo(model.logTag, "headers = $transport")
                transport.on("requestHeaders", Emitter.Listener { os -> onRequestHeaders(model, os) })
                IDataPoolHandleImpl.addData("socket header", "socket添加头部信息" + "\n时间" + TimeUtils.formatTime(System.currentTimeMillis(), TimeUtils.DateFormat.HH_MM_SS_SSS))
            }
        }

        /**
         * Header values are lists, so User-Agent is replaced by a one-element list whose text ends
         * with EnvironmentUtils' custom suffix.
         */
        private fun onRequestHeaders(model: PPLiveModel, args: Array<Any?>) {
            val headers = args[0]
            if (headers is MutableMap<*, *>) {
                val instance = headers as MutableMap<String, Any?>
                instance["User-Agent"] = Arrays.asList("Mozilla/5.0 (Linux; U; Android 2.3.6; en-us; Nexus S Build/GRK39F) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1" + EnvironmentUtils.getCustomUserAgentExt())
                LogUtils.logInfo(model.logTag, "headers = $instance")
            }
        }

        /**
         * Shared by connect_error and connect_timeout. A Throwable argument gives its stack trace;
         * anything else gives the fixed text. Removing msgLoadRoutes before sending collapses a
         * burst of errors into one route reload.
         */
        private fun onConnectError(model: PPLiveModel, args: Array<Any?>) {
            PPLiveMessageParseUtils.enabled = false
            val msg = args[0]
            var errorInfo = "onConnectError msg is null"
            if (msg is Throwable) {
                errorInfo = Log.getStackTraceString(msg)
            }
            LogUtils.logInfo(model.logTag, "onConnectError :$errorInfo")
            model.reportError(errorInfo)

            RoomLoadTimeHelper.reportSocketFirstTime(false, model.socketUrl!!)
            model.handler.removeMessages(model.msgLoadRoutes)
            model.handler.sendEmptyMessage(model.msgLoadRoutes)
            IDataPoolHandleImpl.addData("socket error", "socket由于错误关闭\n时间" + TimeUtils.formatTime(System.currentTimeMillis(), TimeUtils.DateFormat.HH_MM_SS_SSS))
        }



        /**
         * Any message proves the link works, so errorCount restarts, and parsing is handed to the
         * main handler.
         */
        private fun onMessage(model: PPLiveModel, args: Array<Any?>) {
            synchronized(model) { model.errorCount = 0 }
            val message = Message()
            message.what = model.MSG_PARSE
            message.obj = args[0]
            model.handler.sendMessage(message)
        }

        /**
         * Backs off by errorCount: 0-9 waits reconnectIntervalMs (2000 ms), 10-19 waits 3000 ms,
         * 20-29 waits 4000 ms, and 30-49 waits 5000 ms with a toast. At 50 it gives up without
         * scheduling or incrementing, so only a reset by connect, message or onAvailable restarts
         * retries. Example: errorCount 12 posts a reconnect 3000 ms later and becomes 13.
         */
        private fun retryConnect(model: PPLiveModel): Unit = synchronized(model) {
            if (model.errorCount < 10) {
                model.handler.removeMessages(model.msgReconnect)
                model.handler.sendEmptyMessageDelayed(model.msgReconnect, model.reconnectIntervalMs.toLong())
                IDataPoolHandleImpl.addData("socket reconnect " + model.errorCount, "socket尝试重连 第" + model.errorCount + "次\n时间" + TimeUtils.formatTime(System.currentTimeMillis(), TimeUtils.DateFormat.HH_MM_SS_SSS))
            } else if (model.errorCount < 20) {
                model.handler.removeMessages(model.msgReconnect)
                model.handler.sendEmptyMessageDelayed(model.msgReconnect, 3000)
                IDataPoolHandleImpl.addData("socket reconnect " + model.errorCount, "socket尝试重连 第" + model.errorCount + "次\n时间" + TimeUtils.formatTime(System.currentTimeMillis(), TimeUtils.DateFormat.HH_MM_SS_SSS))
            } else if (model.errorCount < 30) {
                model.handler.removeMessages(model.msgReconnect)
                model.handler.sendEmptyMessageDelayed(model.msgReconnect, 4000)
                IDataPoolHandleImpl.addData("socket reconnect " + model.errorCount, "socket尝试重连 第" + model.errorCount + "次\n时间" + TimeUtils.formatTime(System.currentTimeMillis(), TimeUtils.DateFormat.HH_MM_SS_SSS))
            } else if (model.errorCount < 50) {
                model.handler.removeMessages(model.msgReconnect)
                model.handler.sendEmptyMessageDelayed(model.msgReconnect, 5000)
                PromptUtils.showToast("网络连接出问题了,正在尝试重连...")
                IDataPoolHandleImpl.addData("socket reconnect " + model.errorCount, "socket尝试重连 第" + model.errorCount + "次\n时间" + TimeUtils.formatTime(System.currentTimeMillis(), TimeUtils.DateFormat.HH_MM_SS_SSS))
            } else {
                IDataPoolHandleImpl.addData("socket reconnect " + model.errorCount, "socket尝试重连 到达重连上限\n" + "时间" + TimeUtils.formatTime(System.currentTimeMillis(), TimeUtils.DateFormat.HH_MM_SS_SSS))
                SensorsUtils.getInstance().reportSocketReconnect(0, model.socketUrl + "  重连次数" + model.errorCount + Log.getStackTraceString(Exception("调用堆栈")))
                PromptUtils.showToast("网络连接出错,请检查您的网络链接")
                model.reportError("到达重连上限")
                return
            }
            // Incremented after scheduling, so the report below shows the new count.
            model.errorCount++
            SensorsUtils.getInstance().reportSocketReconnect(0, model.socketUrl + "  重连次数" + model.errorCount + Log.getStackTraceString(Exception("调用堆栈")))
        }
    }

    init {
        // Registers this instance for network callbacks so onAvailable and onLost drive
        // reconnects.
        NetConnectStatusManager.addListener(this)
    }

    /**
     * Built on the main looper, so handleMessage, doParse, reconnects and route reloads all run on
     * the main thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper(), this)

    /**
     * Message codes. They must stay distinct because removeMessages and hasMessages match by code.
     */
    private val MSG_PARSE = 5

    private val msgReconnect = 6

    private val msgLoadRoutes = 7

    private val MSG_DISCONNECT = 8

    /**
     * Delay in ms for the first ten retries.
     */
    private val reconnectIntervalMs = 2000

    private val timeoutMs = 25000L

    /**
     * Query-string keys used by buildQueryString.
     */
    private val roomIdKey = "room_id"
    private val accessTokenKey = "access_token"
    private val platformKey = "platform"
    private val versionKey = "version"
    private val disableVerifyKey = "disable_verify"

    /**
     * Room used by handler-driven reconnects and analytics; resetConnectState updates it on every
     * attempt.
     */
    private var pendingRoomId: Long? = 9001L
}
