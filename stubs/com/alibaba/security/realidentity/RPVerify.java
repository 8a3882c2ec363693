/* Stand-in for the Alibaba real-identity (face verification) SDK: no verification can run here, so every attempt answers not verified (AUDIT_NOT). */
package com.alibaba.security.realidentity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RPVerify {
    private static boolean initialized;

    public static boolean init(Context context) {
        initialized = context != null;
        return initialized;
    }

    public static void startByNative(Context context, String token, final RPEventListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                listener.onFinish(RPResult.AUDIT_NOT, String.valueOf(RPResult.AUDIT_NOT.getCode()), "real-name verification is not available");
            }
        });
    }
}
