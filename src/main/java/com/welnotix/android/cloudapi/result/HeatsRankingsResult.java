/*
 * Carries a heat ranking as a list of entries. Each entry has a string id, title, icon and link
 * and a long heat score. Every member is a plain get/set pair: getItems returns null when no list
 * was set, and the list keeps the order it was given in, because nothing here sorts it.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.List;

public class HeatsRankingsResult extends BaseResult {
    private List<RankingsData> items;

    public List<RankingsData> getItems() {
        return items;
    }

    public void setItems(List<RankingsData> items) {
        this.items = items;
    }

    public static class RankingsData implements Serializable {
        private String id;
        private String title;
        private String icon;
        private String link;
        /**
         * Kept as a long score and reads 0 when no value was provided.
         */
        private long heat;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public long getHeat() {
            return heat;
        }

        public void setHeat(long heat) {
            this.heat = heat;
        }
    }
}
