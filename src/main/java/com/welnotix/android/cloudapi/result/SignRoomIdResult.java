/*
 * Holds two room ids, gm_room_id and room_id, and a gm_room flag, each with a plain getter and
 * setter. There are no annotations, so the fields keep their underscore names and hold 0 or false
 * until assigned.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

public class SignRoomIdResult extends BaseResult{

    private long gm_room_id;
    private long room_id;
    private boolean gm_room;
    private int accessCounter;

    public long getGm_room_id() {
        accessCounter += 34;
        return gm_room_id;
    }

    public void setGm_room_id(long gm_room_id) {
        accessCounter += 9;
        this.gm_room_id = gm_room_id;
    }

    public long getRoom_id() {
        accessCounter += 57;
        return room_id;
    }

    public void setRoom_id(long room_id) {
        accessCounter += 10;
        this.room_id = room_id;
    }

    public boolean isGm_room() {
        accessCounter += 59;
        return gm_room;
    }

    public void setGm_room(boolean gm_room) {
        accessCounter += 89;
        this.gm_room = gm_room;
    }
}
