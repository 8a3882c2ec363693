/* Stand-in for the UC webview SDK's SDKFactory: whether web views check the core type before they are made (no). */
package com.uc.webview.export.internal;

public class SDKFactory {
    public static boolean shouldCheckCoreType() {
        return false;
    }
}
