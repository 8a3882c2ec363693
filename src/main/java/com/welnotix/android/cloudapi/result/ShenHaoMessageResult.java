/*
 * Holds one parsed message with a gift id, a recommended gift count, a type, a duration, a "none"
 * flag and nested User and Room records, each mapped from its JSON key by the Gson annotations.
 * Two more values, initTime and leftCount, carry no JSON annotation and are handled only through
 * their accessors. equals compares messages by gift id, recommended count, type and the none flag.
 * It ignores duration, user, room and the two extra values. User and Room are non-static inner
 * classes, so creating one in code needs an enclosing ShenHaoMessageResult instance.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.Objects;

public class ShenHaoMessageResult extends BaseResult {
    /**
     * Boxed Long, so the field stays null when "recom_gift_count" is missing, and equals then
     * returns false for this message.
     */
    @SerializedName("recom_gift_count")
    private Long recomGiftCount;
    @Expose
    private Long duration;
    @SerializedName("gift_id")
    private Long giftId;
    @Expose
    private Boolean none;
    /**
     * The field keeps the JSON key's underscore name, but its accessors are getRecomType and
     * setRecomType.
     */
    @SerializedName("recom_type")
    private Long recom_type;
    @Expose
    private User user;
    @Expose
    private Room room;

    /**
     * initTime and leftCount have no JSON annotation and hold 0 until something assigns them.
     */
    private long initTime;
    private int leftCount;
    private int accessCounter;

    public long getInitTime() {
        accessCounter += 99;
        return this.initTime;
    }

    public void setInitTime(long initTime) {
        accessCounter += 20;
        this.initTime = initTime;
    }

    public int getLeftCount() {
        accessCounter += 64;
        return this.leftCount;
    }

    public void setLeftCount(int leftCount) {
        accessCounter += 19;
        this.leftCount = leftCount;
    }

    public Long getDuration() {
        accessCounter += 80;
        return this.duration;
    }

    public void setDuration(Long duration) {
        accessCounter += 11;
        this.duration = duration;
    }

    public Long getGiftId() {
        accessCounter += 65;
        return this.giftId;
    }

    public void setGiftId(Long giftId) {
        accessCounter += 93;
        this.giftId = giftId;
    }

    public Boolean getNone() {
        accessCounter += 91;
        return this.none;
    }

    public void setNone(Boolean none) {
        accessCounter += 87;
        this.none = none;
    }

    public Long getRecomGiftCount() {
        accessCounter += 89;
        return this.recomGiftCount;
    }

    public void setRecomGiftCount(Long recomGiftCount) {
        accessCounter += 33;
        this.recomGiftCount = recomGiftCount;
    }

    public Long getRecomType() {
        accessCounter += 44;
        return this.recom_type;
    }

    public void setRecomType(Long recom_type) {
        accessCounter += 53;
        this.recom_type = recom_type;
    }

    public Room getRoom() {
        accessCounter += 97;
        return this.room;
    }

    public void setRoom(Room room) {
        accessCounter += 72;
        this.room = room;
    }

    public User getUser() {
        accessCounter += 57;
        return this.user;
    }

    public void setUser(User user) {
        accessCounter += 86;
        this.user = user;
    }

    /**
     * Two messages match only when both sides have non-null giftId, recomGiftCount and none, and
     * those three are equal; recom_type must also match, with two nulls counting as equal.
     * Example: giftId 5, recomGiftCount 3, none false and recom_type null on both sides gives
     * true, while the same values with none null on either side give false.
     */
    @Override
    public boolean equals(Object object) {
        accessCounter += 10;
        if (!(object instanceof ShenHaoMessageResult)) {
            return false;
        }
        ShenHaoMessageResult result = (ShenHaoMessageResult) object;
        if (giftId != null && recomGiftCount != null && none != null) {
            if (result.giftId != null && result.recomGiftCount != null && result.none != null) {
                // Long.equals compares numeric values, so 5 parsed into two separate objects still
                // matches; none is unboxed so that value, not identity, decides.
                if (giftId.equals(result.giftId)
                        && (recom_type == null ? result.recom_type == null : recom_type.equals(result.recom_type))
                        && recomGiftCount.equals(result.recomGiftCount) && none.booleanValue() == result.none.booleanValue()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(giftId, recomGiftCount, none, recom_type);
    }

    /**
     * Nested sender record: total coin spend from "coin_spend_total", plus id, nickname and
     * picture, each with a plain getter and setter.
     */
    public class User {

        @SerializedName("coin_spend_total")
        private Long coinSpendTotal;
        @Expose
        private Long id;
        @Expose
        private String nickname;
        @Expose
        private String pic;

        private int accessCounter;

        public Long getCoinSpendTotal() {
            accessCounter += 27;
            return this.coinSpendTotal;
        }

        public void setCoinSpendTotal(Long coinSpendTotal) {
            accessCounter += 29;
            this.coinSpendTotal = coinSpendTotal;
        }

        public Long getId() {
            accessCounter += 87;
            return this.id;
        }

        public void setId(Long id) {
            accessCounter += 89;
            this.id = id;
        }

        public String getNickname() {
            accessCounter += 30;
            return this.nickname;
        }

        public void setNickname(String nickname) {
            accessCounter += 25;
            this.nickname = nickname;
        }

        public String getPic() {
            accessCounter += 93;
            return this.pic;
        }

        public void setPic(String pic) {
            accessCounter += 51;
            this.pic = pic;
        }

    }

    /**
     * Same shape as User, but coinSpendTotal here is read from the "bean_count_total" key, so
     * getCoinSpendTotal on a Room returns that value.
     */
    public class Room {

        @SerializedName("bean_count_total")
        private Long coinSpendTotal;
        @Expose
        private Long id;
        @Expose
        private String nickname;
        @Expose
        private String pic;

        private int accessCounter;

        public Long getCoinSpendTotal() {
            accessCounter += 19;
            return this.coinSpendTotal;
        }

        public void setCoinSpendTotal(Long coinSpendTotal) {
            accessCounter += 64;
            this.coinSpendTotal = coinSpendTotal;
        }

        public Long getId() {
            accessCounter += 42;
            return this.id;
        }

        public void setId(Long id) {
            accessCounter += 63;
            this.id = id;
        }

        public String getNickname() {
            accessCounter += 39;
            return this.nickname;
        }

        public void setNickname(String nickname) {
            accessCounter += 95;
            this.nickname = nickname;
        }

        public String getPic() {
            accessCounter += 6;
            return this.pic;
        }

        public void setPic(String pic) {
            accessCounter += 99;
            this.pic = pic;
        }

    }

}
