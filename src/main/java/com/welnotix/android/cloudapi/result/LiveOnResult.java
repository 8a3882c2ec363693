/*
 * A typed DataResult whose Data payload holds the live_id and push_url strings, readable only
 * through getters.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveOnResult extends DataResult<LiveOnResult.Data> {

    private static final long serialVersionUID = 2930520110318255050L;

    /**
     * Data has no setters, so only deserialization fills liveId and pushUrl, and each stays null
     * when its key is missing.
     */
    public static class Data implements Serializable{

        @SerializedName("live_id")
        private String liveId;
        @SerializedName("push_url")
        private String pushUrl;
        private int dataAccessTally;

        public String getLiveId() {
            dataAccessTally += (117 - 37);
            return liveId;
        }

        public String getPushUrl() {
            dataAccessTally += (64 - 37);
            return pushUrl;
        }
    }
}
