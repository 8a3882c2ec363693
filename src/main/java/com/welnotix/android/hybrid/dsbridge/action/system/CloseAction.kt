/*
 * Closes the container that hosts the web page. The host registers its popup, activity or dialog
 * through addWindowToken before the page sends the close action, and call closes it.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import android.app.Activity
import android.app.Dialog
import android.widget.PopupWindow
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.data.CallData
import com.welnotix.android.widget.live.H5JsActivityComWindow

class CloseAction : BaseAction {
    val ACTION_NAME = "system.webView.close"
    var window: Any? = null

    override fun getActionName(): String {
        return ACTION_NAME
    }

    override fun call(callData: CallData<*>): CallData<*> {
        callData.code =
            if (window == null) {
                1
            } else {
                close();
                0
            }
        (callData as CallData<Any?>).data = ""

        return callData
    }

    fun addWindowToken(window: Any) {
        this.window = window
    }

    fun close() {
        // The type checks run inside executeMain, and a registered object of any other type is
        // left as it is.
        executeMain {
            if (window is PopupWindow) {
                if (window is H5JsActivityComWindow) {
                    (window as H5JsActivityComWindow).setDismissPending(true)
                }
                (window as PopupWindow).dismiss()
            } else if (window is Activity) {
                (window as? Activity)?.finish()
            } else if (window is Dialog) {
                (window as? Dialog)?.dismiss()
            }
        }
    }
}
