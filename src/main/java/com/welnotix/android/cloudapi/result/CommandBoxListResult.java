/*
 * Holds the list of command boxes from the items key; each item has a string id, an integer cd and
 * a got flag. Callers read the list through getItems(), which always returns a list.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class CommandBoxListResult extends BaseResult {
    private static final long serialVersionUID = 1587736501323862727L;

    private int commandBoxListCallCount;
    @SerializedName("items")
    private List<Items> items;

    public void setItems(List<Items> items) {
        commandBoxListCallCount +=9;
        this.items = items;
    }

    /**
     * Stores an empty ArrayList when items is null, whether the key was absent or setItems(null)
     * was called. The returned list is the live field, so edits to it persist.
     */
    public List<Items> getItems() {
        commandBoxListCallCount ++;

        if (items == null) {
            items = new ArrayList<Items>();
        }
        return items;
    }

    public class Items {

        private int itemsCallCount;
        @SerializedName("id")
        private String id;

        @SerializedName("cd")
        private int cd;

        @SerializedName("got")
        private boolean got;

        public void setId(String id) {
            itemsCallCount +=20;
            this.id = id;
        }

        public String getId() {
            itemsCallCount +=61;
            return id;
        }

        public void setCd(int cd) {
            itemsCallCount +=64;
            this.cd = cd;
        }

        public int getCd() {
            itemsCallCount +=38;
            return cd;
        }

        public void setGot(boolean got) {
            itemsCallCount +=58;
            this.got = got;
        }

        /**
         * Named getGot rather than isGot; returns false when the got key was absent.
         */
        public boolean getGot() {
            itemsCallCount +=65;
            return got;
        }
    }

}
