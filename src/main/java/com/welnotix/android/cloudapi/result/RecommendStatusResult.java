/*
 * Maps a recommendation status response with two Info blocks, under the JSON keys hot and neo,
 * plus unused and high unused counts. The Info getters never return null, because a missing block
 * yields a fresh all-zero Info. recommendCont has no SerializedName, so it maps only a JSON key
 * spelled recommendCont. Otherwise it stays 0 until setRecommendCont sets it.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;

public class RecommendStatusResult extends BaseResult {

    private static final long serialVersionUID = 5554139919350819292L;

    @SerializedName("hot")
    private Info hotInfo;

    @SerializedName("neo")
    private Info neoInfo;

    private int recommendCont = 0;

    public void setRecommendCont(int recommendCont) {
        this.recommendCont = recommendCont;
    }

    public int getRecommendCont() {
        return recommendCont;
    }

    @SerializedName("unused_count")
    private int unusedCount;

    @SerializedName("high_unused_count")
    private int highUnusedCount;

    public int getUnusedCount() {
        return unusedCount;
    }

    public int getHighUnusedCount() {
        return highUnusedCount;
    }

    /**
     * Reads the field once into a local and returns a new Info when it is null. The new Info is
     * not stored, so each call without data returns a distinct object.
     */
    public Info getHotInfo() {
        Info hotInfo = this.hotInfo;
        return hotInfo == null ? new Info() : hotInfo;
    }

    /**
     * Uses the same fallback as getHotInfo, but for the block under the JSON key neo.
     */
    public Info getNewInfo() {
        Info neoInfo = this.neoInfo;
        return neoInfo == null ? new Info() : neoInfo;
    }

    public static class Info implements Serializable {

        private static final long serialVersionUID = -628384564001857302L;

        @SerializedName("queue_size")
        private int queueSize;

        @SerializedName("high_queue_size")
        private int highQueueSize;

        @SerializedName("wait_minutes")
        private int waitMinutes;

        @SerializedName("high_wait_minutes")
        private int highWaitMinutes;

        public int getQueueSize() {
            return queueSize;
        }

        public int getHighQueueSize() {
            return highQueueSize;
        }

        public int getWaitMinutes() {
            return waitMinutes;
        }

        public int getHighWaitMinutes() {
            return highWaitMinutes;
        }
    }
}
