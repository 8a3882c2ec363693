/*
 * Turns phone-call broadcasts into app events: an outgoing call, ringing, answering and hanging
 * up are announced through DataChangeNotification so a live room can pause and resume.
 */
package com.welnotix.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;

/**
 * Each broadcast becomes at most one notification with null data.
 */
public class PhoneStatReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // Returns at once, so an outgoing-call broadcast is never also matched against a call
        // state.
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MOBILE_OUT_CALL, null);
            return;
        }
        // A missing or unknown state sends nothing.
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MOBILE_CALL_RING, null);
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MOBILE_CALL_ACCEPT, null);
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MOBILE_CALL_IDLE, null);
        }
    }
}
