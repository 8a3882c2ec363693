/*
 * Handles custom.liveEntry.openUserTask by posting ISSUE_OPEN_TASK_MENU to observers. It always
 * sets code 0, whatever observers do with the notice.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.data.CallData

class OpenUserTaskAction : BaseAction {

    override fun call(callData: CallData<*>): CallData<*> {
        notifyDataChanged(IssueKey.ISSUE_OPEN_TASK_MENU)
        callData.code = 0
        return callData
    }

    override fun getActionName() = "custom.liveEntry.openUserTask"
}
