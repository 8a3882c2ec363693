/*
 * Carries the state of one audio room: title, notice, chat flag, gift totals, the star's id, name
 * and picture, and a seat map keyed by integer. Fields are filled from the JSON keys named in
 * @SerializedName. They are exposed through plain getters and setters with no derived values.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.Map;

public class AudioRoomChatUserListResult extends BaseResult {

    private static final long serialVersionUID = -203411420376052990L;

    @SerializedName("live_title")
    private String live_title;
    @SerializedName("notice")
    private String notice;
    @SerializedName("chating")
    private boolean chating;
    /**
     * timestamp is a raw long from the server, and no unit is applied here.
     */
    @SerializedName("timestamp")
    private long timestamp;
    /**
     * Both gift counts are int, so values above Integer.MAX_VALUE cannot be held.
     */
    @SerializedName("receive_gift_total")
    private int receive_gift_total;
    @SerializedName("send_gift_user_count")
    private int send_gift_user_count;
    /**
     * id is a String while star_id is a long, so the two identifiers cannot be compared directly.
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
     * Gson reads the JSON object's string keys as Integer keys, so a non-numeric key makes parsing
     * fail.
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


    /**
     * Returns null when seat_info was absent, unlike AudioUserChatListResult, which creates an
     * empty map, so callers must check for null.
     */
    public Map<Integer, Message.AudioRoomSeatInfo> getmSeatInfo() {
        return mSeatInfo;
    }


    public void setmSeatInfo(Map<Integer, Message.AudioRoomSeatInfo> mSeatInfo) {
        this.mSeatInfo = mSeatInfo;
    }

}
