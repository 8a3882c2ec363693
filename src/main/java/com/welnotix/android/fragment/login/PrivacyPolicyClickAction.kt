/*
 * Function object for LoginAgreeView's privacy-policy link; invoking it only tracks element
 * Af015b009.
 */
package com.welnotix.android.fragment.login

import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils

internal object PrivacyPolicyClickAction : () -> Unit {
	override fun invoke() {
		SensorsAutoTrackUtils.getInstance().trackElementId("Af015b009")
	}
}
