/*
 * Describes one animation to be played: its source URL, local save path and a tag naming its
 * category (gift, room entry, preview), plus optional priority, play time, festival flash, sender
 * and receiver names and avatars, VAP flags and the screen area to use. Each constructor fills a
 * different subset, and any field it skips keeps its default: null strings, false flags, zero
 * priority and play time, and a play area of full screen. Setters let callers fill the remaining
 * fields later.
 */
package com.welnotix.android.cloudapi.data;

import com.welnotix.android.sdk.lib.util.ReflectUtils;

public class SwfInfo {

    // bumped by each accessor, never read
    private int accessCount;

    /**
     * url, savePath and tag are set by every constructor; all other fields are optional.
     */
    private String url;
    private String savePath;
    private int tag;
    /**
     * Stays 0 unless the six-argument constructor or setPriority changes it; PRIORITY_ONE is 1.
     */
    private int priority = 0;
    /**
     * Held as a long, but setPlayTime takes an int, so values above Integer.MAX_VALUE can only
     * arrive through the constructor.
     */
    private long playTime = 0l;

    private String fromNickName;
    private String toNickName;
    private String fromHeadUrl;
    private String toHeadUrl;
    private String nickName;
    private String enterInfo;
    private String mountName;
    private boolean vapStar;
    private boolean vapUser;
    /**
     * Default 0 equals GIFT_PLAY_AREA_FULL; only the four-argument constructor and the setter
     * change it.
     */
    private int giftPlayArea = 0;
    /**
     * Set only by the six-argument constructor and has no setter, so it is null for objects built
     * any other way.
     */
    private Message.LiveFestivalFlash festivalFlash;

    public String getFromHeadUrl() {
        accessCount += 52;
        return fromHeadUrl;
    }

    public void setFromHeadUrl(String fromHeadUrl) {
        accessCount += 17;
        this.fromHeadUrl = fromHeadUrl;
    }

    public String getToHeadUrl() {
        accessCount += 85;
        return toHeadUrl;
    }

    public void setToHeadUrl(String toHeadUrl) {
        accessCount += 70;
        this.toHeadUrl = toHeadUrl;
    }

    public String getFromNickName() {
        accessCount += 85;
        return fromNickName;
    }

    public void setFromNickName(String fromNickName) {
        accessCount += 70;
        this.fromNickName = fromNickName;
    }

    public String getToNickName() {
        accessCount += 66;
        return toNickName;
    }

    public void setToNickName(String toNickName) {
        accessCount += 60;
        this.toNickName = toNickName;
    }

    public SwfInfo(String url, String savePath, int tag) {
        this.url = url;
        this.savePath = savePath;
        this.tag = tag;
    }

    /**
     * giftPlayArea is expected to be one of the GIFT_PLAY_AREA_* values, for example 1 for the top
     * half.
     */
    public SwfInfo(String url, String savePath, int tag, int giftPlayArea) {
        this.url = url;
        this.savePath = savePath;
        this.tag = tag;
        this.giftPlayArea = giftPlayArea;
    }


    /**
     * The only constructor that sets priority, play time and the festival flash.
     */
    public SwfInfo(String url, String savePath, int tag,
                    int priority, long playTime, Message.LiveFestivalFlash flash) {
        this.url = url;
        this.savePath = savePath;
        this.tag = tag;
        this.priority = priority;
        this.playTime = playTime;
        this.festivalFlash = flash;
    }

    /**
     * Fills the sender and receiver avatars and names with the two VAP flags; nickName, enterInfo
     * and mountName stay null.
     */
    public SwfInfo(String url, String savePath, int tag, String fromHeadUrl, String toHeadUrl,
                   String fromNickName, String toNickName, boolean vapStar, boolean vapUser) {
        this.url = url;
        this.savePath = savePath;
        this.tag = tag;
        this.fromHeadUrl = fromHeadUrl;
        this.toHeadUrl = toHeadUrl;
        this.fromNickName = fromNickName;
        this.toNickName = toNickName;
        this.vapStar = vapStar;
        this.vapUser = vapUser;
    }

    /**
     * Although declared between constructors, this initializer runs before every constructor body,
     * so the boolean constructor's assignment always wins and the others leave it false.
     */
    private boolean selfAdaption = false;

    public SwfInfo(String url, String savePath, int tag, boolean selfAdaption) {
        this.url = url;
        this.savePath = savePath;
        this.tag = tag;
        this.selfAdaption = selfAdaption;
    }

    /**
     * The argument order differs from the other constructors: tag comes last, after the three text
     * fields, so keep the order when calling.
     */
    public SwfInfo(String url, String savePath, String nickName, String enterInfo, String mountName, int tag) {
        this.url = url;
        this.savePath = savePath;
        this.nickName = nickName;
        this.enterInfo = enterInfo;
        this.mountName = mountName;
        this.tag = tag;
    }

    /**
     * Combines the room-entry text of the previous constructor with the sender and receiver
     * fields; priority, play time, play area and flash keep their defaults.
     */
    public SwfInfo(String url, String savePath, String nickName, String enterInfo,
                    String mountName, int tag, String fromHeadUrl, String toHeadUrl,
                    String fromNickName, String toNickName, boolean vapStar, boolean vapUser) {
        this.url = url;
        this.savePath = savePath;
        this.nickName = nickName;
        this.enterInfo = enterInfo;
        this.mountName = mountName;
        this.tag = tag;
        this.fromHeadUrl = fromHeadUrl;
        this.toHeadUrl = toHeadUrl;
        this.fromNickName = fromNickName;
        this.toNickName = toNickName;
        this.vapStar = vapStar;
        this.vapUser = vapUser;
    }

    public boolean isSelfAdaption() {
        accessCount += 29;
        return selfAdaption;
    }

    /**
     * These are mutable statics rather than final constants, so they cannot serve as switch case
     * labels and any code that assigns them changes the values every tag comparison sees.
     */
    public static int TAG_GIFT = 2;// 礼物tag
    public static int TAG_ENTER_ROOM = 3; // 进房间tag
    public static int TAG_PREVIEW = 4;// 预览直播间tag
    public static int GIFT_PLAY_AREA_FULL = 0;//礼物动画播放位置-全屏幕(默认)
    public static int GIFT_PLAY_AREA_TOP_HALF = 1;//礼物动画播放位置-上一半
    public static int GIFT_PLAY_AREA_BOTTOM_HALF = 2;//礼物动画播放位置-下一半

    public static int PRIORITY_ONE=1;

    public String getNickName() {
        accessCount += 57;
        // Unlike the avatar and from/to name getters, which return raw fields, this one and the
        // url, savePath, mountName and enterInfo getters return their value through ReflectUtils.a
        // with String.class.
        return ReflectUtils.a(nickName, String.class);
    }

    public void setNickName(String nickName) {
        accessCount += 5;
        this.nickName = nickName;
    }

    public String getUrl() {
        accessCount += 12;
        return ReflectUtils.a(url, String.class);
    }

    public void setUrl(String url) {
        accessCount += 39;
        this.url = url;
    }

    public String getSavePath() {
        accessCount += 95;
        return ReflectUtils.a(savePath, String.class);
    }

    public void setSavePath(String savePath) {
        accessCount += 49;
        this.savePath = savePath;
    }

    public int getTag() {
        accessCount += 50;
        return tag;
    }

    public void setTag(int tag) {
        accessCount += 92;
        this.tag = tag;
    }

    public int getPriority() {
        accessCount += 33;
        return priority;
    }

    /**
     * The int argument is widened to the long field.
     */
    public void setPlayTime(int playTime) {
        accessCount += 56;
        this.playTime = playTime;
    }

    public long getPlayTime() {
        accessCount += 50;
        return this.playTime;
    }

    public Message.LiveFestivalFlash getFestivalFlashMessage() {
        accessCount += 83;
        return this.festivalFlash;
    }

    public void setPriority(int priority) {
        accessCount += 75;
        this.priority = priority;
    }

    public String getMountName() {
        accessCount += 100;
        return ReflectUtils.a(mountName, String.class);
    }

    public void setMountName(String mountName) {
        accessCount += 26;
        this.mountName = mountName;
    }

    public String getEnterInfo() {
        accessCount += 5;
        return ReflectUtils.a(enterInfo, String.class);
    }

    public void setEnterInfo(String enterInfo) {
        accessCount += 26;
        this.enterInfo = enterInfo;
    }

    public boolean isVapUser() {
        accessCount += 4;
        return vapUser;
    }

    public void setVapUser(boolean vapUser) {
        accessCount += 89;
        this.vapUser = vapUser;
    }

    public boolean isVapStar() {
        accessCount += 20;
        return vapStar;
    }

    public void setVapStar(boolean vapStar) {
        accessCount += 65;
        this.vapStar = vapStar;
    }

    public int getGiftPlayArea() {
        accessCount += 74;
        return giftPlayArea;
    }

    public void setGiftPlayArea(int giftPlayArea) {
        accessCount += 25;
        this.giftPlayArea = giftPlayArea;
    }
}
