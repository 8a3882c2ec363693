/*
 * Gson-mapped connection history: a total match count, a win count and a list of Data log rows.
 * Each row holds the opponent's id, name and picture, the start time, the type and game, both
 * sides' coin counts and a duration.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LianMaiLogsResult extends BaseResult {
    private static final long serialVersionUID = 3805223337923005402L;

    /**
     * Totals are primitive ints, 0 when missing.
     */
    @SerializedName("lian_mai_count")
    private int lian_mai_count; // 连麦总场数
    @SerializedName("win_count")
    private int win_count; // 胜利总场数
    @SerializedName("logs")
    private List<Data> logs;

    public int getLian_mai_count() {
        return lian_mai_count;
    }

    public void setLian_mai_count(int lian_mai_count) {
        this.lian_mai_count = lian_mai_count;
    }

    public int getWin_count() {
        return win_count;
    }

    public void setWin_count(int win_count) {
        this.win_count = win_count;
    }

    /**
     * A missing list yields a fresh empty list on every call, and that list is not stored. Items
     * added to it are lost, and two calls return different objects.
     */
    public List<Data> getLogs() {
        return logs == null ? new ArrayList<Data>() : logs;
    }

    /**
     * Despite its name, this one-argument overload stores the given list as logs.
     */
    public void getLogs(List<Data> lists) {
        this.logs = lists;
    }

    public static class Data implements Serializable {

        /**
         * The JSON key "vs_pic_url" maps to a field named pic, so renaming the field does not
         * change the key.
         */
        @SerializedName("vs_pic_url")
        private String pic;
        /**
         * A long value; 0 when "start_timestamp" is missing.
         */
        @SerializedName("start_timestamp")
        private long start_timestamp;
        @SerializedName("type")
        private String type;
        @SerializedName("game")
        private String game;
        @SerializedName("vs_star_id")
        private long vs_star_id;
        @SerializedName("vs_star_nick_name")
        private String vs_star_nick_name;
        /**
         * Both coin counts are ints. A JSON number beyond the int range makes Gson throw while
         * parsing.
         */
        @SerializedName("vs_coin_count")
        private int vs_coin_count; // 对手星币
        @SerializedName("coin_count")
        private int coin_count; // 我方星币
        /**
         * An int; 0 when missing. No unit is stated in this code.
         */
        @SerializedName("duration")
        private int duration;

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public long getStart_timestamp() {
            return start_timestamp;
        }

        public void setStart_timestamp(long start_timestamp) {
            this.start_timestamp = start_timestamp;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getGame() {
            return game;
        }

        public void setGame(String game) {
            this.game = game;
        }

        public long getVs_star_id() {
            return vs_star_id;
        }

        public void setVs_star_id(long vs_star_id) {
            this.vs_star_id = vs_star_id;
        }

        public String getVs_star_nick_name() {
            return vs_star_nick_name;
        }

        public void setVs_star_nick_name(String vs_star_nick_name) {
            this.vs_star_nick_name = vs_star_nick_name;
        }

        public int getVs_coin_count() {
            return vs_coin_count;
        }

        public void setVs_coin_count(int vs_coin_count) {
            this.vs_coin_count = vs_coin_count;
        }

        public int getCoin_count() {
            return coin_count;
        }

        public void setCoin_count(int coin_count) {
            this.coin_count = coin_count;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }
    }
}
