/*
 * Turns a received push notification into a launch of the entry activity, carrying the push's
 * target as extras. The notification payload is parsed from JSON into a message object, which
 * openPage maps to the extras "from" and "data". startEntryActivity does the same mapping for an
 * existing message, without the launcher action and category and without the page override.
 */
package com.elvedor.android.manager

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.welnotix.android.activity.EntryActivity
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.elvedor.android.bean.PPPushMessageInfo
import io.rong.push.PushType
import io.rong.push.notification.PushNotificationMessage

/**
 * 推送控制
 */
object PPPushManager {
    /**
     * 打印标签
     */
    val TAG = "PPPushManager"


    fun onPushReceived(context: Context?, pushType: PushType?, pushNotificationMessage: PushNotificationMessage?) {

        val pushSerial = pushNotificationMessage?.pushData

        Log.e(TAG, "${pushSerial}   pushType    ${pushType?.name}")

        // If this yields null, openPage still launches the entry activity, only without extras.
        val pushMessageInfo = JSONUtils.fromJson(pushSerial, PPPushMessageInfo::class.java)

        openPage(context, pushMessageInfo)
    }


    fun openPage(context: Context?,pushMessageInfo: PPPushMessageInfo?) {
        val onIntent = Intent()
        onIntent.action = "android.intent.action.MAIN"
        onIntent.addCategory("android.intent.category.LAUNCHER")
        // NEW_TASK lets the launch work from a non-Activity context such as a push callback.
        onIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        // A non-empty page overrides type and url overrides body, e.g. page "x" and url "y" give
        // from = "x" and data = "y". This changes the passed object itself.
        if (!TextUtils.isEmpty(pushMessageInfo?.page)) {
            pushMessageInfo?.type = pushMessageInfo?.page
            pushMessageInfo?.body = pushMessageInfo?.url
        }
        if (!TextUtils.isEmpty(pushMessageInfo?.type))
            onIntent.putExtra("from", pushMessageInfo?.type)
        if (!TextUtils.isEmpty(pushMessageInfo?.body))
            onIntent.putExtra("data", pushMessageInfo?.body)

        // A null context throws here.
        onIntent.setClass(context!!, EntryActivity::class.java)
        context.startActivity(onIntent)
    }

    fun startEntryActivity(context: Context,pushMessageInfo: PPPushMessageInfo?) {
        try {
            val onIntent = Intent()
            if (!TextUtils.isEmpty(pushMessageInfo?.type))
            onIntent.putExtra("from", pushMessageInfo?.type)
            if (!TextUtils.isEmpty(pushMessageInfo?.body))
            onIntent.putExtra("data", pushMessageInfo?.body)
            onIntent.setClass(context, EntryActivity::class.java)
            context.startActivity(onIntent)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("yyyy", Log.getStackTraceString(e))
        }
    }
}
