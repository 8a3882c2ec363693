/*
 * Opens the customer-service group chat through the RongCloud IM kit, connecting first when a
 * token is supplied. Both public entry points start with tryStartCsConversation, which needs the
 * dedicated group id from PPUserGroupData and a CONNECTED client. When that fails, they either ask
 * for fresh group info or fall back to startGroupConversation. isInPendingConnect is shared across
 * calls so that only one connect attempt runs at a time.
 */
package com.welnotix.android.utils

import android.content.Context
import com.welnotix.android.framework.KeyConfig
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.elvedor.android.activity.CSQuestionActivity
import com.elvedor.android.base.PPUserGroupData
import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation

object KeFuUtil {

    /**
     * 会话连接是否成功
     */
    private var sessionConnect = false

    /**
     * 会话是否正在尝试连接
     */
    private var isInPendingConnect = false

    /**
     * 打开专属客服群会话
     *
     * 1. 群信息缺失时提示并重新获取
     * 2. 融云未连接时提示暂时无法发送消息
     */
    @JvmStatic
    fun startGroupConversation(context: Context, settingId: String) {
        // Passing false sends any group level other than "VIP" to CSQuestionActivity instead of
        // the chat. When a group id exists and the client is connected this call normally
        // succeeds, so the code below runs mainly when one of the two is missing.
        if (tryStartCsConversation(context, false)) return;

        val groupId = PPUserGroupData.exclusiveCSInfo?.groupId
            ?: run {
                // Without a group id, the user is asked to retry and the dedicated group info is
                // requested again for the current user id, so a later call can find it.
                PromptUtils.showToast("会话信息获取失败，请稍后重试")
                PPUserGroupData.getInstance()
                    .updateDedicatedCS(UserUtils.getUserId().toString())
                return
            }

        // This point is reached with a known group id, so the chat opens even while the client is
        // disconnected. The check below then warns that messages cannot be sent yet.
        RongIM.getInstance().startConversation(
            context,
            Conversation.ConversationType.GROUP,
            groupId.toString(),
            ""
        )
        if (RongIMClient.getInstance().getCurrentConnectionStatus() !== RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            PromptUtils.showToast("会话连接失败，暂时无法发送消息，请稍后重试")
        }
    }

    /**
     * 尝试打开客服页面
     *
     * @return true 成功 false 失败
     */
    private fun tryStartCsConversation(context: Context, bindCsNew: Boolean): Boolean {
        // A missing group id or any status other than CONNECTED returns false, so callers take
        // their own fallback.
        val groupId = PPUserGroupData.exclusiveCSInfo?.groupId ?: return false
        val connectionStatus = RongIMClient.getInstance().currentConnectionStatus
        if (connectionStatus != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            return false
        }

        try {
            // With bindCsNew false, any group level other than exactly "VIP" (null included) shows
            // the question page instead of the group chat. With true, this check is skipped.
            if (!bindCsNew && "VIP" != PPUserGroupData.exclusiveCSInfo?.groupLevel) {
                CSQuestionActivity.launch(context);
                return true;
            }
            RongIM.getInstance().startConversation(
                context,
                Conversation.ConversationType.GROUP,
                groupId.toString(),
                ""
            )
            return true
        } catch (e: Exception) {
            // Any exception while launching counts as failure, which lets the caller try its
            // fallback.
            return false
        }
    }

    /**
     * 连接融云后进入客服会话，无 token 或连接失败时进入默认客服群
     */
    @JvmStatic
    fun connectAndStartCs(context: Context, token: String?) {
        // Passing true goes straight to the group chat whatever the group level.
        if (tryStartCsConversation(context, true)) return;

        // With a null or empty token no connect is attempted, and the default path is taken at
        // once.
        if (token.isNullOrEmpty()) {
            startGroupConversation(context, KeyConfig.XIAONENG_GROUP_ID_MAIN)
            return
        }

        // The toast shows on every call, but while a connect is in flight later calls return at
        // the next line. Both callbacks clear the flag again.
        PromptUtils.showToast("连接中，请等待。。。")

        if (isInPendingConnect) return
        isInPendingConnect = true

        RongIM.connect(token, 3, object : RongIMClient.ConnectCallback() {
            override fun onSuccess(userId: String) {
                isInPendingConnect = false

                // On success the chat is tried at once. If the group id is still unknown, it is
                // fetched for the connected user id and tried once more in that callback before
                // the default path is taken.
                if (tryStartCsConversation(context, true)) return

                PPUserGroupData.getInstance()
                    .updateDedicatedCS(userId) {
                        if (tryStartCsConversation(context, true)) return@updateDedicatedCS

                        startGroupConversation(context, KeyConfig.XIAONENG_GROUP_ID_MAIN)
                    }
            }

            override fun onError(e: RongIMClient.ConnectionErrorCode?) {
                isInPendingConnect = false
                // A failed connect leaves the client unconnected, so the default path ends in one
                // of its retry toasts.
                startGroupConversation(context, KeyConfig.XIAONENG_GROUP_ID_MAIN)
            }

            override fun onDatabaseOpened(code: RongIMClient.DatabaseOpenStatus?) {

            }
        })
    }
}
