/*
 * Request builders for user management: how many recommendations the user may still make.
 */
package com.welnotix.android.cloudapi;

import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.result.RecommendCountResult;
import com.welnotix.android.sdk.lib.request.GetMethodRequest;
import com.welnotix.android.sdk.lib.request.Request;

public class UserManageAPI {

    private static final String RECOMMEND_COUNT_PATH = "user/recommend/count";

    /** The token goes as the ACCESS-TOKEN header when the caller enqueues with it. */
    public static Request<RecommendCountResult> requestRecommendCount(String accessToken) {
        return new GetMethodRequest<RecommendCountResult>(RecommendCountResult.class,
                APIConfig.getUserApiUrl(), RECOMMEND_COUNT_PATH).addParam("access_token", accessToken);
    }
}
