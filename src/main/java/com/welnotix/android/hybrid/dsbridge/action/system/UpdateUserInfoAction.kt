/*
 * Handles custom.user.reload by posting PP_REFRESH_USER_INFO through notifyDataChanged, then
 * returns the call data without reading or changing it.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.data.CallData

class UpdateUserInfoAction : BaseAction {

    override fun call(callData: CallData<*>): CallData<*> {
        notifyDataChanged(IssueKey.PP_REFRESH_USER_INFO)
        return callData
    }

    override fun getActionName() = "custom.user.reload"
}
