/* Stand-in for the UC webview SDK's ContextPreparer: keeps the application context for the set-up. */
package com.uc.webview.export.internal.setup;

import android.content.Context;

public class ContextPreparer {
    public static void prepare(Context context) {
        if (context != null) {
            SetupGlobals.context = context.getApplicationContext();
        }
    }
}
