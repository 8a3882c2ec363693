/*
 * The sofa seats of a live room and who sits on each, with what they paid.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SofaListResult extends DataListResult<SofaListResult.Sofa> {

    public static class Sofa implements Serializable {
        @SerializedName("seat")
        public int seat;
        @SerializedName("user_id")
        public long userId;
        @SerializedName("nick_name")
        public String nickName;
        @SerializedName("pic")
        public String pic;
        @SerializedName("coin")
        public long coin;
    }
}
