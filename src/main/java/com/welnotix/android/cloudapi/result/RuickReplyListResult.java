/*
 * Wraps a list of reply strings read from the "data" key; the getter replaces a missing list with
 * an empty one that it keeps in the field.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RuickReplyListResult extends BaseResult implements Serializable {
    private static final long serialVersionUID = 6312105947052551813L;
    @SerializedName("data")
    private List<String> mList;

    /**
     * There is no setter, so the list is filled only by deserialization or by mutating the list
     * this getter returns.
     */
    public List<String> getListData() {
        if (mList == null) {
            mList = new ArrayList<>();
        }

        return mList;
    }
}
