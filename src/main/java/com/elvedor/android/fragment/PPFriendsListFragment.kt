/*
 * Shows a four-tab pager of friend lists, each page a PPMessageFriendFragment, with a count in
 * every tab label. The invite-type argument picks the tab set. A non-empty value puts a "最近" tab
 * first, and an empty one puts a "好友" tab second. Setup builds the pager and its adapter first,
 * then binds the tabs to it. Each resume fetches the counts and writes them into the tabs' custom
 * views, which are found by the type stored in each tab's tag. Selecting and unselecting tabs
 * restyles their labels and sends tracking events.
 */
package com.elvedor.android.fragment

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.retrofit.RetrofitManager
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.valmenix.yuanquan.R
import com.elvedor.android.adapter.PPMainAdapter
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.bean.PPFRIENDTYPE
import com.elvedor.android.bean.PPFriendsTabDataInfo
import com.elvedor.android.bean.PPFriendsTabInfo
import com.elvedor.android.repo.RetrofitRepo
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation

/**
 *  好友列表、密友
 */
class PPFriendsListFragment : LocalFragment(), TabLayout.OnTabSelectedListener,
    OnDataChangeObserver {

    /**
     * A missing argument or a missing key both yield an empty string, which selects the default
     * tab set.
     */
    private val selectInviteType: String by lazy {
        arguments?.getString(SELECT_INVITE_TAG) ?: ""
    }
    /**
     * Indexed by pager position in initTabs, so this list must have the same length and order as
     * the fragments built in initVP. The first type and the text of each pair become a tab's tag
     * and its starting label.
     */
    private val titles: List<Pair<PPFRIENDTYPE, String>> by lazy {
        when {
            this.selectInviteType.isNotEmpty() -> {
                listOf(
                    Pair(PPFRIENDTYPE.MESSAGE_LATEST, "最近 0"),
                    Pair(PPFRIENDTYPE.MESSAGE_INTIMACY, "密友 0"),
                    Pair(PPFRIENDTYPE.MESSAGE_ATTENTION, "关注 0"),
                    Pair(PPFRIENDTYPE.MESSAGE_FANS, "粉丝 0")
                )
            }
            else -> {
                listOf(
                    Pair(PPFRIENDTYPE.MESSAGE_INTIMACY, "密友 0"),
                    Pair(PPFRIENDTYPE.MESSAGE_FRIENDS, "好友 0"),
                    Pair(PPFRIENDTYPE.MESSAGE_ATTENTION, "关注 0"),
                    Pair(PPFRIENDTYPE.MESSAGE_FANS, "粉丝 0")
                )
            }
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.pp_fragment_friends_list
    }

    /**
     * Tags the Retrofit request in replaceTabs, and onDestroy unregisters requests by this same
     * value.
     */
    private val TAG = "PPFriendsListFragment"

    companion object {
        private const val SELECT_INVITE_TAG = "SELECT_INVITE_TAG"
        /**
         * Passing an empty string gives the same tab set as passing no argument.
         */
        fun newInstance(inviteType: String): PPFriendsListFragment =
            PPFriendsListFragment().apply {
                arguments = bundleOf(SELECT_INVITE_TAG to inviteType)
            }
    }

    override fun onInitFastData() {
        // The adapter must be set before initTabs, because TabLayoutMediator.attach throws when
        // the ViewPager2 has no adapter.
        initVP()
        initTabs()

    }

    override fun onInitLazyData() {
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so counts follow changes made on other screens. The
        // private-conversation count is only fetched when the first tab is "最近".
        replaceTabs()
        if (selectInviteType.isNotEmpty()){
            getPrivateConversationCount()
        }
    }

    /**
     * 获取最新的会话
     */
    private fun getPrivateConversationCount() {
        RongIMClient.getInstance().getConversationList(object : RongIMClient.ResultCallback<MutableList<Conversation>?>() {
            override fun onSuccess(conversationList: MutableList<Conversation>?) {
                updateMessageCount(conversationList)
            }

            private fun updateMessageCount(conversationList: MutableList<Conversation>?) {
                // A null or empty list returns early and leaves the tab's previous text in place.
                // A failed call does the same through the empty onError.
                conversationList ?: return
                if (conversationList.isNotEmpty()) {
                    val mExclusion = arrayOf(
                        "2339",
                        "23391",
                        "23392",
                        "23393",
                        "23394"
                    )
                    // Conversations whose targetId is in the exclusion list are not counted. For
                    // example, 7 conversations with 2 excluded ones show "最近 5".
                    conversationList.filter { !mExclusion.contains(it.targetId) }.also {
                        val count = it.size
                        val mTabFriends =
                            view?.findViewById<TabLayout>(R.id.mTabFriends)
                        mTabFriends?.getTabAt(0)?.apply {
                            // The update only happens when tab 0 carries the MESSAGE_LATEST tag.
                            // In the default tab set, tab 0 is the intimacy tab and stays
                            // untouched.
                            if (tag == PPFRIENDTYPE.MESSAGE_LATEST) {
                                val customView = customView
                                val mTabName = customView?.findViewById<TextView>(R.id.mTVTab)
                                mTabName?.text = String.format("最近 %d", count)
                            }
                        }
                    }
                }
            }

            override fun onError(errorCode: RongIMClient.ErrorCode?) {
            }

        }, Conversation.ConversationType.PRIVATE)
    }


    private fun replaceTabs() {
        RetrofitRepo.ppApiService.clearCaches()
            .setClass(PPFriendsTabDataInfo::class.java)
            .setTag(TAG)
            .enqueue(object : RequestCallback<PPFriendsTabDataInfo> {
                // A null result or null data skips the label update, so the labels keep their last
                // values. A failed request likewise changes nothing.
                override fun onRequestSuccess(result: PPFriendsTabDataInfo?) {
                    result?.apply {
                        data?.apply {
                            onNetInitTitle(this)
                        }
                    }
                }

                override fun onRequestFailure(result: PPFriendsTabDataInfo?) {
                }

            })
    }

    private fun onNetInitTitle(data: PPFriendsTabInfo) {
        // This reads the tabs created by the TabLayoutMediator in initTabs, so it returns early
        // when the view is gone by the time the response arrives.
        view ?: return
        val mTabCount = requireView().findViewById<TabLayout>(R.id.mTabFriends).tabCount
        for (index in 0 until mTabCount) {
            requireView().findViewById<TabLayout>(R.id.mTabFriends).getTabAt(index)
                ?.also { tab ->
                    val mTabName = tab.customView?.findViewById<TextView>(R.id.mTVTab)
                    // Tags are compared by identity against the enum constants set in initTabs. A
                    // MESSAGE_LATEST tab falls to the empty case, so the server data never
                    // overwrites the conversation count.
                    val tabTitle: CharSequence = when {
                        tab.tag === PPFRIENDTYPE.MESSAGE_INTIMACY -> {
                            "密友 ${data.intimacy}"
                        }
                        tab.tag === PPFRIENDTYPE.MESSAGE_FRIENDS -> {
                            "好友 ${data.friends}"
                        }
                        tab.tag === PPFRIENDTYPE.MESSAGE_ATTENTION -> {
                            "关注 ${data.follows}"
                        }
                        tab.tag === PPFRIENDTYPE.MESSAGE_FANS -> {
                            "粉丝 ${data.fans}"
                        }
                        else -> ""
                    }


                    // An empty title means the tab type is not one of the server-counted types,
                    // and its label is left as it is.
                    if (TextUtils.isEmpty(tabTitle)) {
                        return@also
                    }
                    mTabName?.text = tabTitle
                }

        }
        //初始化view
        val position = activity?.let { activity ->
            activity.intent?.getIntExtra(
                "CURRENT_POSITION_TAG", 0
            ) ?: 0
        } ?: 0
        // An out-of-range index from the intent falls back to the first page. For example, 5 with
        // four tabs becomes 0. Because this runs after every successful fetch, the pager jumps
        // back to this page on each resume.
        val currentItem = when {
            position < 0 || position >= mTabCount -> 0
            else -> position
        }
        requireView().findViewById<ViewPager2>(R.id.mVPFriends).setCurrentItem(
            currentItem,
            false
        )
    }

    /**
     * to set tab names
     */
    private fun initTabs() {
        // The mediator calls this lambda once per pager page. Each tab gets a freshly inflated
        // custom view whose mTVTab holds the label, and a tag holding its PPFRIENDTYPE. Later
        // updates find tabs by that tag, not by their position.
        TabLayoutMediator(
            requireView().findViewById<TabLayout>(R.id.mTabFriends),
            requireView().findViewById<ViewPager2>(R.id.mVPFriends)
        ) { tab, position ->
            titles[position].also { it1 ->
                val customView = View.inflate(
                    requireContext(),
                    R.layout.pp_custom_friends_tab,
                    null
                )
                customView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                val mTabName = customView.findViewById<TextView>(R.id.mTVTab)
                mTabName.text = it1.second
                tab.customView = customView
                tab.tag = it1.first
            }

        }.attach()
        // The listener is added after attach, so the tab that is already selected at setup does
        // not go through onTabSelected.
        requireView().findViewById<TabLayout>(R.id.mTabFriends).apply {
            addOnTabSelectedListener(this@PPFriendsListFragment)
        }
    }

    /**
     * to init fragments and pager
     */
    private fun initVP() {
        // The order here must match titles: two mode-specific pages first, then attention and fans
        // in both modes. Every page gets the invite type.
        mutableListOf<PPMessageFriendFragment>().apply {
            val selectInviteType = selectInviteType
            when {
                selectInviteType.isNotEmpty() -> {
                    add(PPMessageFriendFragment.newInstance(PPFRIENDTYPE.MESSAGE_LATEST,selectInviteType))
                    add(PPMessageFriendFragment.newInstance(PPFRIENDTYPE.MESSAGE_INTIMACY,selectInviteType))
                }
                else -> {
                    add(PPMessageFriendFragment.newInstance(PPFRIENDTYPE.MESSAGE_INTIMACY,selectInviteType))
                    add(PPMessageFriendFragment.newInstance(PPFRIENDTYPE.MESSAGE_FRIENDS,selectInviteType))
                }
            }

            add(PPMessageFriendFragment.newInstance(PPFRIENDTYPE.MESSAGE_ATTENTION,selectInviteType))
            add(PPMessageFriendFragment.newInstance(PPFRIENDTYPE.MESSAGE_FANS,selectInviteType))

        }.also { fragments ->
            PPMainAdapter(
                childFragmentManager,
                viewLifecycleOwner.lifecycle
            ).apply {
                // The adapter is assigned to the pager before it receives its fragment list.
                requireView().findViewById<ViewPager2>(R.id.mVPFriends).adapter = this
                setFragments(fragments)
            }

        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops requests tagged with TAG, including a pending count request from replaceTabs.
        RetrofitManager.unregister(TAG)
        DataChangeNotification.getInstance().removeObserver(this)
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        val customView = tab.customView
        val mTabName = customView?.findViewById<TextView>(R.id.mTVTab)
        mTabName?.isSelected = true
        // Bolding is done through the label's Paint, and onTabUnselected turns it back off.
        mTabName?.paint?.isFakeBoldText = true
        // The highlight color is only applied while the fragment is attached to an activity. The
        // selected flag and bold text are set either way.
        activity?.let { mActivity ->
            mTabName?.setTextColor(
                ContextCompat.getColor(
                    mActivity,
                    R.color.color_FF2582
                )
            )
        }
        // The element id ends with the tab position plus 4. For example, tab 0 sends "Af002b004"
        // and tab 3 sends "Af002b007".
        SensorsAutoTrackUtils.getInstance().trackElementId("Af002b00${tab.position.plus(4)}")
        SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
    }

    override fun onTabReselected(tab: TabLayout.Tab) {

    }

    /**
     * Reverses onTabSelected's styling and uses the neutral color. It sends no tracking event.
     */
    override fun onTabUnselected(tab: TabLayout.Tab) {
        val customView = tab.customView
        val mTabName = customView?.findViewById<TextView>(R.id.mTVTab)
        mTabName?.isSelected = false
        mTabName?.paint?.isFakeBoldText = false
        activity?.let { mActivity ->
            mTabName?.setTextColor(
                ContextCompat.getColor(
                    mActivity,
                    R.color.color_5F5F64
                )
            )
        }
    }

    override fun onDataChanged(issueKey: IssueKey?, any: Any?) {

    }

}
