/* Stand-in for the UC webview SDK's SetupGlobals: process-wide set-up state. */
package com.uc.webview.export.internal.setup;

import android.content.Context;

public class SetupGlobals {
    public static volatile Context context;
    public static volatile boolean coreFactoryEnabled;
}
