/*
 * Wraps a flat list of star rooms under the "data" key, reusing RoomListResult.Data for each
 * entry.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchStarResult extends BaseResult implements Serializable {
    private static final long serialVersionUID = 9020746562688583552L;

    @SerializedName("data")
    private List<RoomListResult.Data> mData;

    public List<RoomListResult.Data> getListData() {
        // A missing list is replaced by an empty one and stored, so callers never get null and
        // later additions persist.
        if (mData == null) {
            mData = new ArrayList<>();
        }

        return mData;
    }

}
