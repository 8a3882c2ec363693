/*
 * Bell (special) gifts shown first in the gift panel, each a gift with its panel order.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BellGiftListResult extends BaseResult {
    @SerializedName("data")
    private Data data;

    public Data getData_2() {
        if (data == null) {
            data = new Data();
        }
        return data;
    }

    /**
     * Goes through getData_2 and then getGifts, and both create empty objects in place of missing
     * ones. An answer without "data" or without "gifts" therefore yields an empty list, never
     * null.
     */
    public List<Gift> getListData() {
        return getData_2().getGifts();
    }

    public static class Data implements Serializable {
        @SerializedName("gifts")
        private List<Gift> gifts;

        public List<Gift> getGifts() {
            if (gifts == null) {
                gifts = new ArrayList<>();
            }
            return gifts;
        }
    }

    /**
     * Adds no fields: a bell gift parses with exactly the fields of GiftListResult.Gift but stays
     * a separate type.
     */
    public static class Gift extends GiftListResult.Gift {
    }
}
