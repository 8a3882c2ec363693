/*
 * Deletes one stored entry for the web bridge: it reads "key" from the call's map data, asks
 * JsApiHelper to remove it, and reports the result in the call's code.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.hybrid.dsbridge.JsApiHelper
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.data.CallData

class RemoveItemAction : BaseAction {
    override fun getActionName(): String {
        return "lib.storage.removeItem"
    }

    override fun call(callData: CallData<*>): CallData<*> {
        val data = callData.data as LinkedTreeMap<String, String>
        // Code 1 means the map was empty or had no "key" entry, and 0 means removal was requested.
        if (data.isEmpty() || !data.containsKey("key")) {
            callData.code = 1
        } else {
            JsApiHelper.getInstance().removeData(data["key"])
            callData.code = 0
        }
        return callData
    }
}
