/*
 * Declares string constants naming message types used by the IM code, and ImHelper, the app's
 * helper for RongCloud conversations (send, insert, clear unread, history, delete).
 */
package com.welnotix.android.framework.support.im

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.cloudapi.data.Message.ReceiveModel
import com.welnotix.android.cloudapi.result.ChatDayCountResult
import com.welnotix.android.framework.base.BaseApplication
import com.welnotix.android.framework.utils.CheckUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import io.rong.imkit.RongIM
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.message.CommandMessage
import io.rong.message.HQVoiceMessage
import io.rong.message.ImageMessage
import io.rong.message.TextMessage
import org.json.JSONObject
import java.io.File
import java.util.ArrayList
import java.util.UUID

const val FAMILY_GIFT_RECEIVE_TYPE = "FAMILY_GIFT_RECEIVE"
const val CAR_TYPE = "CAR"  //座驾消息
const val FAMILY_TREASURE_CHEST_INCREMENT_RECEIVE_TYPE = "FAMILY_TREASURE_CHEST_INCREMENT_RECEIVE"  //百宝箱分数


/**
 * app相关的rongcloud对话辅助类
 */
internal object ImHelper {

    private val TAG = "RongIM_Helper"

    /**
     * 发送个人短消息
     *
     * @param targetId
     * @param msg
     */
    fun sendTextMessage(targetId: String, msg: String) {
        val myTextMessage = TextMessage.obtain(msg)
        val message = Message.obtain(
            targetId,
            Conversation.ConversationType.PRIVATE, myTextMessage
        )

        RongIMClient.getInstance().sendMessage(message, null, null, object : IRongCallback.ISendMessageCallback {
            /**
             * 消息发送前回调。
             * text message只有整条消息写入到数据库后，才会回调。 其他消息，比如说图片消息，在存入到数据库后，就会立刻回调。
             *
             * @param message         消息实体。
             */
            override fun onAttached(message: Message?) {

            }

            /**
             * 消息发送成功的回调。
             *
             * @param message         消息实体。
             */
            override fun onSuccess(message: Message?) {
                LogUtils.logDebug(tag, " sendTextMessage targetId = $targetId  message = $msg onSuccess")
            }

            /**
             * 消息发送失败的回调。
             *
             * @param message         消息实体。
             * @param errorCode       发送失败的错误码。
             */
            override fun onError(message: Message?, errorCode: RongIMClient.ErrorCode?) {
                LogUtils.logDebug(tag, " sendTextMessage targetId = $targetId  message = $msg onError errcode=$errorCode  ")
            }
        })
    }

    /**
     * 发送命令消息
     *
     * @param targetId
     * @param name      命令名称
     * @param data      命令key-value
     */
    fun sendCmdMessage(targetId: String, name: String, data: String) {
        val commandMessage = CommandMessage.obtain(name, data)
        val message = Message.obtain(
            targetId,
            Conversation.ConversationType.PRIVATE, commandMessage
        )

        RongIMClient.getInstance().sendMessage(message, null, null, object : IRongCallback.ISendMessageCallback {
            /**
             * 消息发送前回调。
             * text message只有整条消息写入到数据库后，才会回调。 其他消息，比如说图片消息，在存入到数据库后，就会立刻回调。
             *
             * @param message         消息实体。
             */
            override fun onAttached(message: Message?) {

            }

            /**
             * 消息发送成功的回调。
             *
             * @param message         消息实体。
             */
            override fun onSuccess(message: Message?) {
                LogUtils.logDebug(tag, " sendTextMessage targetId = $targetId  message = " + commandMessage.toString() + " onSuccess")
            }

            /**
             * 消息发送失败的回调。
             *
             * @param message         消息实体。
             * @param errorCode       发送失败的错误码。
             */
            override fun onError(message: Message?, errorCode: RongIMClient.ErrorCode?) {
                LogUtils.logDebug(tag, " sendTextMessage targetId = $targetId  message = " + commandMessage.toString() + " onError errcode=$errorCode  ")
            }
        })
    }

    /**
     * 清理私聊未读消息标记
     * @param targetId
     */
    fun clearMessagesUnreadStatus2(targetId: String, conversationType: Conversation.ConversationType = Conversation.ConversationType.PRIVATE) {
        LogUtils.logInfo("ImHelper", "clearUnread:$targetId, $conversationType")
        RongIM.getInstance().clearMessagesUnreadStatus(conversationType, targetId, object : RongIMClient.ResultCallback<Boolean>() {
            override fun onSuccess(b: Boolean?) {
                syncConversationReadStatus(targetId, conversationType)
            }

            override fun onError(errorCode: RongIMClient.ErrorCode?) {
                LogUtils.logInfo(tag, "clearUnreadCount error:$errorCode")
            }
        })
    }

    /**
     * 同步会话消息已读
     * @param targetId
     * @param conversationType
     */
    private fun syncConversationReadStatus(targetId: String, conversationType: Conversation.ConversationType) {
        RongIMClient.getInstance().syncConversationReadStatus(conversationType, targetId, System.currentTimeMillis(), object : RongIMClient.OperationCallback() {
            override fun onSuccess() {
                LogUtils.logDebug(tag, "syncConversationReadStatus onSuccess ")
            }

            override fun onError(errorCode: RongIMClient.ErrorCode?) {
                LogUtils.logDebug(tag, "syncConversationReadStatus onError errorCode = " + errorCode?.message)
            }
        })
    }

    /**
     * 本地插入收到的消息
     *
     * @param senderUserId
     * @param message
     */
    fun insertIncomingMessage(senderUserId: String, message: String) {
        val textMessage = TextMessage.obtain(message)
        val time = System.currentTimeMillis()

        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, senderUserId, senderUserId, Message.ReceivedStatus(1),
            textMessage, time, object : RongIMClient.ResultCallback<Message>() {
                override fun onSuccess(o: Message?) {
                    LogUtils.logDebug(
                        tag, "insertIncomingMessage success targetId = " + UserUtils.getUserId()
                            + "  senderUserId = " + senderUserId + " message = " + message
                    )
                }

                override fun onError(errorCode: RongIMClient.ErrorCode?) {
                    LogUtils.logDebug(
                        tag, "insertIncomingMessage error targetId = " + UserUtils.getUserId()
                            + "  senderUserId = " + senderUserId + " message = " + message
                    )
                }
            })
    }

    fun getHistoryMessagesBylive(targetId: String, oldestMessageId: Int, count: Int, callback: MessageCallback) {
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, targetId, oldestMessageId, count, object : RongIMClient.ResultCallback<List<Message>>() {
            override fun onSuccess(list: List<Message>?) {
                val receiveModels = mutableListOf<ReceiveModel>()
                if (CheckUtils.isEmpty(list)) {
                    callback.onMessagesReceived(receiveModels)
                    return
                }


                for (data in list!!) {
                    if (data?.content is TextMessage) {
                        val test = data.content as TextMessage
                        val userId = parseUserId(data.senderUserId)
                        var targetId = parseUserId(data.targetId)
                        if (data.messageDirection == Message.MessageDirection.RECEIVE) {
                            targetId = UserUtils.getUserId()
                        }

                        val userMessage = test.content ?: continue

                        val receiveModel = MessageUtils.buildReceiveModel(userId, targetId, userMessage, data.messageId)
                        receiveModel.sendTime = data.sentTime
                        receiveModels.add(receiveModel)

                    }

                }
                if (receiveModels.size > 1) {
                    receiveModels.sortWith(Comparator { o1, o2 -> compareValues(o1.sendTime, o2.sendTime) })
                }
                receiveModels.reverse()
                callback.onMessagesReceived(receiveModels)
            }

            override fun onError(e: RongIMClient.ErrorCode) {
                callback.onMessagesReceived(mutableListOf())
            }
        })
    }

    /**
     * 移除私聊会话
     * @param targetId
     */
    fun removePrivateConversation(targetId: String) {
        RongIMClient.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, targetId, object : RongIMClient.ResultCallback<Boolean>() {
            override fun onSuccess(statu: Boolean?) {
                LogUtils.logDebug(tag, "removeConversation onSuccess $statu")
            }

            override fun onError(error: RongIMClient.ErrorCode?) {
                LogUtils.logDebug(tag, "removeConversation onError $error")
            }
        })

        RongIMClient.getInstance().deleteMessages(Conversation.ConversationType.PRIVATE, targetId, object : RongIMClient.ResultCallback<Boolean>() {

            override fun onSuccess(b: Boolean?) {
                LogUtils.logDebug(tag, "clearMessages onSuccess $b")
            }

            override fun onError(errorCode: RongIMClient.ErrorCode?) {

                LogUtils.logDebug(tag, "clearMessages onError $errorCode")
            }
        })
    }

    fun parseUserId(data: String): Long {
        try {
            return data.toLong()
        } catch (e: Exception) {
            e.printStackTrace()
            return 0
        }

    }

    /**
     * 获取今日聊天人数、消息数及限制（充值后刷新），结果交给 callback
     */
    fun fetchChatDayCount(callback : RequestCallback<ChatDayCountResult>? = null){
        UserSystemAPI.requestChatDayCount(UserUtils.getAccessToken()).execute(object : RequestCallback<ChatDayCountResult> {
            override fun onRequestSuccess(result: ChatDayCountResult?) {
                LogUtils.logDebug(tag, "fetchChatDayCount new:${result?.day_new_count} limit:${result?.limit_key}")
                callback?.onRequestSuccess(result)
            }

            override fun onRequestFailure(result: ChatDayCountResult?) {
                LogUtils.logDebug(tag, "fetchChatDayCount failed:${result?.serverMsg}")
                callback?.onRequestFailure(result)
            }
        })
    }

    /**
     * 本地插入消息
     * @param targetId
     * @param isReply           消息是否回复照片墙
     * @param addMsgId          消息回复照片墙的msgId
     */
    fun insertOutgoingMessage(targetId: String, content: MessageContent, isReply: Boolean, addMsgId: String, callback: RongIMClient.ResultCallback<Message>? = null) {
        if (isReply) {
            val extraInfo = JSONObject()
            extraInfo.put("reply_to_cupid", true)      //是针对照片墙的回复
            extraInfo.put("msg_id", addMsgId)      //照片墙的消息id
            content.extra = extraInfo.toString()
        }

        RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, targetId,
            Message.SentStatus.SENT, content, object : RongIMClient.ResultCallback<Message>() {
                override fun onSuccess(message: Message?) {
                    LogUtils.logInfo("insertOutgoingMessage", "success-> $message")
                    callback?.onSuccess(message)
                }

                override fun onError(e: RongIMClient.ErrorCode?) {
                    LogUtils.logInfo("insertOutgoingMessage", "error-> $e")
                    callback?.onError(e)
                }
            })
    }

    /**
     * 本地插入发送图片消息，仅作为聊天记录，消息实体不会发出去
     *
     * @param targetId
     * @param imgUrl
     */
    fun insertOutgoingImageMessage(targetId: String, imgUrl: String, isReply: Boolean, addMsgId: String) {
        LogUtils.logInfo("insertMessage", "insertOutgoingImgMessage targetId:$targetId, imgUrl:$imgUrl")
        if (TextUtils.isEmpty(targetId)) {
            return
        }
        if (TextUtils.isEmpty(imgUrl)) {
            return
        }

        val message = ImageMessage.obtain()
        val imgUri: Uri
        imgUri = Uri.parse(imgUrl)

        message.remoteUri = imgUri

        insertOutgoingMessage(targetId, message, isReply, addMsgId)
    }

    /**
     *
     * 本地插入发送音频消息，仅作为聊天记录，消息实体不会发出去
     *
     * @param targetId
     * @param audioUrl
     */
    fun insertOutgoingAudioMessage(targetId: String, audioUrl: String, duration: Int, isReply: Boolean, addMsgId: String) {
        LogUtils.logInfo("insertMessage", "insertOutgoingAudioMessage star: targetId->$targetId, url:$audioUrl, duration:$duration")
        if (TextUtils.isEmpty(targetId)) {
            return
        }
        if (TextUtils.isEmpty(audioUrl)) {
            return
        }

        val imgCacheName = UUID.randomUUID().toString()
        var imgCacheFileName = audioUrl.substring(audioUrl.lastIndexOf("/"), audioUrl.length)
        val imgCachePath = BaseApplication.getApplication().getDir("im_audio", Context.MODE_PRIVATE).absolutePath

        LogUtils.logInfo(
            "insertMessage",
            "outgoingAudioMessage download: uid->" + imgCacheName + ", name:" + imgCacheFileName + ", path:" + imgCachePath
        )
        RongIM.getInstance().downloadMediaFile(imgCacheName, audioUrl, imgCacheFileName, imgCachePath, object : IRongCallback.IDownloadMediaFileCallback {
            override fun onFileNameChanged(s: String) {
                imgCacheFileName = s
                LogUtils.logInfo("insertMessage", "downloadMediaFile onFileNameChanged: $s")
            }

            override fun onSuccess() {
                LogUtils.logInfo("insertMessage", "downloadMediaFile onSuccess")
                val fileUri = Uri.fromFile(File(imgCachePath, imgCacheFileName))
                LogUtils.logInfo("insertMessage", "fileUri:$fileUri")
                val audioMessage = HQVoiceMessage.obtain(fileUri, duration)
                insertOutgoingMessage(targetId, audioMessage, isReply, addMsgId)
            }

            override fun onError(errorCode: RongIMClient.ErrorCode?) {
                LogUtils.logInfo("insertMessage", "downloadMediaFile onError: $errorCode")
            }

            override fun onProgress(i: Int) {

            }

            override fun onCanceled() {
                LogUtils.logInfo("insertMessage", "downloadMediaFile onCanceled")
            }
        })
    }

    /**
     * 删除本地消息
     * @param targetId      好友id
     * @param msgId         消息id
     */
    fun deleteLocalMessage(targetId: String?, msgId: String?) {
        LogUtils.logInfo("ImHelper", "delete local message, targetId:" + targetId + ", msgId:" + msgId)
        if (targetId.isNullOrEmpty() || msgId.isNullOrEmpty()) {
            return
        }

        RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, targetId, 500, object : RongIMClient.ResultCallback<List<Message>>() {
            override fun onSuccess(messageList: List<Message>?) {
                deleteMatchingMessages(messageList)
            }

            override fun onError(errorCode: RongIMClient.ErrorCode?) {
            }

            private fun deleteMatchingMessages(messageList: List<Message>?) {
                if (messageList != null && messageList.isNotEmpty()) {
                    val idList = ArrayList<Int>()
                    for (message in messageList) {
                        val content = message.content
                        val targetMsgInfo = content?.extra
                        if (!targetMsgInfo.isNullOrEmpty() && targetMsgInfo.contains(msgId)) {
                            idList.add(message.messageId)
                        }
                    }

                    if (idList.isNotEmpty()) {
                        val ids = idList.toIntArray()
                        LogUtils.logInfo("ImHelper", "delete local message, ids:" + ids)
                        RongIM.getInstance().deleteMessages(Conversation.ConversationType.PRIVATE, targetId, ids, null)
                    }
                }
            }
        })
    }

    val tag: String
        get() = TAG
}
