/* Stand-in for the UC webview SDK's CoreFactory: sets the UC core up (nothing to set up here). */
package com.uc.webview.export.internal.uc;

import android.content.Context;

public class CoreFactory {
    private static volatile boolean initialized;

    public static void init(Context context) {
        initialized = true;
    }

    public static void init() {
        initialized = true;
    }
}
