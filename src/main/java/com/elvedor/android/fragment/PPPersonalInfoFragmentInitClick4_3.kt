/*
 * The report action first logs a Sensors page-view event, then opens the user report screen for
 * the profile being viewed.
 */
package com.elvedor.android.fragment

import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.elvedor.android.activity.UserReportActivity

/**
 * 举报用户
 */
internal class PPPersonalInfoFragmentInitClick4_3(private val fragment: PPPersonalInfoFragment) :
    () -> Unit {
    override fun invoke() {
        SensorsAutoTrackUtils.getInstance()
            .trackPageView(null, "Af004b012", fragment.pickUserId)
        // A pickUserId of zero or below is sent as an empty id string, and the nickname is null
        // while profile data has not loaded.
        UserReportActivity.start(
            fragment.context,
            if (fragment.pickUserId > 0) fragment.pickUserId
                .toString() else "", fragment.personInfoData?.nickname
        )
    }
}
