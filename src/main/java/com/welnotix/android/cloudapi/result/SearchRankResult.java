/*
 * Models a list of rankings, each with an id, platform, URL, name and child links under
 * "children". The outer list and each children list are created empty on first read and stored, so
 * callers can iterate without null checks, while the string fields may stay null. RankInfo and
 * Children are non-static inner classes. Code holding no SearchRankResult must create them through
 * one, as outer.new RankInfo().
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SearchRankResult {
    /**
     * The JSON key is "list", although the field is named lists.
     */
    @SerializedName("list")
    private List<RankInfo> lists;

    public List<RankInfo> getLists() {
        if (lists == null) {
            lists = new ArrayList<>();
        }
        return lists;
    }

    public void setLists(List<RankInfo> lists) {
        this.lists = lists;
    }

    public class RankInfo {
        @SerializedName("rank_id")
        private String rank_id;
        @SerializedName("platform")
        private String platform;
        @SerializedName("rank_url")
        private String rank_url;
        @SerializedName("rank_name")
        private String rank_name;
        /**
         * Each child is a name and url pair, read from "name" and "url".
         */
        @SerializedName("children")
        private List<Children> children;

        public String getRank_id() {
            return rank_id;
        }

        public void setRank_id(String rank_id) {
            this.rank_id = rank_id;
        }

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public String getRank_url() {
            return rank_url;
        }

        public void setRank_url(String rank_url) {
            this.rank_url = rank_url;
        }

        public void setRank_name(String rank_name) {
            this.rank_name = rank_name;
        }

        public String getRank_name() {
            return rank_name;
        }


        public void setChildren(List<Children> children) {
            this.children = children;
        }

        public List<Children> getChildren() {
            // The fallback list is stored back, so children added by a caller remain on this
            // ranking.
            if(children == null){
                children = new ArrayList<>();
            }
            return children;
        }
    }

    /**
     * A leaf link of a ranking; both of its fields stay null when absent.
     */
    public class Children {
        @SerializedName("name")
        private String name;
        @SerializedName("url")
        private String url;

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

}
