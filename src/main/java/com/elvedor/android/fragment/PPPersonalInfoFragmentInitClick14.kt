/*
 * Each tap on the audio play button of the user list view records a Sensors page-view event tagged
 * with the fragment's picked user id.
 */
package com.elvedor.android.fragment

import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.elvedor.android.view.AudioHomeListUserView

class PPPersonalInfoFragmentInitClick14(private val fragment: PPPersonalInfoFragment) :
    AudioHomeListUserView.OnPlayClickListener {
    override fun onPlayClick() {
        SensorsAutoTrackUtils.getInstance()
            .trackPageView(null, "Af004b016", fragment.pickUserId)
    }
}
