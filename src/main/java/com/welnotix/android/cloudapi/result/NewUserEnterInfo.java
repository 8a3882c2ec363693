/*
 * Holds a new user's entry-reward state: an award flag, an index and a list of item records, each
 * with a type, status, total and watch time. Every field has a public setter, so the object can be
 * filled by a parser or by hand.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class NewUserEnterInfo extends BaseResult {
    private boolean has_award;
    /**
     * Starts at -1 so that a reply without an index can be told apart from a real position of 0.
     */
    private int index = -1;
    private List<ItemsBean> items;

    public boolean isHas_award() {
        return has_award;
    }

    public void setHas_award(boolean has_award) {
        this.has_award = has_award;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<ItemsBean> getItems() {
        // Creates and stores an empty list when items is null, so callers can iterate without a
        // null check. After setItems(null), the next call returns a fresh empty list, and anything
        // added to it persists.
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean {

        private String type;
        private int status;
        private int total;
        /**
         * Defaults to -1, so a record without a watch time reads -1 rather than 0.
         */
        private int watch_time = -1;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getWatch_time() {
            return watch_time;
        }

        public void setWatch_time(int watch_time) {
            this.watch_time = watch_time;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
