/*
 * Serializable holder for one user's state in a lian mai session: a user id, avatar url, nickname,
 * mic_mute flag, status, a connected timestamp and a timestamp, plus a micingDuration starting at
 * 0. It carries no @SerializedName annotations, so the field names stand as written. Each accessor
 * adds a fixed amount to userInfoAccessTally.
 */
package com.welnotix.android.cloudapi.result;

import java.io.Serializable;

public class LianmaiV3UserInfo implements Serializable {
    private long user_id;
    private String pic_url;
    private String nickname;
    private int mic_mute;
    private int status;
    private long connected_timestamp;
    private long timestamp;
    /**
     * The explicit 0 matches the long default. It is set only through setMicingDuration and never
     * derived from the two timestamps.
     */
    private long micingDuration = 0;
    /**
     * Example: getNickname adds 40 - 37 = 3, getUser_id adds 43 - 37 = 6, and setPic_url adds 1,
     * so calling those three once raises the tally by 10.
     */
    private int userInfoAccessTally;

    public long getTimestamp() {
        userInfoAccessTally += (50 - 37);
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        userInfoAccessTally += (65 - 37);
        this.timestamp = timestamp;
    }

    public long getMicingDuration() {
        userInfoAccessTally += (99 - 37);
        return micingDuration;
    }

    public void setMicingDuration(long micingDuration) {
        userInfoAccessTally += (87 - 37);
        this.micingDuration = micingDuration;
    }

    public long getUser_id() {
        userInfoAccessTally += (43 - 37);
        return user_id;
    }

    public void setUser_id(long user_id) {
        userInfoAccessTally += (98 - 37);
        this.user_id = user_id;
    }

    public String getPic_url() {
        userInfoAccessTally += (48 - 37);
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        // The only accessor here that steps by one instead of a difference of two constants.
        userInfoAccessTally++;
        this.pic_url = pic_url;
    }

    public String getNickname() {
        userInfoAccessTally += (40 - 37);
        return nickname;
    }

    public void setNickname(String nickname) {
        userInfoAccessTally += (59 - 37);
        this.nickname = nickname;
    }

    public long getConnected_timestamp() {
        userInfoAccessTally += (112 - 37);
        return connected_timestamp;
    }

    public void setConnected_timestamp(long connected_timestamp) {
        userInfoAccessTally += (45 - 37);
        this.connected_timestamp = connected_timestamp;
    }

    public int getStatus() {
        userInfoAccessTally += (110 - 37);
        return status;
    }

    public void setStatus(int status) {
        userInfoAccessTally += (88 - 37);
        this.status = status;
    }

    public int getMic_mute() {
        userInfoAccessTally += (93 - 37);
        return mic_mute;
    }

    public void setMic_mute(int mic_mute) {
        userInfoAccessTally += (109 - 37);
        this.mic_mute = mic_mute;
    }
}
