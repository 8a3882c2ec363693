/*
 * Hosts an H5 game page in a popup window backed by a DX5WebView with JavaScript and DOM storage
 * on and caching off. The constructor sets focus and touch modes from the game id. It loads http
 * URLs through a client that intercepts close, notice, pay and banner schemes, and subscribes to
 * four DataChangeNotification keys. Those notifications reload the page, close the window, or show
 * and dismiss a pay dialog, whose failure is reported back to the page through a JS bridge call.
 * Every close path ends in dismiss, which unsubscribes, destroys the web view, requests game stage
 * info when logged in and clears GameListDialog.isGameing.
 */
package com.welnotix.android.widget.live;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.valmenix.yuanquan.R;
import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.activity.EntryLoginActivity;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.result.PayMoneyBean;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.control.command.Command;
import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.control.observer.OnDataChangeObserver;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.welnotix.android.helper.ReactJSObject;
import com.welnotix.android.hybrid.dsbridge.DX5WebView;
import com.welnotix.android.hybrid.dsbridge.api.CallJsUtilKt;
import com.welnotix.android.hybrid.dsbridge.api.JsApi;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.widget.dialog.GameListDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClientX5;
import com.elvedor.android.dialog.PPUnifyPayDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class H5GameComWindow extends PopupWindow implements OnDataChangeObserver {
    /**
     * Game id that gets the same unfocusable, touchable mode as game 8, but without logout
     * confirmation and with a vertical scroll bar.
     */
    public final static int SPECIAL_MODE_ID = 99;
    /**
     * URL prefix that, for a logged-in user, is handed to the system as an ACTION_VIEW intent.
     */
    private static final String PAY_SCHEME = "mmshow-pay";
    private DX5WebView webView;
    private Context context;
    private String url;
    /**
     * Set only for game id 8. It makes confirmClose ask before dismissing.
     */
    public boolean needLogoutConfirm = false;
    private StandardDialog logoutDialog;
    private long gameId;
    private String gameName;
    private PPUnifyPayDialog payDialog = null;
    /**
     * Set by the pay-success notification and reset each time the pay dialog is shown. While true,
     * the dialog's dismiss listener sends no result to the page.
     */
    private boolean paySuccess = false;

    @SuppressWarnings("all")
    public H5GameComWindow(Context context, String url, long gameId, String gameName) {
        super(context);
        this.context = context;
        webView = new DX5WebView(context);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A ColorDrawable of 0 is a fully transparent background.
        setBackgroundDrawable(new ColorDrawable(0));
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.addJavascriptObject(new JsApi((Activity) context, this), null);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        setContentView(webView);
        this.url = url;
        this.gameId = gameId;
        this.gameName = gameName;
        // Game 8 and SPECIAL_MODE_ID make the window unfocusable and not closed by outside touches
        // while it stays touchable. Every other id gets a focusable window that outside touches
        // can close.
        if (gameId == 8) {
            needLogoutConfirm = true;
            setFocusable(false);
            setOutsideTouchable(false);
            setTouchable(true);
        } else if (gameId == SPECIAL_MODE_ID) {   // 特殊模式
            setFocusable(false);
            setOutsideTouchable(false);
            setTouchable(true);
        } else {
            setFocusable(true);
            setOutsideTouchable(true);
        }
        setupWebView();
        // These four registrations are removed only in dismiss.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_H5_GAME_RELOAD_URL, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_H5_GAME_CLOSE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_LIVE_PAY_DLG, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PAY_SUCCESS_NOTIFY, this);
    }

    public void clearBackground() {
        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Only URLs starting with http are configured and loaded; for any other URL the web view stays
     * empty.
     */
    private void setupWebView() {
        if (url.startsWith("http")) {
            // 游戏里不使用缓存
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.setHorizontalScrollBarEnabled(false);
            if (gameId == SPECIAL_MODE_ID) {
                webView.setVerticalScrollBarEnabled(true);
            } else {
                webView.setVerticalScrollBarEnabled(false);
            }
            webView.setWebViewClient(new NBSWebViewClientX5() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true from these branches stops the web view from loading the
                    // intercepted URL itself.
                    if (url.startsWith("android://close")) { // 游戏关闭
                        dismiss();
                        return true;
                    } else if (url.startsWith("mmnotice-next")) {//处理房内公告 跳转url
                        // Everything after the first '=' is taken as the target, e.g.
                        // "mmnotice-next?u=target" yields "target". Without '=', nothing is
                        // handled, but the URL is still consumed.
                        int qindex = url.indexOf("=");
                        if (qindex != -1) {
                            String targetUrl = url.substring(qindex + 1);
                            LiveCommonData.handleNoticeUrl(targetUrl);
                        }
                        return true;
                    } else if (url.startsWith("mmnotice-close")) {
                        int qindex = url.indexOf("=");
                        if (qindex != -1) {
                            String targetUrl = url.substring(qindex + 1);
                            LiveCommonData.handleNoticeUrl(targetUrl);
                        }
                        dismiss();
                        DataChangeNotification.getInstance().notifyChanged(IssueKey.IM_NOTIFY_SYS_OPERATION);
                        return true;
                    } else if (!StringUtils.isEmpty(url)) {
                        if (url.startsWith(PAY_SCHEME)) {
                            Intent intent;
                            // Logged-out users are sent to the login screen instead of the payment
                            // link. The window closes either way.
                            if (UserUtils.isLoggedIn()) {
                                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            } else {
                                intent = new Intent(context, EntryLoginActivity.class);
                            }
                            context.startActivity(intent);
                            dismiss();
                            return true;
                        } else if (url.startsWith("mmshow-banner")) {
                            Intent intent;
                            // Logged-out users get the login screen, but the extras below are
                            // still put on that intent.
                            if (UserUtils.isLoggedIn()) {
                                intent = new Intent(context, BannerActivity.class);
                            } else {
                                intent = new Intent(context, EntryLoginActivity.class);
                            }
                            Uri uri = Uri.parse(url);
                            if (uri != null) {
                                String target;
                                String title;
                                try {
                                    // With an empty authority, the target is the mobile base URL
                                    // plus the url query parameter, and no title is read.
                                    // Otherwise the scheme-specific part becomes a path: "//a/b?x"
                                    // becomes "/a/b?x" and "a/b" becomes "/a/b".
                                    if ("".equals(uri.getAuthority())) {
                                        target = APIConfig.getMobileUrl() + uri.getQueryParameter("url");
                                        title = "";
                                    } else {
                                        String urlSpecificPart = uri.getSchemeSpecificPart();
                                        if (urlSpecificPart.startsWith("//")) {
                                            urlSpecificPart = urlSpecificPart.substring(1);
                                        } else {
                                            urlSpecificPart = "/" + urlSpecificPart;
                                        }
                                        target = APIConfig.getMobileUrl() + urlSpecificPart;
                                        title = uri.getQueryParameter("title");
                                    }
                                    intent.putExtra("click_url", target);
                                    // A missing or empty title falls back to a fixed default
                                    // title.
                                    if (title != null && !title.equals(""))
                                        intent.putExtra("title", title);
                                    else
                                        intent.putExtra("title", "缘圈");
                                    context.startActivity(intent);
                                    dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            return true;
                        }
                    }
                    if (!(view instanceof Object)) {
                        view.loadUrl(url);
                        SensorsDataAutoTrackHelper.loadUrl2(view,url);
                    } else
                        NBSWebLoadInstrument.loadUrl(view, url);
                    return false;
                }
            });
            // Appends the environment suffix and the app's formatted user-agent string to the web
            // view's default user agent.
            String userAgent = webView.getSettings().getUserAgentString();
            String userAgentString = userAgent + EnvironmentUtils.getUserAgentSuffix() + String.format(BaseApplication.getApplication().getString(R.string.webview_user_agent), EnvironmentUtils.Config.getUserAgentParam());
            webView.getSettings().setUserAgentString(userAgentString);
            // The JS object is attached before the first load, so the page can reach it from the
            // start.
            new ReactJSObject((Activity) context, this).setJSObject(webView);
            if (!(webView instanceof Object))
                webView.loadUrl(url);
            else
                NBSWebLoadInstrument.loadUrl(webView, url);
            webView.getSettings().setJavaScriptEnabled(true);
        }
    }

    /**
     * 刷新页面
     */
    public void reloadPage() {
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * Does nothing if the window is not showing. For game 8 it shows a StandardDialog naming the
     * game and dismisses only on confirm; otherwise it dismisses at once.
     */
    public void confirmClose() {
        if (isShowing()) {
            if (needLogoutConfirm) {
                logoutDialog = new StandardDialog(context);
                String mainContent = String.format(context.getString(R.string.logout_game), gameName);
                logoutDialog.setMainContent(mainContent);
                logoutDialog.setConfirmListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v);
                        logoutDialog.dismiss();
                        dismiss();
                        NBSActionInstrumentation.onClickEventExit();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                logoutDialog.show();
            } else {
                dismiss();
            }
        }
    }

    @Override
    public void dismiss() {
        DataChangeNotification.getInstance().removeObserver(this);
        releaseWebView();
        super.dismiss();
        GameListDialog.isGameing = false;
    }

    /**
     * Any exception from destroying the web view or sending the command is swallowed, so dismiss
     * still goes on. This step also ends clean-screen mode and, when logged in, sends
     * REQUEST_GAME_STAGE_INFO with the access token.
     */
    private void releaseWebView() {
        try {
            webView.removeAllViews();
            webView.destroy();
            DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_CLOSE_CLEAN_SCREEN_MODE);
            if (UserUtils.isLoggedIn()) {
                CommandCenter.getInstance().send(new Command(CommandID.REQUEST_GAME_STAGE_INFO, UserUtils.getAccessToken()));
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        if (IssueKey.ISSUE_NOTIFY_H5_GAME_RELOAD_URL.equals(key)) {
            reloadPage();
        } else if (IssueKey.ISSUE_NOTIFY_H5_GAME_CLOSE.equals(key)) {
            dismiss();
        } else if (IssueKey.ISSUE_SHOW_LIVE_PAY_DLG.equals(key)) {
            // 弹出充值对话框
            if (payDialog != null && payDialog.isShowing()) {
                // 已经处于弹出状态时直接返回
                return;
            }
            if (!ActivityManager.getInstance().isActivityResumed((Activity) context)) {
                // H5不在栈顶时，不会弹出
                return;
            }
            // A value that is null or not a PayMoneyBean leaves isNotEnough false, because the
            // exception is swallowed.
            boolean isNotEnough = false;
            try {
                PayMoneyBean moneyBean = (PayMoneyBean) value;
                isNotEnough = moneyBean.isNotEnough();
            } catch (Exception e) {

            }
            // The dialog is created once and then reused; later requests only update its top image
            // for the new shortage flag.
            if (payDialog == null) {
                payDialog = new PPUnifyPayDialog(context, isNotEnough, true);
            } else {
                payDialog.setTopImageVisible(isNotEnough, true);
            }
            if (!payDialog.isShowing()) {
                // On dismiss, the page gets
                // {"action":"bridge.pay.result","data":{"isSuccess":false}} only if paySuccess is
                // still false. After a success notification, nothing is sent.
                payDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        if (paySuccess) {
                            return;
                        }
                        JSONObject jresult = new JSONObject();
                        try {
                            jresult.put("action", "bridge.pay.result");
                            JSONObject jdata = new JSONObject();
                            jdata.put("isSuccess", paySuccess);
                            jresult.put("data", jdata);
                            CallJsUtilKt.callJs(webView, jresult.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Reset before every show, so a success from an earlier dialog cannot silence this
                // dialog's failure report.
                paySuccess = false;
                payDialog.show();
            }
        } else if (IssueKey.ISSUE_PAY_SUCCESS_NOTIFY.equals(key)) {
            // Set before the dialog is dismissed, so its dismiss listener sees the success and
            // sends nothing.
            paySuccess = true;
            // 支付成功消息
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
            }
        }
    }
}
