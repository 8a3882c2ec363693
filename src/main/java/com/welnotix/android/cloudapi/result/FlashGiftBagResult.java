/*
 * Holds remaining-count figures for flash-purchase gift bags as four int fields with plain getters
 * and setters, and adds no logic of its own.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * 闪购礼包的剩余次数情况
 */
public class FlashGiftBagResult extends BaseResult {
    /**
     * Each count is a plain int stored as received. A field missing from the response stays at 0,
     * which callers cannot tell apart from a real zero.
     */
    private int hjmc_remaining;
    private int user_draw_remaining;
    private int star_draw_remaining;
    /**
     * Unlike the three fields above, this one is a count of received gifts rather than a remaining
     * figure.
     */
    private int star_rec_gift_count;

    public int getHjmc_remaining() {
        return hjmc_remaining;
    }

    public void setHjmc_remaining(int hjmc_remaining) {
        this.hjmc_remaining = hjmc_remaining;
    }

    public int getUser_draw_remaining() {
        return user_draw_remaining;
    }

    public void setUser_draw_remaining(int user_draw_remaining) {
        this.user_draw_remaining = user_draw_remaining;
    }

    public int getStar_draw_remaining() {
        return star_draw_remaining;
    }

    public void setStar_draw_remaining(int star_draw_remaining) {
        this.star_draw_remaining = star_draw_remaining;
    }

    public int getStar_rec_gift_count() {
        return star_rec_gift_count;
    }

    public void setStar_rec_gift_count(int star_rec_gift_count) {
        this.star_rec_gift_count = star_rec_gift_count;
    }
}
