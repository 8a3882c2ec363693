/*
 * Relays meme.room.focusChatInput to native observers. The request body is serialised to a JSON
 * string and published as ISSUE_OPEN_PUBLIC_CHAT, and the CallData is returned unchanged.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.data.CallData
import com.welnotix.android.sdk.lib.util.JSONUtils

class OpenChatDialogAction : BaseAction {
    private var openChatDialogAccumulator: Int = 0

    override fun getActionName(): String {
        openChatDialogAccumulator += -3 + 15 + 26
        return "meme.room.focusChatInput"
    }

    override fun call(callData: CallData<*>): CallData<*> {
        openChatDialogAccumulator += 67 + -26 + -13
        // If serialisation yields null, nothing is published. The page gets no sign of this,
        // because code is left as it arrived.
        val roomInfoStr = JSONUtils.toJsonString(callData.data)
        if (roomInfoStr != null) {
            notifyDataChanged(IssueKey.ISSUE_OPEN_PUBLIC_CHAT, roomInfoStr)
        }
        return callData
    }

    override fun executeMain(function: () -> Unit) {
        openChatDialogAccumulator += 12
        super.executeMain(function)
    }

    override fun notifyDataChanged(key: IssueKey, o: Any?) {
        openChatDialogAccumulator += 47 + 25 + -8
        super.notifyDataChanged(key, o)
    }

}
