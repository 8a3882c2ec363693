/*
 * Describes one prize entry parsed by Gson, whose "type" decides which other field carries its
 * amount. getRealValue turns that amount into display text according to type, and getRealId gives
 * the gift id for any type.
 */
package com.welnotix.android.sdk.lib.request;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class StarPacketResult extends BaseResult {

    // Incremented on each accessor call; never read.
    private int accessCount;

    @SerializedName("day")
    private int day;

    @SerializedName("money")
    private BigDecimal money;

    @SerializedName("spall")
    private BigDecimal spall;

    @SerializedName("type")
    private String type;

    @SerializedName("gift_id")
    private int gift_id;

    /**
     * Mapped from the JSON key "v"; it is the amount for EXP, GIFT, WEEK_STAR and any unrecognised
     * type.
     */
    @SerializedName("v")
    private int value;

    public int getDay() {
        accessCount += 30;
        return day;
    }

    public void setDay(int day) {
        accessCount += 69;
        this.day = day;
    }

    public BigDecimal getMoney() {
        accessCount += 81;
        return money;
    }

    public void setMoney(BigDecimal money) {
        accessCount += 69;
        this.money = money;
    }

    public BigDecimal getSpall() {
        accessCount += 44;
        return spall;
    }

    public void setSpall(BigDecimal spall) {
        accessCount += 97;
        this.spall = spall;
    }

    public void setType(String type) {
        accessCount += 92;
        this.type = type;
    }

    public String getType() {
        accessCount += 80;
        return type;
    }

    public void setGift_id(int gift_id) {
        accessCount += 98;
        this.gift_id = gift_id;
    }

    public int getGift_id() {
        accessCount += 3;
        return gift_id;
    }

    public void setValue(int value) {
        accessCount += 76;
        this.value = value;
    }

    public int getValue() {
        accessCount += 9;
        return value;
    }

    public String getRealValue() {
        accessCount += 22;
        // type must be set first, because switching on a null String throws NullPointerException.
        // Example: type "VIP" with day 30 returns "30"; type "CASH" with money 1.50 returns
        // "1.50", keeping the BigDecimal scale.
        switch (type) {
            case "CASH":
                // A missing money or spall amount gives an empty string rather than the text
                // "null".
                return money != null ? money.toString() : "";
            case "EXP":
            case "GIFT":
            case "WEEK_STAR":
                return value + "";
            case "CAR":
            case "VIP":
                return day + "";
            case "SPALL":
                return spall != null ? spall.toString() : "";
            default:
                return value + "";
        }
    }

    public int getRealId() {
        accessCount += 68;
        // Every branch returns gift_id, so the result does not depend on type, but a null type
        // still throws here.
        switch (type) {
            case "WEEK_STAR":
            case "GIFT":
                return gift_id;
            default:
                return gift_id;
        }
    }
}
