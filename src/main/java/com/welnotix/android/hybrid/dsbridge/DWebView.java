/*
 * System (android.webkit) WebView speaking the DSBridge protocol (DSBridgeCore), for pages shown
 * without X5: same addJavascriptObject / callHandler as DX5WebView.
 */
package com.welnotix.android.hybrid.dsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * System WebView that adds one DSBridgeCore's bridge object to the page as "_dsbridge" and passes
 * namespace objects and callHandler calls through to that core.
 */
public class DWebView extends WebView {
    private final DSBridgeCore bridgeCore = new DSBridgeCore(new DSBridgeCore.ScriptRunner() {
        @Override
        public void run(String script) {
            // The core switches to the main thread before calling this, as WebView needs for
            // evaluateJavascript; the page's result is ignored.
            DWebView.super.evaluateJavascript(script, null);
        }
    });

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors run this, so JavaScript is on and the bridge object is added however the
     * view is built.
     */
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(bridgeCore.bridge, DSBridgeCore.BRIDGE_NAME);
    }

    public void addJavascriptObject(Object object, String namespace) {
        bridgeCore.addJavascriptObject(object, namespace);
    }

    public void removeJavascriptObject(String namespace) {
        bridgeCore.removeJavascriptObject(namespace);
    }

    public void callHandler(String method, Object[] args, OnReturnValue handler) {
        bridgeCore.callHandler(method, args, handler);
    }

    @Override
    public void destroy() {
        // Clearing first drops waiting return-value handlers and exposed objects, so a later page
        // answer or call finds nothing to reach.
        bridgeCore.clear();
        super.destroy();
    }
}
