/*
 * Adds a cdnUrl string and a files list to whatever BadgeResult holds. Both are plain get/set
 * pairs that stay null until they are set or parsed.
 */
package com.welnotix.android.cloudapi.result;

import java.util.List;

public class H5ResourceResult extends BadgeResult {
    private String cdnUrl;
    private List<String> files;

    public String getCdnUrl() {
        return cdnUrl;
    }

    public void setCdnUrl(String cdnUrl) {
        this.cdnUrl = cdnUrl;
    }

    public List<String> getFiles() {
        return files;
    }

    public void setFiles(List<String> files) {
        this.files = files;
    }
}
