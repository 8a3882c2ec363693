/*
 * Wraps a "data" object holding a single "gameurl" string.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;

public class GameUrlResult extends BaseResult implements Serializable {

    @SerializedName("data")
    private GameInfo mData;

    /**
     * Returns null when "data" was missing, because no default is created here.
     */
    public GameInfo getData() {
        return mData;
    }

    public void setData(GameInfo data) {
        mData = data;
    }

    public static class GameInfo implements Serializable {

        @SerializedName("gameurl")
        private String gameurl;

        public String getGameurl() {
            return gameurl;
        }

        public void setGameurl(String gameurl) {
            this.gameurl = gameurl;
        }
    }
}
