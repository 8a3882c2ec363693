/* Stand-in for the UC webview SDK's UpdateTask: a core update download (there is no update server here; start does nothing). */
package com.uc.webview.export.utility.download;

public class UpdateTask {
    public UpdateTask start() {
        return this;
    }
}
