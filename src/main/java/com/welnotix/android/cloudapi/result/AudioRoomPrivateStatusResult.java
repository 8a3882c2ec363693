/*
 * Describes one private audio session: its id, the room id, two parties under "user" and
 * "artists", a start timestamp and the stream pull URLs. Both parties are typed PrivateUser. The
 * pull URLs reuse the nested type Message.LianMaiStart.Data.PullUrls, so a change to that type
 * changes what this result can parse. All values come straight from JSON or from setters, and
 * nothing is derived.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;

public class AudioRoomPrivateStatusResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = -203411420376052990L;

    @SerializedName("id")
    private String id;
    /**
     * room_id is numeric (long), while the session id is a String.
     */
    @SerializedName("room_id")
    private long room_id;
    @SerializedName("user")
    private PrivateUser userinfo;
    /**
     * Although the key is plural, artists holds a single PrivateUser, so a JSON array here would
     * fail to parse.
     */
    @SerializedName("artists")
    private PrivateUser artists;
    /**
     * A raw long start time, with no unit or clock conversion done here.
     */
    @SerializedName("start_timestamp")
    private long start_timestamp ;
    @SerializedName("pull_urls")
    private Message.LianMaiStart.Data.PullUrls pullUrls;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getRoom_id() {
        return room_id;
    }

    public void setRoom_id(long room_id) {
        this.room_id = room_id;
    }

    public PrivateUser getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(PrivateUser userinfo) {
        this.userinfo = userinfo;
    }

    public PrivateUser getArtists() {
        return artists;
    }

    public void setArtists(PrivateUser artists) {
        this.artists = artists;
    }

    public long getStart_timestamp() {
        return start_timestamp;
    }

    public void setStart_timestamp(long start_timestamp) {
        this.start_timestamp = start_timestamp;
    }

    public Message.LianMaiStart.Data.PullUrls getPullUrls() {
        return pullUrls;
    }

    public void setPullUrls(Message.LianMaiStart.Data.PullUrls pullUrls) {
        this.pullUrls = pullUrls;
    }

    /**
     * The user record shared by both parties. Its id is a long, unlike the String session id
     * above.
     */
    public static class PrivateUser implements Serializable{

        @SerializedName("id")
        private long id;
        @SerializedName("nickname")
        private String nickname;
        @SerializedName("pic")
        private String pic;
        /**
         * sex is a plain int code with no mapping in this class, and it is 0 when absent.
         */
        @SerializedName("sex")
        private int sex;
        @SerializedName("user_name")
        private String user_name;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }
    }


}
