/*
 * Carries an invitation record: owner uid, room id, status, line count and line time, remaining
 * match time, a timestamp string and the member list. Every field is a plain get/set pair with no
 * parsing or checks.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.ArrayList;

public class InviteInfo extends BaseResult {
    private int line_count;//线数
    private int line_time;// 线时长
    private int status;// 状态
    private int match_remain_time;
    private long uid;// 房主id
    private String timestamp;// 时间戳
    /**
     * A boxed Long that starts at 0L, so a new instance reports room 0. setRoom_id can still store
     * null, and unboxing the getter's result after that throws NullPointerException.
     */
    private Long room_id = 0L;// 房间号
    /**
     * Null until set, because getMembers does not substitute an empty list.
     */
    private ArrayList<InviteUser> members;// 所有人

    public int getLine_count() {
        return line_count;
    }

    public void setLine_count(int line_count) {
        this.line_count = line_count;
    }

    public int getLine_time() {
        return line_time;
    }

    public void setLine_time(int line_time) {
        this.line_time = line_time;
    }

    public int getMatch_remain_time() {
        return match_remain_time;
    }

    public void setMatch_remain_time(int match_remain_time) {
        this.match_remain_time = match_remain_time;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public Long getRoom_id() {
        return room_id;
    }

    public void setRoom_id(Long room_id) {
        this.room_id = room_id;
    }

    public ArrayList<InviteUser> getMembers() {
        return members;
    }

    public void setMembers(ArrayList<InviteUser> members) {
        this.members = members;
    }
}
