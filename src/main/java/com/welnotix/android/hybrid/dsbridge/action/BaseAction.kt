/*
 * Defines the contract for bridge actions: a name used as the registry key, and a call that takes
 * request data and returns response data. Default helpers post work to the main thread.
 */
package com.welnotix.android.hybrid.dsbridge.action

import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.hybrid.dsbridge.data.CallData
import com.welnotix.android.sdk.core.download.ThreadManager

interface BaseAction {
    fun getActionName(): String
    fun call(callData: CallData<*>): CallData<*>
    fun executeMain(task: () -> Unit) {
        ThreadManager.getInstance().runOnMainThread {
            task()
        }
    }
    /**
     * Observers receive the notification on the main thread, whichever thread the action was
     * called on.
     */
    fun notifyDataChanged(issue: IssueKey, data: Any? = null) {
        ThreadManager.getInstance().runOnMainThread {
            DataChangeNotification.getInstance().notifyDataChanged(issue, data)
        }
    }
}
