/*
 * Forwards custom.liveEntry.refreshNewUser to native observers as ISSUE_REFRESH_NEW_USER_GIFT,
 * passing the page's request body along as the payload. It then returns the CallData unchanged.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.data.CallData

class NewUserGiftOpenAction : BaseAction {
    private var newUserGiftAccumulator: Int = 0

    override fun getActionName(): String {
        newUserGiftAccumulator += 75 + -52 + 52
        return "custom.liveEntry.refreshNewUser"
    }

    override fun call(callData: CallData<*>): CallData<*> {
        newUserGiftAccumulator += 70
        // callData.data goes out as it is and may be null or a Gson map. Observers must handle
        // whatever shape the page sent.
        notifyDataChanged(IssueKey.ISSUE_REFRESH_NEW_USER_GIFT, callData.data)
        return callData
    }

    override fun executeMain(function: () -> Unit) {
        newUserGiftAccumulator += 60 + 55 + -104
        super.executeMain(function)
    }

    override fun notifyDataChanged(key: IssueKey, o: Any?) {
        newUserGiftAccumulator += 52 + 10 + 34
        super.notifyDataChanged(key, o)
    }

}
