/*
 * Bean carrying platform, version and network values, with no logic of its own.
 */
package com.welnotix.android.hybrid.dsbridge.data;

public class SystemInfo {
    private String platform;
    private String version;
    /**
     * network is a primitive int, so it reads 0 when never set.
     */
    private int network;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getNetwork() {
        return network;
    }

    public void setNetwork(int network) {
        this.network = network;
    }
}
