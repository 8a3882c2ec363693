/*
 * Shows a family home screen with a banner carousel, three list pages under tabs, and a button
 * that creates or opens the user's family. onInitFastData registers for family-list refresh
 * notifications and then sets up the status bar spacer, the pager, the tabs bound to it and the
 * carousel, in that order. It then asks the activity-scoped MainViewModel to load banners, which
 * onInitLazyData observes and displays. The same view model's intValue triggers a join-family
 * offer, tab selection restyles titles and sends tracking events, and onResume and onDataChanged
 * both choose the button icon from whether the user's family id is empty.
 */
package com.elvedor.android.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.gyf.immersionbar.ImmersionBar
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.viewmodel.MainViewModel
import com.valmenix.yuanquan.R
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.PPConstant
import com.elvedor.android.activity.CommonWebActivity
import com.elvedor.android.adapter.ActivityBannerAdapterN
import com.elvedor.android.adapter.PPMainAdapter
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.bean.isPeiPei
import com.elvedor.android.bean.PPActivityBannerInfo
import com.elvedor.android.bean.PPFamilyListType
import com.elvedor.android.bean.PPRequestJoinFamilyDataInfo
import com.elvedor.android.dialog.PPFamilyRequestJoinDialog
import com.elvedor.android.manager.PPUIManager
import com.elvedor.android.repo.RetrofitRepo
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.indicator.IndicatorView
import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation
import kotlin.jvm.JvmStatic

/**
 * PP-公会-公会首页
 */
@NBSInstrumented
class PPFamilyFragment() : LocalFragment(), TabLayout.OnTabSelectedListener,
    OnDataChangeObserver {

    constructor(isImmersive: Boolean) : this() {
        this.isImmersive = isImmersive
    }

    /**
     * Kept in the arguments, so a fragment the system re-creates after a restore keeps it; with no
     * arguments the fragment is immersive.
     */
    var isImmersive: Boolean
        get() = arguments?.getBoolean("isImmersive", true) ?: true
        set(value) {
            arguments = (arguments ?: Bundle()).apply { putBoolean("isImmersive", value) }
        }

    /**
     * Kept in the same order as mFragments, so mTabTitle[position] in initTabs labels the page at
     * that position; reordering one list means reordering the other.
     */
    private val mTabTitle = mutableListOf(
        PPFamilyListType.DAY.title,
        PPFamilyListType.WEEK.title,
        PPFamilyListType.DEFAULT.title
    )

    /**
     * Built once when the fragment is constructed and handed to the pager adapter in initVP.
     */
    val mFragments = arrayListOf<Fragment>(
        PPFamilyListFragment.newInstance(PPFamilyListType.DAY),
        PPFamilyListFragment.newInstance(PPFamilyListType.WEEK),
        PPFamilyListFragment.newInstance(PPFamilyListType.DEFAULT)
    )

    /**
     * Scoped to the hosting activity, so this instance and its banners and intValue are shared
     * with anything else in that activity using MainViewModel; first access must happen while
     * attached because of requireActivity.
     */
    private val mRefreshMMCircleViewModel by lazy {
        ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
    }

    companion object {

        /**
         * A null argument yields false, because only an explicit true matches == true; the default
         * gives an immersive fragment.
         */
        @JvmStatic
        fun newInstance(isImmersive: Boolean? = true) = PPFamilyFragment(isImmersive == true)
    }

    override fun onInitFastData() {
        // Registers this fragment so onDataChanged is called for PP_REFRESH_FAMILY_LIST, until
        // onDestroyView removes it.
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_REFRESH_FAMILY_LIST, this)
        initStatusBar()
        // initVP must run before initTabs, because the tab mediator attaches to the pager and
        // needs its adapter already set.
        initVP()
        initTabs()
        initBanner()

        // Tied to viewLifecycleOwner, so it stops with the view; because of the isResumed check, a
        // value of 2 that arrives while the fragment is paused is dropped, not deferred.
        mRefreshMMCircleViewModel.intLiveData.observe(viewLifecycleOwner, Observer {
            if (it == null) return@Observer
            if (it == 2 && isResumed) {
                requestJoinFamily()
            }
        })

        //先获取数据，再展示。
        mRefreshMMCircleViewModel.loadActivityBanners()
    }

    override fun onInitLazyData() {
        // Loading was started in onInitFastData; LiveData delivers its latest value when
        // observation starts, so a list that finished loading earlier is still shown.
        mRefreshMMCircleViewModel.banners.observe(viewLifecycleOwner, {
            showBannerData(it)
        })
    }

    /**
     * Configures the carousel once with no data; the list arrives later through showBannerData.
     */
    private fun initBanner() {
        val bannerViewPager = requireView().findViewById<BannerViewPager<PPActivityBannerInfo>>(R.id.bannerViewPager)
        /** 设置适配器  */
        bannerViewPager.a(ActivityBannerAdapterN())
        /** 绑定生命周期  */
        bannerViewPager.a(viewLifecycleOwner.lifecycle)
        /** 设置间隔时间  */
        bannerViewPager.b(5 * 1000)
        bannerViewPager.a(requireView().findViewById<IndicatorView>(R.id.bannerIndicator))
        bannerViewPager.l(4)
        bannerViewPager.a(Color.parseColor("#66FFFFFF"), Color.parseColor("#FFFFFFFF"))
        bannerViewPager.h(DisplayUtils.toAutoSizePixels(2))
        bannerViewPager.f(DisplayUtils.toAutoSizePixels(6))
        // The click handler reads the carousel's current data by position, so it relies on
        // showBannerData having supplied the list.
        bannerViewPager.a(object : BannerViewPager.OnPageClickListener {
            override fun onPageClick(clickedView: View?, position: Int) {
                val bannerInfo = bannerViewPager.data[position]
                // Type 0 opens url in a web page, 1 opens the guide, and 2 opens the love house
                // screen with url, or an empty string when url is null; any other type does
                // nothing.
                when (bannerInfo.bannerType) {
                    0 -> {
                        CommonWebActivity.launch(context, bannerInfo.url)
                    }
                    1 -> {
                        PPUIManager.openGuide(context)
                    }
                    2 -> {
                        PPUIManager.startLoveHouseActivity(requireContext(), bannerInfo.url ?: "")
                    }
                }
            }

        })
    }

    /**
     * An empty list hides the whole banner container; otherwise the container is shown and filled,
     * and the indicator appears only for more than one banner, so 3 banners show it and 1 hides
     * it.
     */
    private fun showBannerData(bannerList: List<PPActivityBannerInfo>) {
        if(bannerList.isEmpty()){
            requireView().findViewById<RelativeLayout>(R.id.llBanner)?.visibility = View.GONE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.llBanner)?.visibility = View.VISIBLE
            val bannerViewPager = requireView().findViewById<BannerViewPager<PPActivityBannerInfo>>(R.id.bannerViewPager)
            /** 刷新数据  */
            bannerViewPager.a(bannerList)

            if (bannerList.size > 1) {
                requireView().findViewById<IndicatorView>(R.id.bannerIndicator)?.visibility = View.VISIBLE
            } else {
                requireView().findViewById<IndicatorView>(R.id.bannerIndicator)?.visibility = View.GONE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with reportScreenEnd under the same key in onPause, so the two calls bracket the
        // time this screen is resumed.
        SensorsUtils.getInstance().reportScreenStart("Af013")
        // Re-evaluated on every resume because login state can change while away; an empty family id
        // shows the create icon and word, otherwise the my-family icon and word.
        requireView().findViewById<ImageView>(R.id.ivCreateFamily).setImageResource(if (UserUtils.isUserIdEmpty()) R.drawable.icon_pp_create_family else R.drawable.icon_pp_my_family)
        requireView().findViewById<ImageView>(R.id.ivCreateFamily).contentDescription = if (UserUtils.isUserIdEmpty()) "创建家族" else "我的家族"
    }

    override fun onPause() {
        super.onPause()
        SensorsUtils.getInstance().reportScreenEnd("Af013")
    }

    private fun requestJoinFamily() {
        // No request is made when UserUtils.hasUserId() or isPeiPei() returns true.
        if (UserUtils.hasUserId() || isPeiPei()) return
        RetrofitRepo.getPpApiService().requestJoinFamilyInfo().setClass(PPRequestJoinFamilyDataInfo::class.java).enqueue(object : RequestCallback<BaseResult?> {
            override fun onRequestSuccess(result: BaseResult?) {
                // The cast matches the class passed to setClass for this request.
                showJoinFamilyDialog(result as PPRequestJoinFamilyDataInfo?)
            }

            private fun showJoinFamilyDialog(info: PPRequestJoinFamilyDataInfo?) {
                // The dialog appears only when the response carries data with a non-empty id.
                if (info == null || info.data == null || TextUtils.isEmpty(info.data?.id)) return
                PPFamilyRequestJoinDialog(context, info.data?.id, info.data?.name, info.data?.avatar, info.data?.amberNum.toString()).show()
            }

            override fun onRequestFailure(result: BaseResult?) {
                onJoinFamilyFailure(result as PPRequestJoinFamilyDataInfo?)
            }

            private fun onJoinFamilyFailure(info: PPRequestJoinFamilyDataInfo?) {
            }
        })
    }

    private fun initStatusBar() {
        // When immersive, the spacer is shown and sized to the status bar height so content starts
        // below it; otherwise it is hidden and takes no space.
        if (isImmersive) {
            requireView().findViewById<View>(R.id.mStatusBarSpace).visibility = View.VISIBLE
            val layoutParams: ViewGroup.LayoutParams = requireView().findViewById<View>(R.id.mStatusBarSpace).getLayoutParams()
            // Requires the spacer's parent in the layout to be a ConstraintLayout, or this cast
            // throws.
            val params = layoutParams as ConstraintLayout.LayoutParams
            params.height = ImmersionBar.getStatusBarHeight(this)
            requireView().findViewById<View>(R.id.mStatusBarSpace).layoutParams = params
        } else {
            requireView().findViewById<View>(R.id.mStatusBarSpace).visibility = View.GONE
        }
    }

    private fun initVP() {
        // Using childFragmentManager and the view lifecycle makes the page fragments children of
        // this fragment, bound to its view.
        val adapter = PPMainAdapter(childFragmentManager, viewLifecycleOwner.lifecycle)
        requireView().findViewById<ViewPager2>(R.id.mVPFamily).adapter = adapter
        adapter.setFragments(mFragments)
        // With the limit equal to the page count of 3, every page stays created once built instead
        // of being destroyed when off screen.
        requireView().findViewById<ViewPager2>(R.id.mVPFamily).offscreenPageLimit = mFragments.size
    }

    private fun initTabs() {
        // Each tab gets a custom view; updateTitleStyle and onSensorsTrack both look up
        // mTVUnityTitle inside it, so the layout must keep that id.
        TabLayoutMediator(requireView().findViewById(R.id.mTBFamily), requireView().findViewById<ViewPager2>(R.id.mVPFamily)) { tab, position ->
            val tabView = View.inflate(requireContext(), R.layout.pp_unify_custom_tab, null)
            val textView = tabView.findViewById<TextView>(R.id.mTVUnityTitle)
            tabView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            textView.text = mTabTitle[position]
            tab.customView = tabView
        }.attach()

        requireView().findViewById<TabLayout>(R.id.mTBFamily).addOnTabSelectedListener(this)
        // The listener is added after the mediator has already selected the first tab, so that
        // tab's selected style is applied by hand here.
        updateTitleStyle(requireView().findViewById<TabLayout>(R.id.mTBFamily).getTabAt(0), true)

        requireView().findViewById<ImageView>(R.id.ivCreateFamily).setOnClickListener {
            // Without a family id the button first checks creation eligibility; with one it opens a
            // group conversation using getUserIdText (the family id) as the target id.
            if (UserUtils.isUserIdEmpty()) {
                familyCreateCheck()
            } else {
                RongIM.getInstance().startConversation(context, Conversation.ConversationType.GROUP, UserUtils.getUserIdText(), "")
            }

            SensorsAutoTrackUtils.getInstance().trackElementId("Af013b004")
        }
    }

    /**
     * 公会创建资格检测
     */
    private fun familyCreateCheck() {
        RetrofitRepo.getPpApiService().checkFamilyCreate().setClass(BaseResult::class.java).enqueue(object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(result: BaseResult) {
                // Eligibility passes only through the success path, which opens FAMILY_EDIT_URL in
                // a web page.
                CommonWebActivity.launch(getContext(), PPConstant.FAMILY_EDIT_URL)
            }

            override fun onRequestFailure(result: BaseResult?) {
                // Failures with no result or an empty serverMsg show nothing; otherwise the
                // message appears as a toast.
                if (result == null || TextUtils.isEmpty(result.serverMsg)) return
                PromptUtils.showToast(result.serverMsg)
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.pp_fragment_home_family
    }

    override fun onDestroyView() {
        super.onDestroyView()
        DataChangeNotification.getInstance().removeObserver(this)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        updateTitleStyle(tab, false)
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // Styling runs before tracking; tracking reads the title text from the same custom view.
        updateTitleStyle(tab, true)
        onSensorsTrack(tab)
        SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
    }

    private fun updateTitleStyle(tab: TabLayout.Tab?, isSelected: Boolean) {

        // Tabs without a custom view are ignored, and the method also stops if either the title or
        // the indicator view is missing.
        if (tab == null || tab.customView == null) return
        val view = tab.customView
        val titleTV = view!!.findViewById<TextView>(R.id.mTVUnityTitle) ?: return
        val indicatorView = view.findViewById<View>(R.id.view_indicator_tab) ?: return
        titleTV.isSelected = isSelected
        titleTV.paint.isFakeBoldText = isSelected
        // Selected tabs use bold 18dp text with a visible indicator; unselected tabs use 14dp and
        // INVISIBLE, which keeps the indicator's space so the tab height does not change.
        if (isSelected) {
            titleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
            indicatorView.visibility = View.VISIBLE
        } else {
            titleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            indicatorView.visibility = View.INVISIBLE
        }
    }

    /**
     * 监听通知
     * @param issue The IssueKey.
     * @param data  data.
     */
    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        when (issue) {
            IssueKey.PP_REFRESH_FAMILY_LIST -> {
                // Uses view?. because the notification can arrive when no view exists; applies the
                // same icon rule as onResume.
                view?.findViewById<ImageView>(R.id.ivCreateFamily)?.setImageResource(
                    if (UserUtils.isUserIdEmpty()) R.drawable.icon_pp_create_family else R.drawable.icon_pp_my_family)
                view?.findViewById<ImageView>(R.id.ivCreateFamily)?.contentDescription =
                    if (UserUtils.isUserIdEmpty()) "创建家族" else "我的家族"
            }
            else -> {}
        }
    }

    private fun onSensorsTrack(tab: TabLayout.Tab?) {
        if (tab == null || tab.customView == null) return
        val view = tab.customView
        val titleTV = view!!.findViewById<TextView>(R.id.mTVUnityTitle) ?: return

        // Matches on displayed title text rather than position, so each tab keeps its event id if
        // the tab order changes, provided the three titles stay distinct.
        when (titleTV.text) {
            PPFamilyListType.DEFAULT.title -> {
                SensorsAutoTrackUtils.getInstance().trackElementId("Af013b001")
            }
            PPFamilyListType.DAY.title -> {
                SensorsAutoTrackUtils.getInstance().trackElementId("Af013b002")
            }
            PPFamilyListType.WEEK.title -> {
                SensorsAutoTrackUtils.getInstance().trackElementId("Af013b003")
            }
        }
    }
}
