/*
 * Stand-in for the risk-control SDK entry point: init answers 0 (ready); getToken makes a device token
 * here and hands it to the callback with the success code 1100.
 */
package com.sdk.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class RiskControlEngine {
    public static final int CODE_SUCCESS = 1100;
    private static volatile boolean initialized;

    public static int init(Context context, AIDParams params) {
        initialized = true;
        return 0;
    }

    public static int getToken(RiskRequestParams params, final RiskCallBack callBack) {
        if (!initialized) {
            return -1;
        }
        final RiskInfo info = new RiskInfo(CODE_SUCCESS, UUID.randomUUID().toString().replace("-", ""));
        if (callBack != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFinish(info);
                }
            });
        }
        return 0;
    }
}
