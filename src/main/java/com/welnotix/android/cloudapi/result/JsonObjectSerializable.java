/*
 * Pairs an int state read from the "state" key with a string set through setString. Only mState is
 * bound to a JSON key by annotation, and both are plain get/set pairs.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class JsonObjectSerializable extends BaseResult{
    private static final long serialVersionUID = 711494355961955129L;

    @SerializedName("state")
    private int mState;
    private String mString;
    public void setState(int state){
        mState = state;
    }
    public int getState(){
        return mState;
    }
    public void setString(String str){
        mString = str;
    }
    public String getString(){
        return mString;
    }
}
