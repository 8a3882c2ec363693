/*
 * Listens to every incoming RongIM message and passes it to several independent handlers:
 * offline-backlog tracking, system pick messages, income tips, gift animations, family kick or
 * role notices and a game-message animation flag. onReceived runs the handlers in a fixed order on
 * the receiving thread. Logging and analytics reporting go to a ThreadManager worker instead.
 * Results leave the class through LiveEventBus channels, DataChangeNotification keys, locally
 * inserted messages and a main-looper handler. The only mutable state is the offline-loading flag,
 * shared through the single instance returned by getInstance.
 */
package com.welnotix.android.framework.support.im.manager

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import com.jeremyliao.liveeventbus.LiveEventBus
import com.welnotix.android.cloudapi.data.CallHelperInfo
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.cloudapi.data.ImExtraData
import com.welnotix.android.cloudapi.data.PPExtraData
import com.welnotix.android.cloudapi.data.SwfInfo
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.support.im.RongImHelper
import com.welnotix.android.framework.support.im.message.CallHelperMessage
import com.welnotix.android.framework.support.im.message.FunnyGameMessage
import com.welnotix.android.framework.support.im.message.GiftMessage
import com.welnotix.android.framework.support.im.message.IncomeTipMessage
import com.welnotix.android.framework.support.im.message.InviteJoinGameMessage
import com.welnotix.android.framework.support.im.message.PPPickMessage
import com.welnotix.android.framework.support.im.message.PPTipMessage
import com.welnotix.android.framework.support.sensors.SensorsReportHelper
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.report.MemeReporter
import com.welnotix.android.framework.utils.retrofit.apiservice.ApiHostService
import com.welnotix.android.sdk.core.download.ThreadManager
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.elvedor.android.base.PPLiveMessageParseUtils
import com.elvedor.android.repo.RetrofitRepo

import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.message.TextMessage

import kotlin.Lazy
import kotlin.LazyThreadSafetyMode
import kotlin.math.abs

import org.json.JSONObject

class GlobalMessageReceive : RongIMClient.OnReceiveMessageWrapperListener() {

    /**
     * True while the SDK still has a backlog to deliver. Other code can read it, but only
     * onReceived changes it.
     */
    var isOfflineLoading = false
        private set
    /**
     * Bound to the main looper, so work posted here leaves the receiving thread and runs on the UI
     * thread.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    override fun onReceived(message: Message?, left: Int, hasPackage: Boolean, offline: Boolean): Boolean {
        // A backlog means more than 10 messages remain or a package is pending. For example,
        // left=11 gives true, and left=10 with no package gives false.
        val hasOfflineMsg = left > 10 || hasPackage
        // The event is posted only when the flag changes, so observers see each transition once
        // rather than once per message.
        if (hasOfflineMsg != isOfflineLoading) {
            isOfflineLoading = hasOfflineMsg
            LiveEventBus.get("OFFLINE_MESSAGE_LOADING", Boolean::class.java).post(isOfflineLoading)
        }
        if (message != null) {
            // Reporting builds strings and may start a network upload, so it runs on a worker
            // thread. The handlers below keep running without waiting for it.
            ThreadManager.getInstance().execute { reportReceived(message) }
            handlePickMessage(message)
            handleIncomeTipMessage(message)//处理收益提示
            handleGiftMessage(message)
            handleKickMessage(message)
            handleFunnyGameMessage(message)//handle xxl message
        }
        // Returns false for every message, whatever the handlers did with it.
        return false
    }

    /**
     * Turns an income tip addressed to the current user into a local tip message in the private
     * chat with the other party.
     */
    private fun handleIncomeTipMessage(message: Message) {
        try {
            if ("MM:IncomeTipMsg".equals(message.objectName)) {
                // A null content ends the handler. Content of any other class makes the cast
                // throw, and the catch below absorbs that.
                val tipMessage = (message.content ?: return) as IncomeTipMessage
                // Tips for any other user are dropped, so each client shows only its own income.
                if (tipMessage.incomeUserId != UserUtils.getUserId().toString()) return
                var targetId: String
                // If the message was addressed to us, the other party is the sender; otherwise the
                // other party is the target. The tip always lands in the conversation with the
                // peer.
                targetId = if (message.targetId == UserUtils.getUserId().toString()) {
                    //对方id
                    message.senderUserId
                } else {
                    message.targetId
                }
                val textMessage = PPTipMessage.obtain("", "", tipMessage.tipMsg)
                // The tip is stored locally as an incoming message from the original sender. On
                // success it is only logged, and errors are ignored.
                RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, targetId, message.senderUserId, Message.ReceivedStatus(1), textMessage
                ,object :RongIMClient.ResultCallback<Message>() {
                    override fun onSuccess(insertedMessage: Message?) {
                        LogUtils.logInfo("GlobalMessageReceive", "insert income tip message success")
                    }
                    override fun onError(errorCode: RongIMClient.ErrorCode?) { }
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Handles system and group messages from sender "2339". Any other sender returns at once.
     */
    private fun handlePickMessage(message: Message) {
        if ("2339" != message.senderUserId) {
            return
        }
        // Messages from this sender never raise the unread count of a system conversation, because
        // it is cleared as soon as one arrives.
        if (Conversation.ConversationType.SYSTEM == message.conversationType) {
            RongImHelper.getInstance().clearUnreadMessage(message.conversationType, message.targetId)
        }

        if ((Conversation.ConversationType.SYSTEM == message.conversationType
                        || Conversation.ConversationType.GROUP == message.conversationType)
                && "MM:BusinessMsg" == message.objectName) {
            try {
                val messageContent = message.content
                if (messageContent is PPPickMessage) {
                    val content = messageContent.content ?: return
                    // Only content sent within 2 minutes (120000 ms) is acted on. abs() also
                    // accepts a sentTime slightly in the future. A message sent 3 minutes ago is
                    // skipped.
                    if (abs(System.currentTimeMillis() - message.sentTime) < 2 * 60 * 1000) {
                        mainHandler.post { PPLiveMessageParseUtils.receiveMessage(content, message.targetId) }
                    }
                    // The remote copy is deleted whether or not it was fresh, so stale pick
                    // messages are not delivered again.
                    RongIM.getInstance().deleteRemoteMessages(message.conversationType, message.targetId, arrayOf(message), null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Decides whether a gift message concerns the conversation held in RongImHelper's cachedKey
     * and, if so, queues its animation.
     */
    private fun handleGiftMessage(message: Message) {
        val mGiftMsg = message.content
        if (mGiftMsg == null || mGiftMsg !is GiftMessage) return
        val key: String? = RongImHelper.getInstance().getCachedKey()
        var showGift = false
        var peopleNumber = 1
        if (message.conversationType == Conversation.ConversationType.PRIVATE) {
            //私聊礼物消息
            if (TextUtils.equals(message.senderUserId, key)) {
                // Only private gifts sent by that cached user feed the streak channel. Gifts sent
                // to that user only reach the animation check below.
                LiveEventBus.get("GIFT_STREAK_RECEIVE", io.rong.imlib.model.Message::class.java).post(message)
            }
            // A private gift is shown when the cached user is either the sender or the target.
            showGift = TextUtils.equals(message.senderUserId, key) || TextUtils.equals(message.targetId, key)
        } else if (message.conversationType == Conversation.ConversationType.GROUP) {
            //群礼物消息
            showGift = TextUtils.equals(message.targetId, key)
            // A group gift is animated once per recipient. For example, a list of 3 user ids gives
            // 3 notifications, and an empty list gives none.
            peopleNumber = (message.content as GiftMessage).getToUserIdList().size
        }
        if (showGift) {
            // Nothing is animated until RongImHelper reports its upgrade check as done.
            if (!RongImHelper.getInstance().isUpgradeChecked()) {
                return
            }
            val giftMsg = mGiftMsg as GiftMessage
            if (!giftMsg.svga.isNullOrEmpty()) {
                // one animation per gift receiver
                for (i in 0 until peopleNumber) {
                    var svga: String = giftMsg.svga ?: ""
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.DOWNLOAD_H5_COMPLETED, SwfInfo(null,svga,SwfInfo.TAG_GIFT,giftMsg.isSelfAdaption))
                }
            }
        }
    }

    /**
     * Reads family notices from sender "2339": plain text messages whose JSON extra carries a
     * type.
     */
    private fun handleKickMessage(message: Message) {
        if ("2339" != message.senderUserId) {
            return
        }
        if ("RC:TxtMsg" != message.objectName) {
            return
        }
        val messageContent = message.content
        if (messageContent is TextMessage) {
            val textMessage = messageContent as TextMessage
            val extra: String? = textMessage.extra
            if (!extra.isNullOrEmpty()) {
                try {
                    val jsonObject = JSONObject(extra)
                    val type: String = jsonObject.optString("type")
                    // KICK and DISMISS refresh the user info first, then publish the family id and
                    // the text. optLong yields 0 when family_id is missing.
                    if("KICK" == type || "DISMISS" == type){
                        val familyId:Long = jsonObject.optLong("family_id")
                        val obj = JSONObject()
                        obj.put("family_id", familyId)
                        obj.put("content", textMessage.content)
                        DataChangeNotification.getInstance().notifyChanged(IssueKey.PP_REFRESH_USER_INFO)
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PP_KICK_FAMILY_MESSAGE, obj.toString())
                    } else if("ROLE_CHANGE" == type){
                        DataChangeNotification.getInstance().notifyChanged(IssueKey.PP_REFRESH_USER_INFO)
                    } else {
                        LogUtils.logInfo("ss","handleKickMessage:" + type)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }
    }

    /**
     * Sets the message's showAnim flag so the animation plays only in the matching open
     * conversation.
     */
    private fun handleFunnyGameMessage(message: Message){
        if ("PP:FamilyFunnyMsgXxl" == message.objectName) {
            try {
                val content = message.content as FunnyGameMessage
                // Reset first, so any early return below leaves the animation off.
                content.isShowAnim = false
                var topActivity: Activity? = ActivityManager.getInstance().getTopActivity() ?: return
                var activityName: String = topActivity?.javaClass?.name ?: return
                if (!"com.elvedor.android.activity.PPConversationActivity".equals(activityName)){
                    return
                }
                // The conversation activity must also be showing the cached target; the same
                // screen for another chat does not animate.
                if (!TextUtils.equals(message.targetId, RongImHelper.getInstance().getCachedKey())) {
                    return
                }
                content.isShowAnim = true
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Logs the message and sends analytics. It runs on the ThreadManager worker, not the receiving
     * thread.
     */
    private fun reportReceived(message: Message) {
        var msg = StringBuilder("onReceiveMessage->")
        msg.append("type:" + message.conversationType + ",")
                .append("sendId:" + message.senderUserId + ",")
                .append("targetId:" + message.targetId + ",")
                .append("objectName:" + message.objectName + ",")
                .append("content:" + message.content + ",")
                .append("extra:" + message.extra + ",")
        LogUtils.logDebug("GlobalMessageReceive", "$msg")
        // report ids that are not numeric
        val senderId: Long? = message.senderUserId.toLongOrNull()
        val targetId: Long? = message.targetId.toLongOrNull()
        if (senderId == null || targetId == null) {
            val param = EventParam()
            param.event = "FORMAT_MESSAGE_ID"
            param.event_type = "NUMBER_FORMAT_ERROR"
            param.content = msg.toString()
            MemeReporter.instance.reportEvent(param)
        }
        val messageContent: MessageContent? = message.content
        // Invite messages also upload the invite id paired with the message uId.
        if ("MM:InviteJoinGame" == message.objectName && messageContent is InviteJoinGameMessage) {
            val service: ApiHostService = RetrofitRepo.getApiHostService()
            service.uploadInviteGameMessageId(messageContent.inviteId, message.uId).enqueue(null)
        }
        if (messageContent is TextMessage) {
            val textMessage: TextMessage = messageContent
            var extra: String? = textMessage.extra
            // Text messages with a non-empty extra are reported here and then return. Text with an
            // empty extra falls through to the generic report at the end.
            if (!extra.isNullOrEmpty()) {
                val contains = extra.contains("msgType")
                if (contains) {
                    try {
                        val model:PPExtraData? = JSONUtils.fromJson(messageContent.extra, PPExtraData::class.java)
                        // Greeting messages get an extra report. The cheap contains("msgType")
                        // check avoids parsing extras that cannot carry this field.
                        if ("SYSTEM_HELLO" == model?.msgType) {
                            SensorsUtils.getInstance().reportPpImPushAccepted(message.uId, message.sentTime, message.receivedTime, message.senderUserId)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Extra that parses as ImExtraData is reported under its autoMessageId when one is
                // set, otherwise under the message uId.
                val immodel:ImExtraData? = JSONUtils.fromJson(extra, ImExtraData::class.java)
                if (immodel == null) {
                    SensorsUtils.getInstance().reportImPushAccepted(message.uId, message.sentTime, message.receivedTime, message.senderUserId)
                } else {
                    if (!immodel.getAutoMessageId().isNullOrEmpty()) {
                        SensorsUtils.getInstance().reportImPushAccepted(immodel.getAutoMessageId(), message.sentTime, message.receivedTime, message.senderUserId)
                    } else {
                        SensorsUtils.getInstance().reportImPushAccepted(message.uId, message.sentTime, message.receivedTime, message.senderUserId)
                    }
                    if ("ONE_CHAT_UP" == immodel.getChatType()) {
                        SensorsReportHelper().put("uid", message.targetId).track2(" jy_one_chat_up")
                    }
                }
                // Returning here keeps the final generic report from counting the same text
                // message twice.
                return
            }
        }

        // Call-helper messages additionally track the user id parsed from their extra.
        if(messageContent is CallHelperMessage){
            val callHelpMessage2: CallHelperInfo? = JSONUtils.fromJson(messageContent.extra, CallHelperInfo::class.java)
            if (callHelpMessage2 != null) {
                SensorsReportHelper().put("uid", callHelpMessage2.user_id).track2("jy_call_helper")
            }
        }
        // The common acceptance report for every message not handled by the text branch above.
        SensorsUtils.getInstance().reportImPushAccepted(message.uId, message.sentTime, message.receivedTime, message.senderUserId)
    }


    companion object {
        private const val TAG = "GlobalMessageReceive"
        /**
         * Built lazily under a lock, so every caller shares one listener and therefore one
         * isOfflineLoading flag.
         */
        private val lazyInstance : Lazy<GlobalMessageReceive> = lazy (LazyThreadSafetyMode.SYNCHRONIZED) { GlobalMessageReceive() }
        @JvmStatic
        fun getInstance():GlobalMessageReceive { return lazyInstance.value }
    }

}
