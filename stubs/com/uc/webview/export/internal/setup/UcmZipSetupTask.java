/* Stand-in for the UC webview SDK's UcmZipSetupTask: sets a core up from a UCM zip (there is no UC core here: the task ends at once). */
package com.uc.webview.export.internal.setup;

public class UcmZipSetupTask extends SetupTask {
}
