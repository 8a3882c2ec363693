/*
 * Every time a different page is selected in the profile photo banner, records a Sensors page-view
 * event with the picked user id.
 */
package com.elvedor.android.fragment

import androidx.viewpager2.widget.ViewPager2

import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils

class PPPersonalInfoFragmentOnInitBanner3(private val fragment: PPPersonalInfoFragment) :
    ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        SensorsAutoTrackUtils.getInstance()
            .trackPageView(null, "Af004b018", fragment.pickUserId)
    }
}
