/*
 * Describes a banner leading into a room: a show switch, banner image address, room id, room
 * picture, nickname, visitor count and star id, each read from its matching JSON key. It also
 * exposes the room through the LiveRoomInfo methods, so code handling LiveRoomInfo can treat it
 * like other room entries.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.result.LiveRoomInfo;

public class GMBanner implements LiveRoomInfo {
    private static final long serialVersionUID = 5909911185263548118L;
    @SerializedName("show_banner")
    private boolean show_banner;
    @SerializedName("banner_url")
    private String banner_url;
    @SerializedName("gm_room_id")
    private int gm_room_id;
    @SerializedName("gm_room_pic_url")
    private String gm_room_pic_url;
    @SerializedName("gm_room_nick_name")
    private String gm_room_nick_name;
    @SerializedName("visiter_count")
    private int visiter_count;
    @SerializedName("star_id")
    private int star_id;

    public int getVisiter_count() {
        return visiter_count;
    }

    public String getGm_room_nick_name() {
        return gm_room_nick_name;
    }

    public void setGm_room_nick_name(String gm_room_nick_name) {
        this.gm_room_nick_name = gm_room_nick_name;
    }

    public void setVisiter_count(int visiter_count) {
        this.visiter_count = visiter_count;
    }

    public void setShow_banner(boolean show_banner) {
        this.show_banner = show_banner;
    }

    public boolean getShow_banner() {
        return show_banner;
    }

    public void setBanner_url(String banner_url) {
        this.banner_url = banner_url;
    }

    public String getBanner_url() {
        return banner_url;
    }

    public void setGm_room_id(int gm_room_id) {
        this.gm_room_id = gm_room_id;
    }

    public int getGm_room_id() {
        return gm_room_id;
    }

    public void setGm_room_pic_url(String gm_room_pic_url) {
        this.gm_room_pic_url = gm_room_pic_url;
    }

    public String getGm_room_pic_url() {
        return gm_room_pic_url;
    }

    public void setStar_id(int star_id) {
        this.star_id = star_id;
    }

    public int getStar_id() {
        return star_id;
    }

    /**
     * Returns the int room id widened to long, so 12345 comes back as 12345L with no loss.
     */
    @Override
    public long getLiveRoomId() {
        return gm_room_id;
    }

    /**
     * The room picture and nickname come from the gm_room fields, not from a separate user record.
     */
    @Override
    public String getLiveUserPic() {
        return gm_room_pic_url;
    }

    @Override
    public String getLiveUserNickname() {
        return gm_room_nick_name;
    }

    /**
     * Always true, marking every instance of this class as a GM room whatever its fields hold.
     */
    @Override
    public boolean isGmRoom() {
        return true;
    }
}
