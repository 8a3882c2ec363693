/*
 * Drives a two-step one-tap login through OneLoginHelper and reports each outcome to a
 * OneLoginResult callback. preGetToken2 fetches the operator and phone number and stores the
 * number in phoneNumber. requestToken2 then obtains the login token and copies that stored number
 * into its result, so it should follow a successful pre-fetch on the same instance. Each step has
 * an in-progress flag that drops repeat calls until its listener fires, and clearCallback lets the
 * owner stop receiving results.
 */
package com.welnotix.android.utils;

import android.app.Activity;
import android.content.Context;

import com.faceunity.R;
import com.geetest.onelogin.OneLoginHelper;
import com.geetest.onelogin.listener.AbstractOneLoginListener;
import com.welnotix.android.framework.KeyConfig;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OneLoginUtils {

    /**
     * Only STATUS_OK is compared against the SDK's "status" field here; every other value counts
     * as failure.
     */
    public static final int STATUS_OK = 200;
    public static final int STATUS_FAILED = -1;
    public static final int STATUS_ERROR = -2;

    public static final String LOG_TAG = "OneLogin";

    public static final String ONE_LOGIN_RESULT_URL = "https://onepass.geetest.com/onelogin/result";

    public static final String CMCC_CONTRACT_URL = "https://wap.cmpassport.com/resources/html/contract.html";
    public static final String CU_CONTRACT_URL = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?";
    public static final String CT_CONTRACT_URL = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";

    /**
     * 预获取一键登录Token回调结果的Bean
     */
    public static class PreGetTokenBean implements Serializable {

        /**
         * 运营商类型
         */
        String operatorType;

        String number;

        /**
         * {@link #operatorType}对应的运营商协议URL
         */
        private String operatorTypeUrl = CMCC_CONTRACT_URL;

        /**
         * {@link #operatorType}对应的运营商协议名称
         */
        private String operatorTitle = "运营商认证服务协议";

        public String getOperatorType() {
            return operatorType;
        }

        public void setOperatorType(String operatorType) {
            this.operatorType = operatorType;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        /**
         * Maps CM, CT and CU to their agreement URLs and stores the result in the field; any other
         * code returns the last stored value, which starts as the CM one. operatorType must be set
         * first, because switching on a null String throws NullPointerException. getOperatorTitle
         * follows the same rules.
         */
        public String getOperatorTypeUrl() {
            switch (operatorType) {
                case "CM":
                    operatorTypeUrl = CMCC_CONTRACT_URL;
                    break;
                case "CT":
                    operatorTypeUrl = CT_CONTRACT_URL;
                    break;
                case "CU":
                    operatorTypeUrl = CU_CONTRACT_URL;
                    break;
                default:
                    break;
            }
            return operatorTypeUrl;
        }

        public String getOperatorTitle() {
            switch (operatorType) {
                case "CM":
                    operatorTitle = "《中国移动认证服务协议》";
                    break;
                case "CT":
                    operatorTitle = "《中国电信认证服务协议》";
                    break;
                case "CU":
                    operatorTitle = "《中国联通认证服务协议》";
                    break;
                default:
                    break;
            }
            return operatorTitle;
        }
    }

    /**
     * Result of requestToken2: the SDK's process id, token and optional auth code, plus the number
     * kept from the pre-fetch.
     */
    public static class RequestTokenBean implements Serializable {

        String number;
        String process_id;
        String token;
        String authcode;

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getProcessId() {
            return process_id;
        }

        public void setProcessId(String process_id) {
            this.process_id = process_id;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getAuthcode() {
            return authcode;
        }

        public void setAuthcode(String authcode) {
            this.authcode = authcode;
        }
    }

    private Context context;
    private OneLoginResult resultCallback;
    /**
     * Set when a pre-fetch starts and cleared as the first step of its listener, so overlapping
     * calls are ignored, not queued.
     */
    private boolean preGetTokenInProgress = false;

    public OneLoginUtils(Context context, OneLoginResult resultCallback) {
        this.context = context;
        this.resultCallback = resultCallback;
    }


    /**
     * Number from the last successful pre-fetch; it is null until one succeeds and is reused by
     * requestToken2.
     */
    private String phoneNumber;

    public void preGetToken2() {
        if (preGetTokenInProgress) {
            return;
        }
        preGetTokenInProgress = true;

        // The loading dialog needs a current activity; with none, the request still runs without a
        // dialog.
        Activity activity = ActivityManager.getInstance().getCurrentActivity();

        if (activity != null) {
            PromptUtils.showLoadingDialogResource(activity, R.string.doing_login);
        }
        OneLoginHelper.with().preGetToken(KeyConfig.CUSTOMER_SERVICE_KEY_L, new AbstractOneLoginListener() {
            @Override
            public void onResult(JSONObject jsonObj) {
                // The flag and dialog are cleared before parsing, so a malformed result still
                // allows a retry.
                preGetTokenInProgress = false;
                PromptUtils.dismissLoadingDialog();
                LogUtils.logInfo(LOG_TAG, "预取号结果为：" + jsonObj.toString());
                try {
                    int statusCode = jsonObj.getInt("status");
                    if (statusCode == STATUS_OK) {
                        // Stored before "operator" is read, so a result missing "operator" still
                        // updates phoneNumber while failure is reported.
                        phoneNumber = jsonObj.getString("number");
                        PreGetTokenBean bean = new PreGetTokenBean();
                        bean.setOperatorType(jsonObj.getString("operator"));
                        bean.setNumber(phoneNumber);
                        if (resultCallback != null) {
                            resultCallback.onPreGetTokenSuccess(bean);
                        }

                    } else {
                        if (resultCallback != null) {
                            resultCallback.onPreGetTokenFailed();
                        }
                    }
                } catch (JSONException e) {
                    // A missing or mistyped "status", "number" or "operator" lands here and is
                    // reported like a non-200 status.
                    if (resultCallback != null) {
                        resultCallback.onPreGetTokenFailed();
                    }
                }
            }
        });
    }

    /**
     * Results that arrive afterwards are dropped, since every use of the callback checks for null.
     */
    public void clearCallback() {
        this.resultCallback = null;
    }


    /**
     * Same guard as preGetTokenInProgress, applied to the token request.
     */
    private boolean requestTokenInProgress = false;

    public void requestToken2() {
        if (requestTokenInProgress) {
            return;
        }
        requestTokenInProgress = true;

        Activity activity = ActivityManager.getInstance().getCurrentActivity();

        if (activity != null) {
            PromptUtils.showLoadingDialogResource(activity, R.string.doing_login);
        }
        OneLoginHelper.with().requestToken(new AbstractOneLoginListener() {
            @Override
            public void onResult(JSONObject jsonObj) {
                requestTokenInProgress = false;
                PromptUtils.dismissLoadingDialog();
                // only the status is logged, the result carries the login token
                LogUtils.logInfo(LOG_TAG, "取号结果为：" + jsonObj.optString("status"));
                try {
                    int statusCode = jsonObj.getInt("status");
                    if (statusCode == STATUS_OK) {

                        String reqId = jsonObj.getString("process_id");
                        String token = jsonObj.getString("token");
                        // optString gives an empty string when "authcode" is absent, so only
                        // process_id and token are required.
                        String authcode = jsonObj.optString("authcode");

                        RequestTokenBean bean = new RequestTokenBean();
                        bean.setProcessId(reqId);
                        bean.setToken(token);
                        bean.setAuthcode(authcode);
                        bean.setNumber(phoneNumber);

                        if (resultCallback != null) {
                            resultCallback.onRequestTokenSuccess(bean);
                        }
                    } else {
                        if (resultCallback != null) {
                            resultCallback.onRequestTokenFailed(jsonObj);
                        }
                    }
                } catch (JSONException e) {
                    if (resultCallback != null) {
                        resultCallback.onRequestTokenFailed(jsonObj);
                    }
                } finally {
                    // Runs after success, failure or a parse error, so the SDK's authorization
                    // screen is closed once any result arrives.
                    OneLoginHelper.with().dismissAuthActivity();
                }
            }
        });
    }
}
