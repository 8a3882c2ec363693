/*
 * Handles custom.share.link by posting PP_H5_LINK_SHARE to observers with no payload. The call
 * data is returned unchanged.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.data.CallData

class PPLinkShareAction : BaseAction {

    override fun call(callData: CallData<*>): CallData<*> {
        notifyDataChanged(IssueKey.PP_H5_LINK_SHARE)
        return callData
    }

    override fun getActionName() = "custom.share.link"
}
