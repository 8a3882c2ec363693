/*
 * Bridges page JavaScript in a WebView to native code: the page calls callNative with a JSON
 * string carrying an "action" field, plus a "data" field for some actions, and gets back a JSON
 * string holding a numeric code and an optional data payload. setJSObject must run first to
 * register the instance under JSOBJECT_NAME, and it also stores the WebView that the refresh
 * action later reloads. The host activity and the optional popup, both set in the constructors,
 * decide where prompts, share dialogs and close go. UI work is posted rather than done inline, so
 * the reply is returned before those tasks run.
 */
package com.welnotix.android.helper;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.annotations.SerializedName;
import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.data.UserInfo;
import com.welnotix.android.cloudapi.result.RoomStarResult;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.utils.AppUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.framework.widget.dialog.StandardPromptDialog;
import com.welnotix.android.sdk.core.download.ThreadManager;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.utils.VersionUtils;
import com.elvedor.android.dialog.PPShareTypeDialog;
import com.tencent.smtt.sdk.WebView;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ReactJSObject {


    /**
     * Values for the reply's "code" field: 1 means success, and the 500-range values mark
     * failures.
     */
    public static final int RESULT_CODE_SUCCESS = 1;
    /**
     * 不存在的指令
     */
    public static final int RESULT_CODE_UNSUPPORT_CMD = 500;
    /**
     * 要求登录，但是用户并没有登录
     */
    public static final int RESULT_CODE_UNLOGIN = 501;
    /**
     * 参数错误
     */
    public static final int RESULT_CODE_BAD_PARAM = 502;
    /**
     * 无数据
     */
    public static final int RESULT_CODE_NO_DATA = 503;

    /**
     * JSObject在WEBVIEW中的名字
     */
    public static final String JSOBJECT_NAME = "mm_android_native";

    /**
     * 指令：查看系统信息
     */
    public static final String ACTION_GET_SYS_INFO = "get_system_info";
    /**
     * 指令：查看用户信息【对应UserInfo】
     */
    public static final String ACTION_GET_USER_INFO = "get_user_info";
    /**
     * 指令：查看token信息【AccessToken】
     */
    public static final String ACTION_GET_ACCESS_TOKEN = "get_token";
    /**
     * 指令：提示【data中message为提示内容】
     */
    public static final String ACTION_SHOW_MESSAGE = "show_message";
    /**
     * 指令：刷新页面
     */
    public static final String ACTION_REFRESH = "refresh";
    /**
     * 指令：关闭界面
     */
    public static final String ACTION_CLOSE = "close";
    /**
     * 指令：查看是否登录
     */
    public static final String ACTION_IS_LOGIN = "is_login";
    /**
     * 指令：跳转到登录界面
     */
    public static final String ACTION_GOTO_LOGIN = "redirect_login";

    /**
     * 指令：跳转ANDROID关闭界面
     */
    public static final String ACTION_ANDROID_CLOSE = "android://close";

    /**
     * 指令：跳转分享界面
     */
    public static final String ACTION_GOTO_SHARE = "open_share";

    /**
     * 指令：查看星主信息
     */
    public static final String ACTION_GET_STAR_INFO = "get_star_info";

    public static final String PP_ACTION_PICK_END_EVALUATE = "pick_end_evaluate";

    /**
     * Target for prompts, the share dialog and finish on close; when it is null, show_message does
     * nothing and close without a popup does nothing.
     */
    private Activity mHostActivity;
    /**
     * When set, close dismisses this popup instead of finishing the activity.
     */
    private PopupWindow mPopupWindow;
    /**
     * Assigned only in setJSObject, and only on API 17 or higher; the refresh action reloads this
     * view.
     */
    private WebView mWebView;


    public void setJSObject(WebView webView) {
        // Below API 17 nothing is registered and mWebView stays unset. Removing before adding
        // makes a repeat call replace the binding under the same name instead of adding a second
        // one.
        if (Build.VERSION.SDK_INT >= 17) {
            mWebView = webView;
            webView.removeJavascriptInterface(JSOBJECT_NAME);
            webView.addJavascriptInterface(this, JSOBJECT_NAME);
        }
    }

    public ReactJSObject(Activity host) {
        mHostActivity = host;
    }

    /** For a page in a popup over the screen: close dismisses the popup. */
    public ReactJSObject(Activity host, PopupWindow popupWindow) {
        this(host);
        mPopupWindow = popupWindow;
    }

    /**
     * Entry point exposed to page JavaScript; it delegates so that native code can call the same
     * dispatcher directly.
     */
    @JavascriptInterface
    public String callNative(String paramStr) {
        return callNativeImpl(paramStr);
    }

    /**
     * Dispatches on the action string and returns the serialized ReactDataModel. The code starts
     * at success, and each branch only changes it on failure. Malformed JSON leaves action null
     * and a missing action gives "", so both match no branch and yield 500. Example:
     * {"action":"is_login"} with no stored token returns code 501 with no data.
     */
    public String callNativeImpl(String paramStr) {
        ReactDataModel model = new ReactDataModel();
        model.setCode(RESULT_CODE_SUCCESS);
        JSONObject paramObj = null;
        String action = null;
        try {
            paramObj = new JSONObject(paramStr);
            action = paramObj.optString("action");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (ACTION_GET_SYS_INFO.equals(action)) {
            String appVersionValue = VersionUtils.getVersionName(BaseApplication.getApplication());
            SystemInfoModel newModel = new SystemInfoModel();
            newModel.setAppVersion(appVersionValue);
            newModel.setType("android");
            newModel.setOsVersion(Build.VERSION.RELEASE);
            newModel.setChannelId(EnvironmentUtils.Config.getChannelId());
            model.setData(newModel);
        } else if (ACTION_GET_USER_INFO.equals(action)) {
            // The user counts as logged in only when the info is non-null and its id is positive;
            // otherwise the reply is 501 with no data.
            UserInfo info = UserUtils.getUserInfoResult().getData_2();
            if (info != null && info.getId() > 0) {
                model.setData(info);
            } else {
                model.setCode(RESULT_CODE_UNLOGIN);
            }
        } else if (ACTION_GET_ACCESS_TOKEN.equals(action)) {
            AccessTokenModel newAccessModel = new AccessTokenModel();
            String accessToken = UserUtils.getAccessToken();
            // An empty or null token gives 501 and carries no data.
            if (TextUtils.isEmpty(accessToken)) {
                model.setCode(RESULT_CODE_UNLOGIN);
            } else {
                newAccessModel.setAccessToken(accessToken);
                model.setData(newAccessModel);
            }
        } else if (ACTION_GET_STAR_INFO.equals(action)) {
            RoomStarResult.Data data = LiveCommonData.getRoomStarResult().getData();
            // Missing room star data is reported as 503 rather than as an empty payload.
            if (data == null) {
                model.setCode(RESULT_CODE_NO_DATA);
            } else {
                model.setData(data);
            }

        } else if (ACTION_SHOW_MESSAGE.equals(action)) {
            if (mHostActivity != null) {
                try {
                    // Any failure here is caught and reported as 502, including bad "data" JSON or
                    // a null parsed model. The dialog is shown asynchronously, so a success reply
                    // does not mean the prompt is already visible.
                    ShowMessageParamModel showParam = JSONUtils.fromJson(paramObj.optString("data"), ShowMessageParamModel.class);
                    final String message = showParam.getMessage();
                    mHostActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            StandardPromptDialog prompt = new StandardPromptDialog(mHostActivity, null);
                            prompt.setBuyingPrompt((CharSequence) message);
                            prompt.setSureButtonTextRes(R.string.ok);
                            prompt.show();
                        }
                    });

                } catch (Exception e) {
                    model.setCode(RESULT_CODE_BAD_PARAM);
                }
            }
        } else if (ACTION_REFRESH.equals(action)) {
            // The reload is posted to the view, and the reply reports success immediately.
            mWebView.post(new Runnable() {

                @Override
                public void run() {
                    mWebView.reload();
                }
            });
        } else if (ACTION_CLOSE.equals(action)) {
            // The popup takes priority over the activity. The dismiss is posted through the
            // ThreadManager handler, and isShowing is checked when the task runs, so a popup
            // already closed by then is left alone.
            if (mPopupWindow != null) {
                ThreadManager.getInstance().getHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        if (mPopupWindow.isShowing()) {
                            mPopupWindow.dismiss();
                        }
                    }
                });
            } else if (mHostActivity != null) {
                mHostActivity.finish();
            }
        } else if (ACTION_IS_LOGIN.equals(action)) {
            // Only the token is checked here, unlike get_user_info; success with no data means a
            // token exists.
            String token = UserUtils.getAccessToken();
            if (TextUtils.isEmpty(token)) {
                model.setCode(RESULT_CODE_UNLOGIN);
            }
        } else if (ACTION_GOTO_LOGIN.equals(action)) {
            // Opens login from ActivityManager's top activity rather than from mHostActivity.
            AppUtils.openLoginActivity(ActivityManager.getInstance().getTopActivity());
        } else if (ACTION_GOTO_SHARE.equals(action)) {
            // 分享方式选择（链接/海报）
            if (mHostActivity instanceof FragmentActivity) {
                // The dialog needs a support fragment manager; any other host type gets a success
                // reply with no dialog shown.
                final FragmentActivity host = (FragmentActivity) mHostActivity;
                host.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        new PPShareTypeDialog().show(host.getSupportFragmentManager(), "PPShareTypeDialog");
                    }
                });
            }
        } else {
            //不支持的action
            model.setCode(RESULT_CODE_UNSUPPORT_CMD);
        }


        // Keys in the output follow the @SerializedName values, for example
        // {"code":1,"data":{...}}.
        return JSONUtils.toJson(model);
    }


    /**
     * Reply envelope for every action; data holds one of the models below or a shared user or star
     * object.
     */
    public class ReactDataModel implements Serializable {

        @SerializedName("code")
        private int mCode;
        @SerializedName("data")
        private Object mData;

        public void setCode(int code) {
            mCode = code;
        }

        public void setData(Object data) {
            mData = data;
        }

    }

    /**
     * Payload for get_system_info; type is always set to "android" by the dispatcher.
     */
    public class SystemInfoModel implements Serializable {

        @SerializedName("app_version")
        private String mAppVersion;
        @SerializedName("type")
        private String mType;
        @SerializedName("os_version")
        private String mOsVersion;
        @SerializedName("channel_id")
        private String mChannelId;


        public void setChannelId(String channelId) {
            this.mChannelId = channelId;
        }

        public void setAppVersion(String appVersion) {
            mAppVersion = appVersion;
        }

        public void setOsVersion(String version) {
            mOsVersion = version;
        }

        public void setType(String type) {
            mType = type;
        }

    }


    /**
     * Payload for get_token, sent only when the token is non-empty.
     */
    public class AccessTokenModel implements Serializable {

        @SerializedName("access_token")
        private String mAccessToken;

        public void setAccessToken(String token) {
            mAccessToken = token;
        }
    }

    /**
     * Parsed from the request's "data" field for show_message; only message is read.
     */
    public class ShowMessageParamModel implements Serializable {

        @SerializedName("message")
        private String mMessage;

        public String getMessage() {
            return mMessage;
        }


    }

}
