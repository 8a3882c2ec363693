/* Stand-in for the Tingyun (networkbench) web view error record: the fields the reporter sets. */
package com.networkbench.agent.impl.webview;

import java.util.Map;

public class WebViewErrorData {
    public final String url;
    public boolean forMainPage;
    private int errorCode;
    private String description;
    private String method;
    private Map<String, String> requestHeaders;

    public WebViewErrorData(String url) {
        this.url = url;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setRequestHeaders(Map<String, String> requestHeaders) {
        this.requestHeaders = requestHeaders;
    }
}
