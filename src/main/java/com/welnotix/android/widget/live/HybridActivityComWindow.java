/*
 * Popup window whose content is a DX5WebView filling it, with a JsApi object bridged to the page's
 * script. The constructor registers for two notification keys, builds the web view, makes the
 * popup non-focusable and outside-touchable with a transparent background, installs the dismiss
 * listener and then loads the url. A close notification dismisses the window, and the dismiss
 * listener removes the observer, destroys the web view and, in clean screen mode, posts
 * ISSUE_CLOSE_CLEAN_SCREEN_MODE.
 */
package com.welnotix.android.widget.live;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.control.observer.OnDataChangeObserver;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.welnotix.android.hybrid.dsbridge.DX5WebView;
import com.welnotix.android.hybrid.dsbridge.api.JsApi;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;

@NBSInstrumented
public class HybridActivityComWindow extends PopupWindow implements OnDataChangeObserver {

    public static final int DEFAULT_CODE = 99;
    private Context context;
    private DX5WebView webView;
    private String url;
    private StandardDialog dialog;
    /**
     * Read only by the dismiss listener; while false, dismissing posts no clean-screen
     * notification.
     */
    private boolean cleanScreenMode = false;
    /**
     * Teardown order matters: the observer is removed first so no further close notification
     * reaches a destroyed web view, and any exception from destroying it is swallowed so the
     * dismiss still finishes.
     */
    PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            CommandCenter.getInstance().unregister(this);
            DataChangeNotification.getInstance().removeObserver(HybridActivityComWindow.this);
            try {
                webView.removeAllViews();
                webView.destroy();
                if (cleanScreenMode) {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CLOSE_CLEAN_SCREEN_MODE, true);
                }
            } catch (Exception e) {
            }
        }
    };

    public HybridActivityComWindow(Context context, String url) {
        super(context);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_JS_TO_NATIVE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_CLOSE_HYBRID_COM_WINDOWS, this);
        this.context = context;
        webView = new DX5WebView(context);
        webView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        this.setBackgroundDrawable(new ColorDrawable(0x00000000));//支持点击外边响应
        this.setContentView(webView);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Not focusable, so the activity underneath keeps key input; with outside touch enabled
        // and the background set above, a touch outside the popup dismisses it.
        setFocusable(false);
        setOutsideTouchable(true);
        setTouchable(true);
        // The context must be an Activity, or this cast throws; JsApi also gets this window so
        // script calls can act on it.
        JsApi jsApi = new JsApi((Activity) context, this);
        webView.addJavascriptObject(jsApi, null);
        this.url = url;
        // The listener is installed before loading so that a dismiss at any later point runs the
        // teardown.
        this.setOnDismissListener(dismissListener);
        // Runs last because it reads the url field assigned just above.
        initWebView();
    }


    public void clearBackground() {
        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        if (key.equals(IssueKey.ISSUE_NOTIFY_JS_TO_NATIVE)) {
            String message = (String) value;
        } else if (key.equals(IssueKey.ISSUE_NOTIFY_JS_TO_NATIVE)) {
            String message = (String) value;
        } else if (key.equals(IssueKey.ISSUE_NOTIFY_CLOSE_HYBRID_COM_WINDOWS)) {
            this.dismiss();
        }
    }

    private void initWebView() {
        // Only urls starting with "http" (which covers "https") are loaded; anything else leaves
        // the web view blank with default settings.
        if (url.startsWith("http")) {
            // 2: load without cache
            webView.getSettings().setCacheMode(2);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);

            // The new user agent is the current string followed by EnvironmentUtils' extra part
            // and the app's version formatted into the webview_user_agent resource.
            String newUA = webView.getSettings().getUserAgentString();
            webView.getSettings().setUserAgentString(newUA + EnvironmentUtils.getUserAgentExtra() +
                    String.format(BaseApplication.getApplication().getString(R.string.webview_user_agent), EnvironmentUtils.Config.getVersionName()));
            // Loads through NBSWebLoadInstrument so the page load is measured as well as started.
            NBSWebLoadInstrument.loadUrl(webView, url);
            webView.getSettings().setJavaScriptEnabled(true);
        }
    }
}
