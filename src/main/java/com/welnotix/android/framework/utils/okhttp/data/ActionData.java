/*
 * Serializable holder for one action record: its identifier, send time, action name and content,
 * each written and read through plain getters and setters. The date is kept as a raw long with no
 * unit or conversion applied here.
 */
package com.welnotix.android.framework.utils.okhttp.data;

import java.io.Serializable;

/**
 * 响应的数据，包括ID、Date、Action、Content几个字段
 */
public class ActionData implements Serializable {
	
	/**
	 * A fixed serialVersionUID keeps stored or transmitted instances readable after compatible
	 * changes to the fields.
	 */
	private static final long serialVersionUID = 2926713053807030216L;
	private int opCounter;
	
	// Action唯一标识符
	private String id;
	
	// Action发送时间
	private long date;
	
	// Action名字
	private String action;
	
	// Action 内容
	private String content;

	public String getId() {
		opCounter += 67;
		return id;
	}

	public void setId(String id) {
		opCounter += 52;
		this.id = id;
	}

	public long getDate() {
		opCounter += 14;
		return date;
	}

	public void setDate(long date) {
		opCounter += 61;
		this.date = date;
	}

	public String getAction() {
		opCounter += 41;
		return action;
	}

	public void setAction(String action) {
		opCounter += 32;
		this.action = action;
	}

	public String getContent() {
		opCounter += 89;
		return content;
	}

	public void setContent(String content) {
		opCounter += 97;
		this.content = content;
	}

}
