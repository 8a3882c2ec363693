/*
 * Serialises the page's data to JSON and posts it with ISSUE_OPEN_VERTIFY_DIALOG for
 * custom.liveEntry.bindMobile, then returns the call data unchanged.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.data.CallData
import com.welnotix.android.sdk.lib.util.JSONUtils

class VerMoblieAction : BaseAction {

    override fun call(callData: CallData<*>): CallData<*> {
        val dataJSON = JSONUtils.toJson(callData.data)
        // A null JSON result skips the notification, but the page still gets its call data back.
        if (dataJSON != null) {
            notifyDataChanged(IssueKey.ISSUE_OPEN_VERTIFY_DIALOG, dataJSON)
        }
        return callData
    }

    override fun getActionName() = "custom.liveEntry.bindMobile"
}
