/*
 * Converts the bridge call's payload to JSON text, parses it again as a JSONObject and publishes
 * it to observers under PP_CALL_VIDEO.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.data.CallData
import com.welnotix.android.sdk.lib.util.JSONUtils
import org.json.JSONObject

class CallVideoAction : BaseAction {

    override fun getActionName(): String = "custom.pick.startCall"

    override fun call(callData: CallData<*>): CallData<*> {
        val str = JSONUtils.toJson(callData.data)
        // When conversion gives null, nothing is published, and the CallData still comes back
        // unchanged.
        if (str != null) {
            notifyDataChanged(IssueKey.PP_CALL_VIDEO, JSONObject(str))
        }
        return callData
    }
}
