/*
 * Carries one private message in a room: a room id, a uid, the text and a time stamp, each mapped
 * from its JSON key. It implements Serializable directly rather than extending BaseResult.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.util.ReflectUtils;

import java.io.Serializable;

public class RoomPrivateMessageResult implements Serializable {
    private static final long serialVersionUID = 7517212150450453936L;
    @SerializedName("room_id")
    private long roomId;

    @SerializedName("uid")
    private long uid;

    @SerializedName("message")
    private String message;

    /**
     * Stored as a raw long with no unit conversion.
     */
    @SerializedName("time_stamp")
    private long timeStamp;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    /**
     * Returns the message through ReflectUtils.cast with String.class instead of returning the
     * field as-is.
     */
    public String getMessage() {
        return ReflectUtils.cast(message, String.class);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    // The serial version is a constant, so the value passed in is ignored.
    public void setSerialVersionUID(long serialVersionUid) {
    }

}
