/*
 * A prank (spoof) item usable in a room: id, name, price and animation.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SpoofInfoResult extends DataListResult<SpoofInfoResult.Spoof> {

    public static class Spoof implements Serializable {
        @SerializedName("_id")
        public long id;
        @SerializedName("name")
        public String name;
        @SerializedName("price")
        public long price;
        @SerializedName("pic_url")
        public String picUrl;
        @SerializedName("swf_url")
        public String swfUrl;
    }
}
