/*
 * Carries two counts, times and fragment, parsed by field name alongside BaseResult's own fields.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

public class GameEquipTreasureResult extends BaseResult{

	private int times;
	
	private int fragment;
	
	public int getTimes() {
		return times;
	}
	public void setTimes(int times) {
		this.times = times;
	}
	public int getFragment() {
		return fragment;
	}
	public void setFragment(int fragment) {
		this.fragment = fragment;
	}
	
	
	
	
}
