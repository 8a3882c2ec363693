/*
 * Holds the app's custom IM setup, which runs once in init on first access to this object. That
 * setup registers receive listeners and sends the IM kit's conversation-list and conversation
 * screens to the app's own activities. It also installs PPConversationListProcessor as the list
 * filter and fills three public lists: conversation providers, message item providers and custom
 * message content classes. The lists are filled only in init and are never cleared here. The
 * unread-badge helpers and startConversationList hold no state of their own. Calling any of them
 * still triggers init the first time.
 */
package com.welnotix.android.activity.im.provider

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView

import com.valmenix.yuanquan.R
import com.welnotix.android.activity.im.ImConversationListActivity
import com.welnotix.android.activity.im.provider.conversation.GroupCustomConversationProvider
import com.welnotix.android.activity.im.provider.conversation.PrivateCustomConversationProvider
import com.welnotix.android.activity.im.provider.conversation.SystemCustomConversationProvider
import com.welnotix.android.activity.im.provider.message.ActivityTemplateItemProvider
import com.welnotix.android.activity.im.provider.message.InviteJoinGameProvider
import com.welnotix.android.activity.im.provider.message.LoveDocumentItemProvider
import com.welnotix.android.activity.im.provider.message.MemorialGiftItemProvider
import com.welnotix.android.activity.im.provider.message.PPAskForGiftItemProvider
import com.welnotix.android.activity.im.provider.message.PPCallHelperItemProvider
import com.welnotix.android.activity.im.provider.message.PPCallReturnPhoneProvider
import com.welnotix.android.activity.im.provider.message.PPChamberlainRedPacketProvider
import com.welnotix.android.activity.im.provider.message.PPDataCardProvider
import com.welnotix.android.activity.im.provider.message.PPFamilyInviteProvider
import com.welnotix.android.activity.im.provider.message.PPFamilyRedPacketProvider
import com.welnotix.android.activity.im.provider.message.PPFunnyGameProvider
import com.welnotix.android.activity.im.provider.message.PPGiftMessageItemProvider
import com.welnotix.android.activity.im.provider.message.PPGroupPersonalCardProvider
import com.welnotix.android.activity.im.provider.message.PPHQVoiceMessageItemProvider
import com.welnotix.android.activity.im.provider.message.PPImageMessageItemProvider
import com.welnotix.android.activity.im.provider.message.PPInviteOpenLoveHouseItemProvider
import com.welnotix.android.activity.im.provider.message.PPPhraseReviewMessageItemProvider
import com.welnotix.android.activity.im.provider.message.PPPraiseItemProvider
import com.welnotix.android.activity.im.provider.message.PPRelationLevelTipItemProvider
import com.welnotix.android.activity.im.provider.message.PPReportMessageItemProvider
import com.welnotix.android.activity.im.provider.message.PPSavingsJarMessageItemProvider
import com.welnotix.android.activity.im.provider.message.PPSpecialTipsCountItemProvider
import com.welnotix.android.activity.im.provider.message.PPSpecialTipsItemProvider
import com.welnotix.android.activity.im.provider.message.PPSpecialTipsTextItemProvider
import com.welnotix.android.activity.im.provider.message.PPTextMessageItemProvider
import com.welnotix.android.activity.im.provider.message.PPTipMessageItemProvider
import com.welnotix.android.activity.im.provider.message.PPToVideoItemProvider
import com.welnotix.android.activity.im.provider.message.PPVideoTipProvider
import com.welnotix.android.activity.im.provider.message.PPVipLinkTextItemProvider
import com.welnotix.android.activity.im.provider.message.RichContentMessageItemProvider
import com.welnotix.android.framework.support.im.RongImHelper
import com.welnotix.android.framework.support.im.message.ActivityTemplateMessage
import com.welnotix.android.framework.support.im.message.CallHelperMessage
import com.welnotix.android.framework.support.im.message.CallReturnMessage
import com.welnotix.android.framework.support.im.message.ChamberlainRedPacket
import com.welnotix.android.framework.support.im.message.ChatBlockMessage
import com.welnotix.android.framework.support.im.message.ExitGameMessage
import com.welnotix.android.framework.support.im.message.FamilyInviteMessage
import com.welnotix.android.framework.support.im.message.FamilyLuckyGiftMsgXxlMessage
import com.welnotix.android.framework.support.im.message.FunnyGameMessage
import com.welnotix.android.framework.support.im.message.GameResultStatusSyncMessage
import com.welnotix.android.framework.support.im.message.GiftMessage
import com.welnotix.android.framework.support.im.message.IncomeTipMessage
import com.welnotix.android.framework.support.im.message.InviteGameAcceptMessage
import com.welnotix.android.framework.support.im.message.InviteJoinGameMessage
import com.welnotix.android.framework.support.im.message.InviteJoinGameRejectMessage
import com.welnotix.android.framework.support.im.message.LeaveGameViewMessage
import com.welnotix.android.framework.support.im.message.LoveDocumentMessage
import com.welnotix.android.framework.support.im.message.MatchErrorGameMessage
import com.welnotix.android.framework.support.im.message.MemorialGiftMessage
import com.welnotix.android.framework.support.im.message.PPAskForGiftMessage
import com.welnotix.android.framework.support.im.message.PPCarMessage
import com.welnotix.android.framework.support.im.message.PPChristMasAskForGiftMessage
import com.welnotix.android.framework.support.im.message.PPChristMasShareGiftMessage
import com.welnotix.android.framework.support.im.message.PPCreditScoreChangeMessage
import com.welnotix.android.framework.support.im.message.PPCreditScoreReleaseMessage
import com.welnotix.android.framework.support.im.message.PPFamilyGiftStatusMessage
import com.welnotix.android.framework.support.im.message.PPFamilyTakeSeatFailureMessage
import com.welnotix.android.framework.support.im.message.PPFamilyTreasureChestIncrementMessage
import com.welnotix.android.framework.support.im.message.PPGetWechatMessage
import com.welnotix.android.framework.support.im.message.PPGroupPersonalCardMessage
import com.welnotix.android.framework.support.im.message.PPInviteOpenLoveHouseMessage
import com.welnotix.android.framework.support.im.message.PPPersonalCardMessage
import com.welnotix.android.framework.support.im.message.PPPickMessage
import com.welnotix.android.framework.support.im.message.PPPraiseMessage
import com.welnotix.android.framework.support.im.message.PPRedPacketMessage
import com.welnotix.android.framework.support.im.message.PPSeMessage
import com.welnotix.android.framework.support.im.message.PPSpecialTipsCountMessage
import com.welnotix.android.framework.support.im.message.PPSpecialTipsMessage
import com.welnotix.android.framework.support.im.message.PPSpecialTipsTextMessage
import com.welnotix.android.framework.support.im.message.PPTaskFinishDialogMessage
import com.welnotix.android.framework.support.im.message.PPTipMessage
import com.welnotix.android.framework.support.im.message.PPToVideoMessage
import com.welnotix.android.framework.support.im.message.PhraseReviewMessage
import com.welnotix.android.framework.support.im.message.RelationLevelTipMessage
import com.welnotix.android.framework.support.im.message.ReportMessage
import com.welnotix.android.framework.support.im.message.SavingsJarMessage
import com.welnotix.android.framework.support.im.message.VideoTipMessage
import com.welnotix.android.framework.support.im.message.VipLinkTextMessage
import com.welnotix.android.utils.CmdReceived
import com.elvedor.android.activity.PPConversationActivity

import io.rong.imkit.config.RongConfigCenter
import io.rong.imkit.conversation.messgelist.provider.IMessageProvider
import io.rong.imkit.conversationlist.provider.BaseConversationProvider
import io.rong.imkit.utils.RouteUtils
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.MessageContent

import java.util.LinkedList

object ImProviderManager {

    /**
     * Filled in init with the private, system and group providers, in that order. This and the
     * next two lists must stay declared above the init block: Kotlin runs initializers in source
     * order, so init would otherwise add to lists that do not exist yet.
     */
    val conversationProviders: LinkedList<BaseConversationProvider> = LinkedList()

    /**
     * Holds one instance of each item provider. Nothing here removes or re-adds an entry, so each
     * instance lives for the whole process.
     */
    val messageProviders: LinkedList<IMessageProvider<out MessageContent>> = LinkedList()

    /**
     * Holds the custom MessageContent classes. Several of them, such as PPPickMessage,
     * ExitGameMessage and ChatBlockMessage, have no item provider in messageProviders.
     */
    val messageClasses: LinkedList<Class<out MessageContent>> = LinkedList()

    /**
     * Counts above 99 show the rc_message_unread_count string resource instead of a number. For
     * example, 100 shows that string, 99 shows "99" and 0 hides the view. INVISIBLE keeps the
     * badge's space in the layout.
     */
    fun showUnreadCount(textView: TextView, data: Conversation) {
        if (data.unreadMessageCount > 0) {
            textView.setVisibility(View.VISIBLE)
            if (data.unreadMessageCount > 99) {
                textView.setText(R.string.rc_message_unread_count)
            } else {
                textView.setText(data.unreadMessageCount.toString())
            }
        } else {
            textView.setVisibility(View.INVISIBLE)
        }
    }

    /**
     * Used where the count arrives untyped. A null view, a null value or a value that is not an
     * Int leaves the view unchanged, so it keeps whatever it showed before. Unlike
     * showUnreadCount, a count of 0 or less uses GONE, which also frees the layout space.
     */
    fun bindUnreadCount(o: Any?, view: TextView?) {
        if (view != null && o != null && o is Int) {
            if (o.toInt() > 0) {
                view.setVisibility(View.VISIBLE)
                if (o.toInt() > 99) {
                    view.setText(R.string.rc_message_unread_count)
                } else {
                    view.setText(o.toInt().toString())
                }
            } else {
                view.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Passes imScreen under the "Intent_imScreen" extra key; callers that omit it send 200.
     */
    fun startConversationList(context: Context, imScreen: Int = 200) {
        context.startActivity(
            Intent(context, ImConversationListActivity::class.java)
                .putExtra("Intent_imScreen", imScreen)
        )
    }

    /**
     * Runs once per process, when the object is first touched. Every step registers something
     * global, so moving a step or adding one here changes IM behaviour for the whole app. It does
     * not wait for a later setup call.
     */
    init {
        // The unread manager is a shared singleton. A fresh CmdReceived is created here and no
        // reference to it is stored.
        RongImHelper.getInstance().addReceiveListener(UnReadMessageManager.getInstance())
        RongImHelper.getInstance().addReceiveListener(CmdReceived())

        // These two registrations make the IM kit open the app's own list and conversation
        // activities in place of its built-in ones.
        RouteUtils.registerActivity(
            RouteUtils.RongActivityType.ConversationListActivity,
            ImConversationListActivity::class.java
        )
        RouteUtils.registerActivity(
            RouteUtils.RongActivityType.ConversationActivity,
            PPConversationActivity::class.java
        )

        // Replaces the list's data processor, so every conversation list afterwards goes through
        // PPConversationListProcessor.filtered.
        RongConfigCenter.conversationListConfig().dataProcessor =
                PPConversationListProcessor()

        // The list keeps the insertion order: private, then system, then group.
        conversationProviders.add(PrivateCustomConversationProvider())
        conversationProviders.add(SystemCustomConversationProvider())

        conversationProviders.add(GroupCustomConversationProvider())


        // Every provider is created here with no arguments and added once. Adding a new message
        // type needs its provider added here and its content class added to messageClasses below.
        messageProviders.add(PPTextMessageItemProvider())//文本消息
        messageProviders.add(PPImageMessageItemProvider())//图片消息
        messageProviders.add(PPHQVoiceMessageItemProvider())//高清语音消息
        messageProviders.add(PPGiftMessageItemProvider())//礼物消息
        messageProviders.add(PPVideoTipProvider())//视频消息
        messageProviders.add(PPTipMessageItemProvider())
        messageProviders.add(PPCallHelperItemProvider())
        messageProviders.add(PPCallReturnPhoneProvider())
        messageProviders.add(PPDataCardProvider())
        messageProviders.add(PPGroupPersonalCardProvider())
        messageProviders.add(PPPraiseItemProvider())
        messageProviders.add(PPSpecialTipsItemProvider())
        messageProviders.add(PPSpecialTipsCountItemProvider())
        messageProviders.add(PPSpecialTipsTextItemProvider())
        messageProviders.add(PPFamilyRedPacketProvider())// 红包
        messageProviders.add(PPFunnyGameProvider())
        messageProviders.add(RichContentMessageItemProvider())
        messageProviders.add(PPFamilyInviteProvider()) // 家族邀请消息
        messageProviders.add(PPReportMessageItemProvider()) // 举报消息
        messageProviders.add(PPToVideoItemProvider())
        messageProviders.add(PPInviteOpenLoveHouseItemProvider())
        messageProviders.add(PPAskForGiftItemProvider()) //索要礼物
        messageProviders.add(PPSavingsJarMessageItemProvider()) // 存钱罐
        messageProviders.add(PPRelationLevelTipItemProvider())
        messageProviders.add(LoveDocumentItemProvider())
        messageProviders.add(MemorialGiftItemProvider()) // 纪念日礼物
        messageProviders.add(InviteJoinGameProvider()) // 邀请加入游戏
        messageProviders.add(PPPhraseReviewMessageItemProvider()) // 违规词送检消息
        messageProviders.add(PPChamberlainRedPacketProvider()) // 大管家红包消息
        messageProviders.add(ActivityTemplateItemProvider())
        messageProviders.add(PPVipLinkTextItemProvider()) // VIP链接文本消息


        // This list is separate from messageProviders. A class can be listed here with no
        // provider, for example command-like types such as LeaveGameViewMessage and
        // GameResultStatusSyncMessage.
        messageClasses.add(GiftMessage::class.java)// 礼物消息
        messageClasses.add(VideoTipMessage::class.java)// 视频消息
        messageClasses.add(PPTipMessage::class.java)
        // These entries (PPPickMessage, PPGetWechatMessage, PPSeMessage, PPCarMessage) have no
        // matching provider in the list above.
        messageClasses.add(PPPickMessage::class.java)
        messageClasses.add(CallHelperMessage::class.java)
        messageClasses.add(PPPersonalCardMessage::class.java)
        messageClasses.add(PPGroupPersonalCardMessage::class.java)
        messageClasses.add(CallReturnMessage::class.java)
        messageClasses.add(PPGetWechatMessage::class.java)
        messageClasses.add(PPPraiseMessage::class.java)
        messageClasses.add(PPSpecialTipsMessage::class.java)
        messageClasses.add(PPSpecialTipsCountMessage::class.java)
        messageClasses.add(PPSpecialTipsTextMessage::class.java)
        messageClasses.add(PPFamilyGiftStatusMessage::class.java)
        messageClasses.add(PPFamilyTreasureChestIncrementMessage::class.java)
        messageClasses.add(PPFamilyTakeSeatFailureMessage::class.java)
        messageClasses.add(FamilyLuckyGiftMsgXxlMessage::class.java)
        messageClasses.add(PPSeMessage::class.java)
        messageClasses.add(PPCarMessage::class.java)// 座驾消息
        messageClasses.add(PPRedPacketMessage::class.java) // 红包
        messageClasses.add(FunnyGameMessage::class.java)
        messageClasses.add(FamilyInviteMessage::class.java) // 家族邀请
        messageClasses.add(PPChristMasShareGiftMessage::class.java)
        messageClasses.add(PPChristMasAskForGiftMessage::class.java)
        messageClasses.add(ReportMessage::class.java) // 举报消息
        messageClasses.add(PPToVideoMessage::class.java)
        messageClasses.add(PPInviteOpenLoveHouseMessage::class.java)
        // PPTaskFinishDialogMessage and IncomeTipMessage are also listed without an item provider.
        messageClasses.add(PPTaskFinishDialogMessage::class.java) // 任务完成弹窗
        messageClasses.add(PPAskForGiftMessage::class.java) //索要礼物
        messageClasses.add(SavingsJarMessage::class.java) // 存钱罐
        messageClasses.add(IncomeTipMessage::class.java)
        messageClasses.add(RelationLevelTipMessage::class.java)
        messageClasses.add(LoveDocumentMessage::class.java)
        messageClasses.add(MemorialGiftMessage::class.java) // 纪念日礼物
        messageClasses.add(InviteJoinGameMessage::class.java) // 邀请加入游戏
        messageClasses.add(InviteJoinGameRejectMessage::class.java)
        messageClasses.add(InviteGameAcceptMessage::class.java)
        messageClasses.add(ExitGameMessage::class.java)
        messageClasses.add(LeaveGameViewMessage::class.java)
        messageClasses.add(PhraseReviewMessage::class.java) // 违规词送检消息
        messageClasses.add(ChatBlockMessage::class.java)
        messageClasses.add(ChamberlainRedPacket::class.java) // 大管家红包消息
        messageClasses.add(GameResultStatusSyncMessage::class.java) // 游戏结果状态同步消息
        messageClasses.add(MatchErrorGameMessage::class.java) // 游戏匹配异常
        messageClasses.add(ActivityTemplateMessage::class.java)
        messageClasses.add(VipLinkTextMessage::class.java) // VIP链接文本消息
        // The two credit-score classes are the last entries; new classes added at the end keep the
        // existing order intact.
        messageClasses.add(PPCreditScoreReleaseMessage::class.java) // IM信用分解禁消息
        messageClasses.add(PPCreditScoreChangeMessage::class.java) // IM信用分变更消息
    }
}
