/* Stand-in for the Tingyun (networkbench) instrumented X5 (com.tencent.smtt) WebViewClient: adds nothing to it. */
package com.networkbench.agent.impl.instrumentation;

import com.tencent.smtt.sdk.WebViewClient;

public class NBSWebViewClientX5 extends WebViewClient {
}
