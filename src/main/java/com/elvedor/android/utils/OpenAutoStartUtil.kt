/*
 * Opens the system pages where the user lets the app start by itself or run without battery
 * limits; when a page is missing, the app's details page opens instead.
 */
package com.elvedor.android.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object OpenAutoStartUtil {

    @JvmStatic
    fun openAutoStartSetting(context: Context) {
        openOrDetails(context, Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", context.packageName, null)))
    }

    @JvmStatic
    fun openBatterySetting(context: Context) {
        openOrDetails(context, Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
    }

    private fun openOrDetails(context: Context, intent: Intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        } else {
            context.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.packageName, null)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
