/*
 * Holds the outcome of a grab: a v value, a cooldown time, a remaining count and a nested
 * gift_info object with an id and a name. getGift_info never returns null. When no gift object was
 * parsed, it creates an empty one and stores it. Callers can then chain getId() and getName()
 * without checks.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class LuckyBoxGrabResult extends BaseResult {

    /**
     * v is mapped as is from the key "v". Like the other ints, it is 0 when absent.
     */
    @SerializedName("v")
    private int v;
    @SerializedName("cooldown_time")
    private int cooldown_time;
    @SerializedName("gift_info")
    private Gift_info gift_info;
    @SerializedName("remaining")
    private int remaining;

    public void setCooldown_time(int cooldown_time) {
        this.cooldown_time = cooldown_time;
    }

    public int getCooldown_time() {
        return cooldown_time;
    }

    public int getRemaining() {
        return remaining;
    }

    public void setRemaining(int remaining) {
        this.remaining = remaining;
    }

    public void setV(int v) {
        this.v = v;
    }

    public int getV() {
        return v;
    }

    public void setGift_info(Gift_info gift_info) {
        this.gift_info = gift_info;
    }

    public Gift_info getGift_info() {
        // The lazy default is stored, so later calls return the same object. After the first call,
        // a null check can no longer show that the JSON had no gift, and the empty gift reports id
        // 0 and a null name.
        if (gift_info == null) {
            gift_info = new Gift_info();
        }

        return gift_info;
    }

    /**
     * The class is non-static, so new Gift_info() inside the getter binds to this result. Code
     * elsewhere must use result.new Gift_info().
     */
    public class Gift_info {

        @SerializedName("id")
        private int id;

        @SerializedName("name")
        private String name;

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
