/* Stand-in for the UC webview SDK's SdCoreSetupCallback: the CoreSetupTask's listener for its sub-task's event (the stand-in takes no action on it). */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

public class SdCoreSetupCallback implements ValueCallback<UCSetupTask> {
    private final CoreSetupTask owner;

    public SdCoreSetupCallback(CoreSetupTask owner) {
        this.owner = owner;
    }

    @Override
    public void onReceiveValue(UCSetupTask value) {
    }
}
