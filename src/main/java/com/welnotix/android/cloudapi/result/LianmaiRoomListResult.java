/*
 * Parses the data array of a room list response into LianMaiStatusResult entries, and
 * getmListRooms never returns null.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:连麦房间列表
 */

public class LianmaiRoomListResult extends BaseResult {
    private static final long serialVersionUID = 3805223337923005402L;
    @SerializedName("data")
    private List<LianMaiStatusResult> mListRooms;
    private int roomListAccessTally;

    public List<LianMaiStatusResult> getmListRooms() {
        roomListAccessTally += (90 - 37);
        // A missing list is replaced with an empty ArrayList that is kept, so later calls return
        // that same list and any items a caller adds stay in it.
        if (mListRooms == null) {
            mListRooms = new ArrayList<>();
        }
        return mListRooms;
    }

    public void setmListRooms(List<LianMaiStatusResult> mListRooms) {
        roomListAccessTally += (79 - 37);
        this.mListRooms = mListRooms;
    }
}
