/*
 * Runs the happy-bean game center screen. It shows the player's profile and bean balance, the
 * playable games, a three-slot bean market and an arena panel, and it starts matching for the
 * landlord games. Data arrives from GameCenterViewModel's userInfo, festival and event LiveData
 * and goes to the render methods here. Market exchanges and balance refreshes go back through the
 * same view model. Before a landlord game starts, the current session's base stake is multiplied
 * by a per-game factor and compared with the balance; if the balance is short, the exchange dialog
 * opens instead. Notification-bus observers are added in initViews and removed in onDestroy.
 */
package com.elvedor.android.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import com.gyf.immersionbar.ImmersionBar
import com.makeramen.roundedimageview.RoundedImageView
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.GameFestivalData
import com.welnotix.android.cloudapi.data.GameFinance
import com.welnotix.android.cloudapi.data.HappyGameUserInfo
import com.welnotix.android.cloudapi.data.ShopItem
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.TypefaceUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.GameUtils
import com.welnotix.android.widget.KeyboardHeightProvider
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.elvedor.android.PPConstant
import com.elvedor.android.base.LocalActivity
import com.elvedor.android.dialog.HappyBeansHistoryRecordDialog
import com.elvedor.android.dialog.HappyBeansLoginRewardDialog
import com.elvedor.android.dialog.HappyBeansSessionUpgradeDialog
import com.elvedor.android.helper.HappyBeanDlgHelper
import com.elvedor.android.helper.PPSmallGameHelper
import com.elvedor.android.model.GameCenterViewModel
import com.elvedor.android.view.BeansHappySessionGameListView
import com.elvedor.android.view.GameBeansArenaView
import com.elvedor.android.view.HomeGameScrollTextView
import com.elvedor.android.view.PPRunWayView
import com.elvedor.android.widget.BeansHappyEnterView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * Acts both as the screen and as an OnDataChangeObserver, which receives the issues registered in
 * initViews through onDataChanged.
 */
@NBSInstrumented
class GameCenterActivity : LocalActivity(), OnDataChangeObserver {

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    /**
     * Kept so that a second login-gift event cannot stack another dialog while this one is still
     * showing; once it is dismissed, the next event replaces it.
     */
    private var loginRewardDialog: HappyBeansLoginRewardDialog? = null
    /**
     * Reused while it is showing: a new upgrade event then only refreshes its content instead of
     * opening another dialog.
     */
    private var sessionUpgradeDialog: HappyBeansSessionUpgradeDialog? = null

    companion object {
        /**
         * 启动游戏中心页面
         */
        @JvmStatic
        fun start(context: Context) {
            // No extras are put on the intent, so the screen loads everything through its view
            // model once it is created.
            val intent = Intent(context, GameCenterActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * viewModels() scopes this to the activity, so the cached userInfo and festival values survive
     * configuration changes. The click handlers below read those values synchronously through
     * .value.
     */
    private val viewModel: GameCenterViewModel by viewModels()
    /**
     * Holds the ids of the up to three market items on display, indexed to match the One/Two/Three
     * exchange buttons. setMarketData fills it. A slot that is still null makes its button do
     * nothing.
     */
    private val marketBeansIds = arrayOfNulls<String>(3) // 集市开心豆ID数组

    override fun initViews() {
        // These issues are handled in onDataChanged. Only the account refresh and exchange-dialog
        // issues have a branch there; any other issue falls through with no action.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GAME_KURSAAL_ACCOUNT_INFO_REFRESH, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GET_LEMON_SUCCESS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_KURSAAL_SHOW_EXCHANGE_DLG, this)

        // Binds the placeholder status-bar view so that the page content sits below the system
        // status bar.
        ImmersionBar.with(this).statusBarView(findViewById(R.id.viewStatus)).init()

        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            finish()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        // 绑定 ViewModel 数据观察
        viewModel.userInfo.observe(this) { setHappyUserInfo(it) }
        // Each LiveData drives one renderer: userInfo drives the profile and entry tips, festival
        // drives the game lists, market and arena, and event drives the one-off dialogs.
        viewModel.festival.observe(this) { setClientParams(it) }
        viewModel.event.observe(this) { handleEvent(it) }

        findViewById<HomeGameScrollTextView>(R.id.gameScrollView).bindLifecycle(this)
        // Marquee items go through marqueePageClick with their own jump type and page key. The
        // entry view below uses the same method but passes an empty jump type.
        findViewById<HomeGameScrollTextView>(R.id.gameScrollView).setPageClickListener { jumpType, page ->
            marqueePageClick(jumpType, page)
        }
        findViewById<PPRunWayView>(R.id.view_run_way).setLifecycle(this)

        findViewById<TextView>(R.id.textBeansSessionSwitch).typeface = TypefaceUtils.getJiangxiZhuokaiFont()
        findViewById<TextView>(R.id.textBeansSessionSwitch).text = "切换场次"

        findViewById<TextView>(R.id.textBeansMarket).typeface = TypefaceUtils.getJiangxiZhuokaiFont()
        findViewById<TextView>(R.id.textBeansMarket).text = "豆豆集市"

        findViewById<TextView>(R.id.textBeansMarketAll).typeface = TypefaceUtils.getJiangxiZhuokaiFont()
        findViewById<TextView>(R.id.textBeansMarketAll).text = "查看全部"
        findViewById<TextView>(R.id.textBeansMarketAll)?.setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            // The access token is read at click time and appended as a query parameter, so it
            // reflects the current login rather than the one present when the screen opened.
            val url = PPConstant.BEAN_MARKET_URL + "?access_token=" + UserUtils.getAccessToken()
            CommonWebActivity.launch(it.context, url)
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // Passes an empty jump type, so entry-view clicks never take the H5 branch and go straight
        // to the game handling in marqueePageClick.
        findViewById<BeansHappyEnterView>(R.id.beansHappyEnter).clickListener = object : com.elvedor.android.listener.GameItemClickListener {
            override fun onGameClick(gameType: String) {
                marqueePageClick("", gameType)
            }
        }

        findViewById<BeansHappySessionGameListView>(R.id.beansHappySessionGameListView).clickListener = object : com.elvedor.android.listener.GameItemClickListener {
            override fun onGameClick(gameType: String) {
                // If user info has not loaded yet, the click is ignored and no prompt or matching
                // happens.
                val userInfo = viewModel.userInfo.value ?: return

                val happyBeans = userInfo.game_finance?.happy_bean ?: 0L

                // 按当前场次和游戏类型计算所需开心豆
                val modeInfo = HappyBeanDlgHelper.getModeLabel(userInfo.matic_session, userInfo.sessionRisingPourings)
                // The second element of getModeLabel is the base stake per game for the current
                // session. A null falls back to 0, and then any balance, including 0, passes the
                // check below.
                var currentSessionAntes = modeInfo.second ?: 0

                // Worked example: a base stake of 100 in TWO_LANDLORD_LITE with no server
                // multiplier gives 100 × 24 = 2400 beans required. Any other game type keeps the
                // base stake unchanged.
                currentSessionAntes *= when (gameType) {
                    "TWO_LANDLORD_LITE" -> userInfo.risingPouringsTimes?.TWO_LANDLORD_LITE ?: 24
                    "THREE_LANDLORD_LITE" -> userInfo.risingPouringsTimes?.THREE_LANDLORD_LITE ?: 24
                    else -> 1
                }

                // When the balance is short and auto exchange is on, coins are converted at
                // coin_to_happy_bean (100 if absent). Matching continues only if the converted
                // coins alone cover the full requirement. For example, 20 coins × 100 = 2000 is
                // less than 2400, so the exchange prompt shows.
                if (happyBeans < currentSessionAntes) {
                    if (userInfo.happy_bean_auto_exchange) {
                        val gameXiaoqiCount = userInfo.finance?.coin_count ?: 0L
                        val coinToHappyBean = viewModel.festival.value?.kursaal_config?.coin_to_happy_bean
                            ?: 100

                        if (gameXiaoqiCount * coinToHappyBean < currentSessionAntes) {
                            val config = viewModel.festival.value?.kursaal_config
                            // The toast and the dialog both need the festival config. If it has
                            // not loaded, the click just ends without matching and without a
                            // prompt.
                            if (config != null) {
                                PromptUtils.showToast("您的开心豆余额低于" + currentSessionAntes + "，请兑换开心豆")
                                HappyBeanDlgHelper.showExchangeDialog(userInfo, config)
                            }
                            return
                        } else {
                            // 自动兑换后够用
                        }
                    } else {
                        val config = viewModel.festival.value?.kursaal_config
                        if (config != null) {
                            PromptUtils.showToast("您的开心豆余额低于" + currentSessionAntes + "，请兑换开心豆")
                            HappyBeanDlgHelper.showExchangeDialog(userInfo, config)
                        }
                        return
                    }
                } else {
                    // 豆子够用
                }
                // Reached only when the bean balance, or the auto-exchangeable coins, cover the
                // stake. The user's current matic_session is passed along with the game type.
                PPSmallGameHelper.startMatchingWithExtras(
                    this@GameCenterActivity,
                    gameType,
                    false,
                    viewModel.userInfo.value?.matic_session
                )
            }
        }

        findViewById<TextView>(R.id.textMarketExchangeOne)?.setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            // Does nothing until setMarketData has filled this slot. The exchange request itself
            // is issued by the view model.
            marketBeansIds[0]?.let { id -> viewModel.exchangeItem(id) }
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        findViewById<TextView>(R.id.textMarketExchangeTwo)?.setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            // Same as the first slot, for index 1.
            marketBeansIds[1]?.let { id -> viewModel.exchangeItem(id) }
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        findViewById<TextView>(R.id.textMarketExchangeThree)?.setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            // Same as the first slot, for index 2.
            marketBeansIds[2]?.let { id -> viewModel.exchangeItem(id) }
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        findViewById<TextView>(R.id.textBeansSessionSwitch)?.setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            val userInfo = viewModel.userInfo.value
            userInfo?.let {
                // Copies the festival's session stake table onto the user info before opening the
                // selector. Later getModeLabel calls on this object then resolve stakes from that
                // table. It is redone on every click, so a newer festival payload is picked up.
                it.sessionRisingPourings =
                    viewModel.festival.value?.kursaal_config?.session_rising_pourings
                HappyBeanDlgHelper.showCategorySelectDialog(it)
            }
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        findViewById<ImageView>(R.id.imageAddHappyBeans)?.setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            // Opens the exchange dialog only once the festival config exists. The user info passed
            // along may still be null at this point.
            val config = viewModel.festival.value?.kursaal_config
            if (config != null) {
                HappyBeanDlgHelper.showExchangeDialog(viewModel.userInfo.value, config)
            }
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        findViewById<ImageView>(R.id.imageGameBeansDetail)?.setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            // The detail page URL is a fixed constant and carries no token.
            CommonWebActivity.launch(this, PPConstant.HAPPY_DETAIL_URL)
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        findViewById<ImageView>(R.id.imageBeansAntesInfo).setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            // Opens a fixed web notice page. No token or user parameters are appended.
            CommonWebActivity.launch(this, "https://h5.example/app/common/notice/1")
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        val viewHistoryRecord = findViewById<View>(R.id.viewHistoryRecord)
        // Uses clickDelay instead of a plain listener and does not call the click tracing hooks
        // the other buttons use. Each click builds a fresh history dialog, shown under a fixed
        // fragment tag.
        viewHistoryRecord.clickDelay {
            val dialog = HappyBeansHistoryRecordDialog()
            val supportFragmentManager = supportFragmentManager
            dialog.show(supportFragmentManager, "HappyBeansHistoryRecordDialog")

        }
    }

    /**
     * Separates the first onResume, which does not refresh, from later returns to the screen,
     * which do.
     */
    private var isFirstResume = true

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        // 非首次进入页面时，重新刷新用户余额等信息
        if (!isFirstResume) {
            // Coming back from a game, a web page or another screen re-fetches the balance, since
            // beans may have been spent or exchanged elsewhere.
            viewModel.refreshUserInfo()
        }
        isFirstResume = false
        NBSAppInstrumentation.activityResumeEndIns()
    }

    /**
     * 处理来自 ViewModel 的一次性事件 (Pair<String, Any?>)
     */
    private fun handleEvent(evt: Pair<String, Any?>) {
        // Event keys are plain strings, and unknown keys are ignored. The payload is cast per key,
        // and a payload of the wrong type skips the dialog without any error.
        when (evt.first) {
            "SHOW_SESSION_UPGRADE_DIALOG" -> {
                (evt.second as? String)?.takeIf { it.isNotEmpty() }?.let {
                    showHappyBeansSessionUpgradeDialog(it)
                }
            }

            "SHOW_LOGIN_GIFT" -> {
                (evt.second as? Pair<*, *>)?.let { giftPair ->
                    if (loginRewardDialog == null || loginRewardDialog?.isShowing == false) {
                        // The payload pair carries whether the icon is visible as its first
                        // element (a nullable Boolean) and the bean amount gained as its second
                        // (any Number, narrowed to Int).
                        loginRewardDialog = HappyBeansLoginRewardDialog(
                            context = this,
                            firstGetLoginGift = giftPair.first as Boolean? == true,
                            getLoginGiftValue = (giftPair.second as Number).toInt(),
                            info = viewModel.userInfo.value,
                            kursaalConfig = viewModel.festival.value?.kursaal_config
                        )
                        loginRewardDialog?.show()
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * 跑马灯点击响应
     *
     * @param jumpType 跳转类型，如 H5
     * @param page     页面
     */
    private fun marqueePageClick(jumpType: String?, page: String?) {
        // Only the exact string H5 opens a web page, and a null or empty page is then ignored. Any
        // other jump type, including empty or null, treats page as a game key.
        if (jumpType == "H5") {
            // h5页面
            if (!page.isNullOrEmpty()) {
                CommonWebActivity.launch(this, page)
            }
        } else {
            // SMASH_EGG_GAME and SHUI_HU_GAME open in an overlay inside flRoot, sized with the
            // current keyboard height. The trailing callback refreshes user info so the balance
            // reflects play.
            if ("SMASH_EGG_GAME" == page) {
                GameUtils.showGameWindow(
                    this@GameCenterActivity,
                    findViewById<FrameLayout>(R.id.flRoot),
                    PPConstant.EGG_URL + "?fullScreen=true",
                    true,
                    KeyboardHeightProvider.getKeyboardHeight(this)
                ) {
                    viewModel.refreshUserInfo()
                }
            } else if ("SHUI_HU_GAME" == page) {
                GameUtils.showGameWindow(
                    this@GameCenterActivity,
                    findViewById<FrameLayout>(R.id.flRoot),
                    APIConfig.getShuihuGameUrl() + "?platform=mmjy&fullScreen=true&access_token=" + UserUtils.getAccessToken(),
                    true,
                    KeyboardHeightProvider.getKeyboardHeight(this)
                ) {
                    viewModel.refreshUserInfo()
                }
            } else {
                // The landlord games repeat the stake check used by the session list listener and
                // then start matching. Page values that match no branch here do nothing.
                if ("TWO_LANDLORD_LITE" == page) {
                    val userInfo = viewModel.userInfo.value
                    userInfo?.let {
                        val happyBeans = it.game_finance?.happy_bean ?: 0L

                        // 按当前场次和游戏类型计算所需开心豆
                        val modeInfo =
                            HappyBeanDlgHelper.getModeLabel(it.matic_session, it.sessionRisingPourings)
                        var currentSessionAntes = modeInfo.second ?: 0

                        // Because page is already TWO_LANDLORD_LITE in this branch, the multiplier
                        // always comes from the first case. For example, base 50 with a server
                        // multiplier of 20 needs 1000 beans.
                        currentSessionAntes *= when (page) {
                            "TWO_LANDLORD_LITE" -> it.risingPouringsTimes?.TWO_LANDLORD_LITE ?: 24
                            "THREE_LANDLORD_LITE" -> it.risingPouringsTimes?.THREE_LANDLORD_LITE
                                ?: 24

                            else -> 1
                        }

                        if (happyBeans < currentSessionAntes) {
                            if (it.happy_bean_auto_exchange) {
                                val gameXiaoqiCount = it.finance?.coin_count ?: 0L
                                val coinToHappyBean =
                                    viewModel.festival.value?.kursaal_config?.coin_to_happy_bean
                                        ?: 100

                                // Converted coins are compared against the whole requirement, with
                                // the current beans not added in. For example, 10 coins at rate
                                // 100 gives 1000, which is less than 2400, so the prompt shows.
                                if (gameXiaoqiCount * coinToHappyBean < currentSessionAntes) {
                                    val config = viewModel.festival.value?.kursaal_config
                                    if (config != null) {
                                        PromptUtils.showToast("您的开心豆余额低于" + currentSessionAntes + "，请兑换开心豆")
                                        HappyBeanDlgHelper.showExchangeDialog(it, config)
                                    }
                                    return
                                } else {
                                    // 自动兑换后够用，开始匹配
                                }
                            } else {
                                val config = viewModel.festival.value?.kursaal_config
                                if (config != null) {
                                    PromptUtils.showToast("您的开心豆余额低于" + currentSessionAntes + "，请兑换开心豆")
                                    HappyBeanDlgHelper.showExchangeDialog(it, config)
                                }
                                return
                            }
                        } else {
                            // 豆子够用，开始匹配
                        }
                        // The game type is fixed here rather than taken from page, though both
                        // hold the same value in this branch.
                        PPSmallGameHelper.startMatchingWithExtras(
                            this@GameCenterActivity,
                            "TWO_LANDLORD_LITE",
                            false,
                            viewModel.userInfo.value?.matic_session
                        )
                    }
                } else if ("THREE_LANDLORD_LITE" == page) {
                    val userInfo = viewModel.userInfo.value
                    userInfo?.let {
                        val happyBeans = it.game_finance?.happy_bean ?: 0L

                        // 按当前场次和游戏类型计算所需开心豆
                        val modeInfo =
                            HappyBeanDlgHelper.getModeLabel(it.matic_session, it.sessionRisingPourings)
                        var currentSessionAntes = modeInfo.second ?: 0

                        // In this branch page is THREE_LANDLORD_LITE, so its own multiplier
                        // applies, or 24 when the server sent none.
                        currentSessionAntes *= when (page) {
                            "TWO_LANDLORD_LITE" -> it.risingPouringsTimes?.TWO_LANDLORD_LITE ?: 24
                            "THREE_LANDLORD_LITE" -> it.risingPouringsTimes?.THREE_LANDLORD_LITE
                                ?: 24

                            else -> 1
                        }

                        if (happyBeans < currentSessionAntes) {
                            if (it.happy_bean_auto_exchange) {
                                val gameXiaoqiCount = it.finance?.coin_count ?: 0L
                                val coinToHappyBean =
                                    viewModel.festival.value?.kursaal_config?.coin_to_happy_bean
                                        ?: 100

                                // Same rule as the two-player branch: matching goes ahead only if
                                // the converted coins alone reach the required amount.
                                if (gameXiaoqiCount * coinToHappyBean < currentSessionAntes) {
                                    val config = viewModel.festival.value?.kursaal_config
                                    if (config != null) {
                                        PromptUtils.showToast("您的开心豆余额低于" + currentSessionAntes + "，请兑换开心豆")
                                        HappyBeanDlgHelper.showExchangeDialog(it, config)
                                    }
                                    return
                                } else {
                                    // 自动兑换后够用，开始匹配
                                }
                            } else {
                                val config = viewModel.festival.value?.kursaal_config
                                if (config != null) {
                                    PromptUtils.showToast("您的开心豆余额低于" + currentSessionAntes + "，请兑换开心豆")
                                    HappyBeanDlgHelper.showExchangeDialog(it, config)
                                }
                                return
                            }
                        } else {
                            // 豆子够用，开始匹配
                        }
                        // Starts matching with the three-player game type and the user's current
                        // session.
                        PPSmallGameHelper.startMatchingWithExtras(
                            this@GameCenterActivity,
                            "THREE_LANDLORD_LITE",
                            false,
                            viewModel.userInfo.value?.matic_session
                        )
                    }
                }
            }
        }
    }

    /**
     * 显示开心豆场次升级弹窗
     */
    private fun showHappyBeansSessionUpgradeDialog(currentSession: String) {
        // Skipped while the activity is finishing, because showing a dialog then would attach it
        // to a window that is being torn down.
        if (isFinishing) return

        if (sessionUpgradeDialog == null || sessionUpgradeDialog?.isShowing == false) {
            // 如果弹窗不存在或未显示，则创建新弹窗
            val kursaalConfig = viewModel.festival.value?.kursaal_config
            // The dialog captures user info and config when it is created. A later event while it
            // stays open only updates the session text, not those objects.
            sessionUpgradeDialog = HappyBeansSessionUpgradeDialog(
                this,
                viewModel.userInfo.value,
                kursaalConfig
            )
            // The session content is set before show, so the dialog first appears with it already
            // filled in.
            sessionUpgradeDialog?.showSessionUpgrade(currentSession)
            sessionUpgradeDialog?.show()
        } else {
            // 如果弹窗已显示，则刷新内容
            sessionUpgradeDialog?.showSessionUpgrade(currentSession)
        }
    }

    override fun onDataChanged(issue: IssueKey, data: Any?) {
        // A refresh request re-fetches through the view model. The updated userInfo then
        // re-renders the screen through setHappyUserInfo.
        if (IssueKey.ISSUE_GAME_KURSAAL_ACCOUNT_INFO_REFRESH == issue) {
            // 刷新余额
            viewModel.refreshUserInfo()
        } else if (IssueKey.ISSUE_KURSAAL_SHOW_EXCHANGE_DLG == issue) {
            // 显示兑换弹窗
            val kursaalConfig = viewModel.festival.value?.kursaal_config
            // If the festival config has not loaded, the request to show the exchange dialog is
            // dropped.
            kursaalConfig?.let {
                HappyBeanDlgHelper.showExchangeDialog(viewModel.userInfo.value, it)
            }
        }
    }

    private fun setHappyUserInfo(response: HappyGameUserInfo?) {
        // A null response leaves the previously rendered values on screen.
        response ?: return

        ImageUtils.loadImage(findViewById<RoundedImageView>(R.id.imageAvatar), response.pic)
        findViewById<TextView>(R.id.textUserName).text = response.nickname ?: ""
        findViewById<TextView>(R.id.textHappyBeansCount).text =
            String.format("开心豆 %s", response.game_finance?.getFormatBeans() ?: "0")
        findViewById<TextView>(R.id.textGameTotalValue).text = response.kursaal_count.toString()
        findViewById<TextView>(R.id.textGameWinTotalValue).text =
            response.kursaal_win_count.toString()
        findViewById<TextView>(R.id.textGamePointsTotalValue).text = response.integral.toString()
        findViewById<TextView>(R.id.textUserLevel).typeface = TypefaceUtils.getJiangxiZhuokaiFont()
        // After the profile fields, session views are updated and the same response is rebroadcast
        // under ISSUE_GAME_KURSAAL_ACCOUNT_INFO_REFRESH_NOTIFY. That key differs from the refresh
        // issue observed here, so rendering does not loop back into another refresh.
        findViewById<TextView>(R.id.textUserLevel).text = response.level ?: ""

        // 更新场次模式相关视图
        updateMaticSessionViews(response)

        // 通知账户信息已更新
        DataChangeNotification.getInstance()
            .notifyDataChanged(
                IssueKey.ISSUE_GAME_KURSAAL_ACCOUNT_INFO_REFRESH_NOTIFY,
                response
            )
    }


    /**
     * 更新游戏嘉年华相关模式的视图。
     *
     * @param response 用户信息响应对象
     */
    private fun updateMaticSessionViews(response: HappyGameUserInfo) {

        findViewById<TextView>(R.id.textBeansSession).typeface =
            TypefaceUtils.getJiangxiZhuokaiFont()

        // first is the session label to show and second is the base stake per game, the same pair
        // used by the click checks.
        val modeInfo = HappyBeanDlgHelper.getModeLabel(response.matic_session, response.sessionRisingPourings)
        findViewById<TextView>(R.id.textBeansSession).text = modeInfo.first

        val currentSessionAntes = modeInfo.second ?: 0
        // For example, a base stake of 100 renders as 底注 100豆/局, and a missing stake renders as 0.
        findViewById<TextView>(R.id.textBeansAntes).text = "底注 " + currentSessionAntes + "豆/局"

        val myFinance = response.game_finance
        val currentBeans = myFinance?.happy_bean ?: 0L
        var tips1 = ""
        // Beans required for TWO_LANDLORD_LITE: the base stake times its multiplier, or times 24
        // if the server sent none.
        val requiredBeans25Fen =
            currentSessionAntes * (response.risingPouringsTimes?.TWO_LANDLORD_LITE ?: 24)
        // A tip is built only when the balance falls short of the requirement; otherwise it stays
        // an empty string.
        if (currentBeans < requiredBeans25Fen) {
            // A temporary GameFinance is used only to reuse formatBeans, so the requirement is
            // formatted the same way as the balance display.
            val perGameRequirmentFinance = GameFinance()
            perGameRequirmentFinance.happy_bean = requiredBeans25Fen.toLong()
            tips1 = "入场条件：" + perGameRequirmentFinance.getFormatBeans() + "豆以上"
        }
        var tips = ""

        // Same calculation for THREE_LANDLORD_LITE with its own multiplier, compared with the same
        // current balance.
        val requiredBeans15Fen =
            currentSessionAntes * (response.risingPouringsTimes?.THREE_LANDLORD_LITE ?: 24)
        if (currentBeans < requiredBeans15Fen) {
            val perGameRequirmentFinance = GameFinance()
            perGameRequirmentFinance.happy_bean = requiredBeans15Fen.toLong()
            tips = "入场条件：" + perGameRequirmentFinance.getFormatBeans() + "豆以上"
        }

        // The arguments are the two-player tip first, then the three-player tip.
        findViewById<BeansHappySessionGameListView>(R.id.beansHappySessionGameListView).setEntryConditions(
            tips1,
            tips
        )
    }


    private fun setClientParams(data: GameFestivalData?) {
        // A null festival payload leaves the game lists, market and arena as they were.
        data ?: return
        // A missing show_games becomes an empty list, so both game views always receive a non-null
        // list.
        val showGames = data.kursaal_config?.show_games ?: emptyList()

        findViewById<BeansHappyEnterView>(R.id.beansHappyEnter).showGames(showGames)
        findViewById<BeansHappySessionGameListView>(R.id.beansHappySessionGameListView).showGames(
            showGames
        )

        // The market is filled from the same festival payload, through the view model's
        // collectShopItems.
        setMarketData(data)

        // 斗地主擂台
        val competitiveConfig = data.competitive_config
        // competitive_config is passed through unchanged and may be null.
        findViewById<GameBeansArenaView>(R.id.beansArenaView).setData(competitiveConfig?.toMutableList())

    }

    override fun onDestroy() {
        // After the base teardown, this observer is removed from the notification bus so it stops
        // receiving issues once destroyed.
        super.onDestroy()
        // 移除观察者
        DataChangeNotification.getInstance().removeObserver(this)
    }

    private fun setMarketData(festivalResponse: GameFestivalData) {
        // Fills up to three fixed slots from the collected items. Slots beyond the list length are
        // hidden with INVISIBLE, which keeps their space in the layout; for example, two items
        // fill slots one and two and hide slot three.
        val shopList = viewModel.collectShopItems(festivalResponse)
        if (shopList.isEmpty()) {
            findViewById<ConstraintLayout>(R.id.clMarketOne).visibility = View.INVISIBLE
            findViewById<ConstraintLayout>(R.id.clMarketTwo).visibility = View.INVISIBLE
            findViewById<ConstraintLayout>(R.id.clMarketThree).visibility = View.INVISIBLE
            return
        }

        val shopItem1 = shopList[0]
        // The slot id is stored alongside the UI so the matching exchange button can send it to
        // exchangeItem.
        marketBeansIds[0] = shopItem1.id
        findViewById<ConstraintLayout>(R.id.clMarketOne).visibility = View.VISIBLE
        ImageUtils.loadImage(findViewById<ImageView>(R.id.imageMarketOne), shopItem1.img_url)
        findViewById<TextView>(R.id.textMarketOne).text = shopItem1.name
        findViewById<TextView>(R.id.textMarketExchangeOne).text =
            "${shopItem1.need_happy_bean}开心豆"
        setMarketLimit(findViewById(R.id.textMarketTagOne), shopItem1)

        // With fewer than two items, this hides both slot two and slot three; the size > 2 check
        // below hides slot three again.
        if (shopList.size > 1) {
            val shopItem2 = shopList[1]
            marketBeansIds[1] = shopItem2.id
            findViewById<ConstraintLayout>(R.id.clMarketTwo).visibility = View.VISIBLE
            ImageUtils.loadImage(findViewById<ImageView>(R.id.imageMarketTwo), shopItem2.img_url)
            findViewById<TextView>(R.id.textMarketTwo).text = shopItem2.name
            findViewById<TextView>(R.id.textMarketExchangeTwo).text =
                "${shopItem2.need_happy_bean}开心豆"
            setMarketLimit(findViewById(R.id.textMarketTagTwo), shopItem2)
        } else {
            findViewById<ConstraintLayout>(R.id.clMarketTwo).visibility = View.INVISIBLE
            findViewById<ConstraintLayout>(R.id.clMarketThree).visibility = View.INVISIBLE
        }

        if (shopList.size > 2) {
            val shopItem3 = shopList[2]
            marketBeansIds[2] = shopItem3.id
            findViewById<ConstraintLayout>(R.id.clMarketThree).visibility = View.VISIBLE
            ImageUtils.loadImage(findViewById<ImageView>(R.id.imageMarketThree), shopItem3.img_url)
            findViewById<TextView>(R.id.textMarketThree).text = shopItem3.name
            findViewById<TextView>(R.id.textMarketExchangeThree).text =
                "${shopItem3.need_happy_bean}开心豆"
            setMarketLimit(findViewById(R.id.textMarketTagThree), shopItem3)
        } else {
            findViewById<ConstraintLayout>(R.id.clMarketThree).visibility = View.INVISIBLE
        }
    }


    /**
     * A null or non-positive limit_pay removes the tag with GONE, taking its space too. For
     * example, limit_pay 3 shows 每日限购3次.
     */
    private fun setMarketLimit(textMarketTag: TextView, shopItem: ShopItem) {
        val limitPay = shopItem.limit_pay ?: 0
        if (limitPay > 0) {
            textMarketTag.visibility = View.VISIBLE
            textMarketTag.text = "每日限购${limitPay}次"
        } else {
            textMarketTag.visibility = View.GONE
        }
    }

    /**
     * Same stake check as the click handlers, but it reports success by running callback instead
     * of starting matching. With no user info loaded, it returns without calling back and without
     * prompting.
     */
    private fun checkBeans(gameType: String, callback: () -> Unit) {
        val userInfo = viewModel.userInfo.value ?: return
        val happyBeans = userInfo.game_finance?.happy_bean ?: 0L

        // 按当前场次和游戏类型计算所需开心豆
        val modeInfo =
            HappyBeanDlgHelper.getModeLabel(userInfo.matic_session, userInfo.sessionRisingPourings)
        var currentSessionAntes = modeInfo.second ?: 0

        currentSessionAntes *= when (gameType) {
            "TWO_LANDLORD_LITE" -> userInfo.risingPouringsTimes?.TWO_LANDLORD_LITE ?: 24
            "THREE_LANDLORD_LITE" -> userInfo.risingPouringsTimes?.THREE_LANDLORD_LITE ?: 24
            else -> 1
        }
        // callback runs either when beans cover the requirement or when auto exchange is on and
        // coins × rate reach it. Every other path prompts only when the festival config is
        // available.
        if (happyBeans < currentSessionAntes) {
            if (userInfo.happy_bean_auto_exchange) {
                val gameXiaoqiCount = userInfo.finance?.coin_count ?: 0L
                val coinToHappyBean = viewModel.festival.value?.kursaal_config?.coin_to_happy_bean
                    ?: 100
                if (gameXiaoqiCount * coinToHappyBean < currentSessionAntes) {
                    val config = viewModel.festival.value?.kursaal_config
                    if (config != null) {
                        PromptUtils.showToast("您的开心豆余额低于" + currentSessionAntes + "，请兑换开心豆")
                        HappyBeanDlgHelper.showExchangeDialog(userInfo, config)
                    }
                } else {
                    callback()
                }
            } else {
                val config = viewModel.festival.value?.kursaal_config
                if (config != null) {
                    PromptUtils.showToast("您的开心豆余额低于" + currentSessionAntes + "，请兑换开心豆")
                    HappyBeanDlgHelper.showExchangeDialog(userInfo, config)
                }
            }
        } else {
            callback()
        }
    }

    /**
     * Passes every touch to the gesture instrumentation before normal dispatch and returns the
     * base result unchanged.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    /**
     * Supplies the layout this screen inflates, which holds every view id looked up in this class.
     */
    override fun getLayoutId(): Int {
        return R.layout.layout_game_center
    }

    /**
     * Tracing starts before super.onCreate, so the base class setup falls inside the measured
     * span.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Wraps the base restart between the instrumentation begin and end markers; the behavior
     * itself is unchanged.
     */
    public override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    public override fun onStart() {
        // The start is reported to the state monitor before super.onStart, and the end marker is
        // recorded after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    public override fun onStop() {
        // The stop is reported before delegating to the base class.
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }

}
