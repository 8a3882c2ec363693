/*
 * Answers of the one-tap phone login (OneLoginUtils): number pre-fetch, then token request.
 */
package com.welnotix.android.utils;

import org.json.JSONObject;

public interface OneLoginResult {
    default void onPreGetTokenSuccess(OneLoginUtils.PreGetTokenBean bean) {
    }

    default void onPreGetTokenFailed() {
    }

    void onRequestTokenSuccess(OneLoginUtils.RequestTokenBean bean);

    void onRequestTokenFailed(JSONObject jsonObject);
}
