/*
 * Creates the notification channel of the app's standing text notification and returns its id.
 * The channel's importance follows the notification's priority and it shows on the lock screen as
 * the notification data says. Below Android 8 there are no channels and only the id is returned.
 */
package com.elvedor.android.helper

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.elvedor.android.bean.TextNotificationData

object NotificationUtil {

    const val TEXT_CHANNEL_ID = "pp_text_notification"
    private const val TEXT_CHANNEL_NAME = "常驻通知"

    @JvmStatic
    fun createNotificationChannel(context: Context, data: TextNotificationData): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = when {
                data.getPriority() >= NotificationCompat.PRIORITY_HIGH -> NotificationManager.IMPORTANCE_HIGH
                data.getPriority() <= NotificationCompat.PRIORITY_LOW -> NotificationManager.IMPORTANCE_LOW
                else -> NotificationManager.IMPORTANCE_DEFAULT
            }
            val channel = NotificationChannel(TEXT_CHANNEL_ID, TEXT_CHANNEL_NAME, importance)
            channel.lockscreenVisibility = data.getChannelLockscreenVisibility()
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
        }
        return TEXT_CHANNEL_ID
    }
}
