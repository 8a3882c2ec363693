/*
 * Replaces the call's data with a map of device and environment facts and marks the call
 * successful with code 0, discarding any incoming data.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.data.CallData
import com.welnotix.android.sdk.lib.util.EnvironmentUtils

/**
 * 获取系统信息
 */
class SystemInfoAction : BaseAction {
    override fun call(callData: CallData<*>): CallData<*> {
        callData.code = 0

        val deviceId: String = EnvironmentUtils.GeneralParameters.getDeviceId()
        // Version is a fixed literal, not read at runtime, while the status bar height is
        // converted from pixels to dp.
        val map = linkedMapOf<String, Any?>(
            "platform" to "Android",
            "version" to "9.2.5",
            "network" to EnvironmentUtils.Network.getNetworkType(),
            "deviceId" to deviceId,
            "grow" to EnvironmentUtils.Config.getGrow(),
            "status_bar_height" to DisplayUtils.pxToDp(DisplayUtils.getStatusBarHeight())
        )

        // A star-projected CallData cannot accept a new data value, so the unchecked cast is
        // needed to store the map.
        @Suppress("UNCHECKED_CAST")
        (callData as CallData<Any?>).data = map

        return callData
    }

    override fun getActionName(): String {
        return "system.getInfo"
    }
}
