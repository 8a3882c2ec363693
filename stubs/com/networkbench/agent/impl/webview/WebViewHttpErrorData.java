/* Stand-in for the Tingyun (networkbench) web view HTTP error record: the fields the reporter sets. */
package com.networkbench.agent.impl.webview;

import java.io.InputStream;
import java.util.Map;

public class WebViewHttpErrorData extends WebViewErrorData {
    public boolean httpError;
    private boolean hasGesture;
    private InputStream data;
    private String encoding;
    private String mimeType;
    private String reasonPhrase;
    private Map<String, String> responseHeaders;
    private int statusCode;

    public WebViewHttpErrorData(String url) {
        super(url);
    }

    public void setHasGesture(boolean hasGesture) {
        this.hasGesture = hasGesture;
    }

    public void setData(InputStream data) {
        this.data = data;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setReasonPhrase(String reasonPhrase) {
        this.reasonPhrase = reasonPhrase;
    }

    public void setResponseHeaders(Map<String, String> responseHeaders) {
        this.responseHeaders = responseHeaders;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
