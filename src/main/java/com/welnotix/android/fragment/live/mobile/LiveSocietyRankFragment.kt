/*
 * Shows the society ranking in two tabs, this week and last week. Each tab is its own
 * LiveSocietyRankDetailFragment held in a view pager. A radio group chooses the page. The pager is
 * set up before the listener is attached, and the default button is checked last, so the first
 * selection already has a working pager.
 */
package com.welnotix.android.fragment.live.mobile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import com.valmenix.yuanquan.R
import com.welnotix.android.adapter.FragmentViewPagerAdapter
import com.welnotix.android.framework.base.BaseFragment
import com.welnotix.android.widget.common.IndexViewPager
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import kotlinx.android.synthetic.main.fragment_live_society_rank.*

/**
 * 公会总榜
 */
@NBSInstrumented
class LiveSocietyRankFragment : BaseFragment() {

  // Built in onViewCreated from rankTitles and rankFragments. Their order decides which page each
  // radio button shows.
  lateinit var pageAdapter: FragmentViewPagerAdapter

    var rankTitles: Array<String>? = null
    var rankFragments: ArrayList<Fragment>? = null

    companion object {
        @JvmStatic
        fun create(): LiveSocietyRankFragment = LiveSocietyRankFragment()

        @JvmStatic
        fun newInstance(): LiveSocietyRankFragment = create()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_live_society_rank, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Index 0 is this week and index 1 is last week, matching the page numbers used by the
        // radio listener.
        rankTitles = arrayOf("本周排行", "上周排行")
        val childFragment1 = LiveSocietyRankDetailFragment.create()
        val childFragment2 = LiveSocietyRankDetailFragment.create()
        rankFragments = arrayListOf(childFragment1, childFragment2)

        // Scrolling is turned off on the pager, so the page changes only through the radio
        // buttons.
        viewPager.setCanScroll(false)
        // The child fragment manager is used because the detail pages are nested inside this
        // fragment.
        pageAdapter = FragmentViewPagerAdapter(
            childFragmentManager,
            rankTitles,
            rankFragments
        )
        viewPager.setAdapter(pageAdapter)
        radioGroup.setOnCheckedChangeListener( object :RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                when (checkedId) {
                    R.id.mThisWeekBut -> {
                        viewPager.setCurrentItem(0, false)
                    }

                    R.id.mLastWeekBut -> {
                        viewPager.setCurrentItem(1, false)
                    }
                }
                // Reports every checked change to analytics, including IDs that leave the page
                // unchanged.
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
            }
        })
        // Checking this button fires the listener above, so page 0 is shown when the view first
        // opens.
        mThisWeekBut.isChecked = true
    }

}
