/*
 * Carries the outcome of a friend confirmation as a data object whose friend boolean is read
 * through isFriend.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;

public class FriendConfirmResult extends BaseResult {

    private static final long serialVersionUID = -383006524495207803L;

    @SerializedName("data")
    private Data data;

    /**
     * No empty Data is created here, so this returns null when the response had none, and callers
     * must check it before calling isFriend.
     */
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data implements Serializable {

        private static final long serialVersionUID = -2428848906958600131L;

        /**
         * Stays false when the response leaves friend out.
         */
        @SerializedName("friend")
        private boolean friend;

        public boolean isFriend() {
            return friend;
        }

        public void setFriend(boolean friend) {
            this.friend = friend;
        }
    }
}
