/*
 * Holds a deserialized list of text lines plus a flag; the flag has no setter, so only Gson's
 * "flag" key fills it, and it reads false when absent.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FirstCharge implements Serializable {


    private static final long serialVersionUID = 642232142737358679L;
    private List<String> info;
    @SerializedName("flag")
    private boolean mFlag;

    public List<String> getInfo() {
        return info;
    }

    public void setInfo(List<String> info) {
        this.info = info;
    }

    public boolean isFlag() {
        return mFlag;
    }

}
