/*
 * Content and channel settings of the plain-text notification the app posts for anchors: title,
 * text, channel, priority and lock-screen visibility.
 */
package com.elvedor.android.bean

import androidx.core.app.NotificationCompat

class TextNotificationData private constructor() {
    fun getContentTitle(): String = "缘圈"

    fun getContentText(): String = "有新的消息，快去看看吧"

    fun getChannelId(): String = "pp_text_notification"

    fun getChannelName(): String = "消息通知"

    fun getChannelDescription(): String = "新消息提醒"

    fun getPriority(): Int = NotificationCompat.PRIORITY_DEFAULT

    fun getChannelLockscreenVisibility(): Int = NotificationCompat.VISIBILITY_PUBLIC

    companion object {
        private val instance = TextNotificationData()

        @JvmStatic
        fun getInstance(): TextNotificationData = instance
    }
}
