/* Stand-in for the risk-control SDK's HttpResponse: a response's status and body. */
package com.sdk.engine.net.response;

import java.io.IOException;
import java.io.InputStream;

public interface HttpResponse {
    int getStatusCode() throws IOException;

    InputStream getBody() throws IOException;
}
