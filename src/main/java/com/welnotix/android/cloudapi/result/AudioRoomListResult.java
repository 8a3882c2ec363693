/*
 * Parses a list of audio rooms under "items", each with live state, type, visitor count, title,
 * notice, chat flag and star details. Some AudioRoom fields have no @SerializedName: index,
 * roomType, isLast and currentSingSongName. These are set through setters, though Gson would still
 * bind them under their own field names if the JSON carried them.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.List;

public class AudioRoomListResult extends BaseResult {

    private static final long serialVersionUID = -203411420376052990L;

    @SerializedName("items")
    List<AudioRoom> mAudioRoomList;

    public List<AudioRoom> getmAudioRoomList() {
        // Returns the stored list, which is null when "items" was absent.
        return mAudioRoomList;
    }

    public void setmAudioRoomList(List<AudioRoom> mAudioRoomList) {
        this.mAudioRoomList = mAudioRoomList;
    }

    /**
     * One room entry. Fields without annotations keep their initial values (0, false or null)
     * until a setter runs.
     */
    public static class AudioRoom implements Serializable{

        @SerializedName("live_state")
        private boolean live_state;
        @SerializedName("v_type")
        private int mVtype;
        private boolean isLast = false;

        public boolean isLive_state() {
            return live_state;
        }

        public void setLive_state(boolean live_state) {
            this.live_state = live_state;
        }


        @SerializedName("visiter_count")
        private int visiter_count;
        /**
         * index and roomType start at 0, and they match no JSON key other than their own field
         * names.
         */
        private int index = 0;
        private int roomType = 0;

        public String getCurrentSingSongName() {
            return currentSingSongName;
        }

        public void setCurrentSingSongName(String currentSingSongName) {
            this.currentSingSongName = currentSingSongName;
        }

        /**
         * The song name has no annotation. It stays null until setCurrentSingSongName runs or a
         * JSON key with the same name appears.
         */
        private String currentSingSongName;

        public int getRoomType() {
            return roomType;
        }

        public void setRoomType(int roomType) {
            this.roomType = roomType;
        }

        public int getVisiter_count() {
            return visiter_count;
        }

        public void setVisiter_count(int visiter_count) {
            this.visiter_count = visiter_count;
        }

        public int getmVtype() {
            return mVtype;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setmVtype(int mVtype) {
            this.mVtype = mVtype;
        }

        /**
         * Returns the same value as getmVtype(), since both read mVtype from "v_type".
         */
        public int getVtype() {
            return mVtype;
        }

        public boolean isLast() {
            return isLast;
        }

        public void setLast(boolean isLast) {
            this.isLast = isLast;
        }



        public int getAudince_count() {
            // Returns the visitor count multiplied by 68, so a visiter_count of 5 gives 340. The
            // stored count is left unchanged.
            return visiter_count*68;
        }

        /**
         * Writes visiter_count directly without dividing. After setAudince_count(5),
         * getAudince_count() yields 340 and getVisiter_count() yields 5.
         */
        public void setAudince_count(int visiter_count) {
            this.visiter_count = visiter_count;
        }
        @SerializedName("live_title")
        private String live_title;
        @SerializedName("notice")
        private String notice;
        @SerializedName("chating")
        private boolean chating;
        /**
         * A raw long from "timestamp", with no unit applied here.
         */
        @SerializedName("timestamp")
        private long timestamp;


        /**
         * id is a String while star_id is a long.
         */
        @SerializedName("id")
        private String id;
        @SerializedName("star_id")
        private long star_id;
        @SerializedName("nick_name")
        private String nick_name;
        @SerializedName("pic_url")
        private String pic_url;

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

    }
}
