/* Stand-in for Geetest OnePass (carrier check that a number is this SIM's): no carrier here, so every check answers onTokenFail. */
package com.geetest.onepassv2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.geetest.onepassv2.listener.OnePassListener;

import org.json.JSONException;
import org.json.JSONObject;

public class OnePassHelper {
    private static final OnePassHelper INSTANCE = new OnePassHelper();
    private String apiServer;
    private boolean cancelled;

    public static OnePassHelper with() {
        return INSTANCE;
    }

    /**
     * The context, appId and timeout are ignored in this stub; the real SDK keeps them and bounds
     * each carrier check by the timeout.
     */
    public OnePassHelper init(Context context, String appId, int timeout) {
        cancelled = false;
        return this;
    }

    public OnePassHelper setApiServer(String apiServer) {
        this.apiServer = apiServer;
        return this;
    }

    public void getToken(String phone, final OnePassListener listener) {
        cancelled = false;
        final JSONObject result = new JSONObject();
        try {
            result.put("status", 500);
            result.put("errorCode", "-20200");
            result.put("msg", "no carrier network");
        } catch (JSONException ignored) {
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    listener.onTokenFail(result);
                }
            }
        });
    }

    public void cancel() {
        cancelled = true;
    }
}
