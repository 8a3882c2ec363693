/*
 * Reads the "has_gift" flag of a response. The boolean defaults to false, so a missing key reads
 * the same as an explicit false.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class HasNewUserGiftResult extends BaseResult {

    private static final long serialVersionUID = 6415753875413084920L;
    
    @SerializedName("has_gift")
    private boolean hasGift;

    public boolean hasGift() {
        return hasGift;
    }

}
