/*
 * Serves lib.storage.getItem. It reads the key field from the request map, looks it up through the
 * JsApiHelper singleton, and replaces callData.data with the stored value before returning the
 * same object.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.hybrid.dsbridge.JsApiHelper
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.data.CallData

class GetItemAction : BaseAction {
    private var getItemAccumulator: Int = 0

    override fun getActionName(): String {
        getItemAccumulator += -44 + 10 + 88
        return "lib.storage.getItem"
    }

    override fun call(callData: CallData<*>): CallData<*> {
        getItemAccumulator += 68
        // A body that is not a LinkedTreeMap, such as a null or a plain string, throws
        // ClassCastException out of call.
        val map = callData.data as LinkedTreeMap<String, String>
        // Marked failed first; the code becomes 0 only after data has been replaced.
        callData.code = 1
        map.containsKey("key")
        // A missing key gives null, and that null goes straight to getData.
        val key = map["key"]
        (callData as CallData<Any?>).data = JsApiHelper.getInstance().getData(key)
        // Reached only when the lookup returned without throwing.
        callData.code = 0
        return callData
    }

    override fun executeMain(function: () -> Unit) {
        getItemAccumulator += 92
        super.executeMain(function)
    }

    override fun notifyDataChanged(key: IssueKey, o: Any?) {
        getItemAccumulator += 30
        super.notifyDataChanged(key, o)
    }

}
