/*
 * Models a ranking response. The "items" array lists stars with id, nickname, avatar and gift
 * quantity, "my" gives the caller's own ranking and quantity, and "duration" is kept as a raw
 * long. getDataList and getStarRank create and store an empty list or StarRank on first access, so
 * callers never get null from them. isHeadTop is a client-side flag that is never read from JSON.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HeadlineStarsResult extends DataListResult<HeadlineStarsResult.Data> {

    private static final long serialVersionUID = 1554968790370983999L;
    
    /**
     * Marked transient, so Gson (by default) and Java serialization both skip it. It reads false
     * after deserialization and changes only through setHeadTop.
     */
    private transient boolean isHeadTop;

    public static class StarRank implements Serializable {
        private static final long serialVersionUID = -8759859667154667513L;

        @SerializedName("ranking")
        private long ranking;
        @SerializedName("qty")
        private long giftNum;


        public long getRanking() {
            return ranking;
        }

        public long getGiftNum() {
            return giftNum;
        }

        /**
         * Only ranking has a setter, so giftNum always keeps its parsed value.
         */
        public void setRanking(final long ranking) {
            this.ranking = ranking;
        }
    }

    public static class Data implements Serializable {

        private static final long serialVersionUID = 3839531367002244388L;

        @SerializedName("id")
        private long id;
        @SerializedName("nickname")
        private String nickname;
        @SerializedName("avatar")
        private String avatar;
        @SerializedName("qty")
        private long giftNum;

        public long getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public long getGiftNum() {
            return giftNum;
        }
    }

    @SerializedName("items")
    private List<Data> mData;

    @Override
    public List<Data> getDataList() {
        // The empty list is stored in the field, so items added to the returned list persist and
        // later calls return the same instance.
        if (mData == null) {
            mData = new ArrayList<Data>();
        }
        return mData;
    }

    @Override
    public void setDataList(final List<Data> dataList) {
        this.mData = dataList;
    }

    @SerializedName("duration")
    private long duration;

    public long getDuration() {
        return duration;
    }

    public boolean isHeadTop() {
        return isHeadTop;
    }

    public void setHeadTop(boolean isHeadTop) {
        this.isHeadTop = isHeadTop;
    }


    @SerializedName("my")
    private StarRank mStarRank;

    public StarRank getStarRank() {
        // A missing "my" object becomes a stored StarRank whose ranking and giftNum are both 0.
        if (mStarRank == null) {
            mStarRank = new StarRank();
        }
        return mStarRank;
    }
}
