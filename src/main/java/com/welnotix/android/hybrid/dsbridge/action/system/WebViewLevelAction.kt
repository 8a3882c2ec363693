/*
 * Checks the layer parameter for system.webView.setProps, posts it with
 * ISSUE_ADJUST_HIBRID_WINDOW_LEVEL when it is valid, and reports the outcome through the call's
 * code.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.data.CallData

class WebViewLevelAction : BaseAction {

    override fun call(callData: CallData<*>): CallData<*> {
        val params = callData.data as LinkedTreeMap<String, String>
        // A missing layer defaults to bottom, so an empty map succeeds with code 0.
        val level = params["layer"] ?: "bottom"
        if (level == "top" || level == "bottom") {
            callData.code = 0
            notifyDataChanged(IssueKey.ISSUE_ADJUST_HIBRID_WINDOW_LEVEL, level)
        } else {
            // Any other value, such as middle, gets code 3 and posts nothing.
            callData.code = 3
        }
        return callData
    }

    override fun getActionName() = "system.webView.setProps"
}
