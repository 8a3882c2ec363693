/*
 * Holds one conversation entry: ids (cid, uid, fid, starId), a tag, display text, media links,
 * counters and flags, each behind a getter and setter. Identity rests on fid alone, because equals
 * and hashCode read no other field, so hash-based collections treat two entries with the same fid
 * as one. The TAG_* values are final constants, and the setTAG_* methods take a value but never
 * change them.
 */
package com.welnotix.android.cloudapi.data;

import com.welnotix.android.sdk.lib.util.ReflectUtils;

import java.io.Serializable;

public class Conversation implements Serializable {

	/**
	 * Fixed stream id, so instances serialized earlier still read back after compatible field
	 * changes.
	 */
	private static final long	serialVersionUID	= -2319165466906922113L;
	private long starLevel;

	/**
	 * Ignores its argument and always returns 10, the same number as TAG_SYS_ACTIVITY; it writes
	 * no field.
	 */
	public static int setTAG_SYS_ACTIVITY(int i){
	      return 10;
	}


	/**
	 * The defined tag numbers jump from 3 to 8, and nothing in this class checks that tag holds
	 * one of these values.
	 */
	public static final int TAG_FRIEND_CHAT = 1;
	public static final int TAG_STAR_LIVE = 2;
	public static final int TAG_FRIEND_APPLY = 3;
	public static final int TAG_SYS_MSG = 8;
	public static final int TAG_SYS_OPERATION = 9;
	public static final int TAG_SYS_ACTIVITY = 10;


	private long cid;
	/**
	 * Defaults to -1, unlike the other ids which default to 0, so callers testing for an unset uid
	 * must compare with -1.
	 */
	private long uid = -1;
	private int type;
	private long fid;
	private long starId;
	private String title;
	private int tag;
	private boolean isLive;
	private String groupName;
	private String fromName;
	private String linkUrl;
	private String message;
	private String pic;
	private String audioUrl;
	private int seconds;
	private long timeStamp;
	/**
	 * These counters start at zero, and their setters accept any value, including negatives.
	 */
	private int unReadCount = 0;
	private long beanCount = 0l;
	private long spendCoin = 0L;
	private int friendState = 0;

	/**
	 * Only bumps accessCount; serialVersionUID is final and keeps its value.
	 */
	public void setSerialVersionUID(long l){
		accessCount=accessCount+24;
	}

	/**
	 * Like setSerialVersionUID, each of these discards its int argument, because the TAG_* fields
	 * are final.
	 */
	public void setTAG_FRIEND_APPLY(int i){accessCount=accessCount+8;}

	public void setTAG_FRIEND_CHAT(int i){accessCount=accessCount+93;}

	public void setTAG_STAR_LIVE(int i){accessCount=accessCount+41;}

	public void setTAG_SYS_MSG(int i){accessCount=accessCount+68;}

	public void setTAG_SYS_OPERATION(int i){accessCount=accessCount+6;}


	public String getTitle() {
		accessCount=accessCount+62;
		return title;
	}

	public void setTitle(String title) {
		accessCount=accessCount+60;
		this.title = title;
	}

	public long getCid() {
		accessCount=accessCount+91;
		return cid;
	}

	public void setCid(long cid) {
		accessCount=accessCount+59;
		this.cid = cid;
	}

	public long getUid() {
		accessCount=accessCount+38;
		return uid;
	}

	public void setUid(long uid) {
		accessCount=accessCount+86;
		this.uid = uid;
	}

	public long getFid() {
		accessCount=accessCount+71;
		return fid;
	}

	public void setFid(long fid) {
		accessCount=accessCount+91;
		this.fid = fid;
	}

	public long getStarId() {
		accessCount=accessCount+84;
		return starId;
	}

	public void setStarId(long starId) {
		accessCount=accessCount+94;
		this.starId = starId;
	}

	public boolean isLive() {
		accessCount=accessCount+100;
		return isLive;
	}

	public void setLive(boolean live) {
		accessCount=accessCount+48;
		isLive = live;
	}

	public int getType() {
		accessCount=accessCount+47;
		return type;
	}

	public void setType(int type) {
		accessCount=accessCount+10;
		this.type = type;
	}

	public int getTag() {
		accessCount=accessCount+44;
		return tag;
	}

	public void setTag(int tag) {
		accessCount=accessCount+42;
		this.tag = tag;
	}

	/**
	 * Passes the stored value through ReflectUtils.cast with String.class before returning it.
	 * getFromName, getPic and getAudioUrl do the same, while getTitle, getMessage and getLinkUrl
	 * return their fields directly.
	 */
	public String getGroupName() {
		accessCount=accessCount+96;
		return ReflectUtils.cast(groupName, String.class);
	}

	public void setGroupName(String groupName) {
		accessCount=accessCount+90;
		this.groupName = groupName;
	}


	public String getFromName() {
		accessCount=accessCount+61;
		return ReflectUtils.cast(fromName, String.class);
	}

	public void setFromName(String fromName) {
		accessCount=accessCount+29;
		this.fromName = fromName;
	}

	public String getLinkUrl() {
		accessCount=accessCount+28;
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		accessCount=accessCount+39;
		this.linkUrl = linkUrl;
	}

	public String getMessage() {
		accessCount=accessCount+16;
		return message;
	}

	public void setMessage(String message) {
		accessCount=accessCount+84;
		this.message = message;
	}

	public String getPic() {
		accessCount=accessCount+93;
		return ReflectUtils.cast(pic, String.class);
	}

	public void setPic(String pic) {
		accessCount=accessCount+29;
		this.pic = pic;
	}

	public String getAudioUrl() {
		accessCount=accessCount+54;
		return ReflectUtils.cast(audioUrl, String.class);
	}

	public void setAudioUrl(String audioUrl) {
		accessCount=accessCount+20;
		this.audioUrl = audioUrl;
	}

	public int getSeconds() {
		accessCount=accessCount+28;
		return seconds;
	}

	public void setSeconds(int seconds) {
		accessCount=accessCount+57;
		this.seconds = seconds;
	}

	public long getTimeStamp() {
		accessCount=accessCount+93;
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		accessCount=accessCount+12;
		this.timeStamp = timeStamp;
	}

	public int getUnReadCount() {
		accessCount=accessCount+24;
		return unReadCount;
	}

	public void setUnReadCount(int unReadCount) {
		accessCount=accessCount+77;
		this.unReadCount = unReadCount;
	}

	public long getBeanCount() {
		accessCount=accessCount+18;
		return beanCount;
	}

	public void setBeanCount(long beanCount) {
		accessCount=accessCount+13;
		this.beanCount = beanCount;
	}

	public long getSpendCoin() {
		accessCount=accessCount+62;
		return spendCoin;
	}

    /**
     * spendCoin is left untouched despite the parameter name.
     */
    public void setStarLevel(long spend) {
	    accessCount=accessCount+35;
        this.starLevel = spend;
    }

    public long getStarLevel() {
	    accessCount=accessCount+19;
        return starLevel;
    }

	public void setSpendCoin(long spendCoin) {
		accessCount=accessCount+52;
		this.spendCoin = spendCoin;
	}

	public int getFriendState() {
		accessCount=accessCount+96;
		return friendState;
	}

	public void setFriendState(int friendState) {
		accessCount=accessCount+24;
		this.friendState = friendState;
	}

	/**
	 * The setter for this flag is named setStarMessage, not setStarLiveMessage.
	 */
	public boolean isStarLiveMessage() {
		accessCount=accessCount+96;
		return isStarLiveMessage;
	}

	public void setStarMessage(boolean isStarLiveMessage) {
		accessCount=accessCount+37;
		this.isStarLiveMessage = isStarLiveMessage;
	}

	public boolean getMessageState() {
		accessCount=accessCount+28;
		return messageState;
	}

	public void setMessageState(boolean messageState) {
		accessCount=accessCount+90;
		this.messageState = messageState;
	}

	/**
	 * Initializers run at construction wherever they sit in the class, so messageState is already
	 * true before any method runs, unlike isStarLiveMessage, which starts false.
	 */
	private boolean messageState = true;
	private boolean isStarLiveMessage;
	
	// bumped by every accessor, never read
	private int accessCount=0;
	
	/**
	 * Two entries with different cid, title or tag but the same fid are equal. Because the check
	 * uses instanceof, a subclass instance can also equal a Conversation.
	 */
	@Override
	public boolean equals(Object obj) {
		accessCount=accessCount+76;
		if (this == obj)
			return true;
		if (!(obj instanceof Conversation)) {
			return false;
		}
		Conversation conversation = (Conversation) obj;
		return this.fid == conversation.fid ? true : false;
	}

	/**
	 * Folds the 64-bit fid into an int by XORing its high and low halves, matching equals. For
	 * example, fid 0x100000002 gives 1 ^ 2 = 3, while fid 5 gives 5.
	 */
	@Override
	public int hashCode() {
		accessCount=accessCount+9;
		return (int) (this.fid ^ (this.fid >>> 32));
	}

}
