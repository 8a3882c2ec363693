/*
 * Runs the one-to-one chat screen on top of the Rong IM conversation fragment. It observes
 * PPPrivateConversationViewModel for the partner's profile, the user's own profile, intimacy,
 * love-house, savings-jar and phrase data, and reshapes the title bar, bottom area and background
 * as each value arrives. Clicks on custom message cells arrive through onViewClick and go to gift,
 * game, memorial and love-house handlers, most of which call back into the view model or open web
 * pages. Listeners on shared instances are set in onResume and cleared in onPause. Bus,
 * notification and receive listeners are added during view creation and removed in onDestroyView.
 * The file also declares the request code 1001 shared across this package.
 */
package com.elvedor.android.im

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.PopupWindowCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.effective.android.panel.PanelSwitchHelper
import com.effective.android.panel.view.PanelSwitchLayout
import com.effective.android.panel.view.panel.PanelView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lzf.easyfloat.interfaces.OnPermissionResult
import com.lzf.easyfloat.permission.PermissionUtils
import com.valmenix.yuanquan.R
import com.welnotix.android.activity.ImageSelectorActivity
import com.welnotix.android.activity.im.dialog.RemarkSetDialog
import com.welnotix.android.activity.im.provider.UnReadMessageManager
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.data.PPChatInfo
import com.welnotix.android.cloudapi.data.PPLimitTimeGiftStatusResult
import com.welnotix.android.cloudapi.data.PPLoveHouseInfoResult
import com.welnotix.android.cloudapi.data.PersonInfoData
import com.welnotix.android.cloudapi.result.PPGiftItem
import com.welnotix.android.cloudapi.result.PayMoneyBean
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.storage.environment.Preferences
import com.welnotix.android.framework.support.im.OnSendMessageListener
import com.welnotix.android.framework.support.im.RongImHelper
import com.welnotix.android.framework.support.im.manager.GlobalMessageInterceptor
import com.welnotix.android.framework.support.im.message.ActivityTemplateMessage
import com.welnotix.android.framework.support.im.message.GiftMessage
import com.welnotix.android.framework.support.im.message.InviteGameAcceptMessage
import com.welnotix.android.framework.support.im.message.LoveDocumentMessage
import com.welnotix.android.framework.support.im.message.MemorialGiftMessage
import com.welnotix.android.framework.support.im.message.PPAskForGiftMessage
import com.welnotix.android.framework.support.im.message.PPInviteOpenLoveHouseMessage
import com.welnotix.android.framework.support.im.message.PPPersonalCardMessage
import com.welnotix.android.framework.support.im.message.SavingsJarMessage
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.support.sensors.SensorsReportHelper
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.helper.UserTaskManager
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.GameUtils
import com.welnotix.android.widget.KeyboardHeightProvider
import com.welnotix.android.widget.LinkMovementClickMethod
import com.welnotix.android.widget.dialog.PPGiftPacketDialog
import com.welnotix.android.widget.dialog.PrivateChatBgDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.PPConstant
import com.elvedor.android.activity.ChatSettingActivity
import com.elvedor.android.activity.CommonWebActivity
import com.elvedor.android.activity.GameCenterActivity
import com.elvedor.android.activity.PPConversationActivity
import com.elvedor.android.activity.PPLiveActivity
import com.elvedor.android.activity.PersonInfoActivity
import com.elvedor.android.activity.UserReportActivity
import com.elvedor.android.adapter.ConversationTopicsAdapter
import com.elvedor.android.base.PPSystemUser
import com.elvedor.android.base.PPUserGroupData
import com.elvedor.android.bean.FunnyGameBean
import com.elvedor.android.bean.H5Type
import com.elvedor.android.bean.isAudience
import com.elvedor.android.bean.isPeiPei
import com.elvedor.android.bean.PPQiXiConfig
import com.elvedor.android.bean.Sex
import com.elvedor.android.dialog.ConversationTopicsDialog
import com.elvedor.android.dialog.GiftStreakPopWindow
import com.elvedor.android.dialog.MatchPastDueDialog
import com.elvedor.android.dialog.MemorialGiftRebateDialog
import com.elvedor.android.dialog.MoreActionDialog
import com.elvedor.android.dialog.PPChooseCallWayDialog
import com.elvedor.android.dialog.PPCloseFriendLevelInitTipsDialog
import com.elvedor.android.dialog.PPLoveHouseRecordHintDialog
import com.elvedor.android.dialog.PPMessageControlPop
import com.elvedor.android.dialog.PPOpenLoveHouseDialog
import com.elvedor.android.dialog.PPScamReminderDialog
import com.elvedor.android.dialog.PPTipDialog
import com.elvedor.android.dialog.PPUnifyPayDialog
import com.elvedor.android.dialog.SavingsJarGetTipsDialog
import com.elvedor.android.dialog.SavingsJarOpenHouseDialog
import com.elvedor.android.fragment.TextChatSettingFragment
import com.elvedor.android.helper.LimitTimeGiftBagHelper
import com.elvedor.android.helper.PPCallHelperToast
import com.elvedor.android.helper.PPSmallGameHelper
import com.elvedor.android.helper.PhraseHelper
import com.elvedor.android.im.process.PrivateConversationMessageProcess
import com.elvedor.android.model.PPPrivateConversationViewModel
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.view.PPRunWayView
import com.elvedor.android.view.PrivateListBottomView
import com.elvedor.android.widget.FunnyGamePanel
import com.elvedor.android.widget.IntimacyLevelInfoPopWindow

import io.rong.imkit.IMCenter
import io.rong.imkit.RongIM
import io.rong.imkit.config.ConversationClickListener
import io.rong.imkit.conversation.BaseConversationFragment
import io.rong.imkit.event.actionevent.ClearEvent
import io.rong.imkit.event.actionevent.DeleteEvent
import io.rong.imkit.event.actionevent.DownloadEvent
import io.rong.imkit.event.actionevent.InsertEvent
import io.rong.imkit.event.actionevent.MessageEventListener
import io.rong.imkit.event.actionevent.RecallEvent
import io.rong.imkit.event.actionevent.RefreshEvent
import io.rong.imkit.event.actionevent.SendEvent
import io.rong.imkit.event.actionevent.SendMediaEvent
import io.rong.imkit.model.UiMessage
import io.rong.imlib.IRongCoreListener
import io.rong.imlib.RongCommonDefine
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.UserInfo
import io.rong.message.HQVoiceMessage

import org.json.JSONObject

import kotlin.math.ceil
import kotlin.math.round

const val REQUEST_CODE = 1001

private const val TAG = "PPPrivateConversationFragment"


/**
 * 单聊会话
 *
 */
@Suppress("DEPRECATION")
@NBSInstrumented
class PPPrivateConversationFragment : BaseConversationFragment(), OnDataChangeObserver {

    /**
     * Created on first access and scoped to this fragment. Every observer and click handler below
     * reads its LiveData values, so a null value there means that data has not loaded yet.
     */
    val conversationViewModel by viewModels<PPPrivateConversationViewModel>()


    /**
     * Time of the last accepted PP_SHOW_MATCHING_CARD event. Repeats arriving within 1000 ms of it
     * are dropped; it starts at 0, so the first event always passes.
     */
    private var matchingCardTime: Long = 0
    /**
     * Makes checkInsertPersonCard run its history query only once per fragment instance, even
     * though personInfo may emit fresh, non-cached data several times.
     */
    private var firstCheckCard = true //首次进入检查是否已经插入名片

    //回到页面时是否需要刷新小屋、存钱罐数据
    private var needUpdateLoveHouseData = false
    /**
     * Both flags are raised just before a web page is launched; the love-house flag is raised only
     * for the sign-in page. onResume reads each flag once, clears it and reloads the matching
     * data, so the bottom view reflects changes made on that page.
     */
    private var needUpdateSavingsJarData = false
    /**
     * Built with this fragment on first use. It sends text and images and owns the sendState that
     * onSendMessageListener reads, and it is released in onDestroyView.
     */
    private val messageProcess: PrivateConversationMessageProcess by lazy {
        PrivateConversationMessageProcess(
            this
        )
    }

    /**
     * Built by getPanelSwitchHelper on its first call made while an activity is attached, then
     * reused.
     */
    private var mPanelHelper: PanelSwitchHelper? = null
    /**
     * Single gift dialog cached by initGiftDialog so that repeated openings reuse it.
     * onBackPressed checks it and onDestroyView dismisses and clears it.
     */
    private var giftDialog: PPGiftPacketDialog? = null
    /**
     * Created on the first call to showPayLiveDialog and only updated afterwards, so at most one
     * recharge dialog exists.
     */
    private var mPayLiveDialog: PPUnifyPayDialog? = null
    /**
     * Raised by showRevokeReportDialog when the revoke page opens. onResume clears it and posts
     * REPORT_REFRESH_USER, which reloads person info after the user returns.
     */
    private var revokeClickFlag = false
    /**
     * Adapter of the topics strip built by checkShowBottomView. It is kept so that the phrases
     * observer can push lists into it and so that a rebuilt strip reuses the loaded list.
     */
    private var conversationTopicsAdapter: ConversationTopicsAdapter? = null
    /**
     * Reused between openings from the more-action sheet, which shows it only when it is not
     * already visible.
     */
    private var privateBgSettingDialog: PrivateChatBgDialog? = null
    /**
     * Found inside panel_game in initView and set up there with the conversation type, target and
     * full-screen flag.
     */
    private var mPanelFunnyGame: FunnyGamePanel? = null
    /**
     * Non-null while the intimacy popup counts as open; showIntimacyLevelInfoPop uses it as a
     * toggle.
     */
    private var intimacyInfoPop: IntimacyLevelInfoPopWindow? = null
    /**
     * The open-house dialog for the savings jar, if one is shown. The savingsJarConfig observer
     * pushes new config into it while it is showing; otherwise the observer dismisses it and drops
     * the reference.
     */
    private var savingsJarOpenHouseDialog: SavingsJarOpenHouseDialog? = null

    /**
     * Read once from the hosting activity's intent; it is false when the extra is absent or no
     * activity is attached. onSent uses it to decide whether to notify PP_MESSAGE_TAB_SWITCH.
     */
    private val routeInCupid by lazy {
        activity?.intent?.getBooleanExtra("route_cupid", false) ?: false
    }

    /**
     * Popup for streaks of gifts the user sends. It is lazy and built with requireContext, so its
     * first use must happen while the fragment is attached.
     */
    private val sendGiftStreakPopWindow: GiftStreakPopWindow by lazy {
        GiftStreakPopWindow(requireContext())
    }

    /**
     * A separate popup for gifts received from the partner, so both streaks can run at once. It
     * sits 415 dp above the bottom, against 370 dp for the sent popup.
     */
    private val receiveGiftStreakPopWindow: GiftStreakPopWindow by lazy {
        GiftStreakPopWindow(requireContext())

    }

    /**
     * Order matters here. The view model is initialised with conversationType and targetId before
     * any LiveData is observed, so the first emissions already belong to this conversation. Views
     * and listeners are set up only after the observers exist, and the message event listener
     * added last is removed again in onDestroyView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //初始化会话
        conversationViewModel.initConversation(conversationType, targetId)
        conversationViewModel.personInfo.observe(viewLifecycleOwner) {
            it ?: return@observe
            handleTargetPersonInfo(it)
            // Only fresh server data starts the personal-card check; the cached copy emitted first
            // is skipped. As a result, insertCardMessage builds the card from the refreshed
            // personInfo value.
            if (!it.useCache) {
                //检查插入好友卡片
                checkInsertPersonCard()
            }
        }

        conversationViewModel.selfInfo.observe(viewLifecycleOwner) {
            it ?: return@observe
            handleMyPersonInfo(it)
        }
        conversationViewModel.events.observe(viewLifecycleOwner) {
            handleEvent(it)
        }
        conversationViewModel.loveHouseInfo.observe(viewLifecycleOwner) {
            // Intimacy may not have loaded yet. Defaulting to 0 keeps the love-house entry hidden
            // until intimacyLevelInfo emits, and that observer calls handleLoveHouseInfo again
            // with the real value.
            val intimacyVal = conversationViewModel.intimacyInfo.value?.intimate_val ?: 0L
            handleLoveHouseInfo(it, intimacyVal)
        }
        conversationViewModel.savingsJar.observe(viewLifecycleOwner) {
            it ?: return@observe
            // The bottom view may already have been removed by initView or handleTargetPersonInfo,
            // hence the nullable lookup.
            requireView().findViewById<PrivateListBottomView>(R.id.ll_private_love_house)
                ?.setSavingsJarConfig(it)
            if (savingsJarOpenHouseDialog?.isShowing == true) {
                savingsJarOpenHouseDialog?.updateView(it)
            } else {
                savingsJarOpenHouseDialog?.dismiss()
                savingsJarOpenHouseDialog = null
            }
        }

        // One intimacy update drives four things: the title badge, the love-house entry, the
        // choice between input box and topics strip, and the intimacy popup when the screen was
        // opened with guide_intimacy.
        conversationViewModel.intimacyInfo.observe(viewLifecycleOwner) {
            it ?: return@observe
            titleLayout.setIntimacyLevelInfo(it)
            val loveHouseInfo = conversationViewModel.loveHouseInfo.value
            handleLoveHouseInfo(loveHouseInfo, it.intimate_val)
            checkShowBottomView(it.intimate_val)
            //是否带着亲密度引导打开的
            val guideTag = activity?.intent?.getBooleanExtra("guide_intimacy", false) ?: false
            if (guideTag){
                activity?.intent?.removeExtra("guide_intimacy")
                // Posting to the title layout defers the popup until after layout, so
                // showAsDropDown anchors to a measured view.
                titleLayout.post {
                    showIntimacyLevelInfoPop()
                }
            }
        }
        conversationViewModel.phraseList.observe(viewLifecycleOwner) {
            conversationTopicsAdapter?.setList(it)
        }

        initView()
        setListener()
        initNotify()
        conversationViewModel.reportLatestMessageState(false)
        checkShowRunWay()
        // Paired with removeMessageEventListener in onDestroyView.
        IMCenter.getInstance().addMessageEventListener(messageEventListener)
    }

    /**
     * Registers this fragment's click listener, send interceptor and block listener on shared
     * instances each time the fragment comes to the front. onPause sets all three back to null, so
     * only the resumed chat receives them.
     */
    override fun onResume() {
        super.onResume()
        // onPause calls sendInviteeRequest only if this flag is still true at that moment.
        PPConversationActivity.isNeedCancelGameInvite = true //游戏是否需要取消邀请标记
        RongIM.setConversationClickListener(conversationClickListener)
        GlobalMessageInterceptor.instance.setSendMessageListener(onSendMessageListener)
        RongIMClient.getInstance().setMessageBlockListener(messageBlockListener)
        // Each flag is cleared before its reload, so one return to the page triggers at most one
        // request per data set.
        if (needUpdateLoveHouseData) {
            needUpdateLoveHouseData = false
            conversationViewModel.loadLoveHouseInfo()
        }
        if (needUpdateSavingsJarData) {
            needUpdateSavingsJarData = false
            conversationViewModel.loadSavingsJar()
        }
        // Enter report with in_out_type 1. Its session is started under the same page key that
        // onPause ends, which pairs the enter and leave reports.
        SensorsReportHelper()
            .put("\$url", "Af007")
            .put("display_contents_concretely", targetId)
            .put("in_out_type", 1)
            .put("in_out_id", SensorsUtils.getInstance().startSession("Af007"))
            .track2("\$AppViewScreen")

        //从撤销举报页返回后刷新用户信息
        if (revokeClickFlag) {
            // The REPORT_REFRESH_USER observer registered in setListener turns this post into
            // loadPersonInfo.
            revokeClickFlag = false
            LiveEventBus.get("REPORT_REFRESH_USER", String::class.java).post("F")
        }
    }

    /**
     * Mirrors onResume. It clears the three shared listeners, cancels the view model's pending sys
     * pick, sends the invitee request while the game flag is still set, and reports the leave
     * event with the ended session.
     */
    override fun onPause() {
        super.onPause()
        conversationViewModel.cancelSysPick()
        RongIM.setConversationClickListener(null)
        GlobalMessageInterceptor.instance.setSendMessageListener(null)
        RongIMClient.getInstance().setMessageBlockListener(null)
        if (PPConversationActivity.isNeedCancelGameInvite) {
            conversationViewModel.triggerSystemPick()
        }
        SensorsReportHelper()
            .put("\$url", "Af007")
            .put("display_contents_concretely", targetId)
            .put("in_out_type", 0)
            .put("in_out_id", SensorsUtils.getInstance().endSession("Af007"))
            .track2("\$AppViewScreen")
    }

    /**
     * Releases what is tied to this view: leftover warning tips, the message processor and the
     * dialogs. It also removes the DataChangeNotification observer added in initNotify, the
     * receive listener added in setListener and the event listener added during view creation, and
     * closes both streak popups at once.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<FrameLayout>(R.id.fl_tips).removeAllViews()
        messageProcess.release()
        giftDialog?.dismiss()
        giftDialog = null
        mPayLiveDialog?.dismiss()
        savingsJarOpenHouseDialog?.dismiss()
        savingsJarOpenHouseDialog = null
        DataChangeNotification.getInstance().removeObserver(this)
        RongImHelper.instance.removeReceiveListener(messageListener)
        IMCenter.getInstance().removeMessageEventListener(messageEventListener)
        PPCallHelperToast.cancelAllToasts()
        sendGiftStreakPopWindow.dismissNow()
        receiveGiftStreakPopWindow.dismissNow()
    }

    /**
     * Returns null until an activity is attached; the first call after that builds the helper and
     * later calls return the same instance.
     */
    override fun getPanelSwitchHelper(): PanelSwitchHelper? {
        if (mPanelHelper == null && activity != null) {
            mPanelHelper = PanelSwitchHelper.Builder(this)
                .c(false)
                .d {
                    a { _, _ -> }
                }
                .b {
                    a(fun() {})
                    a(fun(panel: Any?) {})
                }
                .f { }
                .a()
        }
        return mPanelHelper
    }

    /**
     * 礼物面板显示时返回键关闭
     */
    override fun onBackPressed(): Boolean {
        // A back press closes an open gift dialog and reports the press as consumed; otherwise the
        // base class decides.
        val d = giftDialog?.dialog?.isShowing ?: false
        if (d) {
            giftDialog?.dismiss()
            return true
        }
        return super.onBackPressed()
    }

    /**
     * Reports the close click with the partner id before the base class finishes.
     */
    override fun activityFinish() {
        SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(
            null,
            "Af007b014",
            targetId
        )
        super.activityFinish()
    }

    override fun clickIntimacyLevel() {
        showIntimacyLevelInfoPop()
    }

    /**
     * Does nothing until personInfo and its follow flag are known. A true flag unfollows and a
     * false flag follows, and each choice has its own tracking event.
     */
    override fun onFollowClick() {
        conversationViewModel.personInfo.value?.let {
            it.follow?.let { follow ->
                if (follow) {
                    conversationViewModel.unfollow()
                    SensorsAutoTrackUtils.getInstance()
                        .trackElementClickWithContent(null, "Af007b019", targetId)
                } else {
                    conversationViewModel.follow()
                    SensorsAutoTrackUtils.getInstance()
                        .trackElementClickWithContent(null, "Af007b008", targetId)
                }
            }
        }
    }

    override fun clickMoreAction() {
        SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(null, "Af007b009", targetId)
        showMoreActionSheet()
    }

    //点击列表里面的元素
    override fun onViewClick(clickType: Int, data: UiMessage?) {
        // Routing by click type: 1 handles love-house invites, 3 gives a wished gift, 4 handles
        // the savings jar, 5 opens the intimacy popup, 6 opens the love certificate, 7 and 8
        // handle memorial gifts, 9 to 11 handle game actions and 13 handles activity templates.
        // Any other type goes to the base class.
        when (clickType) {
            1 -> {
                handleClickLoveHouseInviteLook(data)
            }
            //赠送心愿礼物
            3 -> {
                sendLoveHouseGift(data)
            }

            //存钱罐消息
            4 -> {
                clickSavingsJarMessageAction(data)
            }

            5 -> {
                showIntimacyLevelInfoPop()
            }

            //爱的凭证
            6 -> {
                if (data != null && data.content != null) {
                    // A type-6 click must carry a LoveDocumentMessage in data.content, otherwise
                    // the cast throws. This branch reads the UiMessage content, while other
                    // branches read data.message.content.
                    val uiMessage = data.content as LoveDocumentMessage
                    // Builds LOVE_CERTIFICATE_URL?targetId=<partner>&giftId=<gift_id> from the
                    // clicked message.
                    val url =
                        PPConstant.LOVE_CERTIFICATE_URL + "?targetId=" + data.targetId + "&giftId=" + uiMessage.gift_id
                    CommonWebActivity.launch(context, url)
                }
            }

            //纪念日赠送
            7 -> {
                checkMemorialSend(data)
            }

            8 -> {
                clickMemorialGiftRebate(data)
            }

            //发起游戏
            9 -> {
                // Starting, accepting and rejecting games work only in full-screen mode; otherwise
                // a toast names the restriction.
                if (isFullScreen) {
                    conversationViewModel.sendGameInvite(data)
                } else {
                    PromptUtils.showToast("当前状态不支持发起游戏")
                }
            }

            //同意邀请
            10 -> {
                if (isFullScreen) {
                    conversationViewModel.acceptGameInvite(data)
                } else {
                    PromptUtils.showToast("当前状态不支持游戏操作")
                }
            }

            //拒绝邀请
            11 -> {
                if (isFullScreen) {
                    conversationViewModel.rejectGameInvite(data)
                } else {
                    PromptUtils.showToast("当前状态不支持游戏操作")
                }
            }

            13 -> checkActivityTemplateSend(data)

            else -> super.onViewClick(clickType, data)
        }

    }

    /**
     * Gives the gift named in a wish message straight through the API. Tapping one's own wish only
     * shows a hint toast, and other message types are ignored. The request passes the wish's
     * gift_id and targetId together with fixed literal arguments, and neither callback takes any
     * action.
     */
    private fun sendLoveHouseGift(data: UiMessage?) {
        data ?: return
        val msg = data.message?.content
        if (msg is PPAskForGiftMessage) {
            if (msg.user_id == UserUtils.getUserId().toString()) {
                PromptUtils.showToast("说些什么，让对方帮忙实现心愿吧~")
                return
            }
            val apiService = RetrofitRepo.getApiService()
            apiService.sendGift(
                msg.gift_id,
                "1",
                "",
                "0",
                "1",
                "",
                targetId,
                ""
            )
                .setClass(BaseResult::class.java)
                .enqueue(object : RequestCallback<BaseResult> {
                    override fun onRequestSuccess(result: BaseResult?) {
                    }

                    override fun onRequestFailure(result: BaseResult?) {
                    }
                })
        }
    }

    /**
     * Handles a TIP invite message according to the love-house state, and does nothing while
     * loveHouseInfo has not loaded. In state 0 a boy says hello and anyone else sees a waiting
     * toast. Any other state opens the love-house home page, with an extra toast for boys, and
     * marks the savings jar for reload on return.
     */
    private fun openLoveHouseProcessCheck(data: UiMessage?) {
        data ?: return
        conversationViewModel.loveHouseInfo.value?.apply {
            if (state == 0) {
                //提示未开通小屋
                if (UserUtils.getSex() == Sex.BOY.sex) {
                    conversationViewModel.sayHello()
                } else {
                    PromptUtils.showToast("等待对方开启小屋")
                }
            } else {
                if (UserUtils.getSex() == Sex.BOY.sex) {
                    PromptUtils.showToast("你们已经开启小屋啦")
                }
                CommonWebActivity.launch(
                    context,
                    PPConstant.LOVE_HOUSE_HOME_URL + data.targetId,
                    H5Type.PP_LOVE_HOUSE
                )
                needUpdateSavingsJarData = true
            }
        }
    }

    /**
     * Opens the image selector for a single picture, with no camera option and a minimum size
     * extra of 50 * 1000 = 50000. The request code 1001 is the one onActivityResult matches.
     */
    fun startAlbum() {
        val intent = Intent(activity, ImageSelectorActivity::class.java)
        // 最大可选择图片数量
        intent.putExtra("selector_max_image_number", 1)
        //过滤小图标
        intent.putExtra("selector_min_image_size", 50 * 1000)
        //相机选项
        intent.putExtra("selector_show_camera", false)
        intent.putExtra("selector_from", "IM")
        //默认选择
        intent.putStringArrayListExtra("selector_initial_selected_list", null)
        startActivityForResult(intent, 1001)
    }

    /**
     * 点击话题对话框
     */
    private fun showTopicsDialog(selectType: Int = 0) {
        // childFragmentManager is usable only while the fragment is added, hence the guard. A
        // picked phrase is sent as plain text through messageProcess. selectType is handed to the
        // dialog unchanged: 0 by default, 99 from the chat-block dialog.
        if (!isAdded) {
            return
        }
        ConversationTopicsDialog.newInstance(selectType).apply {
            listener = { phraseItem ->
                messageProcess.sendText(phraseItem.text)
            }
        }.show(childFragmentManager, "conversationTopicsDialog")
    }

    /**
     * 选择照片
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        result data
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the first selected path is sent. A cancelled pick, missing data or an empty result
        // list returns without sending.
        if (requestCode == 1001) {
            // 图片选择结果回调
            if (resultCode != Activity.RESULT_OK || data == null) {
                return
            }
            val mSelectPath =
                data.getStringArrayListExtra("selector_results")
            if (mSelectPath.isNullOrEmpty()) {
                return
            }
            messageProcess.sendImage(mSelectPath[0])
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }


    /**
     * Updates the title and background for the partner. When both users have the same sex, the
     * love-house bottom view is removed from the layout for the rest of this view's life, and
     * later lookups of it therefore find nothing.
     */
    private fun handleTargetPersonInfo(info: PersonInfoData) {
        titleLayout.setTargetPersonInfo(info)
        setTargetAvatarBg()
        val mySex = UserUtils.getSex()
        if (info.sex == mySex) {
            requireView().findViewById<FrameLayout>(R.id.ll_content_bg).removeView(requireView().findViewById(R.id.ll_private_love_house))
        }
    }

    /**
     * System chats get no activity entries. Other chats set up the entry container bound to the
     * view lifecycle, with source 100 in full-screen mode and 201 otherwise.
     */
    private fun handleMyPersonInfo(info: PersonInfoData) {
        titleLayout.setMyPersonInfo(info)
        if (!isSystemUserId()) {
            val source = if (isFullScreen) 100 else 201
            activityEntryContainer.bindBanner(viewLifecycleOwner.lifecycle, 2, source, info)
        }
    }

    /**
     * The entry shows only when all three conditions hold: full-screen mode, the server's show
     * flag, and intimacy above zero. For example, show true with intimate_val 0 still hides it. A
     * null info leaves the view unchanged.
     */
    private fun handleLoveHouseInfo(
        info: PPLoveHouseInfoResult.PPLoveHouseInfo?,
        intimateValue: Long
    ) {
        info ?: return
        val show = isFullScreen && info.show && intimateValue > 0
        requireView().findViewById<PrivateListBottomView>(R.id.ll_private_love_house)
            ?.setLoveHouseOpen(show)

    }

    /**
     * Swaps between the text input and a horizontal topics strip according to intimacy. Above
     * zero, the input is visible and any strip is removed. At zero or below, the input is hidden
     * and the strip is either built on first need (52 dp tall, pinned to the bottom, 9 dp side
     * margins) or shown again if it exists. Building it also asks PhraseHelper for phrases, which
     * reach the adapter through the view model.
     */
    private fun checkShowBottomView(intimateValue: Long) {
        val topicsTag = requireView().findViewById<FrameLayout>(R.id.ll_content_bg)
            .findViewById<View>(R.id.conversation_recycler_topics)
        val inputContainer =
            requireView().findViewById<FrameLayout>(R.id.ll_content_bg).findViewById<View>(R.id.ll_input_container)
        if (intimateValue > 0) {
            //有亲密度时显示输入框，移除话题列表
            inputContainer?.visibility = View.VISIBLE
            if (topicsTag != null) {
                requireView().findViewById<FrameLayout>(R.id.ll_content_bg).removeView(topicsTag)
            }
        } else {
            inputContainer?.visibility = View.GONE
            if (topicsTag == null) {
                val recyclerView = RecyclerView(requireContext())
                recyclerView.id = R.id.conversation_recycler_topics
                recyclerView.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
                recyclerView.layoutManager =
                    LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)

                // Reusing the stored adapter keeps the already loaded phrases when the strip is
                // rebuilt after removal.
                val topicsAdapter = conversationTopicsAdapter ?: ConversationTopicsAdapter()
                recyclerView.adapter = topicsAdapter
                topicsAdapter.setOnItemClickListener { _, _, position ->
                    //点击话题
                    val topics = conversationTopicsAdapter?.getItem(position)
                    if (topics != null) {
                        messageProcess.sendText(topics)
                    }
                }
                conversationTopicsAdapter = topicsAdapter
                val lp = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    DisplayUtils.dp2px(52)
                )
                lp.gravity = Gravity.BOTTOM
                lp.leftMargin = DisplayUtils.dp2px(9)
                lp.rightMargin = DisplayUtils.dp2px(9)
                requireView().findViewById<FrameLayout>(R.id.ll_content_bg).addView(recyclerView, lp)
                PhraseHelper.instance.fetchPhrases(false)
            } else {
                topicsTag.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Handles one-off view-model events given as a key and a payload. Each payload is cast
     * according to its key, and events whose required payload is null are dropped by the early
     * returns.
     */
    private fun handleEvent(pair: Pair<String, Any?>) {
        LogUtils.d("PPPrivateConversationFragment", "handleEvent:$pair")
        when (pair.first) {
            "TO_PP_LIVE" -> toPPLive(if (pair.second == null) false else pair.second as Boolean)
            "SHOW_NO_MONEY_TIP" -> showPayTip()
            "SHOW_SAVINGS_JAR_WITHDRAW_SUCCESS_DIALOG" -> {
                //提现成功
                val amount = (pair.second ?: return) as Int
                // A withdrawal passes its amount to the success dialog and then reloads the jar,
                // so the bottom view shows the new balance.
                context?.run {
                    SavingsJarGetTipsDialog(this, 3, null, amount).show()
                }
                conversationViewModel.loadSavingsJar()
            }
            "SHOW_LIMIT_TIME_GIFT_INFO" -> {
                val info = pair.second ?: return
                activityEntryContainer.setLimitTimeGiftBagInfo(info as PPLimitTimeGiftStatusResult.PPLimitTimeGiftStatus)
            }

            "SHOW_INTIMACY_UPDATE_ANIM" -> {
                titleLayout.playIntimacyUpdateAnim()
            }
            "UPDATE_BG" -> setTargetAvatarBg()
            "REFRESH_LIST_ITEM" -> {
                val location = (pair.second ?: return) as Int
                mAdapter.notifyItemChanged(location)

            }
            "SHOW_MATCH_PAST_DIALOG" -> {
                val position = (pair.second ?: return) as Int
                val dialog = MatchPastDueDialog.newInstance(position)
                dialog.show(childFragmentManager, "MatchPastDueDialog")
            }
            "SHOW_CHAT_BLOCK_DIALOG" -> showChatBlockDialog()
            "SHOW_BANNED_STATUS" -> {
                // Opens the ban page, deletes this conversation locally and finishes the activity;
                // all of it is skipped when no activity is attached.
                activity?.let {
                    CommonWebActivity.launch(
                        it,
                        PPConstant.BAN_URL + targetId
                    )
                    IMCenter.getInstance().removeConversation(conversationType, targetId, null)
                    it.finish()
                }
            }
            "PP_LIVE_TIP" -> showPPLiveTip()
        }
    }

    /**
     * Outside full-screen mode, hides the bottom actions and the voice switch and removes the
     * love-house view. Both system targets lose the padding and the topics button. SYSTEM_2339
     * also shows the background mask, and SYSTEM_23391 also hides the input.
     */
    private fun initView() {
        requireView().findViewById<ImageView>(R.id.image_topics_more)?.visibility = View.VISIBLE

        if (isFullScreen) {
            viewBottomAction.visibility = View.VISIBLE
            voiceSwitch.visibility = View.VISIBLE
        } else {
            viewBottomAction.visibility = View.GONE
            voiceSwitch.visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.ll_content_bg).removeView(
                requireView().findViewById(R.id.ll_private_love_house)
            )
        }
        if (targetId == PPSystemUser.SYSTEM_2339.id) {
            viewBottomAction.visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.ll_content_bg).removeView(
                requireView().findViewById(R.id.ll_private_love_house)
            )
            layoutContent.setPadding(0, 0, 0, 0)
            requireView().findViewById<ImageView>(R.id.image_topics_more)?.visibility = View.GONE
            requireView().findViewById<View>(R.id.view_mask_bg).visibility = View.VISIBLE
        } else if (targetId == PPSystemUser.SYSTEM_23391.id) {
            viewBottomAction.visibility = View.GONE
            viewInputContainer.visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.ll_content_bg).removeView(
                requireView().findViewById(R.id.ll_private_love_house)
            )
            layoutContent.setPadding(0, 0, 0, 0)
            requireView().findViewById<ImageView>(R.id.image_topics_more)?.visibility = View.GONE
        }

        // For private chats where isPeiPei() is true and the target is not one of these five ids,
        // compared as strings, the activity entry column gets 120 dp of bottom padding.
        val specialUserIds = arrayOf("2339", "23391", "23392", "23393", "23394")
        if (isPeiPei() && conversationType == Conversation.ConversationType.PRIVATE && !specialUserIds.contains(
                targetId
            )
        ) {
            val activityView = requireView().findViewById<LinearLayout>(R.id.ll_activity_entry)
            activityView?.setPadding(0, 0, 0, DisplayUtils.dp2px(120))
        }
        //是否带着话题引导打开的
        val guideTag = activity?.intent?.getBooleanExtra("guide_show_topics", false) ?: false
        if (guideTag) {
            // Posting to the button defers the dialog until after the first layout pass.
            requireView().findViewById<ImageView>(R.id.image_topics_more).post {
                showTopicsDialog()
            }
        }

        mPanelFunnyGame = requireView().findViewById<PanelView>(R.id.panel_game).findViewById(R.id.panel_funny_game)
        mPanelFunnyGame?.setConversation(conversationType, targetId, isFullScreen)
    }

    /**
     * Wires the toolbar buttons, the bottom-view callback and the LiveEventBus channels. Every bus
     * observer uses viewLifecycleOwner, so it stops with the view. The Rong receive listener added
     * at the end is removed by hand in onDestroyView.
     */
    private fun setListener() {
        //视频通话
        requireView().findViewById<ImageView>(R.id.img_start_video)?.clickDelay {
            SensorsAutoTrackUtils.getInstance()
                .trackElementClickWithContent(null, "Af007b001", targetId)
            val info = conversationViewModel.personInfo.value
            val isVip = UserUtils.isVip()
            // Prices fall back to 0 when person info is missing. When isPeiPei() is true and the
            // partner is male, the labels carry no price.
            var videoDesc =
                "视频通话（${info?.pick_price ?: 0}柠檬/分钟）"
            var voiceDesc =
                "语音通话（${info?.audio_price ?: 0}柠檬/分钟）"
            if (isPeiPei()) {
                val isBoy =
                    info?.sex == Sex.BOY.sex
                if (isBoy) {
                    videoDesc = "视频通话"
                    voiceDesc = "语音通话"
                }
            }
            // The chosen call type goes straight to tryEnterPPLive, where true means voice; 3 (the
            // open-VIP row) opens the VIP page as the chat's VIP entry does and starts no call.
            activity?.let {
                PPChooseCallWayDialog(it,
                    isVip,
                    videoDesc,
                    voiceDesc
                ) { isVoice ->
                    if (isVoice == 3) handleActivityClick(PPQiXiConfig().apply { activity_key = "vip_activity" })
                    else conversationViewModel.tryEnterPPLive(isVoice == 1)
                }.show()
            }
        }
        //赠送礼物
        requireView().findViewById<LottieAnimationView>(R.id.img_send_gift)?.clickDelay {
            SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(null, "Af007b002", targetId)
            val value = conversationViewModel.personInfo.value
            // A missing profile counts as score 100, so it gets no reminder. Below 80, the scam
            // reminder shows at most once a day per user id. If the stored time is 0 or not today,
            // the dialog is shown, the current time is stored and this tap does not open the gift
            // dialog.
            val manScore = value?.risk_score ?: 100.0
            if (manScore < 80) {
                //风险分较低时每天提醒一次防诈骗
                val key = "reminder_time_${UserUtils.getUserId()}"
                val sendLast = Preferences.getLong(key, 0L)
                if (sendLast == 0L || !TimeUtils.isToday(sendLast)) {
                    //弹出提醒框
                    PPScamReminderDialog(context, true).show()
                    Preferences.edit()
                        .putLong(key, System.currentTimeMillis()).apply()
                    return@clickDelay
                }
            }
            initGiftDialog()?.show(childFragmentManager, "PPGiftPacketDialog")
        }
        //发送图片
        requireView().findViewById<ImageView>(R.id.img_send_pic)?.setOnClickListener {
            SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(null, "Af007b003", targetId)
            // The level defaults to 1 when intimacy is unknown, so the close-friend dialog appears
            // only for a loaded level below 1 for audience users or when isPeiPei() is true.
            // Otherwise messageProcess.checkCanSend must run its callback before the album opens.
            val intimacyLevel = conversationViewModel.intimacyInfo.value?.level ?: 1
            if ((isAudience() || isPeiPei()) && intimacyLevel < 1) {
                PPCloseFriendLevelInitTipsDialog.newInstance(targetId)
                    .show(childFragmentManager, "PPCloseFriendLevelInit")
                return@setOnClickListener
            }
            messageProcess.checkCanSend {
                startAlbum()
            }
        }
        //小屋底部入口点击
        requireView().findViewById<PrivateListBottomView>(R.id.ll_private_love_house)?.setInviteCallback {
            handleInviteCallback(it)
        }
        activityEntryContainer.setActivityClickListener { handleActivityClick(it) }
        requireView().findViewById<ImageView>(R.id.image_topics_more)?.setOnClickListener {
            showTopicsDialog()
        }
        // The two call-return events retry entering a call: video for this one, voice for the
        // next.
        LiveEventBus.get<Any>("PP_EVENT_CALL_RETURN").observe(viewLifecycleOwner) {
            conversationViewModel.tryEnterPPLive(false)
        }
        LiveEventBus.get<Any>("PP_EVENT_CALL_VOICE_RETURN").observe(viewLifecycleOwner) {
            conversationViewModel.tryEnterPPLive(true)
        }
        LiveEventBus.get("PP_SHOW_MATCHING_CARD", String::class.java).observe(viewLifecycleOwner) {
            // Only the "IM" source is handled, and an event less than 1000 ms after the last
            // accepted one is ignored. Example: events at T and T+600 ms run one match check; an
            // event at T+1200 ms runs another.
            if (it == "IM" && System.currentTimeMillis() - matchingCardTime > 1000) {
                matchingCardTime = System.currentTimeMillis()
                conversationViewModel.checkFateSpeedMatch()
            }
        }
        LiveEventBus.get("GIFT_STREAK_RECEIVE", Message::class.java).observe(viewLifecycleOwner) {
            checkShowReceiveGiftStreakView(it)
        }
        LiveEventBus.get("EGG_GUIDE_ACTION", String::class.java).observe(viewLifecycleOwner) {
            showGiftDialogWithEggGuide()
        }
        //举报用户结果
        LiveEventBus.get("REPORT_REFRESH_USER", String::class.java).observe(viewLifecycleOwner) {
            conversationViewModel.loadPersonInfo()
        }
        LiveEventBus.get("CHECK_REFRESH_ABOUT_INTIMACY_DATA", String::class.java).observe(viewLifecycleOwner) {
            conversationViewModel.loadSavingsJar()
        }
        // The payload is the remaining coin amount shown in the max-gift tip.
        LiveEventBus.get(ResultCode.ERROR_CODE_MAX_GIFT.name, Long::class.java)
            .observe(viewLifecycleOwner) {
                showSendGiftMaxTips(it)
            }
        //游戏邀请接受
        LiveEventBus.get("MM:JoinGame", Message::class.java).observe(viewLifecycleOwner) {
            setListenerJoinGame(it)
        }
        // Phrases from the shared helper go through the view model and then reach the adapter via
        // the phrases observer.
        PhraseHelper.instance.phrases.observe(viewLifecycleOwner) {
            conversationViewModel.loadPhrases(it)
        }
        RongImHelper.instance.addReceiveListener(messageListener)
    }

    /**
     * Ignored unless the hosting activity is resumed. For an accepted invite, the launching user
     * sees which game was accepted and the other side sees a plain success toast. Exceptions while
     * building the toast are only logged, and handleInviteAccept runs afterwards for any content
     * type.
     */
    private fun setListenerJoinGame(messageX: Message) {
        if (!ActivityManager.getInstance().isActivityResumed(activity)) {
            return
        }
        val content = messageX.content
        try {
            if (content is InviteGameAcceptMessage) {
                if (UserUtils.getUserId() ==
                    content.launchInfo.getUserId()
                ) {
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

    /**
     * Reacts only to gifts sent by this chat's partner. The PPGiftItem takes its id, name, URL and
     * count from the GiftMessage and fixed values everywhere else. A popup already on screen
     * queues the gift with false. Otherwise the partner avatar is loaded (an empty string when
     * unknown), the popup is placed 415 dp above the bottom-left of the panel layout, and the gift
     * is queued with true.
     */
    private fun checkShowReceiveGiftStreakView(msg: Message) {
        LogUtils.i("PPPrivateConversationFragment", "receiveGiftStreakShow:$msg")
        if (msg.senderUserId != targetId) {
            return
        }
        val messageContent = msg.content ?: return
        if (messageContent is GiftMessage) {
            LogUtils.i("PPPrivateConversationFragment", "receiveGiftStreakMessageContent:$messageContent")
            val ppGiftPacket = PPGiftItem(
                0, messageContent.giftId.toInt(), messageContent.giftName, 0, 0, 0,
                messageContent.giftUrl, null, null, null, null, null, null, null,
                messageContent.giftCount, null, false, false, null, null, false,
                false, 0L, 0L, null, null, null, null, null, null, 0, null
            )
            if (receiveGiftStreakPopWindow.isShowing) {
                receiveGiftStreakPopWindow.enqueueGift(ppGiftPacket, false)
            } else {
                receiveGiftStreakPopWindow.loadAvatar(conversationViewModel.personInfo.value?.pic ?: "")
                receiveGiftStreakPopWindow.showAtLocation(
                    requireView().findViewById<PanelSwitchLayout>(R.id.panel_switch_layout),
                    Gravity.BOTTOM or Gravity.LEFT,
                    0,
                    DisplayUtils.dp2px(415)
                )
                receiveGiftStreakPopWindow.enqueueGift(ppGiftPacket, true)
            }
        }
    }

    /**
     * Broadcasts ISSUE_NOTIFY_H5_GAME_CLOSE first, then opens the gift dialog with the backpack
     * mask guide turned on.
     */
    private fun showGiftDialogWithEggGuide() {
        DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_NOTIFY_H5_GAME_CLOSE)
        initGiftDialog()?.run {
            this.showBackpackMaskGuide()
            this.show(childFragmentManager, "PPGiftPacketDialog")
        }
    }

    /**
     * Returns the cached dialog when there is one. Otherwise it creates a dialog for this target
     * and stores it in giftDialog; its result listener reports each given gift and feeds the send
     * streak popup.
     */
    private fun initGiftDialog(): PPGiftPacketDialog? {
        giftDialog?.let { return it }
        return PPGiftPacketDialog.newInstance(
            1,
            targetId,
            ""
        ).apply {
            setResultListener { ppGiftItem: PPGiftItem ->
                SensorsUtils.getInstance().reportGiftGiven(ppGiftItem, targetId)
                checkShowGiftStreakView(ppGiftItem)
            }
            giftDialog = this
        }
    }

    /**
     * Subscribes this fragment to the issue keys handled in onDataChanged; onDestroyView removes
     * the same observer for all of them. The unread count observer ends with the view lifecycle.
     */
    private fun initNotify() {
        DataChangeNotification.getInstance().addObserver(IssueKey.PAY_CHAT_CALL_BACK, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_LIVE_PAY_DLG, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PAY_SUCCESS_NOTIFY, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_SHOW_EGGS_GAME, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_CHRISTMAS_ACTIVITY, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_ENTER_ANNIVERSARY__PAGE, this)//纪念日入口
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_FRAUD_PREVENTION_GUIDELINES, this)//防诈指导
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_TO_LIVE_VIDEO, this)//发起视频通话
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_SET, this)//聊天设置
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_OPEN_LOVE_HOUSE_SUCCESS, this)//开启小屋成功
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_ENTER_LOVE_HOUSE_HOME_PAGE, this)//进入小屋首页
        UnReadMessageManager.unreadMessageCount.observe(viewLifecycleOwner) {
            titleLayout.setUnreadCount(it)
        }
    }

    /**
     * Routes DataChangeNotification issues. Several branches act only in full-screen mode. The pay
     * dialog appears only while the activity is resumed, and a payload that is not a PayMoneyBean
     * counts as not enough balance.
     */
    override fun onDataChanged(issue: IssueKey?, o: Any?) {
        if (issue == null) {
            return
        }
        when (issue) {
            IssueKey.ISSUE_SHOW_LIVE_PAY_DLG -> {
                if (ActivityManager.getInstance().isActivityResumed(activity)) {
                    val data = o as? PayMoneyBean
                    showPayLiveDialog(null, data?.isNotEnough ?: true)
                }
            }
            // The payload may be null and is handed unchanged to handleChatInfo.
            IssueKey.PAY_CHAT_CALL_BACK -> {
                //价格详情信息
                val chatInfo = o as PPChatInfo?
                conversationViewModel.handleChatInfo(chatInfo)
            }
            IssueKey.PP_SHOW_EGGS_GAME -> {
                //打开砸蛋互动游戏
                val url = PPConstant.EGG_ALT_URL + "?targetId=" + targetId
                // The game window is placed in the panel layout, sized with the current keyboard
                // height, and tells the view model when it closes.
                GameUtils.showGameWindow(context, requireView().findViewById<PanelSwitchLayout>(R.id.panel_switch_layout), url, true, KeyboardHeightProvider.getKeyboardHeight(context)){
                    conversationViewModel.loadSelfInfo()
                }
            }
            IssueKey.PP_CHRISTMAS_ACTIVITY -> {
                CommonWebActivity.launch(
                    context,
                    PPConstant.CHRISTMAS_URL,
                    H5Type.DEFAULT,
                    true,
                    R.color.color_DC3B38
                )
            }
            IssueKey.PP_ENTER_ANNIVERSARY__PAGE -> {
                CommonWebActivity.launch(
                    context,
                    PPConstant.LOVE_HOUSE_UNSTART_TARGET_URL,
                    H5Type.DEFAULT,
                    true,
                    R.color.color_DC3B38
                )
            }
            IssueKey.PP_FRAUD_PREVENTION_GUIDELINES -> {//防诈指导页
                if (isFullScreen) {
                    CommonWebActivity.launch(
                        context,
                        PPConstant.FRAUD_PREVENT_URL
                    )
                }
            }

            IssueKey.PP_SET -> {//聊天设置页
                if (isFullScreen) {
                    val intent = Intent(context, ChatSettingActivity::class.java)
                    intent.putExtra("EXTRA_DEFAULT_FRAGMENT",TextChatSettingFragment::class.java.simpleName)
                    startActivity(intent)
                }
            }
            IssueKey.PP_TO_LIVE_VIDEO -> {
                if(isFullScreen){
                    toPPLive(false)
                }
            }
            IssueKey.PP_OPEN_LOVE_HOUSE_SUCCESS -> {
                conversationViewModel.loadLoveHouseInfo()
                conversationViewModel.loadSavingsJar()
                //如果是进入小屋需要发起跳转
                (o as? String).takeIf { "OPEN_HOUSE_HOME" == it }?.run {
                    CommonWebActivity.launch(context, PPConstant.LOVE_HOUSE_HOME_URL + targetId, H5Type.PP_LOVE_HOUSE)
                    needUpdateSavingsJarData = true
                }
            }

            IssueKey.PP_ENTER_LOVE_HOUSE_HOME_PAGE -> {
                CommonWebActivity.launch(context, PPConstant.LOVE_HOUSE_HOME_URL + targetId, H5Type.PP_LOVE_HOUSE)
                needUpdateSavingsJarData = true
            }
            else -> {}
        }
    }

    /**
     * Reports the send click, then hands the text to messageProcess for sending.
     */
    override fun clickSendButton(text: String) {
        SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(null, "Af007b007", targetId)
        messageProcess.sendText(text)
    }

    /**
     * The voice input opens only once messageProcess.checkCanSend runs its callback.
     */
    override fun showVoiceInputView(){
        //满足发送条件后再显示语音输入
        messageProcess.checkCanSend {
            super.showVoiceInputView()
        }
    }

    /**
     * Keeps a single recharge dialog: the first call creates it and later calls update its state.
     * type == null is passed as a flag to both paths. The recharge type and its callback, which
     * shows the limit-time gift bag, are set on every call, but a dialog already showing is not
     * shown again.
     */
    private fun showPayLiveDialog(type: String? = null, isNotEnough: Boolean = true) {
        if (mPayLiveDialog == null) {
            mPayLiveDialog = PPUnifyPayDialog(requireContext(), isNotEnough, type == null)
        } else {
            mPayLiveDialog?.setTopImageVisible(isNotEnough, type == null)
        }
        mPayLiveDialog?.setRechargeType(type) { LimitTimeGiftBagHelper.instance.passiveShow() }
        if (mPayLiveDialog?.isShowing == true) {
            return
        }
        mPayLiveDialog?.show()
    }

    /**
     * Starts the call screen unless UserTaskManager reports a chat restriction. targetId must be
     * non-null and numeric because it goes through toLong. The remaining extras are fixed, apart
     * from the voice flag.
     */
    private fun toPPLive(isVoiceCall: Boolean) {
        if (UserTaskManager.isChatRestrictedInRoom()) {
            return
        }
        LogUtils.d("PPLive", "Conversation start")
        val intent = Intent(context, PPLiveActivity::class.java)
        intent.putExtra("EXTRA_INVITE_ID", targetId!!.toLong())
        intent.putExtra("EXTRA_USER_ACTIVE", true)
        intent.putExtra("EXTRA_WHERE_FROM", "IM")
        intent.putExtra("EXTRA_SYSTEM_PROXY", false)
        intent.putExtra("EXTRA_VOICE_CALL", isVoiceCall)
        startActivity(intent)
    }

    /**
     * Shown for the PP_LIVE_TIP event from the view model.
     */
    private fun showPPLiveTip() {
        PPTipDialog.DialogStepBuilder.create()
            .setContext(context)
            .createTitleSteps("请先私聊再发起视频")
            .createContentSteps("向从未视频过的用户主动发起聊天，对方需至少向你发送3条消息")
            .isOnlyShowOneButton(true)
            .setConfirmText("知道了")
            .build()
            .show()
    }

    /**
     * Opens the recharge dialog with the chat recharge type, so the dialog is created or updated
     * with type-specific state.
     */
    private fun showPayTip() {
        showPayLiveDialog("RECHARGE_TYPE_CHAT")
    }

    /**
     * Needs loaded person info and an attached activity. The sheet gets the block flag, the
     * numeric target id and the report-repeal flag, plus callbacks for blocking, reporting,
     * remarks, revoking a report and the background setting. Saving a remark reloads person info.
     */
    private fun showMoreActionSheet() {
        val targetPersonInfo = conversationViewModel.personInfo.value ?: return
        if (activity == null) {
            return
        }
        MoreActionDialog(
            requireContext(),
            null,
            targetPersonInfo.black,
            targetId.toLong(),
            1,
            targetPersonInfo.has_report_repeal,
            { onBlackClick() },
            null,
            {
                SensorsAutoTrackUtils.getInstance()
                    .trackElementClickWithContent(null, "Af007b010", targetId)
                UserReportActivity.start(
                    requireContext(),
                    targetId,
                    targetPersonInfo.nickname
                )
            },
            {
                RemarkSetDialog(requireContext())
                    .setContent(
                        targetPersonInfo.nickname,
                        targetPersonInfo.remark,
                        targetPersonInfo.pic
                    )
                    .setOnConfirmListener {
                        conversationViewModel.loadPersonInfo()
                    }
                    .show()
            },
            {
                showRevokeReportDialog(targetPersonInfo.nickname ?: "", targetId?.toLong())
            },
            {
                // The background dialog is created once and reused, and showing it is skipped
                // while it is visible.
                val dialog = privateBgSettingDialog ?: PrivateChatBgDialog.newInstance(
                    targetId
                )
                privateBgSettingDialog = dialog

                if (!dialog.isVisible) {
                    dialog.show(childFragmentManager, "PrivateBgSetting")
                }
            }).show()
    }

    /**
     * An existing block is removed at once. Otherwise a confirmation dialog blocks only through
     * its second button. The block-click event is tracked when the dialog opens, not on
     * confirmation.
     */
    private fun onBlackClick() {
        val personInfo = conversationViewModel.personInfo.value
        if (personInfo != null && personInfo.black == true) {
            conversationViewModel.cancelBlacklist()
            SensorsAutoTrackUtils.getInstance()
                .trackElementClickWithContent(null, "Af007b012", targetId)
        } else {
            PPTipDialog.DialogStepBuilder.create()
                .setContext(context)
                .createTitleSteps("确定拉黑吗")
                .createContentSteps("拉黑后将不再看到对方的消息")
                .setCancelText("确定拉黑")
                .setConfirmText("取消")
                .setCancelListener { conversationViewModel.blacklist() }
                .build()
                .show()
            SensorsAutoTrackUtils.getInstance()
                .trackElementClickWithContent(null, "Af007b011", targetId)
        }
    }

    /**
     * Works only in full-screen mode. The URL appends "targetId=" and "&targetName=" (encoded)
     * after REPORT_CANCEL_URL. Setting revokeClickFlag makes the next onResume request a profile
     * refresh.
     */
    private fun showRevokeReportDialog(nickname: String, userId: Long?) {
        if (!isFullScreen) {
            return
        }
        val url = PPConstant.REPORT_CANCEL_URL + "targetId=" + userId + "&targetName=" + android.net.Uri.encode(nickname)
        CommonWebActivity.launch(requireActivity(), url, H5Type.DEFAULT)
        revokeClickFlag = true
    }

    /**
     * Same flow as the received-gift popup, but using the user's own avatar and placing the popup
     * 370 dp above the bottom-left.
     */
    private fun checkShowGiftStreakView(ppGiftItem: PPGiftItem) {
        //显示礼物连击popwindow
        if (sendGiftStreakPopWindow.isShowing) {
            sendGiftStreakPopWindow.enqueueGift(ppGiftItem, false)
        } else {
            sendGiftStreakPopWindow.loadAvatar(UserUtils.getAvatarUrl())
            sendGiftStreakPopWindow.showAtLocation(
                requireView().findViewById<PanelSwitchLayout>(R.id.panel_switch_layout),
                Gravity.BOTTOM or Gravity.LEFT,
                0,
                DisplayUtils.dp2px(370)
            )
            sendGiftStreakPopWindow.enqueueGift(ppGiftItem, true)
        }
    }

    /**
     * Opens the profile screen for a non-empty id, never for system chats. Failures to start it
     * are only logged.
     */
    private fun toPersonActivity(targetId: String?) {
        if (TextUtils.isEmpty(targetId)) {
            PromptUtils.showToast("id不能为空")
            return
        }
        if (isSystemUserId()) {
            return
        }
        try {
            val intent = Intent(context, PersonInfoActivity::class.java)
            intent.putExtra("POSITION", 0)
            intent.putStringArrayListExtra("EXTRA_USER_ID", arrayListOf(targetId))
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only SYSTEM_2339 and SYSTEM_23391 count here; the longer specialUserIds list in initView is
     * checked separately.
     */
    private fun isSystemUserId(): Boolean {
        return targetId == PPSystemUser.SYSTEM_2339.id || targetId == PPSystemUser.SYSTEM_23391.id
    }

    /**
     * 显示亲密度信息
     */
    private fun showIntimacyLevelInfoPop() {
        // Works as a toggle. When a popup reference exists, it is dismissed and cleared and
        // nothing new opens. Otherwise a popup is built with the current intimacy data and dropped
        // below the title layout. Exceptions are only logged.
        try {
            if (intimacyInfoPop?.isShowing == true) {
                intimacyInfoPop?.dismiss()
                intimacyInfoPop = null
                return
            }

            intimacyInfoPop = IntimacyLevelInfoPopWindow(requireContext()).apply {
                bindLevelInfo(conversationViewModel.intimacyInfo.value)
                PopupWindowCompat.showAsDropDown(this, titleLayout, 0, 0, Gravity.BOTTOM)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 敏感消息警告
     */
    private fun showUserWarningTips() {
        // Only for full-screen, non-system chats. The tip is inflated into fl_tips with a close
        // button that removes it, and onDestroyView clears anything left there.
        if (!isFullScreen || isSystemUserId()) {
            return
        }
        val tipsView = LayoutInflater.from(context).inflate(
            R.layout.layout_conversation_private_tips,
            requireView().findViewById<FrameLayout>(R.id.fl_tips),
            false
        )
        requireView().findViewById<FrameLayout>(R.id.fl_tips).addView(tipsView)
        val tipImgClose = tipsView.findViewById<ImageView>(R.id.image_close)
        tipImgClose.setOnClickListener {
            requireView().findViewById<FrameLayout>(R.id.fl_tips).removeView(tipsView)
        }
        val tipTextTips = tipsView.findViewById<TextView>(R.id.text_tips)
        val reportSpan = SpannableStringBuilder("请立即举报")
        val spanLength = reportSpan.length
        // The click, underline and colour spans all cover 0 to spanLength of the report text and
        // keep that range when it is appended to the warning sentence. LinkMovementClickMethod is
        // set below so that the span receives taps.
        reportSpan.setSpan(ReportClickSpan(targetId), 0, spanLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        reportSpan.setSpan(UnderlineSpan(), 0, spanLength, 0)
        reportSpan.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF8838")),
            0,
            spanLength,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        val textSpan = SpannableStringBuilder("请文明聊天，严禁低俗涉黄。线下见面为由索要礼物或转账发红包，均为诈骗！").apply {
            append(reportSpan)
        }
        tipTextTips.text = textSpan
        tipTextTips.movementMethod = LinkMovementClickMethod.getInstance()
    }

    /**
     * Shows the running banner and binds it to the view lifecycle and target only in full-screen
     * mode; otherwise it is hidden.
     */
    private fun checkShowRunWay() {
        if (isFullScreen) {
            //跑马灯信息
            requireView().findViewById<PPRunWayView>(R.id.view_run_way)?.visibility = View.VISIBLE
            requireView().findViewById<PPRunWayView>(R.id.view_run_way)?.setLifecycle(viewLifecycleOwner)
            requireView().findViewById<PPRunWayView>(R.id.view_run_way)?.setTargetId(targetId)
        } else {
            requireView().findViewById<PPRunWayView>(R.id.view_run_way)?.visibility = View.GONE
        }
    }

    /**
     * Dispatches an activity entry by activity_key, and each known key returns after its action.
     * Unknown keys fall back to config.getAppendUrl with targetId, and an empty result shows an
     * error toast.
     */
    private fun handleActivityClick(config: PPQiXiConfig) {
        val activityKey = config.activity_key
        if (activityKey == "throwing_eggs_entry") {
            //砸蛋活动入口
            val url = config.url + "?targetId=" + targetId
            GameUtils.showGameWindow(context, requireView().findViewById<PanelSwitchLayout>(R.id.panel_switch_layout), url, true, KeyboardHeightProvider.getKeyboardHeight(context)){
                conversationViewModel.loadSelfInfo()
            }
            return
        }

        // The christmas key is consumed even when isPeiPei() is false, and in that case nothing
        // opens.
        if (activityKey == "christmas") {
            //圣诞节活动
            if (isPeiPei()) {
                CommonWebActivity.launch(
                    context,
                    PPConstant.CHRISTMAS_URL,
                    H5Type.DEFAULT,
                    true,
                    R.color.color_DC3B38
                )
            }
            return
        }

        if (activityKey == "water") {
            //泼水活动
            val url = config.url
            GameUtils.showGameWindow(context, requireView().findViewById<PanelSwitchLayout>(R.id.panel_switch_layout), url, true, KeyboardHeightProvider.getKeyboardHeight(context)){
                conversationViewModel.loadSelfInfo()
            }
            return
        }

        if (activityKey == "vip_activity") {
            //vip入口
            CommonWebActivity.launch(
                requireContext(),
                PPConstant.VIP_URL,
                H5Type.PP_LOVE_HOUSE
            )
            return
        }

        if (activityKey == "limit_time_gift_activity") {
            //pp限时礼包
            LimitTimeGiftBagHelper.instance.passiveShow()
            return
        }

        if (activityKey == "invite_small_game") {
            //邀请游戏
            conversationViewModel.inviteGame(config)
            return
        }
        //小游戏首页
        if (activityKey == "open_happy_games_home") {
            val tempContext = context ?: return
            GameCenterActivity.start(tempContext)
            return
        }
        val url = config.getAppendUrl("targetId", targetId)
        if (url.isNullOrEmpty()) {
            PromptUtils.showToast("链接地址错误")
            return
        }
        CommonWebActivity.launch(context, url)
    }

    /**
     * Runs once per fragment and skips system chats. It asks the Rong client for every
     * "MM:PersonalCard" message in the FRONT direction, starting from the timestamp below. Results
     * go to handleCardResult; errors are only logged.
     */
    private fun checkInsertPersonCard() {
        if (!firstCheckCard) {
            return
        }
        firstCheckCard = false
        if (isSystemUserId()) {
            return
        }
        // The fixed timestamp that insertCardMessage uses, plus 24 * 3600 * 1000 = 86400000 ms. A
        // card inserted with that timestamp therefore falls inside the queried range.
        val startLong = 1617206400000L + 24 * 3600 * 1000L
        RongIMClient.getInstance()
            .getHistoryMessages(
                conversationType,
                targetId,
                listOf("MM:PersonalCard"),
                startLong,
                Int.MAX_VALUE,
                RongCommonDefine.GetMessageDirection.FRONT,
                object : RongIMClient.ResultCallback<List<Message>>() {
                    override fun onSuccess(messages: List<Message>?) {
                        handleCardResult(messages)
                    }

                    override fun onError(errorCode: RongIMClient.ErrorCode?) {
                        LogUtils.e("CARD_TAG", "get personCard error:$errorCode")
                    }
                }
            )
    }

    /**
     * Keeps exactly one card. If none is found, one is inserted; if several are found, all but the
     * first returned are deleted. Example: three cards delete the entries at index 1 and 2 and
     * keep index 0.
     */
    private fun handleCardResult(messages: List<Message>?) {
        LogUtils.d(
            "CARD_TAG",
            "get personCard size:" + messages?.size
        )
        if (messages.isNullOrEmpty()) {
            //插入名片
            insertCardMessage()
        } else if (messages.size > 1) {
            //删除多余的名片
            RongIM.getInstance().deleteMessages(
                conversationType,
                targetId,
                messages.subList(1, messages.size).map { it.messageId }.toIntArray(),
                null
            )
        }
    }

    /**
     * Inserts the card locally as an outgoing, already read message whose sent time is the fixed
     * timestamp rather than now. personInfo may still be null and is passed as it is. On success
     * the list refreshes so that the card appears.
     */
    private fun insertCardMessage() {
        val personInfo = conversationViewModel.personInfo.value
        val card = PPPersonalCardMessage.obtain(targetId, personInfo)
        RongIMClient.getInstance()
            .insertOutgoingMessage(
                Conversation.ConversationType.PRIVATE,
                targetId,
                Message.SentStatus.READ,
                card,
                1617206400000L,
                object : RongIMClient.ResultCallback<Message?>() {
                    override fun onSuccess(message: Message?) {
                        handleInsertSuccess(message)
                    }

                    override fun onError(errorCode: RongIMClient.ErrorCode?) {
                        LogUtils.d("CARD_TAG", "insertCardMessage error:$errorCode")
                    }
                }
            )
    }

    private fun handleInsertSuccess(message: Message?) {
        LogUtils.d("CARD_TAG", "insertCardMessage success")
        mMessageViewModel.onRefresh()
    }

    /**
     * Branches on msg_type. For INVITE in state 0, a boy gets the open-house dialog and anyone
     * else a waiting toast; INVITE in another state opens the home page. TIP defers to
     * openLoveHouseProcessCheck, and any other type opens the home page. Every home-page launch
     * marks the jar for reload.
     */
    private fun handleClickLoveHouseInviteLook(data: UiMessage?) {
        data ?: return
        val msg = data.message?.content
        if (msg is PPInviteOpenLoveHouseMessage) {
            if (msg.msg_type == "INVITE") {
                conversationViewModel.loveHouseInfo.value?.apply {
                    if (state == 0) {
                        //打开开通小屋弹窗
                        if (UserUtils.getSex() == Sex.BOY.sex) {
                            context?.run {
                                PPOpenLoveHouseDialog(this, data.targetId).show()
                            }
                        } else {
                            PromptUtils.showToast("等待对方开启小屋")
                        }
                    } else {
                        CommonWebActivity.launch(
                            context,
                            PPConstant.LOVE_HOUSE_HOME_URL + data.targetId,
                            H5Type.PP_LOVE_HOUSE
                        )
                        needUpdateSavingsJarData = true
                    }
                }
            } else if (msg.msg_type == "TIP") {
                openLoveHouseProcessCheck(data)
            } else {
                CommonWebActivity.launch(
                    context,
                    PPConstant.LOVE_HOUSE_HOME_URL + data.targetId,
                    H5Type.PP_LOVE_HOUSE
                )
                needUpdateSavingsJarData = true
            }
        }
    }

    /**
     * Chooses the chat background. The partner's chosen background comes first. Failing that, the
     * image configured for the intimacy level is used, with the level taken from intimacyLevelInfo
     * or else from personInfo. With no level or no configured image, the partner avatar is used,
     * blurred. Example: no custom background, level 4 and only key "2" configured gives the
     * level-2 image. The mask is shown first, and an empty final URL leaves the image untouched.
     */
    private fun setTargetAvatarBg() {
        val useBg = conversationViewModel.personInfo.value?.used_background_image

        var url: String? = useBg
        var isUseAvatar = false
        if (useBg.isNullOrEmpty()) {
            // 没设置私聊背景
            var intimacyLevel = conversationViewModel.intimacyInfo.value?.level ?: -1
            if (intimacyLevel < 0) {
                intimacyLevel = conversationViewModel.personInfo.value?.intimacy_level ?: -1
            }

            if (intimacyLevel < 0) {
                url = conversationViewModel.personInfo.value?.pic
                isUseAvatar = true
            } else {
                val getBgIntimacyLevel = getBgIntimacyLevel(intimacyLevel)
                if (getBgIntimacyLevel.isNullOrEmpty()) {
                    // 没有对应等级的背景时使用头像
                    url = conversationViewModel.personInfo.value?.pic
                    isUseAvatar = true
                } else {
                    url = getBgIntimacyLevel
                }
            }
        }

        requireView().findViewById<View>(R.id.view_mask_bg).visibility = View.VISIBLE

        if (url.isNullOrEmpty()) {
            return
        }
        if (isUseAvatar) {
            ImageUtils.loadBlurredUrl(
                requireView().findViewById(R.id.image_content_bg), url,
                4, R.drawable.default_user_bg, 100, 100
            )
        } else {
            ImageUtils.loadImage(requireView().findViewById(R.id.image_content_bg), url)
        }
    }

    /**
     * Maps tags from the bottom view. The shop, task, sign-in and wish pages open only after
     * checkUnlockLoveHouse confirms the house is open, and only the sign-in page asks for a
     * love-house reload on return.
     */
    private fun handleInviteCallback(tag: String) {
        when (tag) {
            "savings_jar_tag" -> {
                handleClickSavingsJarView()
            }
            "exchange_gift_tag" -> {
                if (checkUnlockLoveHouse()) {
                    CommonWebActivity.launch(
                        context,
                        PPConstant.LOVE_HOUSE_SHOP_URL + targetId
                    )
                }
            }
            "do_task_tag" -> {
                if (checkUnlockLoveHouse()) {
                    CommonWebActivity.launch(
                        context,
                        PPConstant.LOVE_HOUSE_TASK_URL + targetId
                    )
                }
            }
            "sign_in_tag" -> {
                if (checkUnlockLoveHouse()) {
                    CommonWebActivity.launch(
                        context,
                        PPConstant.LOVE_HOUSE_PUNCH_URL + targetId
                    )
                    needUpdateLoveHouseData = true
                }
            }
            "make_wish_tag" -> {
                if (checkUnlockLoveHouse()) {
                    CommonWebActivity.launch(
                        context,
                        PPConstant.LOVE_HOUSE_WISH_URL + targetId
                    )
                }
            }
            //点击中间的小屋
            "love_house_tag" -> {
                clickLoveHouse()
            }
            else -> {
            }
        }
    }

    /**
     * Returns true for any non-zero state; missing info counts as state 0. While locked, boys get
     * the open-house dialog and others get a tip whose button asks the view model to invite the
     * partner. Both locked cases return false.
     */
    private fun checkUnlockLoveHouse(): Boolean {
        if ((conversationViewModel.loveHouseInfo.value?.state ?: 0) != 0) {
            return true
        }
        if (UserUtils.getSex() == Sex.BOY.sex) {
            activity?.let {
                PPOpenLoveHouseDialog(it, targetId).show()
            }
        } else {
            PPTipDialog.DialogStepBuilder.create()
                .setContext(context)
                .createTitleSteps("开通真爱小屋可解锁此功能")
                .createContentSteps("成功邀请对方和自己入住小屋，女生可获得X元奖励")
                .isOnlyShowOneButton(true)
                .setConfirmText("立即邀请")
                .setConfirmListener {
                    conversationViewModel.enableInvite()
                }
                .build()
                .show()
        }
        return false
    }

    /**
     * Does nothing until the config loads. Without open_hovel, a new open-house dialog replaces
     * any previous one. With first_draw: can_draw and a balance of at least 1 withdraws, a balance
     * below 1 only shows a toast, and without can_draw a tip offers a video call. Otherwise, state
     * 1 withdraws when can_draw is set or else offers the call tip. Any other state shows a tip
     * whose confirm requests the float permission.
     */
    private fun handleClickSavingsJarView() {
        val config = conversationViewModel.savingsJar.value ?: return
        if (config.open_hovel) {
            if (config.first_draw) {
                if (config.can_draw) {
                    if (config.balance >= 1) {
                        conversationViewModel.withdrawSavingsJar()
                    } else {
                        PromptUtils.showToast("您的柠檬太少了，再等1分钟试试")
                    }
                } else {
                    val context = requireContext()
                    SavingsJarGetTipsDialog(context, 2, config, 0)
                        .setConfirmListener { toPPLive(false) }
                        .show()
                }
            } else {
                if (config.state == 1) {
                    //已开启过
                    if (config.can_draw) {
                        conversationViewModel.withdrawSavingsJar()
                    } else {
                        val context = requireContext()
                        SavingsJarGetTipsDialog(context, 2, config, 0)
                            .setConfirmListener { toPPLive(false) }
                            .show()
                    }
                } else {
                    val context = requireContext()
                    SavingsJarGetTipsDialog(context, 1, config, 0)
                        .setConfirmListener { requestFloatPermission() }
                        .show()
                }
            }
        } else {
            savingsJarOpenHouseDialog?.dismiss()
            savingsJarOpenHouseDialog = SavingsJarOpenHouseDialog(requireContext(), targetId)
                .apply {
                    updateView(config)
                    show()
                }
        }
    }

    /**
     * Shows the success toast when the EasyFloat permission check already passes. Otherwise it
     * requests the permission and shows the toast only if the permission is granted. Does nothing
     * without an activity.
     */
    private fun requestFloatPermission() {
        val actualActivity = activity ?: return
        if (PermissionUtils.checkPermission(actualActivity)) {
            PromptUtils.showToast("已设置提醒")
        } else {
            PermissionUtils.requestPermission(actualActivity, object : OnPermissionResult {
                override fun permissionResult(isOpen: Boolean) {
                    if (isOpen) {
                        PromptUtils.showToast("已设置提醒")
                    }
                }
            })
        }
    }

    /**
     * Routes the tap on the middle house by state. State 1 opens the sign-in page, 2 shows the
     * record hint with a call option, and 3 opens the home page and marks the jar for reload.
     * State 0, when isPeiPei() is true, invites the partner unless person info shows
     * intimacy_value 0 (missing info still invites); otherwise state 0 opens the open-house
     * dialog. Other states and missing info do nothing.
     */
    private fun clickLoveHouse() {
        val info = conversationViewModel.loveHouseInfo.value ?: return
        when (info.state) {
            1 -> {
                //小屋打卡页
                CommonWebActivity.launch(
                    activity,
                    PPConstant.LOVE_HOUSE_PUNCH_URL + targetId,
                    H5Type.PP_LOVE_HOUSE
                )
            }
            2 -> {
                //小屋记录提示
                activity?.let {
                    PPLoveHouseRecordHintDialog(it, info) {
                        conversationViewModel.tryEnterPPLive(false)
                    }.show()
                }
            }
            3 -> {
                //小屋首页
                CommonWebActivity.launch(
                    activity,
                    PPConstant.LOVE_HOUSE_HOME_URL + targetId,
                    H5Type.PP_LOVE_HOUSE
                )
                needUpdateSavingsJarData = true
            }
            0 -> {
                if (isPeiPei()) {
                    val person = conversationViewModel.personInfo.value
                    if (person == null || person.intimacy_value != 0) {
                        conversationViewModel.enableInvite()
                    } else {
                        PromptUtils.showToast("你们还不认识，无法开启小屋")
                    }
                } else {
                    activity?.let {
                        PPOpenLoveHouseDialog(it, targetId).show()
                    }
                }
            }
        }
    }

    /**
     * box_type 0 always starts a video call. Other box types start one only when open_hovel is
     * set, and otherwise say hello.
     */
    private fun clickSavingsJarMessageAction(uiMessage: UiMessage?) {
        uiMessage ?: return
        val content = uiMessage.message?.content ?: return
        if (content is SavingsJarMessage) {
            if (content.box_type == 0) {
                toPPLive(isVoiceCall = false)
            } else {
                if (content.isOpen_hovel) {
                    toPPLive(isVoiceCall = false)
                } else {
                    conversationViewModel.sayHello()
                }
            }
        }
    }

    /**
     * Sets reply_to_cupid on the outgoing message. Positive intimacy gives "true". Otherwise the
     * value is "false" when isPeiPei() is true and "true" when it is not; unknown intimacy reads
     * as -1 and takes this second path. canIncludeExpansion lets the expansion travel with the
     * message, and the map is copied into a new HashMap before it is set.
     */
    private fun checkAddCupidReplyTag(message: Message) {
        message.canIncludeExpansion = true
        val expand: MutableMap<String, String> = message.expansion ?: HashMap()
        val intimacyLevel = conversationViewModel.intimacyInfo.value?.intimate_val ?: -1L
        if (intimacyLevel > 0) {
            expand["reply_to_cupid"] = "true"
        } else {
            if (isPeiPei()) {
                expand["reply_to_cupid"] = "false"
            } else {
                expand["reply_to_cupid"] = "true"
            }
        }
        message.expansion = HashMap(expand)
    }

    /**
     * Reads the global config "im_bg_level_new" as a JSON object keyed by level numbers and walks
     * down from the given level until it finds a non-empty entry. Example: level 3 tries "3", "2"
     * and "1". Level 0 or below tries only its own key, because the loop test runs after the first
     * lookup. Missing config, bad JSON or no match gives null.
     */
    private fun getBgIntimacyLevel(level: Int): String? {
        var level1 = level
        try {
            val json = Cache.getGlobalConfig().get("im_bg_level_new") as String?
            if (!json.isNullOrEmpty()) {
                val levelConfig =
                    JSONObject(json)
                //逐级向下查找已配置的背景
                do {
                    val s = levelConfig.optString(level1.toString())
                    if (s.isNotEmpty()) {
                        return s
                    }
                } while (--level1 > 0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }


    /**
     * Handles a GiftMessage carrying a memorialDayId. When isPeiPei() is true, it finds the
     * matching trigger message, runs a balance check and then sends the female gift. Otherwise it
     * shows the rebate dialog named after the partner, falling back to targetId, and refreshes the
     * list when the dialog reports back.
     */
    private fun clickMemorialGiftRebate(data: UiMessage?) {
        LogUtils.d("Memorial_cA", "clickMemorialGiftRebate")
        data ?: return
        val msg = data.content
        if (msg != null && msg is GiftMessage) {

            //to pp 赠送C
            if (isPeiPei()) {
                this.findMerialGiftMessage(msg.memorialDayId, data.messageId) {
                    //检查余额是否足够
                    val coinData = conversationViewModel.selfInfo.value?.finance
                    // When finance data is missing, the balance check is skipped and the gift is
                    // sent straight away.
                    if (coinData != null) {
                        val needCoin = it.femaleGiftPrice
                        val currentCoin = coinData.coin_count ?: 0L
                        val currentBean = coinData.bean_count ?: 0L
                        LogUtils.d(
                            "Memorial_GA",
                            "coin:$currentCoin,bean:$currentBean,price:$needCoin"
                        )
                        if (currentCoin < needCoin) {
                            // Beans count as 1.25 coins each. Example: price 100, 40 coins and 50
                            // beans gives 40 + 62.5 ≥ 100, so mustCoin = ceil(60 / 1.25) = 48 and
                            // mustBean = rint(48 × 1.25) = 60. The dialog text then uses 48 as the
                            // beans spent and 60 as the coins gained. With only 40 beans, 40 + 50
                            // < 100 and the recharge dialog opens instead.
                            if (currentCoin + currentBean * 1.25 >= needCoin) {
                                val mustCoin: Int =
                                    ceil((needCoin - currentCoin) / 1.25).toInt()
                                val mustBean: Int = round(mustCoin * 1.25).toInt()
                                showMemorialSendCoinEnoughDialog(mustCoin, mustBean)
                            } else {
                                //充值
                                showPayLiveDialog()
                            }
                            return@findMerialGiftMessage
                        }
                    }
                    //赠送C
                    mMessageViewModel.sendMemorialGift(it.femaleGiftId.toString(), it.memorialDayId, true)
                }
                return
            }

            //to c 领取
            var nickName = conversationViewModel.personInfo.value?.nickname
            if (nickName.isNullOrEmpty()) {
                nickName = targetId
            }
            this.findMerialGiftMessage(msg.memorialDayId, data.messageId) { memorialGiftMessage ->
                context?.let {
                    MemorialGiftRebateDialog(it, memorialGiftMessage, nickName) {
                        mMessageViewModel.onRefresh()
                    }.show()
                }


            }
        }
    }

    /**
     * Loads up to five "MM:MemorialDayTriggerMsg" messages relative to messageId. It scans them in
     * reverse list order and calls back once with the first whose memorialDayId matches. With no
     * match, an empty result or an error, the callback never runs.
     */
    private fun findMerialGiftMessage(memorialDayId: String, messageId: Int, callback: (MemorialGiftMessage) -> Unit) {
        LogUtils.d("Memorial_FF", "findMessage:$memorialDayId,$messageId")
        RongIMClient.getInstance().getHistoryMessages(
            conversationType,
            targetId,
            "MM:MemorialDayTriggerMsg",
            messageId,
            5,
            object : RongIMClient.ResultCallback<List<Message>>() {
                override fun onSuccess(messages: List<Message>?) {
                    LogUtils.d("Memorial_FF", "getMessageSuccess:${messages?.size}")
                    if (messages.isNullOrEmpty()) {
                        return
                    }
                    for (msg in messages.reversed()) {
                        LogUtils.d("Memorial_FF", "msgType:${msg.objectName}")
                        if (msg.objectName == "MM:MemorialDayTriggerMsg") {
                            val content = msg.content
                            if (content is MemorialGiftMessage) {
                                LogUtils.d("Memorial_FF", "checkMemorialDayId:${content.memorialDayId},$memorialDayId")
                                if (content.memorialDayId == memorialDayId) {
                                    callback.invoke(content)
                                    return
                                }
                            }
                        }
                    }
                }

                override fun onError(errorCode: RongIMClient.ErrorCode?) {
                    LogUtils.d("Memorial_FF", "getMessageError:$errorCode")
                }

            }
        )
    }

    /**
     * Handles a clicked MemorialGiftMessage. When isPeiPei() is true, the user must first pass the
     * same 1.25 bean balance check as clickMemorialGiftRebate. Then up to 50 "pp:GiftMsgv2"
     * messages are loaded in the BEHIND direction from the clicked message. If none come back, the
     * gift is sent; otherwise the last one decides.
     */
    private fun checkMemorialSend(data: UiMessage?) {
        LogUtils.d("Memorial_P", "checkMemorialSend")
        data ?: return
        val msg = data.content
        if (msg != null && msg is MemorialGiftMessage) {
            if (isPeiPei()) {
                //检查余额是否足够
                val coinData = conversationViewModel.selfInfo.value?.finance
                if (coinData != null) {
                    val needCoin = msg.femaleGiftPrice
                    val currentCoin = coinData.coin_count ?: 0L
                    val currentBean = coinData.bean_count ?: 0L
                    LogUtils.d("Memorial_P", "isPei, coin:$currentCoin, giftPrick:$needCoin")
                    if (currentCoin < needCoin) {
                        if (currentCoin + currentBean * 1.25 >= needCoin) {
                            val mustCoin: Int = ceil((needCoin - currentCoin) / 1.25).toInt()
                            val mustBean: Int = round(mustCoin * 1.25).toInt()
                            showMemorialSendCoinEnoughDialog(mustCoin, mustBean)
                        } else {
                            //充值
                            showPayLiveDialog()
                        }
                        return
                    }
                }
            }
            RongIMClient.getInstance().getHistoryMessages(
                conversationType, targetId, "pp:GiftMsgv2", data.messageId, 50,
                RongCommonDefine.GetMessageDirection.BEHIND, object : RongIMClient.ResultCallback<List<Message?>?>() {

                    override fun onSuccess(message: List<Message?>?) {
                        if (message.isNullOrEmpty()) {
                            LogUtils.d("Memorial_P", "msgList empty")
                            mMessageViewModel.sendMemorialGift(msg.femaleGiftId.toString(), msg.memorialDayId, true)
                        } else {
                            // Only the final entry is checked. A null entry or null sender stops
                            // without sending, and a gift sent by the current user also suppresses
                            // the send.
                            val length = message.size
                            val last = message[length - 1] ?: return
                            val senderId = last.senderUserId ?: return
                            if (last.objectName == "pp:GiftMsgv2" && senderId == UserUtils.getUserId().toString()) {
                                LogUtils.d("Memorial_P", "is Me")
                            } else {
                                LogUtils.d("Memorial_P", "is Not Me")
                                mMessageViewModel.sendMemorialGift(msg.femaleGiftId.toString(), msg.memorialDayId, true)
                            }
                        }
                    }

                    override fun onError(e: RongIMClient.ErrorCode) {
                        LogUtils.d("Memorial_P", "query msg error:$e")
                    }
                })
        }
    }

    /**
     * Needs loaded finance data, otherwise nothing happens. Only coin_count is compared with
     * thingPrice, with no bean conversion, and a short balance opens the recharge dialog. GIFT
     * things go through sendGift and all others through sendThing.
     */
    private fun checkActivityTemplateSend(data: UiMessage?) {
        LogUtils.d("ActivityTemplate", "checkActivityTemplateSend")
        data ?: return
        val msg = data.content
        if (msg != null && msg is ActivityTemplateMessage) {
            //检查余额是否足够
            val coinData = conversationViewModel.selfInfo.value?.finance
            if (coinData != null) {
                val needCoin = msg.thingPrice
                val currentCoin = coinData.coin_count ?: 0L
                if (currentCoin < needCoin) {
                    //充值
                    showPayLiveDialog()
                    return
                }
                if (msg.thingType == "GIFT") {
                    mMessageViewModel.sendActivityTemplateGiftById(msg.thingId.toString())
                } else {
                    mMessageViewModel.sendActivityTemplateGift(msg.thingType, msg.thingId)
                }
            }
        }
    }

    /**
     * The first argument fills the first %d, the 维C spent, and the second fills the 柠檬 obtained;
     * callers pass mustCoin and then mustBean. The exchange button hands the first value to
     * conversationViewModel.exchange. The second button opens the recharge dialog with isNotEnough
     * false.
     */
    private fun showMemorialSendCoinEnoughDialog(beanCount: Int, coinCount: Int) {
        val morinalTips = SpannableStringBuilder("您的柠檬")
        val leftSpan = SpannableString("余额不足")
        leftSpan.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF5454")),
            0, leftSpan.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        morinalTips.append(leftSpan)
        val subTips = java.lang.String.format("是否直接使用%d维C兑换%d柠檬并送礼", beanCount, coinCount)
        PPTipDialog.DialogStepBuilder.create()
            .setContext(activity)
            .createTitleSteps(morinalTips)
            .createContentSteps(subTips)
            .setConfirmText("兑换并送礼")
            .withConfirmBackground(R.drawable.bg_morinal_coin_enough)
            .setConfirmListener {
                conversationViewModel.exchange(beanCount)
            }
            .setCancelText("去充值")
            .withCancelTextColor(Color.WHITE)
            .withCancelBackground(R.drawable.bg_dialog_pp_tip_btn_confirm)
            .setCancelListener {
                showPayLiveDialog(isNotEnough = false)
            }
            .build()
            .show()
    }

    /**
     * 送礼达到上限提示
     */
    private fun showSendGiftMaxTips(coin: Long) {
        // Shown only while the fragment is resumed. With an exclusive service group id, the second
        // button reads "求助解决" and shows no toast. Without one, both the second button and
        // cancelling show how many coins may still be gifted.
        if (!isResumed) {
            return
        }
        val chatGroupId = PPUserGroupData.exclusiveCSInfo?.groupId
        val cancelTips = if (chatGroupId != null) {
            "求助解决"
        } else {
            "换个礼物"
        }
        PPTipDialog.DialogStepBuilder.create()
            .setContext(context)
            .createTitleSteps("您已经送了很多礼物啦")
            .createContentSteps("平台建议您理性消费，快乐社交，可以去和喜欢的人视频通话哦")
            .setConfirmText("去通话")
            .setConfirmListener { toPPLive(false) }
            .setCancelText(cancelTips)
            .setCancelListener {
                if (chatGroupId == null) {
                    PromptUtils.showToast("您还可以赠送" + coin + "柠檬的礼物")
                }
            }
            .build()
            .apply {
                val finalChatGroupId = chatGroupId
                setOnCancelListener {
                    if (finalChatGroupId == null) {
                        PromptUtils.showToast("您还可以赠送" + coin + "柠檬的礼物")
                    }
                }
                show()
            }
        // Stores a flag under the name of ERROR_CODE_MAX_GIFT once the tip has been shown.
        Preferences.edit().putBoolean(ResultCode.ERROR_CODE_MAX_GIFT.name, true).apply()
    }

    /**
     * Shown only while resumed. The main button opens topics with selectType 99, and the second
     * button just closes the dialog.
     */
    private fun showChatBlockDialog() {
        if (!isResumed) {
            return
        }
        PPTipDialog.DialogStepBuilder.create()
            .setContext(context)
            .createTitleSteps("发送失败，试试聊些热门话题吧")
            .createContentSteps("陌生用户回复首页消息之前\n请先发送招呼、常用语或热门话题\n来简单聊聊吧")
            .setConfirmText("发起话题")
            .setConfirmListener { showTopicsDialog(99) }
            .setCancelText("确认")
            .setCancelListener { }
            .build()
            .show()
    }

    /**
     * Installed in onResume. While messageProcess.sendState is not 1, HQ voice messages get a
     * source tag in extra, every message gets the cupid tag and false is returned. When sendState
     * is 1, the content is inserted locally as an already sent outgoing message and true is
     * returned instead.
     */
    private val onSendMessageListener = object : OnSendMessageListener {
        override fun onSendMessage(message: Message): Boolean {
            val content = message.content
            if (messageProcess.sendState != 1) {
                //语音消息标记来源
                if (content is HQVoiceMessage) {
                    val lastMessage = mAdapter.getLastItem()
                    if (lastMessage == null) {
                        content.extra = "mm-pick"
                    } else {
                        // "mm-pick,丘比特牵线" is used only when the newest message in the adapter is a
                        // say-hello message. An empty list or any other last message gives
                        // "mm-pick".
                        if (RongImHelper.instance.isSayHelloMessage(lastMessage.message.content) //是招呼的情况
                        ) {
                            content.extra = "mm-pick,丘比特牵线"
                        } else {
                            content.extra = "mm-pick"
                        }
                    }
                }
                //添加回复cupid的标记
                checkAddCupidReplyTag(message)
                return false
            } else {
                RongIM.getInstance()
                    .insertOutgoingMessage(
                        conversationType,
                        targetId,
                        Message.SentStatus.SENT,
                        content,
                        null
                    )
            }
            return true
        }

        // Moves sendState from -1 to 0 after a send and leaves other values alone. When a cupid
        // reply leaves a chat opened with route_cupid, it notifies PP_MESSAGE_TAB_SWITCH so the
        // unread count refreshes. Always returns false.
        override fun onSentMessage(message: Message): Boolean {
            if (messageProcess.sendState == -1) {
                messageProcess.sendState = 0
            }
            val value = message.expansion?.get("reply_to_cupid")
            if (value != null && value == "true") {
                if (routeInCupid) {
                    //提醒切换tab重新刷新未读数
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PP_MESSAGE_TAB_SWITCH, 0)
                }
            }
            return false
        }

    }

    private val conversationClickListener = object : ConversationClickListener {
        // Set in onResume. Only a tap on the partner's own portrait in full-screen mode opens the
        // profile, yet true is returned for every portrait tap.
        override fun onUserPortraitClick(
            context: Context?,
            conversationType: Conversation.ConversationType?,
            user: UserInfo?,
            targetId: String?
        ): Boolean {
            if (user?.userId == targetId && isFullScreen) {
                SensorsAutoTrackUtils.getInstance()
                    .trackElementClickWithContent(null, "Af007b015", targetId)
                toPersonActivity(targetId)
            }
            return true
        }

        override fun onUserPortraitLongClick(
            context: Context?,
            conversationType: Conversation.ConversationType?,
            user: UserInfo?,
            targetId: String?
        ): Boolean {
            return false
        }

        override fun onMessageClick(context: Context?, view: View?, message: Message?): Boolean {
            return false
        }

        // A long press on text, image, HQ voice, gift v2 or video-tip messages shows
        // PPMessageControlPop in full-screen mode. Other types and modes show nothing, and true is
        // returned in every case.
        override fun onMessageLongClick(context: Context?, view: View?, message: Message?): Boolean {
            if (isFullScreen && message != null && view != null && (message.objectName == "RC:TxtMsg"
                        || message.objectName == "RC:ImgMsg"
                        || message.objectName == "RC:HQVCMsg"
                        || message.objectName == "pp:GiftMsgv2"
                        || message.objectName == "cus:VideoTipMessage")
            ) {
                val messageControlPop = PPMessageControlPop(message, view, targetId)
                messageControlPop.show()
            }
            return true
        }

        override fun onMessageLinkClick(context: Context?, link: String?, message: Message?): Boolean {
            return true
        }

        override fun onReadReceiptStateClick(context: Context?, message: Message?): Boolean {
            return true
        }
    }

    /**
     * Registered during view creation and removed in onDestroyView.
     */
    private val messageEventListener = object : MessageEventListener {
        override fun onSendMessage(event: SendEvent?) {
        }

        override fun onSendMediaMessage(event: SendMediaEvent?) {
        }

        override fun onDownloadMessage(event: DownloadEvent?) {
        }

        override fun onDeleteMessage(event: DeleteEvent?) {
        }

        override fun onRecallEvent(event: RecallEvent?) {
        }

        override fun onRefreshEvent(event: RefreshEvent?) {
        }

        override fun onInsertMessage(event: InsertEvent?) {
        }

        override fun onClearMessages(event: ClearEvent?) {
        }
    }

    /**
     * Added in setListener. It forwards only messages whose targetId matches this chat to
     * handleRongMessage, and returns false for every message.
     */
    private val messageListener = object : RongIMClient.OnReceiveMessageWrapperListener() {
        override fun onReceived(message: Message, left: Int, hasPackage: Boolean, offline: Boolean): Boolean {
            if (message.targetId != targetId) {
                return false
            }
            conversationViewModel.handleRongMessage(message)
            return false
        }

    }

    /**
     * Set only between onResume and onPause. It forwards block notices for this conversation,
     * matching both type and target, to notifyMessageError.
     */
    private val messageBlockListener = IRongCoreListener.MessageBlockListener { info ->
        if (info != null && info.conversationType == conversationType && info.targetId == targetId) {
            conversationViewModel.notifyMessageError(info)
        }
    }

    /**
     * Opens the report screen for the id given at creation, using the cached nickname or an empty
     * string when none is cached.
     */
    class ReportClickSpan(private val targetId: String) : ClickableSpan() {

        override fun onClick(widget: View) {
            val cacheUserInfo = PPUserGroupData.instance.getCachedUserInfo(targetId)
            val nickName = cacheUserInfo?.data?.nick_name ?: ""
            UserReportActivity.start(widget.context, targetId, nickName)
        }
    }

}
