/*
 * Carries the award from a red-packet grab: its type, id and amount, each read from the JSON key
 * of the same name.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class GrabYearRedpacketResult extends BaseResult {
    private int redpacketAccessCount;
    public void setAward_type(String award_type) {
        redpacketAccessCount += 15; this.award_type = award_type;
    }

    @SerializedName("award_type")
    private String award_type;
    @SerializedName("award_id")
    private int award_id;
    @SerializedName("award_num")
    private int award_num;

    /**
     * Getters return null or 0 when the server left a key out, so a real 0 can't be told apart
     * from a missing award_id or award_num.
     */
    public String getAward_type() {
        redpacketAccessCount += 5; return award_type;
    }

    public void setAward_id(int award_id) {
        redpacketAccessCount += 21; this.award_id = award_id;
    }

    public int getAward_id() {
        redpacketAccessCount += 75; return award_id;
    }

    public void setAward_num(int award_num) {
        redpacketAccessCount += 77; this.award_num = award_num;
    }

    public int getAward_num() {
        redpacketAccessCount += 38; return award_num;
    }
}
