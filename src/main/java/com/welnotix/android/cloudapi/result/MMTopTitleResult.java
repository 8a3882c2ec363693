/*
 * A list response whose entries are Data objects. Each entry carries a picture URL, a star id, a
 * title string and a room id. Only the star id is stored in an m-prefixed field, so its accessors
 * are named getmStarId and setmStarId rather than following the JSON key. Every field has a
 * setter, so entries can be built or adjusted in code as well as parsed.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MMTopTitleResult extends DataListResult<MMTopTitleResult.Data> {

    private static final long serialVersionUID = -6700901213056010209L;

    /**
     * The class is static, so Gson and Java serialization need no outer instance to create an
     * entry.
     */
    public static class Data implements Serializable {
        private static final long serialVersionUID = 4692040623172859645L;

        @SerializedName("appPicUrl")
        private String appPicUrl;

        /**
         * The JSON key "starId" maps onto mStarId. Without this annotation, default naming would
         * look for a key "mStarId" instead.
         */
        @SerializedName("starId")
        private long mStarId;

        @SerializedName("showTitle")
        private String showTitle;
        /**
         * roomId has no m prefix, and its annotation names the same key as the field.
         */
        @SerializedName("roomId")
        private long roomId;

        public String getAppPicUrl() {
            return appPicUrl;
        }

        public void setAppPicUrl(String appPicUrl) {
            this.appPicUrl = appPicUrl;
        }

        public long getmStarId() {
            return mStarId;
        }

        public void setmStarId(long mStarId) {
            this.mStarId = mStarId;
        }

        public long getRoomId() {
            return roomId;
        }

        public void setRoomId(long roomId) {
            this.roomId = roomId;
        }

        public String getShowTitle() {
            return showTitle;
        }

        public void setShowTitle(String showTitle) {
            this.showTitle = showTitle;
        }

    }

}
