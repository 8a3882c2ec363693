/* Stand-in for the risk-control SDK's Logger: warnings and errors to android.util.Log. */
package com.sdk.engine.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "RiskSDK";

    public static void warn(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void error(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
