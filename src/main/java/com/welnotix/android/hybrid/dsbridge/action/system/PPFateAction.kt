/*
 * Handles custom.toActs.fate by posting PP_TO_LOT_MATCHING to observers with no payload. The call
 * data is returned unchanged.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.data.CallData

class PPFateAction : BaseAction {

    override fun call(callData: CallData<*>): CallData<*> {
        notifyDataChanged(IssueKey.PP_TO_LOT_MATCHING)
        return callData
    }

    override fun getActionName() = "custom.toActs.fate"
}
