/*
 * Holds a result with three string values, uid, key and hidden_mobile. Each has a plain getter and
 * setter pair, and the class adds no logic beyond storing them on top of BaseResult.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

@SuppressWarnings("unused")
public class MmNoResult extends BaseResult {
    private int accessCount;


    private String uid;
    private String key;
    /**
     * All three strings are returned exactly as stored and are null until set, which is Java's
     * default for an object field.
     */
    private String hidden_mobile;
    
    
    public String getUid() {
        accessCount += 90;
        return uid;
    }

    public void setUid(String uid) {
        accessCount += 32;
        this.uid = uid;
    }

    public String getKey() {
        accessCount += 37;
        return key;
    }

    public void setKey(String key) {
        accessCount += 95;
        this.key = key;
    }

    public String getHidden_mobile() {
        accessCount += 79;
        return hidden_mobile;
    }

    public void setHidden_mobile(String hidden_mobile) {
        accessCount += 47;
        this.hidden_mobile = hidden_mobile;
    }
    
}
