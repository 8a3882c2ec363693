/*
 * Builds the dynamic feed screen: two tabs, each a PPDynamicListFragment, paged by a ViewPager2
 * and linked to a TabLayout. onInitFastData must run in order: first the status-bar spacer, then
 * the adapter, because TabLayoutMediator in initTabs needs the pager's adapter. Each tab uses a
 * custom view with a title and an indicator, which updateTitle restyles when the tab is selected
 * or unselected. The publish button opens a popup and is hidden for non-female users when
 * dynamic_publish is in the review whitelist.
 */
package com.elvedor.android.fragment

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.gyf.immersionbar.ImmersionBar
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.UserUtils
import com.elvedor.android.adapter.PPMainAdapter
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.bean.PPDYNAMICTYPE
import com.elvedor.android.listener.registerOnPageChangeCallbackDls
import com.elvedor.android.widget.PublishDynamicPopView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * 动态单元
 */
class PPDynamicFragment : LocalFragment(),TabLayout.OnTabSelectedListener {
    //region 成员变量
    val tabTitle: MutableList<String> = mutableListOf("广场", "密友")

    /**
     * Built when the fragment is constructed; the order must match tabTitle, because the mediator
     * looks up titles by page position.
     */
    val fragments: ArrayList<Fragment> =
        arrayListOf<Fragment>(
            PPDynamicListFragment.create(PPDYNAMICTYPE.DEFAULT, null, PPDYNAMICTYPE.DEFAULT),
            PPDynamicListFragment.create(PPDYNAMICTYPE.CLOSEFRIEND, null, PPDYNAMICTYPE.DEFAULT)
        )
    //endregion

    //region 生命周期
    override fun onInitFastData() {
        initStatusBar()
        initVP()
        initTabs()
    }

    override fun onInitLazyData() {
    }

    private fun initStatusBar() {
        // 拿到当前的 ViewParams
        val lp = requireView().findViewById<View>(R.id.mSpace).layoutParams as ConstraintLayout.LayoutParams
        // The spacer takes the status bar's height, so the content below it starts under the
        // status bar.
        lp.height = ImmersionBar.getStatusBarHeight(this)//状态栏高度
        // 设置回 LayoutParams
        requireView().findViewById<View>(R.id.mSpace).layoutParams = lp
    }
    //初始化viewPager
    private fun initVP() {
        // Uses the child fragment manager and the view lifecycle, so the pages are tied to this
        // fragment's view.
        val mAdapter = PPMainAdapter(childFragmentManager, viewLifecycleOwner.lifecycle)
        //加载adapter
        requireView().findViewById<ViewPager2>(R.id.mVPDynamic).adapter = mAdapter
        //设置每个item
        mAdapter.setFragments(fragments)
        // A limit equal to the page count (2) keeps both list pages alive while the user switches
        // tabs.
        requireView().findViewById<ViewPager2>(R.id.mVPDynamic).offscreenPageLimit = fragments.size
    }

    private fun initTabs(){
        // Called once per page; if the adapter ever had more pages than tabTitle has entries,
        // get(position) would throw.
        TabLayoutMediator(requireView().findViewById(R.id.mTBDynamic),requireView().findViewById<ViewPager2>(R.id.mVPDynamic)) { tab, position ->
            val inflate = View.inflate(requireContext(), R.layout.pp_unify_custom_tab, null)
            val tabTitle = inflate.findViewById<TextView>(R.id.mTVUnityTitle)
            // Wrap-content params let each tab size itself to its title.
            inflate.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            tabTitle.text = this@PPDynamicFragment.tabTitle.get(position)
            tab.customView = inflate
        }.attach() // 不要忘记调用,否则不显示的

        // Later tab changes reach updateTitle through this listener, and tab 0 is styled directly
        // below so the first tab looks selected from the start.
        requireView().findViewById<TabLayout>(R.id.mTBDynamic).addOnTabSelectedListener(this)
        onVPScrollerListener()
        updateTitle(requireView().findViewById<TabLayout>(R.id.mTBDynamic).getTabAt(0), true)
        requireView().findViewById<ImageView>(R.id.image_publish_news).setOnClickListener{
            val publishDynamicPopView = PublishDynamicPopView(context)
            publishDynamicPopView.showAtOffset(
                requireView().findViewById<ImageView>(R.id.image_publish_news),
                -DisplayUtils.toAutoSizePixels(83),
                0,
                DisplayUtils.toAutoSizePixels(108),
                DisplayUtils.toAutoSizePixels(182)
            )
        }
        //非女生且activity发布动态关闭
        if(UserUtils.isInReviewWhitelist("dynamic_publish")  && !UserUtils.isFemale()) {
            // Hidden only when both conditions hold; female users and users outside the whitelist
            // keep the button.
            requireView().findViewById<ImageView>(R.id.image_publish_news)
                .visibility = View.GONE
        }
    }

    private fun onVPScrollerListener() {
        requireView().findViewById<ViewPager2>(R.id.mVPDynamic)
            .registerOnPageChangeCallbackDls {
                pageScrollListener { }
                pageSelectedListener { }
            }

    }

    /**
     * Also reports the tab selection to Sensors analytics.
     */
    override fun onTabSelected(tab:TabLayout.Tab?) {
        updateTitle(tab, true)
        SensorsDataAutoTrackHelper.trackTabLayoutSelected(this@PPDynamicFragment, tab)
    }

    override fun onTabUnselected(tab:TabLayout.Tab?) {
        updateTitle(tab, false)
    }

    override fun onTabReselected(tab:TabLayout.Tab?) {
    }

    /**
     * Returns without changes when the tab is null or its custom view lacks the title or the
     * indicator.
     */
    private fun updateTitle(tab:TabLayout.Tab?, select:Boolean) {
        if (tab == null) {
            return
        }
        tab.getCustomView()?.apply {
            val tabTitle = findViewById<TextView?>(R.id.mTVUnityTitle) ?: return
            val indicator = findViewById<View?>(R.id.view_indicator_tab) ?: return

            tabTitle.isSelected = select
            // A selected tab becomes bold at 18dip with its indicator shown, and an unselected tab
            // becomes regular at 14dip.
            tabTitle.getPaint().setFakeBoldText(select)
            if (select) {
                tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
                indicator.visibility = View.VISIBLE
            } else {
                tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                // INVISIBLE keeps the indicator's layout space, unlike GONE.
                indicator.visibility = View.INVISIBLE
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.pp_fragment_dynamic
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
    //endregion

    companion object {
        /**
         * newInstance and create both return a new instance with no arguments.
         */
        @JvmStatic
        fun newInstance(): PPDynamicFragment {
            return create()
        }

        @JvmStatic
        fun create(): PPDynamicFragment {
            return PPDynamicFragment()
        }
    }
}
