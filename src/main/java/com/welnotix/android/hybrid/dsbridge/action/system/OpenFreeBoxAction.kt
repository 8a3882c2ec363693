/*
 * Handles custom.liveEntry.openFreeBox by posting ISSUE_SHOW_FREE_GIFT_DLG to observers with no
 * payload, then returning the call data unchanged.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.data.CallData

class OpenFreeBoxAction : BaseAction {

    override fun call(callData: CallData<*>): CallData<*> {
        notifyDataChanged(IssueKey.ISSUE_SHOW_FREE_GIFT_DLG)
        return callData
    }

    override fun getActionName() = "custom.liveEntry.openFreeBox"
}
