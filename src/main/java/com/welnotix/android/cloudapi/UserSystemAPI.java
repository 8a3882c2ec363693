/*
 * Request builders for the user system: a user's archive (profile card) by id.
 */
package com.welnotix.android.cloudapi;

import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.result.UserArchiveResult;
import com.welnotix.android.sdk.lib.request.GetMethodRequest;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.Request;
import com.welnotix.android.sdk.lib.request.ValidUnameResult;

public class UserSystemAPI {

    private static final String USER_ARCHIVE_PATH = "user/archive";

    /** Checks a meme number (user name) the login screen was given; parsed as ValidUnameResult. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Request<BaseResult> validUname(String uname) {
        Request request = new GetMethodRequest<ValidUnameResult>(ValidUnameResult.class,
                APIConfig.getUserApiUrl(), "user/valid_uname").addParam("uname", uname);
        return (Request<BaseResult>) request;
    }

    public static Request<UserArchiveResult> fetchUserArchive(long userId) {
        return new GetMethodRequest<UserArchiveResult>(UserArchiveResult.class,
                APIConfig.getMainApiUrl(), USER_ARCHIVE_PATH).appendPath((Object) userId);
    }
}
