/* Stand-in for the Tingyun (networkbench) web view error code table: codes pass through unchanged. */
package com.networkbench.agent.impl.webview;

public class WebViewErrorCodes {
    public static int toErrorCode(int code) {
        return code;
    }
}
