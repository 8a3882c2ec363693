/*
 * Records a tracked element click whenever the watched view gains focus; losing focus records
 * nothing.
 */
package com.welnotix.android.fragment.login

import android.view.View

import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils

internal class FocusChangeListener : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            SensorsAutoTrackUtils.getInstance().trackElementClick(v, "A141t03b001")
        }
    }
}
