/* Stand-in for the UC webview SDK's SetupUtils: hands running-core facts to a set-up task's "running" listener. */
package com.uc.webview.export.internal.setup;

public class SetupUtils {
    public static void notifyRunningInfo(UCSetupTask task, UCMRunningInfo info) {
        if (task != null) {
            task.callback("running");
        }
    }
}
