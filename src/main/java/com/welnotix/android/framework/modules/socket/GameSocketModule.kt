/*
 * Keeps one socket.io connection to a game room, driven by the commands registered below. A
 * connect builds the URL from ShowConfig's base plus a query carrying the room, token, platform
 * and version. Incoming "message" events are posted to a Handler, and LiveMessageParseUtils parses
 * them there. Every third connect error or timeout rebuilds the socket against the next spare URL.
 * socket, currentUrl and roomId are shared by all of these paths, and each path closes the old
 * socket before opening a new one.
 */
package com.welnotix.android.framework.modules.socket

import android.os.Handler
import android.os.Message
import com.welnotix.android.framework.ShowConfig
import com.welnotix.android.framework.base.BaseModule
import com.welnotix.android.framework.modules.CommandID
import com.welnotix.android.framework.modules.ModuleID
import com.welnotix.android.framework.utils.CommandMapBuilder
import com.welnotix.android.framework.utils.LiveMessageParseUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter
import org.json.JSONObject
import java.lang.reflect.Method
import java.net.URISyntaxException

class GameSocketModule : BaseModule(), Handler.Callback {
    private val TAG = GameSocketModule::class.java.simpleName

    /** 直播间地址 */
    private val BASE_PATH = "ultraman"
    private val URL_PARAM_ROOM_ID = "room_id"
    private val URL_PARAM_ACCESS_TOKEN = "access_token"
    private val URL_PARAM_PLATFORM = "platform"
    private val URL_PARAM_VERSION = "v"

    /**
     * Null while closed; only openSocket assigns it, and a malformed URL leaves it null.
     */
    private var socket: Socket? = null

    /** 自定义属性*/
    private lateinit var roomId : java.lang.Long
    /**
     * Counts errors and timeouts since the last switch and goes back to 0 when it reaches 3.
     */
    private var connectErrorCount = 0
    /**
     * Next position in ShowConfig's spare URL list; it wraps to 0 once it runs past the end.
     */
    private var spareUrlIndex = 0

    /*********************** defined socket.io message *********************/
    private val JSON: Int = 4

    private val MESSAGE: Int = 5

    private val CONNECT: Int = 6

    /** 自定义连接异常切换备用地址*/
    private val CHANGE_URL: Int = 7

    // 5秒
    private val CONNECTION_TIMEOUT: Int = 5000

    // 10秒
    private val CONNECTION_LONG_TIMEOUT: Long = 10000

    /*********************** Handler *********************/
    private val handler = Handler(this)

    /*********************** Command method *********************/
    override fun registerCommands(map: MutableMap<CommandID, Method>) {
        // The strings must match this class's public method names, so rename both together.
        CommandMapBuilder.ofWithMap(this, map)
            .register(CommandID.CONNECT_GAME_SOCKET, "connectWebSocket")
            .register(CommandID.RECONNECT_GAME_SOCKET, "reconnectWebSocket")
            .register(CommandID.DISCONNECT_GAME_SOCKET, "disconnectWebSocket")
    }

    override fun getModuleId(): ModuleID {
        return ModuleID.GAME_SOCKET
    }

    /** 链接WebSocket */
    fun connectWebSocket(roomId: java.lang.Long) {
        LogUtils.logDebug(TAG, "connectWebSocket")
        // The previous socket is released before the new one replaces it.
        closeSocket()
        this.roomId = roomId
        // Always starts from the configured base, dropping any spare URL chosen after errors.
        val localUrl = ShowConfig.getGameSocketUrl()
        val remoteUrl = buildConnectUrl(roomId)
        openSocket(localUrl, remoteUrl)
    }

    /** 拼接连接路径及参数 */
    private fun buildConnectUrl(roomId: java.lang.Long): String {
        // For room 42 this yields
        // "ultraman?room_id=42&access_token=<token>&platform=Android&v=<version>".
        val stringBuilder = StringBuilder()
        stringBuilder.append(BASE_PATH)
        stringBuilder.append("?")
        stringBuilder.append("$URL_PARAM_ROOM_ID=$roomId")
        stringBuilder.append("&")
        stringBuilder.append("$URL_PARAM_ACCESS_TOKEN=${UserUtils.getAccessToken()}")
        stringBuilder.append("&")
        stringBuilder.append("$URL_PARAM_PLATFORM=Android")
        stringBuilder.append("&")
        stringBuilder.append("$URL_PARAM_VERSION=${EnvironmentUtils.Config.getAppVersion()}")
        return stringBuilder.toString()
    }

    /** 打开 */
    private fun openSocket(localUrl: String, remoteUrl: String) {
        synchronized(this@GameSocketModule) {
            try {
                this.currentUrl = localUrl
                // Adds a missing trailing slash so that base and path join as
                // "<base>/ultraman?...".
                if (!this.currentUrl.endsWith("/")) {
                    this.currentUrl += "/"
                }
                val url = "${this.currentUrl}$remoteUrl"
                LogUtils.logDebug(TAG, "connectWebSocket+$url")
                // A malformed URL throws before assignment; the catch below leaves socket null.
                socket = IO.socket(url)
                socket?.let {
                    val options = it.io()
                    options.timeout(CONNECTION_LONG_TIMEOUT)
                    // closeSocket hands over these same listener objects, so the fields must stay
                    // unchanged between open and close. Because connect_timeout shares the error
                    // listener, timeouts also count toward a switch.
                    it.on("connect", connectListener)
                    it.on("disconnect", disconnectListener)
                    it.on("connect_error", connectErrorListener)
                    it.on("connect_timeout", connectErrorListener)
                    it.on("message", messageListener)
                    it.connect()
                }
            } catch (e: URISyntaxException) {
                e.printStackTrace()
            }
        }
    }

    /** 关闭 */
    private fun closeSocket() {
        // Uses the same lock as openSocket, because the error listener closes and reopens from
        // inside a socket callback.
        synchronized(this@GameSocketModule) {
            socket?.let {
                it.off("connect", connectListener)
                it.off("disconnect", disconnectListener)
                it.off("connect_error", connectErrorListener)
                it.off("connect_timeout", connectErrorListener)
                it.off("message", messageListener)
                it.disconnect()
            }
            socket = null
        }
    }

    /** 重连WebSocket */
    fun reconnectWebSocket(roomId: java.lang.Long) {
        LogUtils.logDebug(TAG, "reconnectWebSocket")
        closeSocket()
        this.roomId = roomId
        // Reuses currentUrl, so after a switch to a spare URL the reconnect stays on that spare.
        openSocket(this.currentUrl, buildConnectUrl(roomId))
    }

    /** 断开WebSocket */
    fun disconnectWebSocket() {
        LogUtils.logDebug(TAG, "disconnectWebSocket")
        closeSocket()
    }

    /** 消息处理 */
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            // JSON payloads are only logged; a MESSAGE payload that is not a JSONObject is
            // ignored.
            JSON -> {
                val json = msg.obj as JSONObject
                LogUtils.logDebug(TAG, "json:$json")
            }

            MESSAGE -> {
                (msg.obj as? JSONObject)?.let {
                    LogUtils.logDebug(TAG, "json:$it")
                    LiveMessageParseUtils.parseMessage(it)
                }
            }

            CONNECT -> {
                // roomId must already be set by connectWebSocket or reconnectWebSocket; otherwise
                // the lateinit read throws.
                connectWebSocket(this.roomId)
            }
        }
        return false
    }

    //region kotlin type socket端口实现
    //////////////////////////////////////////////////////////////////////////////////////////

    private var currentUrl = ""

    // 连接服务器 onConnect
    private val connectListener = Emitter.Listener {
        LogUtils.logDebug(TAG, "onConnect")
    }

    // 断开服务器 onDisconnect
    private val disconnectListener = Emitter.Listener {
        LogUtils.logDebug(TAG, "onDisconnect")
    }

    // 连接错误 onConnectError
    private val connectErrorListener = Emitter.Listener {
        connectErrorCount++
        LogUtils.logDebug(
            TAG,
            "onConnectError+${it[0]}   ${connectErrorCount}次  mCurrentUrl=$currentUrl"
        )

        // 连续3次异常切换地址
        if (connectErrorCount >= 3) {
            val urls = ShowConfig.getGameSocketSpareUrls()
            val count = urls.size
            if (count > 0) {
                closeSocket()
                // With two spare URLs, successive rounds use index 0, then 1, then wrap back to 0.
                if (spareUrlIndex > count - 1) {
                    spareUrlIndex = 0
                }
                val spareUrl = urls[spareUrlIndex]
                openSocket(spareUrl, buildConnectUrl(this.roomId))
                spareUrlIndex++
            }
            connectErrorCount = 0
        }
    }

    // 收到消息 onMessage
    private val messageListener = Emitter.Listener {
        // Hands the payload to handler, so parsing runs on the thread of the Looper that handler
        // was created with rather than inside this listener.
        val msg = Message()
        msg.what = MESSAGE
        msg.obj = it[0]
        handler.sendMessage(msg)
    }

    // onJson
    private val jsSocket = Emitter.Listener {
        val msg = Message()
        msg.what = JSON
        msg.obj = it[0]
        handler.sendMessage(msg)
    }
    //endregion

    override fun onDestroy() {
        super.onDestroy()
    }
}
