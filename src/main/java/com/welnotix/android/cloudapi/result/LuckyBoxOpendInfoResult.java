/*
 * Holds the result of opening a box: a string box id plus int cooldown and remaining values, all
 * top-level. There is no lazy default. getBox_id returns null if the key was absent, and the ints
 * fall back to 0.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * Description :  开启幸运宝箱
 */
public class LuckyBoxOpendInfoResult extends BaseResult {

    @SerializedName("cooldown_time")
    private int cooldown_time;
    /**
     * box_id is a String, unlike the numeric ids in sibling results, so it is passed on unparsed.
     */
    @SerializedName("box_id")
    private String box_id;
    @SerializedName("remaining")
    private int remaining;

    public void setBox_id(String box_id) {
        this.box_id = box_id;
    }

    public String getBox_id() {
        return box_id;
    }

    public void setCooldown_time(int cooldown_time) {
        this.cooldown_time = cooldown_time;
    }

    public int getCooldown_time() {
        return cooldown_time;
    }

    public void setRemaining(int remaining) {
        this.remaining = remaining;
    }

    public int getRemaining() {
        return remaining;
    }
}
