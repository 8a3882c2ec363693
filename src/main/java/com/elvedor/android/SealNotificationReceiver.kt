/*
 * Handles taps on RongCloud push notifications by tracking a click event with the push title and
 * passing the message to PPPushManager, and logs state changes of the third-party vendor push
 * channel.
 */
package com.elvedor.android

import android.content.Context
import android.util.Log
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.elvedor.android.manager.PPPushManager
import io.rong.push.PushType
import io.rong.push.notification.PushMessageReceiver
import io.rong.push.notification.PushNotificationMessage

class SealNotificationReceiver : PushMessageReceiver() {
    private val TAG = "PushMessageReceiver"

    override fun onNotificationMessageClicked(context: Context?, messageType: PushType?, message: PushNotificationMessage?): Boolean {
        Log.e(TAG, "notificationMessageClicked -> $messageType, message:${message?.pushData}")

        // A null message or title is tracked as an empty string, so the event is always sent.
        SensorsAutoTrackUtils.getInstance().trackClickWithProperty("Af000b003", "display_contents_concretely", message?.pushTitle ?: "")
        PPPushManager.onPushReceived(context, messageType, message)

        // Returning true tells the push SDK that the tap was handled here.
        return true
    }

    //第三方厂商推送的状态。
    override fun onThirdPartyPushState(pushType: PushType?, action: String?, resultCode: Long) {
        super.onThirdPartyPushState(pushType, action, resultCode)
        Log.e(TAG, "pushType   $pushType  action   $action    resultCode   $resultCode ")

    }
}
