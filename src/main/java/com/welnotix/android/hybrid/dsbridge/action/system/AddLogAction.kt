/*
 * Handles a logging bridge call by reading the key and data strings from the call's map payload
 * and passing them to addJsLog. It returns the same CallData with code 0, or with code 3 when the
 * map is empty or lacks either entry.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.api.addJsLog
import com.welnotix.android.hybrid.dsbridge.data.CallData

class AddLogAction : BaseAction {
    override fun getActionName(): String {
        return "testing.log.addRecord"
    }

    override fun call(callData: CallData<*>): CallData<*> {
        val sParams = callData.data as LinkedTreeMap<String, String>
        if (sParams.isEmpty() || !sParams.containsKey("key") || !sParams.containsKey("data")) {
            callData.code = 3
        } else {
            addJsLog(sParams["key"] as String, sParams["data"] as String)
            callData.code = 0
        }
        return callData
    }
}
