/*
 * Gson-mapped response data for a room with a current song: the host's name and picture, the room
 * title and notice, a chat flag, a timestamp, the star and room ids, a seat map, and the song now
 * playing with its MV. Gson fills each field from the JSON key named in its @SerializedName.
 * Nested objects are built in turn: CurrentSong from "current_song", then MV from its "mv". Keys
 * missing from the JSON leave fields at Java defaults: null for objects, 0 for numbers, false for
 * booleans.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.Map;

public class KtvRoomUserListResult extends BaseResult {
    /**
     * Java serialization checks this value on read, so changing it makes instances written earlier
     * fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -203411420376052990L;

    @SerializedName("nick_name")
    private String nick_name;

    @SerializedName("pic_url")
    private String pic_url;

    /**
     * Null when "current_song" is missing or JSON null, so the song branch must be treated as
     * optional.
     */
    @SerializedName("current_song")
    private CurrentSong currentSong;

    /**
     * Primitive boolean, so a missing key and an explicit false both read as false.
     */
    @SerializedName("chating")
    private boolean chating;

    @SerializedName("live_title")
    private String live_title;

    @SerializedName("notice")
    private String notice;

    /**
     * Long fields stay 0 when their key is missing, so 0 also means "not sent" for timestamp and
     * star_id.
     */
    @SerializedName("timestamp")
    private long timestamp;

    @SerializedName("star_id")
    private long star_id;

    @SerializedName("id")
    private String id;

    /**
     * JSON object keys are strings, and Gson parses each one into an Integer key. For example,
     * {"3": {...}} becomes map key 3. A non-numeric key makes the whole parse throw.
     */
    @SerializedName("seat_info")
    private Map<Integer, Message.AudioRoomSeatInfo> mSeatInfo;

    public String getLive_title() {
        return live_title;
    }

    public void setLive_title(String live_title) {
        this.live_title = live_title;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public boolean isChating() {
        return chating;
    }

    public void setChating(boolean chating) {
        this.chating = chating;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getId() {
        return id;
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

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    /**
     * Returns the stored map itself, which may be null, so writes through it change this result.
     */
    public Map<Integer, Message.AudioRoomSeatInfo> getmSeatInfo() {
        return mSeatInfo;
    }

    public void setmSeatInfo(Map<Integer, Message.AudioRoomSeatInfo> mSeatInfo) {
        this.mSeatInfo = mSeatInfo;
    }

    /**
     * Every object reachable from a Serializable instance must itself be Serializable, or writing
     * fails with NotSerializableException. That is why CurrentSong and MV both implement it.
     */
    public static class CurrentSong implements Serializable {
        /**
         * Java serialization checks each class's UID on its own, so this one is versioned apart
         * from the outer class's, even though the values are equal.
         */
        private static final long serialVersionUID = -203411420376052990L;

        @SerializedName("id")
        private String id;

        /**
         * room_id and user_id are long while id, live_id and join_id are String. Gson turns a JSON
         * number into a String field, but a non-numeric string in a long field makes the parse
         * fail.
         */
        @SerializedName("room_id")
        private long room_id;

        @SerializedName("live_id")
        private String live_id;

        @SerializedName("pic_url")
        private String pic_url;

        @SerializedName("user_id")
        private long user_id;

        @SerializedName("nick_name")
        private String nick_name;

        @SerializedName("join_id")
        private String join_id;

        /**
         * Null when "mv" is missing, so getMv callers must check before reading its URLs.
         */
        @SerializedName("mv")
        private MV mv;

        public long getRoom_id() {
            return room_id;
        }

        public void setRoom_id(long room_id) {
            this.room_id = room_id;
        }

        public String getJoin_id() {
            return join_id;
        }

        public void setJoin_id(String join_id) {
            this.join_id = join_id;
        }

        public String getLive_id() {
            return live_id;
        }

        public void setLive_id(String live_id) {
            this.live_id = live_id;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public long getUser_id() {
            return user_id;
        }

        public void setUser_id(long user_id) {
            this.user_id = user_id;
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

        public MV getMv() {
            return mv;
        }

        public void setMv(MV mv) {
            this.mv = mv;
        }

        /**
         * Media record for the current song: a numeric id, name, video URL and cover URL.
         */
        public static class MV implements Serializable {
            private static final long serialVersionUID = -1L;

            @SerializedName("id")
            private long id;

            @SerializedName("name")
            private String name;

            /**
             * One string rather than a list, so several artists arrive already joined in whatever
             * form the server sends.
             */
            @SerializedName("artists")
            private String artists;

            @SerializedName("mv_url")
            private String mv_url;

            @SerializedName("mv_cover_url")
            private String mv_cover_url;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getArtists() {
                return artists;
            }

            public void setArtists(String artists) {
                this.artists = artists;
            }

            public String getMv_url() {
                return mv_url;
            }

            public void setMv_url(String mv_url) {
                this.mv_url = mv_url;
            }

            public String getMv_cover_url() {
                return mv_cover_url;
            }

            public void setMv_cover_url(String mv_cover_url) {
                this.mv_cover_url = mv_cover_url;
            }
        }
    }
}
