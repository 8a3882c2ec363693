/*
 * Handles meme.room.openGiftPanel by serializing the page's payload to a JSON string and posting
 * it with ISSUE_OPEN_GIFT_DIALOG. The call data is returned as is.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.data.CallData
import com.welnotix.android.sdk.lib.util.JSONUtils

class OpenGiftDialogAction : BaseAction {

    override fun call(callData: CallData<*>): CallData<*> {
        // No notification is posted when serialization yields null.
        JSONUtils.toJson(callData.data)?.run {
            notifyDataChanged(IssueKey.ISSUE_OPEN_GIFT_DIALOG, this)
        }
        return callData
    }

    override fun getActionName() = "meme.room.openGiftPanel"
}
