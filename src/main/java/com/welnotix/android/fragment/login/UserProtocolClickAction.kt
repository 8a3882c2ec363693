/*
 * Function object for LoginAgreeView's user-protocol link; invoking it only tracks element
 * Af015b008.
 */
package com.welnotix.android.fragment.login

import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils

internal object UserProtocolClickAction : () -> Unit {
	override fun invoke() {
		SensorsAutoTrackUtils.getInstance().trackElementId("Af015b008")
	}
}
