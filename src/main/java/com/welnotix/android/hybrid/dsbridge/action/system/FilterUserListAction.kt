/*
 * Forwards the page's payload as it is to observers under PP_FILTER_USER_LIST and returns the same
 * CallData; no validation is done and no code is set here.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.data.CallData

class FilterUserListAction : BaseAction {
    override fun getActionName(): String {
        return "custom.family.outUsers"
    }

    override fun call(callData: CallData<*>): CallData<*> {
        notifyDataChanged(IssueKey.PP_FILTER_USER_LIST, callData.data)
        return callData
    }

}
