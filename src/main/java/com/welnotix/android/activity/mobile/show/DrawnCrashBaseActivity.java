/*
 * Base activity for withdrawal screens that lets one screen close all of them at once. Each
 * instance registers a finish receiver in onCreate and removes it in onDestroy. finishApply
 * broadcasts the action that triggers those receivers. The INTENT_KEY constants name the
 * withdrawal details passed between screens.
 */
package com.welnotix.android.activity.mobile.show;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.welnotix.android.activity.base.ActionBarActivity;

/**
 * 提现基类
 */
public class DrawnCrashBaseActivity extends ActionBarActivity {

    /**
     * Identical to ApplyStarBaseActivity.ACTION_FINISH_APPLY, so a broadcast from either base
     * class finishes instances of both.
     */
    public static final String ACTION_FINISH_APPLY = "Action.finish.apply";

    /**
     * 提现信息
     */
    public static final String INTENT_KEY_TOTAL_CASH = "INTENT_KEY_TOTAL_CASH";
    public static final String INTENT_KEY_USER_NAME = "INTENT_KEY_USER_NAME";
    public static final String INTENT_KEY_BANK_NAME = "INTENT_KEY_BANK_NAME";
    public static final String INTENT_KEY_BANK_CARD = "INTENT_KEY_BANK_CARD";
    public static final String INTENT_KEY_BANK_LOCATION = "INTENT_KEY_BANK_LOCATION";

    private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_FINISH_APPLY);
        // Paired with unregisterReceiver in onDestroy: dropping the unregister leaks the receiver,
        // and dropping the register makes onDestroy throw.
        this.registerReceiver(mFinishReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mFinishReceiver);
    }

    /**
     * Every registered instance finishes on this broadcast, the sender included.
     */
    public void finishApply() {
        sendBroadcast(new Intent(
                ACTION_FINISH_APPLY));
    }
}
