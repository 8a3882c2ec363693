/*
 * Carries one rank update for a room: an int index, the room and star ids, a total value and a
 * rank_top3 list of ReceiveRankBean entries. The class does not check the size of that list. All
 * getters return fields as they are, so an unset list comes back null.
 */
package com.welnotix.android.cloudapi.data;

import com.welnotix.android.cloudapi.result.StageRoomInfoResult;

import java.io.Serializable;
import java.util.List;

public class RankChangeData implements Serializable {

    private static final long serialVersionUID = 565836898029307273L;
    private int index;
    private long room_id;
    private long star_id;
    /**
     * Stored as a long, so totals beyond the int range fit without overflow.
     */
    private long total_value;
    /**
     * Uses the same entry type as StageRoomInfoResult.MembersBean, so entries from either source
     * share one shape.
     */
    private List<StageRoomInfoResult.MembersBean.ReceiveRankBean> rank_top3;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getRoom_id() {
        return room_id;
    }

    public void setRoom_id(long room_id) {
        this.room_id = room_id;
    }

    public long getStar_id() {
        return star_id;
    }

    public void setStar_id(long star_id) {
        this.star_id = star_id;
    }

    public long getTotal_value() {
        return total_value;
    }

    public void setTotal_value(long total_value) {
        this.total_value = total_value;
    }


    public List<StageRoomInfoResult.MembersBean.ReceiveRankBean> getRank_top3() {
        return rank_top3;
    }

    public void setRank_top3(List<StageRoomInfoResult.MembersBean.ReceiveRankBean> rank_top3) {
        this.rank_top3 = rank_top3;
    }
}
