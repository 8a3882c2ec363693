/*
 * Activity helpers compiled into a Java class named ExtKt. isImScreen is true when the intent is
 * null, lacks Intent_imScreen, or holds 100. isCurrentImScreen applies this to the top activity
 * and returns false when there is none.
 */
@file:JvmName("ExtKt")

package com.welnotix.android.utils

import android.app.Activity
import com.welnotix.android.framework.base.ActivityManager

fun Activity.isImScreen(): Boolean {
    return (intent?.getIntExtra("Intent_imScreen", 100) ?: 100) == 100
}

fun isCurrentImScreen(): Boolean {
    return ActivityManager.getInstance().topActivity?.isImScreen() ?: false
}
