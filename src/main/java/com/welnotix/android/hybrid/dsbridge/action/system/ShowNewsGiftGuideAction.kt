/*
 * Starts the new-user gift-sending guide from the web page. Inside executeMain it first broadcasts
 * the close-webview notification and then calls SendGiftGuideManager.startGuide(true). The call
 * data is returned unchanged.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.data.CallData
import com.welnotix.android.utils.guide.SendGiftGuideManager

/**
 * 新手引导送礼
 */
class ShowNewsGiftGuideAction : BaseAction {
    override fun getActionName(): String {
        return "custom.userTasks.showNewsGiftGuide"
    }

    override fun call(callData: CallData<*>): CallData<*> {
        executeMain {
            DataChangeNotification.getInstance()
                .notifyChanged(IssueKey.ISSUE_NATIVE_CLOSE_WEBVIEW)
            SendGiftGuideManager.startGuide(true)
        }
        return callData
    }
}
