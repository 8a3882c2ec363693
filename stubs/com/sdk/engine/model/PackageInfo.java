/* Stand-in for the risk-control SDK's PackageInfo: an installed package the SDK collects files for. */
package com.sdk.engine.model;

public class PackageInfo {
    private final String packageName;

    public PackageInfo(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PackageInfo && String.valueOf(packageName).equals(((PackageInfo) o).packageName);
    }

    @Override
    public int hashCode() {
        return String.valueOf(packageName).hashCode();
    }
}
