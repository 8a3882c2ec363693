/*
 * A process-wide singleton inside the Rong IM pipeline that decides, for each received message,
 * whether it stays for normal display, has its conversation's unread count cleared, or is deleted.
 * interceptReceivedMessage asks classifyReceivedMessage, which runs an ordered chain: exclusive
 * group, old income tips, configured and blocked target ids, install-channel tags, review-mode
 * shields, then objectName dispatch. Many business messages are handed to LiveEventBus channels or
 * DataChangeNotification before an outcome is chosen. Outgoing messages go to an optional
 * OnSendMessageListener or get a common tag in their extra field.
 */
package com.welnotix.android.framework.support.im.manager

import com.google.gson.reflect.TypeToken
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welnotix.android.cloudapi.data.PPMessageData
import com.welnotix.android.cloudapi.data.SwfInfo
import com.welnotix.android.framework.ReviewModeManager
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.support.im.OnSendMessageListener
import com.welnotix.android.framework.support.im.RongImHelper
import com.welnotix.android.framework.support.im.message.PPCarMessage
import com.welnotix.android.framework.support.im.message.PPFamilyTakeSeatFailureContent
import com.welnotix.android.framework.support.im.message.PPFamilyTakeSeatFailureMessage
import com.welnotix.android.framework.support.im.message.PPSpecialTipsCountMessage
import com.welnotix.android.framework.support.im.message.PPSpecialTipsMessage
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.elvedor.android.base.PPUserGroupData
import io.rong.imkit.MessageInterceptor
import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.message.HQVoiceMessage
import io.rong.message.ImageMessage
import io.rong.message.TextMessage
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic

/**
 * 全局消息监听，包括规则过滤
 *
 */
class GlobalMessageInterceptor private constructor() : MessageInterceptor {

    /**
     * 缓存配置中需要特殊处理的targetId，首次使用时初始化
     */
    private var filterTargetIds: HashSet<String>? = null

    /**
     * When set, this listener fully replaces the default outgoing handling in both send callbacks.
     */
    private var sendMessageListener: OnSendMessageListener? = null

    /**
     * @return  true表示当前消息已被处理，后续流程收到该返回值后则不再处理该消息了
     */
    override fun interceptReceivedMessage(message: Message?, left: Int, hasPackage: Boolean, offline: Boolean): Boolean {
        // A null message is reported as handled, so later stages never see it.
        message ?: return true
        when (classifyReceivedMessage(message)) {
            // Only MSG_KEEP lets the message continue to normal display; every other outcome
            // returns true below.
            MSG_KEEP -> return false
            MSG_CLEAR_UNREAD -> RongImHelper.getInstance().clearUnreadMessage(message.conversationType, message.targetId)
            // Deletes just this one message by its messageId, leaving the rest of the conversation
            // intact.
            MSG_DELETE -> RongIM.getInstance().deleteMessages(message.conversationType, message.targetId, intArrayOf(message.messageId), null)
        }
        return true
    }

    override fun interceptOnSendMessage(message: Message?): Boolean {
        message ?: return false
        if (null != sendMessageListener) {
            // The listener's answer is returned as is, and the default tagging below is skipped.
            return sendMessageListener!!.onSendMessage(message)
        } else {
            val content = message.content ?: return false
            // 添加共通发送标记
            val sentTag = content.extra ?: ""
            // Skipping extras that already contain the tag keeps resends from appending it twice.
            if (sentTag.isEmpty() || !sentTag.contains("mm-pick")) {
                content.extra = "$sentTag,mm-pick"
            }
        }
        // The default path only marks the message and never blocks sending.
        return false
    }

    override fun interceptOnSentMessage(message: Message?): Boolean {
        message ?: return false
        // Without a listener, a sent message is never intercepted.
        return if (null != sendMessageListener) {
            sendMessageListener!!.onSentMessage(message)
        } else {
            false
        }
    }

    /**
     * 插入接收到的消息之前
     *
     * @param conversationType 消息所属的会话类型。
     * @param targetId         消息所属的会话id。
     * @param senderId         消息的发送者的 id。
     * @param receivedStatus   消息的阅读状态。
     * @param content          消息内容。
     * @param sentTime         消息的发送时间。
     * @return 是否拦截
     */
    override fun interceptOnInsertIncomingMessage(conversationType: Conversation.ConversationType?, targetId: String?,
                                                  senderId: String?, receivedStatus: Message.ReceivedStatus?,
                                                  content: MessageContent?, sentTime: Long) = false

    /**
     * 插入发送的消息之前
     *
     * @param conversationType 消息所属的会话类型。
     * @param targetId         消息所属的会话id。
     * @param sentStatus       消息的发送状态。
     * @param content          消息内容。
     * @param sentTime         消息的发送时间。
     * @return 是否拦截
     */
    override fun interceptOnInsertOutgoingMessage(conversationType: Conversation.ConversationType?, targetId: String?,
                                                  sentStatus: Message.SentStatus?, content: MessageContent?, sentTime: Long) = false

    /**
     * Passing null restores the default tagging behaviour for outgoing messages.
     */
    fun setSendMessageListener(listener: OnSendMessageListener?) {
        this.sendMessageListener = listener
    }

    /**
     * 消息分类
     *
     * @return  处理类型：MSG_KEEP、MSG_CLEAR_UNREAD 或 MSG_DELETE
     */
    private fun classifyReceivedMessage(message: Message): Int {
        // 专属群的消息，不拦截
        if (PPUserGroupData.isExclusiveGroup(message.conversationType, message.targetId)) {
            // Checked first, so messages in an exclusive group skip every filter and dispatch rule
            // below.
            return MSG_KEEP
        }

        // 旧版收入提醒消息直接删除
        if (message.objectName == "MM:TipMsg") {
            val msgExtra = message.content?.extra
            // Only old tips carrying the marker in extra are deleted; other MM:TipMsg messages
            // fall through to the remaining checks.
            if (!msgExtra.isNullOrEmpty() && msgExtra.contains("oldIncomeTipMsg")) {
                return MSG_DELETE
            }
        }

        // 特殊处理的targetId
        if (isTargetIdFiltered(message.targetId)) {
            // isTargetIdFiltered returns true for a null targetId, so such messages always end
            // here with their unread count cleared.
            return MSG_CLEAR_UNREAD
        }

        // 拦截targetId
        if (shouldBlockTargetId(message.targetId) || isHuaweiFiltered(message)) {
            // An empty targetId also lands here, because shouldBlockTargetId treats null or empty
            // as blocked.
            return MSG_CLEAR_UNREAD
        }

        // 审核模式下，需审核屏蔽的提示消息
        if (ReviewModeManager.getInstance().isFuncLimited("msg_filter")) {
            // Both shielded tip types are cleared only when their content parses to the expected
            // class and asks for the audit shield; otherwise they continue to the later rules.
            when (message.objectName) {
                "MM:SpecialTipMsg" -> {
                    (message.content as? PPSpecialTipsMessage)?.also {
                        if (it.isNeedAuditShield()) {
                            return MSG_CLEAR_UNREAD
                        }
                    }
                }
                "MM:SpecialTipCountMsg" -> {
                    (message.content as? PPSpecialTipsCountMessage)?.also {
                        if (it.isNeedAuditShield()) {
                            return MSG_CLEAR_UNREAD
                        }
                    }
                }
            }
        }

        // 集中过滤的消息类型
        when (message.objectName) {
            "pp:GiftMsg" -> return MSG_CLEAR_UNREAD
        }

        // 首先处理家族消息
        when (message.objectName) {
            "PP:FamilyGiftMsgXxl" -> {
                // The message is passed to the bus channel's a method, and its unread count is
                // cleared so it does not show up as unread.
                LiveEventBus.get("FAMILY_GIFT_RECEIVE", Message::class.java).post(message)
                return MSG_CLEAR_UNREAD
            }

            "PP:FamilyLuckyGiftMsgXxl" -> {
                LiveEventBus.get("FamilyLuckyGiftMsgXxl", Message::class.java).post(message)
                return MSG_CLEAR_UNREAD
            }

            // 家族申请上麦失败
            "PP:AsyncToastMsgXxl" -> {
                message.content?.also {
                    if (it is PPFamilyTakeSeatFailureMessage) {
                        // If the content JSON does not parse, nothing is notified but the message
                        // is still cleared.
                        val failureContent = JSONUtils.parse<PPFamilyTakeSeatFailureContent>(
                            it.content,
                            object : TypeToken<PPFamilyTakeSeatFailureContent>() {}.type
                        ) ?: return MSG_CLEAR_UNREAD
                        val messageData = PPMessageData(
                            failureContent,
                            "",
                            false,
                            "",
                            0,
                            0,
                            ""
                        )
                        // The target is taken from the helper's cached key rather than from the
                        // incoming message.
                        messageData.targetId = RongImHelper.getInstance().getCachedKey()
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.FAMILY_ROOM_APPLY_SEAT_FAIL, messageData)
                    }
                }
                // Cleared even when the content is not a PPFamilyTakeSeatFailureMessage.
                return MSG_CLEAR_UNREAD
            }

            "Family:Treasury" -> {
                LiveEventBus.get("FAMILY_TREASURE_CHEST_INCREMENT_RECEIVE", Message::class.java).post(message)
                return MSG_CLEAR_UNREAD
            }
        }

        // 其他消息分发
        when (message.objectName) {
            "MM:SE-MSG" -> {
                LiveEventBus.get("SE-MSG", Message::class.java).post(message)
                return MSG_CLEAR_UNREAD
            }

            "MM:CAR" -> {
                message.content?.also {
                    if (it is PPCarMessage) {
                        val swfUrl = it.url
                        // Only a non-empty url triggers the notification; the car message is
                        // cleared either way.
                        if (!swfUrl.isNullOrEmpty()) {
                            DataChangeNotification.getInstance().notifyDataChanged(
                                IssueKey.DOWNLOAD_H5_COMPLETED,
                                SwfInfo(null, swfUrl, SwfInfo.TAG_GIFT)
                            )
                        }
                    }
                }
                return MSG_CLEAR_UNREAD
            }

            "MM:TaskFinish" -> {
                LiveEventBus.get("MM:TaskFinish", Message::class.java).post(message)
                return MSG_CLEAR_UNREAD
            }

            "MM:JoinGame" -> {
                LogUtils.d("JoinGame", "global inter:" + message.content)
                LiveEventBus.get("MM:JoinGame", Message::class.java).post(message)
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MM_JOIN_GAME, message)
                return MSG_CLEAR_UNREAD
            }

            "MM:ExitGame" -> {
                LogUtils.d("ExitGame", "global inter:" + message.content)
                LiveEventBus.get("MM:ExitGame", Message::class.java).post(message)

                return MSG_CLEAR_UNREAD
            }
            "MM:InviteJoinGame" -> {
                LogUtils.d("InviteJoinGame", "global inter:" + message.content)
                LiveEventBus.get("MM:InviteJoinGame", Message::class.java).post(message)
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MM_INVITE_JOIN_GAME, message)
                // Unlike the other game messages, an invitation is kept after notifying, so it
                // still shows up normally.
                return MSG_KEEP
            }
            "MM:LeaveGameView" -> {
                LogUtils.d("LeaveGameView", "global inter:" + message.content)
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MM_LEAVE_GAME_VIEW, message)
                // These game and credit-score sync messages are consumed by notifications and then
                // removed from storage.
                return MSG_DELETE
            }
            "MM:GameResultStatusSync" -> {
                LogUtils.d("GameResultStatusSync", "global inter:" + message.content)
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MM_GAME_RESULT_STATUS_SYNC, message)
                return MSG_DELETE
            }
            "MM:MatchErrorGame" -> {
                LogUtils.d("MatchErrorGame", "global inter:" + message.content)
                LiveEventBus.get("MM:MatchErrorGame", Message::class.java).post(message)
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MM_MATCH_ERROR_GAME, message)
                return MSG_DELETE
            }
            "MM:CreditScoreRelease" -> {
                LogUtils.i("CreditScoreReleasexx", "global inter:" + message.content)
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MM_CREDIT_SCORE_RELEASE, message)
                return MSG_DELETE
            }

            "MM:CreditScoreChange" -> {
                LogUtils.i("CreditScoreChangexx", "global inter:" + message.content)
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MM_CREDIT_SCORE_CHANGE, message)
                return MSG_DELETE
            }
        }
        // Any objectName not matched above, including plain text, image and voice messages that
        // passed the filters, is kept.
        return MSG_KEEP
    }

    private fun isHuaweiFiltered(message: Message?): Boolean {
        message ?: return false
        @Suppress("RedundantIf")
        if (EnvironmentUtils.Config.getInstallChannel() == "mmjy-huawei") {
            // Users for whom UserUtils.isPickedStar() is true are exempt and always receive tagged
            // messages.
            if (UserUtils.isPickedStar()) {
                return false
            }
            // Each cast assumes objectName matches the content class; if a cast throws, the
            // exception is caught and the message is not filtered.
            try {
                when (message.objectName) {
                    "RC:TxtMsg" -> {
                        val extra = (message.content as TextMessage).extra
                        // A message is filtered only when its extra contains the channel tag; a
                        // null extra never filters.
                        if (extra != null && extra.contains("pp-huawei")) {
                            return true
                        }
                    }
                    "RC:ImgMsg" -> {
                        val extra = (message.content as ImageMessage).extra
                        if (extra != null && extra.contains("pp-huawei")) {
                            return true
                        }
                    }
                    "RC:HQVCMsg" -> {
                        val extra = (message.content as HQVoiceMessage).extra
                        if (extra != null && extra.contains("pp-huawei")) {
                            return true
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }

    /**
     * 特殊处理的targetId
     */
    fun isTargetIdFiltered(targetId: String?): Boolean {
        // A null targetId counts as filtered, so callers clear such messages rather than keep
        // them.
        targetId ?: return true
        try {
            //初始化过滤id
            if (filterTargetIds == null) {
                // The set is created before parsing, so later calls never re-read the property: an
                // absent, empty or unparsable value leaves it empty for the life of the instance.
                filterTargetIds = HashSet()
                // The property is expected to hold a JSON array of id strings, for example
                // ["1001","1002"], which becomes a set of two entries.
                val filterTargetIdsStr = Cache.getProperties()["pp_im_list_filter"] as String?
                if (filterTargetIdsStr != null && !filterTargetIdsStr.isEmpty()) {
                    val filterList = JSONUtils.parse<List<String>>(filterTargetIdsStr, object : TypeToken<List<String>>() {}.type)
                    if (filterList != null && !filterList.isEmpty()) {
                        filterTargetIds?.addAll(filterList)
                    }
                }
            }

            // Membership is exact string matching against the parsed ids.
            return filterTargetIds?.contains(targetId) ?: false

        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached only when the lookup threw; such messages are treated as not filtered.
        return false
    }

    /**
     * 拦截沟通的targetId
     */
    fun shouldBlockTargetId(targetId: String?): Boolean {
        if (targetId.isNullOrEmpty()) {
            // Null or empty targets are blocked outright, before the allow-list and review-mode
            // checks.
            return true
        }
        when (targetId) {
            "2339", "23391", "23392" -> {
                // These three ids are never blocked by this method, not even in review mode.
                return false
            }
        }
        //审核模式下，需要拦截房间消息
        if (ReviewModeManager.getInstance().isFuncLimited("msg_filter")
            && !ReviewModeManager.getInstance().isExemptTarget(targetId)
        ) {
            // In review mode every other target is blocked unless ReviewModeManager lists it as
            // exempt; outside review mode nothing reaches here blocked.
            return true
        }
        return false
    }

    companion object {

        private const val LOG_TAG = "MessageInterceptor"
        /**
         * 未做处理，交给后续流程
         */
        private const val MSG_KEEP = 0
        /**
         * 已由业务处理，清除未读数，并不应该直接显示到消息列表
         */
        private const val MSG_CLEAR_UNREAD = 1
        /**
         * 明确该消息为应删除类型
         */
        private const val MSG_DELETE = 2

        /**
         * Synchronized lazy init builds exactly one instance even when first accessed from several
         * threads at once.
         */
        private val instanceHolder: Lazy<GlobalMessageInterceptor> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            GlobalMessageInterceptor()
        }

        /**
         * Exposes the singleton to Java callers as a static getInstance() on the class.
         */
        @JvmStatic
        @get:JvmName("instanceValue")
        val instance by instanceHolder

        // The same instance for callers that ask for it with getInstance().
        @JvmStatic
        fun getInstance(): GlobalMessageInterceptor = instance
    }

}
