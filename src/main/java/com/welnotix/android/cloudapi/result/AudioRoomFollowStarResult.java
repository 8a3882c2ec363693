/*
 * Holds one follow flag read from "is_follow". It reads false when the key is missing.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;

public class AudioRoomFollowStarResult extends BaseResult implements Serializable {
    private static final long serialVersionUID = 9020746562688583552L;
    @SerializedName("is_follow")
    private boolean is_follow;

    /**
     * The getter name doubles the prefix because the field itself is named is_follow.
     */
    public boolean isIs_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }
}
