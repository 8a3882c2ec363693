/*
 * Maps a list of red packet gifts under the data key. Each item reuses the mapped fields of
 * GiftListResult.Gift.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RedPacketListResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = -6271609549561480935L;

    @SerializedName("data")
    private List<Gift> mData;

    /**
     * Replaces a missing list with an empty ArrayList and keeps it. Callers can then iterate or
     * add without a null check, and later calls see the same list.
     */
    public List<Gift> getListData() {
        if(mData == null){
            mData = new ArrayList<Gift>();
        }
        return mData;
    }

    /**
     * An empty subclass that gives this list its own element type while inheriting every mapped
     * field.
     */
    public static class Gift extends GiftListResult.Gift implements Serializable{

    }
}
