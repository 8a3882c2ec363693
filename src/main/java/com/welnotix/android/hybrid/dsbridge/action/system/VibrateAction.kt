/*
 * Handles system.vibrate.click by calling VibratorHelper.vibrate with the fixed value 5, ignoring
 * any data the page sends, then returns the call data unchanged.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.welnotix.android.framework.utils.VibratorHelper
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.data.CallData

class VibrateAction : BaseAction {
    override fun call(callData: CallData<*>): CallData<*> {
        VibratorHelper.vibrate(5L)
        return callData
    }

    override fun getActionName() = "system.vibrate.click"
}
