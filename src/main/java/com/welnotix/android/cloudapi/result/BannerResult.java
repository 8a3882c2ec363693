/*
 * Poster (banner) list for a place in the app: each banner's picture, title and the url it opens.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BannerResult extends BaseResult {
    @SerializedName("count")
    public int count;

    @SerializedName("data")
    public List<Banner> data;

    /**
     * Replaces a null list with an empty ArrayList and stores it, so callers can loop without a
     * null check. Items added to the returned list stay in this result, and getData returns the
     * same list.
     */
    public List<Banner> getDataList() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public List<Banner> getData() {
        return getDataList();
    }

    public int getCount() {
        return count;
    }

    public static class Banner implements Serializable {
        @SerializedName("_id")
        public long id;
        @SerializedName("title")
        public String title;
        @SerializedName("pic_url")
        public String picUrl;
        @SerializedName("url")
        public String url;
        /**
         * The list is not sorted by this field here, so banners keep the order in which the answer
         * lists them unless a caller sorts them.
         */
        @SerializedName("order")
        public int order;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getUrl() {
            return url;
        }
    }
}
