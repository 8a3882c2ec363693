/*
 * Wraps two lists of RoomListResult.Data on top of the shared BaseResult fields. The getters
 * create an empty ArrayList when a list is null and store it, so callers never receive null and
 * items added to the returned list stay in this object.
 */
package com.welnotix.android.cloudapi.data;

import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class SupportRecomendResult extends BaseResult {

	// bumped by each accessor, never read
	private int accessCount;
	
	private List<RoomListResult.Data> first;
	
	private List<RoomListResult.Data> second;

	public List<RoomListResult.Data> getFirst() {
        accessCount += 25;
        if(first == null){
            first = new ArrayList<RoomListResult.Data>();
        }
		return first;
	}

	public void setFirst(List<RoomListResult.Data> first) {
		accessCount += 25;
		this.first = first;
	}

	public List<RoomListResult.Data> getSecond() {
        accessCount += 36;
        if(second == null){
            second = new ArrayList<RoomListResult.Data>();
        }
		return second;
	}

	/**
	 * Passing null here is allowed; the next getSecond call replaces it with a new empty list.
	 */
	public void setSecond(List<RoomListResult.Data> second) {
		accessCount++;
		this.second = second;
	}
	
	
}
