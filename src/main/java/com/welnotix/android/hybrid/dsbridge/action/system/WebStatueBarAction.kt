/*
 * Handles system.webView.topBar by serialising the page's data to JSON and posting it with
 * ISSUE_WEB_STATUS_BAR_FIX, then returns the call data unchanged.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.data.CallData
import com.welnotix.android.sdk.lib.util.JSONUtils

class WebStatueBarAction : BaseAction {

    override fun call(callData: CallData<*>): CallData<*> {
        val dataJSON = JSONUtils.toJson(callData.data)
        // A null JSON result skips the notification and leaves the returned code as it was.
        if (dataJSON != null) {
            notifyDataChanged(IssueKey.ISSUE_WEB_STATUS_BAR_FIX, dataJSON)
        }
        return callData
    }

    override fun getActionName() = "system.webView.topBar"
}
