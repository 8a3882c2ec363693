/*
 * Stand-in for EasyFloat's overlay PermissionUtils (a = the one-letter names callers use for the same
 * calls): checkPermission reads Settings.canDrawOverlays; requestPermission opens the system overlay
 * settings page when it is missing and reports the state as it stands.
 */
package com.lzf.easyfloat.permission

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import com.lzf.easyfloat.interfaces.OnPermissionResult

object PermissionUtils {
    @JvmStatic
    fun checkPermission(context: Context?): Boolean {
        if (context == null) return false
        return Settings.canDrawOverlays(context)
    }

    /** Same as checkPermission. */
    @JvmStatic
    fun a(context: Context?): Boolean = checkPermission(context)

    @JvmStatic
    fun requestPermission(activity: Activity?, result: OnPermissionResult) {
        val granted = checkPermission(activity)
        if (!granted && activity != null) {
            try {
                activity.startActivity(
                    Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName))
                )
            } catch (e: Exception) {
                // no settings page on this device
            }
        }
        Handler(Looper.getMainLooper()).post { result.permissionResult(checkPermission(activity)) }
    }

    /** Same as requestPermission. */
    @JvmStatic
    fun a(activity: Activity?, result: OnPermissionResult) = requestPermission(activity, result)
}
