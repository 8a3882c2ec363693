/*
 * Clears script logs through clearJSLog, either for the list under "keys" or, when that entry is
 * absent, with null. The call then returns with code 0.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.api.clearJSLog
import com.welnotix.android.hybrid.dsbridge.data.CallData

class RemoveLogAction : BaseAction {
    override fun getActionName(): String {
        return "testing.log.clear"
    }

    override fun call(callData: CallData<*>): CallData<*> {
        val keys = callData.data as LinkedTreeMap<String, ArrayList<String>>
        callData.code = 1
        // An empty map also takes the null branch, since it has no "keys" entry.
        if (!keys.containsKey("keys")) {
            clearJSLog(null)
        } else {
            clearJSLog(keys["keys"])
        }
        callData.code = 0
        return callData
    }
}
