/*
 * Builds a home screen with three friend-list tabs in a ViewPager2, an avatar banner that advances
 * by itself, and entry tiles for search, rank, fate matching, the welfare center, love house and
 * families. initTab binds the pager to the TabLayout, restores the last selected tab and keeps tab
 * styling and analytics in step with selection. One main-looper Handler drives two loops: a
 * delayed system-pick request and a banner step every 2000 ms. onResume starts both loops and
 * refreshes the two tile subtitles over the network. onPause clears every pending message, so each
 * resume starts fresh chains. The activity-scoped MainViewModel turns the system-pick loop off and
 * on through isAddHandler.
 */
package com.elvedor.android.fragment

import android.Manifest
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.gyf.immersionbar.ImmersionBar
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.PersonInfoResult
import com.welnotix.android.cloudapi.data.PickParamsResult
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.storage.environment.SecretFileUtil
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.framework.utils.PermissionUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.retrofit.RetrofitManager
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.viewmodel.MainViewModel
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.PPAPIService
import com.elvedor.android.PPConstant
import com.elvedor.android.activity.CommonWebActivity
import com.elvedor.android.activity.PPFamilyListActivity
import com.elvedor.android.adapter.AlphaAndScalePageTransformer
import com.elvedor.android.adapter.HomeVideoSpeedAvatarBannerAdapterN
import com.elvedor.android.adapter.PPMainAdapter
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.base.hasAllPermissions
import com.elvedor.android.base.hasPermission
import com.elvedor.android.bean.H5Type
import com.elvedor.android.bean.PPFRIENDTYPE
import com.elvedor.android.bean.isPeiPei
import com.elvedor.android.listener.AppBarStateChangeListener
import com.elvedor.android.listener.registerOnPageChangeCallbackDls
import com.elvedor.android.manager.PPUIManager
import com.elvedor.android.model.PPPalViewModel
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import kotlinx.android.synthetic.main.layout_home_user_2_new.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@NBSInstrumented
class PPUser2NewFragment : LocalFragment(), TabLayout.OnTabSelectedListener {

    /**
     * Set only by handlePersonInfo. It stays false until that response arrives, so a
     * welfare-center tap before then opens the welfare page.
     */
    private var isRiskUser: Boolean = false

    companion object {
        private const val TAG = "PPUserFragment"
        /**
         * Message codes for ppHandler. DELAY_TIME is 10 * 1000 = 10000 ms, the wait before a
         * system-pick request.
         */
        private const val WHAT_SYSTEM_PICK = 10001
        private const val WHAT_SWITCH_VIDEO_SPEED_AVATAR = 1002
        private const val DELAY_TIME: Long = 10 * 1000
    }

    /**
     * Titles by pager position. The list must keep the same length as the fragments list in
     * initTab, because tabs[position] is read both for the tab text and for the tab-switch
     * notification.
     */
    val tabs = arrayOf("在线", "附近", "优质")

    private fun initTab() {
        // Sizes the status-bar spacer to the real status-bar height so the content below starts
        // beneath it.
        val height = ImmersionBar.getStatusBarHeight(this)
        val params = view_status.layoutParams
        params.height = height
        view_status.layoutParams = params

        val adapter = PPMainAdapter(childFragmentManager, lifecycle)
        view_pager.adapter = adapter
        // Read back under the same key that onTabSelected writes, so the screen reopens on the
        // last chosen tab (0 on first run). The value is also handed to every item fragment.
        val lastSelectTab = SecretFileUtil.getInstance().getInt("LAST_SELECT_TAB", 0)
        // The first and third pages both use RECOMMEND; only the second uses SAME_CITY.
        val fragments = listOf(
            PPUserItemFragment.newInstance(PPFRIENDTYPE.RECOMMEND, lastSelectTab, 2),
            PPUserItemFragment.newInstance(PPFRIENDTYPE.SAME_CITY, lastSelectTab, 2),
            PPUserItemFragment.newInstance(PPFRIENDTYPE.RECOMMEND, lastSelectTab, 2)
        ) //推荐放首位
        // A limit of 3 keeps all pages alive, so switching tabs does not recreate their fragments.
        view_pager.offscreenPageLimit = fragments.size
        adapter.setFragments(fragments)
        // The tab views are inflated here because updateTitle later looks up mTVUnityTitle and
        // view_indicator_tab inside each tab's customView. attach() must run before getTabAt
        // below, or the tabs would not exist yet.
        TabLayoutMediator(tab_layout, view_pager) { tab, position ->
            val unifyTabView = View.inflate(requireContext(), R.layout.pp_unify_custom_tab, null)
            val mTVUnityTitle = unifyTabView.findViewById<TextView>(R.id.mTVUnityTitle)
            unifyTabView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            mTVUnityTitle.text = tabs[position]
            tab.customView = unifyTabView
        }.attach()
        // Added before the tab is restored, so restoring a non-zero tab goes through onTabSelected
        // and saves the index again.
        tab_layout.addOnTabSelectedListener(this)
        // On each page change, the selection is tracked and the chosen tab's title is broadcast
        // under PP_ISSUE_SWITCH_FRIENDS_TAB.
        view_pager.registerOnPageChangeCallbackDls {
            onPageSelected { position ->
                onTrackSelect(position)
                DataChangeNotification.getInstance().notifyDataChanged(
                    IssueKey.PP_ISSUE_SWITCH_FRIENDS_TAB,
                    tabs[position]
                )
            }
            onPageScrolled { position ->
                onTrackScroll(position)
            }
        }
        // If the saved index is 0, tab 0 is already selected after attach, and selecting it again
        // does not count as a new selection. The explicit updateTitle call makes sure the selected
        // style is applied either way.
        tab_layout.getTabAt(lastSelectTab)?.let {
            it.select()
            updateTitle(it, true)
        }

        //监听appbarlayout 联动滚动
        layout_appbar.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: AppBarStateChangeListener.State) {
                // Only the fully collapsed state gets plain white; any other state gets the tinted
                // status bar and the rounded content background.
                if (state == AppBarStateChangeListener.State.COLLAPSED) {
                    //折叠状态
                    view_status.setBackgroundColor(Color.WHITE)
                    ll_content.setBackgroundColor(Color.WHITE)
                } else {
                    //展开状态
                    view_status.setBackgroundColor(Color.parseColor("#F7F7FF"))
                    ll_content.setBackgroundResource(R.drawable.bg_radius_1_12dp)

                }
            }

        })
    }

    /**
     * Shared at activity scope; this fragment uses it only to ask for video-wall data.
     */
    private val palModel: PPPalViewModel by activityViewModels()

    private fun initVideoSpeedAvatarBanner() {
        // User swiping is turned off; the banner moves only when ppHandler steps currentItem. It
        // starts at item 1 without animation.
        banner_avatar.setScrollEnabled(false)
        banner_avatar.offscreenPageLimit = 1
        banner_avatar.adapter = HomeVideoSpeedAvatarBannerAdapterN(34)
        banner_avatar.setPageTransformer(false, AlphaAndScalePageTransformer())
        banner_avatar.setCurrentItem(1, false)
    }

    /**
     * All view wiring happens here; onInitLazyData is empty.
     */
    override fun onInitFastData() {
        initTab()
        initVideoSpeedAvatarBanner()
        llSearch.setOnClickListener {
            PPUIManager.openSearch(requireContext())
        }
        llRank.setOnClickListener {
            CommonWebActivity.launch(requireContext(), PPConstant.RANK_URL)
        }
        // A tap opens the fate-matching page straight away when camera and microphone are
        // granted; otherwise it asks for them, and requestPermission opens the page afterwards.
        rl_video_speed.setOnClickListener {
            SensorsAutoTrackUtils.getInstance().trackElementId("Af001b005")
            if (requireContext().hasAllPermissions(wheatPermission)) {
                CommonWebActivity.launch(getContext(), PPConstant.FATE_URL + "?from=home", H5Type.LOT_MATCHING)
            } else {
                requestPermission.launch(wheatPermission)
            }
        }
        rl_welfare_center.setOnClickListener {
            if (isRiskUser) {
                PromptUtils.showToast("福利中心暂未开放")
            } else {
                CommonWebActivity.launch(context, PPConstant.WELFARE_URL)
            }
        }
        rl_love_house.setOnClickListener {
            PPUIManager.startLoveHouseActivity(requireContext(), PPConstant.PP_MY_LOVE_HOUSE_HOME)
        }

        iv_family_list.setOnClickListener {
            PPFamilyListActivity.launch(context)
        }
        // The video wall does not fetch its own data; it asks palModel to do it.
        fl_video_wall.setRequestDataListener {
            palModel.requestVideoWallData()
        }
        // The reset signal stops system picks: it clears the gate and drops any pending pick
        // message, so nothing is scheduled until a click signal arrives.
        model.resetSignal.observe(this) {
            isAddHandler = false
            if (ppHandler.hasMessages(WHAT_SYSTEM_PICK)) {
                ppHandler.removeMessages(WHAT_SYSTEM_PICK)
            }
        }
        // The click signal reopens the gate. It schedules a pick only when none is pending, so two
        // signals in a row still leave a single delayed message.
        model.clickSignal.observe(this) {
            // 点击跳转 重新开始
            isAddHandler = true
            if (!ppHandler.hasMessages(WHAT_SYSTEM_PICK)) {
                doSystemPick()
            }
        }
    }

    /**
     * Chooses which video-speed subtitle to show from the pick-params response.
     */
    private fun getClientParams() {
        RetrofitManager.getApiService(APIConfig.getPPAPIHost(), PPAPIService::class.java)
            .getPickParams(UserUtils.getAccessToken(), UserUtils.getUserId().toString())
            .setTag(TAG)
            .setClass(PickParamsResult::class.java)
            .enqueue(object : RequestCallback<PickParamsResult> {
                override fun onRequestFailure(result: PickParamsResult?) {
                    handleSpeedMatchFailure(result as PickParamsResult?)
                }

                override fun onRequestSuccess(result: PickParamsResult?) {
                    handleSpeedMatchResult(result as PickParamsResult?)
                }

                /**
                 * 请求失败时的处理
                 */
                private fun handleSpeedMatchFailure(result: PickParamsResult?) {
                    // On failure the normal subtitle is shown, the same as when there are no
                    // remaining matches.
                    text_video_speed_sub_normal.visibility = View.VISIBLE
                    text_video_speed_sub_free.visibility = View.GONE
                }

                /**
                 * 处理内容成功返回的代码
                 */
                private fun handleSpeedMatchResult(result: PickParamsResult?) {
                    // A missing result or field counts as 0. For example, fate_speed_match_times 0
                    // with free_times 2 shows the free subtitle, and 0 with 0 shows the normal
                    // one.
                    val fate_speed_match_times = result?.data?.fate_speed_match_times ?: 0
                    val freeTime = result?.data?.free_times ?: 0
                    if (fate_speed_match_times <= 0 && freeTime <= 0) {
                        text_video_speed_sub_normal.visibility = View.VISIBLE
                        text_video_speed_sub_free.visibility = View.GONE
                    } else {
                        text_video_speed_sub_normal.visibility = View.GONE
                        text_video_speed_sub_free.visibility = View.VISIBLE
                    }
                }
            })
    }

    /**
     * Loads the user's info to set isRiskUser and choose the welfare-center subtitle.
     */
    private fun getPersonInfo() {
        RetrofitManager.getApiService(APIConfig.getPPAPIHost(), PPAPIService::class.java)
            .getPickStarInfo(UserUtils.getAccessToken(), UserUtils.getUserId())
            .setTag(TAG)
            .setClass(PersonInfoResult::class.java)
            .enqueue(object : RequestCallback<PersonInfoResult> {
                override fun onRequestSuccess(result: PersonInfoResult?) {
                    handlePersonInfo(result as PersonInfoResult?)
                }

                override fun onRequestFailure(result: PersonInfoResult?) {
                    handlePersonInfoFailure(result as PersonInfoResult?)
                }

                /**
                 * 请求失败时的处理
                 */
                private fun handlePersonInfoFailure(result: PersonInfoResult?) {
                    // The normal subtitle is set first, so it shows even when the result is null
                    // and the method returns early.
                    text_welfare_center_sub_normal.visibility = View.VISIBLE
                    text_welfare_center_sub_free.visibility = View.GONE
                    if (result == null) return
                    // A 401 code is passed to the access-token-expired handling.
                    if (result.code == ResultCode.ERROR_CODE_401.code) {
                        UserUtils.processAccessTokenExpired(ResultCode.ERROR_CODE_401.code)
                    }
                }

                /**
                 * 处理内容成功返回的代码
                 */
                private fun handlePersonInfo(result: PersonInfoResult?) {
                    // The free subtitle needs a non-risk user with at least one finished task. For
                    // example, risk_user true with finish_task_count 5 still shows the normal
                    // subtitle.
                    isRiskUser = result?.data?.risk_user ?: false
                    val taskCnt = result?.data?.finish_task_count ?: 0
                    if (isRiskUser.not() && taskCnt > 0) {
                        text_welfare_center_sub_normal.visibility = View.GONE
                        text_welfare_center_sub_free.visibility = View.VISIBLE
                    } else {
                        text_welfare_center_sub_normal.visibility = View.VISIBLE
                        text_welfare_center_sub_free.visibility = View.GONE
                    }
                }

            })
    }

    /**
     * Both permissions are needed before fate matching opens directly.
     */
    private var wheatPermission = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO
    )

    /**
     * Registered as a property initializer so registration happens while the fragment is being
     * created. The callback ignores the result map: it opens the fate page in every case, then
     * checks both permissions again and shows a toast naming both if either is still missing.
     */
    private val requestPermission =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result: Map<String, Boolean> ->
            CommonWebActivity.launch(getContext(), PPConstant.FATE_URL + "?from=home", H5Type.LOT_MATCHING)
            if (requireContext().hasPermission(Manifest.permission.CAMERA).not()
                || requireContext().hasPermission(Manifest.permission.RECORD_AUDIO).not()
            ) {
                val front = PermissionUtils.getPermissionLabel(Manifest.permission.CAMERA)
                val micro = PermissionUtils.getPermissionLabel(Manifest.permission.RECORD_AUDIO)
                PromptUtils.showToast("我们需要${front}和${micro}权限才能进行${front}和${micro}的开关")
            }
        }

    /**
     * Activity-scoped view model whose reset and click signals drive isAddHandler.
     */
    private val model: MainViewModel by activityViewModels()

    /**
     * Gate for doSystemPick. It starts true, so the first onResume schedules a pick.
     */
    private var isAddHandler = true

    /**
     * Bound to the main looper so handleMessage can touch views. onPause removes all its messages,
     * which stops both loops.
     */
    private val ppHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == WHAT_SYSTEM_PICK) {
                requestSystemPick()
            } else if (msg.what == WHAT_SWITCH_VIDEO_SPEED_AVATAR) {
                // If the view is gone, the banner loop ends here without rescheduling itself.
                val prev = banner_avatar ?: return
                var nowIndex = prev.currentItem

                //计算右滑后的下个item
                nowIndex++
                prev.currentItem = nowIndex
                sendEmptyMessageDelayed(WHAT_SWITCH_VIDEO_SPEED_AVATAR, 2000)
            }
        }
    }

    /**
     * 系统推荐匹配的逻辑
     * 10s内没有点击的话
     */
    private fun requestSystemPick() {
        // Sends one request and reschedules nothing, so each scheduled pick produces at most one
        // call. Both callbacks ignore the outcome, and no tag is set, so onDestroyView does not
        // unregister it.
        RetrofitManager.getApiService(APIConfig.getPPAPIHost(), PPAPIService::class.java)
            .getPickSystemCall(UserUtils.getAccessToken(), -1, "RECOMMEND_LIST")
            .enqueue(object : Callback<String> {
                override fun onFailure(call: Call<String>, t: Throwable) {
                }

                override fun onResponse(call: Call<String>, response: Response<String>) {
                }

            })
    }

    /**
     * 系统推荐匹配
     */
    private fun doSystemPick() {
        // When isPeiPei() is true, nothing is ever scheduled.
        if (isPeiPei()) return
        if (isAddHandler)
            // The request goes out 10000 ms later unless the reset signal or onPause removes the
            // message first.
            ppHandler.sendEmptyMessageDelayed(WHAT_SYSTEM_PICK, DELAY_TIME)
    }

    /**
     * Each resume restarts the pick delay and the banner loop, reports the screen start and
     * refreshes both tile subtitles.
     */
    override fun onResume() {
        super.onResume()
        doSystemPick()
        //计算右滑后的下个item
        ppHandler.sendEmptyMessageDelayed(WHAT_SWITCH_VIDEO_SPEED_AVATAR, 2000)

        SensorsUtils.getInstance().reportScreenStart("Af001")
        getClientParams()
        getPersonInfo()
    }

    override fun onPause() {
        super.onPause()
        // Dropping every message keeps onResume from stacking a second banner loop, which would
        // double its speed, and cancels a pick that is still waiting.
        ppHandler.removeCallbacksAndMessages(null)
        SensorsUtils.getInstance().reportScreenEnd("Af001")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters requests keyed by TAG, which getClientParams and getPersonInfo set on their
        // calls.
        RetrofitManager.unregister(TAG)
    }

    /**
     * Maps a page index to its analytics element id; an index with no branch tracks nothing.
     */
    fun onTrackSelect(tabIndex: Int) {
        when (tabIndex) {
            0 -> {
                SensorsAutoTrackUtils.getInstance().trackElementId("Af001b001")
            }
            1 -> {
                SensorsAutoTrackUtils.getInstance().trackElementId("Af001b024")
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
     * Same mapping as onTrackSelect but with scroll element ids, called from the pager's scroll
     * callback.
     */
    fun onTrackScroll(position: Int) {
        when (position) {
            0 -> {
                SensorsAutoTrackUtils.getInstance().trackElementId("Af001b017")
            }
            1 -> {
                SensorsAutoTrackUtils.getInstance().trackElementId("Af001b025")
            }
            2 -> {
                SensorsAutoTrackUtils.getInstance().trackElementId("Af001b018")
            }
            3 -> {
                SensorsAutoTrackUtils.getInstance().trackElementId("Af001b019")
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_home_user_2_new
    }

    override fun onInitLazyData() {
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }


    /**
     * A null tab is treated as position 0. Saving the index lets initTab restore it the next time
     * the view is built.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        val position = tab?.position ?: 0
        updateTitle(tab, true)
        SecretFileUtil.getInstance().putInt("LAST_SELECT_TAB", position)
        SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        updateTitle(tab, false)
    }


    /**
     * Does nothing when the tab has no custom view, or when either child view is missing. A
     * selected tab gets 20 dp text and a visible indicator; an unselected tab gets 14 dp text and
     * an indicator that is hidden but still takes up space.
     */
    private fun updateTitle(tab: TabLayout.Tab?, select: Boolean) {
        val customView = tab?.customView
        val mTVUnityTitle = customView?.findViewById<TextView>(R.id.mTVUnityTitle) ?: return
        val viewIndicator = customView?.findViewById<View>(R.id.view_indicator_tab) ?: return
        mTVUnityTitle.isSelected = select
        if (select) {
            mTVUnityTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
            viewIndicator.visibility = View.VISIBLE
        } else {
            mTVUnityTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            viewIndicator.visibility = View.INVISIBLE
        }
    }
}
