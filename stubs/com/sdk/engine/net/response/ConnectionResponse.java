/* Stand-in for the risk-control SDK's ConnectionResponse: the response of an HttpURLConnection. */
package com.sdk.engine.net.response;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class ConnectionResponse implements HttpResponse {
    private final HttpURLConnection connection;

    public ConnectionResponse(HttpURLConnection connection) {
        this.connection = connection;
    }

    @Override
    public int getStatusCode() throws IOException {
        return connection.getResponseCode();
    }

    @Override
    public InputStream getBody() throws IOException {
        return connection.getInputStream();
    }
}
