/*
 * Request builders for games: the launch urls of api, web and live games, and a star room's PK
 * state.
 */
package com.welnotix.android.cloudapi;

import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.result.GameUrlResult;
import com.welnotix.android.cloudapi.result.StarRoomPkResult;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.sdk.lib.request.GetMethodRequest;
import com.welnotix.android.sdk.lib.request.Request;

public class GameAPI {

    private static final String GAME_URL_PATH = "game/url";
    private static final String STAR_ROOM_PK_PATH = "pk/star_room";

    /**
     * The three game url builders differ only in the type query value passed to gameUrl: api, web
     * or live.
     */
    public static Request<GameUrlResult> requestApiGameUrl() {
        return gameUrl("api");
    }

    public static Request<GameUrlResult> requestWebGameUrl() {
        return gameUrl("web");
    }

    public static Request<GameUrlResult> requestLiveGameUrl() {
        return gameUrl("live");
    }

    public static Request<StarRoomPkResult> requestStarRoomPk(long starId) {
        // The star id is appended as a path segment after pk/star_room rather than sent as a query
        // field, and no access token is added.
        return new GetMethodRequest<StarRoomPkResult>(StarRoomPkResult.class,
                APIConfig.getMainApiUrl(), STAR_ROOM_PK_PATH).appendPath(starId);
    }

    private static Request<GameUrlResult> gameUrl(String type) {
        // The access token is read from UserUtils when the request is built, not when it is sent.
        // Both fields go on the same game/url path on the main API url.
        return new GetMethodRequest<GameUrlResult>(GameUrlResult.class,
                APIConfig.getMainApiUrl(), GAME_URL_PATH).addParam("type", type)
                .addParam("access_token", UserUtils.getAccessToken());
    }
}
