/*
 * A flat result with no annotations, so each field must match its JSON key by name. It carries
 * follow and allow flags, an allow count and a connected count, a room id, a current timestamp,
 * and two lists of LianmaiV3UserInfo for connected and invited users. The list getters have no
 * empty default, unlike ManageStarResult, so either list is null when its key is absent, and
 * callers must check before iterating. Nothing ties connected_count to the size of connected_list,
 * so the two values can differ.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.List;

public class MicRequestResult extends BaseResult{

    /**
     * Booleans default to false when their keys are absent.
     */
    private boolean follow;
    private boolean allow;
    private int allow_count;
    private int connected_count;
    /**
     * room_id is an int, unlike the long ids elsewhere, so it can only hold values up to
     * 2147483647.
     */
    private int room_id;
    /**
     * current_timestamp is a long and is copied as sent. Its unit is set by the sender.
     */
    private long current_timestamp;

    /**
     * Both lists are stored and returned by reference, so changes made through a getter alter this
     * result.
     */
    private List<LianmaiV3UserInfo> connected_list;
    private List<LianmaiV3UserInfo> invite_list;

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public boolean isAllow() {
        return allow;
    }

    public void setAllow(boolean allow) {
        this.allow = allow;
    }

    public int getAllow_count() {
        return allow_count;
    }

    public void setAllow_count(int allow_count) {
        this.allow_count = allow_count;
    }

    public int getConnected_count() {
        return connected_count;
    }

    public void setConnected_count(int connected_count) {
        this.connected_count = connected_count;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public long getCurrent_timestamp() {
        return current_timestamp;
    }

    public void setCurrent_timestamp(long current_timestamp) {
        this.current_timestamp = current_timestamp;
    }

    public List<LianmaiV3UserInfo> getConnected_list() {
        return connected_list;
    }

    public void setConnected_list(List<LianmaiV3UserInfo> connected_list) {
        this.connected_list = connected_list;
    }

    public List<LianmaiV3UserInfo> getInvite_list() {
        return invite_list;
    }

    public void setInvite_list(List<LianmaiV3UserInfo> invite_list) {
        this.invite_list = invite_list;
    }


}
