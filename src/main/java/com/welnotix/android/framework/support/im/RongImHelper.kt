/*
 * Wraps the RongCloud IM SDK behind one lazily created instance. init sets up push, conversation
 * and message providers, message types, listeners and user/group info providers, so it has to run
 * before connect. connect drops the current session and connects with a token. On an incorrect
 * token it sends a REQUEST_IM_TOKEN command after five seconds, and it counts attempts in
 * connectTimes. isConnected is written by the connect callbacks, logout2 and the SDK
 * connection-status listener, and read by checkConnection and reconnect. After each successful
 * connection a listener rearranges a fixed set of conversations and refreshes user data through
 * PPUserGroupData.
 */
package com.welnotix.android.framework.support.im

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.framework.base.BaseApplication
import com.welnotix.android.framework.control.command.Command
import com.welnotix.android.framework.control.command.CommandCenter
import com.welnotix.android.framework.modules.CommandID
import com.welnotix.android.framework.support.im.manager.GlobalMessageInterceptor
import com.welnotix.android.framework.support.im.manager.GlobalMessageReceive
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.report.MemeReporter
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.elvedor.android.base.PPUserGroupData
import com.tencent.bugly.crashreport.CrashReport
import io.rong.imkit.IMCenter
import io.rong.imkit.RongIM
import io.rong.imkit.config.RongConfigCenter
import io.rong.imkit.conversation.messgelist.provider.IMessageProvider
import io.rong.imkit.conversationlist.model.BaseUiConversation
import io.rong.imkit.conversationlist.provider.BaseConversationProvider
import io.rong.imkit.notification.DefaultInterceptor
import io.rong.imkit.widget.adapter.ProviderManager
import io.rong.imlib.RongCoreClient
import io.rong.imlib.RongIMClient
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus
import io.rong.imlib.RongIMClient.OnReceiveMessageWrapperListener
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Group
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.imlib.model.UserInfo
import io.rong.message.HQVoiceMessage
import io.rong.message.ImageMessage
import io.rong.message.TextMessage
import io.rong.push.RongPushClient
import io.rong.push.pushconfig.PushConfig
import java.io.File
import java.lang.reflect.Field

/**
 * description: 融云IM助手
 */
class RongImHelper private constructor() {

    /**
     * 主线程的handler 对象
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 上一次检查的时间
     */
    private var lastCheckTime = System.currentTimeMillis()

    /**
     * 会话升级是否已检查
     */
    private var isUpgradeChecked = false

    /**
     * 融云IM 云连接的状态
     */
    var isConnected = false
        /**
         * Only this class writes it: the connect callbacks, logout2 and updateConnectionStatus,
         * which runs on every SDK status change.
         */
        private set

    /**
     * 是否拦截消息的提示通知
     */
    var isNotificationIntercepted = false

    /**
     * 设置升级标记
     */
    fun setUpgradeChecked(flag: Boolean) {
        // Only stored and returned here; no other method of this class reads or writes this flag.
        isUpgradeChecked = flag
    }

    /**
     * 返回升级标记
     */
    fun isUpgradeChecked() = isUpgradeChecked

    /**
     * A plain holder for callers; no other method in this class uses this value.
     */
    private var cacheKey = ""

    fun setCachedKey(cacheKey: String) {
        this.cacheKey = cacheKey
    }

    fun getCachedKey() = cacheKey

    /**
     * 当前融云连接次数
     */
    @get:JvmName("getConnectAttempts")
    var connectTimes = 1
        /**
         * Starts at 1, and connect adds one before each attempt, so after n failed connects in a
         * row the value is n+1. onSuccess resets it to 1. For example, the 20th failure in a row
         * leaves 21, which is the first value that shows the unstable-connection toast.
         */
        private set

    companion object {
        /**
         * Log TAG
         */
        private const val TAG = "Rong_Helper_IM"

        /**
         * 会话检查间隔
         */
        private const val CHECK_INTERVAL_MS = 180000L

        /**
         * SYNCHRONIZED mode makes concurrent first accesses from several threads build exactly one
         * RongImHelper.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RongImHelper() }

        /**
         * JvmStatic lets Java callers reach the shared instance as a static getter.
         */
        @JvmStatic
        @get:JvmName("instanceValue")
        val instance: RongImHelper by instanceLazy

        // The same instance for callers that ask for it with getInstance().
        @JvmStatic
        fun getInstance(): RongImHelper = instance

        /**
         * Called by the SDK through the user info provider set in setInfoProviders. It returns
         * whatever PPUserGroupData holds for the id, which may be null.
         */
        private fun fetchUserInfo(userId: String): UserInfo? {
            LogUtils.logDebug(TAG, "RongGetUserInfo:$userId")
            val userInfo = PPUserGroupData.instance.getRongUserInfo(userId)
            return userInfo
        }

        /**
         * Always returns null, so the SDK gets no Group from this call. It only asks
         * PPUserGroupData to refresh that group.
         */
        private fun fetchGroupInfo(groupId: String): Group? {
            LogUtils.logDebug(TAG, "RongGetGroupInfo:$groupId")
            //只拉取数据，不返回群组信息
            PPUserGroupData.instance.refreshGroupInfo(groupId)
            return null
        }
    }

    /**
     * init
     * 执行融云im init侧配置
     */
    fun init(
        application: Application, conversationProviders: List<BaseConversationProvider>,
        messageProviders: List<IMessageProvider<out MessageContent>>,
        messageTypes: MutableList<out Class<out MessageContent>>
    ) {
        //升级失败时埋点
        if (!upgradeDataFiles()) {
            // A failed upgrade does not stop init; it only reports an RONG_UPGRADE_ERROR event
            // tagged with the current user id.
            val event = EventParam()
            event.event = "RONG_UPGRADE_ERROR"
            event.event_type = "RONG"
            event.content = "upgrade error, userId:${UserUtils.getUserId()}"
            MemeReporter.instance.reportInfo(event)
        }

        //获取当前环境的appKey
        val appKey = APIConfig.getSecretByEnv(true)
        LogUtils.logInfo(TAG, "rong init,key:$appKey, UserId:${UserUtils.getUserId()}")


        //推送配置
        val config = PushConfig.Builder()
            //华为推送
            .enableHWPush(true)
            //小米推送
            .enableMiPush("YOUR_MI_PUSH_APP_ID", "YOUR_MI_PUSH_APP_KEY")
            //oppo推送
            .enableOppoPush("YOUR_OPPO_PUSH_APP_KEY", "YOUR_OPPO_PUSH_APP_SECRET")
            //VIVO推送
            .enableVivoPush(true)
            .build()
        // The push configuration is set before RongIM.init below is called.
        RongPushClient.setPushConfig(config)

        // upgradeDataFiles has already run, so any data file renamed to getSecretByEnv(true) is in
        // place when the SDK starts with that same value as its appKey.
        RongIM.init(application, appKey)

        //消息中携带用户信息
        RongIM.getInstance().setMessageAttachedUserInfo(true)

        //开启新消息未读
        RongIM.getInstance().enableNewComingMessageIcon(true)
        //开启未读消息提醒
        RongIM.getInstance().enableUnreadMessageIcon(true)
        //不开启已读回执
        RongConfigCenter.conversationConfig().setEnableReadReceipt(false)
        //会话界面配置开启@消息条目
        RongConfigCenter.conversationConfig().setShowNewMentionMessageBar(true)
        //不显示会话界面未读消息条目
        RongConfigCenter.conversationConfig().setShowNewMessageBar(false)
        //每页条数 50
        RongConfigCenter.conversationListConfig().setCountPerPage(50)
        // Conversation providers are added in the order of the given list.
        val conversationListProvider = ProviderManager<BaseUiConversation>()
        conversationProviders.forEach {
            conversationListProvider.addProvider(it)
        }
        //设置providers
        RongConfigCenter.conversationListConfig().setConversationListProvider(conversationListProvider)
        val conversationConfig = RongConfigCenter.conversationConfig()
        //设置消息Providers, 替换sdk内层Providers
        messageProviders.forEach { messageProvider ->
            val annotation = messageProvider.javaClass.getAnnotation(MessageReplace::class.java)
            // If a provider class carries MessageReplace, it replaces the SDK provider registered
            // for that annotation's messageClass. A provider without the annotation is added
            // alongside the built-in ones.
            annotation?.messageClass?.let {
                //找到目标annotation并替换 providers
                conversationConfig.replaceMessageProvider(it.java, messageProvider)
            } ?: conversationConfig.addMessageProvider(
                messageProvider
            )
        }
        //设置message 类型
        RongIMClient.registerMessageType(messageTypes)
        //融云im 内部监听器的注册
        registerListeners()
        //注册providers -- 获取userinfo
        setInfoProviders()
    }

    /**
     * connect
     * 融云连接操作
     */
    fun connect(token: String) {
        LogUtils.logInfo(TAG, "im connect start, userId:${UserUtils.getUserId()}")
        //移除全部的消息，防止多次连接
        mainHandler.removeCallbacksAndMessages(null)
        // The counter goes up before the attempt, so the error callback reports the number
        // including this attempt.
        connectTimes++
        RongIM.getInstance().disconnect()
        // The callback runs asynchronously. Its results set isConnected and connectTimes, while
        // the SDK status listener may also change isConnected in the meantime.
        RongIM.connect(token, object : RongIMClient.ConnectCallback() {

            override fun onSuccess(s: String) {
                LogUtils.logDebug(TAG, "im connect onSuccess->$s")
                // A success resets the counter, so the toast threshold counts only failures in a
                // row.
                connectTimes = 1
                isConnected = true
            }

            override fun onError(errorCode: RongIMClient.ConnectionErrorCode) {
                LogUtils.logDebug(TAG, "im connect onError:$errorCode")
                isConnected = false
                val event = EventParam()
                event.event = "im_rongyun"
                event.event_type = "im_connect_error"
                // readAppKey reports the key the SDK actually holds, which can be compared with
                // the key logged at init.
                event.content = "融云connect onError errorCode=$errorCode ,连接次数：$connectTimes, appKey:${readAppKey()}, init:${IMCenter.getInstance().isInitialized}"
                MemeReporter.instance.reportError(event)

                //sensors 数据分析平台
                SensorsUtils.getInstance().reportImConnectError("rong", errorCode.value, errorCode.name)

                // Only an incorrect token schedules a new token request, 5000 ms later on the main
                // thread. A later connect call cancels a still-pending request through
                // removeCallbacksAndMessages(null).
                if (errorCode === RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT) {
                    mainHandler.postDelayed({
                        //重新拉取token
                        CommandCenter.getInstance().send(Command(CommandID.REQUEST_IM_TOKEN))
                    }, 5000)
                }
                // Uses the count that includes this attempt, e.g. 21 after twenty failed connects
                // in a row, and then shows the toast on every further failure.
                if (connectTimes > 20) {
                    PromptUtils.showToast("当前会话连接不稳定，请重启App")
                }
            }

            // Only logged; the database open status does not affect isConnected.
            override fun onDatabaseOpened(databaseOpenStatus: RongIMClient.DatabaseOpenStatus) {
                LogUtils.logDebug(TAG, "im connect onDatabaseOpened:$databaseOpenStatus")
            }
        })
    }

    /**
     * logout
     */
    fun logout2() {
        LogUtils.logInfo(TAG, "im logout")
        // Cleared at once instead of waiting for the status listener, so a checkConnection or
        // reconnect right after logout treats the session as disconnected.
        isConnected = false
        RongIM.getInstance().logout()
    }

    /**
     * check im conversation
     * 间隔性对融云登录的检查
     */
    fun checkConnection() {
        val curTime = System.currentTimeMillis()
        // CHECK_INTERVAL_MS is 180000 ms, three minutes. lastCheckTime starts when the instance is
        // created, so with calls at 0 s, 100 s and 200 s after creation only the 200 s call
        // checks.
        if (curTime - lastCheckTime < CHECK_INTERVAL_MS) {//3分钟
            return
        }
        // The timestamp is updated before the status test, so the interval counts from the last
        // check whether or not a token was requested.
        lastCheckTime = curTime
        LogUtils.logDebug(TAG, "检查当前连接 status = $isConnected")
        // Only a token request is sent here; connect is not called directly.
        if (!isConnected) {
            //未连接成功，强制重新拉取重连
            CommandCenter.getInstance().send(Command(CommandID.REQUEST_IM_TOKEN))
        }
    }

    /**
     * 手动重连会话
     * 没有连接 -> 重新拉取
     */
    fun reconnect() {
        // Unlike checkConnection there is no interval limit, so every call while disconnected
        // sends a token request. The toast appears only in the test environment.
        if (!isConnected) {
            if (EnvironmentUtils.Config.isTestEnv()) {
                PromptUtils.showToast("连接失败，尝试重连...")
            }
            CommandCenter.getInstance().send(Command(CommandID.REQUEST_IM_TOKEN))
        }
    }

    /**
     * 添加消息监听
     */
    fun addReceiveListener(receiveListener: OnReceiveMessageWrapperListener) {
        //全局设置接受消息的监听
        RongIM.addOnReceiveMessageListener(receiveListener)
    }

    /**
     * Takes the same listener object that was passed to addReceiveListener.
     */
    fun removeReceiveListener(receiveListener: OnReceiveMessageWrapperListener) {
        //全局移除接受消息的监听
        RongIM.removeOnReceiveMessageListener(receiveListener)
    }

    /**
     * 升级数据文件：旧文件重命名为新文件
     */
    private fun upgradeDataFiles(): Boolean {
        // Returns true when there is nothing to move or the target already exists, and otherwise
        // the result of renameTo. Any exception is printed, posted to CrashReport and turns into
        // false.
        try {
            val dir = BaseApplication.getApplication().filesDir
            val oldDataFile = File(dir, APIConfig.getSecretByEnv(false))
            val newDataFile = File(dir, APIConfig.getSecretByEnv(true))

            LogUtils.logInfo(
                TAG,
                "rong upgrade check oldPath:${oldDataFile.absolutePath},newPath:${newDataFile.absolutePath}"
            )
            if (!oldDataFile.exists()) {
                LogUtils.logInfo(TAG, "oldDataFile not exist, return true")
                return true
            }
            // An existing new file wins: the old file is left as it is, with no merge and no
            // deletion.
            if (newDataFile.exists()) {
                LogUtils.logInfo(TAG, "newDataFile exist, return true")
                return true
            }
            //重命名
            val flag = oldDataFile.renameTo(newDataFile)
            LogUtils.logInfo(TAG, "rename file, return $flag")
            return flag
        } catch (e: Exception) {
            e.printStackTrace()
            CrashReport.postCatchedException(e)
        }
        return false
    }

    /**
     * 更新融云Im 连接状态
     */
    private fun updateConnectionStatus(status: ConnectionStatus) {
        LogUtils.logDebug(TAG, "onConnectionStatusChangeStatus = $status")
        // CONNECTING counts as connected, so checkConnection and reconnect send no token request
        // while an attempt is still under way. Every other status, including errors, sets false.
        isConnected = when (status) {
            ConnectionStatus.CONNECTING,
            ConnectionStatus.CONNECTED,
            -> true
            else -> false
        }
    }

    private fun registerListeners() {
        //连接状态更新
        RongIM.setConnectionStatusListener {
            // Called on every status change, so it can overwrite the value set by connect's own
            // callback.
            updateConnectionStatus(it)
        }
        //消息拦截器
        RongIM.getInstance().setMessageInterceptor(GlobalMessageInterceptor.getInstance())
        //消息接受监听
        RongIM.addOnReceiveMessageListener(GlobalMessageReceive.getInstance())

        //监听会话连接状态
        IMCenter.getInstance()
            .addConnectStatusListener(object : RongIMClient.ConnectCallback() {
                // Registered with IMCenter and runs on every successful connection, separate from
                // the callback passed in connect. userId is the id returned by the SDK.
                override fun onSuccess(userId: String) {
                    //会话连接成功
                    //设置一些固定的会话置顶
                    setConversationTopItems()

                    PPUserGroupData.instance.requestPersonInfo(userId, null)

                    PPUserGroupData.instance.updateDedicatedCS(userId)

                    PPUserGroupData.instance.syncIntimateMaxUsers()
                }

                // Database and error events are ignored here; connect's own callback handles
                // errors.
                override fun onDatabaseOpened(code: RongIMClient.DatabaseOpenStatus) {}
                override fun onError(e: RongIMClient.ConnectionErrorCode) {}
            })

        //设置融云内部notification拦截器
        //设置通知开关
        RongConfigCenter.notificationConfig().setInterceptor(object : DefaultInterceptor() {
            // The checks run in a fixed order: global switch, null, group switch, own messages,
            // then the default. A group message sent by the current user is therefore decided by
            // the group switch alone, e.g. not intercepted when that group's notifications are
            // enabled.
            override fun isNotificationIntercepted(message: Message?): Boolean {
                if (isNotificationIntercepted) {
                    //true，拦截消息的通知条目
                    return true
                }
                // A null message is always intercepted.
                if (message == null) {
                    return true
                }
                //群通知的需要单独通知开关
                if (message.conversationType == Conversation.ConversationType.GROUP) {
                    //根据群通知的开关设置
                    return !PPUserGroupData.instance
                        .isGroupNotifyEnabled(message.targetId)
                } else if (message.senderUserId == UserUtils.getUserId().toString()) {
                    //自己发送的消息
                    return true
                }
                // Private and other messages from other users fall back to the SDK default
                // decision.
                return super.isNotificationIntercepted(message)
            }
        })
    }

    /**
     * 设置用户、群组的 infoProvider
     */
    private fun setInfoProviders() {
        //设置用户信息提供者: true 使用缓存
        RongIM.setUserInfoProvider({ userId -> fetchUserInfo(userId) }, true)

        //设置群组信息提供者: true 使用缓存
        RongIM.setGroupInfoProvider({ groupId -> fetchGroupInfo(groupId) }, true)
    }

    /**
     * 会话页面置顶内容
     */
    private fun setConversationTopItems() {
        // Runs on every successful connection. It pins one fixed private conversation, inserts an
        // empty outgoing text into another, removes a third, then clears and removes a fourth id
        // as both a private and a system conversation.
        IMCenter.getInstance().setConversationToTop(
            Conversation.ConversationType.PRIVATE,
            "2339", true, true, null
        )

        RongIM.getInstance().insertOutgoingMessage(
            Conversation.ConversationType.PRIVATE,
            "23392",
            Message.SentStatus.SENT,
            TextMessage.obtain(""), System.currentTimeMillis(), null
        )

        IMCenter.getInstance().removeConversation(
            Conversation.ConversationType.PRIVATE,
            "23393",
            null
        )

        // The conversation is removed in both onSuccess and onError, so it goes away whether or
        // not clearing its messages worked.
        RongIMClient.getInstance().clearMessages(
            Conversation.ConversationType.PRIVATE, "23391",
            object : RongIMClient.ResultCallback<Boolean?>() {

                override fun onSuccess(o: Boolean?) {
                    removeTopConversation(o)
                }

                // The result flag is ignored; removal does not depend on it.
                fun removeTopConversation(b: Boolean?) {
                    IMCenter.getInstance().removeConversation(
                        Conversation.ConversationType.PRIVATE,
                        "23391",
                        null
                    )
                }

                override fun onError(errorCode: RongIMClient.ErrorCode) {
                    IMCenter.getInstance().removeConversation(
                        Conversation.ConversationType.PRIVATE,
                        "23391",
                        null
                    )
                }
            })

        // Same clear-then-remove steps as above, for the SYSTEM conversation type with the same
        // id.
        RongIMClient.getInstance().clearMessages(
            Conversation.ConversationType.SYSTEM, "23391",
            object : RongIMClient.ResultCallback<Boolean?>() {
                override fun onSuccess(o: Boolean?) {
                    removeSystemConversation(o)
                }

                fun removeSystemConversation(b: Boolean?) {
                    IMCenter.getInstance().removeConversation(
                        Conversation.ConversationType.SYSTEM,
                        "23391",
                        null
                    )
                }

                override fun onError(errorCode: RongIMClient.ErrorCode) {
                    IMCenter.getInstance().removeConversation(
                        Conversation.ConversationType.SYSTEM,
                        "23391",
                        null
                    )
                }
            })
    }

    /**
     * 清理且上传清理未读
     */
    fun clearUnreadMessage(type: Conversation.ConversationType, targetId: String) {
        //-清理未读消息
        RongIM.getInstance()
            .clearMessagesUnreadStatus(
                type,
                targetId,
                object : RongIMClient.ResultCallback<Boolean?>() {

                    // The read status is synced to the server only after the local unread state
                    // has been cleared. It uses the current time as the read timestamp.
                    override fun onSuccess(b: Boolean?) {
                        onClearUnreadSuccess(b)
                    }

                    fun onClearUnreadSuccess(b: Boolean?) {
                        //上传已读，清除未读
                        RongIMClient.getInstance()
                            .syncConversationReadStatus(
                                type,
                                targetId,
                                System.currentTimeMillis(),
                                null
                            )
                    }

                    // On an error the failure is ignored and no read status is synced.
                    override fun onError(e: RongIMClient.ErrorCode) {}
                }
            )

    }

    /*
     * 群消息拦截
     */
    fun isGroupIntercepted(targetId: String?): Boolean {
        // Delegates the group check to shouldBlockTargetId on the shared interceptor, which is
        // also the SDK message interceptor set in registerListeners.
        return GlobalMessageInterceptor.getInstance().shouldBlockTargetId(targetId)
    }

    /*
     * 会话消息拦截
     */
    fun isUserIntercepted(targetId: String?): Boolean {
        // Delegates to isTargetIdFiltered on the same interceptor used for group checks.
        return GlobalMessageInterceptor.getInstance().isTargetIdFiltered(targetId)
    }

    /**
     * 是否是sayhello 类消息
     */
    fun isSayHelloMessage(content: MessageContent?): Boolean {

        // A null content is never a say-hello message.
        if (content == null) {
            return false
        }

        // Only text, HQ voice and image messages have their extra read. Any other content becomes
        // an empty string and so returns false.
        val extra = when (content) {
            is TextMessage -> {
                content.extra
            }

            is HQVoiceMessage -> {
                content.extra
            }

            is ImageMessage -> {
                content.extra
            }

            else -> {
                ""
            }
        }
        // A match is any occurrence of SAY_HELLO inside extra, e.g. an extra of
        // {"type":"SAY_HELLO"} returns true. A null or empty extra skips the search.
        if (!TextUtils.isEmpty(extra)) {
            try {
                if (extra.contains("SAY_HELLO")) {
                    return true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }

    /**
     * 通过反射读取融云内部的appKey
     */
    private fun readAppKey(): String {
        // Reads the private mAppKey field of RongCoreClient by reflection. It returns "null" when
        // the field is null and "e" when reflection throws, so the connect error report can tell
        // the two cases apart.
        try {
            val rongCoreClient = RongCoreClient.getInstance()
            val field: Field = RongCoreClient::class.java.getDeclaredField("mAppKey")
            field.isAccessible = true
            val obj = field.get(rongCoreClient)
            return obj as String? ?: "null"
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return "e"
    }
}
