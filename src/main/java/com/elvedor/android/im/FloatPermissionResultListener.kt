/*
 * Accepts the floating window permission result and ignores it, whether the permission was granted
 * or not.
 */
package com.elvedor.android.im

import com.lzf.easyfloat.interfaces.OnPermissionResult

internal class FloatPermissionResultListener : OnPermissionResult {
    override fun permissionResult(isOpen: Boolean) {
        // 悬浮窗权限结果回调，不做处理
    }
}
