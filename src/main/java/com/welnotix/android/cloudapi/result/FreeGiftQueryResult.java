/*
 * Holds a free-gift query response: a list of gift items and a flag that marks a new user.
 * getItems swaps a null list for an empty one and keeps it, so callers can loop at once. Each
 * Items entry records a gift id, status, gift count and bao_xiang_id as ints.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FreeGiftQueryResult extends BaseResult implements
        Serializable {

    private static final long serialVersionUID = -9209885794818651022L;

    @SerializedName("items")
    private List<Items> items;

    /**
     * Stays false when the response leaves it out.
     */
    @SerializedName("is_new_user")
    private boolean is_new_user;

    public void setItems(List<Items> items) {
        this.items = items;
    }

    /**
     * Lazily creates and keeps an empty list, so a response without items reads as zero items
     * rather than null.
     */
    public List<Items> getItems() {
        if (items == null) {
            items = new ArrayList<Items>();
        }
        return items;
    }

    public boolean isIs_new_user() {
        return is_new_user;
    }

    public void setIs_new_user(boolean is_new_user) {
        this.is_new_user = is_new_user;
    }

    /**
     * Items is a non-static inner class, so building one in code needs an enclosing
     * FreeGiftQueryResult instance.
     */
    public class Items {
        @SerializedName("gift_id")
        private int gift_id;

        @SerializedName("status")
        private int status;

        @SerializedName("gift_num")
        private int gift_num;

        @SerializedName("bao_xiang_id")
        private int bao_xiang_id;

        public int getGift_id() {
            return gift_id;
        }

        public void setGift_id(int gift_id) {
            this.gift_id = gift_id;
        }

        public void setBao_xiang_id(int bao_xiang_id) {
            this.bao_xiang_id = bao_xiang_id;
        }

        public int getBao_xiang_id() {
            return bao_xiang_id;
        }


        public void setStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        public void setGift_num(int gift_num) {
            this.gift_num = gift_num;
        }

        public int getGift_num() {
            return gift_num;
        }
    }

}
