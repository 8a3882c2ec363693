/* Stand-in for the UC webview SDK's DownloadSetup: the set-up that downloads a core update. */
package com.uc.webview.export.internal.setup;

public class DownloadSetup extends SetupTask {
}
