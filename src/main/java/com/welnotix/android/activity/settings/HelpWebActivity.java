/*
 * Hosts a web page in an X5 web view, taking the URL, title and action-bar visibility from the
 * launching Intent. onCreate reads the extras and finds the progress bar. It then sets up the web
 * view with a JS bridge, zoom and a user-agent suffix. Its client toggles the progress bar,
 * finishes the activity on a special close URL and serves requests from an offline H5 cache when a
 * cached stream exists. While the activity lives it observes multi-PK enter-room notices and opens
 * a PK-room dialog for each one. onDestroy tears down the web view, sends a close notice over a
 * binder, dismisses any shown PK dialog and unregisters the observer.
 */
package com.welnotix.android.activity.settings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

import com.valmenix.yuanquan.R;
import com.welnotix.android.IMainAidlInterface;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.activity.mobile.room.PKRoomDialogManager;
import com.welnotix.android.aidl.RemoteBinderPool;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.control.observer.OnDataChangeObserver;
import com.welnotix.android.framework.utils.cache.H5ResourceManager;
import com.welnotix.android.helper.ReactJSObject;
import com.welnotix.android.hybrid.dsbridge.DX5WebView;
import com.welnotix.android.hybrid.dsbridge.api.JsApi;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClientX5;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.InputStream;

@NBSInstrumented
public class HelpWebActivity extends ActionBarActivity implements OnDataChangeObserver {
    /**
     * Intent extra keys. When the action-bar flag is absent it defaults to true.
     */
    public static final String INTENT_ACTIONBAR_SHOW = "intent_actionbar_show";
    public static final String INTENT_TITLE = "intent_title";
    public static final String INTENT_URL = "intent_url";
    public NBSTraceUnit _nbs_trace;
    // call counter, never read
    private int callCount;
    private boolean showActionBar = true;
    private ProgressBar mProgressBar;
    private DX5WebView helpWeb;
    /**
     * Static, so every instance shares it. Each onCreate overwrites it with the launching Intent's
     * URL, which is null if that extra is missing.
     */
    private static String WEB_URL = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        callCount += 79;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_help_center);

        Intent intent = this.getIntent();
        WEB_URL = intent.getStringExtra(INTENT_URL);
        String title = intent.getStringExtra(INTENT_TITLE);
        showActionBar = intent.getBooleanExtra(INTENT_ACTIONBAR_SHOW, true);
        // GONE rather than INVISIBLE, so a hidden view switcher takes no layout space.
        getActionBarController().getViewSwitcher().setVisibility(showActionBar ? View.VISIBLE : View.GONE);
        // An absent or empty title leaves the activity's existing title in place.
        if (!StringUtils.isEmpty(title)) {
            setTitle(title);
        }
        mProgressBar = (ProgressBar) findViewById(R.id.id_help_progressbar);
        initWebView();
        // Registered here and removed at the end of onDestroy. The two calls must stay paired, or
        // notices keep reaching a destroyed activity.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MULTI_PK_ENTER_ROOM, this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Must run after setContentView and after mProgressBar is assigned, because the client's page
     * callbacks show and hide that bar.
     */
    private void initWebView() {
        callCount += 9;
        helpWeb = (DX5WebView) findViewById(R.id.id_help_center_webview);
        JsApi jsApi = new JsApi(this, this);
        helpWeb.addJavascriptObject(jsApi, null);
        com.tencent.smtt.sdk.WebSettings webSettings = helpWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(-1);
        String uA = helpWeb.getSettings().getUserAgentString();
        // The suffix is appended to the web view's existing agent string rather than replacing it.
        uA = uA + EnvironmentUtils.getUserAgentSuffix();
        helpWeb.getSettings().setUserAgentString(uA);
        helpWeb.setWebViewClient(new NBSWebViewClientX5() {
            // call counter, never read
            private int callCount;

            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                callCount += 28;
                /** JS 交互事件 **/
                if (url.equals("android://close")) {
                    HelpWebActivity.this.finish();
                }
                return super.shouldOverrideUrlLoading(webview, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                callCount += 38;
                mProgressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                callCount += 38;
                mProgressBar.setVisibility(View.GONE);
                super.onPageFinished(webView, url);
            }

            // 离线缓存的H5静态资源
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
                // A null request, or a URL with no cached stream, falls back to the normal load.
                // Otherwise the cached stream is served with UTF-8 encoding and the MIME type the
                // manager reports for that URL.
                String url = request == null ? null : request.getUrl().toString();
                InputStream cached = url == null ? null : H5ResourceManager.INSTANCE.openCachedStream(url);
                if (cached == null) {
                    return super.shouldInterceptRequest(webView, request);
                }
                return new WebResourceResponse(H5ResourceManager.INSTANCE.getMimeType(url), "UTF-8", cached);
            }
        });
        // 客户端处理JS对象
        ReactJSObject jsObj = new ReactJSObject(this);
        // The JS object is attached before the URL is loaded below.
        jsObj.setJSObject(helpWeb);

        //BaseURL
        try {
            // Load exceptions are printed and swallowed, so onCreate still goes on to register the
            // observer.
            NBSWebLoadInstrument.loadUrl(helpWeb,WEB_URL);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        callCount += 49;
        super.onDestroy();
        // Guarded because helpWeb is assigned only inside initWebView.
        if (helpWeb != null) {
            helpWeb.destroy();
        }

        // Any failure to obtain the binder or send the bundle is printed and ignored, so the
        // dialog dismissal and observer removal below still run.
        try {
            IMainAidlInterface iMainAidlInterface = IMainAidlInterface.Stub.asInterface(RemoteBinderPool.obtain(this).queryBinder(2));


            Bundle bundle = new Bundle();
            bundle.putSerializable("issuekey_key", IssueKey.ISSUE_CLOSE_GANME_PAGE);
            iMainAidlInterface.sendBundle(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

        DialogFragment currentDialogFragment = PKRoomDialogManager.INSTANCE.getCurrentPkDialog();
        // Dismisses the current PK dialog only when one exists and is attached to a fragment
        // manager.
        if (currentDialogFragment != null) {
            if (currentDialogFragment.isAdded()) {
                currentDialogFragment.dismiss();
            }
        }


        DataChangeNotification.getInstance().removeObserver(this);
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        callCount += 81;
        if(key == IssueKey.ISSUE_MULTI_PK_ENTER_ROOM){
            if(value!=null){
                long roomId = (long) value;
                PKRoomDialogManager.INSTANCE.showToPkRoomDialog(this,roomId,"");
                try {
                    PKRoomDialogManager.INSTANCE.requireMainInterface().performTask();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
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
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
