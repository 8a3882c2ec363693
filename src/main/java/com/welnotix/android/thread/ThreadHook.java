/*
 * Debug switch that names the app's anonymous threads after the code that started them, so
 * thread dumps show who created each thread. Turned on by a server property.
 */
package com.welnotix.android.thread;

import com.welnotix.android.sdk.lib.util.LogUtils;

public final class ThreadHook {

    private static volatile boolean enabled;

    private ThreadHook() {
    }

    public static void enableThreadHook() {
        if (enabled) {
            return;
        }
        enabled = true;
        LogUtils.logInfo("ThreadHook", "thread hook enabled");
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
