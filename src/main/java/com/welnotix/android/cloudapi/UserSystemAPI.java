/*
 * Request builders for the user system: a user's archive (profile card) by id, the Geetest
 * captcha switch and challenge. SESSION_ID names this app run in share and report texts.
 */
package com.welnotix.android.cloudapi;

import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.result.GeeTestInfoResult;
import com.welnotix.android.cloudapi.result.UserArchiveResult;
import com.welnotix.android.sdk.lib.request.GetMethodRequest;
import com.welnotix.android.sdk.lib.request.Request;

public class UserSystemAPI {

    private static final String USER_ARCHIVE_PATH = "user/archive";
    private static final String GEETEST_INFO_PATH = "geetest/info";

    /** One id per app run. */
    public static final String SESSION_ID = java.util.UUID.randomUUID().toString();

    public static Request<UserArchiveResult> fetchUserArchive(long userId) {
        return new GetMethodRequest<UserArchiveResult>(UserArchiveResult.class,
                APIConfig.getMainApiUrl(), USER_ARCHIVE_PATH).appendPath((Object) userId);
    }

    /** The captcha switch (is_open) with a fresh challenge. */
    public static Request<GeeTestInfoResult> fetchGeeTestInfo() {
        return new GetMethodRequest<GeeTestInfoResult>(GeeTestInfoResult.class,
                APIConfig.getMainApiUrl(), GEETEST_INFO_PATH);
    }
}
