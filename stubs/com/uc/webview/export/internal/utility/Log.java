/* Stand-in for the UC webview SDK's Log: SDK log lines to android.util.Log. */
package com.uc.webview.export.internal.utility;

public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        android.util.Log.i(tag, msg, tr);
    }
}
