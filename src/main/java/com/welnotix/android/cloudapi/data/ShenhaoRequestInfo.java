/*
 * Bundles three boxed Long values, set together by the constructor, that Gson maps to
 * recom_gift_count, recom_type and room_id.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

public class ShenhaoRequestInfo {
    /**
     * There is no no-arg constructor, so code that creates an instance must supply all three
     * values. Any of them may be null because they are boxed.
     */
    public ShenhaoRequestInfo(Long recomGiftCount, Long recomType, Long roomId) {
        mRecomGiftCount = recomGiftCount;
        mRecomType = recomType;
        mRoomId = roomId;
    }

    /**
     * Using Long instead of long allows null. With default settings, Gson leaves null fields out
     * when writing JSON, so a null value here drops its key.
     */
    @SerializedName("recom_gift_count")
    private Long mRecomGiftCount;


    @SerializedName("recom_type")
    private Long mRecomType;


    @SerializedName("room_id")
    private Long mRoomId;


    public Long getRecomGiftCount() {
        return mRecomGiftCount;
    }

    public void setRecomGiftCount(Long recomGiftCount) {
        mRecomGiftCount = recomGiftCount;
    }

    public Long getRecomType() {
        return mRecomType;
    }

    public void setRecomType(Long recomType) {
        mRecomType = recomType;
    }

    public Long getRoomId() {
        return mRoomId;
    }

    public void setRoomId(Long roomId) {
        mRoomId = roomId;
    }
}
