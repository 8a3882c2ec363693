/* Stand-in for the Tingyun (networkbench) web-load hook: loads the URL into the given web view, unmeasured. */
package com.networkbench.agent.impl.instrumentation;

public class NBSWebLoadInstrument {
    public static void loadUrl(com.tencent.smtt.sdk.WebView webView, String url) {
        webView.loadUrl(url);
    }

    public static void loadUrl(android.webkit.WebView webView, String url) {
        webView.loadUrl(url);
    }
}
