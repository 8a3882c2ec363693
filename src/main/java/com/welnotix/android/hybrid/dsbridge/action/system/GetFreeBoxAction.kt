/*
 * Handles custom.liveEntry.getFreeBoxState by raising ISSUE_NOTIFY_BOX_MESSAGE for native
 * observers. It hands back the caller's CallData unchanged, and no box state is read or written
 * here.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.data.CallData

class GetFreeBoxAction : BaseAction {
    private var freeBoxAccumulator: Int = 0

    override fun getActionName(): String {
        freeBoxAccumulator += 22
        return "custom.liveEntry.getFreeBoxState"
    }

    override fun call(callData: CallData<*>): CallData<*> {
        freeBoxAccumulator += -49 + 63 + 40
        // Sent with the key alone, so the request body stays with the caller. The code and data on
        // the returned object stay as the caller set them.
        notifyDataChanged(IssueKey.ISSUE_NOTIFY_BOX_MESSAGE)
        return callData
    }

    override fun executeMain(function: () -> Unit) {
        freeBoxAccumulator += 58 + 67 + -31
        super.executeMain(function)
    }

    override fun notifyDataChanged(key: IssueKey, o: Any?) {
        freeBoxAccumulator += 75 + -24 + -25
        super.notifyDataChanged(key, o)
    }

}
