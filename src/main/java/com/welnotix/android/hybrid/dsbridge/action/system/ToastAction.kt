/*
 * Shows a native toast with the content string the page sends and returns the incoming call data
 * unchanged, under the action name ui.toast.open.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.data.CallData

class ToastAction : BaseAction {

    override fun call(callData: CallData<*>): CallData<*> {
        // Expects data to be a Gson LinkedTreeMap; any other type throws ClassCastException here.
        val params = callData.data as LinkedTreeMap<String, String>
        val type = params["type"]
        val content = params["content"]
        val duration = params["duration"]
        // Toasts must be shown on the main thread
        executeMain {
            PromptUtils.showToast(content)
        }
        return callData
    }

    override fun getActionName(): String {
        return "ui.toast.open"
    }

}
