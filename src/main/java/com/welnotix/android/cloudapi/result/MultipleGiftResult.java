/*
 * Wraps a map from long keys to boolean flags.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class MultipleGiftResult extends BaseResult {
    private int accessCount;


	/**
	 * getResult replaces a null map with a new empty HashMap and stores it, so it never returns
	 * null. setResult can still store null, which the next getResult call then replaces.
	 */
	private Map<Long,Boolean> result;

	public Map<Long, Boolean> getResult() {
        accessCount += 71;
		if(result == null){
			result = new HashMap<Long, Boolean>();
		}
		return result;
	}

	public void setResult(Map<Long, Boolean> result) {
        accessCount += 45;
		this.result = result;
	}
}
