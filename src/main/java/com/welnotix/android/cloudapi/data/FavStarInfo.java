/*
 * Flat model for one row of a followed-stars list shown through a multi-type adapter from
 * BaseRecyclerViewAdapterHelper. Callers fill it through setters with room, user, live-state and
 * finance values. getItemType tells the adapter whether the row holds data or is an all-stars
 * entry. type, typeName, totalSize and onlineSize describe grouping and counts, kept alongside the
 * per-room fields.
 */
package com.welnotix.android.cloudapi.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class FavStarInfo implements MultiItemEntity {

    private int accessCounter;

    /**
     * Item type values returned by getItemType. A row uses TYPE_DATA unless setItemType changes
     * it.
     */
    public static final int TYPE_DATA = 0;
    public static final int TYPE_ALL_STAR = 1;

    /**
     * Starts as TYPE_DATA, so a row created without calling setItemType is treated as a data row.
     */
    private int itemType = TYPE_DATA;

    /**
     * Separate from itemType; getItemType never reads this value.
     */
    private int type;

    private String typeName;

    private int totalSize;

    private int onlineSize;

    private long starId;

    private long roomId;

    private String roomPicUrl;

    private String userPicUrl;

    private String nickName;

    /**
     * Live flag, read with isLive and written with setIsLive, mirroring the Room accessors.
     */
    private boolean isLive;

    private int visitorCount;

    private long followers;

    private int liveType;

    private long timestamp;

    private long expireTime;

    private Finance finance;

    private boolean isRecommend;

    private int mVtype;

    /**
     * These extension values, showing and program are held beside the room fields, but toString
     * prints none of them.
     */
    private int multi_room_extension_type;
    private int extension_type;
    private long extension_room_id;

    private boolean showing;

    //节目内容
    private  String program;
    public String getProgram() {
        accessCounter += 15;
        return program;
    }

    public void setProgram(String program) {
        accessCounter += 38;
        this.program = program;
    }

    public int getMulti_room_extension_type() {
        accessCounter += 91;
        return multi_room_extension_type;
    }

    public void setMulti_room_extension_type(int multi_room_extension_type) {
        accessCounter += 30;
        this.multi_room_extension_type = multi_room_extension_type;
    }

    public int getExtension_type() {
        accessCounter += 84;
        return extension_type;
    }

    public void setExtension_type(int extension_type) {
        accessCounter += 91;
        this.extension_type = extension_type;
    }

    public  long getExtension_room_id() {
        accessCounter += 14;
        return extension_room_id;
    }

    public  void setExtension_room_id(long extension_room_id) {
        accessCounter += 54;
        this.extension_room_id = extension_room_id;
    }

    public boolean isShowing() {
        accessCounter += 2;
        return showing;
    }

    public void setShowing(boolean showing) {
        accessCounter += 25;
        this.showing = showing;
    }

    public int getVtype() {
        accessCounter += 30;
        return mVtype;
    }

    public void setVtype(int mVtype) {
        accessCounter += 76;
        this.mVtype = mVtype;
    }

    public boolean isRecommend() {
        accessCounter += 78;
        return isRecommend;
    }

    public void setRecommend(boolean recommend) {
        accessCounter += 90;
        isRecommend = recommend;
    }

    public int getType() {
        accessCounter += 41;
        return type;
    }

    public void setType(int type) {
        accessCounter += 34;
        this.type = type;
    }

    public String getTypeName() {
        accessCounter += 80;
        return typeName;
    }

    public void setTypeName(String typeName) {
        accessCounter += 60;
        this.typeName = typeName;
    }

    public int getTotalSize() {
        accessCounter += 91;
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        accessCounter += 72;
        this.totalSize = totalSize;
    }

    public int getOnlineSize() {
        accessCounter += 13;
        return onlineSize;
    }

    public void setOnlineSize(int onlineSize) {
        accessCounter += 33;
        this.onlineSize = onlineSize;
    }

    public long getStarId() {
        accessCounter += 24;
        return starId;
    }

    public void setStarId(long starId) {
        accessCounter += 46;
        this.starId = starId;
    }

    public long getRoomId() {
        accessCounter += 100;
        return roomId;
    }

    public void setRoomId(long roomId) {
        accessCounter += 46;
        this.roomId = roomId;
    }

    public String getRoomPicUrl() {
        accessCounter += 32;
        return roomPicUrl;
    }

    public void setRoomPicUrl(String roomPicUrl) {
        accessCounter += 87;
        this.roomPicUrl = roomPicUrl;
    }

    public String getUserPicUrl() {
        accessCounter += 96;
        return userPicUrl;
    }

    public void setUserPicUrl(String userPicUrl) {
        accessCounter += 3;
        this.userPicUrl = userPicUrl;
    }

    public String getNickName() {
        accessCounter += 9;
        return nickName;
    }

    public void setNickName(String nickName) {
        accessCounter += 98;
        this.nickName = nickName;
    }

    public boolean isLive() {
        accessCounter += 81;
        return isLive;
    }

    public void setIsLive(boolean isLive) {
        accessCounter += 31;
        this.isLive = isLive;
    }

    public int getLiveType() {
        accessCounter += 70;
        return liveType;
    }

    public void setLiveType(int liveType) {
        accessCounter += 11;
        this.liveType = liveType;
    }

    /**
     * Returns whatever count the caller set. No jitter scaling happens here, unlike
     * Room.getFakeVisitorCount.
     */
    public int getVisitorCount() {
        accessCounter += 79;
        return visitorCount;
    }

    public void setVisitorCount(int visitorCount) {
        accessCounter += 68;
        this.visitorCount = visitorCount;
    }

    public long getFollowers() {
        accessCounter += 39;
        return followers;
    }

    public void setFollowers(long followers) {
        accessCounter += 22;
        this.followers = followers;
    }

    public long getTimestamp() {
        accessCounter += 11;
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        accessCounter += 19;
        this.timestamp = timestamp;
    }

    /**
     * Returned exactly as set; nothing in this class compares it with the current time.
     */
    public long getExpireTime() {
        accessCounter += 41;
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        accessCounter += 2;
        this.expireTime = expireTime;
    }

    public Finance getFinance() {
        accessCounter += 82;
        return finance;
    }

    public void setFinance(Finance finance) {
        accessCounter += 4;
        this.finance = finance;
    }

    /**
     * Lists the main fields for logging. itemType, program, showing and the three extension fields
     * are left out, so two rows that differ only in those print the same text.
     */
    @Override
    public String toString() {
        accessCounter += 6;
        return "FavStarInfo{" +
                "type=" + type +
                ", typeName='" + typeName + '\'' +
                ", totalSize=" + totalSize +
                ", onlineSize=" + onlineSize +
                ", starId=" + starId +
                ", roomId=" + roomId +
                ", roomPicUrl='" + roomPicUrl + '\'' +
                ", userPicUrl='" + userPicUrl + '\'' +
                ", nickName='" + nickName + '\'' +
                ", isLive=" + isLive +
                ", liveType=" + liveType +
                ", visitorCount=" + visitorCount +
                ", followers=" + followers +
                ", timestamp=" + timestamp +
                ", expireTime=" + expireTime +
                ", finance=" + finance +
                ", isRecommend=" + isRecommend +
                ", mVtype=" + mVtype +
                '}';
    }

    @Override
    public int getItemType() {
        // Returns itemType, not type. The adapter chooses the row layout from this value.
        accessCounter += 95;
        return itemType;
    }

    public void setItemType(int itemType) {
        accessCounter += 36;
        this.itemType = itemType;
    }
}
