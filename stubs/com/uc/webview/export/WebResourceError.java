/* Stand-in for the UC webview WebResourceError: an error code and description. */
package com.uc.webview.export;

public abstract class WebResourceError {
    public abstract int getErrorCode();

    public abstract CharSequence getDescription();
}
