/* Stand-in for the risk-control SDK's ConnectionHandler: works on an open connection. */
package com.sdk.engine.net.handler;

import java.net.HttpURLConnection;

public interface ConnectionHandler {
    void handle(HttpURLConnection connection);
}
