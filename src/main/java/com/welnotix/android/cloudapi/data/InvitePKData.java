/*
 * Plain data holder with no @SerializedName, so JSON keys equal the field names, including
 * invite_id and host_nickname. The ids are long values, while count, time and type are int values.
 */
package com.welnotix.android.cloudapi.data;

public class InvitePKData {

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public long getInvite_id() {
        return invite_id;
    }

    public void setInvite_id(long invite_id) {
        this.invite_id = invite_id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHost_nickname() {
        return host_nickname;
    }

    public void setHost_nickname(String host_nickname) {
        this.host_nickname = host_nickname;
    }

    /**
     * Numbers default to 0 and strings to null until they are set or parsed.
     */
    private int count;
    private int time;
    private long invite_id;
    private long uid;
    private int type;
    private String nickname;
    private String host_nickname;
}
