/*
 * Specializes SocketModule for the live-room socket. It sets the logging tag, builds the
 * connection query string, parses JSON messages through PPLiveMessageParseUtils, and announces
 * successful connections on LiveEventBus. connectWebSocket closes any existing socket and fills in
 * the server URL from ShowConfig when none is set. It then delegates the connection to
 * switchSocketUrlReconect.
 */
package com.elvedor.android.base

import android.os.Message
import android.text.TextUtils

import com.jeremyliao.liveeventbus.LiveEventBus
import com.welnotix.android.framework.ShowConfig
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.modules.CommandID
import com.welnotix.android.framework.modules.socket.AndroidLoggingHandler
import com.welnotix.android.framework.modules.socket.SocketModule
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils

import java.lang.reflect.Method

import org.json.JSONObject

/**
 * Socket管理类
 *
 */
object PPSocketManager : SocketModule(){
    init {
        // The logging handler receives the tag value before it is replaced. After that, the shared
        // tag becomes PPSocketManager.
        AndroidLoggingHandler.tag = SocketModule.logTag
        SocketModule.logTag = "PPSocketManager"
    }
    override fun shouldInterceptMessage(msg: Message?): Boolean {
        // Only messages whose what equals 5 and that carry a JSONObject are parsed and reported as
        // intercepted. All others return false.
        return if (msg != null && msg.what == 5 && msg.obj != null) {
            when {
                msg.obj is JSONObject -> {
                    LogUtils.i(SocketModule.logTag, "json:" + msg.toString())
                    PPLiveMessageParseUtils.parseMessage(msg.obj as JSONObject)
                    true
                }
                else -> {
                    false
                }
            }
        } else {
            false
        }
    }

    @JvmStatic
    fun connectWebSocket(roomId: Long) {
        // An existing socket is disconnected before the new room id is stored.
        if (socket != null) {
            disconnectWebSocket()
        }
        this.roomId = roomId
        // A URL chosen earlier is kept across calls, and ShowConfig is consulted only when it is
        // empty.
        if (TextUtils.isEmpty(currentUrl)) {
            currentUrl = ShowConfig.getSocketUrl()
        }
        recordEvent("connectWebSocket", "currentUrl: $currentUrl $roomId")
        LogUtils.i(SocketModule.logTag, "connectWebSocket currentUrl: $currentUrl $roomId ")
        super.switchSocketUrlReconect(currentUrl, roomId, false, false)
    }

    override fun buildQueryParams(roomId: Long?, reconnectSocketUrl: Boolean, reConnect: Boolean): String {
        val kvMap = HashMap<String, Any>().apply {
            // A null roomId becomes the text null here. access_token is added only when a
            // non-empty token is cached.
            put("room_id", "$roomId")
            val accessToken = Cache.getAccessToken()
            if (!StringUtils.isEmpty(accessToken)) {
                put("access_token", accessToken)
            }
            put("platform", "Android")
            val version: String = EnvironmentUtils.Config.getAppVersion()
            put("version", version)
        }
        val sb = StringBuilder()
        sb.append("?")
        with(kvMap){
            // HashMap order is unspecified, so the pairs can come out as, for example,
            // ?platform=Android&room_id=12&version=1.0.
            for (key in this.keys) {
                val value: Any? = this[key]
                if (value != null && !StringUtils.isEmpty(value.toString())) {
                    sb.append(key).append("=").append(value).append("&")
                }
            }
        }
        // Drops the last character, which is the trailing ampersand.
        val param = sb.substring(0, sb.toString().length - 1)
        // 日志中隐藏 access_token
        val logParam = param.replace(Regex("access_token=[^&]*"), "access_token=***")
        LogUtils.i(SocketModule.logTag, "switchSocketUrlReconect,param:$logParam")
        recordEvent("switchSocketUrlReconect.param", logParam)
        return param
    }

    override fun onConnectSucceed() {
        super.onConnectSucceed()
        LiveEventBus.get<Any>(IssueKey.PP_ISSUE_SOCKET_CONNECT_SUCCEED.name).post(null)
    }

    override fun registerCommands(commandMap: MutableMap<CommandID, Method>?) {
        // 无需注册命令
    }
}
