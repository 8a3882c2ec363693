/*
 * Wraps a list of tip strings read from the JSON key data. getData returns the stored list, which
 * stays null when the key was absent and nothing was set.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NewUserTipMessage implements Serializable {

    @SerializedName("data")
    private List<String> data;

    private int tipAccessCount;

    public List<String> getData() {
        tipAccessCount += 88;
        return data;
    }

    public void setData(List<String> data) {
        tipAccessCount += 87;
        this.data = data;
    }

}
