/*
 * Serializable pair of a room id and the time the room was entered, with no checks on either
 * value.
 */
package com.welnotix.android.sdk.lib.request;

import java.io.Serializable;

/**
 * 显示计时器信息
 */
public class FlashBagShowInfo implements Serializable {

    /**
     * 房间号
     */
    private long roomId;

    /**
     * 进入房间时间
     */
    private long enterRoomTime;

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public long getEnterRoomTime() {
        return enterRoomTime;
    }

    public void setEnterRoomTime(long enterRoomTime) {
        this.enterRoomTime = enterRoomTime;
    }
}
