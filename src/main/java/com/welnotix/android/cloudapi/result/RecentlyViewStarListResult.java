/*
 * Stars whose rooms the user viewed lately (kept in the cache): star and room id, name, pictures,
 * level, live state, audience and when it was viewed.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.cloudapi.data.Location;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecentlyViewStarListResult extends BaseResult implements Serializable {
    /**
     * Starts as an empty list, but setUsers accepts null, after which getUsers returns null.
     * Unlike the lazy getters in the other results, nothing here replaces a null list.
     */
    private List<User> users = new ArrayList<>();

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    /**
     * Every field has a getter and a setter, so a row can be filled field by field by a caller as
     * well as parsed.
     */
    public static class User implements Serializable {
        private long starId;
        private long roomId;
        private String nickName;
        /**
         * The getter is isLive() and the setter is setIsLive, and both work on this one field.
         */
        private boolean isLive;
        private long level;
        private int visitorCount;
        private String picUrl;
        private String coverUrl;
        private String appPicUrl;
        private long followers;
        private int liveType;
        /**
         * Holds when the room was viewed, as a long. Nothing here orders the list by it, so users
         * stay in the order in which they were added or parsed.
         */
        private long timestamp;
        /**
         * This is a Location object, whereas StarRoomInfo keeps location as a String.
         */
        private Location location;

        public long getStarId() { return starId; }
        public void setStarId(long starId) { this.starId = starId; }
        public long getRoomId() { return roomId; }
        public void setRoomId(long roomId) { this.roomId = roomId; }
        public String getNickName() { return nickName; }
        public void setNickName(String nickName) { this.nickName = nickName; }
        public boolean isLive() { return isLive; }
        public void setIsLive(boolean isLive) { this.isLive = isLive; }
        public long getLevel() { return level; }
        public void setLevel(long level) { this.level = level; }
        public int getVisitorCount() { return visitorCount; }
        public void setVisitorCount(int visitorCount) { this.visitorCount = visitorCount; }
        public String getPicUrl() { return picUrl; }
        public void setPicUrl(String picUrl) { this.picUrl = picUrl; }
        public String getCoverUrl() { return coverUrl; }
        public void setCoverUrl(String coverUrl) { this.coverUrl = coverUrl; }
        public String getAppPicUrl() { return appPicUrl; }
        public void setAppPicUrl(String appPicUrl) { this.appPicUrl = appPicUrl; }
        public long getFollowers() { return followers; }
        public void setFollowers(long followers) { this.followers = followers; }
        public int getLiveType() { return liveType; }
        public void setLiveType(int liveType) { this.liveType = liveType; }
        public long getTimestamp() { return timestamp; }
        public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
        public Location getLocation() { return location; }
        public void setLocation(Location location) { this.location = location; }
    }
}
