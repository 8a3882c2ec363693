/*
 * The main screen's message tab: a pager with the chat page (PPChatFragment, conversations), the
 * cupid page (CupidListFragment, the say-hello conversations) and the friends page
 * (PPFriendsListFragment), switched by the tabs above it. PP_MESSAGE_TAB_SWITCH turns to the page
 * it names.
 */
package com.elvedor.android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver

class PPMessageFragment : Fragment(), OnDataChangeObserver {

    companion object {
        @JvmStatic
        fun newInstance(): PPMessageFragment = PPMessageFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.im_fragment_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pager = view.findViewById<ViewPager2>(R.id.vp_message)
        val tabs = view.findViewById<TabLayout>(R.id.tab_message)
        // Binding the adapter to this fragment keeps the pages in its child fragment manager and
        // ties them to its lifecycle.
        pager.adapter = object : FragmentStateAdapter(this) {
            // Three fixed pages. Positions 0 (chat), 1 (cupid) and 2 (friends) must match the
            // titles array and the Int posted with PP_MESSAGE_TAB_SWITCH.
            override fun getItemCount() = 3
            override fun createFragment(position: Int): Fragment = when (position) {
                0 -> PPChatFragment.newInstance()
                1 -> CupidListFragment()
                else -> PPFriendsListFragment.newInstance("")
            }
        }
        val titles = arrayOf(getString(R.string.im_tab_chat), getString(R.string.im_tab_cupid), getString(R.string.im_tab_friends))
        TabLayoutMediator(tabs, pager) { tab, position -> tab.text = titles[position] }.attach()
        // Registered on every view creation and removed in onDestroyView, so the registration
        // follows the view's lifetime rather than the fragment's.
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_MESSAGE_TAB_SWITCH, this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removing the observer means no switch event reaches this fragment while it has no view.
        DataChangeNotification.getInstance().removeObserver(this)
    }

    override fun onDataChanged(key: IssueKey?, value: Any?) {
        // Only an Int value switches pages. Any other key or value type is ignored.
        if (key == IssueKey.PP_MESSAGE_TAB_SWITCH && value is Int) {
            // The pager is looked up again through the current view, and nothing happens if there
            // is none. For example, posting 2 scrolls to the friends page with animation, since
            // the currentItem setter scrolls smoothly.
            view?.findViewById<ViewPager2>(R.id.vp_message)?.currentItem = value
        }
    }
}
