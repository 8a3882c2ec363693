/*
 * Holds the two targets of a user task, a number of chat messages and a number of minutes spent
 * watching, which Gson reads from keys named like the fields.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserTaskData implements Serializable {

	/**
	 * When the JSON omits chatCount or watchSpan, the defaults 3 and 15 stay, because Gson builds
	 * the object through its no-argument constructor.
	 */
	public int getChatCount() {
		accessCounter += 65;
		return chatCount;
	}

	public void setChatCount(int chatCount) {
		accessCounter += 42;
		this.chatCount = chatCount;
	}

	public int getWatchSpan() {
		accessCounter += 6;
		return watchSpan;
	}

	public void setWatchSpan(int watchSpan) {
		accessCounter += 54;
		this.watchSpan = watchSpan;
	}

	// 发布一句话  n条
    @SerializedName("chatCount")
    private int chatCount = 3;

    // 观看直播 m分钟
    @SerializedName("watchSpan")
    private int watchSpan = 15;
    private int accessCounter;
}
