/*
 * Bridge action with no input: calling it raises the gift-dialog issue key and returns the same
 * call data, with its code and data left untouched.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.data.CallData

/**
 * 显示发送礼物弹窗
 */
class ShowSendGiftDialogAction : BaseAction {
    override fun call(callData: CallData<*>): CallData<*> {
        notifyDataChanged(IssueKey.PP_SHOW_GIFT_DIALOG)
        return callData
    }

    override fun getActionName(): String {
        return "custom.family.gift"
    }
}
