/* Stand-in for the risk-control SDK's ProxyConfig: an HTTP proxy host and port. */
package com.sdk.engine.net.config.proxy;

public class ProxyConfig {
    private final String host;
    private final int port;

    public ProxyConfig(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
