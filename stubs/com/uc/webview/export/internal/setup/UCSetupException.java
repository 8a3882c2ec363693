/* Stand-in for the UC webview SDK's UCSetupException: a set-up failure with a code. */
package com.uc.webview.export.internal.setup;

public class UCSetupException extends RuntimeException {
    private final int code;

    public UCSetupException(int code, String message) {
        super(message);
        this.code = code;
    }

    public UCSetupException(Throwable cause) {
        super(cause);
        this.code = 0;
    }

    public int errCode() {
        return code;
    }
}
