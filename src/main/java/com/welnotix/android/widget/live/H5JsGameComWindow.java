/*
 * Shows a game page in a popup window, using the same no-cache, JavaScript-enabled web view and
 * bridge setup as the other hybrid popup. The gameId decides two things: the value 99 turns on
 * vertical scrolling and -1 shows a loading dialog while a page loads. On every dismissal the
 * listener destroys the web view, clears clean-screen mode and, for a logged-in user, requests
 * game stage info, so a dismissed instance keeps no usable page.
 */
package com.welnotix.android.widget.live;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.faceunity.R;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.control.command.Command;
import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.helper.ReactJSObject;
import com.welnotix.android.hybrid.dsbridge.DX5WebView;
import com.welnotix.android.hybrid.dsbridge.api.JsApi;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClientX5;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

@NBSInstrumented
@SuppressWarnings("unused")
public class H5JsGameComWindow extends PopupWindow {

    /**
     * The scrollbar check in setupWebView compares gameId with the literal 99, which equals this
     * value.
     */
    public static final int SPECIAL_GAME_ID = 99;
    private Context context;
    private DX5WebView webView;
    private String url;
    private long gameId;
    /**
     * Runs after every dismissal, whatever its cause. Exceptions are swallowed, so a failure here
     * stops the later steps without reaching the caller.
     */
    PopupWindow.OnDismissListener dismissListener = new OnDismissListener() {

        @Override
        public void onDismiss() {
            try {
                webView.removeAllViews();
                webView.destroy();
                DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_CLOSE_CLEAN_SCREEN_MODE);
                // The stage-info command carries the access token and is sent only when a user is
                // logged in.
                if (UserUtils.isLoggedIn()) {
                    CommandCenter.getInstance().send(new Command(CommandID.REQUEST_GAME_STAGE_INFO, UserUtils.getAccessToken()));
                }
            } catch (Exception e) {
            }
        }
    };


    /**
     * Casts the context straight to Activity for the bridge, so a non-Activity context throws
     * ClassCastException here; the dismiss listener is attached before the page loads.
     */
    public H5JsGameComWindow(Context context, String url, long gameId) {
        super(context);
        this.context = context;
        webView = new DX5WebView(context);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundDrawable(new ColorDrawable(0));
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.addJavascriptObject(new JsApi((Activity) context, this), null);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        setContentView(webView);
        this.url = url;
        this.gameId = gameId;
        setFocusable(true);
        setOutsideTouchable(true);
        setOnDismissListener(dismissListener);
        setupWebView();
    }

    public void hideWebViewBackground() {
        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    private void setupWebView() {

        // Non-http URLs get no client, user agent or load, leaving the view blank.
        if (url.startsWith("http")) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.setHorizontalScrollBarEnabled(false);
            if (gameId == 99) {
                webView.setVerticalScrollBarEnabled(true);
            } else {
                webView.setVerticalScrollBarEnabled(false);
            }

            webView.setWebViewClient(new NBSWebViewClientX5() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String str) {
                    if (str.startsWith("android://close")) {//关闭本页面
                        H5JsGameComWindow.this.dismiss();
                        return true;
                    }
                    if (webView instanceof Object) {
                        NBSWebLoadInstrument.loadUrl(webView, str);
                    } else {
                        webView.loadUrl(str);
                        SensorsDataAutoTrackHelper.loadUrl2(webView, str);
                    }
                    return false;
                }

                @Override
                public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
                    super.onPageStarted(webView, str, bitmap);
                    // With gameId of -1, the loading dialog appears at page start and is removed
                    // when the page finishes.
                    if (gameId == -1) {
                        PromptUtils.showLoadingDialogResource(context, R.string.doing_loading);
                    }
                }

                @Override
                public void onPageFinished(WebView webView, String str) {
                    if (gameId == -1) {
                        PromptUtils.dismissLoadingDialog();
                    }
                    super.onPageFinished(webView, str);
                }
            });
            // Builds the same extended user agent as the activity popup: the default agent, the
            // environment suffix and the formatted version string.
            String userAgent = webView.getSettings().getUserAgentString() + EnvironmentUtils.getUserAgentSuffix()
                    + String.format(BaseApplication.getApplication().getString(com.valmenix.yuanquan.R.string.webview_user_agent), EnvironmentUtils.Config.getUserAgentVersion());
            webView.getSettings().setUserAgentString(userAgent);
            ReactJSObject jsObject = new ReactJSObject((Activity) context, this);
            jsObject.setJSObject(webView);
            if (webView instanceof Object) {
                NBSWebLoadInstrument.loadUrl(webView, url);
            } else {
                webView.loadUrl(url);
            }
            webView.getSettings().setJavaScriptEnabled(true);
        }

    }

    /**
     * After a dismissal the view has been destroyed by the listener, so this reloads only while
     * the window is still live.
     */
    public void reloadWebView() {
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * Goes through dismiss, so the dismiss listener's teardown runs as well.
     */
    public void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }


}
