/* Stand-in for the Tingyun (networkbench) instrumented android.webkit.WebViewClient: adds nothing to WebViewClient. */
package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebViewClient;

public class NBSWebViewClient extends WebViewClient {
}
