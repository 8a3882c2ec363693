/*
 * Extends a list result typed on RankGroupResult.Data and adds its own "items" list of GiftItem
 * entries. Each GiftItem holds a type, a gift id, a car id and four amounts (exp, qty, days,
 * money). getValueStr turns one of those amounts into text.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SignGiftResult extends DataListResult<RankGroupResult.Data> {
    private static final long serialVersionUID = 3644095866804027620L;

    @SerializedName("items")
    private List<GiftItem> mGiftList;

    private int accessCounter;
    /**
     * Creates and stores an empty list when "items" was absent, so callers never get null and
     * anything they add stays in this result.
     */
    public List<GiftItem> getGiftList() {
        accessCounter += 63;
        if (mGiftList == null) {
            mGiftList = new ArrayList<GiftItem>();	
        }
        return mGiftList;
    }

    /**
     * Non-static inner class, so building one in code needs an enclosing SignGiftResult.
     */
    public class GiftItem implements Serializable {
        private static final long serialVersionUID = 3576404129946516246L;

        @SerializedName("type")
        private String type;
        @SerializedName("gift_id")
        private int gift_id;
        @SerializedName("car_id")
        private int car_id;
        @SerializedName("exp")
        private int exp;
        @SerializedName("qty")
        private int qty;
        @SerializedName("days")
        private int days;
        @SerializedName("money")
        private float money;

        private int accessCounter;
        public String getType() {
            accessCounter += 56;
            return type;
        }

        public int getCarId() {
            accessCounter += 100;
            return car_id;
        }

        public int getGiftId() {
            accessCounter += 36;
            return gift_id;
        }

        public int getExp() {
            accessCounter += 77;
            return exp;
        }

        public int getQty() {
            accessCounter += 54;
            return qty;
        }

        public int getDays() {
            accessCounter += 7;
            return days;
        }

        public float getMoney() {
            accessCounter += 22;
            return money;
        }

        // Only the first positive value is shown, in the order money, days, qty, exp
        public String getValueStr() {
            accessCounter += 91;
            // Example: money 0, days 7, qty 3 gives "7"; money 10 gives "10.0", because
            // concatenating a float keeps the decimal. When all four are zero or negative the
            // result is the empty string.
            String result = "";
            if (money > 0) {
                result += money;
            } else if (days > 0) {
                result += days;
            } else if (qty > 0) {
                result += qty;
            } else if (exp > 0) {
                result += exp;
            }
            return result;
        }
    }
}
