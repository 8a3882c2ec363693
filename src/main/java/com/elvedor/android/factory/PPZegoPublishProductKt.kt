/*
 * Reports a push-stream stop event of type ZEGO_PUSH_STREAM, using the source as the event name.
 * The content says whether the app was in the background or the foreground, and a millisecond
 * timestamp is attached.
 */
@file:JvmName("PPZegoPublishProductKt")

package com.elvedor.android.factory

import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.framework.utils.report.MemeReporter
import com.elvedor.android.base.ActivityBackgroundManager

/**
 * 上报停止推流事件
 */
fun reportStopPush(soure:String) {
    // Holds the foreground or background label taken from ActivityBackgroundManager at the time of
    // the call.
    val orientation =
        if (ActivityBackgroundManager.instance.isInBackground()) "后台" else "前台"
    val eventParam = EventParam()
    eventParam.event = soure
    eventParam.event_type = "ZEGO_PUSH_STREAM"
    eventParam.timeStamp = System.currentTimeMillis().toString()
    eventParam.content = "停止推流  background = $orientation"
    MemeReporter.instance.reportInfo(eventParam)
}
