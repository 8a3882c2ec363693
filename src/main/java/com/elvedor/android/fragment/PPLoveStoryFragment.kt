/*
 * Hosts a three-tab love-story screen: a ViewPager2 of three list pages linked to a TabLayout
 * whose custom tab views are restyled on selection, a header label showing a total wish count
 * fetched from the API, and a publish button gated by identity authentication and a server check.
 * Setup runs in onInitFastData and needs the fragment view to exist already. The fragment
 * registers for publish-success notifications there and unregisters in onDestroyView. A publish
 * success switches to the third tab and refreshes that page.
 */
package com.elvedor.android.fragment

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.activity.PPPublishLoveStoryActivity
import com.elvedor.android.adapter.PPMainAdapter
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.bean.LoveStoryTotalWishCountResult
import com.elvedor.android.listener.configurePageChangeCallback
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.widget.roundview.RoundTextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

@NBSInstrumented
class PPLoveStoryFragment : LocalFragment(),
    TabLayout.OnTabSelectedListener,
    OnDataChangeObserver {

    /**
     * Titles are indexed by tab position, so their order must match the page list built in
     * initTab.
     */
    private val tabs = arrayOf("热门", "最新", "我的")

    /**
     * Built anew for each view in initTab; because createPageAdapter reads viewLifecycleOwner, it
     * must be built after the view exists, which initTab guarantees.
     */
    private lateinit var mPageAdapter: PPMainAdapter

    companion object {

        private const val TAG = "PPLoveStoryListFragment"

        @JvmStatic
        fun newInstance() = PPLoveStoryFragment()
    }

    private fun createPageAdapter(): PPMainAdapter {
        // Pages are owned by the child fragment manager and follow the view lifecycle rather than
        // the fragment's.
        return PPMainAdapter(childFragmentManager, viewLifecycleOwner.lifecycle)
    }

    /**
     * initTab must run first: it creates the adapter and its fragment list, which onDataChanged
     * later indexes.
     */
    override fun onInitFastData() {
        initTab()
        initViews()
        getWishCount()
        DataChangeNotification.getInstance()
            .addObserver(IssueKey.ISSUE_PUBLISH_LOVE_STORY_SUCCESS, this)
    }

    /**
     * setClass makes the response parse as LoveStoryTotalWishCountResult, which is why both
     * callbacks can cast the BaseResult to it.
     */
    fun getWishCount() {
        RetrofitRepo.getPpApiService().getLoveStoryTotalWishCount().setClass(LoveStoryTotalWishCountResult::class.java)
            .enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    showWishCount(result as LoveStoryTotalWishCountResult?)
                }

                override fun onRequestFailure(result: BaseResult?) {
                    onWishCountFailed((result as LoveStoryTotalWishCountResult?))
                }
            })
    }

    private fun showWishCount(result: LoveStoryTotalWishCountResult?) {
        // The view is null if the response arrives after the view is destroyed, and the safe calls
        // then make this a no-op.
        val wishCount = view?.findViewById<RoundTextView>(R.id.wishCount)
        wishCount?.text = "${result?.data?.count}人祝福中"
    }

    /**
     * A failed request leaves the label with whatever text it had.
     */
    private fun onWishCountFailed(result: LoveStoryTotalWishCountResult?) {

    }

    override fun onDataChanged(issue: IssueKey?, value: Any?) {
        if (IssueKey.ISSUE_PUBLISH_LOVE_STORY_SUCCESS == issue) {
            // Index 2 is the third page, created with LoveStoryListFragment.newInstance(2).
            val tabAt = requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(2)
            tabAt?.select()
            updateTitle(tabAt, true)
            (mPageAdapter.getFragments()[2] as LoveStoryListFragment).refresh()
        }
    }

    fun initViews() {
        // The local authentication check runs first, and only an authenticated user triggers the
        // server-side checkPublishLoveStory request.
        val ppPublishContainer = view?.findViewById<LinearLayout>(R.id.publishLoveStoryBtn)
        ppPublishContainer?.setOnClickListener {
            if (UserUtils.isIdentityAuthed()) {
                RetrofitRepo.getPpApiService().checkPublishLoveStory().setClass(BaseResult::class.java)
                    .enqueue(object : RequestCallback<BaseResult> {
                        override fun onRequestSuccess(result: BaseResult?) {
                            if (result?.isSuccess() == true) {
                                // The activity is launched from the clicked view's context, and
                                // only when the server reports success.
                                PPPublishLoveStoryActivity.launch(it.context)
                            } else {
                                PromptUtils.showToast(result?.serverMsg)
                            }
                        }

                        override fun onRequestFailure(result: BaseResult?) {
                            PromptUtils.showToast(result?.serverMsg)
                        }
                    })
            } else {
                PromptUtils.showToast("还未实名认证，请先实名认证")
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the addObserver call in onInitFastData, so a destroyed view no longer
        // receives publish notifications.
        DataChangeNotification.getInstance().removeObserver(this)
    }

    override fun getLayoutId() = R.layout.layout_love_story_list_fragment

    override fun onInitLazyData() {
    }

    private fun initTab() {
        mPageAdapter = createPageAdapter()
        requireView().findViewById<ViewPager2>(R.id.view_pager).adapter = mPageAdapter
        val list = listOf<Fragment>(
            LoveStoryListFragment.newInstance(1),
            LoveStoryListFragment.newInstance(0),
            LoveStoryListFragment.newInstance(2)
        )
        // A limit equal to the page count keeps all three pages attached, so the third page can be
        // refreshed even while it is off screen.
        requireView().findViewById<ViewPager2>(R.id.view_pager).offscreenPageLimit = list.size
        mPageAdapter.setFragments(list)
        // The mediator asks for one tab per adapter position, and each tab gets a custom view
        // styled as unselected; attach must come after the adapter and its fragments are set.
        TabLayoutMediator(
            requireView().findViewById<TabLayout>(R.id.tab_layout),
            requireView().findViewById<ViewPager2>(R.id.view_pager)
        ) { tab, position ->
            val customView = View.inflate(requireContext(), R.layout.pp_unify_custom_tab, null)
            val title = customView.findViewById<TextView>(R.id.mTVUnityTitle)
            customView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            title.text = tabs[position]
            title.setTextColor(resources.getColor(R.color.color_888888))
            tab.customView = customView
        }.attach()
        // The listener is added after attach, so the tabs the mediator created are not restyled
        // through it during setup.
        requireView().findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(this)
        requireView().findViewById<ViewPager2>(R.id.view_pager).configurePageChangeCallback() {}
        // Tab 1 is the initial page. updateTitle is also called directly so that this tab is
        // styled as selected.
        val tabAt = requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)
        tabAt?.select()
        updateTitle(tabAt, true)
    }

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
     * This returns without changes if the tab has no custom view or lacks the title or indicator.
     * For example, a selected tab gets 20dip dark text and a visible indicator, while an
     * unselected one gets 14dip grey text. The indicator becomes INVISIBLE rather than GONE, so
     * the tab keeps its size.
     */
    private fun updateTitle(tab: TabLayout.Tab?, select: Boolean) {
        val customView = tab?.customView ?: return
        val title = customView.findViewById<TextView>(R.id.mTVUnityTitle) ?: return
        val tabIndicator = customView.findViewById<View>(R.id.view_indicator_tab) ?: return
        title.isSelected = select
        if (select) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
            tabIndicator.visibility = View.VISIBLE
            title.setTextColor(resources.getColor(R.color.color_333333))
        } else {
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            tabIndicator.visibility = View.INVISIBLE
            title.setTextColor(resources.getColor(R.color.color_888888))
        }
    }
}
