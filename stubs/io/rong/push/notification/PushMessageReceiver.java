// Stand-in for RongCloud's io.rong.push.notification.PushMessageReceiver (not served): a broadcast
// receiver that turns push broadcasts (action MESSAGE_ARRIVED / MESSAGE_CLICKED, extras "message"
// with a PushNotificationMessage and "pushType" with a PushType name) into the callbacks subclasses override.
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.rong.push.PushType;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_MESSAGE_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String ACTION_MESSAGE_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";
    public static final String ACTION_THIRD_PARTY_PUSH_STATE = "io.rong.push.intent.THIRD_PARTY_PUSH_STATE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) return;
        String typeName = intent.getStringExtra("pushType");
        PushType type = typeName == null ? PushType.RONG : PushType.valueOf(typeName);
        PushNotificationMessage message = intent.getParcelableExtra("message");
        switch (intent.getAction()) {
            case ACTION_MESSAGE_ARRIVED:
                onNotificationMessageArrived(context, type, message);
                break;
            case ACTION_MESSAGE_CLICKED:
                onNotificationMessageClicked(context, type, message);
                break;
            case ACTION_THIRD_PARTY_PUSH_STATE:
                onThirdPartyPushState(type, intent.getStringExtra("action"), intent.getLongExtra("resultCode", 0L));
                break;
            default:
                break;
        }
    }

    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message) {
        return false;
    }

    public abstract boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage message);

    public void onThirdPartyPushState(PushType pushType, String action, long resultCode) {
    }
}
