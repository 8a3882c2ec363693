/*
 * X5 WebView speaking the DSBridge protocol (DSBridgeCore): the page calls native objects added
 * through addJavascriptObject with window._dsbridge.call(method, '{"data":..,"_dscbstub":cb}');
 * native code calls page handlers with callHandler.
 */
package com.welnotix.android.hybrid.dsbridge;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class DX5WebView extends WebView {
    private final DSBridgeCore bridgeCore = new DSBridgeCore(new DSBridgeCore.ScriptRunner() {
        @Override
        public void run(String script) {
            DX5WebView.super.evaluateJavascript(script, null);
        }
    });

    public DX5WebView(Context context) {
        super(context);
        init();
    }

    public DX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(bridgeCore.bridge, DSBridgeCore.BRIDGE_NAME);
    }

    /** Adds an object whose @JavascriptInterface methods the page may call, under a namespace (null: none). */
    public void addJavascriptObject(Object object, String namespace) {
        bridgeCore.addJavascriptObject(object, namespace);
    }

    public void removeJavascriptObject(String namespace) {
        bridgeCore.removeJavascriptObject(namespace);
    }

    /** Turns on the page caches (DOM storage, database, app cache) with the default cache mode. */
    public void openCache() {
        WebSettings settings = getSettings();
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(getContext().getDir("webcache", Context.MODE_PRIVATE).getPath());
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    public void callHandler(String method, Object[] args) {
        callHandler(method, args, null);
    }

    public void callHandler(String method, OnReturnValue handler) {
        callHandler(method, null, handler);
    }

    /** Calls the page handler registered under method; its return value reaches handler. */
    public void callHandler(String method, Object[] args, OnReturnValue handler) {
        bridgeCore.callHandler(method, args, handler);
    }

    /** Runs script in the page, on the main thread. */
    public void evaluateJavascript(String script) {
        bridgeCore.evaluateJavascript(script);
    }

    @Override
    public void destroy() {
        bridgeCore.clear();
        super.destroy();
    }
}
