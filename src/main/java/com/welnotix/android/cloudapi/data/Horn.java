/*
 * Holds an id and a horn count; setHorn lets the count be adjusted locally without reloading the
 * object.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Horn implements Serializable {
    /**
     * 桌面喇叭的数据结构
     */
    private static final long serialVersionUID = 642232142737358679L;
    @SerializedName("_id")
    private long mId;

    /**
     * 喇叭个数。
     */
    @SerializedName("horn")
    private long mHorn;

    public long getId() {
        return mId;
    }

    public long getHorn() {
        return mHorn;
    }

    public void setHorn(long horn) {
        this.mHorn = horn;
    }
}
