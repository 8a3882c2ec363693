/*
 * Tapping the play button of the user list view logs a Sensors page-view event with this tag,
 * keyed by the fragment's picked user id.
 */
package com.elvedor.android.fragment

import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.elvedor.android.view.AudioHomeListUserView

class PPPersonalInfoFragmentInitClick15(private val fragment: PPPersonalInfoFragment) : AudioHomeListUserView.OnPlayClickListener {
    override fun onPlayClick() {
        SensorsAutoTrackUtils.getInstance().trackPageView(null, "Af004b016", fragment.pickUserId)
    }
}
