/*
 * Holds a duration that defaults to 180 and a list of gift ids read from the hyphenated key
 * gift-ids. giftIds starts as an empty list, but setGiftIds can store null, after which getGiftIds
 * returns null.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShenHaoCongfig implements Serializable {


    private long duration = 180;
    /**
     * The annotation is needed because a hyphen cannot appear in a Java field name.
     */
    @SerializedName("gift-ids")
    private List<Long> giftIds = new ArrayList<>();

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public List<Long> getGiftIds() {
        return giftIds;
    }

    public void setGiftIds(List<Long> giftIds) {
        this.giftIds = giftIds;
    }
}
