/*
 * Runs the companion-chat home screen: a collapsing header of shortcut entries, four tabbed pages
 * in a ViewPager2, the one-tap take-order switch and the video speed-match ("速配") flow. A speed
 * match runs as a chain of callbacks: header tap, status request, permission request, match
 * request, then a timeout timer and a floating window. ppHandler on the main looper holds the
 * shared timers: the cooling countdown, the match timeout and a 2-second close after a timeout.
 * onDestroyView clears all of them. Guide steps arrive on LiveEventBus, expand the app bar, and
 * are shown by the offset listener once the bar is fully open.
 */
package com.elvedor.android.fragment

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.viewpager2.widget.ViewPager2
import com.binioter.guideview.Guide
import com.binioter.guideview.GuideBuilder
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lzf.easyfloat.interfaces.OnPermissionResult
import com.lzf.easyfloat.permission.PermissionUtils
import com.welnotix.android.autosize.utils.ScreenUtils
import com.welnotix.android.cloudapi.data.GameFestivalParams
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.viewmodel.MainViewModel
import com.valmenix.yuanquan.R
import com.elvedor.android.PPConstant
import com.elvedor.android.activity.CommonWebActivity
import com.elvedor.android.activity.GameCenterActivity
import com.elvedor.android.activity.PPLoverStoryListActivity
import com.elvedor.android.adapter.PPMainAdapter
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.base.PPUserGroupData
import com.elvedor.android.bean.CheckPickInfo
import com.elvedor.android.bean.H5Type
import com.elvedor.android.bean.PPFRIENDTYPE
import com.elvedor.android.bean.PPFateMatchStatus
import com.elvedor.android.bean.PPFateMatchStatusData
import com.elvedor.android.bean.PPFateMatchStatusResult
import com.elvedor.android.dialog.BeautyStarDialog
import com.elvedor.android.dialog.PPPermissionDialog
import com.elvedor.android.dialog.PPTipDialog
import com.elvedor.android.helper.hasAllPermissions
import com.elvedor.android.listener.configurePageChangeCallback
import com.elvedor.android.manager.PPFloatManager
import com.elvedor.android.manager.PPUIManager
import com.elvedor.android.model.PPPalViewModel
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.view.GameHomeHeadLayout
import com.elvedor.android.widget.NewPPGuide24Component
import com.elvedor.android.widget.NewPPGuide26Component
import com.elvedor.android.widget.NewPPGuide33Component
import kotlinx.android.synthetic.main.layout_home_peipei.*
import java.text.DecimalFormat

/**
 * The fragment is its own tab listener, so every tab change restyles the tab titles and broadcasts
 * the selected tab's name.
 */
class PPPeiPeiHomeFragment : LocalFragment(), TabLayout.OnTabSelectedListener {

    /**
     * The first three codes pick branches in ppHandler. Each start method removes pending copies
     * before posting, so at most one message per code is queued.
     */
    companion object {
        private const val COUNTDOWN_TIME_CODE = 99999
        private const val FATE_MATCH_CODE = 99998
        private const val TIME_OUT_CLOSE_CODE = 99997
        private const val WHAT_SWITCH_VIDEO_SPEED_AVATAR = 2002
        @JvmStatic
        fun newInstance(): PPPeiPeiHomeFragment {
            return PPPeiPeiHomeFragment()
        }
    }

    /**
     * The order must match the page list built in initTab. Both the tab mediator and onTabSelected
     * index this array by pager position.
     */
    private val tabs = arrayOf("推荐", "亲密", "附近", "优质")
    private val palModel: PPPalViewModel by activityViewModels<PPPalViewModel>()
    /**
     * These permissions are requested before a speed match starts. Being lazy, the array is built
     * once, on first use.
     */
    private val wheatPermission: Array<String> by lazy {
        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
    }
    private val mainViewModel: MainViewModel by activityViewModels<MainViewModel>()

    private var gameFestivalDataRefresh: Boolean = false
    private var isRequestPermission: Int = 0
    private var newPPGuide24: Guide? = null
    private var newPPGuide26: Guide? = null
    private var newPPGuide33: Guide? = null
    /**
     * Set by pretty() from the latest match-status response.
     */
    private var pick_id: String? = null
    /**
     * Holds the pending guide step: 24, 26, 33, or 0 for none. The offset listener consumes it the
     * next time the app bar is fully expanded.
     */
    private var showNewPPGuideTag: Int = 0
    /**
     * The text view inside the speed-match float. Its tag "1" marks a timed-out match, and the
     * float's cancel button reads that tag.
     */
    private var tvFateMatch: TextView? = null
    /**
     * The match timeout in seconds. It is stored by requestFateMatchStatusIng, and
     * requestFateMatch relies on that request having run first.
     */
    private var matchTimeout: Int = 0

    /**
     * Bound to the main looper, so every branch can update views directly.
     */
    private val ppHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == COUNTDOWN_TIME_CODE) {
                val countDownTime = msg.data.getLong("countDownTime")
                // Example: countDownTime 125000 gives remainTime 124000 and 124 seconds. minutes
                // is 2 and the remainder is 124 - 120 = 4, so the text reads "02:04后免费". Another
                // message carrying 124000 is then posted one second later.
                if (countDownTime > 0) {
                    val message = Message.obtain()
                    message.what = COUNTDOWN_TIME_CODE
                    val format = DecimalFormat("00")
                    val data = Bundle()
                    val remainTime = countDownTime - 1000
                    val seconds = remainTime / 1000
                    // 去掉整天、整小时，只显示分:秒
                    val secondsOfDay = seconds % 86400
                    val secondsOfHour = secondsOfDay % 3600
                    val minutes = secondsOfHour / 60
                    requireView().findViewById<GameHomeHeadLayout>(R.id.gameHomeHead).textFateSpeedFree.text =
                        String.format("%s:%s后免费", format.format(minutes), format.format(secondsOfHour - 60 * minutes))
                    data.putLong("countDownTime", remainTime)
                    message.data = data
                    // The countdown reschedules itself each second with the reduced value. It ends
                    // when a message arrives carrying 0 or less, for example the message that
                    // follows a 1000 ms tick.
                    sendMessageDelayed(message, 1000)
                } else {
                    stopCountDownTime()
                    requireView().findViewById<GameHomeHeadLayout>(R.id.gameHomeHead).textFateSpeedFree.text = "免费发起"
                }
            } else if (msg.what == FATE_MATCH_CODE) {
                // This message arrives match_timeout seconds after startFateMatch if nothing
                // cancelled it. The float then shows the timeout text, and its tag switches the
                // cancel button to close without asking.
                stopFateMatch()
                tvFateMatch?.text = "超时无人接听"
                tvFateMatch?.tag = "1"
                // The float stays up for 2 seconds with the timeout text before the close branch
                // runs.
                startTimeOutCLose()
            } else if (msg.what == TIME_OUT_CLOSE_CODE) {
                // Pretty users get their header refreshed from the server before the float is
                // closed.
                if (hasPretty()) {
                    requestFateMatchStatus()
                }
                PPFloatManager.dismissFateMatch()
            }
        }
    }

    override fun onInitFastData() {
        // initTab runs first, so the pager and tabs exist before the header and observers are
        // wired up.
        initTab()

        requireView().findViewById<GameHomeHeadLayout>(R.id.gameHomeHead).bindLifecycle(viewLifecycleOwner)
        requireView().findViewById<GameHomeHeadLayout>(R.id.gameHomeHead).textWelfareCenterNormal.text = "领丘比特"

        // This listener sizes the status-bar spacer and shows pending guides. It is removed again
        // in onDestroyView.
        requireView().findViewById<AppBarLayout>(R.id.layout_appbar).addOnOffsetChangedListener(
            barLayoutOffsetChangedListener
        )

        requireView().findViewById<GameHomeHeadLayout>(R.id.gameHomeHead).llHomeFour.setOnClickListener {
            PPLoverStoryListActivity.start(context)
        }

        requireView().findViewById<GameHomeHeadLayout>(R.id.gameHomeHead).llHomeTwo.clickDelay {
            // The tag text on the entry chooses the target: the credit-score web page or the game
            // center. Any other tag makes the click do nothing.
            if (requireView().findViewById<GameHomeHeadLayout>(R.id.gameHomeHead).llHomeTwo.tag as? String == "信用分") {
                CommonWebActivity.launch(
                    it.context,
                    PPConstant.CREDIT_SCORE_URL,
                    H5Type.DEFAULT,true, com.faceunity.R.color.transparent
                )
            }else if (requireView().findViewById<GameHomeHeadLayout>(R.id.gameHomeHead).llHomeTwo.tag as? String == "游乐场") {
                GameCenterActivity.start(it.context)
            }
        }

        requireView().findViewById<GameHomeHeadLayout>(R.id.gameHomeHead).llHomeThree.setOnClickListener {
            newPPGuide26?.b()
            // Clearing the reference makes showNewPPGuide26 build a new guide next time instead of
            // reusing this one.
            newPPGuide26 = null
            CommonWebActivity.launch(
                context,
                PPConstant.GODDESS_DETAIL_URL + "?type=CHARM"
            )
        }

        requireView().findViewById<GameHomeHeadLayout>(R.id.gameHomeHead).llHomeOne.setOnClickListener {
            // 新手指引3-3
            newPPGuide33?.a(true)
            newPPGuide33 = null
            // Pretty users go to the speed-match flow. Users without pretty but with a qualifying
            // charm level are offered the application dialog. Everyone else goes to take-order.
            if (hasPretty()) {
                // When the take-order float is showing, take-order is switched off first. The
                // status request below starts without waiting for that response.
                if (PPFloatManager.isOverallShowing()) {
                    postTakeOrder(false)
                }

                requestFateMatchStatusIng()

            } else {
                if (hashWrongQRG()) {
                    showBeautyStarDialog()
                } else
                    checkTakeOrder()
            }
        }

        // All bus and LiveData observers are bound to viewLifecycleOwner, so they stop delivering
        // once the view is destroyed.
        LiveEventBus.get("INTIMACY_SEARCH_FATE", String::class.java).observe(viewLifecycleOwner, {
            checkTakeOrder()
        })

        LiveEventBus.get("PP_HOME_USER_INFO_REFRESH", String::class.java).observe(viewLifecycleOwner, {
            if (hasPretty()) {
                requestFateMatchStatus()
            }
        })

        // Each known step string records which guide to show and expands the app bar. The guide
        // itself appears from the offset listener when the offset reaches 0.
        LiveEventBus.get("NEW_PP_GUIDE", String::class.java).observe(viewLifecycleOwner, {
            LogUtils.d("PPGuide_PeiHome", "receive state:$it")
            if ("2-4" == it) {
                showNewPPGuideTag = 24
                requireView().findViewById<AppBarLayout>(R.id.layout_appbar).setExpanded(true)
            } else if ("2-5" == it) {
                newPPGuide24?.b()
            } else if ("2-6" == it) {
                showNewPPGuideTag = 26
                requireView().findViewById<AppBarLayout>(R.id.layout_appbar).setExpanded(true)
            } else if ("3-3" == it) {
                showNewPPGuideTag = 33
                requireView().findViewById<AppBarLayout>(R.id.layout_appbar).setExpanded(true)
            }
        })

        mainViewModel.festivalLiveData.observe(viewLifecycleOwner, { data: GameFestivalParams ->
            requireView().findViewById<GameHomeHeadLayout>(R.id.gameHomeHead).applyFestivalParams(data)
        })

        // Filled by loadSecondBanners, which onResume calls every time the screen resumes.
        mainViewModel.secondBannersLive.observe(viewLifecycleOwner, { data->
            // 此处进行轮播图更新
            requireView().findViewById<GameHomeHeadLayout>(R.id.gameHomeHead).setBanners(data)
        })
    }

    private fun initTab() {
        // The adapter is tied to the view lifecycle, and child fragments live in
        // childFragmentManager.
        val adapter = PPMainAdapter(
            childFragmentManager,
            viewLifecycleOwner.lifecycle
        )
        requireView().findViewById<ViewPager2>(R.id.view_pager).run {
            this.adapter = adapter
            val list = listOf(
                PPPeiPeiItemFragment.newInstance(PPFRIENDTYPE.FIND),
                IntimacyHomeFragment.create(),
                PPPeiPeiItemFragment.newInstance(PPFRIENDTYPE.SAME_CITY_PP),
                PPPeiPeiItemFragment.newInstance(PPFRIENDTYPE.HIGH)
                )
            // With a limit of 4 and only four pages, every page stays created no matter which tab
            // is current.
            offscreenPageLimit = list.size
            adapter.setFragments(list)
        }

        // The mediator builds one custom tab view per page, and tabs[position] supplies its title.
        TabLayoutMediator(
            requireView().findViewById(R.id.tab_layout),
            requireView().findViewById(R.id.view_pager)
        ) { tab: TabLayout.Tab, position: Int ->
            val tabView = View.inflate(requireContext(), R.layout.pp_unify_custom_tab, null)
            val tvTitle = tabView.findViewById<TextView>(R.id.mTVUnityTitle)
            tabView.layoutParams =
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            tvTitle.text = tabs[position]
            tab.customView = tabView
        }.attach()

        tab_layout.addOnTabSelectedListener(this@PPPeiPeiHomeFragment)
        view_pager.configurePageChangeCallback { }

        // Tab 0 is normally already current after attach, so select() lands on the empty
        // onTabReselected instead of onTabSelected. updateTitle therefore styles the tab directly.
        val tab = tab_layout.getTabAt(0)
        tab?.select()
        updateTitle(tab, true)
        llSearch.setOnClickListener { PPUIManager.openSearch(requireContext()) }
        llRank.setOnClickListener {
            CommonWebActivity.launch(requireContext(), PPConstant.RANK_URL)
            SensorsAutoTrackUtils.getInstance().trackElementId("Af001b016")
        }
    }

    private val barLayoutOffsetChangedListener: AppBarLayout.OnOffsetChangedListener =
        object : AppBarLayout.OnOffsetChangedListener {
            // The scroll range is cached from the first callback and reused for every later ratio.
            private var lastScrollRange = -1
            private val statusBarHeight: Int = ScreenUtils.getStatusBarHeight()
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                if (lastScrollRange < 0) {
                    lastScrollRange = appBarLayout.totalScrollRange
                }
                val height =
                    (Math.abs(verticalOffset) * 1.0f / lastScrollRange * statusBarHeight).toInt()
                val toolbarContainerView =
                    requireView().findViewById<View>(R.id.view_collapse_status)
                val layoutParams =
                    requireView().findViewById<View>(R.id.view_collapse_status)
                        .layoutParams
                layoutParams.height = height
                toolbarContainerView.layoutParams = layoutParams
                // An offset of 0 means fully expanded, the state the guide events ask for by
                // calling setExpanded(true).
                if (verticalOffset == 0) {
                    // 新手指引3-3
                    if (showNewPPGuideTag == 33) {
                        showNewPPGuide33()
                    } else if (showNewPPGuideTag == 26) {
                        showNewPPGuide26()
                    } else if (showNewPPGuideTag == 24) {
                        showNewPPGuide24()
                    }
                }
            }
        }

    override fun getLayoutId(): Int = R.layout.layout_home_peipei

    override fun onInitLazyData() {}

    override fun onResume() {
        super.onResume()
        SensorsUtils.getInstance().reportScreenStart("Af001")
        // onPause removes this delayed message again, so it only fires while the fragment stays
        // resumed for 2 seconds.
        ppHandler.sendEmptyMessageDelayed(WHAT_SWITCH_VIDEO_SPEED_AVATAR, 2000)
        mainViewModel.loadSecondBanners()
    }

    override fun onPause() {
        super.onPause()
        ppHandler.removeMessages(WHAT_SWITCH_VIDEO_SPEED_AVATAR)
        SensorsUtils.getInstance().reportScreenEnd("Af001")

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping every queued countdown and timeout message keeps later ticks from calling
        // requireView on a destroyed view.
        ppHandler.removeCallbacksAndMessages(null)
        requireView().findViewById<AppBarLayout>(R.id.layout_appbar).removeOnOffsetChangedListener(
            barLayoutOffsetChangedListener
        )
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }


    override fun onTabSelected(tab: TabLayout.Tab?) {
        // A null tab falls back to position 0, so the broadcast name is always one of the four
        // titles.
        DataChangeNotification.getInstance()
            .notifyDataChanged(IssueKey.PP_ISSUE_SWITCH_FRIENDS_TAB, tabs[tab?.position ?: 0])
        updateTitle(tab, true)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        updateTitle(tab, false)
    }

    private fun updateTitle(tab: TabLayout.Tab?, select: Boolean) {
        // The method returns silently if the custom view lacks the title or the indicator.
        // Selected tabs get 20dp text and a visible indicator, and others get 14dp text with the
        // indicator kept invisible, which preserves the layout space.
        tab?.customView?.run {
            val tvTitle =
                this.findViewById<TextView>(R.id.mTVUnityTitle) ?: return
            val view = this.findViewById<View>(R.id.view_indicator_tab) ?: return
            tvTitle.isSelected = select
            if (select) {
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
                view.visibility = View.VISIBLE
            } else {
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                view.visibility = View.INVISIBLE
            }
        }
    }


    /**
     * Two guards show a toast and stop: a take-order float already showing, or missing real-person
     * or real-name authentication. Otherwise a confirmation dialog turns take-order on.
     */
    private fun checkTakeOrder() {
        if (PPFloatManager.isOverallShowing()) {
            PromptUtils.showToast("正在匹配中，请耐心等候")
            return
        }
        if (!UserUtils.isAuthRealOn()) {
            PromptUtils.showToast("请先去认证中心完成真人认证、实名认证")
            return
        }


        PPTipDialog.DialogStepBuilder.create()
            .setContext(context)
            .createTitleSteps("一键开启匹配")
            .createContentSteps("开启后可以收到更多电话\n请确保10秒内可以接通电话")
            .setCancelText("取消")
            .setConfirmText("一键开启")
            .setConfirmListener{
                // Take-order shows a floating window, so the overlay permission must be granted,
                // either now or through the request callback.
                if (PermissionUtils.checkPermission(context)) {
                    postTakeOrder(true)
                } else {
                    PermissionUtils.requestPermission(
                        currentActivity,
                        object : OnPermissionResult {
                            override fun permissionResult(isOpen: Boolean) {
                                if (isOpen) {
                                    postTakeOrder(true)
                                } else {
                                    PromptUtils.showToast("请开启悬浮窗权限，否则无法开启匹配")
                                }
                            }
                        }
                    )
                }
            }.build()
            .show()

    }

    /**
     * The server is told to switch taking orders on (true) or off (false). On success the local
     * flag is saved and the take-order float is shown or dismissed to match.
     */
    private fun postTakeOrder(state: Boolean) {
        RetrofitRepo.getPpApiService().takeOrder(state).setClass(BaseResult::class.java)
            .enqueue(object : RequestCallback<BaseResult?> {
                override fun onRequestSuccess(result: BaseResult?) {
                    UserUtils.setTakeOrderOn(state)
                    if (state) {
                        PPFloatManager.showFloat(context)
                    } else {
                        PPFloatManager.dismissFloat()
                    }
                }

                override fun onRequestFailure(result: BaseResult?) {
                    PromptUtils.showToast(
                        if (null == result?.serverMsg) "网络请求失败" else result.serverMsg
                    )
                }

            })
    }

    /**
     * A delay of 0 makes the first tick run on the next handler pass, so the text updates at once.
     */
    private fun startCountDownTime(countDownTime: Long) {
        stopCountDownTime()
        val msg = Message.obtain()
        msg.what = COUNTDOWN_TIME_CODE
        val data = Bundle()
        data.putLong("countDownTime", countDownTime)
        msg.data = data
        ppHandler.sendMessageDelayed(msg, 0)
    }

    private fun stopCountDownTime() {
        ppHandler.removeMessages(COUNTDOWN_TIME_CODE)
    }

    /**
     * match_timeout is in seconds. Example: 60 schedules the timeout message 60000 ms later.
     */
    private fun startFateMatch(match_timeout: Int) {
        stopFateMatch()
        view?.findViewById<GameHomeHeadLayout>(R.id.gameHomeHead)?.textFateSpeedFree?.text = "速配中"
        val msg = Message.obtain()
        msg.what = FATE_MATCH_CODE
        ppHandler.sendMessageDelayed(msg, (match_timeout * 1000).toLong())
    }

    private fun stopFateMatch() {
        ppHandler.removeMessages(FATE_MATCH_CODE)
    }

    private fun startTimeOutCLose() {
        stopTimeOutCLose()
        val msg = Message.obtain()
        msg.what = TIME_OUT_CLOSE_CODE
        ppHandler.sendMessageDelayed(msg, 2000)
    }

    private fun stopTimeOutCLose() {
        ppHandler.removeMessages(TIME_OUT_CLOSE_CODE)
    }


    /**
     * 检查是否可以进入心动女神页面
     * @return true 可以进入心动女神页面
     */
    private fun checkGoPrettyPage(): Boolean {
        // Returns false when there is no cached profile or the user already has pretty. Only the
        // three listed charm levels open the pretty-star page and return true.
        var cachedUserInfo =
            PPUserGroupData.instance.getCachedUserInfo(UserUtils.getUserId().toString()) ?: return false
        if (cachedUserInfo.data.isHas_pretty) return false
        val charm_level: String = cachedUserInfo.data.charm_level
        if ("QUEEN" == charm_level || "RISING_STAR" == charm_level || "GODDESS" == charm_level) {
            CommonWebActivity.launch(context, PPConstant.PRETTY_STAR_URL)
            return true
        }
        return false
    }


    /**
     * A silent refresh with no loading dialog. Failures are ignored and the header keeps its
     * previous state.
     */
    private fun requestFateMatchStatus() {
        RetrofitRepo.getPpApiService().fateMatchStatus().setClass(PPFateMatchStatusResult::class.java)
            .enqueue(object : RequestCallback<BaseResult?> {
                override fun onRequestSuccess(baseResult: BaseResult?) {
                    baseResult?.run {
                        pretty(this as PPFateMatchStatusResult)
                    }
                }

                override fun onRequestFailure(baseResult: BaseResult?) {
                }

            })
    }


    /**
     * The tap-driven status check. It shows a loading dialog and decides between the fate-girls
     * page and starting a match.
     */
    private fun requestFateMatchStatusIng() {
        PromptUtils.showLoadingDialog(context, "正在加载...")
        RetrofitRepo.getPpApiService().fateMatchStatus().setClass(PPFateMatchStatusResult::class.java)
            .enqueue(object : RequestCallback<BaseResult?> {
                override fun onRequestSuccess(baseResult: BaseResult?) {
                    PromptUtils.dismissLoadingDialog()
                    // The dialog is dismissed first, so a response with no data just ends the
                    // flow.
                    val status: PPFateMatchStatusData = (baseResult as PPFateMatchStatusResult?)?.data ?: return
                    var has_pending:Boolean= status.has_pending // 是否存在还在匹配中的记录
                    // Free matches left equals the daily total minus those used. Example: 3 - 3 =
                    // 0, which sends the user to the web page.
                    var day_total_free_match: Int = status.day_total_free_match - status.use_free_match

                    var cooling_time: Long = status.cooling_time // 空闲时间 cooling_time > 0 冷却中

                    matchTimeout = status.match_timeout // 匹配超时时间

                    // A pending match, no free matches left, or an active cooldown each open the
                    // fate-girls page instead of a new match.
                    if (has_pending) {
                        goFateGirls()
                    } else if (day_total_free_match <= 0) {
                        goFateGirls()
                    } else if (cooling_time > 0) {
                        goFateGirls()
                    } else {
                        // The launcher's result always goes to permissionVerify, which rechecks
                        // the permissions itself rather than reading the returned map.
                        activityResultLauncher.launch(wheatPermission)
                    }
                    return
                }

                override fun onRequestFailure(baseResult: BaseResult?) {
                    baseResult?.let {
                        PromptUtils.showToast(it.serverMsg)
                    }
                    PromptUtils.dismissLoadingDialog()
                }

            })
    }


    private fun requestFateMatch() {
        PromptUtils.showLoadingDialog(context, "正在加载...")
        RetrofitRepo.getPpApiService().fateMatch().setClass(PPFateMatchStatus::class.java)
            .enqueue(object : RequestCallback<BaseResult?> {
                override fun onRequestSuccess(status: BaseResult?) {
                    PromptUtils.dismissLoadingDialog()
                    // The timer and float start only when the response carries a pick_id. The
                    // timer uses matchTimeout from the status request that preceded this call.
                    val pid = (status as PPFateMatchStatus?)?.data?.pick_id
                    pid?.let {
                        startFateMatch(matchTimeout)
                        showFastMatchFloat(it)
                    }
                }

                override fun onRequestFailure(status: BaseResult?) {
                    status?.let {
                        PromptUtils.showToast(it.serverMsg)
                    }
                    PromptUtils.dismissLoadingDialog()
                }

            })
    }

    private fun showFastMatchFloat(pull_id: String) {
        // The old float is dismissed first, so only one speed-match float is ever shown.
        PPFloatManager.dismissFateMatch()
        PPFloatManager.showFateMatch(
            context,
            fun(view: View){
                tvFateMatch = view.findViewById<TextView>(R.id.tv_fate_match)
                tvFateMatch?.text = "视频速配中"
                val btnCancel = view.findViewById<ImageView>(com.faceunity.R.id.btn_cancel)

                btnCancel.setOnClickListener {
                    // A null tag becomes the string "null", so only an explicit "1" from the
                    // timeout branch counts as timed out.
                    var tag: String = tvFateMatch?.tag?.toString() + ""
                    // The pending 2-second close is cancelled, so the float stays up while the
                    // user decides.
                    stopTimeOutCLose()
                    if (tag == "1") {
                        //超时不在执行await操作 直接取消掉匹配
                        if (hasPretty()) {
                            requestFateMatchStatus()
                        }
                        PPFloatManager.dismissFateMatch()
                    } else {
                        BeautyStarDialog(
                            context,
                            "是否终止视频速配",
                            "1分钟无人接听将自动中止，如您主动中止 将消耗1次珍贵的免费速配次数",
                            "取消", "确定"
                        )
                            .setCancelListener { }
                            .setSubmitListener {
                                //确认执行取消匹配操作
                                requestFateMatchCancel(pull_id)
                            }.show();
                    }
                }
            }
        )
    }



    private fun requestFateMatchCancel(pick_id:String) {
        PromptUtils.showLoadingDialog(context, "正在加载...")
        RetrofitRepo.getPpApiService().cancelFateMatch(
            hashMapOf<String,String>(
                "pick_id" to pick_id
            )
        ).setClass(BaseResult::class.java)
            .enqueue(object : RequestCallback<BaseResult?> {
                override fun onRequestSuccess(status: BaseResult?) {
                    PromptUtils.dismissLoadingDialog()
                    PPFloatManager.dismissFateMatch()
                    // The match has ended, so its timeout message is removed before the header
                    // refresh.
                    stopFateMatch()
                    if (hasPretty()) {
                        requestFateMatchStatus()
                    }
                }

                override fun onRequestFailure(status: BaseResult?) {
                    PromptUtils.dismissLoadingDialog()
                    status?.let {
                        PromptUtils.showToast(it?.serverMsg)
                    }

                }

            })
    }

    private fun permissionVerify() {
        // Granted permissions lead straight to the match request. Otherwise the user is sent to
        // the rationale or settings path.
        val hasAllPermissions: Boolean = hasAllPermissions(requireContext(), wheatPermission)
        if (hasAllPermissions) hasPermissions() else onPermissions()

    }

    private fun hasPermissions(){
        requestFateMatch()
    }

    /**
     * Launchers are registered at construction because registerForActivityResult must be called
     * before the fragment is created.
     */
    private var activityResultLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions ->
            permissionVerify()
        }

    private val launchStartActivity: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // After returning from settings, the match starts only if every permission is now granted.
        // Otherwise nothing happens.
        checkHasPermission("NO_PROMPT_PERMISSION_INTENT_SETTIONG_QUIT")
    }
    private fun checkHasPermission(event: String) {
        if (hasAllPermissions(requireContext(), wheatPermission)) hasPermissions()
    }

    private fun onPermissions() {
        isRequestPermission = 1
        val cameraLabel = com.welnotix.android.framework.utils.PermissionUtils.getPermissionLabel(Manifest.permission.CAMERA)
        val recordAudioLabel = com.welnotix.android.framework.utils.PermissionUtils.getPermissionLabel(Manifest.permission.RECORD_AUDIO)
        // The tip is built from system labels for the camera and microphone permissions.
        val tip = "我们需要${cameraLabel}和${recordAudioLabel}权限才能进行${cameraLabel}和${recordAudioLabel}的开关"

        // If no rationale is to be shown for either permission, offer the dialog that leads to the app settings page.
        val isFirstTimePromptCamera = !shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)
        val isFirstTimePromptRecord = !shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)
        if (isFirstTimePromptCamera || isFirstTimePromptRecord) {
            againShowPermissionDialog(tip)
        } else {
            PromptUtils.showToast(tip)
        }
    }

    private fun againShowPermissionDialog(tip: String) {
        PPPermissionDialog(requireActivity(), tip,
            { },
            fun () {
                // The intent opens this package's app-details settings page. Returning from it
                // triggers the recheck in launchStartActivity.
                val intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS)
                val uri = Uri.fromParts("package", context.packageName, null)
                intent.data = uri
                launchStartActivity.launch(intent)
            }).show()
    }

    private fun goFateGirls() {
        val an = PPConstant.FATE_GIRLS_URL
        CommonWebActivity.launch(context, an)
    }

    private fun pretty(info: PPFateMatchStatusResult) {
        view ?: return
        val data = info.data
        // A failed result hides the free-match label and shows the alternative one.
        if (info.isSuccess) {
            data?.run {
                requireView().findViewById<GameHomeHeadLayout>(R.id.gameHomeHead).textFateSpeedFree.visibility = View.VISIBLE
                requireView().findViewById<GameHomeHeadLayout>(R.id.gameHomeHead).textFateSpeedOne.visibility = View.GONE
                val has_pending: Boolean = this.has_pending// 是否存在还在匹配中的记录
                val day_total_free_match: Int = this.day_total_free_match - this.use_free_match // 每天总的免费速配次数 -今日已使用的速配次数
                val cooling_time: Long = this.cooling_time // 空闲时间 cooling_time > 0 冷却中
                val can_get_free_match: Boolean =
                    this.can_get_free_match // 是否可以获取免费速配次数
                val match_timeout = this.match_timeout // 匹配超时时间
                val pull_id = this.pick_id
                this@PPPeiPeiHomeFragment.pick_id = pull_id

                // Example: total 3 with 1 used leaves 2. With no cooldown the label reads "免费发起",
                // otherwise the countdown runs from cooling_time in milliseconds. With 0 left, the
                // label either offers to get free matches or is replaced.
                if (day_total_free_match > 0) {
                    if (cooling_time <= 0) {
                        requireView().findViewById<GameHomeHeadLayout>(R.id.gameHomeHead).textFateSpeedFree.text = "免费发起"
                    } else {
                        startCountDownTime(cooling_time)
                    }
                } else {
                    if (can_get_free_match) {
                        requireView().findViewById<GameHomeHeadLayout>(R.id.gameHomeHead).textFateSpeedFree.text = "获取免费次数"
                    } else {
                        requireView().findViewById<GameHomeHeadLayout>(R.id.gameHomeHead).textFateSpeedFree.visibility = View.GONE
                        requireView().findViewById<GameHomeHeadLayout>(R.id.gameHomeHead).textFateSpeedOne.visibility = View.VISIBLE
                    }
                }
                // A pending match is restored through checkPickStatus. Otherwise any leftover
                // speed-match float is closed.
                if (has_pending) {
                    pull_id?.let {
                        checkPickStatus(match_timeout,it)
                    }
                } else {
                    PPFloatManager.dismissFateMatch()
                }
                return
            }
        } else {
            requireView().findViewById<GameHomeHeadLayout>(R.id.gameHomeHead).textFateSpeedFree.visibility = View.GONE
            requireView().findViewById<GameHomeHeadLayout>(R.id.gameHomeHead).textFateSpeedOne.visibility = View.VISIBLE
            return
        }
    }
    /**
     * Restores the timer and float for a pending match, using how much of the timeout has already
     * passed according to the server timestamp.
     */
    private fun checkPickStatus(match_timeout: Int, pick_id: String) {
        RetrofitRepo.getPpApiService().checkPick(pick_id).setClass(CheckPickInfo::class.java)
            .enqueue(object : RequestCallback<BaseResult?> {
                override fun onRequestSuccess(baseResult: BaseResult?) {
                    handleStatusInfo(baseResult as CheckPickInfo?)
                }

                override fun onRequestFailure(baseResult: BaseResult?) {
                    handleStatusFailure(baseResult as CheckPickInfo?)
                }

                private fun handleStatusInfo(checkPickInfo: CheckPickInfo?) {
                    // A missing timestamp becomes 0, which makes the elapsed time huge, so nothing
                    // is restored.
                    var serverTime = checkPickInfo?.data?.timestamp ?: 0L
                    // 客户端时间
                    var clientTime:Long = System.currentTimeMillis()
                    // 后台返回匹配的超时时间
                    var matchTimeoutReq = match_timeout

                    // The timestamp is compared with System.currentTimeMillis, so it is treated as
                    // milliseconds.
                    var spaceTime = clientTime - serverTime

                    if (spaceTime >= matchTimeoutReq * 1000) {
                        return
                    } else {
                        // Example: a timeout of 60 s with 15000 ms elapsed leaves 60 - 15 = 45
                        // seconds of timer.
                        var showCountDown = matchTimeoutReq - (spaceTime / 1000)
                        if (showCountDown > 0) {
                            startFateMatch(showCountDown.toInt())
                            showFastMatchFloat(pick_id)
                        }
                    }
                }

                private fun handleStatusFailure(checkPickInfo: CheckPickInfo?) {
                }


            })
    }

    private fun showBeautyStarDialog() {
        BeautyStarDialog(context, "申请为“颜值之星”可领\n视频推荐、免费群发等特权", "", "取消", "立即申请")
            .setCancelListener { }
            .setSubmitListener {
                CommonWebActivity.launch(context, PPConstant.PRETTY_STAR_URL)
            }.show()
    }

    /**
     * 当前用户缓存资料中的 has_pretty
     * @return 无缓存资料时为 false
     */
    private fun hasPretty(): Boolean {
        var cachedUserInfo =
            PPUserGroupData.instance.getCachedUserInfo(UserUtils.getUserId().toString()) ?: return false
        return cachedUserInfo.data.isHas_pretty
    }

    /**
     * @return true 未拥有 has_pretty 且魅力等级为 GODDESS、QUEEN 或 RISING_STAR
     */
    private fun hashWrongQRG(): Boolean {
        // The profile is read here and again inside hasPretty. Without a cached profile the result
        // is false.
        var cachedUserInfo =
            PPUserGroupData.instance.getCachedUserInfo(UserUtils.getUserId().toString()) ?: return false
        val charm_level: String = cachedUserInfo.data.charm_level
        return (!hasPretty()
                && ("GODDESS" == charm_level || "QUEEN" == charm_level || "RISING_STAR" == charm_level))
    }

    private fun showNewPPGuide24() {
        // The tag is reset first, so later offset callbacks at 0 do not show the same guide again.
        showNewPPGuideTag = 0
        newPPGuide24?.b();
        newPPGuide24 = null
        // The mask anchor is made visible because the guide below targets it.
        requireView().findViewById<View>(R.id.view_mask_anchor).visibility = View.VISIBLE
        newPPGuide24 = newPPGuide24 ?: GuideBuilder()
            .a(requireView().findViewById<View>(R.id.view_mask_anchor))
            .a(180)
            .a(false)
            .d(true)
            .a(NewPPGuide24Component())
            .a()
        newPPGuide24?.a(activity)
    }

    private fun showNewPPGuide26() {
        showNewPPGuideTag = 0
        // An existing instance is reused, and a new one is built only after the reference has been
        // cleared.
        newPPGuide26 = newPPGuide26 ?: GuideBuilder()
            .a(requireView().findViewById<GameHomeHeadLayout>(R.id.gameHomeHead).llHomeThree)
            .a(180)
            .a(false)
            .d(true)
            .a(NewPPGuide26Component())
            .a()
        newPPGuide26?.a(activity)
    }

    private fun showNewPPGuide33() {
        showNewPPGuideTag = 0
        newPPGuide33 = newPPGuide33 ?: GuideBuilder()
            .a(requireView().findViewById<GameHomeHeadLayout>(R.id.gameHomeHead).llHomeOne)
            .a(180)
            .a(false)
            .d(true)
            .a(NewPPGuide33Component())
            .a(object : GuideBuilder.OnVisibilityChangedListener {
                // Posts the step "4-1" on the same bus channel. This fragment's own observer has
                // no branch for that value.
                override fun a(visible: Boolean?) {
                    LiveEventBus.get("NEW_PP_GUIDE", String::class.java).post("4-1");
                }

                override fun a() {
                }

            })
            .a()
        newPPGuide33?.a(activity)
    }

}
