/* Stand-in for Geetest captcha (GT3, Bind flavour), under the one-letter names the callers use: no captcha can be solved here, so starting one reports it failed. */
package com.geetest.sdk.Bind;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GT3GeetestUtilsBind {
    private final Context context;
    private GT3GeetestBindListener listener;

    public GT3GeetestUtilsBind(Context context) {
        this.context = context;
    }

    /** Prepares a captcha against the API URL with the given listener. */
    public void a(Activity activity, String apiUrl, String validateUrl, String lang, GT3GeetestBindListener listener) {
        this.listener = listener;
    }

    /** Starts the prepared captcha: it is ready, then it fails. */
    public void a(boolean unCanceledOutside) {
        final GT3GeetestBindListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.a();
                target.c("captcha not available");
            }
        });
    }

    /** Closes the dialog after success. */
    public void e() {
    }

    /** Closes the dialog after failure. */
    public void f() {
    }

    /** Releases the captcha. */
    public void j() {
        listener = null;
    }
}
