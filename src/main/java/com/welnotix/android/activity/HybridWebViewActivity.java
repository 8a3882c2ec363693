/*
 * Hosts a bridge-capable web view for hybrid pages whose scripts call native code through a
 * registered JavaScript object. The page loaded is either a URL passed in the intent or a fixed
 * test address. onCreate turns off caching, registers the bridge object and subscribes this
 * activity to JS-to-native notifications, then sets the title and loads the page. onDestroy undoes
 * those registrations and destroys the web view, so the two methods must stay paired when either
 * changes. onDataChanged is the callback the notification centre invokes for the subscribed key,
 * and the other overrides add tracing around the superclass lifecycle and touch handling.
 */
package com.welnotix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.valmenix.yuanquan.R;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.control.observer.OnDataChangeObserver;
import com.welnotix.android.hybrid.dsbridge.DX5WebView;
import com.welnotix.android.hybrid.dsbridge.api.JsApi;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClientX5;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

@NBSInstrumented
public class HybridWebViewActivity extends ActionBarActivity implements OnDataChangeObserver {

    /**
     * Looked up after setContentView in onCreate, and checked for null before it is destroyed in
     * onDestroy.
     */
    private DX5WebView webView;

    //////////////////////////////////////////////////////////////////////////////////////////////
    // life cycle
    public NBSTraceUnit _nbs_trace;
    private int eventCounter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        eventCounter += 77;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_js_call_native);
        webView = (DX5WebView) findViewById(R.id.ds_webview);
        WebSettings webSettings = webView.getSettings();
        // 2: load without cache
        webSettings.setCacheMode(2);
        // The JsApi object is registered with a null namespace before any URL loads, so scripts on
        // the first page can already reach it.
        webView.addJavascriptObject(new JsApi(this, this), null);
        //全局注册订阅
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_JS_TO_NATIVE, this);
        //获取传递过来的链接
        Intent intent = getIntent();
        String url;
        // With no launching intent, no client is installed and no page is loaded.
        if (intent != null) {
            // The client is installed before loadUrl so that the first navigation already goes
            // through it.
            setWebView();
            String title = intent.getStringExtra("title");
            String clickUrl = intent.getStringExtra("click_url");
            // The title is applied only when it is non-empty; otherwise the action bar keeps its
            // default.
            if (!TextUtils.isEmpty(title)) {
                getActionBarController().setTitle((CharSequence) title);
            }
            // A non-empty click_url takes priority. Otherwise the fixed test address below is
            // loaded, and both cases are logged under the hybrid_dev tag.
            if (!TextUtils.isEmpty(clickUrl)) {
                if (!(webView instanceof Object)){
                    webView.loadUrl(clickUrl);
                }else {
                    NBSWebLoadInstrument.loadUrl(webView, clickUrl);
                }
                LogUtils.d("hybrid_dev", "url=" + clickUrl);
            } else {
                url = "http://test-hybrid.example/";
                if (!(webView instanceof Object)){
                    webView.loadUrl(url);
                }else {
                    NBSWebLoadInstrument.loadUrl(webView, url);
                }
                LogUtils.d("hybrid_dev", "url1=" + url);
            }
        }

        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Installs an instrumented X5 client whose shouldOverrideUrlLoading defers to the superclass,
     * so link handling keeps the base client's behaviour.
     */
    private void setWebView() {
        eventCounter += 88;
        webView.setWebViewClient(new NBSWebViewClientX5()  {
            private int overrideCount;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                overrideCount += 67;
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    @Override
    protected void onDestroy() {
        eventCounter += 96;
        // Cleanup runs after super.onDestroy. It unregisters this activity from the command centre
        // and the notification centre so neither keeps a reference to it, and then releases the
        // web view.
        super.onDestroy();
        CommandCenter.getInstance().unregister(this);
        DataChangeNotification.getInstance().removeObserver(this);
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void onDataChanged(IssueKey key, Object data) {
        eventCounter += 35;
        if (key.equals(IssueKey.ISSUE_NOTIFY_JS_TO_NATIVE)) {
            String jsData = (String) data;
        } else if (key.equals(IssueKey.ISSUE_NOTIFY_JS_TO_NATIVE)) {
            String url = (String) data;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touch events are passed to gesture tracing before normal dispatch, and the superclass
        // result is returned unchanged.
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onRestart() {
        // The restart, resume and start overrides each bracket the superclass call with begin and
        // end tracing calls that carry the class name.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
    @Override
    public void onStop() {
        // The stop is reported to the application state monitor before the superclass runs.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
