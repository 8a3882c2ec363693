/* Stand-in for the UC webview SDK's SetupListener: the set-up task type that event and builder chains are cast to. */
package com.uc.webview.export.internal.setup;

public class SetupListener extends UCSetupTask {
}
