/*
 * Bridge action with no input: calling it raises the red-packet issue key and returns the same
 * call data, with its code and data left untouched.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.data.CallData

/**
 * 打开红包弹窗
 */
class StartRedPacketActivityAction : BaseAction {
    override fun call(callData: CallData<*>): CallData<*> {
        notifyDataChanged(IssueKey.PP_START_RED_PACKET_ACTIVITY)
        return callData
    }

    override fun getActionName(): String {
        return "custom.family.redPacket"
    }
}
