/*
 * Runs the family group chat screen on top of the shared conversation fragment. It binds the view
 * model's family, personal-info and event LiveData to the views, and routes global
 * DataChangeNotification keys and LiveEventBus messages to handlers. It also adds features that
 * only the group chat has: red packets, gift and person cards, a treasure chest lemon counter,
 * voice chat controls, announcements and @mention tracking. onViewCreated sets things up in order:
 * view model first, then observers, views and notifications. onResume installs the global click
 * and send listeners and onPause clears them, and onDestroyView undoes what setup registered. Most
 * actions either open a web game window over the panel layout or hand work to the view model and
 * GroupConversationMessageProcess.
 */
package com.elvedor.android.im

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.viewModels

import com.airbnb.lottie.LottieAnimationView
import com.effective.android.panel.PanelSwitchHelper
import com.effective.android.panel.view.PanelSwitchLayout
import com.effective.android.panel.view.panel.PanelView
import com.google.common.reflect.TypeToken
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valmenix.yuanquan.R
import com.welnotix.android.activity.ImageSelectorActivity
import com.welnotix.android.activity.im.provider.UnReadMessageManager
import com.welnotix.android.activity.user.account.BindPhoneActivity
import com.welnotix.android.activity.user.account.BindSuccessActivity
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.CallHelperInfo
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.cloudapi.data.ExclusiveCSInfo
import com.welnotix.android.cloudapi.data.GroupChatHomeResult
import com.welnotix.android.cloudapi.data.PPChatInfo
import com.welnotix.android.cloudapi.data.PPFamilyInfoResult
import com.welnotix.android.cloudapi.data.PPRedPacketDetailResult
import com.welnotix.android.cloudapi.data.PersonInfoData
import com.welnotix.android.cloudapi.result.PPGiftItem
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.modules.usersystem.FamilyMemberRole
import com.welnotix.android.framework.storage.environment.Preferences
import com.welnotix.android.framework.support.im.OnSendMessageListener
import com.welnotix.android.framework.support.im.manager.GlobalMessageInterceptor
import com.welnotix.android.framework.support.im.message.FamilyLuckyGiftMsgXxlMessage
import com.welnotix.android.framework.support.im.message.InviteGameAcceptMessage
import com.welnotix.android.framework.support.im.message.PPFamilyGiftStatusMessage
import com.welnotix.android.framework.support.im.message.PPFamilyTreasureChestIncrementMessage
import com.welnotix.android.framework.support.im.message.PPRedPacketMessage
import com.welnotix.android.framework.support.im.message.PPSeMessage
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.report.MemeReporter
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.GameUtils
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.zegoVoiceRoom.VoiceChatRoom
import com.welnotix.android.widget.KeyboardHeightProvider
import com.welnotix.android.widget.LinkMovementClickMethod
import com.welnotix.android.widget.dialog.PPGiftPacketDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.PPConstant
import com.elvedor.android.activity.CommonWebActivity
import com.elvedor.android.activity.GameCenterActivity
import com.elvedor.android.activity.PPConversationActivity
import com.elvedor.android.activity.PPFamilyMemberActivity
import com.elvedor.android.activity.PPRedPacketDetailActivity
import com.elvedor.android.activity.PPSendRedPacketActivity
import com.elvedor.android.activity.UserReportActivity
import com.elvedor.android.base.PPUserGroupData
import com.elvedor.android.bean.FunnyGameBean
import com.elvedor.android.bean.PPFamilyMemberInfo
import com.elvedor.android.bean.PPQiXiConfig
import com.elvedor.android.bean.PPRedPacketStatus
import com.elvedor.android.dialog.FamilyGiftLuckyAnimPop
import com.elvedor.android.dialog.FamilyUserEnterAnimView
import com.elvedor.android.dialog.GroupAnnouncementEditDialog
import com.elvedor.android.dialog.GroupChatManagerDialog
import com.elvedor.android.dialog.GroupChatViewersDialog
import com.elvedor.android.dialog.PPCommonDialog
import com.elvedor.android.dialog.PPFamilyGiftPopWindow
import com.elvedor.android.dialog.PPMessageControlPop
import com.elvedor.android.dialog.PPReceiveRedPacketDialog
import com.elvedor.android.dialog.PPTipDialog
import com.elvedor.android.dialog.PPUnifyPayDialog
import com.elvedor.android.helper.PPSmallGameHelper
import com.elvedor.android.im.process.GroupConversationMessageProcess
import com.elvedor.android.manager.GroupVoiceChatManager
import com.elvedor.android.model.PPGroupConversationViewModel
import com.elvedor.android.view.GroupAnnouncementListener
import com.elvedor.android.view.GroupAnnouncementView
import com.elvedor.android.view.PPRunWayView
import com.elvedor.android.view.PrivateListBottomView
import com.elvedor.android.widget.FunnyGamePanel
import com.elvedor.android.widget.GroupVoiceControlListener
import com.elvedor.android.widget.GroupVoiceControlView

import io.rong.imkit.IMCenter
import io.rong.imkit.RongIM
import io.rong.imkit.config.ConversationClickListener
import io.rong.imkit.conversation.BaseConversationFragment
import io.rong.imkit.event.actionevent.BaseMessageEvent
import io.rong.imkit.event.actionevent.SendEvent
import io.rong.imkit.feature.mention.IMentionedInputListener
import io.rong.imkit.feature.mention.PPRongMentionManager
import io.rong.imkit.model.UiMessage
import io.rong.imkit.utils.PermissionCheckUtil
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.MentionedInfo
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.imlib.model.UserInfo
import io.rong.message.TextMessage

import java.util.Random

import org.json.JSONObject

/**
 * Implements OnDataChangeObserver so that initNotify can subscribe this fragment to IssueKey
 * events. onDataChanged is the single entry point for all of them, and removeObserver(this) in
 * onDestroyView ends them together.
 */
@NBSInstrumented
class PPGroupConversationFragment : BaseConversationFragment(), OnDataChangeObserver {

    /**
     * Built on the first getPanelSwitchHelper call made while an activity is attached, then reused
     * for the rest of the fragment's life.
     */
    private var mPanelHelper: PanelSwitchHelper? = null
    /**
     * Created once by showPayLiveDialog and reused, then dismissed in onDestroyView.
     */
    private var mPayLiveDialog: PPUnifyPayDialog? = null
    /**
     * Looked up inside the panel_game PanelView in initView. Every focus or panel change hides it
     * if it is visible.
     */
    private var mPanelFunnyGame: FunnyGamePanel? = null
    /**
     * Holds the seat id and the closeIt flag from onMicClick while the microphone permission
     * request with code 201 is pending. onRequestPermissionsResult reads it and then resets it to
     * null.
     */
    private var microphonePermissionPair: Pair<String, Boolean>? = null

    /**
     * Inflated from the voice control ViewStub in initView. Every use is null-safe because
     * LiveData and notification handlers may reach it through paths that do not depend on initView
     * having run.
     */
    private var viewGroupChatControl: GroupVoiceControlView? = null


    /**
     * Set only by showPersonCard. showFamilyGiftPopWindow checks whether this dialog is visible to
     * choose a lower top offset for the gift pop.
     */
    private var mPPGiftPacketDialog: PPGiftPacketDialog? = null

    /**
     * 总柠檬数
     */
    private var mTotalTreasureChestValues: Long = 0
    /**
     * Replaced on every family info update, with the previous timer cancelled first. onDestroyView
     * cancels the current one.
     */
    private var mTreasureChestCountDownTime: CountDownTimer? = null

    /**
     * Each template has exactly one %s, which receives the newcomer's nickname. One template is
     * picked at random for each welcome send.
     */
    private val welcomeTexts = arrayOf(
        "@%s，欢迎加入大家庭！",
        "@%s，你好呀！",
        "@%s，欢迎欢迎，在干什么呀？"
    )

    /**
     * Scoped to this fragment. It receives the conversation type and target id in onViewCreated
     * before any of its LiveData is observed.
     */
    val conversationModel: PPGroupConversationViewModel by viewModels()
    /**
     * Lazy, so it is built on the first text, image or welcome send, with this fragment as its
     * host.
     */
    private val messageProcess: GroupConversationMessageProcess by lazy { GroupConversationMessageProcess(this) }

    /**
     * Cleared on the first handleGroupInfo call, so the declaration dialog is considered at most
     * once per fragment, however often family info reloads.
     */
    private var showFamilyDeclaration = true

    /**
     * Lazy because requireContext() only works once the fragment is attached. onDestroyView calls
     * dismissAndClear on it, which creates the pop even if it was never shown.
     */
    private val mFamilyGiftShowPopWindow by lazy {
        PPFamilyGiftPopWindow(requireContext())
    }

    /**
     * Same lazy pattern. It queues lucky gift messages in handleLuckyGiftAnim and is stopped and
     * dismissed in onDestroyView.
     */
    private val familyGiftLuckyAnimPop by lazy {
        FamilyGiftLuckyAnimPop(requireContext())
    }

    /**
     * Installed globally in onResume and removed in onPause, so only the group screen in front
     * handles portrait and message clicks.
     */
    private val conversationClickListener = object : ConversationClickListener {
        override fun onUserPortraitClick(
            context: Context?,
            conversationType: Conversation.ConversationType?,
            user: UserInfo?,
            targetId: String,
        ): Boolean {
            // Clicks on your own avatar are ignored. For other users a person card is shown only
            // in full-screen mode. Returning true consumes the click in every case, including a
            // null user.
            if (user != null && user.userId != UserUtils.getUserId().toString()) {
                if (isFullScreen) {
                    // Tracking errors are swallowed so they never stop the person card from
                    // opening.
                    try {
                        val jsonObject = JSONObject()
                        jsonObject.put("\$element_id", "Af011b004")
                        jsonObject.put("display_contents_concretely", targetId)
                        jsonObject.put("\$element_content", user.userId)
                        SensorsAutoTrackUtils.getInstance()
                            .trackPageView(null, jsonObject)
                    } catch (e: Exception) {
                    }
                    showPersonCard(targetId, user.userId)
                }
            }
            return true
        }

        override fun onUserPortraitLongClick(
            context: Context?,
            conversationType: Conversation.ConversationType?,
            user: UserInfo?,
            targetId: String?
        ): Boolean {
            // A long press on another member's avatar inserts an @mention of them with mode 0. The
            // member picker path in initViewMentionSelect uses mode 1.
            if (user != null && user.userId != UserUtils.getUserId().toString()) {
                PPRongMentionManager.getInstance().mentionMember(user, 0)
            }
            return true
        }

        override fun onMessageClick(context: Context?, view: View?, message: Message?): Boolean {
            // Returning false leaves ordinary message taps to the default handling.
            return false
        }

        override fun onMessageLongClick(
            context: Context?,
            view: View?,
            message: Message?
        ): Boolean {
            // The control popup appears only in full-screen mode, and only for text, image, HQ
            // voice and gift messages, matched by object name. Other types get no popup, but the
            // long press is still consumed.
            if (isFullScreen && message != null && view != null && (
                        message.objectName == "RC:TxtMsg"
                        || message.objectName == "RC:ImgMsg"
                        || message.objectName == "RC:HQVCMsg"
                        || message.objectName == "pp:GiftMsgv2"
                        )) {
                PPMessageControlPop(message, view, targetId).show()
            }
            return true
        }

        // Link taps are consumed here and do nothing.
        override fun onMessageLinkClick(context: Context?, link: String?, message: Message?): Boolean {
            return true
        }

        // Read-receipt taps are consumed and ignored as well.
        override fun onReadReceiptStateClick(context: Context?, message: Message?): Boolean {
            return true
        }
    }

    /**
     * Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and start
     * again on a new view without duplicate subscriptions.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs before any observer is attached, so every value the observers receive belongs to
        // this group.
        conversationModel.setConversation(conversationType, targetId)

        conversationModel.getFamilyInfo().observe(viewLifecycleOwner, this::handleGroupInfo)

        conversationModel.getPersonInfo().observe(viewLifecycleOwner, this::handleMyUserInfo)

        conversationModel.getEvents().observe(viewLifecycleOwner, this::handleEvent)

        initView(view)

        initNotify()

        // Points the shared voice room singleton at this group id and joins the group's room (reopened
        // from the floating voice window with from_float).
        VoiceChatRoom.instance.setRoomId(targetId)
        GroupVoiceChatManager.getInstance().joinRoom(hashCode(), targetId, requireActivity().intent.getBooleanExtra("from_float", false))

        // Removed again in onDestroyView. Otherwise the global IMCenter would keep calling into a
        // fragment whose view is gone.
        IMCenter.getInstance().addMessageEventListener(messageEventListener)
    }

    override fun onResume() {
        super.onResume()

        // Sets the activity-level flag that onPause reads to decide whether to send a family
        // update.
        PPConversationActivity.setNeedCancelGameInvite(true)

        RongIM.setConversationClickListener(conversationClickListener)
        GlobalMessageInterceptor.getInstance().setSendMessageListener(onSendMessageListener)

        // Starts screen-time tracking. reportScreenEnd in onPause closes it under the same key.
        SensorsUtils.getInstance().reportScreenStart("Af011")
    }

    override fun onPause() {
        super.onPause()
        // Clearing both global listeners keeps a paused screen from reacting to clicks or send
        // errors meant for whichever conversation is now in front.
        RongIM.setConversationClickListener(null)
        GlobalMessageInterceptor.getInstance().setSendMessageListener(null)

        // onResume always sets this flag to true, so the update is skipped only if something else
        // cleared the flag while the screen was in front.
        if (PPConversationActivity.isNeedCancelGameInvite()) {
            conversationModel.sendFamilyUpdate()
        }

        SensorsUtils.getInstance().reportScreenEnd("Af011")
    }

    override fun onDestroyView() {
        // Mention state is destroyed before super.onDestroyView, while the edit text is still part
        // of the view, using the same key that initView created it with.
        PPRongMentionManager.getInstance().destroyInstance(conversationType, targetId, editText)
        super.onDestroyView()
        // Clearing the text and its movement method drops the ClickableSpan built in
        // controlTopWarningTips, which captures this fragment.
        requireView().findViewById<TextView>(R.id.text_warning).text = ""
        requireView().findViewById<TextView>(R.id.text_warning).movementMethod = null
        // The watcher, mention listener, message listener and data observers registered during
        // setup are each removed here, so global singletons stop calling into a destroyed view.
        editText.removeTextChangedListener(editWatchListener)
        PPRongMentionManager.getInstance().setMentionedInputListener(null)
        IMCenter.getInstance().removeMessageEventListener(messageEventListener)
        DataChangeNotification.getInstance().removeObserver(this)
        // Any open dialog or pop is closed, and the countdown is cancelled so its callbacks stop
        // once the view is gone.
        mPayLiveDialog?.dismiss()
        mFamilyGiftShowPopWindow.dismissAndClear()
        familyGiftLuckyAnimPop.stopAndDismiss()
        mTreasureChestCountDownTime?.cancel()
        GroupVoiceChatManager.getInstance().leaveRoom(hashCode(), targetId)
    }

    /**
     * Runs for every key subscribed in initNotify. The type of data depends on the key:
     * PPChatInfo, a red packet id String, a JSON String or an announcement String. The casts are
     * unchecked, so a mismatched payload throws.
     */
    override fun onDataChanged(idKey: IssueKey?, data: Any?) {
        if (idKey == null) return
        when (idKey) {
            // Shown only when the host activity is resumed, so a background screen never pops the
            // pay dialog.
            IssueKey.ISSUE_SHOW_LIVE_PAY_DLG -> {
                if (ActivityManager.getInstance().isActivityResumed(activity)) {
                    showPayLiveDialog()
                }
            }

            IssueKey.PAY_CHAT_CALL_BACK -> {
                // Unchecked cast: a null or non-PPChatInfo payload throws ClassCastException or
                // NullPointerException here.
                val info = data as PPChatInfo
                conversationModel.handleChatInfo(info)
            }
            //砸蛋
            IssueKey.PP_SHOW_EGGS_GAME -> {

                // For group 123 the URL becomes EGGS_GAME_URL followed by ?familyId=123. Personal
                // info reloads when the game window closes.
                val url = PPConstant.EGGS_GAME_URL + "?familyId=$targetId"

                GameUtils.showGameWindow(
                    context,
                    requireView().findViewById<PanelSwitchLayout>(R.id.panel_switch_layout),
                    url,
                    true,
                    KeyboardHeightProvider.getKeyboardHeight(context)
                ) {
                    conversationModel.loadPersonInfo()
                }
            }
            //水壶
            IssueKey.PP_SHOW_SHUIHU_GAME -> {
                // Appends the platform, the current access token and the family id as query
                // parameters. Personal info reloads when the window closes.
                val url =
                    APIConfig.getShuihuGameUrl() + "?platform=mmjy&access_token=" + UserUtils.getAccessToken() + "&familyId=$targetId"
                GameUtils.showGameWindow(
                    context,
                    requireView().findViewById<PanelSwitchLayout>(R.id.panel_switch_layout),
                    url,
                    true,
                    KeyboardHeightProvider.getKeyboardHeight(context)
                ) {
                    conversationModel.loadPersonInfo()
                }
            }
            //盲盒
            IssueKey.PP_SHOW_BLIND_BOX_GAME -> {
                // The blind box URL gets the group id appended directly, with no parameter name,
                // and nothing reloads when it closes.
                val url: String = PPConstant.BLIND_BOX_GAME_URL + targetId
                GameUtils.showGameWindow(
                    context,
                    requireView().findViewById<PanelSwitchLayout>(R.id.panel_switch_layout),
                    url,
                    true,
                    KeyboardHeightProvider.getKeyboardHeight(context)
                )
            }
            //被踢出群，通知
            IssueKey.PP_KICK_FAMILY_MESSAGE -> handleGroupKickMessage(data)

            // PP_GROUP_SHOW_GIFT_CARD and PP_SHOW_GIFT_DIALOG both open the same gift dialog.
            IssueKey.PP_GROUP_SHOW_GIFT_CARD -> {
                showGiftCard()
            }

            IssueKey.PP_START_RED_PACKET_ACTIVITY -> {
                // Opens the send red packet screen only while a context is available.
                context?.let { PPSendRedPacketActivity.start(it, targetId) }
            }
            IssueKey.PP_SHOW_GIFT_DIALOG -> {
                showGiftCard()
            }
            IssueKey.PP_REFRESH_GROUP_USER_INFO -> {
                conversationModel.loadPersonInfo()
            }
            IssueKey.PP_GET_RED_PACKET -> {
                // The payload is the red packet id. A null payload is ignored. The result returns
                // through the GET_RED_PACKET_RESULT event in handleEvent.
                if (data != null) {
                    conversationModel.getRedPacket(data as String)
                }
            }
            IssueKey.PP_GROUP_SHOW_USER_CARD -> {
                try {
                    // The payload is a JSON string with groupId and userId. An empty payload
                    // returns from onDataChanged entirely. The card opens only when groupId
                    // matches this group, because every open group screen receives the same
                    // notification.
                    val json = data?.toString() ?: ""

                    if (json.isEmpty()) return

                    val jsonObject = JSONObject(json)
                    val groupId = jsonObject.optString("groupId")
                    val userId = jsonObject.optString("userId")
                    if (groupId.isNotEmpty() && userId.isNotEmpty()) {
                        if (targetId == groupId) {
                            showPersonCard(groupId, userId)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            IssueKey.PP_GROUP_SEND_WELCOME -> {
                try {
                    val json = data?.toString() ?: ""

                    if (json.isEmpty()) return

                    // Only groupId and nickname must be present. userId is put into the PART
                    // mention list as given.
                    val jsonObject = JSONObject(json)
                    val groupId = jsonObject.optString("groupId")
                    val userId = jsonObject.optString("userId")
                    val nickname = jsonObject.optString("nickname")
                    if (groupId.isNotEmpty() && nickname.isNotEmpty()) {
                        if (targetId == groupId) {
                            // Example: with nickname "abc" and random index 1, the text becomes
                            // "@abc，你好呀！".
                            val content = String.format(welcomeTexts[Random().nextInt(welcomeTexts.size)], nickname)

                            val message = TextMessage.obtain(content)
                            // The extra marker tags this text as a welcome, and the mention links
                            // the @ to the newcomer. Sending goes through messageProcess, the same
                            // path as typed text.
                            message.extra = "mm-pick,welcome"
                            message.mentionedInfo =
                                MentionedInfo(MentionedInfo.MentionedType.PART, listOf(userId), null)
                            messageProcess.sendMessage2(message)

                            SensorsAutoTrackUtils.getInstance().trackClick(null, "Af011b011", targetId)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // A mute change reloads the member list.
            IssueKey.PP_GROUP_MUTE -> {
                conversationModel.loadFamilyMembers()
            }
            IssueKey.PP_FAMILY_ANNOUNCEMENT_UPDATE -> {
                // A null payload clears the announcement to an empty string. A non-String payload
                // throws. If the view is gone, nothing happens.
                val content = (data ?: "") as String
                view?.findViewById<GroupAnnouncementView>(R.id.view_group_announcement)
                    ?.setContent(content)
            }
            else -> {
            }
        }
    }

    /**
     * Turns the shared conversation layout into the group version. It hides private-chat widgets,
     * shows the red packet, treasure chest and announcement views, wires the listeners, and
     * subscribes to LiveEventBus and voice chat LiveData bound to viewLifecycleOwner.
     */
    private fun initView(view: View) {

        // Removes the base layout's padding from the content area.
        layoutContent.setPadding(0, 0, 0, 0)

        requireView().findViewById<PrivateListBottomView>(R.id.ll_private_love_house).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.img_start_video).visibility = View.GONE
        requireView().findViewById<View>(R.id.view_space_one).visibility = View.GONE

        requireView().findViewById<View>(R.id.view_space_two).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.img_send_red_packet).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.view_space_five).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.llOpenTreasureChest).visibility = View.VISIBLE

        // The announcement view gets this group's id and the edit/close listener defined below.
        requireView().findViewById<GroupAnnouncementView>(R.id.view_group_announcement).apply {
            visibility = View.VISIBLE
            setGroupId(targetId)
            setListener(groupAnnouncementListener)
        }

        // The run way view is shown and bound to the view lifecycle and group only in full-screen
        // mode. Otherwise it stays hidden and unbound.
        if (isFullScreen) {
            view?.findViewById<PPRunWayView>(R.id.view_run_way)?.visibility = View.VISIBLE
            view?.findViewById<PPRunWayView>(R.id.view_run_way)?.setLifecycle(viewLifecycleOwner)
            view?.findViewById<PPRunWayView>(R.id.view_run_way)?.setTargetId(targetId)
        } else {
            view?.findViewById<PPRunWayView>(R.id.view_run_way)?.visibility = View.GONE
        }

        // The funny game panel is nested inside the game PanelView, so it is found through that
        // view. It also learns whether the screen is full-screen.
        mPanelFunnyGame = requireView()
            .findViewById<PanelView>(R.id.panel_game)
            .findViewById<FunnyGamePanel>(R.id.panel_funny_game)
        mPanelFunnyGame?.let {
            it.setConversation(conversationType, targetId, isFullScreen)
        }

        // Both listeners feed PPRongMentionManager so that typed or deleted text stays in step
        // with the mention state. The watcher is removed in onDestroyView.
        editText.addTextChangedListener(editWatchListener)
        editText.setOnKeyListener(editOnKeyListener)

        //语音聊天
        (requireView().findViewById<ViewStub>(R.id.stub_group_voice_control)).visibility = View.VISIBLE
        viewGroupChatControl = view.findViewById<GroupVoiceControlView>(R.id.view_group_chat_control)
        viewGroupChatControl?.setControlListener(voiceChatControlListener)

        //活动悬浮入口容器
        activityEntryContainer.bindBanner(viewLifecycleOwner.lifecycle, 1, if (isFullScreen) 100 else 201)

        // The mention instance is keyed by conversation type and target id. onDestroyView destroys
        // it with the same key.
        PPRongMentionManager.getInstance().createInstance(conversationType, targetId, editText)
        PPRongMentionManager.getInstance().setMentionedInputListener(mentionedInputListener)

        // Opens the send red packet screen for this group when a context is available.
        requireView().findViewById<ImageView>(R.id.img_send_red_packet).clickDelay {
            context?.let { PPSendRedPacketActivity.start(it, targetId) }
        }

        // Tracks the tap and opens the gift dialog, choosing its type from the voice control
        // state.
        requireView().findViewById<LottieAnimationView>(R.id.img_send_gift).clickDelay {
            SensorsAutoTrackUtils.getInstance().trackClick(null, "Af011b009", targetId)
            showGiftCard()
        }


        //图片
        view.findViewById<ImageView>(R.id.img_send_pic)?.setOnClickListener {
            SensorsAutoTrackUtils.getInstance().trackClick(null, "Af011b008", targetId)
            // The image picker allows one image, a minimum size of 50000, no camera and no
            // preselection. The result returns to onActivityResult under request code 1001.
            val intent = Intent(activity, ImageSelectorActivity::class.java)
            intent.putExtra("selector_max_image_number", 1)
            intent.putExtra("selector_min_image_size", 50000)
            intent.putExtra("selector_show_camera", false)
            intent.putExtra("selector_from", "IM")
            intent.putStringArrayListExtra("selector_initial_selected_list", null)


            startActivityForResult(intent, 1001)

        }

        // Sign-in goes to the view model. The icon hides once a reload reports the family page as
        // signed.
        requireView().findViewById<ImageView>(R.id.image_sign_family).setOnClickListener {
            conversationModel.signIn()
        }


        // Uses the latest loaded family info, so the click does nothing before the first load. The
        // lottery flag chooses between the lottery and collect URLs, both ending with the page id.
        // Family info reloads when the window closes, which refreshes the icon and total through
        // handleGroupInfo.
        requireView().findViewById<ImageView>(R.id.ivOpenTreasureChest).setOnClickListener {
            val familyInfoData = conversationModel.getFamilyInfo().value
            familyInfoData?.data?.let { data ->
                val url = if (data.isLottery) {
                    PPConstant.TREASURE_CHEST_LOTTERY_URL + data.page.id
                } else {
                    PPConstant.TREASURE_CHEST_URL + data.page.id
                }
                GameUtils.showGameWindow(
                    context,
                    requireView().findViewById<PanelSwitchLayout>(R.id.panel_switch_layout),
                    url,
                    true,
                    KeyboardHeightProvider.getKeyboardHeight(context)
                ) {
                    conversationModel.loadFamilyInfo()
                }
            }
        }

        // Activity banner taps are dispatched by activity_key in handleActivityClick.
        activityEntryContainer.setActivityClickListener { clickEntry ->
            handleActivityClick(clickEntry)
        }

        // These LiveEventBus subscriptions are bound to viewLifecycleOwner, so onDestroyView needs
        // no explicit removal for them.
        LiveEventBus.get("FAMILY_GIFT_RECEIVE", Message::class.java)
            .observe(viewLifecycleOwner) { showFamilyGiftPopWindow(it) }

        LiveEventBus.get("FAMILY_TREASURE_CHEST_INCREMENT_RECEIVE", Message::class.java)
            .observe(viewLifecycleOwner) { updateTreasureChestValues(it) }

        // 家族福袋礼物动画
        LiveEventBus.get("FamilyLuckyGiftMsgXxl", Message::class.java).observe(viewLifecycleOwner) {
            handleLuckyGiftAnim(it)
        }
        // 选中要@的家族成员
        LiveEventBus.get("FAMILY_MENTION_MEMBER_SELECT", String::class.java)
            .observe(viewLifecycleOwner) {
                initViewMentionSelect(it)
            }
        //全服礼物消息
        LiveEventBus.get("SE-MSG", Message::class.java).observe(viewLifecycleOwner) { message ->
            onSeMessage(message)
        }

        // 送礼达到上限提示
        LiveEventBus.get(ResultCode.ERROR_CODE_MAX_GIFT.name, Long::class.java)
            .observe(viewLifecycleOwner) { coin ->
                showSendGiftMaxTips(coin)
            }

        // Voice chat state from the shared manager. Home changes decide between showing the voice
        // controls and the join guide. Viewer lists and seat applications go straight to the
        // control view.
        GroupVoiceChatManager.getInstance().getHomeLiveData().observe(viewLifecycleOwner) { home ->
            onHomeChanged(home)
        }
        GroupVoiceChatManager.getInstance().getViewersLiveData().observe(viewLifecycleOwner) { entity ->
            viewGroupChatControl?.setViewersData(entity)
        }
        GroupVoiceChatManager.getInstance().getSeatApplyLiveData().observe(viewLifecycleOwner) { seatApplyEntities ->
            viewGroupChatControl?.setApplySeatData(seatApplyEntities)
        }

        //接收 游戏 操作
        LiveEventBus.get("MM:JoinGame", Message::class.java).observe(viewLifecycleOwner) {
            onJoinGameMessage(it)
        }
    }

    /**
     * Parses the picker's selection JSON and mentions only the first member, with mode 1. A null
     * parse result returns early, and an empty list mentions nobody.
     */
    private fun initViewMentionSelect(s: String?) {
        val user: MutableList<PPFamilyMemberInfo> =
            JSONUtils.fromJsonByType(s, object : TypeToken<MutableList<PPFamilyMemberInfo>>() {}.type) as MutableList<PPFamilyMemberInfo>?
                ?: return
        if (user.isNotEmpty()) {
            user[0].let {
                PPRongMentionManager.getInstance()
                    .mentionMember(UserInfo(it.id, it.nickname, Uri.parse(it.pic)), 1)
            }
        }
    }

    /**
     * 处理全服礼物消息视图展示
     */
    private fun onSeMessage(message: Message) {
        LogUtils.d("SE_MSG", "group receive -> ${message.content}")

        // SE messages arrive for every group. Only those for this target id that carry PPSeMessage
        // content reach the enter animation view, and only if it is present.
        if (message.targetId == targetId) {
            val content = message.content
            if (content != null && content is PPSeMessage) {
                val userEnterAnimView: FamilyUserEnterAnimView? = view?.findViewById(R.id.family_user_enter_anim)
                userEnterAnimView?.setMessage(content)
            }
        }
    }

    /**
     * An OPENING home for this group hides the warning banner and shows the voice controls. Any
     * other status or group falls back to the join guide, using cached personInfo and no
     * animation. If personInfo has not loaded, nothing changes.
     */
    private fun onHomeChanged(home: GroupChatHomeResult.GroupChatHome) {
        if (home.status == "OPENING" && home.id == targetId) {
            controlTopWarningTips(false)
            viewGroupChatControl?.setChatHomeData(home)
        } else {
            conversationModel.getPersonInfo().value?.let { personInfoData ->
                checkShowJoinFamilyGuide(personInfoData, false)
            }
        }
    }

    /**
     * 游戏邀请 接受 消息回调
     */
    private fun onJoinGameMessage(message: Message) {
        val content = message.content

        // Works only while the activity is resumed. The user who launched the invite gets a toast
        // naming the game type, and the user who accepted gets a generic success toast.
        // handleInviteAccept still runs if the toast code throws, and it receives the content
        // whatever its type.
        if (ActivityManager.getInstance().isActivityResumed(activity)) {
            try {
                if (content is InviteGameAcceptMessage) {
                    if (UserUtils.getUserId() == content.launchInfo.getUserId()) {
                        PromptUtils.showToast("对方已接受${FunnyGameBean.formatGameDesc(content.gameType)}游戏邀请")
                    } else {
                        PromptUtils.showToast("接受成功")
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

            PPSmallGameHelper.handleInviteAccept(content, activity)
        }
    }

    /**
     * Builds the helper once and returns null while no activity is attached. Every focus gain and
     * every panel change scrolls the list to its last item and hides the funny game panel if it is
     * visible.
     */
    override fun getPanelSwitchHelper(): PanelSwitchHelper? {
        if (mPanelHelper == null && activity != null) {
            mPanelHelper = PanelSwitchHelper.Builder(this)
                .c(false)
                .addEditTextFocusChangeListener {
                    a { view, hasFocus ->
                        //获取输入焦点
                        if (hasFocus) {
                            mList.scrollToPosition(mAdapter.itemCount - 1)
                            if (mPanelFunnyGame != null && mPanelFunnyGame!!.isVisible) mPanelFunnyGame!!.hide()
                        }
                    }
                }
                .addPanelChangeListener {
                    a { ->
                        mList.scrollToPosition(mAdapter.itemCount - 1)
                        if (mPanelFunnyGame != null && mPanelFunnyGame!!.isVisible) mPanelFunnyGame!!.hide()
                    }
                    a { panelView ->
                        mList.scrollToPosition(mAdapter.itemCount - 1)
                        if (mPanelFunnyGame != null && mPanelFunnyGame!!.isVisible) mPanelFunnyGame!!.hide()
                    }
                }
                .f { }
                .build()

        }
        return mPanelHelper
    }

    override fun activityFinish() {
        // Tracks the back action before the base class finishes the activity.
        SensorsAutoTrackUtils.getInstance().trackClick(null, "Af011b001", targetId)
        super.activityFinish()
    }

    override fun clickSendButton(text: String) {
        // Tracks the tap and hands the text to messageProcess, which is also used for images and
        // welcomes.
        SensorsAutoTrackUtils.getInstance().trackClick(null, "Af011b007", targetId)
        messageProcess.sendText(text)
    }

    override fun clickMoreAction() {
        SensorsAutoTrackUtils.getInstance().trackClick(null, "Af011b003", targetId)
        // Example: for group 123 the web page opened is FAMILY_MORE_URL followed by 123.
        val htmlUrl = PPConstant.FAMILY_MORE_URL + targetId
        CommonWebActivity.launch(context, htmlUrl)
    }

    override fun clickGroupRank() {
        SensorsAutoTrackUtils.getInstance().trackClick(null, "Af011b002", targetId)
        // The rank page takes the group id as an id query parameter.
        CommonWebActivity.launch(context, PPConstant.FAMILY_RANK_URL + "?id=${targetId}")
    }

    /**
     * Shows the announcement view again after the close button hid it.
     */
    override fun clickGroupAnnouncement() {
        requireView().findViewById<GroupAnnouncementView>(R.id.view_group_announcement)
            .visibility = View.VISIBLE
    }

    /**
     * Click type 9 sends a family game invite and 10 accepts one through conversationModel; 11
     * rejects one through the base mMessageViewModel. All three work only in full-screen mode and
     * show a toast otherwise. Type 2 opens a red packet by its id. Every other type goes to the
     * base implementation.
     */
    override fun onViewClick(clickType: Int, data: UiMessage?) {
        when (clickType) {
            9 -> {
                if (isFullScreen) {
                    conversationModel.gameInvite(data)
                } else {
                    PromptUtils.showToast("当前状态不支持发起游戏")
                }
            }
            10 -> {
                if (isFullScreen) {
                    conversationModel.gameInviteAccept(data)
                } else {
                    PromptUtils.showToast("当前状态不支持游戏操作")
                }

            }
            11 -> {
                if (isFullScreen) {
                    mMessageViewModel.groupGameInviteReject(data)
                } else {
                    PromptUtils.showToast("当前状态不支持游戏操作")
                }
            }
            2 -> {
                val message = data?.getMessage()

                // Returns when the message or its content is null. Content other than a red packet
                // is ignored.
                val content: MessageContent = message?.content ?: return
                if (content is PPRedPacketMessage) {
                    val redPacketId = content.id
                    conversationModel.getRedPacket(redPacketId)
                }
            }

            else -> {
                super.onViewClick(clickType, data)
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 1001 matches the image picker started in initView. Only RESULT_OK with a non-empty list
        // sends, and only the first path is used. Other request codes go to the base class.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                data?.getStringArrayListExtra("selector_results")?.let {
                    if (it.isNotEmpty()) {
                        messageProcess.sendImage2(it[0])
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Code 200 comes from onOpenVoiceChatClick. The chat opens either way, and the boolean
        // tells the manager whether recording permission was granted. Code 201 comes from
        // onMicClick and depends on the pair it saved.
        when (requestCode) {
            200 -> {
                if (PermissionCheckUtil.checkPermissions(activity, permissions)) {
                    GroupVoiceChatManager.getInstance().openChat(targetId, true)
                } else {
                    GroupVoiceChatManager.getInstance().openChat(targetId, false)

                }
            }
            201 -> {
                val granted = PermissionCheckUtil.checkPermissions(activity, permissions)
                microphonePermissionPair?.let { pair ->
                    if (granted) {
                        if (pair.second) {
                            GroupVoiceChatManager.getInstance().updateSeatAudioStatus(pair.first, false)
                        }
                    } else {
                        PromptUtils.showToast("请先打开麦克风权限")
                        GroupVoiceChatManager.getInstance().updateSeatAudioStatus(pair.first, true)
                    }
                }
                microphonePermissionPair = null
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Runs on every familyInfo emission. It refreshes the title and hides the sign-in icon once
     * the page reports signed. It resets the lemon total to the server's coin value, which the
     * increments from updateTreasureChestValues then add to, and it restarts the countdown.
     */
    private fun handleGroupInfo(familyInfoResult: PPFamilyInfoResult) {
        titleLayout.setGroupInfo(familyInfoResult)
        requireView().findViewById<ImageView>(R.id.image_sign_family)
            ?.visibility = if (familyInfoResult.data.page.isSign) View.GONE else View.VISIBLE
        mTotalTreasureChestValues = familyInfoResult.data.coin

        // Lottery mode shows the open-chest icon and hides both lemon labels. Otherwise the
        // collect icon and the total are shown; for example, coin 1500 displays "1500柠檬".
        if (familyInfoResult.data.isLottery) {
            requireView().findViewById<ImageView>(R.id.ivOpenTreasureChest)
                .setImageResource(R.drawable.icon_pp_open_treasure_chest)
            requireView().findViewById<TextView>(R.id.tvTotalCountLemon).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvCanCarveUp).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.ivOpenTreasureChest)
                .setImageResource(R.drawable.icon_pp_collect_treasure_chest)
            requireView().findViewById<TextView>(R.id.tvTotalCountLemon).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvCanCarveUp).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvTotalCountLemon)?.text =
                String.format("%d柠檬", mTotalTreasureChestValues)
        }

        // 设置开宝箱倒计时
        startTreasureChestCountDownTime(familyInfoResult.data.surplus_time)

        // Checked once per fragment. The first family load reads the activity's IS_FIRST_JOIN
        // extra, defaulting to false, and later reloads never show the declaration from here.
        if (showFamilyDeclaration) {
            showFamilyDeclaration = false
            val isFirstJoin =
                activity?.intent?.extras?.getBoolean("IS_FIRST_JOIN") ?: false
            if (isFirstJoin) {
                showFamilyDeclarationDialog(familyInfoResult.data.page)
            }
        }

        //群公告
        view?.findViewById<GroupAnnouncementView>(R.id.view_group_announcement)?.apply {
            // A missing announcement shows as an empty string rather than leaving old text in
            // place.
            setContent(familyInfoResult?.data?.page?.announcement ?: "")
        }
    }

    /**
     * Personal info changes re-run the join guide check with animation. Voice home changes run the
     * same check without animation.
     */
    private fun handleMyUserInfo(data: PersonInfoData) {
        // 根据当前用户和家族关系情况，视图提示
        checkShowJoinFamilyGuide(data, true)
    }

    /**
     * Events are (name, payload) pairs from the view model. Payload casts are unchecked, and null
     * payloads return early. FAMILY_JOIN_SUCCESS and SHOW_NO_MONEY_TIP are accepted and ignored,
     * and unknown names fall through silently.
     */
    private fun handleEvent(data: Pair<String, Any?>) {
        LogUtils.d("PPGroupConversationFragment", "handleEvent:$data")

        when (data.first) {
            "FAMILY_JOIN_SUCCESS",
            "SHOW_NO_MONEY_TIP",
            -> {
            }

            "REFRESH_LIST_ITEM" -> {
                // The payload must be an Int adapter position. A null payload skips the refresh.
                val position = data.second ?: return
                mAdapter.notifyItemChanged(position as Int)
            }

            "SHOW_FAMILY_DECLARATION" -> {
                // Needs loaded family info. Without it the declaration event is dropped.
                val info = conversationModel.getFamilyInfo().value?.data?.page
                if (info != null) {
                    showFamilyDeclarationDialog(info)
                }
            }

            "SHOW_BIND_PHONE_DIALOG" -> {
                showBindPhoneDialog()
            }

            "GET_RED_PACKET_RESULT" -> {
                data.second?.let {
                    handleGetRedPacketResult(it as PPRedPacketDetailResult)
                }
            }

            "SHOW_RECEIVE_RED_PACKET_DIALOG" -> {
                data.second?.let {
                    showReceiveRedPacketDialog(it as PPRedPacketDetailResult)
                }
            }
        }
    }

    /**
     * The payload is JSON with a numeric family_id and an optional content. Example: family_id 42
     * on the screen for group 42 shows the content as a toast, if it is not empty, and finishes
     * the activity. A missing family_id becomes "0". Parse errors are only printed.
     */
    private fun handleGroupKickMessage(data: Any?) {
        data ?: return
        try {
            val json = JSONObject(data.toString())
            val familyId = json.optLong("family_id").toString()
            if (familyId == targetId) {
                val content = json.optString("content")
                if (content.isNotEmpty()) {
                    PromptUtils.showToast(content)
                }
                activity?.finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A receivable packet limited to members first prompts the user to join. joinFamily receives
     * the SHOW_RECEIVE_RED_PACKET_DIALOG event name and the result, and handleEvent turns that
     * event into the same receive dialog. Other receivable packets open the dialog at once, and
     * packets that cannot be received open the detail screen. The adapter state update runs in
     * every branch.
     */
    private fun handleGetRedPacketResult(result: PPRedPacketDetailResult) {
        val data = result.data ?: return

        val redPacketId = result.redPacketId

        if (data.state == PPRedPacketStatus.CAN_RECEIVE.status && data.member_limit) {
            PPCommonDialog(requireContext(), "是否加入家族抢红包",
                PPCommonDialog.OnConfirmClickListener {
                    conversationModel.joinFamily(targetId, "SHOW_RECEIVE_RED_PACKET_DIALOG", result)
                }
            ).setSubTitle("ta设置了仅家族成员可以抢红包")
                .setConfirmText("加入家族")
                .setSubTitleColor(R.color.color_5F5F64)
                .show()
        } else {
            if (data.state == PPRedPacketStatus.CAN_RECEIVE.status) {
                showReceiveRedPacketDialog(result)
            } else {
                PPRedPacketDetailActivity.start(requireContext(), redPacketId)
            }
        }
        mAdapter.updateRedPacketExtra(redPacketId, data.state)
    }

    /**
     * 展示 领取红包
     */
    private fun showReceiveRedPacketDialog(result: PPRedPacketDetailResult) {
        // Status changes made inside the dialog are written back to the adapter under the same red
        // packet id, so the list item matches.
        val data = result.data ?: return
        val b = result.redPacketId

        PPReceiveRedPacketDialog(
            requireContext(), b,
            data.pic,
            data.nickname,
            data.state,
            data.text,
            object : PPReceiveRedPacketDialog.OnRedPacketStatusChangeListener {
                override fun onStatusChanged(status: Int) {
                    mAdapter.updateRedPacketExtra(b, status)
                }
            }
        ).show()
    }

    /**
     * Every key added here arrives in onDataChanged, and removeObserver(this) in onDestroyView
     * removes them all. A new key also needs a branch there, or it lands in the empty else.
     */
    private fun initNotify() {
        DataChangeNotification.getInstance().addObserver(IssueKey.PAY_CHAT_CALL_BACK, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_LIVE_PAY_DLG, this)
        //小游戏
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_SHOW_EGGS_GAME, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_SHOW_SHUIHU_GAME, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_SHOW_BLIND_BOX_GAME, this)
        //通知
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_KICK_FAMILY_MESSAGE, this)
        //群聊页面个人菜单
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_GROUP_SHOW_USER_CARD, this)
        //发送欢迎语
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_GROUP_SEND_WELCOME, this)
        //显示礼物卡片
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_GROUP_SHOW_GIFT_CARD, this)

        /// 礼物对话框
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_SHOW_GIFT_DIALOG, this)

        //刷新个人信息
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_REFRESH_GROUP_USER_INFO, this)

        //领取红包
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_GET_RED_PACKET, this)

        DataChangeNotification.getInstance().addObserver(IssueKey.PP_START_RED_PACKET_ACTIVITY, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_GROUP_MUTE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_FAMILY_ANNOUNCEMENT_UPDATE, this)

        //监听未读消息数量
        UnReadMessageManager.getUnreadCountLiveData().observe(viewLifecycleOwner) {
            titleLayout.setUnreadCount(it)
        }

    }

    //显示送礼物的界面
    private fun showGiftCard() {
        // Type 202 is used when the voice control shows the chat view with occupied seats.
        // Otherwise the type is 201, including when the control has not been inflated. The person
        // card uses 200.
        val type = viewGroupChatControl?.run {
            if (isChatViewType() && hasSeatUsers()) {
                202
            } else {
                201
            }
        } ?: 201
        PPGiftPacketDialog.newInstance(type, "", "", targetId)
            .show(childFragmentManager, "PPGiftPacketDialogGroupM")
    }


    private fun showFamilyDeclarationDialog(info: PPFamilyInfoResult.PPFamilyInfo) {
        // There is no cancel button and outside touches are disabled, so the dialog closes only
        // through confirm. Nothing shows without a context.
        context?.let {
            PPCommonDialog(it, "我们的家族宣言")
                .setContent(info.declaration)
                .setConfirmText("进入家族")
                .hideCancel()
                .setSubTitle(info.name)
                .disableOutsideTouch()
                .applyContentStyle()
                .setBackgroundRes(R.drawable.bg_pp_family_declaration)
                .show()
        }
    }

    /**
     * 开始开宝箱倒计时
     */
    private fun startTreasureChestCountDownTime(surplusTime: Long) {
        // Cancelling the previous timer first keeps reloads from leaving two countdowns running.
        // surplusTime is in seconds: 30 gives a 30000 ms timer that ticks every second.
        mTreasureChestCountDownTime?.cancel()
        mTreasureChestCountDownTime = object : CountDownTimer(surplusTime * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
            }
        }.start()
    }

    private fun showBindPhoneDialog() {
        // Skipped when detached from an activity. Confirming opens the bind phone screen.
        val fragmentActivity = activity ?: return
        PPCommonDialog(fragmentActivity, "请绑定手机号", PPCommonDialog.OnConfirmClickListener {
            toBindMobile(activity)
        }).setContent("加入家族前需绑定手机号")
            .setConfirmText("去绑定")
            .show()
    }

    /**
     * Both extras carry the same isMobileBound value. A null context returns without starting
     * anything.
     */
    private fun toBindMobile(context: Context?) {
        if (context == null) return
        val intent = Intent(context, BindPhoneActivity::class.java)
        intent.putExtra(
            BindSuccessActivity.WHETHER_TO_CHANGE_THE_PHONE_NUMBER,
            UserUtils.isMobileBound()
        )
        intent.putExtra(
            BindPhoneActivity.REPLACE_PHONE_NUMBER,
            UserUtils.isMobileBound()
        )
        context.startActivity(intent)
    }

    /**
     * Called by the mention manager with the typed text. It opens the member picker with request
     * code 1002 when an activity is attached, and returns true in every case.
     */
    private val mentionedInputListener = IMentionedInputListener { type, s ->
        activity?.let {
            PPFamilyMemberActivity.start(it, s, false, false, true, false, false, "", null, 1002)
        }
        true
    }

    private val editWatchListener = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        // Turns a change into a start and a signed count. Insertions keep start and count. When
        // count is 0 the change is a pure deletion and is reported as start plus before, with
        // count minus before. Example: deleting 3 characters at 5 gives start 8 and count -3.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            var targetStart = start
            var targetCount = count

            if (targetCount == 0) {
                targetStart += before
                targetCount = -before
            }
            PPRongMentionManager.getInstance().onTextEdit(
                conversationType,
                targetId,
                targetStart,
                targetCount,
                s.toString(),
                editText,
            )
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }

    /**
     * Only PPFamilyGiftStatusMessage content is shown. The sender avatar comes from the JSON in
     * extra and may be null. The pop sits lower, at 577 instead of 425 auto-size pixels, while the
     * person card dialog is visible.
     */
    private fun showFamilyGiftPopWindow(msg: Message) {
        LogUtils.c("PPGroupConversationFragment", "receiveFamilyGiftShow:$msg")

        val content = msg.content ?: return
        if (content is PPFamilyGiftStatusMessage) {
            val callInfo = JSONUtils.fromJson(content.extra, CallHelperInfo::class.java)
            val giftItem = PPGiftItem(
                localGiftType = 0,
                id = content.giftId,
                name = content.giftName,
                sort = 0, ratio = 0, price = 0, special_url = null, special_format = null, tag = null, tag_font_color = null,
                tag_background_color = null, desc = null, extra = null, no_bility_unlock_level = null, no_bility_unlock_level_desc = null, lucky = false, blind_box = false,
                img_url = content.giftUrl,
                timestamp = content.timestamp,
                number = content.giftCount.toLong(),
                fromId = content.fromId,
                toId = content.toId,
                nickname = content.nickname,
                toNickname = content.toNickname,
                sendAvatar = callInfo?.pic
            )
            val paddingTop =
                DisplayUtils.toAutoSizePixels(
                    if (mPPGiftPacketDialog?.isVisible == true)
                        577
                    else 425
                )
            mFamilyGiftShowPopWindow.showGift(
                giftItem,
                requireView().findViewById<PanelSwitchLayout>(R.id.panel_switch_layout),
                paddingTop
            )
        }
    }

    //更新柠檬宝箱数值
    private fun updateTreasureChestValues(msg: Message) {
        // Adds the increment to the total set by handleGroupInfo. For example, 1500 plus 20 shows
        // "1520柠檬". The next family load overwrites this local sum with the server value.
        LogUtils.c("PPGroupConversationFragment", "receivePPFamilyTreasureChestIncrementMessage:$msg")
        val content = msg.content ?: return
        if (content is PPFamilyTreasureChestIncrementMessage) {
            mTotalTreasureChestValues = mTotalTreasureChestValues.plus(content.increment)
            requireView().findViewById<TextView>(R.id.tvTotalCountLemon)?.text =
                String.format("%d柠檬", mTotalTreasureChestValues)
        }
    }

    // 处理福袋动画
    private fun handleLuckyGiftAnim(message: Message) {
        LogUtils.d("FamilyLuckyGiftMsgXxl", "handle message:${message.messageId}")
        // Messages for other groups are dropped. Content for this group that is not a lucky gift
        // is not queued, but it still shows the pop if it is hidden.
        if (message.targetId != targetId) return

        val content = message.content
        if (content is FamilyLuckyGiftMsgXxlMessage) {
            familyGiftLuckyAnimPop.addMessage(content)
        }
        if (!familyGiftLuckyAnimPop.isShowing) {
            familyGiftLuckyAnimPop.showAtLocation(
                requireView().findViewById<PanelSwitchLayout>(R.id.panel_switch_layout),
                Gravity.TOP,
                0,
                DisplayUtils.toAutoSizePixels(90)
            )
        }
    }

    /**
     * On delete key-down it passes the cursor position to the mention manager. Returning false
     * lets the edit text still handle the key as usual.
     */
    private val editOnKeyListener = View.OnKeyListener { view, i, keyEvent ->
        if (i == KeyEvent.KEYCODE_DEL && keyEvent.action == KeyEvent.ACTION_DOWN) {
            PPRongMentionManager.getInstance().onDeleteClick(
                conversationType,
                targetId,
                editText,
                editText.selectionStart,
            )
        }
        false
    }

    // 顶部防诈骗提示
    private fun controlTopWarningTips(show: Boolean) {
        // Showing happens only in full-screen mode. The spannable text is built once, while the
        // view is empty, and later calls just toggle visibility. onDestroyView empties the text,
        // so a new view builds it again.
        if (show) {
            if (!isFullScreen) {
                return
            }
            requireView().findViewById<TextView>(R.id.text_warning).visibility = View.VISIBLE
            if (requireView().findViewById<TextView>(R.id.text_warning).text.isNullOrEmpty()) {
                val warning = SpannableStringBuilder("请文明聊天，严禁低俗涉黄。一切以提供低俗诱惑内容、线下见面为由索要礼物或微信转账发红包，均为诈骗！")
                val tip = SpannableStringBuilder("请立即举报")
                // The clickable tail opens the report screen for this family. The movement method
                // set below is what lets the span receive taps.
                tip.setSpan(object : ClickableSpan() {
                    override fun onClick(v: View) {
                        SensorsAutoTrackUtils.getInstance().trackClick(null, "Af011b012", targetId)
                        UserReportActivity.start(v.context, targetId, "", "report_type_family")
                    }
                }, 0, tip.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                tip.setSpan(UnderlineSpan(), 0, tip.length, 0)
                tip.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF8838")),
                    0, tip.length,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )

                warning.append(tip)

                requireView().findViewById<TextView>(R.id.text_warning).text = warning
                requireView().findViewById<TextView>(R.id.text_warning).movementMethod =
                    LinkMovementClickMethod.getInstance()
            }
        } else {
            requireView().findViewById<TextView>(R.id.text_warning).visibility = View.GONE
        }
    }


    private val voiceChatControlListener = object : GroupVoiceControlListener {
        // Joining passes SHOW_FAMILY_DECLARATION, which handleEvent turns into the declaration
        // dialog.
        override fun onJoinFamilyClick() {
            conversationModel.joinFamily(targetId, "SHOW_FAMILY_DECLARATION")
        }

        // The chat opens at once when recording is allowed. Otherwise code 200 is requested, and
        // onRequestPermissionsResult opens the chat with the grant result.
        override fun onOpenVoiceChatClick() {

            if (activity != null) {
                val permissions = arrayOf(Manifest.permission.RECORD_AUDIO)
                if (PermissionCheckUtil.checkPermissions(activity, permissions)) {
                    GroupVoiceChatManager.getInstance().openChat(targetId, true)
                } else {
                    PermissionCheckUtil.requestPermissions(this@PPGroupConversationFragment, permissions, 200)
                }
            }
        }

        override fun onManageClick(selectIndex: Int) {
            // Opens the manager dialog on the tab chosen by selectIndex.
            GroupChatManagerDialog.newInstance(selectIndex).show(childFragmentManager, "GroupChatManagerDialog")
        }

        // With permission, only closeIt true unmutes the seat, and closeIt false does nothing
        // here. Without permission, the request is parked in microphonePermissionPair for code
        // 201.
        override fun onMicClick(seatId: String, closeIt: Boolean) {
            if (activity != null) {
                val permissions = arrayOf(Manifest.permission.RECORD_AUDIO)
                if (PermissionCheckUtil.checkPermissions(activity, permissions)) {
                    if (closeIt) {
                        GroupVoiceChatManager.getInstance().updateSeatAudioStatus(seatId, false)
                    }
                } else {
                    microphonePermissionPair = Pair(seatId, closeIt)
                    PermissionCheckUtil.requestPermissions(this@PPGroupConversationFragment, permissions, 201)
                }
            }
        }

        override fun onViewersClick(isShowUp: Boolean) {
            // Shows the viewer list, passing isShowUp through to the dialog.
            val dialogFragment = GroupChatViewersDialog.newInstance(isShowUp)
            dialogFragment.show(childFragmentManager, "GroupChatViewersDialog")
        }

        override fun onExitClick() {
            activity?.finish()
        }
    }

    /**
     * 检测是否需要显示 加入家族的提示
     */
    private fun checkShowJoinFamilyGuide(data: PersonInfoData, hasAnimation: Boolean) {

        // Outside full-screen mode, any guide is cleared and nothing else happens. In full-screen,
        // patriarchs and deputies of this family get the voice open tips without the warning.
        // Other members of this family get the warning banner. Everyone else, including family_id
        // 0 or below and members of other families, gets the join tips.
        if (!isFullScreen) {
            viewGroupChatControl?.updateViewType("", hasAnimation)
            return
        } else {
            if (data.family_id > 0 && data.family_id.toString() == targetId) {
                if (data.family_role == FamilyMemberRole.PATRIARCH.getRole() || data.family_role == FamilyMemberRole.DEPUTY.getRole()
                ) {
                    viewGroupChatControl?.updateViewType("group_voice_open_tips", hasAnimation)
                    controlTopWarningTips(false)
                } else {
                    viewGroupChatControl?.updateViewType("", hasAnimation)
                    controlTopWarningTips(true)
                }
            } else {
                viewGroupChatControl?.updateViewType("group_join_tips", hasAnimation)
                controlTopWarningTips(false)
            }

        }


    }


    /**
     * Installed in onResume. Only the forbidden-in-group code shows a toast; other errors are
     * silent here.
     */
    private val onSendMessageListener = object : OnSendMessageListener {
        override fun onMessageSendError(code: Int) {
            if (code == RongIMClient.ErrorCode.FORBIDDEN_IN_GROUP.value) {
                PromptUtils.showToast("你已被禁言")
            }
        }

    }

    /**
     * Four activity keys open fixed destinations and return. Any other key opens the config URL
     * with familyId appended, and a null or empty result shows an error toast. The water key
     * builds its URL from config.url, while the PP_SHOW_SHUIHU_GAME key uses APIConfig. Only the
     * eggs window reloads personal info when it closes.
     */
    private fun handleActivityClick(config: PPQiXiConfig) {
        val url: String

        if (config.activity_key == "throwing_eggs_entry") {//砸蛋
            url = PPConstant.EGGS_GAME_URL + "?familyId=$targetId"
            GameUtils.showGameWindow(
                context,
                requireView().findViewById<PanelSwitchLayout>(R.id.panel_switch_layout),
                url,
                true,
                KeyboardHeightProvider.getKeyboardHeight(context)
            ) {
                conversationModel.loadPersonInfo()
            }
            return
        }

        if (config.activity_key == "water") {//水壶
            url =
                config.url + "?platform=mmjy&access_token=" + UserUtils.getAccessToken() + "&familyId=$targetId"
            GameUtils.showGameWindow(
                context,
                requireView().findViewById<PanelSwitchLayout>(R.id.panel_switch_layout),
                url,
                true,
                KeyboardHeightProvider.getKeyboardHeight(context)
            )
            return
        }

        if (config.activity_key == "box") {//盲盒
            url = PPConstant.BLIND_BOX_GAME_URL + targetId
            GameUtils.showGameWindow(
                context,
                requireView().findViewById<PanelSwitchLayout>(R.id.panel_switch_layout),
                url,
                true,
                KeyboardHeightProvider.getKeyboardHeight(context)
            )
            return
        }

        if (config.activity_key == "open_happy_games_home") {//开心热游

            context?.let { GameCenterActivity.start(it) }
            return
        }
        // 拼接群参数
        val appendUrl = config.getAppendUrl("familyId", targetId)
        if (appendUrl.isNullOrEmpty()) {
            PromptUtils.showToast("链接地址错误")
            return
        }
        CommonWebActivity.launch(context, appendUrl)
    }

    /**
     * Type 200 with the user id opens the person card form of the gift dialog. The reference is
     * kept so that showFamilyGiftPopWindow can check whether it is visible.
     */
    private fun showPersonCard(groupId: String, userId: String) {
        mPPGiftPacketDialog = PPGiftPacketDialog.newInstance(
            200,
            userId,
            "",
            groupId
        )
        mPPGiftPacketDialog?.show(childFragmentManager, "PPGiftPacketDialogGroup")
    }

    /**
     * Reuses one dialog and shows it only when it is not already showing, so repeated
     * notifications never stack dialogs.
     */
    fun showPayLiveDialog() {
        if (mPayLiveDialog == null) {
            mPayLiveDialog = PPUnifyPayDialog(requireContext(), true)
        }
        if (!mPayLiveDialog!!.isShowing) {
            mPayLiveDialog?.show()
        }
    }

    /**
     * Event 2 is treated as a send failure. A forbidden-in-group failure reloads the member list,
     * and every failure is reported with the message object name and the error code.
     */
    private val messageEventListener = object : BaseMessageEvent() {
        override fun onSendMessage(sendEvent: SendEvent?) {
            if (sendEvent == null) return
            if (sendEvent.event == 2) {
                if (sendEvent.code == RongIMClient.ErrorCode.FORBIDDEN_IN_GROUP) {
                    conversationModel.loadFamilyMembers()
                }
                val eventParam = EventParam()
                eventParam.event_type = "IM"
                eventParam.event = "sendMessageError"
                eventParam.content = "messageName:${sendEvent.message?.objectName}, error:${sendEvent.code}"
                MemeReporter.instance.reportInfo(eventParam)
            }
        }
    }


    private val groupAnnouncementListener = object : GroupAnnouncementListener {
        // The edit action opens the announcement editor with the current text.
        override fun onEditClick() {
            //编辑群公告
            showGroupAnnouncementEditDialog()
        }

        // Close only hides the view. clickGroupAnnouncement or a new family load makes it visible
        // again.
        override fun onCloseClick() {
            requireView().findViewById<GroupAnnouncementView>(R.id.view_group_announcement)
                .visibility = View.GONE
        }

    }

    private fun showGroupAnnouncementEditDialog() {
        try {

            // The dialog starts from the view's current text, and the edited text goes to the view
            // model. Errors from a missing view are only printed.
            val content = requireView().findViewById<GroupAnnouncementView>(R.id.view_group_announcement).getContent()


            GroupAnnouncementEditDialog(requireContext(), content) { newContent ->
                conversationModel.updateAnnouncement(newContent)
            }.show()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showSendGiftMaxTips(coin: Long) {
        // Skipped unless the fragment is resumed, so background screens never show this tip.
        if (!isResumed) return

        val exchangeCSInfo: ExclusiveCSInfo? = PPUserGroupData.exclusiveCSInfo
        val groupId: Long? = exchangeCSInfo?.groupId
        // With an exclusive service group id, the button offers help and confirming does nothing
        // else here. Without one, confirming or cancelling shows a toast with the remaining
        // allowance; for example, coin 300 shows "您还可以赠送300柠檬的礼物".
        val aciton = if (groupId != null) "求助解决" else "换个礼物"

        PPTipDialog.DialogStepBuilder.create()
            .setContext(context)
            .createTitleSteps("您已经送了很多礼物啦")
            .createContentSteps("平台建议您理性消费，快乐社交，可以去和喜欢的人视频通话哦")
            .withCancelable(true)
            .setConfirmText(aciton)
            .setConfirmListener {
                if (groupId == null) {
                    PromptUtils.showToast("您还可以赠送${coin}柠檬的礼物")
                }
            }.build().apply {
                setOnCancelListener {
                    if (groupId == null) {
                        //显示可以赠送多少柠檬的礼物
                        PromptUtils.showToast("您还可以赠送${coin}柠檬的礼物")
                    }
                }
            }.show()

        // Records that the limit tip was shown, under the error code's name, once the dialog is on
        // screen.
        Preferences.edit().putBoolean(ResultCode.ERROR_CODE_MAX_GIFT.name, true).apply()
    }

}
