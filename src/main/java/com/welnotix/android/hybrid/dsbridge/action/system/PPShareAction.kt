/*
 * Handles custom.share.show by posting PP_H5_SHARE to observers with no payload. The call data is
 * returned unchanged.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.data.CallData

class PPShareAction : BaseAction {

    override fun call(callData: CallData<*>): CallData<*> {
        notifyDataChanged(IssueKey.PP_H5_SHARE)
        return callData
    }

    override fun getActionName() = "custom.share.show"
}
