/*
 * Handles custom.user.uploadPic by posting PP_UPLOAD_PIC through notifyDataChanged with no
 * payload, then returns the call data as received, so no upload result comes back here.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.data.CallData

class UploadPicAction : BaseAction {
    override fun call(callData: CallData<*>): CallData<*> {
        notifyDataChanged(IssueKey.PP_UPLOAD_PIC)
        return callData
    }

    override fun getActionName() = "custom.user.uploadPic"
}
