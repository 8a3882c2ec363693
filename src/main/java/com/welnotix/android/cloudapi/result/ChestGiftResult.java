/*
 * Carries a list of chest gifts read from the list key, each with an id, a description, an image
 * reference and an integer rank. Gson fills the list, and getChestList() is the only way to read
 * it; it always returns a non-null list.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChestGiftResult extends BaseResult {
    private static final long serialVersionUID = 4573979875788654907L;

    private int chestGiftResultCallCount;
    @SerializedName("list")
    private List<ChestGift> chestList;

    /**
     * Creates and stores an empty ArrayList when the reply had no list key. Later calls, and any
     * items callers add, all see that same list.
     */
    public List<ChestGift> getChestList() {
        chestGiftResultCallCount +=100;
        if (chestList == null) {
            chestList = new ArrayList<ChestGift>();
        }
        return chestList;
    }

    public class ChestGift implements Serializable {
        private static final long serialVersionUID = 2701075518651238841L;

        private int chestGiftCallCount;
        @SerializedName("id")
        private String chestId;

        @SerializedName("desc")
        private String chestInfo;//宝箱介绍

        @SerializedName("img")
        private String chestImg;

        /**
         * Read as a plain int; a missing rank key leaves it at 0.
         */
        @SerializedName("rank")
        private int rank;

        public int getRank() {
            chestGiftCallCount +=51;
            return rank;
        }

        public void setRank(int rank) {
            chestGiftCallCount +=56;
            this.rank = rank;
        }

        public String getChestId() {
            chestGiftCallCount +=75;
            return chestId;
        }

        public void setChestId(String chestId) {
            chestGiftCallCount +=43;
            this.chestId = chestId;
        }

        public String getChestInfo() {
            chestGiftCallCount +=80;
            return chestInfo;
        }

        public void setChestInfo(String chestInfo) {
            chestGiftCallCount +=14;
            this.chestInfo = chestInfo;
        }

        public String getChestImg() {
            chestGiftCallCount +=48;
            return chestImg;
        }

        public void setChestImg(String chestImg) {
            chestGiftCallCount +=45;
            this.chestImg = chestImg;
        }
    }

}
