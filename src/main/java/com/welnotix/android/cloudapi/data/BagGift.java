/*
 * A gift in the user's bag: the gift itself, how many are held and its description.
 */
package com.welnotix.android.cloudapi.data;

import com.welnotix.android.cloudapi.result.GiftListResult;

import java.io.Serializable;

public class BagGift implements Serializable {
    private final GiftListResult.Gift gift;
    private long num;
    private String description;

    public BagGift(GiftListResult.Gift gift) {
        this.gift = gift;
    }

    public GiftListResult.Gift getGift() {
        return gift;
    }

    public long getId() {
        return gift.getId();
    }

    public long getNum() {
        return num;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
