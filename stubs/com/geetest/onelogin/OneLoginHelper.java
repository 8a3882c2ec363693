/* Stand-in for Geetest OneLogin (carrier one-tap login): no carrier number can be had here, so every request answers a failure status. */
package com.geetest.onelogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.geetest.onelogin.listener.AbstractOneLoginListener;

import org.json.JSONException;
import org.json.JSONObject;

public class OneLoginHelper {
    private static final OneLoginHelper INSTANCE = new OneLoginHelper();
    private boolean logEnable;
    private String appId;

    public static OneLoginHelper with() {
        return INSTANCE;
    }

    public OneLoginHelper setLogEnable(boolean enable) {
        this.logEnable = enable;
        return this;
    }

    public OneLoginHelper init(Context context, String appId) {
        this.appId = appId;
        return this;
    }

    public void preGetToken(String appId, AbstractOneLoginListener listener) {
        answerFailure(listener);
    }

    public void requestToken(AbstractOneLoginListener listener) {
        answerFailure(listener);
    }

    /**
     * Empty in this stub, while the real SDK's dismissAuthActivity closes the one-tap
     * authorization page that requestToken opens, and no such page is ever shown here.
     */
    public void dismissAuthActivity() {
    }

    private static void answerFailure(final AbstractOneLoginListener listener) {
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
                listener.onResult(result);
            }
        });
    }
}
