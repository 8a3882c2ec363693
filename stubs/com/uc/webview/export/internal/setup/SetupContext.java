/* Stand-in for the UC webview SDK's SetupContext: what a set-up run has found (modules, so dir, shell class loader). */
package com.uc.webview.export.internal.setup;

import android.util.Pair;

public class SetupContext {
    public ClassLoader mSdkShellClassLoader;
    public Pair<String, String> sdkShellModule = new Pair<>(null, null);
    public Pair<String, String> coreImplModule = new Pair<>(null, null);
    public String soDirPath;
}
