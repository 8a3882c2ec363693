/* Stand-in for the download library's Extra: the settings of one download request. */
package com.download.library;

import java.io.File;

public class Extra {
    String url;
    File file;
    boolean uniquePath = true;
    boolean forceDownload;
    boolean parallelDownload;
    int retry;

    public String getUrl() {
        return url;
    }

    public File getFile() {
        return file;
    }
}
