/*
 * Holds the list of guide message strings read from the "data" key.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GuideSendMessage {

    @SerializedName("data")
    private List<String> data;


    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
