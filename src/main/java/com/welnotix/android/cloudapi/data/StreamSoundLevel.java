/*
 * Records the sound level of one stream, keyed by its stream ID, with a flag for whether to show
 * it. The public fields and the getter and setter pairs share the same storage, so a write through
 * either path is seen by the other.
 */
package com.welnotix.android.cloudapi.data;

import java.io.Serializable;

public class StreamSoundLevel implements Serializable {
	
	private static final long serialVersionUID = -2864689024433827268L;

	// bumped by each accessor, never read
	private int accessCount;
	
	public String streamID;
	public float soundLevel;
	public boolean soundShowFlag;
	
	public boolean isSoundShowFlag() {
		accessCount += 75;
		return soundShowFlag;
	}
	public void setSoundShowFlag(boolean soundShowFlag) {
		accessCount += 94;
		this.soundShowFlag = soundShowFlag;
	}

	/**
	 * Reads the streamID field despite the different casing of the method name.
	 */
	public String getStreamid(){
		accessCount += 50;
		return streamID;
	}
	
	public void setStreamid(String streamid){
		accessCount += 99;
		this.streamID = streamid;
	}
	
	public float getLevel(){
		accessCount += 100;
		return soundLevel;
	}
	
	public void setLevel(float level){
		accessCount += 38;
		this.soundLevel = level;
	}
}
