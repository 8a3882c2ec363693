/*
 * Converts raw IM data into the app's message model and classifies Rong IM message contents.
 * buildReceiveModel fills one side from the logged-in user's profile and the other from
 * ChatInfoManager's cached archives, so a cache miss yields a placeholder name and schedules a
 * fetch. The classification functions parse the JSON in a message's extra field.
 * isDisplayableContent checks a display flag on text messages, while isSystemHello looks for a
 * SYSTEM_HELLO msgType on text, voice and image messages.
 */
package com.welnotix.android.framework.support.im

import com.welnotix.android.cloudapi.config.UserRole
import com.welnotix.android.cloudapi.data.From
import com.welnotix.android.cloudapi.data.ImExtraData
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.cloudapi.data.PPExtraData
import com.welnotix.android.cloudapi.data.To
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.utils.LevelUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.util.JSONUtils

import io.rong.imlib.model.MessageContent
import io.rong.message.HQVoiceMessage
import io.rong.message.ImageMessage
import io.rong.message.TextMessage

object MessageUtils {

    /**
     * Only a side whose id matches the current user triggers filling; if neither from nor to is
     * the current user, both stay at their defaults. Example: current user 100, from 100, to 200:
     * the sender comes from the profile, the receiver from the archive for "200", and the level is
     * the current user's own.
     */
    fun buildReceiveModel(from: Long, to: Long, messageText: String, messageId: Int): Message.ReceiveModel {
        val receiveModel = Message.ReceiveModel().apply {
            setIMSend(true)
            roomId = LiveCommonData.getRoomId()
            content = messageText
            this.messageId = messageId
            serverType = "rongyun"
        }
        val currentUser = UserUtils.getUserInfoResult()
        if (currentUser.getData().getId() == from) {
            receiveModel.from = From().apply {
                nickName = currentUser.getData().getNickName()
                id = currentUser.getData().getId()
                finance = currentUser.getData().getFinance()
                vipType = currentUser.getData().getVipType()
                type = currentUser.getData().getPrivType().getValue()
            }

            // On a cache miss this is a placeholder whose nickname is the id string, and a fetch
            // is started for later messages.
            val targetUser = ChatInfoManager.getUserArchive(to.toString())
            receiveModel.to = To().apply {
                nickName = targetUser.getData().getNickName()
                id = to
                type = UserRole.NORMAL_USER.getValue()
                pic = targetUser.getData().getPicUrl()
                isPrivate = true
                finance = targetUser.getData().getFinance()
                isPrivateSave = false
            }
            // The sender is the current user here, so the model carries the current user's level.
            receiveModel.level = UserUtils.getUserLevel()
        }
        if (currentUser.getData().getId() == to) {
            receiveModel.to = To().apply {
                nickName = currentUser.getData().getNickName()
                id = currentUser.getData().getId()
                type = UserRole.NORMAL_USER.getValue()
                pic = currentUser.getData().getPicUrl()
                isPrivateSave = false
                isPrivate = true
            }
            // Incoming direction: the partner's details come from the cached archive, which may
            // again be a placeholder.
            val targetUser = ChatInfoManager.getUserArchive(from.toString())
            receiveModel.from = From().apply {
                finance = targetUser.getData().getFinance()
                nickName = targetUser.getData().getNickName()
                id = from
                vipType = targetUser.getData().getVipType()
                cuteNum = targetUser.getData().getCuteNum()
                finance = targetUser.getData().getFinance()
                // The partner's level is derived from their cumulative coin spend; when the lookup
                // yields null, the model's level is left unset.
                val level = LevelUtils.getUserLevelInfo(finance.getCoinSpendTotal())
                if (null != level) {
                    receiveModel.level = level.getLevel()
                }
            }
        }
        return receiveModel
    }

    /**
     * A null message or null content gives false; otherwise the content decides.
     */
    fun isDisplayableMessage(message: io.rong.imlib.model.Message?): Boolean {
        if (message != null && message.getContent()!= null) {
            return isDisplayableContent(message.getContent()!!)
        }
        return false
    }

    /**
     * Only a TextMessage whose extra is non-empty and parses into ImExtraData can return true, and
     * the result is that object's display flag; every other content type gives false.
     */
    fun isDisplayableContent(content: MessageContent?): Boolean {
        if (content != null && content is TextMessage) {
            if ((content as TextMessage).getExtra().isNullOrEmpty()) {
                return false
            }
            val extraData = JSONUtils.fromJsonString((content as TextMessage).getExtra(), ImExtraData::class.java)
            if (extraData != null) {
                return extraData.isNeedDisplay()
            }
        }
        return false
    }

    /**
     * Each supported type is tested separately, and content is one class, so at most one branch
     * runs. An empty extra returns false early, and any exception while parsing is printed and
     * leaves the result false.
     */
    fun isSystemHello(content: MessageContent?): Boolean {
        var isSystemHello = false
        try {
            if (content != null) {
                //判断是否为系统打招呼消息
                var ppExtraData: PPExtraData?

                if (content is TextMessage) {
                    if ((content as TextMessage).getExtra().isNullOrEmpty()) {
                        return isSystemHello
                    }
                    // The substring test skips JSON parsing for extras without the key; an extra
                    // that merely contains the text elsewhere is still parsed, and then its
                    // msgType decides.
                    if ((content as TextMessage).getExtra().contains("msgType")) {
                        ppExtraData = JSONUtils.fromJsonString((content as TextMessage).getExtra(), PPExtraData::class.java)
                        if (ppExtraData != null) {
                            isSystemHello = "SYSTEM_HELLO" == ppExtraData?.getMsgType()
                        }
                    }
                }
                if (content is HQVoiceMessage) {
                    if ((content as HQVoiceMessage).getExtra().isNullOrEmpty()) {
                        return isSystemHello
                    }

                    if ((content as HQVoiceMessage).getExtra().contains("msgType")) {
                        ppExtraData = JSONUtils.fromJsonString((content as HQVoiceMessage).getExtra(), PPExtraData::class.java)
                        if (ppExtraData != null) {
                            if ("SYSTEM_HELLO" == ppExtraData?.getMsgType()) {
                                isSystemHello = true
                            }
                        }
                    }
                }
                if (content is ImageMessage) {
                    if ((content as ImageMessage).getExtra().isNullOrEmpty()) {
                        return isSystemHello
                    }
                    if ((content as ImageMessage).getExtra().contains("msgType")) {
                        ppExtraData = JSONUtils.fromJsonString((content as ImageMessage).getExtra(), PPExtraData::class.java)
                        if (ppExtraData != null) {
                            isSystemHello = "SYSTEM_HELLO" == ppExtraData?.getMsgType()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return isSystemHello
    }
}
