/* Stand-in for Geetest OnePass's result listener. */
package com.geetest.onepassv2.listener;

import org.json.JSONObject;

public interface OnePassListener {
    void onTokenFail(JSONObject jsonObject);

    void onTokenSuccess(JSONObject jsonObject);
}
