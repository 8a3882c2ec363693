/*
 * Keeps the builder of the app's standing notification, so later updates can rebuild it with the
 * same settings.
 */
package com.elvedor.android.notification

import androidx.core.app.NotificationCompat

object GlobalNotificationBuilder {

    @Volatile
    private var builder: NotificationCompat.Builder? = null

    @JvmStatic
    fun setBuilder(builder: NotificationCompat.Builder?) {
        this.builder = builder
    }

    @JvmStatic
    fun getBuilder(): NotificationCompat.Builder? = builder
}
