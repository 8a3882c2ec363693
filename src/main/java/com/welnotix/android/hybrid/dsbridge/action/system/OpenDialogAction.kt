/*
 * Handles the asynchronous ui.modal.openAsync bridge call by turning the call's payload into a
 * DialogInfo and showing an AlertDialog over the current activity. call returns at once: code 0
 * when a dialog was shown, or 1 when the payload could not be parsed. The user's choice reaches
 * the page later, when a button or cancel listener completes the CompletionHandler with a
 * ResultInfo serialized to JSON.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import android.app.AlertDialog
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.hybrid.dsbridge.CompletionHandler
import com.welnotix.android.hybrid.dsbridge.action.BaseAsyncAction
import com.welnotix.android.hybrid.dsbridge.data.CallData
import com.welnotix.android.hybrid.dsbridge.data.DialogInfo
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class OpenDialogAction : BaseAsyncAction() {

    override fun call(callData: CallData<*>, handler: CompletionHandler<Any>): CallData<*> {
        // The payload is untyped, so it is written to JSON first and then read back as a
        // DialogInfo.
        val json = JSONUtils.toJson(callData.data)
        // Code 1 until the dialog info could be parsed and shown
        callData.code = 1
        JSONUtils.fromJsonString(json, DialogInfo::class.java)?.let {
            showDialog(it, handler)
            callData.code = 0
        }
        return callData
    }

    /**
     * Each button is added only when its show flag is set. With both flags off, cancelling is the
     * only way to leave the dialog.
     */
    fun showDialog(info: DialogInfo, handler: CompletionHandler<Any>) {
        val builder = AlertDialog.Builder(ActivityManager.getInstance().currentActivity, AlertDialog.THEME_HOLO_LIGHT)
                .setTitle(info.title)
                .setMessage(info.content)
                .setOnCancelListener { handler.complete() }
        if (info.showCancel) {
            builder.setNegativeButton(info.cancelText) { di, i ->
                handler.complete(JSONUtils.toJson(ResultInfo(false, true)))
                SensorsDataAutoTrackHelper.trackDialog(di, i)
            }
        }
        if (info.showOk) {
            builder.setPositiveButton(info.okText) { di, i ->
                handler.complete(JSONUtils.toJson(ResultInfo(true, false)))
                SensorsDataAutoTrackHelper.trackDialog(di, i)
            }
        }
        // Back press or an outside touch reports ResultInfo(false, false), so the page can tell
        // cancelling apart from either button.
        builder.setOnCancelListener {
            handler.complete(JSONUtils.toJson(ResultInfo(false, false)))
        }
        builder.create().show()
    }

    override fun getActionName() = "ui.modal.openAsync"

    /**
     * OK sends (true, false) and the negative button sends (false, true).
     */
    data class ResultInfo(var isOk: Boolean, var isCancel: Boolean)
}
