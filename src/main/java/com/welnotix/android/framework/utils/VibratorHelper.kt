/*
 * Vibrates the phone for a number of milliseconds (gift combos, call rings, games).
 */
package com.welnotix.android.framework.utils

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import com.welnotix.android.framework.base.BaseApplication

/**
 * Every path leaves quietly without vibrating when the application is missing, the service is not
 * a Vibrator, or the device has no vibrator.
 */
object VibratorHelper {

    @JvmStatic
    val instance: VibratorHelper
        get() = this

    @JvmStatic
    fun vibrate(millis: Long) {
        val context: Context = BaseApplication.getApplication() ?: return
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
        if (!vibrator.hasVibrator()) return
        // VibrationEffect exists only from API 26, where DEFAULT_AMPLITUDE lets the device choose
        // the strength; older devices take the millisecond overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(millis)
        }
    }
}
