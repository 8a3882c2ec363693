/*
 * Carries summary figures for a streamer's live session: a vc count, new followers, the number of
 * users who sent gifts, and the start and end times. All fields are primitives, so absent values
 * read as 0 rather than null; the class only stores them and computes nothing.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

public class RoomStarLiveData extends BaseResult {
    private static final long serialVersionUID = -3604432100479489931L;
    private int vc;
    private int new_follower_count;
    private int send_gift_user_count;
    /**
     * Start and end are both stored as long and are never compared here, so any duration a caller
     * derives from them assumes both share one unit.
     */
    private long live_start_time;
    private long live_end_time;

    public int getVc() {
        return vc;
    }

    public void setVc(int vc) {
        this.vc = vc;
    }

    public int getNew_follower_count() {
        return new_follower_count;
    }

    public void setNew_follower_count(int new_follower_count) {
        this.new_follower_count = new_follower_count;
    }

    public int getSend_gift_user_count() {
        return send_gift_user_count;
    }

    public void setSend_gift_user_count(int send_gift_user_count) {
        this.send_gift_user_count = send_gift_user_count;
    }

    public long getLive_start_time() {
        return live_start_time;
    }

    public void setLive_start_time(long live_start_time) {
        this.live_start_time = live_start_time;
    }

    public long getLive_end_time() {
        return live_end_time;
    }

    public void setLive_end_time(long live_end_time) {
        this.live_end_time = live_end_time;
    }
}
