/*
 * Ignores the call's payload, passes an empty string to method a of the LiveEventBus channel
 * EGG_GUIDE_ACTION, and returns the CallData unchanged.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.jeremyliao.liveeventbus.LiveEventBus
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.data.CallData

class EggGuideAction : BaseAction {
    override fun getActionName(): String = "custom.egg.index"

    override fun call(callData: CallData<*>): CallData<*> {
        val value = ""
        LiveEventBus.get("EGG_GUIDE_ACTION", String::class.java).post(value)
        return callData
    }
}
