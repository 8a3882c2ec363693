/*
 * Data items for a list of connection entries. Each item carries an id, the host's id, name and
 * picture, and a topic and punishment text. It also has a type, a game, invite and connection
 * counts, a list of star ids, a status, a timestamp and the time left. Everything is filled by
 * Gson from the keys named in @SerializedName, and the accessors only read or replace fields.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LianMaiInviteListResult extends DataListResult<LianMaiInviteListResult.Data> {
    private static final long serialVersionUID = 3805223337923005402L;

    public static class Data implements Serializable {

        @SerializedName("id")
        private String id; // 连麦id
        @SerializedName("nick_name")
        private String nick_name; // 主持人昵称
        /**
         * Numeric host id; 0 when the key is missing.
         */
        @SerializedName("star_id")
        private long star_id;
        @SerializedName("pic_url")
        private String pic_url; // 主持人头像
        @SerializedName("topic")
        private String topic; // 主题
        @SerializedName("punish")
        private String punish; // 惩罚
        /**
         * type and game are kept as raw strings with no check against known values, so any text
         * the server sends passes through.
         */
        @SerializedName("type")
        private String type;
        @SerializedName("game")
        private String game;
        /**
         * Primitive counts stay 0 when missing, so 0 cannot tell "none" apart from "not sent".
         */
        @SerializedName("invite_count")
        private int invite_count; // 邀请次数
        @SerializedName("lian_mai_count")
        private int lian_mai_count; // 被邀请并连麦的次数
        /**
         * Null when missing. The getter returns this field itself, so callers must null-check, and
         * changes to the returned list change this item.
         */
        @SerializedName("star_ids")
        private List<Long> star_ids; // 星秀ids

        /**
         * status is a bare int with no constants here; it reads 0 when the key is missing.
         */
        @SerializedName("status")
        private int status;
        @SerializedName("timestamp")
        private long timestamp;
        /**
         * An int, so a value outside the int range makes Gson throw during parsing.
         */
        @SerializedName("timeout_surplus")
        private int timeout_surplus; // 连麦剩余时间

        /**
         * The matching setId is declared further down, between the game accessors and the star_id
         * accessors.
         */
        public String getId() {
            return id;
        }

        public String getTopic() {
            return topic;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public String getPunish() {
            return punish;
        }

        public void setPunish(String punish) {
            this.punish = punish;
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

        public void setId(String id) {
            this.id = id;
        }

        public long getStar_id() {
            return star_id;
        }

        public void setStar_id(long star_id) {
            this.star_id = star_id;
        }

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public int getInvite_count() {
            return invite_count;
        }

        public void setInvite_count(int invite_count) {
            this.invite_count = invite_count;
        }

        public int getLian_mai_count() {
            return lian_mai_count;
        }

        public void setLian_mai_count(int lian_mai_count) {
            this.lian_mai_count = lian_mai_count;
        }

        public List<Long> getStar_ids() {
            return star_ids;
        }

        public void setStar_ids(List<Long> star_ids) {
            this.star_ids = star_ids;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public int getTimeout_surplus() {
            return timeout_surplus;
        }

        public void setTimeout_surplus(int timeout_surplus) {
            this.timeout_surplus = timeout_surplus;
        }

        /**
         * One invitee's row: invite id, star id, name, picture, connection id, status and update
         * time. Its status codes belong to this class alone, so compare them only with Detail
         * statuses and not with other classes' status fields.
         */
        public static class Detail implements Serializable {
            @SerializedName("invite_id")
            private long invite_id;
            @SerializedName("star_id")
            private long star_id;
            @SerializedName("nick_name")
            private String nick_name;
            @SerializedName("pic_url")
            private String pic_url;
            @SerializedName("lian_mai_id")
            private String lian_mai_id;
            @SerializedName("status")
            private int status; // 1: 邀请，2 拒绝。 3 邀请中
            /**
             * A long timestamp; 0 when missing.
             */
            @SerializedName("updated_at")
            private long updated_at;
        }
    }
}
