/*
 * A flat result in which all six values are top-level int fields rather than a nested data object:
 * box level, count, limit, next, cost and remaining. Unlike the list results, it declares
 * Serializable itself, so an instance can be stored or passed whole. Nothing checks how count,
 * limit and remaining relate to each other. Any key missing from the JSON leaves its field at 0,
 * which cannot be told apart from a sent 0.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;

/**
 * Description :  幸运宝箱列表
 */
public class LuckyBoxAllResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 8729139671579829946L;

    @SerializedName("box_level")
    private int box_level;
    @SerializedName("count")
    private int count;
    @SerializedName("limit")
    private int limit;
    @SerializedName("next")
    private int next;
    @SerializedName("cost")
    private int cost;
    @SerializedName("remaining")
    private int remaining;

    public int getRemaining() {
        return remaining;
    }

    public void setRemaining(int remaining) {
        this.remaining = remaining;
    }

    public void setBox_level(int box_level) {
        this.box_level = box_level;
    }

    public int getBox_level() {
        return box_level;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public int getCost() {
        return cost;
    }

    public void setNext(int next) {
        this.next = next;
    }

    public int getNext() {
        return next;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getLimit() {
        return limit;
    }
}
