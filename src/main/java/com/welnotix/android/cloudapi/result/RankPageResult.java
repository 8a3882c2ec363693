/*
 * Wraps one Data object holding three StarRank lists from the "star_day", "user_day" and
 * "feather_day" keys, and none of their getters returns null.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.data.StarRank;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RankPageResult extends DataResult<RankPageResult.Data>{

    private static final long serialVersionUID = -1541276571745399618L;

    public static class Data implements Serializable{

        private static final long serialVersionUID = 4027382216426687110L;

        @SerializedName("star_day")
        private List<StarRank> mStarDays;

        @SerializedName("user_day")
        private List<StarRank> mUserDays;

        @SerializedName("feather_day")
        private List<StarRank> mFeatherDays;

        public List<StarRank> getStarDayList() {
            // A missing list yields a new empty ArrayList that is not stored, so items added to it
            // are lost; when the list is present, the parsed list itself is returned.
            return mStarDays == null ? new ArrayList<>() : mStarDays;
        }

        public List<StarRank> getUserDayList() {
            return mUserDays == null ? new ArrayList<>() : mUserDays;
        }

        public List<StarRank> getFeatherDayList() {
            return mFeatherDays == null ? new ArrayList<>() : mFeatherDays;
        }
    }
}
