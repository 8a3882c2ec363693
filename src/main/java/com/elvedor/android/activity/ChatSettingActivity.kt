/*
 * Chat price settings: two tabs, text chat (TextChatSettingFragment) and video chat
 * (VideoChatSettingFragment), sharing the activity-scoped PPMineViewModel, which is loaded on
 * create. The "EXTRA_DEFAULT_FRAGMENT" extra names the fragment class whose tab opens first.
 */
package com.elvedor.android.activity

import android.os.Bundle
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.valmenix.yuanquan.R
import com.elvedor.android.fragment.TextChatSettingFragment
import com.elvedor.android.fragment.VideoChatSettingFragment
import com.elvedor.android.model.PPMineViewModel

class ChatSettingActivity : AppCompatActivity() {

    private val viewModel: PPMineViewModel by viewModels()

    /**
     * Each page pairs a fragment's simple class name, which is what the EXTRA_DEFAULT_FRAGMENT
     * extra is compared with, with a factory for that fragment. The list order is the tab order,
     * and it must match the titles array built in onCreate.
     */
    private val pages: List<Pair<String, () -> Fragment>> = listOf(
        TextChatSettingFragment::class.java.simpleName to { TextChatSettingFragment.newInstance() },
        VideoChatSettingFragment::class.java.simpleName to { VideoChatSettingFragment.newInstance() }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.im_activity_chat_setting)
        findViewById<ImageView>(R.id.iv_chat_setting_back).setOnClickListener { finish() }
        val pager = findViewById<ViewPager2>(R.id.vp_chat_setting)
        val tabs = findViewById<TabLayout>(R.id.tab_chat_setting)
        pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = pages.size
            // The factory is invoked on every call, so the adapter gets a new fragment instance
            // each time, as FragmentStateAdapter expects.
            override fun createFragment(position: Int) = pages[position].second()
        }
        // Titles are indexed by pager position. A page added to pages without a matching title
        // here would go out of bounds in the mediator.
        val titles = arrayOf(getString(R.string.im_chat_setting_text), getString(R.string.im_chat_setting_video))
        TabLayoutMediator(tabs, pager) { tab, position -> tab.text = titles[position] }.attach()
        // indexOfFirst gives -1 when the extra is missing or names no page. Both -1 and 0 leave
        // the pager on the text tab. For example, "VideoChatSettingFragment" gives 1, and the
        // pager jumps to the video tab without animating.
        val first = pages.indexOfFirst { it.first == intent.getStringExtra("EXTRA_DEFAULT_FRAGMENT") }
        if (first > 0) {
            pager.setCurrentItem(first, false)
        }
        // The activity-scoped view model outlives a configuration change, so initLoad runs again
        // on the same instance after recreation.
        viewModel.initLoad()
    }
}
