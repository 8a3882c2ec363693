/*
 * Keeps the server heartbeat running while the screen is on: registered once by the
 * application, it starts the heartbeat at once and on screen-on/unlock, and stops it on
 * screen-off.
 */
package com.welnotix.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.welnotix.android.service.HeartbeatService;

public class HeartbeatReceiver extends BroadcastReceiver {

    private static HeartbeatReceiver registered;

    public static synchronized void register(Context context) {
        if (registered != null || context == null) {
            return;
        }
        registered = new HeartbeatReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.getApplicationContext().registerReceiver(registered, filter);
        HeartbeatService.getInstance().startHeartbeat();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            HeartbeatService.getInstance().stopHeartbeat();
        } else if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
            // stop first, so a second start does not run two tick chains
            HeartbeatService.getInstance().stopHeartbeat();
            HeartbeatService.getInstance().startHeartbeat();
        }
    }
}
