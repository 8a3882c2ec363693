/* Stand-in for the UC webview SDK's SetupResults: set-up result codes. */
package com.uc.webview.export.internal.setup;

public enum SetupResults {
    SUCCESS(0),
    FAILURE(-1);

    public final Integer code;

    SetupResults(int code) {
        this.code = code;
    }
}
