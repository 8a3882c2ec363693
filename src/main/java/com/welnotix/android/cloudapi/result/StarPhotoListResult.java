/*
 * One page of a user's photo album: each photo's urls, title, time and praise count.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Paging comes from DataListResult. With the default size of 20, a page of 20 photos leaves
 * isAllDataLoaded false, while a page of 7 makes it true.
 */
public class StarPhotoListResult extends DataListResult<StarPhotoListResult.Data> {

    public static class Data implements Serializable {
        @SerializedName("_id")
        private long id;
        @SerializedName("url")
        private String url;
        /**
         * short_url and thumbnail are separate keys. No getter falls back to url when they are
         * missing, so each can be null on its own.
         */
        @SerializedName("short_url")
        private String shortUrl;
        @SerializedName("thumbnail")
        private String thumbnail;
        @SerializedName("title")
        private String title;
        @SerializedName("timestamp")
        private long timestamp;
        @SerializedName("praise")
        private int praise;

        public long getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        /** Same as getUrl (the gallery's call form). */
        public String getPicUrl() {
            return getUrl();
        }

        public String getShortUrl() {
            return shortUrl;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getTitle() {
            return title;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public int getPraise() {
            return praise;
        }

        /**
         * praise is the only field with a setter, so a shown count can be changed in place, for
         * example from 3 to 4, without parsing the page again.
         */
        public void setPraise(int praise) {
            this.praise = praise;
        }
    }
}
