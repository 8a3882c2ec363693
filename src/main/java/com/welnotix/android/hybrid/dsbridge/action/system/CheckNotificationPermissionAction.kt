/*
 * Reports whether notifications are enabled, checked against the current top activity, and always
 * replies with code 0.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.data.CallData
import com.welnotix.android.utils.NotificationUtils

class CheckNotificationPermissionAction : BaseAction {

    override fun getActionName(): String {
        return "custom.check.notificationSetting"
    }

    override fun call(callData: CallData<*>): CallData<*> {
        val activity = ActivityManager.getInstance().topActivity
        callData.code = 0
        // The reply is a map with one boolean under result; with no top activity it is false
        // instead of an error, so the page always gets an answer.
        (callData as CallData<Any?>).data = mapOf("result" to (activity?.run { NotificationUtils.isNotificationEnabled(this) } ?: false))
        return callData
    }
}
