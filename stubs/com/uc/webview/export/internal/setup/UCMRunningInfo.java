/* Stand-in for the UC webview SDK's UCMRunningInfo: facts about the running core. */
package com.uc.webview.export.internal.setup;

public class UCMRunningInfo {
    public int coreType;
}
