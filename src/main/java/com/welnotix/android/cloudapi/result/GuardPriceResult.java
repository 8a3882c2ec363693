/*
 * Holds the single "price" value of a guard price response as a long. A response without the key
 * leaves it at 0, the same as a real zero price.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class GuardPriceResult extends BaseResult{
    private static final long serialVersionUID = 4911143505957206018L;
    
    @SerializedName("price")
    private long price;

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }
}
