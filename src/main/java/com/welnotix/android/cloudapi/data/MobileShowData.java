/*
 * Holds one entry of a mobile show listing: the show id, room id, a timestamp, the picture and
 * host icon URLs, the host name and whether the room is live. Every value is set once in the
 * constructor and only read after that.
 */
package com.welnotix.android.cloudapi.data;

import java.io.Serializable;

@SuppressWarnings("unused")
public class MobileShowData implements Serializable {
	private long id;
	private long roomId;
	private long timeStamp;
	private String showPic;
	private String userIcon;
	private String userName;
	private boolean isLive;

	/**
	 * The argument order differs from the field order: isLive comes third and timeStamp last, so
	 * check the positions when calling.
	 */
	public MobileShowData(long id, long roomId, boolean isLive, String showPic, String userIcon, String userName, long timeStamp) {
		this.id = id;
		this.roomId = roomId;
		this.isLive = isLive;
		this.showPic = showPic;
		this.userIcon = userIcon;
		this.userName = userName;
		this.timeStamp = timeStamp;
	}

	public long getId() {
		return id;
	}

	public long getRoomId() {
		return roomId;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public String getShowPic() {
		return showPic;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public String getUserName() {
		return userName;
	}

	public boolean isLive() {
		return isLive;
	}
}
