/*
 * Wraps a PPGiftListData; getData returns null when the reply has no data object, unlike the lists
 * inside it.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

public class PPGiftListResult extends BaseResult{
    private PPGiftListData data;

    public PPGiftListData getData() {
        return data;
    }

    public void setData(PPGiftListData data) {
        this.data = data;
    }
}
