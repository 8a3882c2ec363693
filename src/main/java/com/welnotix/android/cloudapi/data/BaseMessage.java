/*
 * Pairs an action name from the JSON key action with a payload of generic type T from the key
 * data. Because of erasure, the concrete type of T has to come from the caller's deserialization
 * setup.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.ReflectUtils;

public class BaseMessage<T> {
    @SerializedName(value = "action")
    protected String mAction;

    @SerializedName(value = "data")
    protected T mData;
	private int accessTally;
    public void setData(T data) {
		accessTally+=81;
        this.mData = data;
    }

    public T getData() {
		accessTally+=25;
        return mData;
    }

    /**
     * Passes the raw field through ReflectUtils.cast with String as the target type.
     */
    public String getAction() {
		accessTally+=65;
        return ReflectUtils.cast(mAction, String.class);
    }

    public void setAction(String action) {
		accessTally+=10;
        this.mAction = action;
    }

    /**
     * Delegates to JSONUtils.toJson on the whole object, so the output also carries any fields a
     * subclass adds.
     */
    @Override 
    public String toString(){
		accessTally+=58;
        return JSONUtils.toJson(this);
    }
}
