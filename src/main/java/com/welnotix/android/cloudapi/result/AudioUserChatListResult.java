/*
 * Carries the chat state of a multi-user audio session: chat flag, timestamp, gift totals, star
 * details, and a seat map of AudioManyChat.AudioUser keyed by integer. getmSeatInfo never returns
 * null, so callers can read seats and add them directly.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.HashMap;
import java.util.Map;

public class AudioUserChatListResult extends BaseResult {

    private static final long serialVersionUID = -203411420376052990L;


    @SerializedName("chating")
    private boolean chating;
    @SerializedName("timestamp")
    private long timestamp;
    @SerializedName("receive_gift_total")
    private int receive_gift_total;
    @SerializedName("send_gift_user_count")
    private int send_gift_user_count;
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

    /**
     * JSON object keys are parsed as Integer. The field is null until it is parsed, set or first
     * read.
     */
    @SerializedName("seat_info")
    private Map<Integer, Message.AudioManyChat.AudioUser> mSeatInfo;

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

    public int getReceive_gift_total() {
        return receive_gift_total;
    }

    public void setReceive_gift_total(int receive_gift_total) {
        this.receive_gift_total = receive_gift_total;
    }

    public int getSend_gift_user_count() {
        return send_gift_user_count;
    }

    public void setSend_gift_user_count(int send_gift_user_count) {
        this.send_gift_user_count = send_gift_user_count;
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


    public Map<Integer, Message.AudioManyChat.AudioUser> getmSeatInfo() {
        // Creates and stores an empty HashMap on first access when seat_info was absent or
        // setmSeatInfo(null) was called. Later calls return that same map, so entries put into it
        // stay on this object.
        if (mSeatInfo == null)
            mSeatInfo= new HashMap<>();

        return mSeatInfo;
    }


    /**
     * Keeps the caller's map itself, and a later getmSeatInfo returns it, so changes made outside
     * show up here.
     */
    public void setmSeatInfo(Map<Integer, Message.AudioManyChat.AudioUser> mSeatInfo) {
        this.mSeatInfo = mSeatInfo;
    }

}
