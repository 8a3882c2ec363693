/*
 * Runs a captcha check through one shared instance. startVerify asks the server whether
 * verification is switched on and reports the answer to a JVerifyListener. verify then either
 * fetches fresh challenge data and opens the captcha dialog, or sends the caller to the older
 * verification path through userOldVerify. The verifyOpen flag, the listener and the
 * GT3GeetestUtilsBind object are shared across these calls, so startVerify or setListener must run
 * before verify for any result to reach a caller. A successful dialog result becomes four request
 * parameters passed to geeVerifySuccess on the UI thread, and release drops the binding and
 * listener.
 */
package com.welnotix.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.geetest.sdk.Bind.GT3GeetestBindListener;
import com.geetest.sdk.Bind.GT3GeetestUtilsBind;
import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.result.GeeTestInfoResult;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.storage.environment.Preferences;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 极验验证相关逻辑
 */
public class GeeVerifyUtils {

    public static final String EMPTY = "";
    /**
     * Created lazily under the class lock in getInstance. Every caller shares one listener and one
     * flag, so a second screen calling startVerify replaces the first screen's listener.
     */
    private static GeeVerifyUtils instance;
    private JVerifyListener listener;
    private GT3GeetestUtilsBind geetestUtils;
    /**
     * Starts false. Once it is true, startVerify skips the server query and reports true at once,
     * and only a successful loadVerifyInfo response can set it back to false.
     */
    private boolean verifyOpen;

    public synchronized static GeeVerifyUtils getInstance() {
        if (instance == null) {
            instance = new GeeVerifyUtils();
        }

        return instance;
    }

    private GeeVerifyUtils() {

    }

    public GT3GeetestUtilsBind getGeetestUtils() {
        return geetestUtils;
    }

    public void startVerify(Context context, JVerifyListener listener) {
        this.listener = listener;
        // A new binding object is built on every call and replaces any earlier one.
        this.geetestUtils = new GT3GeetestUtilsBind(context);

        // 未开启时向服务端查询开关状态
        if (!verifyOpen) {
            PromptUtils.showLoadingDialog(context, context.getString(R.string.requesting));
            UserSystemAPI.fetchGeeTestInfo().enqueue(new RequestCallback<GeeTestInfoResult>() {
                @Override
                public void onRequestSuccess(GeeTestInfoResult data) {
                    try {
                        // If getData() is null or throws, the empty catch keeps verifyOpen at its
                        // prior value, which is false on this branch, so the listener is told the
                        // switch is off.
                        verifyOpen = data.getData().isOpen();
                    } catch (Exception e) {

                    }

                    if (GeeVerifyUtils.this.listener != null) {
                        GeeVerifyUtils.this.listener.geeVerifyState(verifyOpen);
                    }

                    // The loading dialog shown above is dismissed in both callbacks, after the
                    // listener has been notified.
                    PromptUtils.dismissLoadingDialog();
                }

                @Override
                public void onRequestFailure(GeeTestInfoResult data) {
                    verifyOpen = false;

                    if (GeeVerifyUtils.this.listener != null) {
                        GeeVerifyUtils.this.listener.geeVerifyState(verifyOpen);
                    }

                    PromptUtils.dismissLoadingDialog();
                }
            });
        } else {
            // When the switch is already known to be on, the state is reported synchronously, with
            // no dialog and no request.
            if (this.listener != null) {
                this.listener.geeVerifyState(verifyOpen);
            }
        }
    }

    public void setListener(JVerifyListener listener) {
        this.listener = listener;
    }

    /**
     * Called by verify only while verifyOpen is true. It requests the same endpoint again to get a
     * fresh challenge, saves a timestamp, and then chooses between the captcha dialog and the
     * fallback.
     */
    private void loadVerifyInfo(final Context context) {
        PromptUtils.showLoadingDialog(context, context.getString(R.string.requesting));
        UserSystemAPI.fetchGeeTestInfo().enqueue(new RequestCallback<GeeTestInfoResult>() {
            @Override
            public void onRequestSuccess(GeeTestInfoResult data) {
                String gt = "", challenge = "";
                int mSuccess = 0;
                boolean useNewGee;
                try {
                    verifyOpen = data.getData().isOpen();
                    challenge = data.getChallenge();
                    gt = data.getGt();
                    mSuccess = data.getSuccess();
                    // This is true only when both challenge and gt are non-empty. For example, an
                    // empty challenge with a set gt gives false and leads to fallBackToOldVerify,
                    // and so does any exception in the block.
                    useNewGee = !TextUtils.isEmpty(challenge) && !TextUtils.isEmpty(gt);
                } catch (Exception e) {
                    useNewGee = false;
                }

                SharedPreferences.Editor editor = Preferences.edit();
                // commit writes synchronously, and the timestamp is stored whether or not the
                // captcha dialog is started.
                editor.putLong("last_frequent_login_time", System.currentTimeMillis()).commit();
                PromptUtils.dismissLoadingDialog();

                if (useNewGee) {
                    try {
                        // A success value of 1 becomes newCaptcha true and any other value false.
                        // Any exception thrown while starting is reported to CrashReport and then
                        // handled like missing data.
                        startGeetest(context, gt, challenge,mSuccess == 1 ? true : false);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReport.postCatchedException(e);
                        fallBackToOldVerify();
                    }
                } else {
                    fallBackToOldVerify();
                }
            }

            @Override
            public void onRequestFailure(GeeTestInfoResult data) {
                // verify only calls this method while verifyOpen is true, and a failure does not
                // change the flag. This branch therefore normally shows the toast with the
                // server's error code.
                if (!verifyOpen && listener != null) {
                    listener.userOldVerify();
                } else {
                    PromptUtils.showLongToast(String.format("获取验证码信息失败(%d)", data.getCode()));
                }
                PromptUtils.dismissLoadingDialog();
            }
        });
    }

    /**
     * Runs after invalid or missing challenge data. If the fresh response switched verification
     * off, the caller is routed to the old path; if it is still on, or there is no listener, only
     * a toast is shown.
     */
    private void fallBackToOldVerify() {
        if (!verifyOpen && listener != null) {
            listener.userOldVerify();
        } else {
            PromptUtils.showLongToast("获取验证信息无效");
        }
    }

    /**
     * Always returns false. The real outcome arrives through the listener, asynchronously via the
     * dialog when verification is on, or synchronously through userOldVerify when it is off.
     */
    public boolean verify(Context context) {
        boolean flag = false;

        // 每次验证都必须取challenge刷新回来
        if (verifyOpen) {
            loadVerifyInfo(context);
        } else {
            if (listener != null) {
                listener.userOldVerify();
            }
        }

        return flag;
    }

    private void startGeetest(final Context context, String gt, String challenge,boolean newCaptcha) {
        // Rebuilds the binding if release cleared it. The method returns silently when there is no
        // live activity, so the listener then hears nothing.
        if (geetestUtils == null) {
            geetestUtils = new GT3GeetestUtilsBind(context);
        }

        Activity activity = ActivityManager.getActivityFromContext(context);
        if (activity == null || activity.isFinishing()) {
            return;
        }

        String apiVersion = "geetest3";

        // Joins the user API base and "authcode/geetest3" with "/". For example, a base of B
        // yields B/authcode/geetest3.
        String apiUrl = StringUtils.join("/", APIConfig.getUserApiUrl(), "authcode/" + apiVersion);
        geetestUtils.a(activity, apiUrl, "", null,
                new GT3GeetestBindListener() {
                    @Override
                    public void a() {
                        // This override only dismisses the loading dialog.
                        PromptUtils.dismissLoadingDialog();
                    }

                    @Override
                    public Map<String, String> b() {
                        return new HashMap<>();
                    }

                    @Override
                    public void a(int code) {
                    }

                    @Override
                    public void a(String result) {

                    }

                    @Override
                    public void a(JSONObject result) {
                    }

                    @Override
                    public void a(boolean isSuccess, String result) {
                        // A false isSuccess does nothing here. On success the result is parsed as
                        // JSON, and a missing geetest_ field makes getString throw, which sends
                        // control to the catch below.
                        if (isSuccess) {
                            try {
                                JSONObject obj = new JSONObject(result);
                                final Map<String, Object> params = new HashMap<>();
                                params.put("geetest_challenge", obj.getString("geetest_challenge"));
                                params.put("geetest_validate", obj.getString("geetest_validate"));
                                params.put("geetest_seccode", obj.getString("geetest_seccode"));
                                // The version field is always the fixed "3.0", whatever the dialog
                                // returned.
                                params.put("geetest_v", "3.0");
                                if (listener != null) {
                                    Activity activity = ActivityManager.getActivityFromContext(context);
                                    if (activity != null && !activity.isFinishing()) {
                                        // The listener is called on the UI thread, and only while
                                        // the activity is alive. If the activity has finished, the
                                        // result is dropped without any callback.
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (geetestUtils != null) {
                                                    geetestUtils.e();
                                                }
                                                if (listener != null) {
                                                    listener.geeVerifySuccess(params);
                                                }
                                            }
                                        });
                                    }
                                }
                            } catch (Exception e) {
                                // On a parse failure a toast is shown, then geeVerifyFail is
                                // posted. The listener is checked again inside the runnable
                                // because release may clear it before the runnable runs.
                                PromptUtils.showLongToast("验证信息处理失败");
                                e.printStackTrace();
                                if (listener != null) {
                                    Activity activity = ActivityManager.getActivityFromContext(context);
                                    if (activity != null && !activity.isFinishing()) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (listener != null) {
                                                    listener.geeVerifyFail();
                                                }
                                            }
                                        });
                                    }
                                }
                            }

                        }
                    }

                    @Override
                    public void b(String result) {
                        // Calls f() only when the result is null or empty; otherwise it does
                        // nothing.
                        if (TextUtils.isEmpty(result))
                            geetestUtils.f();
                    }

                    @Override
                    public void b(JSONObject jsonObject) {
                    }

                    @Override
                    public boolean c() {
                        // Returns true on every call.
                        return true;
                    }

                    @Override
                    public void c(String result) {
                        // Reports geeVerifyFail on the UI thread whatever the result text is,
                        // after dismissing the dialog.
                        PromptUtils.dismissLoadingDialog();
                        if (listener != null) {
                            Activity activity = ActivityManager.getActivityFromContext(context);
                            if (activity != null && !activity.isFinishing()) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (listener != null) {
                                            listener.geeVerifyFail();
                                        }
                                    }
                                });
                            }
                        }

                    }

                    @Override
                    public Map<String, String> d() {
                        Map<String, String> datas = new HashMap<>();
                        datas.put("testkey", "12315");
                        return datas;
                    }
                });

        // Invoked only after the listener above has been passed to the binding.
        geetestUtils.a(true);

    }

    /**
     * Calls j() and then nulls both fields, so a later startGeetest builds a new binding.
     * verifyOpen is kept, so the next startVerify reports the cached switch without a request.
     */
    public void release() {
        if (geetestUtils != null) {
            geetestUtils.j();
            geetestUtils = null;
        }
        listener = null;
    }

    /**
     * geeVerifyState carries the switch from startVerify, and userOldVerify is used whenever the
     * captcha path is not taken. Success and failure come only from the dialog flow in
     * startGeetest.
     */
    public interface JVerifyListener {
        void geeVerifySuccess(Map<String, Object> params);

        void geeVerifyFail();

        void geeVerifyState(boolean flag);

        void userOldVerify();
    }

}
