/*
 * Wraps the "rooms" array of a room recommendation response as RoomListResult.Data entries.
 * getRoomList returns null rather than an empty list when the key is missing.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.List;

public class GuessFavoriteStarListResult extends BaseResult {

    private static final long serialVersionUID = -2528503864058520485L;
    @SerializedName("rooms")
    private List<RoomListResult.Data> rooms;
    public List<RoomListResult.Data> getRoomList() {
        return this.rooms;
    }
}
