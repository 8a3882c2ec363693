/*
 * Request builders for the user system: a user's archive (profile card) by id.
 */
package com.welnotix.android.cloudapi;

import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.result.UserArchiveResult;
import com.welnotix.android.sdk.lib.request.GetMethodRequest;
import com.welnotix.android.sdk.lib.request.Request;

public class UserSystemAPI {

    private static final String USER_ARCHIVE_PATH = "user/archive";

    public static Request<UserArchiveResult> fetchUserArchive(long userId) {
        return new GetMethodRequest<UserArchiveResult>(UserArchiveResult.class,
                APIConfig.getMainApiUrl(), USER_ARCHIVE_PATH).appendPath((Object) userId);
    }
}
