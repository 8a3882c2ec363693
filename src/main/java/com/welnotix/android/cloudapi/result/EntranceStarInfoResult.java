/*
 * Models a list of entrance stars. DataListResult supplies the list, and each Data entry holds an
 * integer id, a name, a focus count, a follower count, and cover and video URLs read from the
 * reply.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EntranceStarInfoResult extends DataListResult<EntranceStarInfoResult.Data> {
    private static final long serialVersionUID = -6353977813897638035L;

    /**
     * Inner, non-static class, so outside code can create one only through an enclosing
     * EntranceStarInfoResult instance.
     */
    public class Data implements Serializable {
        private static final long serialVersionUID = -6748453072195106628L;

        private int entranceStarDataCallCount;
        /**
         * The _id key is read as an int here, while CityRoomResult reads _id as a String. A
         * non-numeric id in this reply makes Gson fail to parse it.
         */
        @SerializedName("_id")
        private int mId;

        @SerializedName("name")
        private String mName;

        @SerializedName("focus")
        private int mFocus;
        /**
         * The key is read with exactly this spelling, follwers. Renaming the key string would
         * leave the field at 0 for replies that use that key.
         */
        @SerializedName("follwers")
        private int mFllowers;

        @SerializedName("cover_url")
        private String mCoverUrl;

        @SerializedName("video_url")
        private String mVideoUrl;

        public int getId() {
            entranceStarDataCallCount +=9;
            return mId;
        }

        public void setId(int mId) {
            entranceStarDataCallCount +=12;
            this.mId = mId;
        }

        public String getName() {
            entranceStarDataCallCount +=68;
            return mName;
        }

        public void setName(String mName) {
            entranceStarDataCallCount +=59;
            this.mName = mName;
        }

        public int getFocus() {
            entranceStarDataCallCount +=68;
            return mFocus;
        }

        public void setFocus(int mFocus) {
            entranceStarDataCallCount +=25;
            this.mFocus = mFocus;
        }

        public int getFllowers() {
            entranceStarDataCallCount +=81;
            return mFllowers;
        }

        public void setFllowers(int mFllowers) {
            entranceStarDataCallCount +=35;
            this.mFllowers = mFllowers;
        }

        public String getCoverUrl() {
            entranceStarDataCallCount +=60;
            return mCoverUrl;
        }

        public void setCoverUrl(String mCoverUrl) {
            entranceStarDataCallCount +=71;
            this.mCoverUrl = mCoverUrl;
        }

        public String getVideoUrl() {
            entranceStarDataCallCount +=28;
            return mVideoUrl;
        }

        public void setVideoUrl(String mVideoUrl) {
            entranceStarDataCallCount +=12;
            this.mVideoUrl = mVideoUrl;
        }

    }

}
