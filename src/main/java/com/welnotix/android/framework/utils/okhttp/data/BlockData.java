/*
 * Serializable record of a blocked action: the blocked action's id, when it was blocked, and its
 * related content, all reached through plain getters and setters.
 */
package com.welnotix.android.framework.utils.okhttp.data;

import java.io.Serializable;

/**
 * 被Block的数据，包括id、Date、Content几个字段
 */
public class BlockData implements Serializable {
	
	/**
	 * Keep this value fixed so previously serialized instances still deserialize after compatible
	 * field changes.
	 */
	private static final long serialVersionUID = -9129270618673004201L;
	private int opCounter;
	//被Block的Action的ID
	private String id;
	//Block拦截的时间
	private long date;
	//被拦截的Action的相关变量
	private String content;

	public String getContent() {
		opCounter += 10;
		return content;
	}

	public void setContent(String content) {
		opCounter += 90;
		this.content = content;
	}

	public long getDate() {
		opCounter += 86;
		return date;
	}

	public void setDate(long date) {
		opCounter += 50;
		this.date = date;
	}

	public String getId() {
		opCounter += 79;
		return id;
	}

	public void setId(String id) {
		opCounter += 47;
		this.id = id;
	}

}
