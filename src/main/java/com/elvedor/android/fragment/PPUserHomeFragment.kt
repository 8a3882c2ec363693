/*
 * Hosts the user-side home screen: a collapsing header with entry buttons above a four-page
 * ViewPager2 driven by a TabLayout. onInitFastData wires click handlers and observers on the
 * shared activity view models, and initTab builds the pages, the custom tab views, tab styling and
 * the header's status-bar strip. Each onResume refreshes header badges from two network calls and
 * arms a delayed main-thread message that sends a system pick request, and onPause cancels it. The
 * reset and click signals from MainViewModel toggle isAddHandler, which decides whether
 * doSystemPick may arm that message again.
 */
package com.elvedor.android.fragment

import android.Manifest
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.data.PersonInfoResult
import com.welnotix.android.cloudapi.data.PickParamsResult
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.framework.utils.PermissionUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.retrofit.RetrofitManager
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.viewmodel.MainViewModel
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.elvedor.android.PPConstant
import com.elvedor.android.activity.CommonWebActivity
import com.elvedor.android.activity.GameCenterActivity
import com.elvedor.android.activity.PPLoverStoryListActivity
import com.elvedor.android.adapter.PPMainAdapter
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.base.hasAllPermissions
import com.elvedor.android.base.hasPermission
import com.elvedor.android.bean.H5Type
import com.elvedor.android.bean.PPFRIENDTYPE
import com.elvedor.android.bean.isPeiPei
import com.elvedor.android.dialog.MarriageLotteryDialog
import com.elvedor.android.listener.registerOnPageChangeCallbackDls
import com.elvedor.android.manager.PPUIManager
import com.elvedor.android.model.PPPalViewModel
import com.elvedor.android.repo.RetrofitRepo
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import kotlinx.android.synthetic.main.layout_home_user_2.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.math.abs

@NBSInstrumented
class PPUserHomeFragment : LocalFragment(), TabLayout.OnTabSelectedListener {

    companion object {

        private const val TAG = "PPUserFragment"
        /**
         * The only message code ppHandler handles. doSystemPick schedules it, and hasMessages
         * checks on this code keep more than one from being pending.
         */
        private const val WHAT_SYSTEM_PICK = 10001

        fun create(): PPUserHomeFragment {
            return PPUserHomeFragment()
        }

        /**
         * JvmStatic lets Java callers write PPUserHomeFragment.newInstance() without going through
         * Companion.
         */
        @JvmStatic
        fun newInstance() = create()

    }

    /**
     * 红娘牵线开关
     */
    private val openSysPick: Boolean by lazy {
        // Read once per fragment instance. The text "true", in any letter case, enables it and any
        // other text disables it. A missing cache or property defaults to enabled.
        Cache.getProperties()?.get("pp_open_sys_pick")?.toBoolean()?.let {
            it
        } ?: true
    }

    private val sysPickDelayTime: Long by lazy {
        // Delay in milliseconds before the pick fires. A missing property gives 10 * 1000 = 10000
        // ms, and a present value must parse as a Long.
        Cache.getProperties()?.get("pp_sys_pick_time")?.toLong()?.let {
            it
        } ?: 10 * 1000L
    }

    private val isSysPickChannel: Boolean by lazy {
        // Lazy, so the channel check is evaluated once per fragment instance and later changes are
        // not seen.
        Cache.isChannelAllowed()
    }

    /**
     * Both view models are scoped to the host activity, so their signals and flags are shared with
     * other fragments of that activity.
     */
    private val model: MainViewModel by activityViewModels()
    private val palModel: PPPalViewModel by activityViewModels()
    /**
     * Titles by page index. They must line up with the four fragments built in initTab, because
     * the tab mediator reads tabs[tabIndex].
     */
    val tabs = arrayOf("推荐", "亲密", "附近", "颜值")

    /**
     * Lazy because viewLifecycleOwner only exists once the view has been created. Its first use is
     * in initTab.
     */
    private val mPageAdapter by lazy {
        PPMainAdapter(childFragmentManager, viewLifecycleOwner.lifecycle)
    }

    /**
     * Camera, microphone and storage. The match pages open directly only when all four are
     * granted; otherwise a permission launcher asks first.
     */
    private var wheatPermission = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * 上一次点击的状态标记
     * 是否需要触发系统红娘牵线
     */
    private var isAddHandler = true

    /**
     * Set by getPersonInfo. Until the first response arrives it stays false, so the welfare entry
     * opens normally.
     */
    private var isRiskUser = false

    /**
     * Bound to the main looper, so requestSystemPick is sent from the UI thread once the delay
     * ends. Pending messages are cleared in onPause and by the reset signal.
     */
    private val ppHandler = object : Handler(Looper.getMainLooper()) {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                WHAT_SYSTEM_PICK -> {
                    requestSystemPick()
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_home_user_2
    }

    override fun onInitLazyData() {

    }

    override fun onInitFastData() {
        // Pages and tab views must exist before the observers below are registered, because the
        // prettyOpen observer uses mPageAdapter and tab_layout.
        initTab()
        gameHomeHead.bindLifecycle(viewLifecycleOwner)
        llSearch.setOnClickListener {
            PPUIManager.openSearch(requireContext())
            SensorsAutoTrackUtils.getInstance().trackElementId("Af001b004")
        }
        svgaMarriageLottery.setOnClickListener {
            val dialog = MarriageLotteryDialog()
            dialog.show(childFragmentManager, "MarriageLottery")
        }
        gameHomeHead.llHomeOne.setOnClickListener { v: View ->
            SensorsAutoTrackUtils.getInstance().trackElementId("Af001b005")
            if (hasAllPermissions(requireContext(), wheatPermission)) {
                CommonWebActivity.launch(
                    context,
                    PPConstant.FATE_URL + "?from=home",
                    H5Type.LOT_MATCHING
                )
            } else {
                requestMatchPermission.launch(wheatPermission)
            }
        }
        gameHomeHead.llHomeTwo.setOnClickListener {
            // The as? casts yield null for a missing or non-String tag, so only these two exact
            // strings lead anywhere; any other tag makes the click do nothing.
            if (gameHomeHead.llHomeTwo.tag as? String == "信用分") {
                CommonWebActivity.launch(
                    it.context,
                    PPConstant.CREDIT_SCORE_URL,
                    H5Type.DEFAULT,
                    true,
                    com.faceunity.R.color.transparent
                )
            } else if (gameHomeHead.llHomeTwo.tag as? String == "游乐场") {
                GameCenterActivity.start(it.context)
            }
        }
        gameHomeHead.llHomeThree.setOnClickListener {
            // isRiskUser comes from the latest getPersonInfo response.
            if (isRiskUser) {
                PromptUtils.showToast("福利中心暂未开放")
            } else {
                CommonWebActivity.launch(context, PPConstant.WELFARE_URL)
            }
            SensorsAutoTrackUtils.getInstance().trackElementId("Af001b029")
        }
        gameHomeHead.llHomeFour.setOnClickListener {
            PPLoverStoryListActivity.start(context)
        }

        //主页的入口默认为隐藏
        iv_blind_box_friend.visibility = View.GONE
        iv_blind_box_friend.setOnClickListener {
            CommonWebActivity.launch(context, PPConstant.BLIND_BOX_URL)
        }

        model.resetSignal.observe(viewLifecycleOwner) {
            // Blocks doSystemPick from re-arming, including on later onResume calls, until a click
            // signal sets the flag back.
            isAddHandler = false
            if (ppHandler.hasMessages(WHAT_SYSTEM_PICK)) {
                ppHandler.removeMessages(WHAT_SYSTEM_PICK)
            }
        }

        model.clickSignal.observe(viewLifecycleOwner) {
            // Re-enables the pick timer, then arms it at once unless a message is already pending.
            isAddHandler = true
            //防止连续点击，多次开启定时器
            if (!ppHandler.hasMessages(WHAT_SYSTEM_PICK)) {
                doSystemPick()
            }
        }
        palModel.prettyOpen.observe(viewLifecycleOwner) {
            if (it == false) {
                // Drops the fourth page and moves back to the first tab. updateTitle is called
                // directly because selecting a tab that is already selected fires onTabReselected,
                // not onTabSelected.
                mPageAdapter.removeFragment(3)
                tab_layout.getTabAt(0).let {
                    it?.select()
                    updateTitle(it, true)
                }
            }
        }
        // The event payload picks the target: "MARRIAGE_MATCHING" opens the marriage page and any
        // other string opens the fate page. Without all permissions, the matching launcher asks
        // first and opens the page in its callback.
        LiveEventBus.get("INTIMACY_SEARCH_FATE", String::class.java).observe(viewLifecycleOwner) {
            if (hasAllPermissions(requireContext(), wheatPermission)) {
                if (it == "MARRIAGE_MATCHING") {
                    CommonWebActivity.launch(
                        context,
                        PPConstant.MARRIAGE_URL,
                        H5Type.LOT_MATCHING
                    )
                } else {
                    CommonWebActivity.launch(
                        context,
                        PPConstant.FATE_URL + "?from=home",
                        H5Type.LOT_MATCHING
                    )
                }
            } else {
                if (it == "MARRIAGE_MATCHING") {
                    requestMarriageMatchPermission.launch(wheatPermission)
                } else {
                    requestMatchPermission.launch(wheatPermission)
                }
            }
        }

        model.festivalLiveData.observe(viewLifecycleOwner) {
            gameHomeHead.applyFestivalParams(it)
        }

        model.secondBannersLive.observe(viewLifecycleOwner) {
            //二级banner
            gameHomeHead.setBanners(it)
        }

    }

    /**
     * Registered in a property initializer because Activity Result launchers must be registered
     * before the fragment reaches CREATED. The callback opens the page whatever the user chose,
     * then warns if camera or microphone is still missing. Missing storage alone shows no toast.
     */
    private val requestMatchPermission =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            CommonWebActivity.launch(
                context,
                PPConstant.FATE_URL + "?from=home",
                H5Type.LOT_MATCHING
            )
            //权限不全的情况，进行message提示
            if (!hasPermission(requireContext(), Manifest.permission.CAMERA) || !hasPermission(
                    requireContext(),
                    Manifest.permission.RECORD_AUDIO
                )
            ) {
                val camera = PermissionUtils.getPermissionLabel(Manifest.permission.CAMERA)
                val record = PermissionUtils.getPermissionLabel(Manifest.permission.RECORD_AUDIO)
                PromptUtils.showToast("我们需要${camera}和${record}权限才能进行${camera}和${record}的开关")
            }
        }

    /**
     * Same flow as requestMatchPermission, but the callback opens the marriage page.
     */
    private val requestMarriageMatchPermission =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            CommonWebActivity.launch(
                context,
                PPConstant.MARRIAGE_URL,
                H5Type.LOT_MATCHING
            )
            if (!hasPermission(requireContext(), Manifest.permission.CAMERA) || !hasPermission(
                    requireContext(),
                    Manifest.permission.RECORD_AUDIO
                )
            ) {
                val camera = PermissionUtils.getPermissionLabel(Manifest.permission.CAMERA)
                val record = PermissionUtils.getPermissionLabel(Manifest.permission.RECORD_AUDIO)
                PromptUtils.showToast("我们需要${camera}和${record}权限才能进行${camera}和${record}的开关")
            }
        }


    /**
     * Each return to the screen re-arms the pick timer when allowed and reloads both badges and
     * the banners, so the header reflects changes made on other screens.
     */
    override fun onResume() {
        super.onResume()
        svgaMarriageLottery.b()
        SensorsUtils.getInstance().reportScreenStart("Af001")
        doSystemPick()
        getClientParams()
        getPersonInfo()
        model.loadSecondBanners()
    }

    override fun onPause() {
        super.onPause()
        svgaMarriageLottery.d()
        // Removes every pending message. A pick that has not fired yet is cancelled, and the full
        // delay starts again on the next onResume.
        ppHandler.removeCallbacksAndMessages(null)
        SensorsUtils.getInstance().reportScreenEnd("Af001")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        RetrofitManager.unregister(TAG)
    }

    private fun getClientParams() {
        val call = RetrofitRepo.ppApiService.getPickParams(
            UserUtils.getAccessToken(),
            UserUtils.getUserId().toString()
        )
        call.enqueue(viewLifecycleOwner, object : RequestCallback<PickParamsResult> {

            override fun onRequestSuccess(result: PickParamsResult?) {
                // Missing data counts as zero. For example, fate_speed_match_times 0 with
                // free_times 2 still shows the free badge.
                val fateSpeedMatchTimes = result?.data?.fate_speed_match_times ?: 0
                val freeTimes = result?.data?.free_times ?: 0
                gameHomeHead.setFateSpeedFreeVisible(fateSpeedMatchTimes > 0 || freeTimes > 0)
            }

            override fun onRequestFailure(result: PickParamsResult?) {}
        })
    }

    private fun getPersonInfo() {
        val call = RetrofitRepo.ppApiService.getPersonInfo(UserUtils.getAccessToken(), UserUtils.getUserId())
        call.enqueue(viewLifecycleOwner, object : RequestCallback<PersonInfoResult> {

            override fun onRequestSuccess(result: PersonInfoResult?) {
                // A null result or flag clears any earlier risk state.
                isRiskUser = result?.data?.risk_user ?: false

                val finishTaskCount = result?.data?.finish_task_count ?: 0
                // The welfare badge shows only for non-risk users with at least one finished task,
                // for example finish_task_count 3 and risk_user false.
                gameHomeHead.setWelfareCenterFreeVisible(
                    !isRiskUser && finishTaskCount > 0
                )
            }

            override fun onRequestFailure(result: PersonInfoResult?) {
                // A null failure result carries no code, so nothing is done. Only a 401 code leads
                // to the expired-token handling.
                result ?: return

                if (result.code == ResultCode.ERROR_CODE_401.code) {
                    UserUtils.processAccessTokenExpired(ResultCode.ERROR_CODE_401.code)
                }
            }
        })
    }

    private fun initTab() {
        view_pager.adapter = mPageAdapter

        val list: List<Fragment> = listOf(
            PPUserItemFragment.newInstance(PPFRIENDTYPE.RECOMMEND, 0, 2),
            IntimacyHomeFragment.create(),
            PPUserItemFragment.newInstance(PPFRIENDTYPE.SAME_CITY, 0, 2),
            PrettyHomeFragment.newInstance()
        )

        // A limit equal to the page count keeps all four pages alive beside the current one, so
        // switching tabs does not rebuild them.
        view_pager.offscreenPageLimit = list.size

        mPageAdapter.setFragments(list)

        // For each tab position the mediator inflates a custom view whose title text and indicator
        // are later restyled by updateTitle.
        TabLayoutMediator(
            tab_layout,
            view_pager
        ) { tab_item: TabLayout.Tab, tabIndex: Int ->
            val mTabView = View.inflate(requireContext(), R.layout.pp_unify_custom_tab, null)
            val txt: TextView = mTabView.findViewById(R.id.mTVUnityTitle)
            mTabView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            txt.text = tabs[tabIndex]
            tab_item.customView = mTabView
        }.attach()

        // Added after attach, so styling changes go through onTabSelected and onTabUnselected.
        tab_layout.addOnTabSelectedListener(this)

        // Selection and scroll events are forwarded with the page position to the two tracking
        // methods.
        view_pager.registerOnPageChangeCallbackDls {
            setOnPageSelected(this@PPUserHomeFragment::onTrackSelect)
            setOnPageScrolled(this@PPUserHomeFragment::onTrackScroll)
        }

        // Falls back to the first tab when the configured index has no tab, for example a
        // configured value of 7 with only four tabs.
        var tab = tab_layout.getTabAt(getTabDefaultIndex())
        if (tab == null) {
            tab = tab_layout.getTabAt(0)
        }
        // Styled directly as well, since selecting the tab that is already current does not call
        // onTabSelected.
        tab?.run {
            select()
            updateTitle(this, true)
        }

        layout_appbar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            // -1 marks the range as not yet read. It is captured on the first callback and then
            // reused.
            var totalScrollRange = -1
            var statusBarHeight = ImmersionBar.getStatusBarHeight(this@PPUserHomeFragment)

            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                if (totalScrollRange < 0) {
                    totalScrollRange = appBarLayout.totalScrollRange
                }
                // Scales the status-bar strip with collapse progress. With verticalOffset -150, a
                // range of 300 and a 60 px status bar, dy = 150 / 300 * 60 = 30.
                val dy = (abs(verticalOffset.toFloat()) * 1.0f / totalScrollRange * statusBarHeight).toInt()
                // The synthetic view can be null once the view is destroyed, in which case the
                // update is skipped.
                val layoutParams = view_collapse_status?.layoutParams ?: return
                layoutParams.height = dy
                view_collapse_status?.layoutParams = layoutParams
            }
        })

        SVGAParser.b.b().a("svga/marriage_lottery_entry.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                // The ?. skips the update when the view is already gone by the time parsing
                // completes.
                svgaMarriageLottery?.let {
                    it.setImageDrawable(SVGADrawable(videoItem))
                    it.loops = 0
                    it.b()
                    SensorsAutoTrackUtils.getInstance().trackPageView(null, "Af001b034")
                }
            }

            override fun onError() {
                // ignore(失败不加载图片)
            }
        })
    }

    /**
     * Restyles the tab and reports the selection to the analytics auto-track helper.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        updateTitle(tab, true)
        SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        updateTitle(tab, false)
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    /**
     * A missing tab, custom view, title or indicator ends the method quietly. Selected tabs get 20
     * dp text and a visible indicator. Unselected tabs get 14 dp text, and the indicator is hidden
     * but still keeps its space.
     */
    private fun updateTitle(tab: TabLayout.Tab?, select: Boolean) {
        tab ?: return
        val customView = tab.customView ?: return
        val title: TextView = customView.findViewById(R.id.mTVUnityTitle) ?: return
        val mIndicator = customView.findViewById<View>(R.id.view_indicator_tab) ?: return
        title.isSelected = select
        if (select) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
            mIndicator.visibility = View.VISIBLE
        } else {
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            mIndicator.visibility = View.INVISIBLE
        }
    }

    private fun requestSystemPick() {
        // Sends the pick with -1 and the "RECOMMEND_LIST" source. The callback bodies are empty,
        // so neither the response nor a failure changes any state.
        val call = RetrofitRepo.ppApiService.requestSystemPick(UserUtils.getAccessToken(), -1, "RECOMMEND_LIST")
        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {

            }

            override fun onFailure(call: Call<String>, t: Throwable) {

            }

        })
    }

    private fun doSystemPick() {
        val hasMessage = ppHandler.hasMessages(WHAT_SYSTEM_PICK)
        // All five conditions must hold: user side (not isPeiPei), not reset since the last click,
        // switch on, allowed channel, and no pick pending. The pending check keeps repeated calls
        // from onResume and the click signal from stacking timers.
        if (!isPeiPei() && isAddHandler && openSysPick && isSysPickChannel && !hasMessage) {
            //当前是用户
            ppHandler.sendEmptyMessageDelayed(WHAT_SYSTEM_PICK, sysPickDelayTime)
        }
    }

    /**
     * Page positions 0 to 3 map to fixed tracking IDs, and other positions are not tracked. The
     * IDs follow the page order in initTab, so reordering pages needs matching changes here.
     */
    internal fun onTrackSelect(position: Int) {
        when (position) {
            0 -> {
                SensorsAutoTrackUtils.getInstance().trackElementId("Af001b001")
            }
            1 -> {
                SensorsAutoTrackUtils.getInstance().trackElementId("Af001b032")
            }
            2 -> {
                SensorsAutoTrackUtils.getInstance().trackElementId("Af001b002")
            }
            3 -> {
                SensorsAutoTrackUtils.getInstance().trackElementId("Af001b003")
            }
        }
    }

    /**
     * Same position mapping as onTrackSelect, but with the scroll event IDs.
     */
    internal fun onTrackScroll(position: Int) {
        when (position) {
            0 -> {
                SensorsAutoTrackUtils.getInstance().trackElementId("Af001b017")
            }
            1 -> {
                SensorsAutoTrackUtils.getInstance().trackElementId("Af001b033")
            }
            2 -> {
                SensorsAutoTrackUtils.getInstance().trackElementId("Af001b018")
            }
            3 -> {
                SensorsAutoTrackUtils.getInstance().trackElementId("Af001b019")
            }
        }
    }

    private fun getTabDefaultIndex(): Int {
        // Reads a JSON object that maps channel names to tab indices. For example,
        // {"someChannel":2} yields 2 when the current channel is someChannel. An empty or missing
        // property, an unknown channel, or any exception while parsing all give 0.
        return try {
            val str = Cache.getProperties()["user_home_tab_index"]
            if (str.isNullOrEmpty()) {
                0
            } else {
                val type = object : TypeToken<Map<String, Int>>() {}.type
                JSONUtils.fromJson<Map<String, Int>>(str, type)?.get(EnvironmentUtils.Config.getChannel())
                    ?: 0
            }
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

}
