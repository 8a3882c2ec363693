/*
 * Stores one string pair for the bridge's storage API by passing "key" and "value" from the map to
 * JsApiHelper.putData. Code 3 reports an empty map or a missing field, and 0 reports success.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.hybrid.dsbridge.JsApiHelper
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.data.CallData

class SetItemAction : BaseAction {
    override fun getActionName(): String {
        return "lib.storage.setItem"
    }

    override fun call(callData: CallData<*>): CallData<*> {
        val datas = callData.data as LinkedTreeMap<String, String>
        if (datas.isEmpty() || !datas.containsKey("key") || !datas.containsKey("value")) {
            callData.code = 3
        } else {
            JsApiHelper.getInstance().putData(datas["key"], datas["value"])
            callData.code = 0
        }
        return callData
    }
}
