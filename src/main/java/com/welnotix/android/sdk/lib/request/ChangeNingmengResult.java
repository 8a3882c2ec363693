/*
 * Holds a response whose "items" array maps to Items entries, each with an amount, a lemon count
 * and a remaining count, all read from the JSON keys of the same names.
 */
package com.welnotix.android.sdk.lib.request;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ChangeNingmengResult extends BaseResult{
    @SerializedName("items")
    private List<Items> items;

    public void setItems(List<Items> items) {
        this.items = items;
    }

    /**
     * Lazily creates an empty list, so callers never get null. Items added to the returned list
     * stay in this result.
     */
    public List<Items> getItems() {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        return items;
    }

    public static class Items {
        @SerializedName("amount")
        private int amount;
        @SerializedName("lemon")
        private int lemon;
        @SerializedName("remaining")
        private int remaining;

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public int getAmount() {
            return amount;
        }

        public void setLemon(int lemon) {
            this.lemon = lemon;
        }

        public int getLemon() {
            return lemon;
        }

        public void setRemaining(int remaining) {
            this.remaining = remaining;
        }

        public int getRemaining() {
            return remaining;
        }
    }
}
