/*
 * Configures a page-change callback for the profile tabs so that every selected page logs a
 * Sensors page-view event tagged with the picked user id.
 */
package com.elvedor.android.fragment

import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.elvedor.android.listener.CustomOnPageChangeCallback

internal class PPPersonalInfoFragmentOnInitTab2(private val fragment: PPPersonalInfoFragment) :
    (CustomOnPageChangeCallback) -> Unit {
    override fun invoke(callback: CustomOnPageChangeCallback) {
        // This only registers the listener, and nothing is logged until a page is selected.
        callback.userSelectedListener = {
            SensorsAutoTrackUtils.getInstance().trackPageView(
                null,
                "Af004b019",
                fragment.pickUserId
            )
        }
    }
}
