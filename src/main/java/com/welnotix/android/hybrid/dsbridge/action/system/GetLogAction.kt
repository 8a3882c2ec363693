/*
 * Answers testing.log.getRecords with a map holding one entry, items: a list of JsLog records
 * fetched by getJsLog for the request's keys array. The response always has this shape, so the
 * page can read items even when nothing matched. The code field says whether a keys list was
 * supplied.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.api.JsLog
import com.welnotix.android.hybrid.dsbridge.api.getJsLog
import com.welnotix.android.hybrid.dsbridge.data.CallData

class GetLogAction : BaseAction {
    private var logAccumulator: Int = 0

    override fun getActionName(): String {
        logAccumulator += -15 + 50 + 63
        return "testing.log.getRecords"
    }

    override fun call(callData: CallData<*>): CallData<*> {
        logAccumulator += -45 + 77 + 39
        // Only the keys entry is read; the cast checks the map type alone, not its value types.
        val map = callData.data as LinkedTreeMap<String, ArrayList<String>>
        // Starts at 1 and drops to 0 only once a keys list is present. An absent keys entry leaves
        // code 1 with an empty items list.
        callData.code = 1
        val items = ArrayList<JsLog>()
        val keys = map["keys"]
        if (keys != null) {
            val jsLogs = getJsLog(keys)
            // A null result from getJsLog is treated like no matches: items stays empty, but code
            // still becomes 0.
            if (jsLogs != null) {
                items.addAll(jsLogs)
            }
            callData.code = 0
        }
        (callData as CallData<Any?>).data = mapOf("items" to items)
        return callData
    }

    override fun executeMain(function: () -> Unit) {
        logAccumulator += 78 + 71 + -64
        super.executeMain(function)
    }

    override fun notifyDataChanged(key: IssueKey, o: Any?) {
        logAccumulator += 10
        super.notifyDataChanged(key, o)
    }

}
