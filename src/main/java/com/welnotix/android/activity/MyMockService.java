/*
 * Bound service with no behaviour: each bind returns a new, empty Binder.
 */
package com.welnotix.android.activity;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class MyMockService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }
}
