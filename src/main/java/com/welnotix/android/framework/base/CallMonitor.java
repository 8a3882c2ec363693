/*
 * Relays phone call-state changes to open activities. startCallMonitor registers a single static
 * PhoneStateListener with TelephonyManager. On each change, the listener walks ActivityManager's
 * tracked activities and calls onCallStateChanged2 with the TelephonyManager call-state value on
 * those that implement OnCallStateChangeListener.
 */
package com.welnotix.android.framework.base;

import android.app.Activity;
import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.List;

public class CallMonitor {
    private static PhoneStateListener phoneStateListener =
            new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String phoneNumber) {
                    super.onCallStateChanged(state, phoneNumber);
                    // Iterates the live list kept by ActivityManager, so only activities that have
                    // been created and not yet destroyed receive the event.
                    List<Activity> list = ActivityManager.getInstance().getActivities();
                    for (Activity activity : list) {
                        if(activity instanceof OnCallStateChangeListener){
                            ((OnCallStateChangeListener) activity).onCallStateChanged2(state);
                        }
                    }
                }
            };

    public static void startCallMonitor(Context context) {
        // Any exception, including a null service, is printed, and monitoring simply does not
        // start.
        try {
            ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnCallStateChangeListener {
        void onCallStateChanged2(int state);
    }
}
