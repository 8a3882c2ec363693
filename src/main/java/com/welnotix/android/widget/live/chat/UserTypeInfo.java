/*
 * Holds a user's identity, levels, status flags, avatar and fan count as read-only values. Only
 * the constructors set them and only the getters read them, so an instance never changes after it
 * is built.
 */
package com.welnotix.android.widget.live.chat;

import com.welnotix.android.cloudapi.config.VipType;

public class UserTypeInfo {

    private long userId;
    private long roomId;
    private String name;
    private VipType vipType;
    /**
     * Levels and counts are stored as given; no range is enforced here.
     */
    private long richLevel;
    private long starLevel;
    private boolean isGuard;
    private boolean isHidden;
    private boolean isSilent;
    private String avatarUrl;
    private long fansCount;

    /**
     * Shorter form that leaves roomId at 0 and isSilent false, so objects built this way carry no
     * room or silent state.
     */
    public UserTypeInfo(long userId, String name, VipType vipType, long richLevel, long starLevel, boolean isGuard, boolean isHidden, String avatarUrl, long fansCount) {
        this.userId = userId;
        this.name = name;
        this.vipType = vipType;
        this.richLevel = richLevel;
        this.starLevel = starLevel;
        this.isGuard = isGuard;
        this.isHidden = isHidden;
        this.avatarUrl = avatarUrl;
        this.fansCount = fansCount;
    }

    /**
     * Full form that also records the room and the silent flag, in the same field order as the
     * shorter form otherwise.
     */
    public UserTypeInfo(long userId, long roomId, String name, VipType vipType, long richLevel, long starLevel, boolean isGuard, boolean isHidden, boolean isSilent, String avatarUrl, long fansCount) {
        this.userId = userId;
        this.roomId = roomId;
        this.name = name;
        this.vipType = vipType;
        this.richLevel = richLevel;
        this.starLevel = starLevel;
        this.isGuard = isGuard;
        this.isHidden = isHidden;
        this.isSilent = isSilent;
        this.avatarUrl = avatarUrl;
        this.fansCount = fansCount;
    }

    /**
     * Getters return the stored values directly; name, vipType and avatarUrl may be null if the
     * caller passed null.
     */
    public long getUserId() {
        return userId;
    }

    public String getName() {
        return this.name;
    }

    public VipType getVipType() {
        return vipType;
    }


    public long getRichLevel() {
        return richLevel;
    }

    public long getFansCount() {
        return fansCount;
    }

    public long getStarLevel() {
        return starLevel;
    }

    public boolean isGuard() {
        return isGuard;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public long getRoomId() {
        return roomId;
    }

    public boolean isSilent() {
        return isSilent;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
