/* Stand-in for the UC webview SDK's CoreModuleLoader: loads a core module by path (none here). */
package com.uc.webview.export.internal.setup;

import android.content.Context;

public class CoreModuleLoader {
    public static void loadModule(Context context, Integer flags, String modulePath) {
    }
}
