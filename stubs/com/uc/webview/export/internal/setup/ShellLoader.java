/* Stand-in for the UC webview SDK's ShellLoader: loads the UC shell, dex, so files and core (none exist here: each step does nothing and no core files are found). */
package com.uc.webview.export.internal.setup;

import android.content.Context;

import java.util.Map;

public class ShellLoader {
    public static void loadSo(SetupContext setupContext, Context context, ClassLoader loader, int flags) {
    }

    public static void loadDex(SetupContext setupContext, Context context, ClassLoader loader, int flags) {
    }

    public static void loadShell(SetupContext setupContext, Context context, ClassLoader loader, Map<String, Object> options) {
    }

    public static boolean checkCoreFiles(Context context, SetupContext setupContext, Map<String, Object> options) {
        return false;
    }

    public static void loadCore(SetupContext setupContext, Map<String, Object> options, boolean coreReady, boolean reload, boolean full) {
    }
}
