/*
 * A screen that wants to know when the login finished and the user's profile arrived.
 */
package com.welnotix.android.helper;

import com.welnotix.android.cloudapi.result.UserInfoResult;

public interface OnLoginFinishListener {

    void onLoginFinished(UserInfoResult result);
}
