/* Stand-in for the UC webview SDK's UCLoader: the class loader of a UC module (dex path, odex dir, so dir); it loads through its parent. */
package com.uc.webview.export.cyclone;

public class UCLoader extends ClassLoader {
    private final String dexPath;
    private final String odexDir;
    private final String soDir;

    public UCLoader(String dexPath, String odexDir, String soDir, ClassLoader parent) {
        super(parent);
        this.dexPath = dexPath;
        this.odexDir = odexDir;
        this.soDir = soDir;
    }
}
