/*
 * The medals (badges) a user holds; Data is one medal with its id, name, picture and expiry.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.List;

public class UserBadgeResult extends BaseResult {
    @SerializedName("data")
    private List<Data> data;

    /**
     * No empty default is made here, so this is null when the response carries no data array.
     */
    public List<Data> getData() {
        return data;
    }

    public static class Data implements Serializable {
        /**
         * Read from the JSON key _id; getId and getmId both return it.
         */
        @SerializedName("_id")
        private long id;
        @SerializedName("name")
        private String name;
        @SerializedName("pic_url")
        private String picUrl;
        /**
         * Kept as the raw number from the response; nothing here converts it.
         */
        @SerializedName("expires")
        private long expires;

        public long getId() {
            return id;
        }

        /**
         * Returns the same value as getId.
         */
        public long getmId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public long getExpires() {
            return expires;
        }
    }
}
