/*
 * Carries gift categories and gifts, reusing the category and gift types of RoomGiftListResult and
 * GiftListResult. It sits as the data payload inside PPGiftListResult.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class PPGiftListData extends BaseResult {

    private List<RoomGiftListResult.CatsBean> categories;
    private List<GiftListResult.Gift> gifts;

    public PPGiftListData() {
    }

    public List<RoomGiftListResult.CatsBean> getCategories() {
        // Both list getters create and store an empty list when their field is null, so callers
        // never get null and can add to the returned list directly.
        if (null == categories) {
            categories = new ArrayList<>();
        }
        return categories;
    }

    public void setCategories(List<RoomGiftListResult.CatsBean> categories) {
        this.categories = categories;
    }

    public List<GiftListResult.Gift> getGifts() {
        if (null == gifts) {
            gifts = new ArrayList<>();
        }
        return gifts;
    }

    public void setGifts(List<GiftListResult.Gift> gifts) {
        this.gifts = gifts;
    }
}
