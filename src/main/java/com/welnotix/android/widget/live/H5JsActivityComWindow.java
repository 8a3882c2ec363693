/*
 * Hosts a web page inside a popup window and links it to native code through a JavaScript bridge
 * and the app's data-change notifications. The constructor builds the web view, and setupWebView
 * loads the page when the URL is an http one. Each show method checks the context and then
 * registers this window as an observer. onDataChanged reacts to room scroll changes, native close
 * requests and hybrid refresh events. dismiss broadcasts close events, unregisters the observer
 * and tells the page it is hidden. The doShowAction, doDismissAction and checkIsShowing methods
 * let DialogQueueManager load the page and show or hide the window.
 */
package com.welnotix.android.widget.live;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.faceunity.R;
import com.welnotix.android.cloudapi.data.BaseMessage;
import com.welnotix.android.cloudapi.result.DialogLevelConfig;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.control.observer.OnDataChangeObserver;
import com.welnotix.android.framework.utils.CheckUtils;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.helper.ReactJSObject;
import com.welnotix.android.hybrid.dsbridge.DX5WebView;
import com.welnotix.android.hybrid.dsbridge.OnReturnValue;
import com.welnotix.android.hybrid.dsbridge.api.JsApi;
import com.welnotix.android.hybrid.dsbridge.data.PublishData;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.UrlUtils;
import com.welnotix.android.utils.DialogQueueManager;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClientX5;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

/**
 * Implements OnDataChangeObserver to receive broadcast events and
 * DialogQueueManager.DialogController so a queue can drive showing and dismissal.
 */
@SuppressWarnings("unused")
@NBSInstrumented
public class H5JsActivityComWindow extends PopupWindow implements OnDataChangeObserver, DialogQueueManager.DialogController {

    private static final String TAG = "H5JsActivityComWindow";
    private Context context;
    private DX5WebView webView;
    /**
     * Set in the constructor, replaced by its placeholder-resolved form in setupWebView, and
     * overwritten by loadUrl; doShowAction loads whatever value it holds at that time.
     */
    private String url;

    /**
     * The web view fills the popup and runs with no cache, DOM storage on and the JsApi object
     * attached, so page scripts can reach native code through this window.
     */
    @SuppressWarnings("deprecation")
    public H5JsActivityComWindow(Context context, String url) {
        super(context);
        this.context = context;
        webView = new DX5WebView(context);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A fully transparent background drawable keeps the page's own background visible, and
        // PopupWindow needs a background for outside touches to dismiss the window.
        setBackgroundDrawable(new ColorDrawable(0));
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // When the context does not resolve to an Activity, the constructor stops here: no bridge,
        // no content view and no url are set, and setupWebView is never called.
        Activity activity = ActivityManager.getActivityFromContext(context);
        if (activity == null) {
            return;
        }
        JsApi jsApi = new JsApi(activity, this);
        webView.addJavascriptObject(jsApi, null);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.openCache();
        setContentView(webView);
        this.url = url;
        setFocusable(true);
        setOutsideTouchable(true);
        // Runs last because it reads url and needs the bridge and content view already in place.
        setupWebView();
    }

    /**
     * Serializes the PublishData to JSON and passes it as the single argument to the page's
     * "nativeCallJs" handler; the page's return value is received but not acted on, and any
     * exception is printed rather than thrown.
     */
    public void sendToJs(PublishData data) {
        try {
            webView.callHandler("nativeCallJs", new Object[]{JSONUtils.toJson(data)}, new OnReturnValue() {
                @Override
                public void onValue(Object o) {
                    handleValue((String) o);
                }

                public void handleValue(String retValue) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends {"action":"native:userChargeAct","data":{"status":isCharged}} as a string to the
     * page's "notify" handler, so for false the page receives status false.
     */
    public void notifyUserCharge(boolean isCharged) {
        JSONObject json = new JSONObject();
        try {
            json.put("action", "native:userChargeAct");
            JSONObject data = new JSONObject();
            data.put("status", isCharged);
            json.put("data", data);
            webView.callHandler("notify", new Object[]{json.toString()}, new OnReturnValue() {
                @Override
                public void onValue(Object o) {
                    handleValue((String) o);
                }

                public void handleValue(String retValue) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the same message shape as notifyUserCharge, with action "native:checkUserMobile" and
     * the flag as status.
     */
    public void notifyCheckUserMobile(boolean isCharged) {
        JSONObject json = new JSONObject();
        try {
            json.put("action", "native:checkUserMobile");
            JSONObject data = new JSONObject();
            data.put("status", isCharged);
            json.put("data", data);
            webView.callHandler("notify", new Object[]{json.toString()}, new OnReturnValue() {
                @Override
                public void onValue(Object o) {
                    handleValue((String) o);
                }

                public void handleValue(String retValue) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void clearWebBackground() {
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.invalidate();
    }


    /**
     * Acts only on URLs starting with "http", so any other URL leaves the view empty until loadUrl
     * or doShowAction loads something.
     */
    private void setupWebView() {
        if (url.startsWith("http")) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            webView.setWebViewClient(new NBSWebViewClientX5() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String str) {
                    if (str.startsWith("android://close")) {//关闭本页面
                        H5JsActivityComWindow.this.dismiss();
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
                    // When loadingEnabled is true, a full-screen loading dialog appears at page
                    // start and is removed again in onPageFinished.
                    if (loadingEnabled) {
                        PromptUtils.showLoadingDialogFull(
                                H5JsActivityComWindow.this.context,
                                H5JsActivityComWindow.this.context.getResources().getString(R.string.doing_loading),
                                true,
                                true,
                                true);
                    }
                }

                @Override
                public void onPageFinished(WebView webView, String str) {
                    if (loadingEnabled) {
                        PromptUtils.dismissLoadingDialog();
                    }
                    super.onPageFinished(webView, str);
                }

                @Override
                public void onReceivedHttpError(WebView arg0,
                                                WebResourceRequest arg1, WebResourceResponse arg2) {
                    super.onReceivedHttpError(arg0, arg1, arg2);
                }
            });

            // The user agent becomes the default agent plus the environment suffix plus the
            // webview_user_agent resource formatted with the configured version.
            String userAgent = webView.getSettings().getUserAgentString() + EnvironmentUtils.getUserAgentSuffix()
                    + String.format(BaseApplication.getApplication().getString(com.valmenix.yuanquan.R.string.webview_user_agent), EnvironmentUtils.Config.getUserAgentVersion());
            webView.getSettings().setUserAgentString(userAgent);
            // Resolves the Activity from the context again, so the same Activity lookup as in the
            // constructor decides what this object receives.
            ReactJSObject jsObject = new ReactJSObject(ActivityManager.getActivityFromContext(context), this);
            jsObject.setJSObject(webView);
            // The resolved URL is stored back into the field, so a later doShowAction reloads the
            // resolved form and not the raw one.
            url = UrlUtils.replacePlaceholders(url);
            if (webView instanceof Object) {
                NBSWebLoadInstrument.loadUrl(webView, url);
            } else {
                webView.loadUrl(url);
            }
            webView.getSettings().setJavaScriptEnabled(true);
        }
    }

    /**
     * Read by the web client on every page start and finish, so it can be changed after
     * construction and still affect later loads.
     */
    private boolean loadingEnabled = false;

    public void setLoadingEnabled(boolean loadingEnabled) {
        this.loadingEnabled = loadingEnabled;
    }

    /**
     * Stores the URL and loads it as given, with no placeholder replacement; doShowAction reloads
     * this stored value.
     */
    public void loadUrl(String url) {
        this.url = url;
        if (webView != null) {
            if (webView instanceof Object) {
                NBSWebLoadInstrument.loadUrl(webView, url);
            } else {
                webView.loadUrl(url);
            }
        }

    }

    public void setCacheMode2(int cacheMode) {
        if (webView != null) {
            webView.getSettings().setCacheMode(cacheMode);
        }
    }

    /**
     * Reload failures are reported to the crash reporter instead of reaching the caller, which
     * matters because onDataChanged calls this from a broadcast.
     */
    public void reloadPage() {
        if (webView != null) {
            try {
                webView.reload();
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
        }
    }

    /**
     * Registers for four keys; observers are added on every successful show and removed in dismiss
     * and dismissIfShowing.
     */
    private void registerObservers() {
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_REFLESH_HYBRID, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NATIVE_CLOSE_WEBVIEW, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PAY_SUCCESS_NOTIFY, this);
    }

    /**
     * Each show override returns without showing and without registering observers when the
     * context is no longer valid, and registers only after the superclass has shown the window.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        LogUtils.d(TAG, getClass().getSimpleName() + "showAtLocation");
        if (!CheckUtils.isContextValid(context)) {
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
        registerObservers();
    }

    @Override
    public void showAsDropDown(View anchor) {
        LogUtils.d(TAG, getClass().getSimpleName() + "showAsDropDown");
        if (!CheckUtils.isContextValid(context)) {
            return;
        }
        super.showAsDropDown(anchor);
        registerObservers();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        LogUtils.d(TAG, getClass().getSimpleName() + "showAsDropDown");
        if (!CheckUtils.isContextValid(context)) {
            return;
        }
        super.showAsDropDown(anchor, xoff, yoff);
        registerObservers();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        LogUtils.d(TAG, getClass().getSimpleName() + "showAsDropDown");
        if (!CheckUtils.isContextValid(context)) {
            return;
        }
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        registerObservers();
    }

    /**
     * The flag is stored only; this class reads it only through this getter, and onDataChanged
     * clears it before dismissing.
     */
    public boolean isDismissPending() {
        return dismissPending;
    }

    public void setDismissPending(boolean dismissPending) {
        this.dismissPending = dismissPending;
    }

    boolean dismissPending = false;

    /**
     * Unregisters and closes without the broadcasts or the page hide message that dismiss sends,
     * and does nothing if the window is not showing.
     */
    public void dismissIfShowing() {
        if (isShowing()) {
            DataChangeNotification.getInstance().removeObserver(this);
            super.dismiss();
        }
    }

    /**
     * Destroys the view but leaves the field pointing at it, so the null checks in other methods
     * still pass afterwards.
     */
    public void releaseWebView() {
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }

    /**
     * A room scroll change or a native close request dismisses a showing window after clearing
     * dismissPending; a hybrid refresh reloads the page whether or not the window is showing.
     */
    @Override
    public void onDataChanged(IssueKey key, Object value) {
        if (key.equals(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM)
                || key.equals(IssueKey.ISSUE_NATIVE_CLOSE_WEBVIEW)) {
            if (isShowing()) {
                if (!CheckUtils.isContextValid(context)) {
                    return;
                }
                setDismissPending(false);
                dismiss();
            }
        } else if (key.equals(IssueKey.ISSUE_REFLESH_HYBRID)) {
            reloadPage();
        }
    }

    public DX5WebView getWebView() {
        return webView;
    }


    /**
     * Does nothing when the context is invalid or the window is already hidden, so repeated calls
     * do not broadcast twice.
     */
    @Override
    public void dismiss() {
        if (!CheckUtils.isContextValid(context)) {
            return;
        }
        if (isShowing()) {
            try {
                // Listeners hear the close events first, the observer is then removed so this
                // window gets none of its own later events, and the page receives
                // "bridge.webView.hide" before the popup closes; an exception at any step skips
                // the rest, super.dismiss included.
                DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_CLOSE_CLEAN_SCREEN_MODE);
                DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_CLOSE_H5_POP_WINDOW);
                DataChangeNotification.getInstance().removeObserver(this);
                PublishData publishData = new PublishData();
                publishData.setAction("lib.message.publish");
                BaseMessage baseMessage = new BaseMessage();
                baseMessage.setAction("bridge.webView.hide");
                publishData.setData(baseMessage);
                sendToJs(publishData);
                super.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reloads the stored URL before showing, so the page starts fresh each time the queue displays
     * the window.
     */
    @Override
    public void doShowAction(DialogLevelConfig config) {
        if (webView != null) {
            if (webView instanceof Object) {
                NBSWebLoadInstrument.loadUrl(webView, url);
            } else {
                webView.loadUrl(url);
            }
        }
        // The show method is chosen by exact string match on the config's signature text; any
        // other value loads the page but shows nothing.
        if (config.getInvokeShowMethod().equals("showAtLocation(View parent, int gravity, int x, int y)")) {
            showAtLocation(config.getView(), config.getGravity(), config.getX(), config.getY());
        } else if (config.getInvokeShowMethod().equals("showAsDropDown(View anchor, int xoff, int yoff, int gravity)")) {
            showAsDropDown(config.getView(), config.getX(), config.getY(), config.getGravity());
        }
    }

    /**
     * Routed through the overridden dismiss, so queue-driven closes also send the broadcasts and
     * the hide message.
     */
    @Override
    public void doDismissAction() {
        dismiss();
    }

    @Override
    public boolean checkIsShowing() {
        return isShowing();
    }
}
