// Stand-in for RongCloud's io.rong.common.rlog.RLog (not served): log calls go to android.util.Log.
package io.rong.common.rlog;

/**
 * Forwards every call unchanged to io.rong.common.RLog, which logs through android.util.Log.
 */
public class RLog {
    public static void v(String tag, String msg) { io.rong.common.RLog.v(tag, msg); }
    public static void d(String tag, String msg) { io.rong.common.RLog.d(tag, msg); }
    public static void i(String tag, String msg) { io.rong.common.RLog.i(tag, msg); }
    public static void w(String tag, String msg) { io.rong.common.RLog.w(tag, msg); }
    public static void e(String tag, String msg) { io.rong.common.RLog.e(tag, msg); }
    public static void e(String tag, String msg, Throwable t) { io.rong.common.RLog.e(tag, msg, t); }
}
