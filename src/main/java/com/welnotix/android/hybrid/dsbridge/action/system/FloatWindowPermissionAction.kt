/*
 * Checks the floating-window permission against the current top activity, showing a toast when it
 * is already granted and requesting it through EasyFloat's PermissionUtils otherwise.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.lzf.easyfloat.interfaces.OnPermissionResult
import com.lzf.easyfloat.permission.PermissionUtils
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.data.CallData

class FloatWindowPermissionAction : BaseAction {
    override fun getActionName(): String = "custom.system.float"

    override fun call(callData: CallData<*>): CallData<*> {
        val act = ActivityManager.getInstance().topActivity
        // With no live top activity nothing happens, and in every case the CallData returns
        // unchanged before any permission result arrives.
        if (act != null && !act.isDestroyed) {
            if (PermissionUtils.checkPermission(act)) {
                PromptUtils.showToast("已设置提醒")
            } else {
                PermissionUtils.requestPermission(act, object : OnPermissionResult {
                    // The result is discarded, so the page never learns whether permission was
                    // granted.
                    override fun permissionResult(isOpen: Boolean) {
                    }
                })
            }
        }
        return callData
    }
}
