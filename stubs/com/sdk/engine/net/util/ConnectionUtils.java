/* Stand-in for the risk-control SDK's ConnectionUtils: closes a connection quietly. */
package com.sdk.engine.net.util;

import java.net.HttpURLConnection;

public class ConnectionUtils {
    public static void close(HttpURLConnection connection) {
        if (connection != null) {
            try {
                connection.disconnect();
            } catch (RuntimeException ignored) {
                // already closed
            }
        }
    }
}
