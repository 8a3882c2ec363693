/*
 * Reads a single integer "result"; unlike its neighbours it does not extend BaseResult.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;

public class GeeOnePassResult {

	@SerializedName("result")
	private int result;
	
	public int getResult(){
		return result;
	}
	
}
