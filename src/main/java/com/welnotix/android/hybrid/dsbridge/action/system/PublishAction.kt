/*
 * Handles lib.message.publish by showing the payload map's toString() as a toast. The toast is
 * handed to executeMain, and the call data is returned without waiting for it.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.data.CallData

class PublishAction : BaseAction {

    override fun call(callData: CallData<*>): CallData<*> {
        // The cast checks only that the data is a LinkedTreeMap. Any other payload throws
        // ClassCastException before the toast is scheduled.
        @Suppress("UNCHECKED_CAST")
        val m = callData.data as LinkedTreeMap<String, String>
        executeMain {
            PromptUtils.showToast(m.toString())
        }
        return callData
    }

    override fun getActionName() = "lib.message.publish"
}
