/*
 * Maps the outcome of opening a red packet: a type string plus several amount and id fields, of
 * which only some apply to a given type. getRealValue and getRealId choose, by type, which amount
 * and which id to report. This lets callers show every reward kind the same way.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.math.BigDecimal;

public class RedPacketOpenResult extends BaseResult {

    /**
     * 红包类型
     */
    @SerializedName("type")
    private String type;

    /**
     * 红包额度（元）
     */
    @SerializedName("money")
    private BigDecimal money;

    /**
     * Parsed as a BigDecimal like money. getRealValue prints it only for type SPALL.
     */
    @SerializedName("spall")
    private BigDecimal spall;


    /**
     * The generic count used by getRealValue for EXP, GIFT, LEMON_WATER and WEEK_STAR, and for any
     * type not listed.
     */
    @SerializedName("v")
    private int value;


    /**
     * 获得的物品数量
     */
    @SerializedName("qty")
    private int giftNum;

    @SerializedName("gift_id")
    private int gift_id;

    @SerializedName("car_id")
    private int car_id;

    @SerializedName("day")
    private int day;


    public int getGiftNum() {
        return giftNum;
    }

    /**
     * Chooses the amount text by type. VIP and CAR report day, e.g. day 7 gives "7". CASH and
     * SPALL print their BigDecimal with toString, which keeps the scale, e.g. money 1.50 gives
     * "1.50". All other types print v.
     */
    public String getRealValue() {
        switch (type) {
            case "EXP":
            case "GIFT":
            case "LEMON_WATER":
            case "WEEK_STAR":
                // Concatenating with an empty string turns the int into its decimal text.
                return value + "";

            case "VIP":
            case "CAR":
                return day + "";

            case "CASH":
                return money.toString();
            case "SPALL":
                return spall.toString();
            default:
                return value + "";
        }
    }

    /**
     * Returns car_id only for CAR. Every other type, including VIP and CASH through the default
     * branch, returns gift_id, which is 0 when the key was absent.
     */
    public int getRealId() {
        switch (type) {
            case "GIFT":
            case "WEEK_STAR":
            case "LEMON_WATER":
                return gift_id;
            case "CAR":
                return car_id;
            default:
                return gift_id;
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;

    }

    public BigDecimal getMoney() {
        return money;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    public BigDecimal getSpall() {
        return spall;
    }

    public void setSpall(BigDecimal spall) {
        this.spall = spall;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getGift_id() {
        return gift_id;
    }

    public void setGift_id(int gift_id) {
        this.gift_id = gift_id;
    }

    public int getCar_id() {
        return car_id;
    }

    public void setCar_id(int car_id) {
        this.car_id = car_id;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
