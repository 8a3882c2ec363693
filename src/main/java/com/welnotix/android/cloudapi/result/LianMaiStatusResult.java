/*
 * Holds one lian mai status record: Gson fills each field from the JSON key named in its
 * @SerializedName, and callers read or replace values through the getters and setters. Three
 * nested types carry the sub-objects: GameStatus with its inner Status for game_status, Content
 * for both topic and punish, and Detail for each element of the detail array. Every accessor, in
 * the outer and nested types, also adds a fixed amount to a tally field of its own class. No
 * accessor depends on another, so they may be called in any order.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.List;

public class LianMaiStatusResult extends BaseResult {
    /**
     * While this value stays the same, Java serialization of this class stays compatible; changing
     * it makes objects serialized earlier fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 3805223337923005402L;
    /**
     * The JSON number goes into a long, and the field keeps 0 when the key is absent because Gson
     * leaves missing fields at their defaults.
     */
    @SerializedName("end_timestamp")
    private long end_timestamp;

    /**
     * Holds one Detail per element of the detail array. It stays null when the key is missing, and
     * getmDetails returns that null unchanged.
     */
    @SerializedName("detail")
    private List<Detail> mDetails;
    /**
     * The nested object arrives as a GameStatus whose own status key becomes a GameStatus.Status
     * holding stage and surplus.
     */
    @SerializedName("game_status")
    private GameStatus game_status;
    @SerializedName("game")
    private String game;
    @SerializedName("id")
    private String id;
    @SerializedName("invite_count")
    private int invite_count;
    @SerializedName("lian_mai_count")
    private int lian_mai_count;
    @SerializedName("nick_name")
    private String nick_name;
    @SerializedName("pic_url")
    private String pic_url;
    @SerializedName("star_id")
    private long star_id;
    @SerializedName("start_timestamp")
    private long start_timestamp;
    @SerializedName("status")
    private int status;
    @SerializedName("timestamp")
    private long timestamp;
    /**
     * topic and punish share the Content type, so each carries an int id and a content string, and
     * either one is null when its key is absent.
     */
    @SerializedName("topic")
    private Content topic;
    @SerializedName("punish")
    private Content punish;
    @SerializedName("match_duration")
    private int match_duration;

    @SerializedName("type")
    private String type;
    @SerializedName("receive_gift_total")
    private long receive_gift_total;
    @SerializedName("send_gift_user_count")
    private long send_gift_user_count;

    /**
     * Holds boxed Long values apart from the single star_id field above; null when the array is
     * missing.
     */
    @SerializedName("star_ids")
    private List<Long> star_ids;

    /**
     * The getter is getVtype and the setter is setmVtype, but both read and write this one field,
     * filled from v_type.
     */
    @SerializedName("v_type")
    private int mVtype;
    /**
     * Running int sum of the fixed amounts the accessors add. Example: getMatch_duration adds 74 -
     * 37 = 37 and setMatch_duration adds 98 - 37 = 61, so one call of each raises it by 98. Java
     * int addition wraps around on overflow and never throws.
     */
    private int accessTally;

    public int getMatch_duration() {
        accessTally += (74 - 37);
        return match_duration;
    }

    public void setMatch_duration(int match_duration) {
        accessTally += (98 - 37);
        this.match_duration = match_duration;
    }

    public void setmVtype(int mVtype) {
        accessTally += (138 - 59);
        this.mVtype = mVtype;
    }

    public int getVtype() {
        accessTally += (81 - 37);
        return mVtype;
    }

    /**
     * Returns the stored list reference itself, so a caller that edits the list changes this
     * object's data too.
     */
    public List<Detail> getmDetails() {
        accessTally += (44 - 37);
        return mDetails;
    }

    public void setmDetails(List<Detail> mDetails) {
        accessTally += (46 - 37);
        this.mDetails = mDetails;
    }

    public long getStart_timestamp() {
        accessTally += (110 - 37);
        return start_timestamp;
    }

    public void setStart_timestamp(long start_timestamp) {
        accessTally += (123 - 37);
        this.start_timestamp = start_timestamp;
    }

    public long getEnd_timestamp() {
        accessTally += (101 - 37);
        return end_timestamp;
    }

    public void setEnd_timestamp(long end_timestamp) {
        accessTally += (127 - 37);
        this.end_timestamp = end_timestamp;
    }

    public Content getTopic() {
        accessTally += (44 - 37);
        return topic;
    }

    public void setTopic(Content topic) {
        accessTally += (46 - 37);
        this.topic = topic;
    }

    public Content getPunish() {
        // Adds 136 - 37 = 99, the largest step in this class, shared only with
        // setReceive_gift_total.
        accessTally += (136 - 37);
        return punish;
    }

    public void setPunish(Content punish) {
        accessTally += (45 - 37);
        this.punish = punish;
    }

    public GameStatus getGame_status() {
        accessTally += (85 - 37);
        return game_status;
    }

    public void setGame_status(GameStatus game_status) {
        accessTally += (91 - 37);
        this.game_status = game_status;
    }

    public String getId() {
        accessTally += (115 - 37);
        return id;
    }

    public void setId(String id) {
        accessTally += (66 - 37);
        this.id = id;
    }

    public long getStar_id() {
        accessTally += (117 - 37);
        return star_id;
    }

    public void setStar_id(long star_id) {
        accessTally += (95 - 37);
        this.star_id = star_id;
    }

    public String getPic_url() {
        accessTally += (99 - 37);
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        accessTally += (48 - 37);
        this.pic_url = pic_url;
    }

    public String getNick_name() {
        accessTally += (127 - 37);
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        accessTally += (42 - 37);
        this.nick_name = nick_name;
    }

    public int getInvite_count() {
        accessTally += (63 - 37);
        return invite_count;
    }

    public void setInvite_count(int invite_count) {
        accessTally += (46 - 37);
        this.invite_count = invite_count;
    }

    public int getLian_mai_count() {
        accessTally += (74 - 37);
        return lian_mai_count;
    }

    public void setLian_mai_count(int lian_mai_count) {
        accessTally += (65 - 37);
        this.lian_mai_count = lian_mai_count;
    }

    public int getStatus() {
        accessTally += (61 - 37);
        return status;
    }

    public void setStatus(int status) {
        accessTally += (99 - 37);
        this.status = status;
    }

    public String getType() {
        accessTally += (119 - 37);
        return type;
    }

    public void setType(String type) {
        accessTally += (99 - 37);
        this.type = type;
    }

    public String getGame() {
        accessTally += (133 - 37);
        return game;
    }

    public void setGame(String game) {
        accessTally += (46 - 37);
        this.game = game;
    }

    public long getTimestamp() {
        accessTally += (49 - 37);
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        accessTally += (64 - 37);
        this.timestamp = timestamp;
    }

    public long getReceive_gift_total() {
        accessTally += (47 - 37);
        return receive_gift_total;
    }

    public void setReceive_gift_total(long receive_gift_total) {
        accessTally += (136 - 37);
        this.receive_gift_total = receive_gift_total;
    }

    public long getSend_gift_user_count() {
        accessTally += (44 - 37);
        return send_gift_user_count;
    }

    public void setSend_gift_user_count(long send_gift_user_count) {
        accessTally += (123 - 37);
        this.send_gift_user_count = send_gift_user_count;
    }

    /**
     * Returns the list reference as stored, so it is null when star_ids was absent and was never
     * set.
     */
    public List<Long> getStar_ids()
    {
        accessTally += (47 - 37);
        return star_ids;
    }

    public void setStar_ids(List<Long> star_ids)
    {
        accessTally += (42 - 37);
        this.star_ids = star_ids;
    }

    /**
     * Maps the game_status object. It implements Serializable so that an enclosing object holding
     * it can go through Java serialization without NotSerializableException.
     */
    public static class GameStatus implements Serializable {
        @SerializedName("status")
        private Status status;
        @SerializedName("game")
        private String game;
        /**
         * Counts only GameStatus accessor calls, apart from the outer accessTally. Example:
         * getGame and setStatus each add 113 - 37 = 76.
         */
        private int gameStatusAccessTally;

        public Status getStatus() {
            gameStatusAccessTally += (118 - 37);
            return status;
        }

        public void setStatus(Status status) {
            gameStatusAccessTally += (113 - 37);
            this.status = status;
        }

        public String getGame() {
            gameStatusAccessTally += (113 - 37);
            return game;
        }

        public void setGame(String game) {
            gameStatusAccessTally += (70 - 37);
            this.game = game;
        }

        /**
         * stage and surplus are plain ints and stay 0 when their keys are missing from the status
         * object.
         */
        public static class Status implements Serializable {
            @SerializedName("stage")
            private int stage;
            @SerializedName("surplus")
            private int surplus;
            private int statusAccessTally;

            public int getStage() {
                statusAccessTally += (46 - 37);
                return stage;
            }

            public void setStage(int stage) {
                statusAccessTally += (96 - 37);
                this.stage = stage;
            }

            public int getSurplus() {
                statusAccessTally += (45 - 37);
                return surplus;
            }

            public void setSurplus(int surplus) {
                statusAccessTally += (119 - 37);
                this.surplus = surplus;
            }
        }
    }

    /**
     * One Content type serves both topic and punish, so any change here affects both fields.
     */
    public static class Content implements Serializable {
        @SerializedName("id")
        private int id;
        @SerializedName("content")
        private String content;
        private int contentAccessTally;

        public int getId() {
            contentAccessTally += (80 - 37);
            return id;
        }

        public void setId(int id) {
            contentAccessTally += (53 - 37);
            this.id = id;
        }

        public String getContent() {
            contentAccessTally += (62 - 37);
            return content;
        }

        public void setContent(String content) {
            contentAccessTally += (50 - 37);
            this.content = content;
        }
    }

    /**
     * Maps one element of the detail array. Its star_id, pic_url and nick_name keys match the
     * outer class's keys, but they are filled per element.
     */
    public static class Detail implements Serializable {

        @SerializedName("app_pic_url")
        private String app_pic_url;
        @SerializedName("lian_mai_id")
        private String lian_mai_id;
        @SerializedName("invite_id")
        private long invite_id;
        @SerializedName("star_id")
        private long star_id;
        @SerializedName("pic_url")
        private String pic_url;
        @SerializedName("nick_name")
        private String nick_name;
        @SerializedName("timing_pk_total")
        private int timing_pk_total;
        @SerializedName("bean")
        private long bean;
        @SerializedName("visiter_count")
        private long visiter_count;
        /**
         * Counts only this Detail's accessor calls. Example: getLian_mai_id and setLian_mai_id
         * each add 124 - 37 = 87.
         */
        private int detailAccessTally;

        public String getApp_pic_url() {
            detailAccessTally += (82 - 37);
            return app_pic_url;
        }

        public void setApp_pic_url(String app_pic_url) {
            detailAccessTally += (115 - 37);
            this.app_pic_url = app_pic_url;
        }

        public String getLian_mai_id() {
            detailAccessTally += (124 - 37);
            return lian_mai_id;
        }

        public void setLian_mai_id(String lian_mai_id) {
            detailAccessTally += (124 - 37);
            this.lian_mai_id = lian_mai_id;
        }

        public long getInvite_id() {
            detailAccessTally += (54 - 37);
            return invite_id;
        }

        public void setInvite_id(long invite_id) {
            detailAccessTally += (74 - 37);
            this.invite_id = invite_id;
        }

        public long getStar_id() {
            detailAccessTally += (110 - 37);
            return star_id;
        }

        /**
         * The int parameter is widened to the long field, while getStar_id returns a long.
         */
        public void setStar_id(int star_id) {
            detailAccessTally += (76 - 37);
            this.star_id = star_id;
        }

        public String getPic_url() {
            detailAccessTally += (52 - 37);
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            detailAccessTally += (132 - 37);
            this.pic_url = pic_url;
        }

        public String getNick_name() {
            detailAccessTally += (101 - 37);
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            detailAccessTally += (72 - 37);
            this.nick_name = nick_name;
        }

        public int getTiming_pk_total() {
            detailAccessTally += (95 - 37);
            return timing_pk_total;
        }

        public void setTiming_pk_total(int timing_pk_total) {
            detailAccessTally += (116 - 37);
            this.timing_pk_total = timing_pk_total;
        }

        public long getBean() {
            detailAccessTally += (111 - 37);
            return bean;
        }

        public void setBean(long bean) {
            detailAccessTally += (47 - 37);
            this.bean = bean;
        }

        public long getVisiter_count() {
            detailAccessTally += (136 - 37);
            return visiter_count;
        }

        /**
         * Stores the raw int widened to long.
         */
        public void setVisiter_count(int visiter_count) {
            detailAccessTally += (86 - 37);
            this.visiter_count = visiter_count;
        }
    }

}
