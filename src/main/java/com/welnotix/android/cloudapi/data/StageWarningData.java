/*
 * Holds a stage warning: a reason string and the room_id it concerns, kept as an int.
 */
package com.welnotix.android.cloudapi.data;

import java.io.Serializable;

public class StageWarningData implements Serializable {

    private static final long serialVersionUID = 8423566104543742163L;

    private String reason;
    /**
     * An int here, while RankChangeData keeps its room_id as a long.
     */
    private int room_id;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

}
