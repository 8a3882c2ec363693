/*
 * Holds a start time and an end time, with the end time derived from the start time by default.
 */
package com.welnotix.android.sdk.lib.request;

import java.io.Serializable;

/**
 * 旗帜时间信息
 */
public class FlashBagTimeInfo implements Serializable{

    /** 15分钟 */
    public static final long DURATION_MILLIS = 15 * 60 * 1000;

    /**
     * 开始时间
     */
    private long startTime;

    /**
     * 结束时间
     */
    private long endTime;

    public long getStartTime(){
        return startTime;
    }

    public void setStartTime(long startTime){
        this.startTime = startTime;
        // The end time is always reset to start plus 900000 ms, e.g. a start of 1000 gives an end
        // of 901000. Call setEndTime after this to override it.
        this.endTime = startTime + DURATION_MILLIS;
    }

    public long getEndTime(){
        return endTime;
    }

    public void setEndTime(long endTime){
        this.endTime = endTime;
    }
}
