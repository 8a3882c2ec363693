/*
 * JsApi exposes native methods to JavaScript in a WebView through @JavascriptInterface, and each
 * method takes the single argument object the page passes. Getters return JSON strings built from
 * user, live-room and system state, and they return an empty string when the data is missing or
 * cannot be built. Setters post work to the main looper or to ThreadManager's handler. That work
 * opens screens, dismisses the window held in mParent, shares to WeChat, or broadcasts an IssueKey
 * through DataChangeNotification for other components to act on. getJsCallNative and
 * getJsCallNativeAsync route a CallData message through an ActionManager that the constructor
 * seeds with a CloseAction bound to mParent.
 */
package com.welnotix.android.hybrid.dsbridge.api;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.PopupWindow;

import com.google.gson.reflect.TypeToken;
import com.valmenix.yuanquan.R;
import com.welnotix.android.Application;
import com.welnotix.android.IMainAidlInterface;
import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.activity.mobile.show.WithDrawActivity;
import com.welnotix.android.aidl.RemoteBinderPool;
import com.welnotix.android.cloudapi.result.PayMoneyBean;
import com.welnotix.android.cloudapi.result.RoomStarResult;
import com.welnotix.android.cloudapi.result.ShareToMiniBean;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.framework.KeyConfig;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.control.observer.OnDataChangeObserver;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.utils.ImageUtils;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.hybrid.dsbridge.CompletionHandler;
import com.welnotix.android.hybrid.dsbridge.JsApiHelper;
import com.welnotix.android.hybrid.dsbridge.action.ActionManager;
import com.welnotix.android.hybrid.dsbridge.action.BaseAction;
import com.welnotix.android.hybrid.dsbridge.action.BaseAsyncAction;
import com.welnotix.android.hybrid.dsbridge.action.system.CloseAction;
import com.welnotix.android.hybrid.dsbridge.data.CallData;
import com.welnotix.android.sdk.core.download.ThreadManager;
import com.welnotix.android.sdk.lib.util.BitmapUtils;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.GameUtils;
import com.welnotix.android.widget.live.H5JsActivityComWindow;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.elvedor.android.wxapi.ShareApiFactory;
import com.elvedor.android.wxapi.ShareInfoResult;
import com.elvedor.android.wxapi.api.ApiCallback;
import com.elvedor.android.wxapi.api.BaseApi;
import com.elvedor.android.wxapi.api.WeChatApi;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one hosting page. Bridge calls arrive on a WebView background thread, so any
 * UI work is posted to a Handler instead of being run inline.
 */
public class JsApi {
    private static final String TAG = "JsApi";
    /**
     * Used to start activities, create the share API, load resources and reach the remote binder
     * pool.
     */
    private Activity mContext;
    /**
     * The window hosting the page: an Activity, a PopupWindow or an H5JsActivityComWindow.
     * closeWebView and closePopupWindow check its runtime type, and any other type is left alone.
     */
    private Object mParent;
    /**
     * executeCall returns null without dispatching anything when this is null.
     */
    ActionManager actionManager;

    /**
     * The one observer of a page's popup window request (system.webView.open popupWindow,
     * openPopupWindow), for every screen that shows a page: opens it over the screen in front.
     */
    private static final OnDataChangeObserver POPUP_WINDOW_OPENER = (key, value) -> {
        // The popup is shown over the current top activity's decor view, whatever screen created
        // this JsApi, with the JSON message string from openPopupWindow as its content.
        Activity top = ActivityManager.getInstance().getTopActivity();
        GameUtils.showActivityWindow(top, top.getWindow().getDecorView(), value, 0);
    };

    public JsApi(Activity context, Object mParent) {
        // Because the observer is a single static lambda, every JsApi registers the same object
        // rather than a fresh one per page.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_OPEN_HIBRID_WINDOW, POPUP_WINDOW_OPENER);
        this.mContext = context;
        // The constructor body runs after field initializers, so this value replaces the true
        // initializer on the field's declaration. payMoney reads it to choose between a local
        // notification and a cross-process binder call.
        this.isMainPross = !Application.isToolsProcess(context);
        this.mParent = mParent;
        // The CloseAction receives mParent as its window token, so a "close" action sent through
        // realCall can shut this page's window.
        CloseAction closeAction = new CloseAction();
        closeAction.addWindowToken(mParent);
        actionManager = new ActionManager();
        actionManager.addAction(closeAction);
    }

    @JavascriptInterface
    public String getUserInfo(Object obj) {
        // Stays empty when nobody is logged in, so the page receives "" rather than a JSON object.
        String dataString = "";
        if (UserUtils.isLoggedIn()) {
            UserInfoResult userInfoResult = UserUtils.getUserInfoResult();
            // The current access token is written onto the profile result before serialization, so
            // the page receives the token in the same JSON object as the profile.
            userInfoResult.setAccessToken(UserUtils.getAccessToken());
            dataString = JSONUtils.toJson(userInfoResult);
        }
        return dataString;
    }

    private static String[] apiName = {"getUserInfo", "getSystemInfo", "navigateTo", "navigateBack", "canIUse",
            "openWebView", "closeWebView", "notify", "getRoomInfo", "showToast", "closePopupWindow", "openPopupWindow",
            "weekStar", "shareMiniProgram", "setWebView", "openRedPacketWithdraw", "openJinLi", "shareWX", "getStayRoomTime",
            "triggerClick ", "payMoney "};

    @JavascriptInterface
    public String getSystemInfo(Object obj) {

        // Produces an object with platform, version and network fields. If put throws, the method
        // returns "" instead of a partial object.
        JSONObject result = new JSONObject();

        try {
            result.put("platform", "Android");
            result.put("version", "9.2.5");
            result.put("network", EnvironmentUtils.Network.getNetworkType());
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        return result.toString();
    }

    @JavascriptInterface
    public String getRoomInfo(Object obj) {
        // Returns only the data part of the room star result, or "" when no result is loaded.
        RoomStarResult roomStarResult = LiveCommonData.getRoomStarResult();
        if (roomStarResult != null) {
            return JSONUtils.toJson(roomStarResult.getData());
        }
        return "";
    }

    /**
     * Defaults to true, but the constructor always sets this from the process check.
     */
    private boolean isMainPross = true;

    @JavascriptInterface
    public String getRoomId(Object obj) {
        // Wraps the live room id as {"roomid": id}. The result is logged before it is returned.
        JSONObject result = new JSONObject();

        try {
            result.put("roomid", LiveCommonData.getRoomId());
            LogUtils.d(TAG, "getRoomId=" + result.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        return result.toString();
    }

    @JavascriptInterface
    public void navigateTo(final Object obj) {

        // A null argument is ignored. Otherwise navigation is handed to JsApiHelper on
        // ThreadManager's handler, together with the raw object.
        if (obj != null) {
            ThreadManager.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("js", obj.toString());

                    JsApiHelper.getInstance().handleNavigateTo(mContext, obj);
                }
            });
        }
    }

    @JavascriptInterface
    public void navigateBack(Object obj) {
        if (obj != null) {
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post((new Runnable() {
                @Override
                public void run() {

                }
            }));
        }
    }

    /**
     * 打开内部网页，用一个新窗口展示
     */
    @JavascriptInterface
    public void openWebView(Object obj) {

        // getString throws JSONException when "url" or "title" is missing. That exception is
        // caught here, so nothing opens in that case.
        JSONObject jsonobj = (JSONObject) obj;
        try {
            final String url = jsonobj.getString("url");
            final String title = jsonobj.getString("title");
            // Both values must be non-empty. A page that sends a url with an empty title gets no
            // new screen.
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title)) {

                final Handler handler = new Handler(Looper.getMainLooper());
                // A zero delay still defers the work to the main looper, which is where the
                // activity is started.
                handler.postDelayed((new Runnable() {
                    @Override
                    public void run() {
                        // BannerActivity receives the page address under the extra name
                        // "click_url", not "url".
                        Intent intent = new Intent(mContext, BannerActivity.class);
                        intent.putExtra("title", title);
                        intent.putExtra("click_url", url);
                        mContext.startActivity(intent);

                    }
                }), 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 打开提现页面
     */
    @JavascriptInterface
    public void openRedPacketWithdraw(Object obj) {
        try {
            // The withdraw screen ignores the argument entirely. Only the activity start is posted
            // to the main looper.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed((new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(mContext, WithDrawActivity.class);
                    mContext.startActivity(intent);
                }
            }), 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭内部网页
     */
    @JavascriptInterface
    public void closeWebView(final Object obj) {
        // This work runs on ThreadManager's handler rather than the main looper. An Activity
        // parent is finished. A PopupWindow parent is dismissed, and an H5JsActivityComWindow is
        // first marked with setDismissPending(true).
        ThreadManager.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mParent != null && mParent instanceof Activity) {
                    ((Activity) mParent).finish();
                } else if (mParent != null && mParent instanceof PopupWindow) {
                    if (mParent instanceof H5JsActivityComWindow) {
                        ((H5JsActivityComWindow) mParent).setDismissPending(true);
                    }
                    ((PopupWindow) mParent).dismiss();
                }
                // After the window closes, an optional "action" field chooses which agreement
                // outcome to broadcast. The original argument object, not the parsed copy, is sent
                // as the payload.
                if (obj != null) {
                    try {
                        // The argument is re-parsed from its string form, so it may arrive either
                        // as a JSONObject or as JSON text.
                        JSONObject jsonObject = new JSONObject(obj.toString());
                        // optString gives "" for a missing key. An empty or unknown action matches
                        // no branch, so only the close happens.
                        String action = jsonObject.optString("action");
                        if (action.equals("agree_agreement") || action.equals("agree_agreement_update")) {
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_JS_CLOSE_WEBVIEW_UPDATE, obj);
                        } else if (action.equals("agree_agreement_service")) {
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_JS_CLOSE_WEBVIEW_ZHUXIAO, obj);
                        } else if (action.equals("agree_agreement_disagree")) {
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_JS_CLOSE_WEBVIEW_DISAGREE, obj);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * 关闭弹出窗口
     */
    @JavascriptInterface
    public void closePopupWindow(Object obj) {
        // Unlike closeWebView, only a PopupWindow parent is handled here. An Activity host stays
        // open.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post((new Runnable() {
            @Override
            public void run() {
                if (mParent != null && mParent instanceof PopupWindow) {
                    if (mParent instanceof H5JsActivityComWindow) {
                        ((H5JsActivityComWindow) mParent).setDismissPending(true);
                    }
                    ((PopupWindow) mParent).dismiss();
                }
            }
        }));

    }

    /**
     * 打开弹出窗口
     */
    @JavascriptInterface
    public void openPopupWindow(Object obj) {
        // The popup content is broadcast as a JSON string under ISSUE_OPEN_HIBRID_WINDOW, and
        // POPUP_WINDOW_OPENER picks it up from there.
        JSONObject jsonobj = (JSONObject) obj;
        final String msg = jsonobj.toString();
        if (!TextUtils.isEmpty(msg)) {
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post((new Runnable() {
                @Override
                public void run() {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_HIBRID_WINDOW, msg);
                }
            }));
        }
    }

    /**
     * 显示消息提示框
     */
    @JavascriptInterface
    public void showToast(Object msg) {

        // The argument must be a String, and a null value shows nothing.
        final String toast = (String) msg;
        if (toast != null) {
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post((new Runnable() {
                @Override
                public void run() {
                    PromptUtils.showToast(toast);
                }
            }));
        }
    }

    @JavascriptInterface
    public void shareMiniProgram(Object obj) {
        // Sharing proceeds only when the WeChat share API is a WeChatApi. If WeChat is missing,
        // the no_wechat toast is shown. If it is installed but isAvailable is false, the
        // wechat_not_support_friend toast is shown. Otherwise the page JSON is parsed into a
        // ShareToMiniBean and the mini-program message is built.
        JSONObject jsonobj = (JSONObject) obj;
        final String msg = jsonobj.toString();

        if (!TextUtils.isEmpty(msg)) {
            BaseApi baseApi = ShareApiFactory.getInstance().createApi(KeyConfig.ShareType.WECHAT, mContext);
            if (baseApi instanceof WeChatApi) {
                WeChatApi weChatApi = (WeChatApi) baseApi;
                if (weChatApi.isWxInstalled()) {
                    if (!weChatApi.isAvailable()) {
                        final Handler handler = new Handler(Looper.getMainLooper());

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                PromptUtils.showToastResource(R.string.wechat_not_support_friend);
                            }
                        });
                    } else {
                        try {
                            final ShareToMiniBean jsonBean = (ShareToMiniBean) JSONUtils.fromJson(msg, new TypeToken<ShareToMiniBean>() {
                            }.getType());
                            // The picture is resolved to a local path first. The message is
                            // assembled and sent only inside this callback, once that path is
                            // known.
                            ImageUtils.fetchImagePath(mContext, jsonBean.getPicUrl(), new ImageUtils.ImagePathCallback() {
                                @Override
                                public void setImagePath(String path) {
                                    WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                                    miniProgramObj.webpageUrl = jsonBean.getWebpageUrl();
                                    miniProgramObj.miniprogramType = jsonBean.getMiniprogramType();
                                    miniProgramObj.userName = jsonBean.getUserName();     // 小程序原始id
                                    miniProgramObj.path = jsonBean.getPath();            //小程序页面路径

                                    WXMediaMessage msg1 = new WXMediaMessage(miniProgramObj);
                                    msg1.title = jsonBean.getTitle();
                                    msg1.description = jsonBean.getDescription();

                                    // When the picture cannot be decoded, the bundled share
                                    // drawable is used as the thumbnail, so every message carries
                                    // some image.
                                    Bitmap bitmap = new BitmapUtils().decodeBitmap(path, 433, 433); // 设置缩略图
                                    if (bitmap != null) {
                                        msg1.setThumbImage(bitmap);
                                    } else {
                                        msg1.setThumbImage(NBSBitmapFactoryInstrumentation.decodeResource(mContext.getResources(), R.drawable.ic_app_share));
                                    }

                                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                                    req.transaction = buildTransaction("miniProgram");
                                    req.message = msg1;
                                    req.scene = 0;
                                    // The request is dropped silently when the WeChat API handle
                                    // is null.
                                    IWXAPI api = weChatApi.getWxApi();
                                    if (api != null) {
                                        api.sendReq(req);
                                    }

                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.post((new Runnable() {
                        @Override
                        public void run() {
                            PromptUtils.showToastResource(R.string.no_wechat);
                        }
                    }));
                }
            }
        }

    }

    private String buildTransaction(final String type) {
        // Builds the type followed by the current millisecond count, for example "miniProgram"
        // plus the clock value, so repeated shares get distinct transaction ids. A null type
        // yields just the millisecond count.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 把 JS 消息转发给原生
     */
    @JavascriptInterface
    public void notify(Object msg) {
        // The raw argument object is broadcast to ISSUE_NOTIFY_JS_TO_NATIVE without conversion, so
        // listeners receive whatever type the bridge delivered.
        if (msg != null) {
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post((new Runnable() {
                @Override
                public void run() {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_JS_TO_NATIVE, msg);
                }
            }));
        }

    }

    /**
     * 测试异步回调
     */
    @JavascriptInterface
    public void testAsyn(final Object msg, final CompletionHandler<String> handler) {
        // For input "hi" the handler completes with "hi [ asyn call]" and a toast shows "hi [
        // testAsyn call]". A null input never completes the handler.
        if (msg != null) {
            final Handler insidehandler = new Handler(Looper.getMainLooper());
            insidehandler.post((new Runnable() {
                @Override
                public void run() {
                    handler.complete(msg + " [ asyn call]");

                    PromptUtils.showToast(msg + " [ testAsyn call]");
                }
            }));
        }

    }

    @JavascriptInterface
    public void setWebView(Object msg) {
        try {
            JSONObject jsonObject = (JSONObject) msg;
            if (jsonObject != null) {
                // optInt returns 0 for a missing or non-numeric height, so only a positive number
                // is broadcast as the new page height.
                final int height = jsonObject.optInt("height");
                if (height > 0) {
                    final Handler insidehandler = new Handler(Looper.getMainLooper());
                    insidehandler.post((new Runnable() {
                        @Override
                        public void run() {
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_JS_TO_SET_HEIGHT, height);
                        }
                    }));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 分享微信
     */
    @JavascriptInterface
    public void shareWX(Object msg) {
        try {
            JSONObject json = (JSONObject) msg;
            // A missing shareType reads as 0. The value 0 selects ShareType.WECHAT, and any other
            // value, such as 1, selects WECHAT_FRIENDS.
            int shareType = json.optInt("shareType");
            String title = json.optString("title");
            String shareUrl = json.optString("shareUrl");
            String picUrl = json.optString("picUrl");
            KeyConfig.ShareType type = shareType == 0 ? KeyConfig.ShareType.WECHAT : KeyConfig.ShareType.WECHAT_FRIENDS;
            ShareInfoResult shareInfoResult = initShareInfo(title, shareUrl, picUrl);
            shareToWx(shareInfoResult, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ShareInfoResult initShareInfo(String title, String shareUrl, String picUrl) {
        // Fills the share data with fallbacks. An empty picture address is replaced by a fixed
        // image address, and an empty title by a fixed default title. The title also serves as the
        // summary, and the link url is set to the picture address.
        ShareInfoResult shareInfoResult = new ShareInfoResult();
        if (TextUtils.isEmpty(picUrl)) {
            picUrl = "http://img.example/44/4/1499252333932.jpg";
        }
        // access_token is stripped from a non-blank share url, so the token the page may carry in
        // its address does not travel in the shared link.
        String targetUrl = !StringUtils.isBlank(shareUrl) ? StringUtils.removeParam(shareUrl, "access_token") : shareUrl;
        shareInfoResult.setImageUrl(picUrl);
        shareInfoResult.setLinkUrl(picUrl);
        shareInfoResult.setTargetUrl(targetUrl);
        if (TextUtils.isEmpty(title)) {
            title = "缘圈分享";
        }
        shareInfoResult.setTitle(title);
        shareInfoResult.setSummary(title);
        // Share type 3 set here is overwritten with 11 in shareToWx before the share is sent.
        shareInfoResult.setShareType(3);
        shareInfoResult.setLocalImagePath(null);
        shareInfoResult.setSupportsFileShare(true);
        return shareInfoResult;
    }

    /**
     * Uses the same install and availability checks as shareMiniProgram. Here the toasts are shown
     * inline, and the share is sent with a null callback, so its result is not reported back to
     * the page.
     */
    private void shareToWx(ShareInfoResult shareInfoResult, KeyConfig.ShareType type) {
        if (shareInfoResult != null) {
            shareInfoResult.setShareType(11);
            BaseApi baseApi = ShareApiFactory.getInstance().createApi(type, mContext);
            if (baseApi instanceof WeChatApi) {
                WeChatApi weChatApi = (WeChatApi) baseApi;
                if (weChatApi.isWxInstalled()) {
                    if (!weChatApi.isAvailable()) {
                        PromptUtils.showToastResource(R.string.wechat_not_support_friend);
                    } else {
                        baseApi.shareAsync(shareInfoResult, (ApiCallback) null);
                    }
                } else {
                    PromptUtils.showToastResource(R.string.no_wechat);
                }
            }
        }
    }

    /**
     * JS 调用原生动作，异步动作的结果通过 handler 回传
     */
    @JavascriptInterface
    public String getJsCallNativeAsync(Object object, CompletionHandler handler) {

        // Async entry point. The same JSON string returns at once, while the handler also receives
        // a result, either from this class or from an async action.
        return realCall(object, handler);
    }

    /**
     * JS 同步调用原生动作
     */
    @JavascriptInterface
    public String getJsCallNative(Object object) {
        // Sync entry point. With no handler, async actions are run through their plain call
        // method.
        LogUtils.log("getJsCallNative", String.valueOf(object));
        return realCall(object, null);
    }

    /**
     * Error code 1 marks a missing or unparsable message. In that case the handler, when present,
     * gets the same JSON that is returned.
     */
    public String realCall(Object object, CompletionHandler handler) {
        CallData callData;
        if (object == null) {
            callData = new CallData();
            callData.setCode(1);
            callData.setMessage("data parsing Failed");
            if (handler != null) {
                handler.complete(callData.toJson());
            }
            LogUtils.log(TAG, "data is null, must return");
        } else {
            LogUtils.log(TAG, "data = " + object);
            // A string that does not parse into a CallData leaves call null, and getCallData turns
            // that into code 1.
            CallData call = JSONUtils.fromJson(object.toString(), CallData.class);
            callData = getCallData(call, handler);
        }

        return callData.toJson();
    }


    /**
     * Mirrors realCall's null branch, so a parse failure produces the same code 1 reply as a null
     * argument.
     */
    private CallData getCallData(CallData callData, CompletionHandler handler) {
        CallData data = null;
        if (callData == null) {
            data = new CallData();
            data.setCode(1);
            data.setMessage("data parsing Failed");
            if (handler != null) {
                handler.complete(data.toJson());
            }
        } else {
            data = executeCall(callData, handler);
        }

        return data;
    }

    private CallData executeCall(CallData callData, CompletionHandler handler) {

        CallData data = callData;
        if (actionManager == null) {
            return null;
        }

        // Actions are looked up by the name in the message. An unknown name sets code 2 and the
        // incoming message is returned as the reply.
        BaseAction action = actionManager.findAction(callData.getAction());
        if (action == null) {
            callData.setCode(2);
        } else {
            // An async action takes the handler and completes it itself. Every other action runs
            // synchronously.
            if (handler != null && action instanceof BaseAsyncAction) {
                data = ((BaseAsyncAction) action).call(callData, handler);
            } else {
                data = action.call(callData);
            }
        }
        // 普通动作经异步接口调用时，直接回传结果；异步动作由其自身完成handler
        if (handler != null && !(action instanceof BaseAsyncAction)) {
            // An unknown action also reaches here, because a null action is not a BaseAsyncAction.
            // An async caller therefore still receives the code 2 reply.
            handler.complete(data.toJson());
        }

        LogUtils.log(TAG, data.toJson());

        return data;
    }


    @JavascriptInterface
    public String getStayRoomTime(Object obj) {
        JSONObject result = new JSONObject();

        try {
            // Wraps the time spent in the live room as {"times": value}, or returns "" if put
            // throws.
            result.put("times", LiveCommonData.getStayRoomTime());
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        return result.toString();
    }

    @JavascriptInterface
    public String canIUse(Object obj) {
        // Answers "true" for any argument; it does not check which API name the page asked about.
        return "true";
    }

    @JavascriptInterface
    public void triggerClick(Object obj) {
        try {
            // A cast failure or any other exception is caught and only printed. The action name
            // must be non-empty before anything is posted.
            final JSONObject jsonObject = (JSONObject) obj;
            final String action = jsonObject.optString("action");
            if (!TextUtils.isEmpty(action)) {
                final Handler insidehandler = new Handler(Looper.getMainLooper());
                insidehandler.post((new Runnable() {
                    @Override
                    public void run() {
                        // Known actions map to panel IssueKeys, and unknown names are ignored. For
                        // example, {"action":"open_gift_panel","data":"{\"gift_id\":12}"}
                        // broadcasts SELECT_SEND_GIFT with 12.
                        if (action.equals("open_interact_panel")) {
                            DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_SHOW_PRIVILEGE);
                        } else if (action.equals("open_gift_panel")) {
                            try {
                                // optString returns a nested object as its JSON text, so "data"
                                // may arrive either as an object or as a JSON string. Bad JSON is
                                // caught inside this branch.
                                JSONObject jsonData = new JSONObject(jsonObject.optString("data"));
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SELECT_SEND_GIFT, jsonData.optInt("gift_id"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (action.equals("open_user_charge_panel")) {
                            // The charge panel receives the raw "data" text unparsed. The popup
                            // branch below extracts just its "type" field instead.
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_COMMON_PAY_PANEL, jsonObject.optString("data"));
                        } else if (action.equals("open_user_charge_popup")) {
                            try {
                                JSONObject jsonData = new JSONObject(jsonObject.optString("data"));
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_CHARGE_GIFT_DIALOG, jsonData.optString("type"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (action.equals("open_check_mobile_popup")) {
                            DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_OPEN_BIND_PHONE_DLG);
                        }
                    }
                }));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void payMoney(Object obj) {
        try {
            JSONObject jsonObject = (JSONObject) obj;
            // optLong gives 0 for a missing or non-numeric payMoney, so only a positive amount
            // opens a pay dialog, carrying the "extentions" text along with it.
            final long cost_ningmeng = jsonObject.optLong("payMoney");
            final String extentions = jsonObject.optString("extentions");
            if (cost_ningmeng > 0) {
                final Handler insidehandler = new Handler(Looper.getMainLooper());
                insidehandler.post((new Runnable() {
                    @Override
                    public void run() {
                        // In the main process the pay dialog is requested directly. Elsewhere the
                        // same IssueKey and PayMoneyBean are packed into a Bundle and sent to the
                        // main process over a binder taken from RemoteBinderPool.
                        if (isMainPross) {
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_LIVE_PAY_DLG, new PayMoneyBean(cost_ningmeng, extentions));

                        } else {
                            try {
                                IMainAidlInterface mainAidlInterface = IMainAidlInterface.Stub.asInterface(RemoteBinderPool.obtain(mContext).queryBinder(2));
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("issuekey_key", IssueKey.ISSUE_SHOW_LIVE_PAY_DLG);
                                bundle.putSerializable("issuekey_value", new PayMoneyBean(cost_ningmeng, extentions));
                                // A failed binder lookup or call is caught and printed, so no
                                // dialog appears and the page is not told.
                                mainAidlInterface.sendBundle(bundle);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                    }
                }));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
