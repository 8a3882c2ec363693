/* Stand-in for Baidu location's background service (obfuscated class name f): does nothing. */
package com.baidu.location;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class f extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
