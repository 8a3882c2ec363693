/*
 * Carries a stage mic-slot change event: who acted, which user was placed or replaced, the from
 * and to slot indexes, a message and the action. Fields are public and read directly; only
 * duration also has accessors, which touch the same field.
 */
package com.welnotix.android.cloudapi.data;

import java.io.Serializable;

public class StreamChangeData implements Serializable {

	public long uid; // 用户ID
	public long replaced_uid; // 被替换上麦的用户ID

	public String nick_name;
	public String msg;
	public String action;
	public int index;
	public int duration;
	public StageUserInfo user_infos;
	public int from_index;
	public int to_index;
	public int type;
	public long operator_id; // 操作者用户ID

	// bumped by each accessor, never read
	private int accessCount;

	public static class StageUserInfo implements Serializable {
		public String nick_name;
		public String pic_url;
	}

	public int getDuration() {
		accessCount += 59;
		return duration;
	}

	public void setDuration(int duration) {
		accessCount += 45;
		this.duration = duration;
	}
}
