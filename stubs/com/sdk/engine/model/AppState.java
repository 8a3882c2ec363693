/* Stand-in for the risk-control SDK's AppState: the app state a dispatch works from (package, token, packages, upload settings). */
package com.sdk.engine.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppState {
    private static volatile List<?> files = new ArrayList<>();
    private final String packageName;
    private final String token;
    private final List<PackageInfo> packages;
    private final Map<String, Object> uploadSettings;

    public AppState(String packageName, String token, List<PackageInfo> packages, Map<String, Object> uploadSettings) {
        this.packageName = packageName;
        this.token = token;
        this.packages = packages;
        this.uploadSettings = uploadSettings;
    }

    public static void setFiles(List<?> list) {
        files = list;
    }

    public static List<?> getFiles() {
        return files;
    }

    public List<PackageInfo> getPackages() {
        return packages;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getToken() {
        return token;
    }

    public Map<String, Object> getUploadSettings() {
        return uploadSettings;
    }
}
