/* Stand-in for the UC webview SDK's CoreLifecycle: core start-up steps (no core here: each does nothing). */
package com.uc.webview.export.internal.setup;

import android.content.Context;

public class CoreLifecycle {
    public static void initCore() {
    }

    public static void afterInitCore() {
    }

    public static void warmUp(Context context) {
    }
}
