/*
 * Passes the bridge call's payload unchanged to observers under ISSUE_DRAW_NEW_USER_GIFT and
 * returns the same CallData without setting a code.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.data.CallData

class DrawNewUserGiftAction : BaseAction {
    override fun getActionName(): String = "custom.liveEntry.drawNewUserGift"

    override fun call(callData: CallData<*>): CallData<*> {
        notifyDataChanged(IssueKey.ISSUE_DRAW_NEW_USER_GIFT, callData.data)
        return callData
    }
}
