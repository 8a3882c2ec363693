/*
 * Serializes the call's map data to a JSON string and raises the calendar-control issue with it,
 * returning the call data without setting a code.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.data.CallData
import org.json.JSONObject

/**
 * 日历控制
 */
class SystemCalendarAction : BaseAction {
    override fun call(callData: CallData<*>): CallData<*> {
        try {
            // A null or non-map payload throws here; the catch logs it, skips the issue and still
            // returns normally.
            val data = callData.data as Map<*, *>
            val jsonObject = JSONObject(data)
            DataChangeNotification.getInstance()
                .notifyDataChanged(IssueKey.PP_SYSTEM_CALENDAR, jsonObject.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return callData
    }

    override fun getActionName(): String {
        return "custom.calendar.control"
    }
}
