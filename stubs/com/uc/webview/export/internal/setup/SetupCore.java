/* Stand-in for the UC webview SDK's SetupCore: holds the running set-up task. */
package com.uc.webview.export.internal.setup;

public class SetupCore {
    public UCSetupTask setupTask;
}
