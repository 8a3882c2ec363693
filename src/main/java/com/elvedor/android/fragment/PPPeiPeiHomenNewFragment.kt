/*
 * Builds the peipei home screen: a three-page ViewPager of PPPeiPeiItemFragment lists tied to a
 * TabLayout, a banner of avatars that turns by itself, and entry points to the video wall, welfare
 * center, love house, family list, search and rank pages. onInitFastData wires all of it. onResume
 * starts a handler loop that moves the banner one page every 2 seconds, and onPause cancels that
 * loop. Selecting a tab restyles its title and broadcasts the tab label through
 * DataChangeNotification. Tapping the video speed row runs a set of checks, a confirm dialog and
 * an overlay permission step, and only then does postTakeOrder call the server and show or hide
 * the floating window.
 */
package com.elvedor.android.fragment

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.gyf.immersionbar.ImmersionBar
import com.lzf.easyfloat.interfaces.OnPermissionResult
import com.lzf.easyfloat.permission.PermissionUtils
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.retrofit.RetrofitManager
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.PPAPIService
import com.elvedor.android.PPConstant
import com.elvedor.android.activity.CommonWebActivity
import com.elvedor.android.activity.PPFamilyListActivity
import com.elvedor.android.adapter.AlphaAndScalePageTransformer
import com.elvedor.android.adapter.HomeVideoSpeedAvatarBannerAdapterN
import com.elvedor.android.adapter.PPMainAdapter
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.bean.PPFRIENDTYPE
import com.elvedor.android.dialog.PPTipDialog
import com.elvedor.android.listener.registerOnPageChangeCallbackDls
import com.elvedor.android.manager.PPFloatManager
import com.elvedor.android.manager.PPUIManager
import com.elvedor.android.model.PPPalViewModel
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import kotlinx.android.synthetic.main.layout_home_peipei_new.*

@NBSInstrumented
class PPPeiPeiHomenNewFragment : LocalFragment(), TabLayout.OnTabSelectedListener {

    companion object {
        /**
         * Message code for the banner loop. Only ppHandler posts and handles it, and onPause
         * removes any pending copy.
         */
        private const val WHAT_SWITCH_VIDEO_SPEED_AVATAR = 2002
        fun newInstance(): PPPeiPeiHomenNewFragment {
            return PPPeiPeiHomenNewFragment()
        }
    }

    // The view model is scoped to the host activity, so video wall requests go to the model the
    // activity shares.
    private val palModel:PPPalViewModel by activityViewModels()
    override fun getLayoutId(): Int  = R.layout.layout_home_peipei_new
    // The order must match fragmentLst in initTab (0 FIND, 1 SAME_CITY_PP, 2 HIGH). onTabSelected
    // indexes this array by tab position, so a fourth page without a fourth label would throw.
    private val tabs = arrayOf("在线", "附近", "优质")
    // Sets up the tabs and the banner, then attaches click handlers. The video wall asks for data
    // through palModel whenever its request listener fires.
    override fun onInitFastData() {
        initTab()
        initVideoSpeedAvatarBanner()
        text_welfare_center_sub_normal.text = "领丘比特"
        fl_video_wall.setRequestDataListener {
            palModel.requestVideoWallData()
        }
        rl_video_speed.setOnClickListener {
            checkTakeOrder()
        }
        rl_welfare_center.setOnClickListener {
            val url = PPConstant.GODDESS_DETAIL_URL + "?type=CHARM"
            CommonWebActivity.launch(context, url)
        }
        rl_love_house.setOnClickListener {
            PPUIManager.startLoveHouseActivity(requireContext(), PPConstant.PP_MY_LOVE_HOUSE_HOME)
        }
        iv_family_list.setOnClickListener {
            PPFamilyListActivity.launch(context)
        }
    }


    private fun initTab() {

        // Sizes the spacer view to the status bar height so the content below starts under the
        // bar.
        val params = view_status.layoutParams
        params.height = ImmersionBar.getStatusBarHeight(this)
        view_status.layoutParams = params
        val adapter = PPMainAdapter(childFragmentManager, lifecycle)
        view_pager.adapter = adapter
        val fragmentLst = listOf(
            PPPeiPeiItemFragment.newInstance(PPFRIENDTYPE.FIND),
            PPPeiPeiItemFragment.newInstance(PPFRIENDTYPE.SAME_CITY_PP),
            PPPeiPeiItemFragment.newInstance(PPFRIENDTYPE.HIGH)
        )
        // Keeps all three pages alive, so switching tabs does not recreate the list fragments.
        view_pager.offscreenPageLimit = fragmentLst.size
        adapter.setFragments(fragmentLst)
        // The mediator runs this lambda once per adapter page. Each tab gets a custom view whose
        // title comes from tabs[position], and updateTitle later finds mTVUnityTitle and
        // view_indicator_tab inside that view.
        TabLayoutMediator(tab_layout, view_pager) { tab, position ->
            val view = View.inflate(requireContext(),R.layout.pp_unify_custom_tab, null)
            val mTVUnityTitle = view.findViewById<TextView>(R.id.mTVUnityTitle)
            view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
            mTVUnityTitle.text = tabs[position]
            tab.customView = view
        }.attach()
        // This listener only reacts to later selection changes. The starting style of tab 0 is
        // applied by hand below.
        tab_layout.addOnTabSelectedListener(this)
        view_pager.registerOnPageChangeCallbackDls {
            onPageSelected {
                // The element id is built from the page index, so page 1 reports "Af001b011".
                SensorsAutoTrackUtils.getInstance().trackElementId("Af001b0${it+10}")
            }
            onPageScrolled {
                // The element id is the passed value plus 20; for example, 0 gives "Af001b020".
                SensorsAutoTrackUtils.getInstance().trackElementId("Af001b0${it+20}")
            }
        }
        //设置默认的title
        val position = 0
        // Tab 0 is already selected after attach, and selecting a selected tab does not fire
        // onTabSelected. For that reason the default styling is applied directly through
        // updateTitle.
        val tabAt = tab_layout.getTabAt(position)
        tabAt?.select()
        updateTitle(tabAt, true)
        llSearch.setOnClickListener {
            PPUIManager.openSearch(requireContext())
        }
        llRank.setOnClickListener {
            CommonWebActivity.launch(requireContext(), PPConstant.RANK_URL)
            SensorsAutoTrackUtils.getInstance().trackElementId("Af001b016")
        }


    }

    override fun onResume() {
        super.onResume()
        //埋点Id
        SensorsUtils.getInstance().reportScreenStart("Af001")

        // Starts the banner loop 2 seconds after each resume. Every handled message schedules the
        // next one.
        ppHandler.sendEmptyMessageDelayed(
            WHAT_SWITCH_VIDEO_SPEED_AVATAR,
            2000,
        )
    }

    override fun onPause() {
        super.onPause()
        // Stops the loop while paused. Without this, the next onResume would start a second chain
        // and the banner would advance twice as often.
        ppHandler.removeMessages(WHAT_SWITCH_VIDEO_SPEED_AVATAR)
        //埋点Id
        SensorsUtils.getInstance().reportScreenEnd("Af001")

    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // A null tab falls back to position 0.
        val realPosition = tab?.position ?: 0
        // Broadcasts the tab's label, for example "附近" for position 1, to anyone listening on
        // PP_ISSUE_SWITCH_FRIENDS_TAB.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PP_ISSUE_SWITCH_FRIENDS_TAB, tabs[realPosition])
        updateTitle(tab, true)
        SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        updateTitle(tab, false)
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    override fun onInitLazyData() {
    }



    private fun initVideoSpeedAvatarBanner() {
        // Swiping is turned off, so the banner moves only when ppHandler advances it.
        banner_avatar.setScrollEnabled(false)
        banner_avatar.setOffscreenPageLimit(1)
        banner_avatar.adapter = HomeVideoSpeedAvatarBannerAdapterN(34)
        banner_avatar.setPageTransformer(false, AlphaAndScalePageTransformer())
        // Starts at item 1 with no animation, and the handler counts up from there.
        banner_avatar.setCurrentItem(1, false)
    }

    // Handler on the main looper. Each message moves the banner one page forward and reposts
    // itself 2 seconds later, which forms a loop that runs until removeMessages is called.
    private val ppHandler = object : Handler(Looper.getMainLooper()){
         override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what== WHAT_SWITCH_VIDEO_SPEED_AVATAR) {
                // The synthetic view can be null once the view is gone. In that case the loop ends
                // here without reposting.
                val banner =  banner_avatar ?:return
                var currentItem = banner.currentItem
                currentItem++
                banner.setCurrentItem(currentItem)
                sendEmptyMessageDelayed(
                    WHAT_SWITCH_VIDEO_SPEED_AVATAR,
                    2000,
                )
            }
        }
    }

    // Returns silently if the tab has no custom view or lacks either child view. A selected tab
    // gets 20dp text and a visible indicator; otherwise it gets 14dp text and an INVISIBLE
    // indicator, which still takes up its space so the tab width stays stable.
    private fun updateTitle(tab: TabLayout.Tab?, select: Boolean) {
        if(tab == null)return
        val customView = tab.customView ?: return
        val mTVUnityTitle = customView.findViewById<TextView>(R.id.mTVUnityTitle) ?: return
        val viewIndicatorTab = customView.findViewById<View>(R.id.view_indicator_tab) ?: return
        mTVUnityTitle.isSelected = select
        if(select){

            mTVUnityTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
            viewIndicatorTab.visibility = View.VISIBLE
        }else{
            mTVUnityTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            viewIndicatorTab.visibility = View.INVISIBLE
        }
    }


    /**
     * 判断权限 上报服务器
     */
    private fun checkTakeOrder(){
        // Blocks a new match while the overall float is already showing.
        if (PPFloatManager.isOverallShowing()) {
            PromptUtils.showToast("正在匹配中，请耐心等候")
            return
        }
        val auth_real_pass = UserUtils.isAuthRealOn()
        // Any value other than true stops here with the verification prompt.
        if(auth_real_pass != true){
            PromptUtils.showToast("请先去认证中心完成真人认证、实名认证")
            return
        }

        PPTipDialog.DialogStepBuilder.create()
            .setContext(context)
            .createTitleSteps("一键开启匹配")
            .createContentSteps("开启后可以收到更多电话\n请确保10秒内可以接通电话")
            .setCancelText("取消")
            .setConfirmText("一键开启")
            .setConfirmListener {
                // Overlay permission is checked first because a successful request shows a
                // floating window. If the user refuses, only a toast appears and the server is not
                // called.
                if (PermissionUtils.checkPermission(context)){
                    postTakeOrder(true)
                }else{
                    PermissionUtils.requestPermission(currentActivity, object : OnPermissionResult{
                        override fun permissionResult(isOpen: Boolean) {
                            if (isOpen) {
                                postTakeOrder(true)
                            }else{
                                PromptUtils.showToast("请开启悬浮窗权限，否则无法开启匹配")
                            }
                        }
                    })
                }
            }
            .build()
            .show()
    }

    /**
     *  提交开启 关闭接单状态
     */
    fun postTakeOrder(state: Boolean) {
        // Sends the on/off state to the server. Only on success does it store the state through
        // UserUtils and then show or dismiss the float, so a failed call changes nothing on the
        // device.
        val apiHost = APIConfig.getPPAPIHost()
        RetrofitManager.getApiService(apiHost, PPAPIService::class.java)
            .startPick(state)
            .setClass(BaseResult::class.java)
            .enqueue(object :RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    UserUtils.setTakeOrderOn(state)
                    if (state) {
                        PPFloatManager.showFloat(context)
                    }else{
                        PPFloatManager.dismissFloat()
                    }
                }

                override fun onRequestFailure(result: BaseResult?) {
                    // Uses the fallback message when result or its serverMsg is null.
                    PromptUtils.showToast(result?.serverMsg ?:"网络请求失败")
                }
            })
    }

    // Adds nothing beyond the parent's teardown.
    override fun onDestroyView() {
        super.onDestroyView()
    }


}
