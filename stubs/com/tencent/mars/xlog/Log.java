/* Stand-in for Tencent mars xlog's Log: closing a log instance does nothing. */
package com.tencent.mars.xlog;

public class Log {
    public static void closeLogInstance(String prefix) {
    }
}
